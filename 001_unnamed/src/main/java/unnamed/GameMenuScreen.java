/*
 * Runs the in-game menu: a main list leading to a stats page, a paged inventory with equip, use,
 * discard and detail views, a skill list with hotkey binding, a quest page, and a system list for
 * save, load, sound and reset. onKeyPressed turns keys into one-shot flags chosen by the current
 * screen and sub-state. onFrame consumes those flags to move the cursor, switch screens and change
 * player data, and render draws the current screen. load must run before render, since it builds
 * the layout tables and images that render reads. saveDate and loadDates keep slot time labels in
 * a record store.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Calendar;
import java.util.TimeZone;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

/**
 * A small state machine: screen picks the page, and subState or itemPageState pick a sub-page. One
 * cursor and one set of input flags are shared by every page, so each transition has to leave
 * cursor within the position table of the page it opens.
 */
public final class GameMenuScreen extends BaseScreen {
    /**
     * While true, render draws messageText in a centred box and onKeyPressed ignores every key;
     * onFrame hides it again after messageTimer has counted past 30.
     */
    private boolean showMessage = false;

    private String messageText = "";

    /**
     * Static and assigned outside this class. When the quest page opens, questText goes to the
     * text renderer only if it is non-null and non-empty, and questTitle is drawn centred near the
     * top only if it is non-null.
     */
    public static String questText = null;
    public static String questTitle = null;

    /**
     * Counts onFrame calls while a message is visible; reset to 0 when the message is hidden.
     */
    private byte messageTimer = 0;

    /**
     * Two equal frames side by side; drawCursor clips to one half and alternates between them.
     */
    private Image cursorImage = null;

    /**
     * Strip of fifteen equal icon cells; drawIconFrame cuts out one cell by clipping.
     */
    private Image iconStrip = null;

    /**
     * Three equal frames side by side; the stats page picks one from the player's current form.
     */
    private Image portraitImage = null;

    /**
     * Six digit strips, each split into ten equal cells by width / 10. Entries 3 to 5 are the
     * three strips that compareValues chooses between on the item detail page.
     */
    private Image[] digitImages = null;

    /**
     * Page indicator image; drawPageArrows shows its first 33 px and then overlays a 5 px marker
     * cut from columns 33 to 37.
     */
    private Image arrowImage;
    private Image itemIcons = null;
    /**
     * Six equal cells, indexed by the skill-kind mapping on the skill page.
     */
    private Image skillTypeImage = null;
    private Image badgeImage = null;

    /**
     * Current page: 0 main list, 1 stats and equipment, 2 items, 3 skills, 4 quest text, 6 system
     * list, 7 a list of five numbered entries. render, onFrame and onKeyPressed all switch on this
     * value.
     */
    public byte screen = 0;
    /**
     * skillCastPending and selectedSkill are set together when a skill is confirmed inside the
     * maze, just before the stage command is queued. Nothing in this class resets them, and load
     * leaves them unchanged.
     */
    public boolean skillCastPending = false;
    public byte selectedSkill = -1;
    /**
     * Sub-page of the system screen: 0 list, 1 queue the stage command, 2 save slots, 3 load
     * slots, 4 sound, 6 reset. It is read only while screen is 6.
     */
    private byte subState = 0;
    /**
     * Sub-page of the item screen: 0 paged list, 1 action popup over the list, 2 detail and
     * comparison view.
     */
    private byte itemPageState = 0;
    /**
     * Blink state shared by every cursor drawn through drawCursor, so the phase carries over
     * between pages.
     */
    private short animTick = 0;
    private short animFrame = 0;
    /**
     * A single row index used by every list. Transitions into a list reset or restore it, because
     * drawCursor indexes the current position table with it. A value left over from a longer table
     * would run past the end of a shorter one.
     */
    private short cursor = 0;
    /**
     * Holds the inventory row while the action popup borrows cursor for its two entries. Backing
     * out, or finishing an action, puts the highlight back on that row.
     */
    private short savedCursor = 0;

    /**
     * Cursor offsets for the five main entries, relative to the origin (32, 50) that drawCursor
     * adds. Rows are 20 px apart, like the row panels that render draws from y 98.
     */
    private short[][] menuPositions = { { 47, 49 }, { 47, 69 }, { 47, 89 }, { 47, 109 }, { 47, 129 } };
    /**
     * Six system entries, laid out the same way as the main entries, with one extra row for the
     * sixth panel at y 198.
     */
    private short[][] systemPositions = { { 49, 49 }, { 49, 69 }, { 49, 89 }, { 49, 109 }, { 49, 129 }, { 49, 149 } };
    /**
     * Three save or load slots, one beside each caption panel at y 85, 132 and 180.
     */
    private short[][] saveSlotPositions = { { 6, 49 }, { 6, 96 }, { 6, 143 } };
    /**
     * Two side-by-side choices for the sound page, moved with left and right rather than up and
     * down.
     */
    private short[][] soundPositions = { { 26, 79 }, { 93, 79 } };
    /**
     * Six rows 21 px apart. Its length bounds row wrapping on the item list, and the skill page
     * reuses it for its cursor.
     */
    private short[][] itemPositions = { { 5, 30 }, { 5, 51 }, { 5, 72 }, { 5, 93 }, { 5, 114 }, { 5, 135 } };
    /**
     * The two popup rows: row 0 is the use or equip action, row 1 is discard.
     */
    private short[][] itemActionPositions = { { 58, 87 }, { 58, 104 } };
    /**
     * Five rows; its length also decides how many numbered labels screen 7 draws.
     */
    private short[][] chapterPositions = { { 5, 30 }, { 5, 51 }, { 5, 72 }, { 5, 93 }, { 5, 114 } };

    /**
     * Number of inventory pages, the ceiling of item count / GameUtils.baseSpeed. It is recomputed
     * after each use or discard, because the count may shrink.
     */
    private byte pageCount = 0;
    /**
     * Current inventory page. Absolute item index = cursor + pageIndex * GameUtils.baseSpeed.
     */
    private byte pageIndex = 0;
    /**
     * Absolute index into the player's item list for the popup and detail views, fixed when they
     * open.
     */
    private int selectedIndex = 0;

    /**
     * Labels for save slots 1 to 3, shown under each slot on the save and load pages. saveDate
     * replaces one label and writes all three; loadDates reads them back.
     */
    public String[] saveDates = { "无", "无", "无" };
    /**
     * One-shot input flags. onKeyPressed sets them according to screen and sub-state, onFrame
     * reacts, and clearKeyFlags resets them. onKeyReleased also clears them, so a key pressed and
     * released between two frames leaves nothing for onFrame to see.
     */
    private boolean selectPressed = false;

    private boolean upPressed = false;
    private boolean downPressed = false;
    /**
     * Left and right on the item list and on the sound page; on the quest page the right soft key
     * also sets nextPagePressed.
     */
    private boolean prevPagePressed = false;
    private boolean nextPagePressed = false;
    private boolean backPressed = false;
    /**
     * Set by the 0 key on the item list to open the detail view.
     */
    private boolean infoPressed = false;
    /**
     * Star on the skill page, and slot1Pressed to slot4Pressed for keys 1, 3, 7 and 9, which bind
     * hotkey slots 0 to 3.
     */
    private boolean starPressed = false;
    private boolean slot1Pressed = false;
    private boolean slot2Pressed = false;
    private boolean slot3Pressed = false;
    private boolean slot4Pressed = false;

    /**
     * Tables of four-short rows handed to GameUtils.drawSpriteTable, one table per page. They are
     * built in load and nulled in unload.
     */
    private short[][] mainLayout;
    private short[][] statusLayout;
    private short[][] itemListLayout;
    private short[][] skillLayout;
    private short[][] questLayout;
    private short[][] slotSaveLayout;
    private short[][] slotLoadLayout;
    private short[][] soundLayout;
    private short[][] systemLayout;
    private short[][] itemDetailLayout;
    /**
     * Three small tables for the action popup. render uses entry 0 or 1 for the first row,
     * depending on whether the item sits in its slot, and entry 2 for the second row.
     */
    private short[][][] rowLayouts;
    private short[][] chapterLayout;
    /**
     * Horizontal shift of the description line, shared by the item and skill pages. On the item
     * page, values above 0 count down as a pause before scrolling, which is why cursor and page
     * moves reset it to 20.
     */
    private short scrollOffset = 20;

