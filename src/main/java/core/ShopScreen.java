/*
 * Draws and drives an in-game shop in which each purchase is paid by one or more SMS messages. The
 * list and detail views share state 1 and are told apart by subMode. On the detail view the
 * confirm key switches to state 0 and starts a worker thread, and processOrder sends the message
 * through SmsSender and maps its result to state 29, 27 or 30. Progress for each item is counted
 * in GameMIDlet.wapNum. While getShopNextNum still reports more to pay, the screen returns to the
 * detail view for another round; once it does not, the item is granted. After a successful
 * payment, saveData stores the counters, the activation flag, the level and the gold.
 */
package core;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import unnamed.BillingHelper;

/**
 * The item tables and the font are static, so all instances share them, and every construction
 * rebuilds the visible tables through initLists.
 */
public final class ShopScreen
{
    private GameScene gameCore;
    private static Font font;
    private static int fontHeight;
    private BillingHelper orderHelper;
    private SmsSender verifier = new SmsSender();
    /**
     * Screen state read by paint and handleKey: 1 is the list or detail view, 0 is shown while a
     * payment runs, 30 follows success, 29 and 27 follow SmsSender results 1 and 2, and 2 is an
     * error screen.
     */
    private byte state = 1;
    private int width;
    private int height;
    private Vector titleLines;
    private Vector descLines;
    /**
     * One flag per entry in itemNames; initLists copies only the entries equal to 1 into the
     * visible tables.
     */
    private static int[] itemEnabled;
    private static final String[] itemNames;
    private static final String[] itemDescriptions;
    /**
     * Index into the visible tables. It starts at 1, and list navigation keeps it between 1 and
     * visibleNames.length - 1, so entry 0 is selected only if a caller sets this public field.
     */
    public int selectedIndex = 1;
    /**
     * 0 shows the item list; 1 shows the selected item's description and price text.
     */
    public int subMode;
    /**
     * Maps each visible position to its index in itemNames; handleKey and processOrder switch on
     * this value (0, 1 or 2) to decide what to grant and when to request a game exit.
     */
    private static int[] itemTypes;
    private static String[] visibleNames;
    private static String[] visibleDescs;
    /**
     * Row of the highlight within the drawn window; navigation keeps selectedIndex equal to
     * scrollTop + cursorRow (1 = 1 + 0 at the start).
     */
    public int cursorRow;
    private int scrollTop = 1;
    private int visibleRows = 5;
    /**
     * Amount added to the item's wapNum counter after each successful message. It stays 2 in pay
     * mode 0 and is set to the full amount in other modes.
     */
    private int increment = 2;
    /**
     * Set once the order data for the current detail view has been fetched; paint clears it
     * whenever the list is shown, so the next detail view fetches again.
     */
    private boolean dataLoaded = false;
    /**
     * Read once from BillingHelper. A value of 0 splits the amount over several messages of 2
     * units each; any other value sends one message for the whole amount.
     */
    private int payMode;
    private int smsCount;
    private int totalSms;
    private int productId = 14;
    private String feeCode = "100";
    private String extraA;
    private String extraB;
    private String extraC;
    private String extraD;
    private String extraE;
    private String[] shortCodes = { "01", "15", "06" };
    private String[] portCodes = { "01", "02", "03" };
    /**
     * Filled by BillingHelper. processOrder sends to orderParts[1] and uses orderParts[0] either
     * as the message body or as its first field.
     */
    private String[] orderParts;
    private boolean showingPopup;
    private String[] popupMessages = { "\u7b49\u7ea7\u5df2\u6700\u9ad8", "\u91d1\u5e01\u5df2\u6700\u9ad8" };
    private int popupIndex;
    /**
     * Vertical shift of the detail text, either zero or negative; it is driven by the auto-scroll
     * in paint.
     */
    private int scrollOffset = 0;
    private boolean scrollingDown;
    /**
     * Frames since the last scroll reversal; the text moves only once this passes 150.
     */
    private int frameCounter;
    
