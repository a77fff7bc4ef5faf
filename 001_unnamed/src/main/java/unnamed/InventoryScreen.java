/*
 * Shows a paged list of Records with colour, icon, name and price, plus the player's gold and the
 * selected item's description, and lets the player buy the selected item. Key events only set
 * flags; onFrame acts on at most one flag per frame, then clears them all. A purchase checks gold
 * first, then adds one of the item, and deducts the price only if the item was added. A result
 * message stays up for a fixed number of frames and blocks input meanwhile. Back queues the script
 * row "stage 3 0".
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class InventoryScreen extends BaseScreen {

    /**
     * primaryValues[0] picks the name colour, [1] is the price and [2] is the icon column.
     */
    public Vector items = new Vector();

    private boolean showMessage = false;
    private String messageText = "";
    private byte messageTimer = 0;
    private boolean bagFull = false;

    private Image cursorImage = null;
    private Image itemIcons = null;
    private Image arrowImage = null;
    private Image iconStrip = null;
    private Image priceDigits = null;
    private Image goldDigits = null;

    private short[][] labelLayout;
    /**
     * Offsets from the panel corner (32, 50), one row every 21 pixels; the cursor indexes this
     * six-row table, so this holds only while a page shows at most six items.
     */
    private short[][] itemPositions = { { 5, 30 }, { 5, 51 }, { 5, 72 }, { 5, 93 }, { 5, 114 }, { 5, 135 } };
    private short cursor = 0;
    private byte pageIndex = 0;
    private byte pageCount = 0;
    private short animTick = 0;
    private short animFrame = 0;

    private boolean selectPressed = false;
    private boolean upPressed = false;
    private boolean downPressed = false;
    private boolean prevPagePressed = false;
    private boolean nextPagePressed = false;
    private boolean backPressed = false;

    public final void load() {
        clearKeyFlags();
        this.labelLayout = new short[][] {
            { 0, 12, 12, 193 },
            { 0, 13, 25, 193 },
            { 0, 14, 141, 193 },
            { 0, 15, 154, 193 }
        };
        this.cursor = 0;
        this.pageIndex = 0;
        // Ceiling division: 13 items at 6 per page gives (13 + 5) / 6 = 3 pages, and an empty list
        // gives 0.
        this.pageCount = (byte) ((this.items.size() + GameUtils.baseSpeed - 1) / GameUtils.baseSpeed);
        this.showMessage = false;
        this.messageTimer = 0;
        this.bagFull = false;
        try {
            // Only cursorImage is tested, so all six images load together; an exception partway
            // leaves the later ones null.
            if (this.cursorImage == null) {
                this.cursorImage = Image.createImage("/system/5.png");
                this.priceDigits = Image.createImage("/system/8.png");
                this.goldDigits = Image.createImage("/system/9_0.png");
                this.iconStrip = Image.createImage("/system/12.png");
                this.arrowImage = Image.createImage("/system/13.png");
                this.itemIcons = Image.createImage("/system/14.png");
            }
        } catch (Exception e) {
        }
    }

    public final void unload() {
        this.labelLayout = null;
        this.showMessage = false;
        this.bagFull = false;
    }

    public final void render(Graphics g) {
        GameUtils.drawPanel(g, 32, 50, 176, 17, GameUtils.colorFrame, (byte) 1);
        GameUtils.drawPanel(g, 32, 67, 176, 174, GameUtils.colorPanelFill, (byte) 2);
        GameUtils.drawPanel(g, 32, 241, 176, 17, GameUtils.colorFrame, (byte) 1);
        GameUtils.drawPanel(g, 34, 204, 172, 35, GameUtils.colorCaption, (byte) 3);
        GameUtils.drawSpriteTable(g, this.labelLayout);

        // iconStrip is 15 equal cells; the clip shows one cell, and shifting the image left by 4
        // cells puts cell 4 in it.
        g.setClip(190, 51, this.iconStrip.getWidth() / 15, this.iconStrip.getHeight());
        g.drawImage(this.iconStrip, 190 - 4 * (this.iconStrip.getWidth() / 15), 51, 20);
        g.setClip(0, 0, 240, 320);
        // Anchor 24 is RIGHT | TOP, so the amount is right-aligned at x 190; each digit is a tenth
        // of the digit image's width.
        GameUtils.drawNumber(g, this.goldDigits, super.app.player.gold, 190, 55,
                this.goldDigits.getWidth() / 10, this.goldDigits.getHeight(), 24);

        if (this.pageCount > 1) {
            g.setClip(172, 66, 33, 12);
            g.drawImage(this.arrowImage, 172, 66, 20);
            byte arrowOffset;
            // The clip starts at 181 + offset and the image at 148 + offset, so the same 5-pixel
            // slice (image columns 33 to 37) is shown, moved by 0, 5 or 10 pixels for first,
            // middle and last page.
            if (this.pageIndex == 0) { arrowOffset = 0; } else if (this.pageIndex == this.pageCount - 1) { arrowOffset = 10; } else { arrowOffset = 5; }
            g.setClip(181 + arrowOffset, 66, 5, 12);
            g.drawImage(this.arrowImage, 148 + arrowOffset, 66, 20);
            g.setClip(0, 0, 240, 320);
        }

        // Stops at the page size or at the end of the list; the list index is j + pageIndex *
        // baseSpeed.
        for (int j = 0; j < GameUtils.baseSpeed && j + this.pageIndex * GameUtils.baseSpeed < this.items.size(); j++) {
            Record record = (Record) this.items.elementAt(j + this.pageIndex * GameUtils.baseSpeed);
            // Values outside 0 to 3 keep whatever colour was set before.
            switch (record.primaryValues[0]) {
                case 0:
                    g.setColor(16777215);
                    break;
                case 1:
                    g.setColor(13434624);
                    break;
                case 2:
                    g.setColor(58367);
                    break;
                case 3:
                    g.setColor(14452735);
                    break;
            }
            g.setClip(57, 82 + j * 21, 14, 14);
            // The icon sheet has 14-pixel cells, and primaryValues[2] picks the column.
            g.drawImage(this.itemIcons, 57 - record.primaryValues[2] * 14, 82 + j * 21, 20);
            g.setClip(0, 0, 240, 320);
            g.drawString(record.name, 72, 80 + j * 21, 20);
            GameUtils.drawNumber(g, this.priceDigits, record.primaryValues[1], 202, 85 + j * 21,
                    this.priceDigits.getWidth() / 10, this.priceDigits.getHeight(), 24);
        }

        if (this.items.size() > 0) {
            // The cursor plus page offset stays a valid index, because moving to the next page
            // clamps the cursor and every earlier page is full.
            Record record = (Record) this.items.elementAt(this.cursor + this.pageIndex * GameUtils.baseSpeed);
            g.setColor(GameUtils.Color_BackWhite);
            g.setClip(37, 204, 166, 35);
            g.drawString(record.description, 37, 211, 20);
            g.setClip(0, 0, 240, 320);

            // The counter goes up once per paint; every third paint it restarts and the cursor
            // toggles between the two halves of cursorImage.
            this.animTick++;
            g.setClip(32 + this.itemPositions[this.cursor][0], 50 + this.itemPositions[this.cursor][1], this.cursorImage.getWidth() / 2, this.cursorImage.getHeight());
            g.drawImage(this.cursorImage, 32 + this.itemPositions[this.cursor][0] - this.animFrame * (this.cursorImage.getWidth() / 2), 50 + this.itemPositions[this.cursor][1], 20);
            if (this.animTick % 3 == 0) {
                this.animTick = 0;
                this.animFrame = (short) (this.animFrame == 1 ? 0 : 1);
            }
            g.setClip(0, 0, 240, 320);
        }

        if (this.showMessage) {
            String text = this.messageText;
            // The box width is 18 pixels per character plus 10, centred on x 120; a 4-character
            // message gives width 82 at x 79.
            GameUtils.drawPanel(g, 120 - (text.length() * 18 / 2) - 5, 140, (text.length() * 18) + 10, 28, GameUtils.colorPanelFill, (byte) 2);
            g.setColor(16777215);
            // Anchor 17 is TOP | HCENTER.
            g.drawString(text, 120, 145, 17);
        }
    }

    public final void onFrame() {
        // Items on the current page: with 13 items and 6 per page, page 2 holds 13 - 12 = 1.
        int onPage = this.items.size() - this.pageIndex * GameUtils.baseSpeed;
        if (onPage > GameUtils.baseSpeed) {
            onPage = GameUtils.baseSpeed;
        }
        if (this.upPressed) {
            this.cursor--;
            if (this.cursor < 0) {
                // Up from the first row wraps to the last row of this page, and down from the last
                // row wraps to 0.
                this.cursor = (short) (onPage - 1);
            }
        } else if (this.downPressed) {
            this.cursor++;
            if (this.cursor > onPage - 1) {
                this.cursor = 0;
            }
        } else if (this.prevPagePressed) {
            // The cursor is kept, which is valid because every earlier page is full.
            if (this.pageIndex > 0) {
                this.pageIndex--;
            }
        } else if (this.nextPagePressed) {
            if (this.pageIndex < this.pageCount - 1) {
                this.pageIndex++;
                // On a shorter last page the cursor is pulled back to its last item: cursor 4 on a
                // one-item page becomes 0.
                if (this.cursor + this.pageIndex * GameUtils.baseSpeed > this.items.size() - 1) {
                    this.cursor = (short) (this.items.size() - this.pageIndex * GameUtils.baseSpeed - 1);
                }
            }
        } else if (this.selectPressed) {
            if (this.items.size() > 0) {
                Record record = (Record) this.items.elementAt(this.cursor + this.pageIndex * GameUtils.baseSpeed);
                if (super.app.player.gold < record.primaryValues[1]) {
                    this.messageText = "金钱不足";
                } else if (!super.app.player.changeItemCount(record.itemId, 1, true)) {
                    this.messageText = "背包满了";
                    // Only at difficulty 3 does a full bag lead, once the message ends, to a
                    // switch to scene 6.
                    this.bagFull = GameUtils.difficulty == 3;
                } else {
                    super.app.player.addGold(-record.primaryValues[1]);
                    this.messageText = "购买成功";
                }
                this.showMessage = true;
            }
        } else if (this.backPressed) {
            super.app.world.queueCommands(new String[] { "stage", "3", "0" }, false);
        }

        // Clearing every flag each frame makes one press act once.
        clearKeyFlags();
        // Post-increment: the test first passes when the timer reads 31, so the message stays up
        // for 32 frames, counting the frame that set it.
        if (this.showMessage && this.messageTimer++ > 30) {
            this.messageTimer = 0;
            this.showMessage = false;
            if (this.bagFull) {
                this.bagFull = false;
                super.app.world.switchScene(6);
            }
        }
    }

    // key codes: -7 right soft key, -6 left soft key, 1 up, 6 down, 2 left, 5 right, 8 fire
    public final void onKeyPressed(int keyCode) {
        // Keys are ignored while a message is shown, so no second purchase can start until it
        // hides.
        if (this.showMessage) return;
        switch (super.toGameAction(keyCode)) {
            case -7:
                this.backPressed = true;
                break;
            case -6:
            case 8:
                this.selectPressed = true;
                break;
            case 1:
                this.upPressed = true;
                break;
            case 6:
                this.downPressed = true;
                break;
            case 2:
                this.prevPagePressed = true;
                break;
            case 5:
                this.nextPagePressed = true;
                break;
        }
    }

    public final void onKeyReleased(int keyCode) {
        clearKeyFlags();
    }

    private void clearKeyFlags() {
        this.selectPressed = false; this.upPressed = false; this.downPressed = false; this.prevPagePressed = false; this.nextPagePressed = false; this.backPressed = false;
    }
}