    /**
     * Resets page and cursor state to the main list, rebuilds every layout table, recomputes the
     * page count and loads any image not already held. Images survive unload, so after a
     * successful first call later calls reuse them. If one createImage throws, the rest of the try
     * block is skipped and those fields stay null; the next load retries them because of the null
     * checks.
     */
    public final void load() {
        // Drops any flag left set from before, so the first onFrame does not act on a stale key.
        clearKeyFlags();
        // Drawn by the main list (screen 0). The rows whose last value steps 50, 70, up to 130
        // line up with the five entry rows. The four rows at y 193 recur in most other tables.
        this.mainLayout = new short[][] {
            { 0, 0, 19, 2 },
            { 0, 1, 32, 2 },
            { 0, 2, 83, 50 },
            { 0, 3, 96, 50 },
            { 0, 4, 83, 70 },
            { 0, 5, 96, 70 },
            { 0, 6, 83, 90 },
            { 0, 7, 96, 90 },
            { 0, 8, 83, 110 },
            { 0, 9, 96, 110 },
            { 0, 10, 83, 130 },
            { 0, 11, 96, 130 },
            { 0, 12, 12, 193 },
            { 0, 13, 25, 193 },
            { 0, 14, 141, 193 },
            { 0, 15, 154, 193 }
        };

        // Drawn by the system list (screen 6, sub-state 0), with row groups at y 50 to 150 for its
        // six entries.
        this.systemLayout = new short[][] {
            { 0, 10, 19, 2 },
            { 0, 11, 32, 2 },
            { 0, 18, 75, 50 },
            { 0, 19, 88, 50 },
            { 0, 16, 101, 50 },
            { 0, 17, 114, 50 },
            { 1, 0, 75, 70 },
            { 1, 1, 88, 70 },
            { 0, 16, 101, 70 },
            { 0, 17, 114, 70 },
            { 1, 2, 75, 90 },
            { 1, 3, 88, 90 },
            { 0, 16, 101, 90 },
            { 0, 17, 114, 90 },
            { 1, 4, 88, 110 },
            { 1, 5, 101, 110 },
            { 1, 6, 88, 130 },
            { 1, 7, 101, 130 },
            { 0, 14, 75, 150 },
            { 0, 15, 88, 150 },
            { 0, 0, 101, 150  },
            { 0, 1, 114, 150  },
            { 0, 12, 12, 193 },
            { 0, 13, 25, 193 },
            { 0, 14, 141, 193 },
            { 0, 15, 154, 193 }
        };

        // Drawn by the stats page (screen 1). Of the y 193 rows it keeps only the pair at x 141
        // and 154, as the quest table does.
        this.statusLayout = new short[][] {
            { 0, 2, 19, 2 },
            { 0, 3, 32, 2 },
            { 2, 9, 54, 27 },
            { 2, 10, 67, 27 },
            { 2, 11, 100, 27 },
            { 2, 12, 113, 27 },
            { 2, 10, 126, 27 },
            { 2, 13, 54, 43 },
            { 2, 14, 67, 43 },
            { 2, 15, 54, 59 },
            { 2, 16, 67, 59 },
            { 3, 12, 16, 79 },
            { 3, 13, 29, 79 },
            { 3, 17, 16, 93 },
            { 3, 18, 29, 93 },
            { 3, 16, 16, 107 },
            { 5, 16, 29, 107 },
            { 3, 14, 95, 79 },
            { 3, 15, 108, 79 },
            { 3, 19, 95, 93 },
            { 4, 0, 108, 93 },
            { 4, 1, 95, 107 },
            { 4, 2, 108, 107 },
            { 2, 17, 16, 130 },
            { 2, 18, 29, 130 },
            { 2, 19, 16, 151 },
            { 3, 0, 29, 151 },
            { 3, 1, 16, 171 },
            { 0, 5, 29, 171 },
            { 0, 14, 141, 193 },
            { 0, 15, 154, 193 }
        };

        // Drawn by screen 7, whose body text is the numbered labels drawn in render.
        this.chapterLayout = new short[][] {
            { 5, 14, 19, 2 },
            { 5, 15, 32, 2 },
            { 0, 12, 12, 193 },
            { 0, 13, 25, 193 },
            { 0, 14, 141, 193 },
            { 0, 15, 154, 193 }
        };

        // Shared by the item list and the action popup, which render over the same background.
        this.itemListLayout = new short[][] {
            { 0, 4, 19, 2 },
            { 0, 5, 32, 2 },
            { 0, 12, 12, 193 },
            { 0, 13, 25, 193 },
            { 0, 14, 141, 193 },
            { 0, 15, 154, 193 }
        };

        // Drawn by the skill page; the skill names and icons themselves come from DataCache.
        this.skillLayout = new short[][] {
            { 0, 6, 19, 2 },
            { 0, 7, 32, 2 },
            { 0, 12, 12, 193 },
            { 0, 13, 25, 193 },
            { 0, 14, 141, 193 },
            { 0, 15, 154, 193 }
        };
        // Drawn by the quest page. It has four rows only, without the pair at x 12 and 25.
        this.questLayout = new short[][] {
            { 0, 8, 19, 2 },
            { 0, 9, 32, 2 },
            { 0, 14, 141, 193 },
            { 0, 15, 154, 193 }
        };
        // Drawn by the item detail view (item sub-state 2), along with the comparison rows render
        // computes.
        this.itemDetailLayout = new short[][] {
            { 1, 19, 12, 70 },
            { 2, 0, 25, 70 },
            { 2, 5, 12, 112 },
            { 2, 6, 25, 112 },
            { 2, 13, 12, 128 },
            { 2, 14, 25, 128 },
            { 2, 15, 12, 143 },
            { 2, 16, 25, 143 },
            { 3, 12, 12, 157 },
            { 3, 13, 25, 157 },
            { 3, 17, 12, 171 },
            { 3, 18, 25, 171 },
            { 3, 16, 91, 128 },
            { 5, 16, 104, 128 },
            { 3, 14, 91, 143 },
            { 3, 15, 104, 143 },
            { 3, 19, 91, 157 },
            { 4, 0, 104, 157 },
            { 4, 1, 91, 171 },
            { 4, 2, 104, 171 },
            { 0, 4, 19, 2 },
            { 0, 5, 32, 2 },
            { 0, 14, 141, 193 },
            { 0, 15, 154, 193 }
        };
        // slotSaveLayout and slotLoadLayout differ only in their first two rows; both sit over the
        // same three slot panels and date labels.
        this.slotSaveLayout = new short[][] {
            { 1, 0, 19, 2 },
            { 1, 1, 32, 2 },
            { 0, 12, 12, 193 },
            { 0, 13, 25, 193 },
            { 0, 14, 141, 193 },
            { 0, 15, 154, 193 }
        };
        this.slotLoadLayout = new short[][] {
            { 1, 2, 19, 2 },
            { 1, 3, 32, 2 },
            { 0, 12, 12, 193 },
            { 0, 13, 25, 193 },
            { 0, 14, 141, 193 },
            { 0, 15, 154, 193 }
        };
        // Drawn by the sound page. The last two rows, at x 49 and 118, sit beside the two
        // soundPositions.
        this.soundLayout = new short[][] {
            { 1, 4, 19, 2 },
            { 1, 5, 32, 2 },
            { 0, 12, 12, 193 },
            { 0, 13, 25, 193 },
            { 0, 14, 141, 193 },
            { 0, 15, 154, 193 },
            { 3, 2, 64, 53 },
            { 3, 3, 77, 53 },
            { 3, 4, 90, 53 },
            { 3, 5, 103, 53 },
            { 3, 4, 49, 80 },
            { 3, 5, 118, 80 }
        };

        this.rowLayouts = new short[][][] {
            { { 3, 6, 82, 89 }, { 3, 7, 95, 89 } },
            { { 3, 8, 82, 89 }, { 3, 9, 95, 89 } },
            { { 3, 10, 82, 106 }, { 3, 11, 95, 106 } }
        };

        // Every load returns to the main list with cursor, page and message cleared, whatever page
        // was open before.
        this.screen = 0;
        this.subState = 0;
        this.animTick = 0;
        // Ceiling division. With 13 items and a page size of 6, 13 % 6 is 1, so 13 / 6 + 1 gives 3
        // pages. With 12 items it gives exactly 2. With none it gives 0, which hides the
        // description and cursor on the list page.
        this.pageCount = (byte) (super.app.player.getItemCount() % GameUtils.baseSpeed == 0 ? super.app.player.getItemCount() / GameUtils.baseSpeed : super.app.player.getItemCount() / GameUtils.baseSpeed + 1);
        this.pageIndex = 0;
        this.cursor = 0;
        this.savedCursor = 0;
        this.showMessage = false;
        this.messageTimer = 0;
        this.selectedIndex = 0;

        try {
            // Slots 0 to 2 and 3 to 5 come from separate files. The last three are picked by the
            // value that compareValues returns on the detail page.
            if (this.digitImages == null) {
                this.digitImages = new Image[6];
                this.digitImages[0] = Image.createImage("/system/6.png");
                this.digitImages[1] = Image.createImage("/system/7.png");
                this.digitImages[2] = Image.createImage("/system/8.png");
                this.digitImages[3] = Image.createImage("/system/9_0.png");
                this.digitImages[4] = Image.createImage("/system/9_1.png");
                this.digitImages[5] = Image.createImage("/system/9_2.png");
            }
            if (this.skillTypeImage == null) {
                this.skillTypeImage = Image.createImage("/system/11.png");
            }

            if (this.cursorImage == null) {
                this.cursorImage = Image.createImage("/system/5.png");
            }

            if (this.iconStrip == null) {
                this.iconStrip = Image.createImage("/system/12.png");
            }

            if (this.portraitImage == null) {
                this.portraitImage = Image.createImage("/system/30.png");
            }

            if (this.arrowImage == null) {
                this.arrowImage = Image.createImage("/system/13.png");
            }

            if (this.itemIcons == null) {
                this.itemIcons = Image.createImage("/system/14.png");
            }
            if (this.badgeImage == null) {
                this.badgeImage = Image.createImage("/system/27.png");
            }

        } catch (Exception e) {
        }
    }

    /**
     * Releases the layout tables and keeps the loaded images, so a later load only rebuilds the
     * tables. render reads these tables, so it must not run between unload and the next load.
     */
    public final void unload() {
        this.mainLayout = null;
        this.statusLayout = null;
        this.itemListLayout = null;
        this.skillLayout = null;
        this.questLayout = null;
        this.slotSaveLayout = null;
        this.slotLoadLayout = null;
        this.soundLayout = null;
        this.systemLayout = null;
        this.rowLayouts = null;
        this.itemDetailLayout = null;
    }