    static {
        // Font.getFont(0, 0, 8) asks for the system face, plain style and small size; its height
        // sets every row spacing below.
        ShopScreen.fontHeight = (ShopScreen.font = Font.getFont(0, 0, 8)).getHeight();
        ShopScreen.itemEnabled = new int[] { 1, 1, 1 };
        itemNames = new String[] { "\u6fc0\u6d3b\u6b63\u7248", "\u8d2d\u4e70\u7b49\u7ea7", "\u8d2d\u4e70\u91d1\u5e01" };
        itemDescriptions = new String[] { "\u4f53\u9a8c\u6b63\u7248\u7684\u5973\u4ec6\u5496\u5561\u5385\uff0c\u6210\u4e3a\u4e00\u540d\u5408\u683c\u7684\u5e97\u957f\uff0c\u4e0e\u53ef\u7231\u7684\u5973\u4ec6\u4eec\u4e00\u8d77\u594b\u6597\u3002 \u91cd\u65b0\u6e38\u620f\u6b64\u529f\u80fd\u4f9d\u7136\u5b58\u5728\u3002", "\u8fd8\u5728\u4e3a\u5973\u4ec6\u5496\u5561\u5385\u7b49\u7ea7\u4e0d\u591f\uff0c\u65e0\u6cd5\u8d2d\u4e70\u534e\u4e3d\u7684\u670d\u88c5\u800c\u70e6\u607c\u5417?\u7acb\u5373\u5c06\u5973\u4ec6\u5e97\u7b49\u7ea7\u63d0\u5347\u81f3\u6700\u5927\uff0c\u4e3b\u5bb0\u6574\u4e2a\u6e38\u620f\u3002 \u91cd\u65b0\u6e38\u620f\u6b64\u529f\u80fd\u4f9d\u7136\u5b58\u5728\u3002", "\u7acb\u5373\u8d2d\u4e7010\u4e07\u91d1\u5e01\uff0c\u8d2d\u4e70\u670d\u88c5\uff0c\u589e\u52a0\u80fd\u529b\u90fd\u5c06\u968f\u4f60\u6240\u6b32\u3002" };
    }
    
    /**
     * The screen size is fixed at 240 by 320 rather than read from the display, and the pay mode
     * is read only here, so a change of mode needs a new ShopScreen.
     */
    public ShopScreen(final GameScene gameCore) {
        this.gameCore = gameCore;
        this.width = 240;
        this.height = 320;
        this.initLists();
        this.orderHelper = new BillingHelper(GameMIDlet.instance);
        this.payMode = BillingHelper.getPayMode();
    }
    
    /**
     * Counts the enabled items, caps visibleRows at that count, then copies the enabled entries in
     * order into the static visible tables. With all three flags set, visibleRows drops from 5 to
     * 3 and itemTypes becomes {0, 1, 2}.
     */
    private void initLists() {
        int counter = 0;
        for (int i = 0; i < ShopScreen.itemEnabled.length; ++i) {
            if (ShopScreen.itemEnabled[i] == 1) {
                ++counter;
            }
        }
        if (this.visibleRows > counter) {
            this.visibleRows = counter;
        }
        ShopScreen.itemTypes = new int[counter];
        ShopScreen.visibleNames = new String[counter];
        ShopScreen.visibleDescs = new String[counter];
        int index = 0;
        for (int i = 0; i < ShopScreen.itemEnabled.length; ++i) {
            if (ShopScreen.itemEnabled[i] == 1) {
                ShopScreen.itemTypes[index] = i;
                ShopScreen.visibleNames[index] = ShopScreen.itemNames[i];
                ShopScreen.visibleDescs[index] = ShopScreen.itemDescriptions[i];
                ++index;
            }
        }
    }
    
