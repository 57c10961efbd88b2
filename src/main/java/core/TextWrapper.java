/*
 * Splits text greedily into lines that fit a pixel width, also breaking after a one-character
 * separator, which is consumed but left out of the line; an empty separator turns separator breaks
 * off.
 */
package core;

import java.util.Vector;

import javax.microedition.lcdui.Font;

/**
 * 文本自动换行工具类。
 * 根据指定的屏幕宽度、字体及分隔符，将长文本分割为多行。
 */
public final class TextWrapper {
	
	/**
	 * 按屏幕宽度和分隔符分割文本为多行。
	 * 分割根据屏幕像素宽度执行；遇到分隔符时换行。
	 * 
	 * @param src 要分割的文本
	 * @param font 字体
	 * @param screenWidth 屏幕宽度
	 * @param separatorString 分隔符
	 * @return 分割后的各行文本
	 */
	public static Vector wrap(String src, Font font, int screenWidth,
			String separatorString) {

		Vector result = new Vector();
		String str = src;
		boolean flag = false;
		int n = 0;

		while (!str.equals("")) {
			// Grows n while the first n+1 characters fit; for example with separator "|" and
			// "ab|cd" fitting the width, the first line is "ab" and the next "cd".
			while (font.substringWidth(str, 0, n + 1) <= screenWidth) {
				if (!separatorString.equals("")) {
					if (str.substring(n, n + 1).equals(separatorString)) {
						flag = true;
						n++;
						break;
					}
					flag = false;
				}
				
				n++;

				if (n >= str.length()) break;
			}
			
			if (flag) {
				result.addElement(str.substring(0, n - 1));
			} else {
				result.addElement(str.substring(0, n));
			}
			
			if (n >= str.length()) {
				str = "";
			} else {
				str = str.substring(n);
			}
			
			n = 0;
		}
		
		return result;
	}
}