    /**
     * Draws the page chosen by screen, and for screens 2 and 6 by itemPageState or subState, then
     * overlays the message box when showMessage is set. Some pages also change state while
     * drawing: drawCursor steps the blink counter and the description branches move scrollOffset.
     * Both animations therefore advance once per render call.
     */
    public final void render(final Graphics g) {
        switch (this.screen) {
            case 0:
                // The panels at y 50, 67 and 241 form the frame repeated at the top of each page
                // below.
                GameUtils.drawPanel(g, 32, 50, 176, 17, GameUtils.colorFrame, (byte) 1);
                GameUtils.drawPanel(g, 32, 67, 176, 174, GameUtils.colorPanelFill, (byte) 2);
                GameUtils.drawPanel(g, 32, 241, 176, 17, GameUtils.colorFrame, (byte) 1);

                // Five row panels 20 px apart, one behind each main entry.
                GameUtils.drawPanel(g, 64, 98, 112, 17, GameUtils.colorFrame, (byte) 1);
                GameUtils.drawPanel(g, 64, 118, 112, 17, GameUtils.colorFrame, (byte) 1);
                GameUtils.drawPanel(g, 64, 138, 112, 17, GameUtils.colorFrame, (byte) 1);
                GameUtils.drawPanel(g, 64, 158, 112, 17, GameUtils.colorFrame, (byte) 1);
                GameUtils.drawPanel(g, 64, 178, 112, 17, GameUtils.colorFrame, (byte) 1);

                GameUtils.drawSpriteTable(g, this.mainLayout);
                drawCursor(g, this.menuPositions);

                break;
            case 1: {
                GameUtils.drawPanel(g, 32, 50, 176, 17, GameUtils.colorFrame, (byte) 1);
                GameUtils.drawPanel(g, 32, 67, 176, 174, GameUtils.colorPanelFill, (byte) 2);
                GameUtils.drawPanel(g, 32, 241, 176, 17, GameUtils.colorFrame, (byte) 1);
                // A box behind the portrait and a caption panel behind the six stat numbers.
                GameUtils.drawPanel(g, 40, 76, 43, 38, GameUtils.colorFrame, (byte) 1);
                GameUtils.drawPanel(g, 34, 125, 172, 48, GameUtils.colorCaption, (byte) 3);

                GameUtils.drawSpriteTable(g, this.statusLayout);

                // Icon cells 4, 9 and 10 are placed beside the gold, current-HP and current-MP
                // numbers drawn below.
                drawIconFrame(g, (byte) 4, 190, 51);
                drawIconFrame(g, (byte) 9, 144, 92);
                drawIconFrame(g, (byte) 10, 143, 110);

                // Shows one third of the portrait image. Form 0 gives column 2, so the image is
                // drawn 2 * w to the left and the clip at x 47 reveals its third frame. Form 2
                // shows the first frame.
                byte portraitColumn = (byte)(2 - super.app.player.currentForm);
                g.setClip(47, 80, (byte) (this.portraitImage.getWidth() / 3), (byte) this.portraitImage.getHeight());
                g.drawImage(this.portraitImage, 47 - portraitColumn * (byte) (this.portraitImage.getWidth() / 3), 80, 20);
                g.setClip(0, 0, 240, 320);

                // getStat(12, 0) is drawn as the level; onFrame compares the same value with an
                // item's primaryValues[14] before equipping or using it.
                short level = super.app.player.getStat(12, 0);
                GameUtils.drawNumber(g, this.digitImages[2], level, 114, 81, this.digitImages[2].getWidth() / 10,
                        this.digitImages[2].getHeight(), 20);

                // The trailing arguments 24 and 20 given to drawNumber are the MIDP anchor values
                // Graphics.TOP|RIGHT and Graphics.TOP|LEFT.
                int gold = super.app.player.gold;
                GameUtils.drawNumber(g, this.digitImages[3], gold, 190, 55,
                        this.digitImages[3].getWidth() / 10, this.digitImages[3].getHeight(), 24);

                int expToNextLevel = super.app.player.getExpToNextLevel();
                GameUtils.drawNumber(g, this.digitImages[2], expToNextLevel, 172, 81,
                        this.digitImages[2].getWidth() / 10, this.digitImages[2].getHeight(), 20);

                // Field 2 of stat 6 is drawn as the current value, and fields 0 plus 1 as the
                // total. onFrame uses the same pairing to cap the current value after equipment
                // changes. Stat 7 below follows the same pattern.
                short hp = super.app.player.getStat(6, 2);
                GameUtils.drawNumber(g, this.digitImages[0], hp, 146, 92, this.digitImages[0].getWidth() / 10,
                        this.digitImages[0].getHeight(), 24);

                int maxHp = super.app.player.getStat(6, 0) + super.app.player.getStat(6, 1);
                GameUtils.drawNumber(g, this.digitImages[0], maxHp, 154, 92, this.digitImages[0].getWidth() / 10,
                        this.digitImages[0].getHeight(), 20);

                short mp = super.app.player.getStat(7, 2);
                GameUtils.drawNumber(g, this.digitImages[1], mp, 146, 110, this.digitImages[1].getWidth() / 10,
                        this.digitImages[1].getHeight(), 24);

                int maxMp = super.app.player.getStat(7, 0) + super.app.player.getStat(7, 1);
                GameUtils.drawNumber(g, this.digitImages[1], maxMp, 154, 110, this.digitImages[1].getWidth() / 10,
                        this.digitImages[1].getHeight(), 20);

                // Each displayed stat is the sum of fields 0 and 1 for stats 0 to 5, drawn in two
                // columns at x 78 and 157.
                int outerSkill = super.app.player.getStat(0, 0) + super.app.player.getStat(0, 1);
                GameUtils.drawNumber(g, this.digitImages[3], outerSkill, 78, 133, this.digitImages[3].getWidth() / 10,
                        this.digitImages[3].getHeight(), 20);

                int innerForce = super.app.player.getStat(3, 0) + super.app.player.getStat(3, 1);
                GameUtils.drawNumber(g, this.digitImages[3], innerForce, 78, 146, this.digitImages[3].getWidth() / 10,
                        this.digitImages[3].getHeight(), 20);

                int innerSkill = super.app.player.getStat(2, 0) + super.app.player.getStat(2, 1);
                GameUtils.drawNumber(g, this.digitImages[3], innerSkill, 78, 160, this.digitImages[3].getWidth() / 10,
                        this.digitImages[3].getHeight(), 20);

                int agility = super.app.player.getStat(1, 0) + super.app.player.getStat(1, 1);
                GameUtils.drawNumber(g, this.digitImages[3], agility, 157, 133, this.digitImages[3].getWidth() / 10,
                        this.digitImages[3].getHeight(), 20);

                // Displayed damage adds a quarter of total outer skill to stat 4. Base 20, bonus 5
                // and outer skill 42 give 25 + 10 = 35, since 42 >> 2 is 10.
                int damage = super.app.player.getStat(4, 0) + super.app.player.getStat(4, 1) + ((super.app.player.getStat(0, 0) + super.app.player.getStat(0, 1)) >> 2);
                GameUtils.drawNumber(g, this.digitImages[3], damage, 157, 146, this.digitImages[3].getWidth() / 10,
                        this.digitImages[3].getHeight(), 20);

                int defence = super.app.player.getStat(5, 0) + super.app.player.getStat(5, 1);
                GameUtils.drawNumber(g, this.digitImages[3], defence, 157, 160, this.digitImages[3].getWidth() / 10,
                        this.digitImages[3].getHeight(), 20);

                // Lists the three equipment slots in order at y 177, 197 and 217. An empty slot
                // (-1) leaves its row blank.
                for (int slot = 0; slot < 3; slot++) {
                    if (super.app.player.equipped[slot] != -1) {
                        // The name colour follows primaryValues[0] of the item. A value outside 0
                        // to 3 sets no colour, so the colour set last stays in effect.
                        switch (super.app.player.getItem(super.app.player.equipped[slot]).primaryValues[0]) {
                            case 0: {
                                g.setColor(16777215);
                                break;
                            }
                            case 1: {
                                g.setColor(13434624);
                                break;
                            }
                            case 2: {
                                g.setColor(58367);
                                break;
                            }
                            case 3: {
                                g.setColor(14452735);
                                break;
                            }
                            default: {
                                break;
                            }
                        }

                        g.drawString(super.app.player.getItem(super.app.player.equipped[slot]).name, 77, 177 + slot * 20, 20);
                    }
                }
                break;
            }
            case 2:
                // All three item sub-pages redraw the full frame. The popup and detail views are
                // painted over it, not kept from the previous frame.
                switch (this.itemPageState) {
                    case 0: {
                        GameUtils.drawPanel(g, 32, 50, 176, 17, GameUtils.colorFrame, (byte) 1);
                        GameUtils.drawPanel(g, 32, 67, 176, 174, GameUtils.colorPanelFill, (byte) 2);
                        GameUtils.drawPanel(g, 32, 241, 176, 17, GameUtils.colorFrame, (byte) 1);
                        GameUtils.drawPanel(g, 34, 204, 172, 35, GameUtils.colorCaption, (byte) 3);

                        GameUtils.drawSpriteTable(g, this.itemListLayout);
                        drawIconFrame(g, (byte) 4, 190, 51);
                        drawItemList(g);
                        drawPageArrows(g);

                        int gold = super.app.player.gold;
                        GameUtils.drawNumber(g, this.digitImages[3], gold, 190, 55,
                                this.digitImages[3].getWidth() / 10, this.digitImages[3].getHeight(), 24);

                        // Skipped when pageIndex is not below pageCount, for example with an empty
                        // inventory, so getItem is never asked for a row on a missing page.
                        if (this.pageIndex < this.pageCount) {

                            g.setColor(16777215);
                            g.setClip(37, 204, 166, 35);

                            // long descriptions pause first, then scroll left in steps of 3
                            if (super.app.player.getItem(this.pageIndex * GameUtils.baseSpeed + this.cursor).description.length() * 18 > 176) {
                                // The width estimate is 18 px per character against a 176 px
                                // panel. From 20, the else branch holds the text still for 20
                                // frames. Each frame after that moves it 3 px left until it has
                                // gone past the overflow plus 20; it then resets to 0 and scrolls
                                // again without a pause. A 12-character text is 216 px with
                                // overflow 40, so the reset comes when the offset reaches -63.
                                if (this.scrollOffset <= 0) {
                                    g.drawString(super.app.player.getItem(this.pageIndex * GameUtils.baseSpeed + this.cursor).description, 37 + this.scrollOffset, 211, 20);
                                    this.scrollOffset -= 3;
                                    if (-this.scrollOffset > super.app.player.getItem(this.pageIndex * GameUtils.baseSpeed + this.cursor).description.length() * 18 - 176 + 20) {
                                        this.scrollOffset = 0;
                                    }
                                } else {
                                    g.drawString(super.app.player.getItem(this.pageIndex * GameUtils.baseSpeed + this.cursor).description, 37, 211, 20);
                                    this.scrollOffset--;
                                }
                            } else {
                                g.drawString(super.app.player.getItem(this.pageIndex * GameUtils.baseSpeed + this.cursor).description, 37, 211, 20);
                            }

                            // The cursor is drawn only when a page with items exists, so it never
                            // points at a row that drawItemList left empty.
                            drawCursor(g, this.itemPositions);
                        }

                        break;
                    }
                    case 1: {
                        GameUtils.drawPanel(g, 32, 50, 176, 17, GameUtils.colorFrame, (byte) 1);
                        GameUtils.drawPanel(g, 32, 67, 176, 174, GameUtils.colorPanelFill, (byte) 2);
                        GameUtils.drawPanel(g, 32, 241, 176, 17, GameUtils.colorFrame, (byte) 1);
                        GameUtils.drawPanel(g, 34, 204, 172, 35, GameUtils.colorCaption, (byte) 3);

                        GameUtils.drawSpriteTable(g, this.itemListLayout);
                        drawIconFrame(g, (byte) 4, 190, 51);
                        drawItemList(g);
                        drawPageArrows(g);

                        int gold = super.app.player.gold;
                        GameUtils.drawNumber(g, this.digitImages[3], gold, 190, 55,
                                this.digitImages[3].getWidth() / 10, this.digitImages[3].getHeight(), 24);

                        // Popup panel over the list; the two action rows and the cursor are drawn
                        // inside it.
                        GameUtils.drawPanel(g, 74, 130, 90, 47, GameUtils.colorPanelFill, (byte) 2);

                        // For kinds 0 to 2 the item is compared with equipped[itemKind]. When this
                        // very item fills its slot, the first row switches to entry 1, which
                        // matches the unequip branch in onFrame. Kinds 3 to 6 all use entry 0, and
                        // any other kind draws no rows.
                        switch (super.app.player.getItem(this.selectedIndex).itemKind) {
                            case 0:
                            case 1:
                            case 2: {
                                if (super.app.player.equipped[super.app.player.getItem(this.selectedIndex).itemKind] == this.selectedIndex) {
                                    GameUtils.drawSpriteTable(g, this.rowLayouts[1]);
                                    GameUtils.drawSpriteTable(g, this.rowLayouts[2]);
                                } else {
                                    GameUtils.drawSpriteTable(g, this.rowLayouts[0]);
                                    GameUtils.drawSpriteTable(g, this.rowLayouts[2]);
                                }

                                break;
                            }
                            case 3:
                            case 5: {
                                GameUtils.drawSpriteTable(g, this.rowLayouts[0]);
                                GameUtils.drawSpriteTable(g, this.rowLayouts[2]);
                                break;
                            }
                            case 4:
                            case 6: {
                                GameUtils.drawSpriteTable(g, this.rowLayouts[0]);
                                GameUtils.drawSpriteTable(g, this.rowLayouts[2]);
                                break;
                            }
                            default: {
                                break;
                            }
                        }

                        // The popup cursor indexes itemActionPositions, so cursor must be 0 or 1
                        // here; the select handler sets it to 0 when the popup opens.
                        drawCursor(g, this.itemActionPositions);
                        g.setClip(0, 0, 240, 320);

                        break;
                    }
                    case 2: {
                        // Indexed by forgeAttributes entries. The order follows the stat numbers
                        // this class passes to getStat, from the value summed into outerSkill at 0
                        // through 10.
                        String[] statNames = {"外功", "身法", "内功", "内力", "伤害", "防御", "血气", "真气", "命中", "会心", "躲闪"};

                        GameUtils.drawPanel(g, 32, 50, 176, 17, GameUtils.colorFrame, (byte) 1);
                        GameUtils.drawPanel(g, 32, 67, 176, 174, GameUtils.colorPanelFill, (byte) 2);
                        GameUtils.drawPanel(g, 32, 241, 176, 17, GameUtils.colorFrame, (byte) 1);

                        GameUtils.drawPanel(g, 34, 112, 172, 127, GameUtils.colorCaption, (byte) 3);

                        GameUtils.drawSpriteTable(g, this.itemDetailLayout);

                        // forgeAttributes is read as triples: a statNames index, then two numbers
                        // drawn either side of icon cell 12. Each triple fills its own column, 80
                        // px to the right of the previous one.
                        if (super.app.player.getItem(this.selectedIndex).itemKind == 0 || super.app.player.getItem(this.selectedIndex).itemKind == 1 || super.app.player.getItem(this.selectedIndex).itemKind == 2) {
                            if (super.app.player.getItem(this.selectedIndex).forgeAttributes != null) {
                                for (int index = 0; index < super.app.player.getItem(this.selectedIndex).forgeAttributes.length; index += 3) {
                                    g.setColor(16777215);
                                    g.drawString(statNames[super.app.player.getItem(this.selectedIndex).forgeAttributes[index]], 57 + (index / 3) * 80, 136, 17);
                                    GameUtils.drawNumber(g, this.digitImages[2], super.app.player.getItem(this.selectedIndex).forgeAttributes[index + 1], 92 + (index / 3) * 80, 145, this.digitImages[2].getWidth() / 10, this.digitImages[2].getHeight(), 24);
                                    drawIconFrame(g, (byte) 12, 89 + (index / 3) * 83, 141);
                                    GameUtils.drawNumber(g, this.digitImages[2], super.app.player.getItem(this.selectedIndex).forgeAttributes[index + 2], 102 + (index / 3) * 80, 145, this.digitImages[2].getWidth() / 10, this.digitImages[2].getHeight(), 20);
                                }
                            }
                            // One icon per seal slot, 15 px apart: cell 7 for a zero entry and
                            // cell 6 otherwise.
                            if (super.app.player.getItem(this.selectedIndex).sealSlots != null) {
                                for (int index = 0; index < super.app.player.getItem(this.selectedIndex).sealSlots.length; index++) {
                                    if (super.app.player.getItem(this.selectedIndex).sealSlots[index] == 0) {
                                        drawIconFrame(g, (byte) 7, 77 + index * 15, 160);
                                    } else {
                                        drawIconFrame(g, (byte) 6, 77 + index * 15, 160);
                                    }
                                }
                            }
                        }
                        // Same colour rule as the list: primaryValues[0] from 0 to 3 picks a
                        // colour, and other values keep the current one.
                        switch (super.app.player.getItem(this.selectedIndex).primaryValues[0]) {
                            case 0: {
                                g.setColor(16777215);
                                break;
                            }
                            case 1: {
                                g.setColor(13434624);
                                break;
                            }
                            case 2: {
                                g.setColor(58367);
                                break;
                            }
                            case 3: {
                                g.setColor(14452735);
                                break;
                            }
                            default: {
                                break;
                            }
                        }

                        g.drawString(super.app.player.getItem(this.selectedIndex).name, 121, 81, 17);

                        // Two columns of four icon cells, one beside each comparison row below.
                        for (int index = 0; index < 4; index++) {
                            drawIconFrame(g, (byte) 13, 87, 178 + index * 14);
                        }
                        for (int index = 0; index < 4; index++) {
                            drawIconFrame(g, (byte) 13, 166, 178 + index * 14);
                        }

                        // each row shows the current value, then the value after swapping in this item
                        short itemHp = super.app.player.getItem(this.selectedIndex).primaryValues[9];
                        // With the slot empty, the equipped contribution counts as 0. In every row
                        // primaryValues[3 + k] is set against stat k, for example [9] against stat
                        // 6. The kind 4 branch in onFrame uses the same offset when it writes
                        // stats.
                        short equippedHp = super.app.player.equipped[super.app.player.getItem(this.selectedIndex).itemKind] == -1 ? 0 : super.app.player.getItem(super.app.player.equipped[super.app.player.getItem(this.selectedIndex).itemKind]).primaryValues[9];
                        int maxHp = super.app.player.getStat(6, 0) + super.app.player.getStat(6, 1);

                        GameUtils.drawNumber(g, this.digitImages[3], maxHp, 70, 182, this.digitImages[3].getWidth() / 10, this.digitImages[3].getHeight(), 20);
                        // Worked case: total 120, item 15, equipped 10. The preview shows 125,
                        // drawn with digitImages[4] because compareValues(15, 10) returns 4. Equal
                        // values keep strip 3, the one used for the current column.
                        GameUtils.drawNumber(g, this.digitImages[compareValues(itemHp, equippedHp)], maxHp + (itemHp - equippedHp), 99, 182, this.digitImages[3].getWidth() / 10, this.digitImages[3].getHeight(), 20);

                        short itemMp = super.app.player.getItem(this.selectedIndex).primaryValues[10];
                        short equippedMp = super.app.player.equipped[super.app.player.getItem(this.selectedIndex).itemKind] == -1 ? 0 : super.app.player.getItem(super.app.player.equipped[super.app.player.getItem(this.selectedIndex).itemKind]).primaryValues[10];
                        int maxMp = super.app.player.getStat(7, 0) + super.app.player.getStat(7, 1);
                        GameUtils.drawNumber(g, this.digitImages[3], maxMp, 70, 196, this.digitImages[3].getWidth() / 10, this.digitImages[3].getHeight(), 20);
                        GameUtils.drawNumber(g, this.digitImages[compareValues(itemMp, equippedMp)], maxMp + (itemMp - equippedMp), 99, 196, this.digitImages[3].getWidth() / 10, this.digitImages[3].getHeight(), 20);

                        short itemOuterSkill = super.app.player.getItem(this.selectedIndex).primaryValues[3];
                        short equippedOuterSkill = super.app.player.equipped[super.app.player.getItem(this.selectedIndex).itemKind] == -1 ? 0 : super.app.player.getItem(super.app.player.equipped[super.app.player.getItem(this.selectedIndex).itemKind]).primaryValues[3];
                        int outerSkill = super.app.player.getStat(0, 0) + super.app.player.getStat(0, 1);
                        GameUtils.drawNumber(g, this.digitImages[3], outerSkill, 70, 210, this.digitImages[3].getWidth() / 10, this.digitImages[3].getHeight(), 20);
                        GameUtils.drawNumber(g, this.digitImages[compareValues(itemOuterSkill, equippedOuterSkill)], outerSkill + (itemOuterSkill - equippedOuterSkill), 99, 210, this.digitImages[3].getWidth() / 10, this.digitImages[3].getHeight(), 20);

                        short itemInnerForce = super.app.player.getItem(this.selectedIndex).primaryValues[6];
                        short equippedInnerForce = super.app.player.equipped[super.app.player.getItem(this.selectedIndex).itemKind] == -1 ? 0 : super.app.player.getItem(super.app.player.equipped[super.app.player.getItem(this.selectedIndex).itemKind]).primaryValues[6];
                        int innerForce = super.app.player.getStat(3, 0) + super.app.player.getStat(3, 1);
                        GameUtils.drawNumber(g, this.digitImages[3], innerForce, 70, 224, this.digitImages[3].getWidth() / 10, this.digitImages[3].getHeight(), 20);
                        GameUtils.drawNumber(g, this.digitImages[compareValues(itemInnerForce, equippedInnerForce)], innerForce + (itemInnerForce - equippedInnerForce), 99, 224, this.digitImages[3].getWidth() / 10, this.digitImages[3].getHeight(), 20);

                        short itemInnerSkill = super.app.player.getItem(this.selectedIndex).primaryValues[5];
                        short equippedInnerSkill = super.app.player.equipped[super.app.player.getItem(this.selectedIndex).itemKind] == -1 ? 0 : super.app.player.getItem(super.app.player.equipped[super.app.player.getItem(this.selectedIndex).itemKind]).primaryValues[5];
                        int innerSkill = super.app.player.getStat(2, 0) + super.app.player.getStat(2, 1);
                        GameUtils.drawNumber(g, this.digitImages[3], innerSkill, 149, 182, this.digitImages[3].getWidth() / 10, this.digitImages[3].getHeight(), 20);
                        GameUtils.drawNumber(g, this.digitImages[compareValues(itemInnerSkill, equippedInnerSkill)], innerSkill + (itemInnerSkill - equippedInnerSkill), 179, 182, this.digitImages[3].getWidth() / 10, this.digitImages[3].getHeight(), 20);

                        short itemAgility = super.app.player.getItem(this.selectedIndex).primaryValues[4];
                        short equippedAgility = super.app.player.equipped[super.app.player.getItem(this.selectedIndex).itemKind] == -1 ? 0 : super.app.player.getItem(super.app.player.equipped[super.app.player.getItem(this.selectedIndex).itemKind]).primaryValues[4];
                        int agility = super.app.player.getStat(1, 0) + super.app.player.getStat(1, 1);
                        GameUtils.drawNumber(g, this.digitImages[3], agility, 149, 196, this.digitImages[3].getWidth() / 10, this.digitImages[3].getHeight(), 20);
                        GameUtils.drawNumber(g, this.digitImages[compareValues(itemAgility, equippedAgility)], agility + (itemAgility - equippedAgility), 179, 196, this.digitImages[3].getWidth() / 10, this.digitImages[3].getHeight(), 20);

                        short itemDamage = super.app.player.getItem(this.selectedIndex).primaryValues[7];
                        short equippedDamage = super.app.player.equipped[super.app.player.getItem(this.selectedIndex).itemKind] == -1 ? 0 : super.app.player.getItem(super.app.player.equipped[super.app.player.getItem(this.selectedIndex).itemKind]).primaryValues[7];
                        // The current column again includes a quarter of outer skill; the preview
                        // adds only the primaryValues[7] difference to it.
                        int damage = super.app.player.getStat(4, 0) + super.app.player.getStat(4, 1) + ((super.app.player.getStat(0, 0) + super.app.player.getStat(0, 1)) >> 2);
                        GameUtils.drawNumber(g, this.digitImages[3], damage, 149, 210, this.digitImages[3].getWidth() / 10, this.digitImages[3].getHeight(), 20);
                        GameUtils.drawNumber(g, this.digitImages[compareValues(itemDamage, equippedDamage)], damage + (itemDamage - equippedDamage), 179, 210, this.digitImages[3].getWidth() / 10, this.digitImages[3].getHeight(), 20);
                        short itemDefence = super.app.player.getItem(this.selectedIndex).primaryValues[8];
                        short equippedDefence = super.app.player.equipped[super.app.player.getItem(this.selectedIndex).itemKind] == -1 ? 0 : super.app.player.getItem(super.app.player.equipped[super.app.player.getItem(this.selectedIndex).itemKind]).primaryValues[8];
                        int defence = super.app.player.getStat(5, 0) + super.app.player.getStat(5, 1);
                        GameUtils.drawNumber(g, this.digitImages[3], defence, 149, 224, this.digitImages[3].getWidth() / 10, this.digitImages[3].getHeight(), 20);
                        GameUtils.drawNumber(g, this.digitImages[compareValues(itemDefence, equippedDefence)], defence + (itemDefence - equippedDefence), 179, 224, this.digitImages[3].getWidth() / 10, this.digitImages[3].getHeight(), 20);
                        break;
                    }
                }

                break;
            case 3: {
                GameUtils.drawPanel(g, 32, 50, 176, 17, GameUtils.colorFrame, (byte) 1);
                GameUtils.drawPanel(g, 32, 67, 176, 174, GameUtils.colorPanelFill, (byte) 2);
                GameUtils.drawPanel(g, 32, 241, 176, 17, GameUtils.colorFrame, (byte) 1);
                GameUtils.drawPanel(g, 34, 204, 172, 35, GameUtils.colorCaption, (byte) 3);

                GameUtils.drawSpriteTable(g, this.skillLayout);

                // Skill ids are listed until the first 0, 21 px per row, so ids after a zero are
                // never shown. onFrame counts rows with the same rule.
                for (int index = 0; index < super.app.player.forms[super.app.player.currentForm].skillIds.length; index++) {
                    if (super.app.player.forms[super.app.player.currentForm].skillIds[index] != 0) {
                        Combat skill = DataCache.getSkill(super.app.player.forms[super.app.player.currentForm].skillIds[index]);

                        g.setColor(GameUtils.Color_BackWhite);
                        g.drawString(skill.name, 72, 80 + index * 21, 20);

                        g.drawImage(skill.icon, 57, 82 + index * 21, 20);
                    } else {
                        break;
                    }
                }

                Combat skill;
                // A null skill at the cursor ends render here. This also skips the cursor,
                // description, hotkey digits and the message box drawn at the end of render.
                if ((skill = DataCache.getSkill(super.app.player.forms[super.app.player.currentForm].skillIds[this.cursor])) == null) {
                    return;
                }

                drawCursor(g, this.itemPositions);

                byte typeColumn = 0;
                // Maps skill kinds 1 to 5 to cells 0 to 4 and kind 10 to cell 5. Any other kind
                // shows cell 0, the same as kind 1.
                switch (skill.kind) {
                    case 1:
                        typeColumn = 0;
                        break;
                    case 2:
                        typeColumn = 1;
                        break;
                    case 3:
                        typeColumn = 2;
                        break;
                    case 4:
                        typeColumn = 3;
                        break;
                    case 5:
                        typeColumn = 4;
                        break;
                    case 10:
                        typeColumn = 5;
                        break;
                    default:
                        break;
                }

                // Clips to one sixth of the strip and shifts the image left by the cell index
                // times that width.
                g.setClip(152, 85, this.skillTypeImage.getWidth() / 6, this.skillTypeImage.getHeight());
                g.drawImage(this.skillTypeImage, 152 - typeColumn * this.skillTypeImage.getWidth() / 6, 85, 20);
                g.setColor(GameUtils.Color_BackWhite);
                g.setClip(37, 204, 166, 35);

                // Unlike the item page, there is no pause: the offset falls 1 px per frame and
                // resets to 0 after passing the overflow plus 20. Up and down here reset it to 0.
                // Entering from the main list keeps whatever value was left, for example 20 after
                // load, so the text starts 20 px right of its rest position.
                if (skill.description.length() * 18 > 176) {
                    g.drawString(skill.description, 37 + this.scrollOffset, 211, 20);
                    this.scrollOffset--;
                    if (-this.scrollOffset > skill.description.length() * 18 - 176 + 20) {
                        this.scrollOffset = 0;
                    }
                } else {
                    g.drawString(skill.description, 37, 211, 20);
                }

                // hotkey digits 1, 3, 7 and 9
                byte[] hotkeyDigits = {0x01, 0x03, 0x07, 0x09};
                // skillHotkeys holds, for each slot, a skill row or -1. The slot's digit is drawn
                // beside that row, so row 2 bound to slot 1 shows 3 at y 122.
                for (int index = 0; index < super.app.player.skillHotkeys[super.app.player.currentForm].length; index++) {
                    if (super.app.player.skillHotkeys[super.app.player.currentForm][index] != -1) {
                        short skillRow = super.app.player.skillHotkeys[super.app.player.currentForm][index];
                        GameUtils.drawNumber(g, this.digitImages[2], hotkeyDigits[index], 55, 80 + skillRow * 21, this.digitImages[2].getWidth() / 10,
                                this.digitImages[2].getHeight(), 20);
                    }
                }

                g.drawImage(this.badgeImage, 152, 138, 20);
                break;
            }
            case 4:

                GameUtils.drawPanel(g, 32, 50, 176, 17, GameUtils.colorFrame, (byte) 1);
                GameUtils.drawPanel(g, 32, 67, 176, 174, GameUtils.colorPanelFill, (byte) 2);
                GameUtils.drawPanel(g, 32, 241, 176, 17, GameUtils.colorFrame, (byte) 1);

                GameUtils.drawSpriteTable(g, this.questLayout);
                g.setColor(GameUtils.Color_BackWhite);

                // The title and body come from the static fields; the body was laid out by the
                // text renderer when the page opened.
                if (GameMenuScreen.questTitle != null) {
                    g.drawString(GameMenuScreen.questTitle, 120, 71, 17);
                }
                // The renderer keeps any earlier text, so with no new quest text the last text set
                // is painted again.
                if (!super.app.textRenderer.isEmpty()) {
                    super.app.textRenderer.paint(g);
                }

                break;
            case 6:
                switch (this.subState) {
                    case 0:
                        GameUtils.drawPanel(g, 32, 50, 176, 17, GameUtils.colorFrame, (byte) 1);
                        GameUtils.drawPanel(g, 32, 67, 176, 174, GameUtils.colorPanelFill, (byte) 2);
                        GameUtils.drawPanel(g, 32, 241, 176, 17, GameUtils.colorFrame, (byte) 1);
                        GameUtils.drawPanel(g, 64, 98, 112, 17, GameUtils.colorFrame, (byte) 1);
                        GameUtils.drawPanel(g, 64, 118, 112, 17, GameUtils.colorFrame, (byte) 1);
                        GameUtils.drawPanel(g, 64, 138, 112, 17, GameUtils.colorFrame, (byte) 1);
                        GameUtils.drawPanel(g, 64, 158, 112, 17, GameUtils.colorFrame, (byte) 1);
                        GameUtils.drawPanel(g, 64, 178, 112, 17, GameUtils.colorFrame, (byte) 1);
                        GameUtils.drawPanel(g, 64, 198, 112, 17, GameUtils.colorFrame, (byte) 1);

                        GameUtils.drawSpriteTable(g, this.systemLayout);
                        drawCursor(g, this.systemPositions);

                        break;
                    case 2:

                        GameUtils.drawPanel(g, 32, 50, 176, 17, GameUtils.colorFrame, (byte) 1);
                        GameUtils.drawPanel(g, 32, 67, 176, 174, GameUtils.colorPanelFill, (byte) 2);
                        GameUtils.drawPanel(g, 32, 241, 176, 17, GameUtils.colorFrame, (byte) 1);
                        GameUtils.drawPanel(g, 34, 85, 172, 43, GameUtils.colorCaption, (byte) 3);
                        GameUtils.drawPanel(g, 34, 132, 172, 43, GameUtils.colorCaption, (byte) 3);
                        GameUtils.drawPanel(g, 34, 180, 172, 43, GameUtils.colorCaption, (byte) 3);

                        GameUtils.drawSpriteTable(g, this.slotSaveLayout);

                        // The three labels sit centred under the slot panels at y 96, 143 and 191
                        // and come from saveDates, as filled by saveDate or loadDates.
                        g.setColor(16777215);
                        g.drawString(this.saveDates[0], 120, 96, 17);
                        g.drawString(this.saveDates[1], 120, 143, 17);
                        g.drawString(this.saveDates[2], 120, 191, 17);

                        drawCursor(g, this.saveSlotPositions);
                        break;
                    case 3:
                        GameUtils.drawPanel(g, 32, 50, 176, 17, GameUtils.colorFrame, (byte) 1);
                        GameUtils.drawPanel(g, 32, 67, 176, 174, GameUtils.colorPanelFill, (byte) 2);
                        GameUtils.drawPanel(g, 32, 241, 176, 17, GameUtils.colorFrame, (byte) 1);
                        GameUtils.drawPanel(g, 34, 85, 172, 43, GameUtils.colorCaption, (byte) 3);
                        GameUtils.drawPanel(g, 34, 132, 172, 43, GameUtils.colorCaption, (byte) 3);
                        GameUtils.drawPanel(g, 34, 180, 172, 43, GameUtils.colorCaption, (byte) 3);

                        GameUtils.drawSpriteTable(g, this.slotLoadLayout);

                        g.setColor(16777215);
                        g.drawString(this.saveDates[0], 120, 96, 17);
                        g.drawString(this.saveDates[1], 120, 143, 17);
                        g.drawString(this.saveDates[2], 120, 191, 17);

                        drawCursor(g, this.saveSlotPositions);

                        break;
                    case 4:

                        GameUtils.drawPanel(g, 32, 50, 176, 17, GameUtils.colorFrame, (byte) 1);
                        GameUtils.drawPanel(g, 32, 67, 176, 174, GameUtils.colorPanelFill, (byte) 2);
                        GameUtils.drawPanel(g, 32, 241, 176, 17, GameUtils.colorFrame, (byte) 1);
                        // Caption panel under the two choices; the cursor starts on the current
                        // mute state, as set when the page opens.
                        GameUtils.drawPanel(g, 34, 184, 172, 54, GameUtils.colorCaption, (byte) 3);

                        GameUtils.drawSpriteTable(g, this.soundLayout);
                        drawCursor(g, this.soundPositions);

                        break;
                }
                break;
            case 7:

                GameUtils.drawPanel(g, 32, 50, 176, 17, GameUtils.colorFrame, (byte) 1);
                GameUtils.drawPanel(g, 32, 67, 176, 174, GameUtils.colorPanelFill, (byte) 2);
                GameUtils.drawPanel(g, 32, 241, 176, 17, GameUtils.colorFrame, (byte) 1);

                GameUtils.drawSpriteTable(g, this.chapterLayout);
                drawCursor(g, this.chapterPositions);

                // Draws one label per chapterPositions entry, the numbers 1 to 5 with a fixed
                // suffix, centred at x 120 and 21 px apart.
                for (int i = 0; i < this.chapterPositions.length; i++) {
                    g.drawString("" + (i + 1) + "分", 120, 80 + i * 21, 17);
                }

                break;
        }

        if (this.showMessage) {
            final String text = this.messageText;

            // The width estimate is 18 px per character plus a 10 px margin, centred on x 120. A
            // 4-character message gives an 82 px panel starting at x 79.
            GameUtils.drawPanel(g, 120 - (text.length() * 18 / 2) - 5, 140, (text.length() * 18) + 10, 28, GameUtils.colorPanelFill, (byte) 2);

            g.setColor(16777215);

            g.drawString(text, 120, 145, 17);
        }
    }