    /**
     * Clears to black, draws the view for the current state, then overlays the popup band if one
     * is showing. The clip is restored at the end because the detail view and the success screen
     * narrow it.
     */
    public final void paint(final Graphics g) {
        g.setClip(0, 0, this.width, this.height);
        g.setColor(0);
        g.fillRect(0, 0, this.width, this.height);
        g.setFont(ShopScreen.font);
        switch (this.state) {
            // Two footer bars are drawn: the upper one from 30 to 15 pixels above the bottom, the
            // lower one over the last 15 pixels. The key labels sit 5 pixels above the edge,
            // anchored BOTTOM|LEFT (36) and BOTTOM|RIGHT (40).
            case 1: {
                g.setColor(0);
                g.fillRect(0, 0, this.width, this.height);
                g.setColor(68, 69, 71);
                g.fillRect(0, this.height - 30, this.width, 15);
                g.setColor(24, 25, 27);
                g.fillRect(0, this.height - 15, this.width, 15);
                g.setColor(255, 255, 255);
                g.drawString("\u786e\u5b9a", 5, this.height - 5, 36);
                g.drawString("返回", this.width - 5, this.height - 5, 40);
                if (this.subMode == 0) {
                    this.dataLoaded = false;
                    // Draws from scrollTop for at most visibleRows rows, starting at y = 30 and
                    // spaced fontHeight + 5 apart. The cursor row is red (16711680) and the others
                    // white; anchor 17 is TOP|HCENTER.
                    for (int i = this.scrollTop; i < ShopScreen.visibleNames.length; ++i) {
                        if (i - this.scrollTop < this.visibleRows) {
                            if (this.cursorRow == i - this.scrollTop) {
                                g.setColor(16711680);
                                g.drawString(ShopScreen.visibleNames[i], this.width / 2, 30 + (i - this.scrollTop) * (ShopScreen.fontHeight + 5), 17);
                            }
                            else {
                                g.setColor(-1);
                                g.drawString(ShopScreen.visibleNames[i], this.width / 2, 30 + (i - this.scrollTop) * (ShopScreen.fontHeight + 5), 17);
                            }
                        }
                    }
                    // Dropping the wrapped text here makes the detail view rebuild it for
                    // whichever item is picked next.
                    this.titleLines = null;
                }
                else {
                    if (!this.dataLoaded) {
                        // In pay mode 0, the amount at wapNum[selectedIndex + itemEnabled.length]
                        // is split into 2-unit messages. An amount of 6 gives totalSms 3, and an
                        // odd amount such as 5 truncates to 2.
                        if (this.payMode == 0) {
                            this.smsCount = 2;
                            this.totalSms = GameMIDlet.wapNum[this.selectedIndex + ShopScreen.itemEnabled.length] / this.smsCount;
                            this.orderParts = BillingHelper.getOrderParts(2);
                            this.extraA = BillingHelper.getExtraA();
                            this.extraB = BillingHelper.getExtraB();
                            this.extraC = BillingHelper.getExtraC();
                            this.extraD = BillingHelper.getExtraD();
                            this.extraE = BillingHelper.getExtraE();
                        }
                        else {
                            // Other modes send the whole amount in one message and count all of it
                            // at once through increment.
                            this.smsCount = GameMIDlet.wapNum[this.selectedIndex + ShopScreen.itemEnabled.length];
                            this.increment = this.smsCount;
                            this.totalSms = 1;
                            System.out.println("jifeiID=" + this.selectedIndex);
                            // requestOrder receives a 1-based item number, so the item at
                            // selectedIndex 2 is requested as 3, together with productId.
                            this.orderParts = this.orderHelper.requestOrder(this.selectedIndex + 1, this.productId);
                        }
                        // Set unconditionally, so the fetch runs only once per visit to the detail
                        // view.
                        this.dataLoaded = true;
                    }
                    // The wrapped lines stay cached until titleLines is nulled, which happens on
                    // the back key, on the success screen's keys and in processOrder's result
                    // handling.
                    if (this.titleLines == null) {
                        String line;
                        if (this.payMode == 0 && this.selectedIndex == 0) {
                            line = "\u53ea\u9700\u4fe1\u606f\u8d39" + GameMIDlet.wapNum[this.selectedIndex + ShopScreen.itemEnabled.length] + "\u5143~\u9700\u53d1\u9001" + this.totalSms + "\u6761\u77ed\u4fe1~" + this.smsCount + "\u5143/\u6761(\u4e0d\u542b\u901a\u4fe1\u8d39)";
                        }
                        else {
                            line = "\u53ea\u9700\u4fe1\u606f\u8d39" + GameMIDlet.wapNum[this.selectedIndex + ShopScreen.itemEnabled.length] + "\u5143~\u9700\u53d1\u9001" + this.totalSms + "\u6761\u77ed\u4fe1~" + this.smsCount + "\u5143/\u6761(\u4e0d\u542b\u901a\u4fe1\u8d39)";
                        }
                        line = line.substring(0);
                        // Both texts are wrapped to width - 10. The '~' passed to TextWrapper.wrap
                        // is the same character placed between the parts of the price line.
                        this.titleLines = TextWrapper.wrap(ShopScreen.visibleDescs[this.selectedIndex], ShopScreen.font, this.width - 10, "~");
                        this.descLines = TextWrapper.wrap(line, ShopScreen.font, this.width - 10, "~");
                    }
                    // Clipping to height - 40 keeps scrolled text off the footer bars, which start
                    // at height - 30.
                    g.setClip(0, 0, this.width, this.height - 40);
                    g.setColor(16776960);
                    for (int i = 0; i < this.titleLines.size(); ++i) {
                        // Description lines start at y = 25 plus scrollOffset and step by
                        // fontHeight + 1. The price lines follow from y = 45 after the description
                        // lines, which leaves an extra 20-pixel gap.
                        g.drawString((String) this.titleLines.elementAt(i), this.width / 2, 20 + i * (ShopScreen.fontHeight + 1) + 5 + this.scrollOffset, 17);
                    }
                    g.setColor(16711680);
                    for (int i = 0; i < this.descLines.size(); ++i) {
                        g.drawString((String) this.descLines.elementAt(i), this.width / 2, 40 + (this.titleLines.size() + i) * (ShopScreen.fontHeight + 1) + 5 + this.scrollOffset, 17);
                    }
                    // After a pause, scroll the text until its end is visible, then back to the top
                    ++this.frameCounter;
                    // While scrollingDown is false, the offset drops by one per frame as long as
                    // the text bottom, lines * (fontHeight + 1) + 45 + scrollOffset, lies below
                    // height - 40 = 280. With fontHeight 16 and 16 lines that bottom is 317, so
                    // the offset stops at -37. After another 150 frames it climbs back to 0, and
                    // the cycle repeats.
                    if (this.frameCounter > 150) {
                        if (this.scrollingDown) {
                            if (this.scrollOffset < 0) {
                                ++this.scrollOffset;
                            }
                            else {
                                this.scrollingDown = false;
                                this.frameCounter = 0;
                            }
                        }
                        else if ((this.titleLines.size() + this.descLines.size()) * (ShopScreen.fontHeight + 1) + 45 + this.scrollOffset > this.height - 40) {
                            --this.scrollOffset;
                        }
                        else {
                            this.scrollingDown = true;
                            this.frameCounter = 0;
                        }
                    }
                }
                // Page indicator in the item list
                if (this.subMode < 1) {
                    g.setColor(255, 255, 255);
                    g.drawString(this.selectedIndex + "", this.width / 2, this.height - 5, 40);
                    g.drawString("/", this.width / 2, this.height - 5, 36);
                    g.drawString((ShopScreen.visibleNames.length - 1) + "", this.width / 2 + ShopScreen.font.stringWidth("/"), this.height - 5, 36);
                }
                break;
            }
            // Error screen with one key label on the right, matching the -7 key that handleKey
            // accepts in this state.
            case 2: {
                g.setColor(16777215);
                g.drawString("\u83b7\u53d6\u4fe1\u606f\u9519\u8bef\uff01", this.width / 2, this.height / 2, 17);
                g.drawString("\u786e\u5b9a", this.width - 5, this.height - 5, 40);
                break;
            }
            // Success screen. The left label, and the -6 action in handleKey, appear only while
            // getShopNextNum reports more to pay. Anchors 33 (BOTTOM|HCENTER) and 17 (TOP|HCENTER)
            // put the two lines just above and just below the centre.
            case 30: {
                g.setColor(0);
                g.fillRect(0, 0, this.width, this.height);
                g.setColor(68, 69, 71);
                g.fillRect(0, this.height - 30, this.width, 15);
                g.setColor(24, 25, 27);
                g.fillRect(0, this.height - 15, this.width, 15);
                g.setColor(255, 255, 255);
                if (GameMIDlet.getShopNextNum(this.selectedIndex)) {
                    g.drawString("\u786e\u5b9a", 5, this.height - 5, 36);
                }
                g.drawString("返回", this.width - 5, this.height - 5, 40);
                g.setClip(0, 0, this.width, this.height - 40);
                g.setColor(16776960);
                g.drawString("\u8d2d\u4e70\u6210\u529f!", this.width / 2, this.height / 2, 33);
                g.setColor(16711680);
                g.drawString("\u5df2\u4fdd\u5b58", this.width / 2, this.height / 2, 17);
                break;
            }
            case 27: {
                g.setColor(16777215);
                g.drawString("\u652f\u4ed8\u5931\u8d25", this.width / 2, this.height / 2, 17);
                g.drawString("\u786e\u5b9a", this.width - 5, this.height - 5, 40);
                break;
            }
            case 29: {
                g.setColor(16777215);
                g.drawString("\u652f\u4ed8\u53d6\u6d88", this.width / 2, this.height / 2, 17);
                g.drawString("\u786e\u5b9a", this.width - 5, this.height - 5, 40);
                break;
            }
            // Shown while a payment runs; key presses change nothing here because handleKey has no
            // case for state 0.
            case 0: {
                g.setColor(16777215);
                g.drawString("\u652f\u4ed8\u4e2d", this.width / 2, this.height / 2 - ShopScreen.fontHeight, 17);
                break;
            }
        }
        // Popup band: a yellow strip with a red strip inset by one pixel, drawn over any state and
        // holding popupMessages[popupIndex].
        if (this.showingPopup) {
            g.setColor(16776960);
            g.fillRect(0, this.height / 2 - ShopScreen.fontHeight - 1, this.width, ShopScreen.fontHeight + 4);
            g.setColor(16711680);
            g.fillRect(0, this.height / 2 - ShopScreen.fontHeight, this.width, ShopScreen.fontHeight + 2);
            g.setColor(16777215);
            g.drawString(this.popupMessages[this.popupIndex], this.width / 2, this.height / 2 - ShopScreen.fontHeight + 1, 17);
        }
        g.setClip(0, 0, this.width, this.height);
    }
    
