/*
 * Tracks per-seat state for a group of Customer objects: a wait that either expires into a penalty
 * or, once start is called, runs to a payout. It also draws a floating signed number above the
 * seat. save and the stream constructor write and read the same fields in the same order, so both
 * must change together. setValue must run before draw shows a number, since it supplies the shared
 * digit sprite and lays out the digits. draw needs slot set to 0 to 4 first.
 */
package core;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

public final class ScoreBoard {
	private byte total;
	private byte state;
	private int frameCount;

	boolean active;
	/** 下标，对应 {@link #positions} 中的位置 */
	byte slot = -1;
	/** 存储 {@link Customer} */
	Vector customers = new Vector();

	private static Sprite digitSprite;

	private int digitCount;

	/** 要显示的四位数字，低位在后 */
	private byte[] digits = new byte[4];
	private int[] numberPos = new int[4];
	/** 数字起始位置 */
	static int[][] positions = { { 40 + 143, 65 }, { 40, 65 },  { 40, 179}, { 40 + 143, 179 }, { 40 + 143 + 145, 179 } };

	private boolean positive;
	private int downIdx;
	private int endIdx;
	private int value;

	ScoreBoard() {
	}

	/**
	 * Fields are read in the order save writes them; any exception is only printed, leaving the
	 * board partly loaded.
	 */
	ScoreBoard(DataInputStream data) {
		try {
			frameCount = data.readInt();
			total = data.readByte();
			state = data.readByte();
			slot = data.readByte();
			active = data.readBoolean();
			byte count = data.readByte();
			for (int i = 0; i < count; i++) {
				customers.addElement(new Customer(data));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	final void reset() {
		frameCount = 0;
		total = 0;
		state = 0;
		slot = -1;
		active = false;
		customers.removeAllElements();
	}

	final void save(DataOutputStream data) {
		try {
			data.writeInt(frameCount);
			data.writeByte(total);
			data.writeByte(state);
			data.writeByte(slot);
			data.writeBoolean(active);
			data.writeByte(customers.size());
			for (int i = 0; i < customers.size(); i++) {
				Customer customer = (Customer) customers.elementAt(i);
				customer.save(data);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	final void updateIndices() {
		for (int i = 0; i < customers.size(); i++) {
			Customer c = (Customer) customers.elementAt(i);
			// Each customer's facing becomes its index in the list.
			c.facing = (byte) (i);
		}
	}

	/**
	 * 绘制记分板状态。
	 */
	final void draw(Graphics g, int dx, int dy) {
		for (int i = 0; i < customers.size(); i++) {
			Customer c = (Customer) customers.elementAt(i);
			c.draw(g, this, dx, dy);
		}

		// slot must be 0 to 4 here, since it indexes positions; the default -1 would throw.
		int x = positions[slot][0] + dx + 20;
		int y = positions[slot][1] + dy - 10;
		int t;
		if (endIdx == 4 && GameScene.frameCount % 50 == 0) {
			value = 0;
		}
		if (value > 0) {
			// Digits occupy indices 4-digitCount to 3. The sign frame, 10 when positive and 11
			// otherwise, is painted once, one width left of the leftmost digit.
			for (int i = 3; i >= 4 - digitCount; i--) {
				t = x + i * digitSprite.getWidth();
				if (i == 3) {
					// 符号帧
					if (positive) {
						digitSprite.setFrame(10);
					} else {
						digitSprite.setFrame(11);
					}
					digitSprite.setPosition(t - digitSprite.getWidth() * digitCount, y + numberPos[i]);
					digitSprite.paint(g);
				}
				DrawUtil.drawNumber(g, digitSprite, digits[i], t, y + numberPos[i]);
			}

			// 数字逐帧上移，到达高度后转入回落
			for (int i = downIdx; i < numberPos.length; i++) {
				if (numberPos[i] <= -digitSprite.getHeight() * 3) {
					downIdx = i + 1;
				} else {
					numberPos[i] -= 2;
				}
			}
			// 已上移完的数字回落到原位
			for (int i = endIdx; i < numberPos.length; i++) {
				if (i < downIdx) {
					if (numberPos[i] >= 0) {
						endIdx = i + 1;
					} else {
						numberPos[i] += 2;
					}
				}
			}
		}
	}

	/**
	 * @param money 每人消费
	 */
	public final void start(int money) {
		// The product is cast to a byte, so totals above 127 wrap.
		total = (byte) (money * customers.size());
		active = true;
		frameCount = 0;
		for (int i = 0; i < customers.size(); i++) {
			Customer c = (Customer) customers.elementAt(i);
			c.rollFood();
			c.kind = 3;
		}
	}

	public final void update(Battlefield status) {
		if (active) {
			// Past settleFrame the board sets state 4 and adds gold and score from each customer's
			// food frame. This branch returns without advancing frameCount, so it is taken again
			// on every later call while active stays true.
			if (frameCount > Animation.settleFrame) {
				state = 4;
				for (int i = 0; i < customers.size(); i++) {
					Customer customer = (Customer) customers.elementAt(i);
					status.addGold(Animation.goldFor(customer.foodFrame));
					status.addScore(Animation.scoreFor(customer.foodFrame));
				}
				return;
			}
			frameCount++;
			return;
		}

		// Customers switch to kind 4 in the last tenth of the wait: with fallFrame 100 this starts
		// at frameCount 91. State 1 holds it off.
		if (frameCount + Animation.fallFrame / 10 > Animation.fallFrame && state != 1) {
			for (int i = 0; i < customers.size(); i++) {
				Customer c = (Customer) customers.elementAt(i);
				c.kind = 4;
			}
		}
		// Past fallFrame the board sets state 2 and takes 10 score, again without advancing
		// frameCount.
		if (frameCount > Animation.fallFrame && state != 1) {
			state = 2;
			status.addScore(-10);
			return;
		}
		frameCount++;
	}

	final int getSlotType() {
		// Slots 0 and 1 are the upper row in positions, and 2 to 4 are the lower row.
		if (slot < 2) {
			return 0;
		}
		return 1;
	}

	final void setState(byte state) {
		this.state = state;

		// Only states 0, 1 and 3 change the customers' kind, to 1, 2 and 3; any other state leaves
		// it.
		if (state == 0) {
			for (int i = 0; i < customers.size(); i++) {
				Customer c = (Customer) customers.elementAt(i);
				c.kind = 1;
			}
		} else if (state == 1) {
			for (int i = 0; i < customers.size(); i++) {
				Customer c = (Customer) customers.elementAt(i);
				c.kind = 2;
			}
		} else if (state == 3) {
			for (int i = 0; i < customers.size(); i++) {
				Customer c = (Customer) customers.elementAt(i);
				c.kind = 3;
			}
		}
	}

	public final void setValue(int value, Sprite sprite) {
		digitSprite = sprite;
		if (value < 0) {
			positive = false;
		} else {
			positive = true;
		}
		this.value = value;
		digitCount = 0;
		if (value == 0) {
			digitCount++;
			digits[0 + 3] = 0;
			// Each digit's start offset is half a sprite height per digit counted so far: with 42,
			// the 2 starts h/2 up and the 4 starts h up.
			numberPos[0 + 3] = -digitCount * digitSprite.getHeight() / 2;
		}
		while (value > 0) {
			digitCount++;
			int d = (value % 10);
			digits[0 + 4 - digitCount] = (byte) (d);
			numberPos[0 + 4 - digitCount] = -digitCount * digitSprite.getHeight() / 2;
			value -= d;
			value /= 10;
		}
		// Both animation indices start at the leftmost digit.
		downIdx = 0 + 4 - digitCount;
		endIdx = 0 + 4 - digitCount;
	}

	final int getState() {
		return state;
	}
}