    // blinking selection marker; the frame flips every third call
    private void drawCursor(final Graphics g, final short[][] positions) {

        // Positions are offsets from (32, 50), and cursor must be a valid row of positions. The
        // clip keeps half the image width; drawing the image shifted left by animFrame halves
        // shows either the left or the right frame.
        this.animTick++;
        g.setClip(32 + positions[this.cursor][0], 50 + positions[this.cursor][1], this.cursorImage.getWidth() / 2, this.cursorImage.getHeight());
        g.drawImage(this.cursorImage, 32 + positions[this.cursor][0] - animFrame * (this.cursorImage.getWidth() / 2), 50 + positions[this.cursor][1], 20);
        if (this.animTick % 3 == 0) {
            this.animTick = 0;
            if (this.animFrame == 1) {
                this.animFrame = 0;
            } else {
                this.animFrame = 1;
            }
        }

        // Restores the full 240 by 320 clip, as every drawing helper here does, so later drawing
        // is not cut off.
        g.setClip(0, 0, 240, 320);
    }

    /**
     * Shows cell iconIndex of the fifteen-cell strip at (x, y). With 10 px cells, index 4 draws
     * the strip at x - 40 so that cell sits inside the clip. Width and height pass through byte
     * casts.
     */
    private void drawIconFrame(final Graphics g, final byte iconIndex, final int x, final int y) {
        final byte w = (byte) (iconStrip.getWidth() / 15);
        g.setClip(x, y, w, (byte) iconStrip.getHeight());
        g.drawImage(iconStrip, x - iconIndex * w, y, 20);
        g.setClip(0, 0, 240, 320);
    }