    /**
     * While a popup is up, the keys -6, -7, -5 and 53 (KEY_NUM5) only close it, and every other
     * key is ignored. Otherwise the key is handled according to state.
     */
    public final void handleKey(final int key) {
        if (this.showingPopup) {
            if (key == -6 || key == -7 || key == -5 || key == 53) {
                this.showingPopup = false;
            }
            return;
        }
        switch (this.state) {
            case 1: {
                switch (key) {
                    // -1 and 50 (KEY_NUM2) move up, on the list only. The cursor moves within the
                    // window first, and the window scrolls once the cursor is on its top row.
                    case -1:
                    case 50: {
                        if (this.subMode == 0 && this.selectedIndex > 1) {
                            --this.selectedIndex;
                            if (this.cursorRow > 0) {
                                --this.cursorRow;
                                break;
                            }
                            --this.scrollTop;
                            break;
                        }
                        break;
                    }
                    // -2 and 56 (KEY_NUM8) move down, and the window scrolls once the cursor
                    // reaches row visibleRows - 1.
                    case -2:
                    case 56: {
                        if (this.subMode == 0 && this.selectedIndex < ShopScreen.visibleNames.length - 1) {
                            ++this.selectedIndex;
                            if (this.cursorRow < this.visibleRows - 1) {
                                ++this.cursorRow;
                                break;
                            }
                            ++this.scrollTop;
                            break;
                        }
                        break;
                    }
                    // On the list, -6 opens the detail view. Exceptions: item type 1 at level 5 or
                    // above shows popup 0, and type 2 at 9999999 gold shows popup 1; these limits
                    // match what processOrder grants. On the detail view, -6 starts the payment
                    // thread and switches to state 0.
                    case -6: {
                        if (this.subMode == 0) {
                            switch (ShopScreen.itemTypes[this.selectedIndex]) {
                                case 1: {
                                    if (this.gameCore.gameData.level < 5) {
                                        this.subMode = 1;
                                    }
                                    else {
                                        this.showingPopup = true;
                                        this.popupIndex = 0;
                                    }
                                    break;
                                }
                                case 2: {
                                    if (this.gameCore.gameData.gold < 9999999) {
                                        this.subMode = 1;
                                    }
                                    else {
                                        this.showingPopup = true;
                                        this.popupIndex = 1;
                                    }
                                    break;
                                }
                                default: {
                                    this.subMode = 1;
                                    break;
                                }
                            }
                            break;
                        }
                        this.state = 0;
                        new ResourceLoaderThread(this).start();
                        break;
                    }
                    // -7 returns to state 1. Leaving item type 0 while GameMIDlet.jihuo is false
                    // requests a game exit and closes the shop. Otherwise it steps back from the
                    // detail view to the list, or closes the shop from the list.
                    case -7: {
                        this.titleLines = null;
                        this.state = 1;
                        if (ShopScreen.itemTypes[this.selectedIndex] == 0 && !GameMIDlet.jihuo) {
                            this.gameCore.exitRequested = true;
                            GameScene.shopActive = false;
                            this.gameCore.repaint();
                            this.subMode = 0;
                        }
                        else {
                            if (this.subMode == 1) {
                                this.subMode = 0;
                                break;
                            }
                            GameScene.shopActive = false;
                            this.gameCore.repaint();
                        }
                        break;
                    }
                }
                break;
            }
            // States 2, 27 and 29 handle only -7, which closes the shop, resets to the list and
            // requests a game exit when the item is type 0.
            case 2: {
                if (key == -7) {
                    this.state = 1;
                    if (ShopScreen.itemTypes[this.selectedIndex] == 0) {
                        this.gameCore.exitRequested = true;
                    }
                    GameScene.shopActive = false;
                    this.gameCore.repaint();
                    this.subMode = 0;
                    break;
                }
                break;
            }
            // While getShopNextNum returns true, -6 starts another payment round through
            // ResourceLoaderThreadAlt. -7 closes the shop, and requests a game exit for type 0
            // only in that same case.
            case 30: {
                if (key == -6 && GameMIDlet.getShopNextNum(this.selectedIndex)) {
                    this.state = 0;
                    new ResourceLoaderThreadAlt(this).start();
                    this.titleLines = null;
                }
                if (key == -7) {
                    this.titleLines = null;
                    if (GameMIDlet.getShopNextNum(this.selectedIndex)) {
                        this.state = 1;
                        if (ShopScreen.itemTypes[this.selectedIndex] == 0) {
                            this.gameCore.exitRequested = true;
                        }
                        GameScene.shopActive = false;
                        this.gameCore.repaint();
                        this.subMode = 0;
                        break;
                    }
                    this.state = 1;
                    GameScene.shopActive = false;
                    this.gameCore.repaint();
                    this.subMode = 0;
                    break;
                }
                break;
            }
            case 27: {
                if (key == -7) {
                    this.state = 1;
                    if (ShopScreen.itemTypes[this.selectedIndex] == 0) {
                        this.gameCore.exitRequested = true;
                    }
                    GameScene.shopActive = false;
                    this.gameCore.repaint();
                    this.subMode = 0;
                    break;
                }
                break;
            }
            case 29: {
                if (key == -7) {
                    this.state = 1;
                    if (ShopScreen.itemTypes[this.selectedIndex] == 0) {
                        this.gameCore.exitRequested = true;
                    }
                    GameScene.shopActive = false;
                    this.gameCore.repaint();
                    this.subMode = 0;
                    break;
                }
                break;
            }
        }
    }
    