    /**
     * Draws the image's first 33 px, then a 5 px window at x 181, 186 or 191 for the first, middle
     * or last page. The image is drawn 33 px left of that window, so the window shows image
     * columns 33 to 37 as the marker. The last page here is GameUtils.difficulty - 1, the same
     * bound the next-page key uses.
     */
    private void drawPageArrows(final Graphics g) {
        g.setClip(172, 66, 33, 12);
        g.drawImage(arrowImage, 172, 66, 20);
        byte arrowOffset;
        if (this.pageIndex == 0) { arrowOffset = 0; } else if (this.pageIndex == GameUtils.difficulty - 1) { arrowOffset = 10; } else { arrowOffset = 5; }
        g.setClip(181 + arrowOffset, 66, 5, 12);
        g.drawImage(arrowImage, 148 + arrowOffset, 66, 20);
        g.setClip(0, 0, 240, 320);
    }

    /**
     * Draws up to GameUtils.baseSpeed rows of the current page and returns at the first index past
     * the item count, so a short last page stops early. Each row shows a colour taken from
     * primaryValues[0], a marker when any slot holds that index, an icon, the name, and
     * primaryValues[1] anchored right at x 202.
     */
    private void drawItemList(final Graphics g) {
        for (int j = 0; j < GameUtils.baseSpeed; j++) {
            if (j + this.pageIndex * GameUtils.baseSpeed >= super.app.player.getItemCount()) {
                return;
            }

            Record record = super.app.player.getItem(j + this.pageIndex * GameUtils.baseSpeed);

            switch (record.primaryValues[0]) {
                case 0: {
                    g.setColor(16777215);
                    break;
                }
                case 1: {
                    g.setColor(13434624);
                    break;
                }
                case 2: {
                    g.setColor(58367);
                    break;
                }
                case 3: {
                    g.setColor(14452735);
                    break;
                }
                default: {
                    break;
                }
            }

            // Checks every equipped slot against this absolute index; a match draws icon cell 14
            // at x 152.
            for (int i = 0; i < super.app.player.equipped.length; i++) {
                if (j + this.pageIndex * GameUtils.baseSpeed == super.app.player.equipped[i]) {
                    drawIconFrame(g, (byte) 14, 152, 82 + j * 21);
                }
            }

            // Item icons are 14 px cells. primaryValues[2] = 3 draws the sheet at 57 - 42, so its
            // fourth cell falls inside the clip.
            g.setClip(57, 82 + j * 21, 14, 14);
            g.drawImage(itemIcons, 57 - record.primaryValues[2] * 14, 82 + j * 21, 20);

            g.setClip(0, 0, 240, 320);
            g.drawString(record.name, 72, 80 + j * 21, 20);
            GameUtils.drawNumber(g, this.digitImages[2], record.primaryValues[1],
                    202, 85 + j * 21, this.digitImages[2].getWidth() / 10, this.digitImages[2].getHeight(), 24);
        }

        g.setClip(0, 0, 240, 320);
    }

    /**
     * Applies the flags gathered by onKeyPressed to the current page. The branches are mostly
     * if/else chains, so usually one action happens per frame. It then clears the flags and
     * advances the message timer. Several branches return early, and on those frames neither step
     * runs.
     */
    public final void onFrame() {

        switch (this.screen) {

            case 0:
                // Up and down wrap around the five entries: up from 0 goes to 4, and down from 4
                // goes to 0.
                if (this.upPressed) {
                    this.cursor--;
                    if (this.cursor < 0) {
                        this.cursor = (byte) (this.menuPositions.length - 1);
                    }
                } else if (this.downPressed) {
                    this.cursor++;
                    if (this.cursor > this.menuPositions.length - 1) {
                        this.cursor = 0;
                    }
                } else if (this.selectPressed) {
                    // Entry 0 opens the stats page, 1 the item list at page 0, 2 the skill page, 3
                    // the quest page and 4 the system list. Entries 1, 2 and 4 reset cursor
                    // because their position tables differ from this one.
                    switch (this.cursor) {
                        case 0:
                            this.screen = 1;
                            break;

                        case 1:
                            this.screen = 2;
                            this.cursor = 0;
                            this.pageIndex = 0;
                            this.itemPageState = 0;
                            break;
                        case 2:
                            this.screen = 3;
                            this.cursor = 0;
                            break;
                        case 3:
                            // Lays out the quest text in a 165 by 140 box at (37, 95) only when
                            // the text is present.
                            if (GameMenuScreen.questText != null && !"".equals(GameMenuScreen.questText)) {
                                super.app.textRenderer.setText(GameMenuScreen.questText, 37, 95, 165, 140, GameUtils.colorHighlight, 20);
                            }
                            this.screen = 4;
                            break;
                        case 4:
                            this.screen = 6;
                            this.cursor = 0;
                            break;
                    }
                } else if (this.backPressed) {
                    // Back queues a stage command with arguments 3 and 0 on the world. The skill
                    // page and system sub-state 1 queue the same command.
                    super.app.world.queueCommands(new String[] { "stage", "3", "0" }, false);
                }
                break;
            case 1:
                if (this.backPressed) {
                    this.screen = 0;
                }
                break;

            case 2:
                switch (this.itemPageState) {

                    case 0:
                        if (this.upPressed) {
                            this.cursor--;
                            this.scrollOffset = 20;
                            // Wrapping above the top row goes to the bottom row on a full page, or
                            // to the last filled row on the last page. With 13 items, page size 6
                            // and pageIndex 2, that row is 13 - 12 - 1 = 0. Any up or down move
                            // resets scrollOffset to 20, so the new description starts with its
                            // pause.
                            if (this.cursor < 0 && this.pageIndex != this.pageCount - 1) {
                                this.cursor = (byte) (this.itemPositions.length - 1);
                            }
                            if (this.cursor < 0 && this.pageIndex == this.pageCount - 1) {
                                this.cursor = (byte) (super.app.player.getItemCount() - this.pageIndex * GameUtils.baseSpeed - 1);
                            }
                        } else if (this.downPressed) {
                            this.cursor++;
                            this.scrollOffset = 20;
                            // Down wraps to row 0 after the bottom row, and also after the last
                            // item on a short page.
                            if (this.cursor > this.itemPositions.length - 1) {
                                this.cursor = 0;
                            } else if (this.cursor + this.pageIndex * GameUtils.baseSpeed >= super.app.player.getItemCount()) { // 不允许选择空白

                                this.cursor = 0;
                            }

                        } else if (this.prevPagePressed) {
                            // Paging back keeps the row. Every page before the last is full, so
                            // the row stays valid.
                            if (this.pageIndex <= 0) return;
                            this.pageIndex--;
                            this.scrollOffset = 20;
                        } else if (this.nextPagePressed) {
                            if (this.pageIndex >= GameUtils.difficulty - 1) return;
                            this.pageIndex++;
                            this.scrollOffset = 20;
                            // Row 4 on page 1 moving to a last page 2 with 13 items: 4 + 12 > 12,
                            // so the row becomes 13 - 12 - 1 = 0.
                            if (this.cursor + this.pageIndex * GameUtils.baseSpeed > super.app.player.getItemCount() - 1 && this.pageIndex == this.pageCount - 1) {
                                this.cursor = (byte) (super.app.player.getItemCount() - this.pageIndex * GameUtils.baseSpeed - 1);
                            }
                        } else if (this.selectPressed) {
                            // Opens the action popup for the absolute index under the cursor. The
                            // row is parked in savedCursor because the popup reuses cursor for its
                            // two entries.
                            if (this.pageIndex >= this.pageCount) return;
                            this.selectedIndex = this.cursor + this.pageIndex * GameUtils.baseSpeed;
                            this.itemPageState = 1;
                            this.savedCursor = this.cursor;
                            this.cursor = 0;
                        } else if (this.backPressed) {
                            this.screen = 0;
                            this.cursor = 0;
                        } else if (this.infoPressed) {
                            // Only kinds 0 to 2 have a detail view. Other kinds show a message
                            // instead and stay on the list.
                            if (super.app.player.getItem(this.cursor + this.pageIndex * GameUtils.baseSpeed).itemKind != 0 && super.app.player.getItem(this.cursor + this.pageIndex * GameUtils.baseSpeed).itemKind != 1 && super.app.player.getItem(this.cursor + this.pageIndex * GameUtils.baseSpeed).itemKind != 2) {
                                this.messageText = "无法查看";
                                this.showMessage = true;
                                return;
                            }
                            this.itemPageState = 2;
                            this.selectedIndex = this.cursor + this.pageIndex * GameUtils.baseSpeed;
                        }
                        break;

                    case 1:
                        if (this.upPressed) {
                            this.cursor--;
                            if (this.cursor < 0) {
                                this.cursor = (byte) (this.itemActionPositions.length - 1);
                            }
                        } else if (this.downPressed) {
                            this.cursor++;
                            if (this.cursor > this.itemActionPositions.length - 1) {
                                this.cursor = 0;
                            }
                        } else if (this.selectPressed) {

                            switch (this.cursor) {
                                case 0:

                                    // Kinds 0 to 2 are equipment for slot equipped[itemKind].
                                    // Kinds 3 and 5 are refused with a message. Kind 4 writes its
                                    // values into stats and is consumed. Kind 6 works only in the
                                    // maze.
                                    switch (super.app.player.getItem(this.selectedIndex).itemKind) {
                                        case 0:
                                        case 1:
                                        case 2: {
                                            // An item whose primaryValues[14] exceeds the level
                                            // value is refused with a message. The early return
                                            // keeps the popup open.
                                            if (super.app.player.getStat(12, 0) < super.app.player.getItem(this.selectedIndex).primaryValues[14]) {
                                                this.messageText = "等级不足";
                                                this.showMessage = true;
                                                return;
                                            }
                                            if (super.app.player.equipped[super.app.player.getItem(this.selectedIndex).itemKind] != -1) {
                                                // Choosing the item already in its slot removes it;
                                                // otherwise the current occupant is removed before
                                                // the new item goes in. Both paths then cap the
                                                // current values (field 2) of stats 6 and 7 at their
                                                // totals of fields 0 and 1. For example, a current
                                                // value of 130 against a total of 100 becomes 100.
                                                if (super.app.player.equipped[super.app.player.getItem(this.selectedIndex).itemKind] == this.selectedIndex) {
                                                    super.app.player.equipItem(super.app.player.equipped[super.app.player.getItem(this.selectedIndex).itemKind], false);
                                                    if (super.app.player.getStat(6, 2) > super.app.player.getStat(6, 0) + super.app.player.getStat(6, 1)) {
                                                        super.app.player.setStat(6, 2, super.app.player.getStat(6, 0) + super.app.player.getStat(6, 1), true);
                                                    }
                                                    if (super.app.player.getStat(7, 2) > super.app.player.getStat(7, 0) + super.app.player.getStat(7, 1)) {
                                                        super.app.player.setStat(7, 2, super.app.player.getStat(7, 0) + super.app.player.getStat(7, 1), true);
                                                    }
                                                } else {

                                                    super.app.player.equipItem(super.app.player.equipped[super.app.player.getItem(this.selectedIndex).itemKind], false);

                                                    super.app.player.equipItem(this.selectedIndex, true);

                                                    if (super.app.player.getStat(6, 2) > super.app.player.getStat(6, 0) + super.app.player.getStat(6, 1)) {
                                                        super.app.player.setStat(6, 2, super.app.player.getStat(6, 0) + super.app.player.getStat(6, 1), true);
                                                    }
                                                    if (super.app.player.getStat(7, 2) > super.app.player.getStat(7, 0) + super.app.player.getStat(7, 1)) {
                                                        super.app.player.setStat(7, 2, super.app.player.getStat(7, 0) + super.app.player.getStat(7, 1), true);
                                                    }
                                                }
                                            } else {
                                                // An empty slot simply takes the item; no cap is
                                                // applied on this path.
                                                super.app.player.equipItem(this.selectedIndex, true);
                                            }

                                            break;
                                        }
                                        case 3:
                                        case 5: {
                                            this.messageText = "无法使用";
                                            this.showMessage = true;

                                            break;
                                        }
                                        case 4: {
                                            if (super.app.player.getStat(12, 0) < super.app.player.getItem(this.selectedIndex).primaryValues[14]) {
                                                this.messageText = "等级不足";
                                                this.showMessage = true;
                                                return;
                                            }

                                            // Writes primaryValues[3] to [13] into stats 0 to 10,
                                            // each call passing false. Stats 6 and 7 target field
                                            // 2, the current values, and the rest target field 0.
                                            // The caps that follow keep the current values within
                                            // their totals.
                                            super.app.player.setStat(0, 0, super.app.player.getItem(this.selectedIndex).primaryValues[3], false);
                                            super.app.player.setStat(1, 0, super.app.player.getItem(this.selectedIndex).primaryValues[4], false);
                                            super.app.player.setStat(2, 0, super.app.player.getItem(this.selectedIndex).primaryValues[5], false);
                                            super.app.player.setStat(3, 0, super.app.player.getItem(this.selectedIndex).primaryValues[6], false);
                                            super.app.player.setStat(4, 0, super.app.player.getItem(this.selectedIndex).primaryValues[7], false);
                                            super.app.player.setStat(5, 0, super.app.player.getItem(this.selectedIndex).primaryValues[8], false);
                                            super.app.player.setStat(6, 2, super.app.player.getItem(this.selectedIndex).primaryValues[9], false);
                                            super.app.player.setStat(7, 2, super.app.player.getItem(this.selectedIndex).primaryValues[10], false);
                                            super.app.player.setStat(8, 0, super.app.player.getItem(this.selectedIndex).primaryValues[11], false);
                                            super.app.player.setStat(9, 0, super.app.player.getItem(this.selectedIndex).primaryValues[12], false);
                                            super.app.player.setStat(10, 0, super.app.player.getItem(this.selectedIndex).primaryValues[13], false);

                                            if (super.app.player.getStat(6, 2) > super.app.player.getStat(6, 0) + super.app.player.getStat(6, 1)) {
                                                super.app.player.setStat(6, 2, super.app.player.getStat(6, 0) + super.app.player.getStat(6, 1), true);
                                            }
                                            if (super.app.player.getStat(7, 2) > super.app.player.getStat(7, 0) + super.app.player.getStat(7, 1)) {
                                                super.app.player.setStat(7, 2, super.app.player.getStat(7, 0) + super.app.player.getStat(7, 1), true);
                                            }

                                            // One unit is consumed only after the effects have
                                            // been applied.
                                            super.app.player.changeItemCount(this.selectedIndex, -1, false);

                                            // Inside the maze, using the item ends the turn, plays
                                            // effect template 1 at the player's pixel position
                                            // (grid cell times GameUtils.mapTileSize) and switches
                                            // to scene 3.
                                            if (MazeScene.inMaze) {
                                                MazeScene.endTurn(true);
                                                super.app.mazeScene.addEffectAnimation(super.app.player.gridX * GameUtils.mapTileSize, super.app.player.gridY * GameUtils.mapTileSize, MazeScene.effectTemplates[1]);
                                                super.app.world.switchScene(3);
                                            }
                                            break;
                                        }
                                        case 6: {

                                            // Outside the maze this shows a message and breaks
                                            // out, so the item is kept. Inside, it switches to
                                            // scene 3, queues a scene command built from the four
                                            // StorySceneX.returnPoint values, then a recover
                                            // command, and consumes one unit.
                                            if (!MazeScene.inMaze) {
                                                this.messageText = "当前不可用";
                                                this.showMessage = true;
                                                break;
                                            }
                                            super.app.world.switchScene(3);
                                            super.app.world.queueCommands(new String[] { "scene", "0", StorySceneX.returnPoint[0] + "", StorySceneX.returnPoint[1] + "", StorySceneX.returnPoint[2] + "", StorySceneX.returnPoint[3] + "" }, false);
                                            super.app.world.queueCommands(new String[] { "recover" }, false);
                                            super.app.player.changeItemCount(this.selectedIndex, -1, false);

                                            break;
                                        }
                                    }

                                    // When selectedIndex now equals the item count, it points past
                                    // the end of the list, so the row moves to the page's new last
                                    // row, clamped at 0. Example: with 7 items and page size 6,
                                    // using up index 6 leaves 6 items, and 6 - 6 - 1 = -1 is
                                    // clamped to 0. Otherwise the parked row is restored.
                                    if (this.selectedIndex == super.app.player.getItemCount()) {
                                        this.cursor = (short) (super.app.player.getItemCount() - this.pageIndex * GameUtils.baseSpeed - 1); this.cursor = this.cursor < 0 ? 0 : this.cursor;
                                    } else {
                                        this.cursor = this.savedCursor;
                                    }

                                    // Recomputed because the item count may have dropped.
                                    // Returning to sub-state 0 closes the popup, including after a
                                    // refused kind 3, 5 or 6.
                                    this.pageCount = (byte) (super.app.player.getItemCount() % GameUtils.baseSpeed == 0 ? super.app.player.getItemCount() / GameUtils.baseSpeed : super.app.player.getItemCount() / GameUtils.baseSpeed + 1); this.itemPageState = 0;
                                    break;
                                case 1:

                                    // Discard removes one unit with no checks, then follows the
                                    // same row and page-count rules as using an item.
                                    super.app.player.changeItemCount(this.selectedIndex, -1, false);
                                    if (this.selectedIndex == super.app.player.getItemCount()) {
                                        this.cursor = (short) (super.app.player.getItemCount() - this.pageIndex * GameUtils.baseSpeed - 1); this.cursor = this.cursor < 0 ? 0 : this.cursor;
                                    } else {
                                        this.cursor = this.savedCursor;
                                    }
                                    this.pageCount = (byte) (super.app.player.getItemCount() % GameUtils.baseSpeed == 0 ? super.app.player.getItemCount() / GameUtils.baseSpeed : super.app.player.getItemCount() / GameUtils.baseSpeed + 1); this.itemPageState = 0;
                                    break;
                            }
                        } else if (this.backPressed) {
                            // Backing out restores the row the popup was opened from.
                            this.itemPageState = 0;
                            this.cursor = this.savedCursor;
                        }
                        break;

                    case 2:
                        if (this.backPressed) {
                            this.itemPageState = 0;
                        }
                        break;
                }
                break;

            case 3:
                // count is the number of leading non-zero skill ids, the same rows render lists.
                // Cursor movement wraps within it, and select does nothing when it is 0.
                int count = 0;
                for (int index = 0; index < super.app.player.forms[super.app.player.currentForm].skillIds.length; index++) {
                    if (super.app.player.forms[super.app.player.currentForm].skillIds[index] != 0) {
                        count++;
                    } else {
                        break;
                    }
                }

                // Each of keys 1, 3, 7 and 9 binds the cursor row to hotkey slot 0 to 3. Any slot
                // already holding that row is first set to -1, and the target slot's old row is
                // overwritten. These checks run before, and alongside, the navigation chain below.
                if (this.slot1Pressed) {
                    for (int index = 0; index < super.app.player.skillHotkeys[super.app.player.currentForm].length; index++) {
                        if (super.app.player.skillHotkeys[super.app.player.currentForm][index] == this.cursor) {
                            super.app.player.skillHotkeys[super.app.player.currentForm][index] = -1;
                        }
                    }
                    super.app.player.skillHotkeys[super.app.player.currentForm][0] = this.cursor;
                }
                if (this.slot2Pressed) {
                    for (int index = 0; index < super.app.player.skillHotkeys[super.app.player.currentForm].length; index++) {
                        if (super.app.player.skillHotkeys[super.app.player.currentForm][index] == this.cursor) {
                            super.app.player.skillHotkeys[super.app.player.currentForm][index] = -1;
                        }
                    }
                    super.app.player.skillHotkeys[super.app.player.currentForm][1] = this.cursor;
                }
                if (this.slot3Pressed) {
                    for (int index = 0; index < super.app.player.skillHotkeys[super.app.player.currentForm].length; index++) {
                        if (super.app.player.skillHotkeys[super.app.player.currentForm][index] == this.cursor) {
                            super.app.player.skillHotkeys[super.app.player.currentForm][index] = -1;
                        }
                    }
                    super.app.player.skillHotkeys[super.app.player.currentForm][2] = this.cursor;
                }
                if (this.slot4Pressed) {
                    for (int index = 0; index < super.app.player.skillHotkeys[super.app.player.currentForm].length; index++) {
                        if (super.app.player.skillHotkeys[super.app.player.currentForm][index] == this.cursor) {
                            super.app.player.skillHotkeys[super.app.player.currentForm][index] = -1;
                        }
                    }
                    super.app.player.skillHotkeys[super.app.player.currentForm][3] = this.cursor;
                }

                // Moving resets scrollOffset to 0, so the new description starts at its rest
                // position.
                if (this.upPressed && count != 0) {
                    this.cursor--;
                    this.scrollOffset = 0;
                    if (this.cursor < 0) {
                        this.cursor = (byte) (count - 1);
                    }
                } else if (this.downPressed && count != 0) {
                    this.cursor++;
                    this.scrollOffset = 0;
                    if (this.cursor > count - 1) {
                        this.cursor = 0;
                    }

                } else if (this.starPressed && MazeScene.inMaze) {

                    // Star acts only inside the maze, where it queues the stage command.
                    super.app.world.queueCommands(new String[] { "stage", "3", "0" }, false);
                } else if (this.selectPressed) {
                    if (count == 0) { return; }
                    // The cost is compared with the current value of stat 7 (field 2). If it is
                    // enough, selectedSkill and the pending flag are set, the cost is passed
                    // negated with false to setStat, and the stage command is queued. Outside the
                    // maze select does nothing.
                    if (MazeScene.inMaze) {
                        this.selectedSkill = (byte) this.cursor;
                        if (DataCache.getSkill(super.app.player.forms[super.app.player.currentForm].skillIds[this.selectedSkill]).cost > super.app.player.getStat(7, 2)) {
                            this.messageText = "真气不足";
                            this.showMessage = true;
                            return;
                        }
                        this.skillCastPending = true;
                        super.app.player.setStat(7, 2, -DataCache.getSkill(super.app.player.forms[super.app.player.currentForm].skillIds[this.selectedSkill]).cost, false);
                        super.app.world.queueCommands(new String[] { "stage", "3", "0" }, false);
                    }

                } else if (this.backPressed) {
                    this.screen = 0;
                    this.cursor = 0;
                }
                break;
            case 4:

                if (this.upPressed) {

                    // Up and down are forwarded to the text renderer as codes 1 and 6, the same
                    // game-action values onKeyPressed receives.
                    super.app.textRenderer.onKey(1);
                } else if (this.downPressed) {
                    super.app.textRenderer.onKey(6);

                } else if (this.nextPagePressed) {

                    // Clearing the renderer text before returning means the page opens empty next
                    // time unless questText is set again.
                    super.app.textRenderer.text = null;
                    this.screen = 0;
                }
                break;
            case 6:
                switch (this.subState) {
                    case 0:
                        if (this.upPressed) {
                            this.cursor--;
                            if (this.cursor < 0) {
                                this.cursor = (byte) (this.systemPositions.length - 1);
                            }
                        } else if (this.downPressed) {
                            this.cursor++;
                            if (this.cursor > this.systemPositions.length - 1) {
                                this.cursor = 0;
                            }
                        } else if (this.selectPressed) {
                            switch (this.cursor) {
                                case 0:
                                    this.subState = 1;
                                    break;

                                case 1:
                                    // Saving is allowed only outside the maze and where
                                    // mazeScene.isSafeZone holds. Otherwise a message is shown and
                                    // the system list stays open.
                                    if (!MazeScene.inMaze && super.app.mazeScene.isSafeZone) {
                                        this.subState = 2;
                                        this.cursor = 0;
                                        break;
                                    }
                                    this.messageText = "此处无法使用";
                                    this.showMessage = true;
                                    return;
                                case 2:
                                    this.subState = 3;
                                    this.cursor = 0;
                                    break;
                                case 3:
                                    this.subState = 4;
                                    // The sound page opens with the cursor on the current state: 1
                                    // when muted, 0 otherwise.
                                    if (super.app.sound.isMuted()) {
                                        this.cursor = 1;
                                    } else {
                                        this.cursor = 0;
                                    }
                                    break;
                                case 4:
                                    // Entry 4 calls app.openPopup(true) and keeps this page and
                                    // cursor unchanged.
                                    super.app.openPopup(true);
                                    break;
                                case 5:
                                    // Entry 5 only sets sub-state 6; the next onFrame performs
                                    // resetGame.
                                    this.subState = 6;

                                    break;
                            }
                        } else if (this.backPressed) {
                            this.screen = 0;
                            this.cursor = 0;
                        }
                        break;
                    case 1:
                        // Runs every frame while sub-state 1 holds, since onKeyPressed accepts no
                        // keys in it and this state never changes it.
                        super.app.world.queueCommands(new String[] { "stage", "3", "0" }, false);
                        break;
                    case 2:
                        if (this.upPressed) {
                            this.cursor--;
                            if (this.cursor < 0) {
                                this.cursor = (byte) (this.saveSlotPositions.length - 1);
                            }
                        } else if (this.downPressed) {
                            this.cursor++;
                            if (this.cursor > this.saveSlotPositions.length - 1) {
                                this.cursor = 0;
                            }
                        } else if (this.selectPressed) {
                            // The three cases are identical: the slot number is cursor + 1, so
                            // rows 0 to 2 save to slots 1 to 3. A message appears only when
                            // saveGame returns true.
                            switch (this.cursor) {
                                case 0:
                                    if (super.app.world.saveGame(this.cursor + 1)) {
                                        this.messageText = "保存成功";
                                        this.showMessage = true;
                                    }
                                    break;
                                case 1:
                                    if (super.app.world.saveGame(this.cursor + 1)) {
                                        this.messageText = "保存成功";
                                        this.showMessage = true;
                                    }
                                    break;
                                case 2:
                                    if (super.app.world.saveGame(this.cursor + 1)) {
                                        this.messageText = "保存成功";
                                        this.showMessage = true;
                                    }
                                    break;
                            }
                        } else if (this.backPressed) {
                            this.subState = 0;
                            this.cursor = 0;
                        }
                        break;
                    case 3:
                        if (this.upPressed) {
                            this.cursor--;
                            if (this.cursor < 0) {
                                this.cursor = (byte) (this.saveSlotPositions.length - 1);
                            }
                        } else if (this.downPressed) {
                            this.cursor++;
                            if (this.cursor > this.saveSlotPositions.length - 1) {
                                this.cursor = 0;
                            }
                        } else if (this.selectPressed) {

                            switch (this.cursor) {
                                case 0:

                                    // Loading uses the same slot numbering and shows no message.
                                    super.app.world.loadGame(this.cursor + 1);
                                    break;
                                case 1:

                                    super.app.world.loadGame(this.cursor + 1);
                                    break;
                                case 2:

                                    super.app.world.loadGame(this.cursor + 1);
                                    break;

                            }
                        } else if (this.backPressed) {
                            this.subState = 0;
                            this.cursor = 0;
                        }
                        break;
                    case 6:
                        super.app.resetGame();
                        break;

                    case 4:
                        // Left and right move between the two choices and wrap around.
                        if (this.prevPagePressed) {
                            this.cursor--;
                            if (this.cursor < 0) {
                                this.cursor = (byte) (this.soundPositions.length - 1);
                            }
                        } else if (this.nextPagePressed) {
                            this.cursor++;
                            if (this.cursor > this.soundPositions.length - 1) {
                                this.cursor = 0;
                            }
                        } else if (this.selectPressed) {
                            switch (this.cursor) {
                                case 0:
                                    // On: unmute, restart the current track with its loop count,
                                    // reset the volume and store setting 1 through
                                    // GameUtils.syncSettings. Off: mute and store 0.
                                    super.app.sound.setMuted(false);
                                    super.app.sound.play(super.app.sound.currentId, super.app.sound.loopCount);
                                    super.app.sound.resetVolume();
                                    GameUtils.syncSettings(true, super.app, 1);
                                    break;
                                case 1:
                                    super.app.sound.setMuted(true);
                                    GameUtils.syncSettings(true, super.app, 0);
                                    break;
                            }
                        } else if (this.backPressed) {
                            this.subState = 0;
                            this.cursor = 0;
                        }
                        break;
                }
                break;

            case 7:
                break;
        }

        clearKeyFlags();
        // The post-increment compares the old value, so the box stays for 32 onFrame calls. Values
        // 0 to 30 fail the test, and 31 passes, which resets both the timer and the flag.
        if (this.showMessage && this.messageTimer++ > 30) {
            this.messageTimer = 0;
            this.showMessage = false;
        }
    }