    /**
     * Packs every wapNum counter, then GameMIDlet.jihuo, then level and gold, in this fixed order,
     * so any reader must use the same order.
     */
    private void saveData() {
        try {
            ByteArrayOutputStream bais = null;
            bais = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(bais);
            for (int i = 0; i < GameMIDlet.wapNum.length; ++i) {
                dos.writeInt(GameMIDlet.wapNum[i]);
            }
            dos.writeBoolean(GameMIDlet.jihuo);
            dos.writeInt(this.gameCore.gameData.level);
            dos.writeInt(this.gameCore.gameData.gold);
            // Taking the bytes before the streams close works because DataOutputStream passes each
            // value straight into the ByteArrayOutputStream.
            final byte[] data = bais.toByteArray();
            // The packed bytes go to GameMIDlet.rs.writeRecord with record id 1; any failure is
            // only printed.
            GameMIDlet.rs.writeRecord(1, data, 0, data.length);
            dos.close();
            bais.close();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        // Runs whether or not the record write failed, and stores gameData separately under
        // "save".
        GameUtils.saveData("save", this.gameCore.gameData.toBytes(), 1);
    }
    
    /**
     * Runs one payment step for screen t: it sends the order by SMS, maps the result code to a
     * state and, on success, advances the item's counter and then either asks for another round or
     * grants the item and saves. Any result other than 0, 1 or 2 leaves t in state 0.
     */
    static void processOrder(final ShopScreen t) {
        t.state = 0;
        int smsResult;
        // In pay mode 0 the message body is built from orderParts[0], the BillingHelper extras and
        // the short and port codes picked by selectedIndex, so those two tables need one entry per
        // item.
        if (t.payMode == 0) {
            // Billing command: order code followed by product, fee and device fields, space separated
            final String orderCode = t.orderParts[0] + " " + t.productId + " " + t.feeCode + " " + "Z600" + " " + t.extraA + " " + t.extraB + " " + t.extraC + " " + t.extraD + " " + t.extraE + " " + t.shortCodes[t.selectedIndex] + " " + t.portCodes[t.selectedIndex] + " " + "Z600";
            smsResult = SmsSender.send(t.orderParts[1], orderCode);
        }
        else {
            // Other modes send the order text fetched by requestOrder without change.
            smsResult = SmsSender.send(t.orderParts[1], t.orderParts[0]);
        }
        switch (smsResult) {
            case 1: {
                t.titleLines = null;
                t.state = 29;
                break;
            }
            case 2: {
                t.titleLines = null;
                t.state = 27;
                break;
            }
            case 0: {
                // The item's progress counter rises by increment: 2 in pay mode 0, the full amount
                // otherwise.
                GameMIDlet.wapNum[t.selectedIndex] += t.increment;
                // More to pay: save the progress and return to the detail view with dataLoaded and
                // titleLines cleared, so paint fetches the next order and rebuilds the text.
                if (GameMIDlet.getShopNextNum(t.selectedIndex)) {
                    t.saveData();
                    t.state = 1;
                    t.dataLoaded = false;
                    t.titleLines = null;
                    break;
                }
                // Fully paid: show the success screen and grant the item according to its type.
                t.state = 30;
                if (!GameMIDlet.getShopNextNum(t.selectedIndex)) {
                    switch (ShopScreen.itemTypes[t.selectedIndex]) {
                        case 0: {
                            GameMIDlet.jihuo = true;
                            break;
                        }
                        case 1: {
                            // Level is set to 5, the limit that handleKey checks before offering
                            // this item.
                            t.gameCore.gameData.level = 5;
                            break;
                        }
                        case 2: {
                            final ShopScreen shopScreen = t;
                            // Gold is capped after the addition: 9950000 + 100000 = 10050000 is
                            // clamped to 9999999.
                            shopScreen.gameCore.gameData.gold += 100000;
                            if (t.gameCore.gameData.gold > 9999999) {
                                t.gameCore.gameData.gold = 9999999;
                                break;
                            }
                            break;
                        }
                    }
                }
                // Saved after granting, so the new flag, level or gold is stored in the record.
                t.saveData();
                t.titleLines = null;
                break;
            }
        }
    }
}