    // key codes: -7 right soft key, -6 left soft key, 1 up, 6 down, 2 left, 5 right, 8 fire
    public final void onKeyPressed(final int keyCode) {

        // Keys are ignored while a message shows. Otherwise each page sets only the flags onFrame
        // reads for it. The item list and sound page take left and right as page flags. The skill
        // page also reads star and keys 1, 3, 7 and 9. The quest page maps the right soft key to
        // nextPagePressed, which onFrame uses to close it.
        if (this.showMessage) return;

        switch (this.screen) {

            case 0:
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
                }
                break;
            case 1:
                switch (super.toGameAction(keyCode)) {
                    case -7:
                        this.backPressed = true;
                        break;
                }
                break;
            case 2:
                switch (this.itemPageState) {
                    case 0:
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
                            case 2:
                                this.prevPagePressed = true;
                                break;
                            case 5:
                                this.nextPagePressed = true;
                                break;
                            case 6:
                                this.downPressed = true;
                                break;
                        }
                        // Raw key code 48 is Canvas.KEY_NUM0; it is checked on keyCode itself, not
                        // on its game action.
                        switch (keyCode) {
                            case 48:
                                this.infoPressed = true;
                                break;
                        }

                        break;
                    case 1:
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
                        }
                        break;
                    case 2:
                        switch (super.toGameAction(keyCode)) {
                            case -7:
                                this.backPressed = true;
                                break;
                        }
                        break;
                }
                break;
            case 3:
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
                }
                // 42 is Canvas.KEY_STAR, and 49, 51, 55 and 57 are KEY_NUM1, KEY_NUM3, KEY_NUM7
                // and KEY_NUM9, in the order of hotkey slots 0 to 3.
                switch (keyCode) {
                    case 42:
                        this.starPressed = true;
                        break;
                    case 49:
                        this.slot1Pressed = true;
                        break;
                    case 51:
                        this.slot2Pressed = true;
                        break;
                    case 55:
                        this.slot3Pressed = true;
                        break;
                    case 57:
                        this.slot4Pressed = true;
                        break;
                }
                break;
            case 4:
                switch (super.toGameAction(keyCode)) {
                    // On the quest page the right soft key sets nextPagePressed instead of
                    // backPressed, and the left soft key is ignored.
                    case -7:
                        this.nextPagePressed = true;
                        break;
                    case -6:
                        break;
                    case 1:
                        this.upPressed = true;
                        break;
                    case 6:
                        this.downPressed = true;
                        break;
                }
                break;
            case 5:
                break;
            case 7:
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
                }
                break;

            case 6:
                switch (this.subState) {
                    case 0:
                    case 2:
                    case 3:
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
                        }
                        break;
                    // Sub-state 1 takes no keys; its onFrame branch acts without input.
                    case 1:
                        break;
                    case 4:
                        switch (super.toGameAction(keyCode)) {
                            case -7:
                                this.backPressed = true;
                                break;
                            case -6:
                            case 8:
                                this.selectPressed = true;
                                break;
                            case 2:
                                this.prevPagePressed = true;
                                break;
                            case 5:
                                this.nextPagePressed = true;
                                break;
                        }
                        break;
                    // Sub-state 5 handles the right soft key directly here, returning to the
                    // system list without waiting for onFrame.
                    case 5:
                        switch (super.toGameAction(keyCode)) {
                            case -7:
                                this.subState = 0;
                                this.cursor = 0;
                                break;
                        }
                        break;
                }
                break;
        }
    }

    /**
     * Resets all twelve flags. It is called at the start of load, at the end of onFrame and on
     * every key release.
     */
    private void clearKeyFlags() {

        this.selectPressed = false; this.upPressed = false; this.downPressed = false; this.prevPagePressed = false; this.nextPagePressed = false; this.backPressed = false; this.infoPressed = false; this.starPressed = false; this.slot1Pressed = false; this.slot2Pressed = false; this.slot3Pressed = false; this.slot4Pressed = false;
    }

    // index of the digit image: 4 when higher, 5 when lower, 3 when equal
    private static byte compareValues(final int itemValue, final int equippedValue) {

        if (itemValue > equippedValue) {
            return 4;
        } else if (itemValue < equippedValue) {
            return 5;
        } else {
            return 3;
        }
    }

    /**
     * Any key release clears every flag, not only the one for the released key.
     */
    public final void onKeyReleased(final int keyCode) {

        clearKeyFlags();
    }

    /**
     * Stamps slot index (1 to 3) with the current time in GMT+8 and rewrites the whole label list.
     * An index outside 1 to 3 throws before anything changes. A failure during the write is
     * swallowed after the label has already changed in memory.
     */
    public final void saveDate(final int index) {

        try {
            final Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT+8"));
            final int year = calendar.get(Calendar.YEAR);
            // Calendar.MONTH counts from 0, so 1 is added to get the usual month number.
            final int month = calendar.get(Calendar.MONTH) + 1;
            final int day = calendar.get(Calendar.DATE);
            final int hour = calendar.get(Calendar.HOUR_OF_DAY);
            final int mins = calendar.get(Calendar.MINUTE);
            String minutesStr;
            // Minutes under 10 get a leading zero, so 5 becomes 05. Hour, day and month are not
            // padded.
            if (mins >= 10)
                minutesStr = mins + "";
            else
                minutesStr = "0" + mins;

            String time = year + "/" + month + "/" + day + "  " + hour + ":" + minutesStr;
            this.saveDates[index - 1] = time;

            // All three labels are written with writeUTF in slot order, so loadDates can read them
            // back in the same order.
            final ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            final DataOutputStream output = new DataOutputStream(buffer);
            for (int j = 0; j < this.saveDates.length; j++) {
                output.writeUTF(this.saveDates[j]);
            }
            final byte[] data = buffer.toByteArray();

            // On a store with no records, addRecord creates the first record, which RMS numbers 1,
            // so the setRecord(1, ...) that follows has a target. On later saves only setRecord
            // runs.
            final RecordStore rs = RecordStore.openRecordStore("RmsDateInfo", true);
            try {
                if (rs.getNumRecords() < 1)
                    rs.addRecord(data, 0, data.length);

                rs.setRecord(1, data, 0, data.length);
            } finally {
                // The store is closed even when the write throws.
                rs.closeRecordStore();
            }

            output.close();
            buffer.close();
        } catch (Exception e) { }
    }

    /**
     * Reads the three labels from record 1 of the same store, creating the store if needed. An
     * empty store keeps the current labels. A read that fails midway leaves the labels read so far
     * in place and swallows the exception.
     */
    public final void loadDates() {

        try {

            final RecordStore rs = RecordStore.openRecordStore("RmsDateInfo", true);
            if (rs.getNumRecords() == 0) {
                rs.closeRecordStore();
                return;
            }

            final ByteArrayInputStream buffer = new ByteArrayInputStream(rs.getRecord(1));
            final DataInputStream input = new DataInputStream(buffer);
            // The read order and count must match saveDate's writes: three UTF strings, slot 1
            // first.
            for (int j = 0; j < this.saveDates.length; j++) {
                this.saveDates[j] = input.readUTF();
            }
            input.close();
            buffer.close();
            rs.closeRecordStore();
        } catch (Exception e) { }
    }
}
