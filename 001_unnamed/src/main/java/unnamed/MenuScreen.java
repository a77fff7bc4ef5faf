/*
 * Runs the title menu as a state machine over state. State 0 is the seven-entry title strip, 1 the
 * three save slots, 4 the sound on/off choice, 5 a jump that opens the WAPURL property, and 7 a
 * news page. onKeyPressed mostly just sets flags; onFrame consumes them in one pass and then
 * clears them, and render draws whatever the state selects. load fetches images and a news list of
 * text, link and image-name triples, and unload drops them.
 */
package unnamed;

import Engine.Midlet;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public final class MenuScreen extends BaseScreen {
    private static final int menuX;
    private static final int menuY;

    private static final int menuClipX;
    private static final int menuClipY;

    /**
     * Rows of four shorts passed to GameUtils.drawSpriteTable, built in load and dropped in
     * unload.
     */
    private short[][] soundPageSprites;
    /**
     * Which of the two side-by-side cursor frames is shown; drawCursor toggles it.
     */
    private byte cursorFrame;
    private int menuScrollY; // Top-menu scroll y
    private byte cursorIndex; // Cursor slot index
    /**
     * Cursor offsets for the sound page's two choices, relative to the panel origin (32, 50) that
     * drawCursor adds.
     */
    private short[][] cursorPositions;
    private int newsY;
    private int newsX;
    private int newsWidth;
    private int newsHeight;
    private String newsUrl;
    private int state;
    private boolean selectPressed;
    private boolean upPressed;
    private boolean downPressed;
    private boolean leftPressed;
    private boolean rightPressed;
    private boolean backPressed;
    /**
     * Flat list of news strings, three per entry: text, link, image name.
     */
    private Vector newsItems;

    private Image backImage; // 对应 logoback.png
    private Image menuImage; // 对应 menu.png
    private Image cursorImage; // 对应 5.png
    private Image newsImage;
    private short frameCounter;
    /**
     * Selected title entry, 0 to 6 with wraparound. It is static, so every instance shares it, but
     * load resets it.
     */
    private static int menuIndex;

    /**
     * Save-slot cursor offsets. With the (32, 50) origin added they land at y 99, 146 and 193,
     * inside the caption panels drawn at 85, 132 and 180, each 43 high.
     */
    private final short[][] optionPositions;

    private final short[][] loadPageSprites;

    static {
        menuX = GameUtils.titleMenuX;
        menuY = GameUtils.titleMenuY;

        // Clip origin equals the menu position, so the clip window sits exactly over the drawn
        // strip.
        menuClipX = menuX;
        menuClipY = menuY;

        menuIndex = 0;
    }

    public MenuScreen() {
        state = 0;
        soundPageSprites = null;
        newsY = 0;
        newsHeight = 0;
        newsX = 0;
        newsWidth = 0;
        menuScrollY = 0;
        cursorPositions = new short[][]{{26, 79}, {93, 79}};
        newsUrl = null;
        selectPressed = false;
        upPressed = false;
        downPressed = false;
        leftPressed = false;
        rightPressed = false;
        backPressed = false;
        optionPositions = new short[][]{{6, 49}, {6, 96}, {6, 143}};
        loadPageSprites = new short[][]{{1, 2, 19, 2}, {1, 3, 32, 2}, {0, 12, 12, 193}, {0, 13, 25, 193}, {0, 14, 141, 193}, {0, 15, 154, 193}};
        backImage = null;
        menuImage = null;
        cursorImage = null;
        newsImage = null;

        cursorFrame = 0;
    }

    /**
     * Any exception ends loading silently, so a missing or short news resource leaves newsItems
     * holding only the entries read before the failure.
     */
    public final void load() {
        try {
            this.soundPageSprites = new short[][]{{1, 4, 19, 2}, {1, 5, 32, 2}, {0, 12, 12, 193}, {0, 13, 25, 193}, {0, 14, 141, 193}, {0, 15, 154, 193}, {3, 2, 64, 53}, {3, 3, 77, 53}, {3, 4, 90, 53}, {3, 5, 103, 53}, {3, 4, 49, 80}, {3, 5, 118, 80}};
            this.cursorImage = Image.createImage("/system/5.png");
            this.backImage = Image.createImage("/logoback.png");
            this.menuImage = Image.createImage("/menu.png");
            this.state = 0;
            menuIndex = 0;
            this.menuScrollY = 0;
            this.app.menu.loadDates();
            GameUtils.syncSettings(false, this.app, -1);
            this.app.sound.play(0, -1);
            this.app.sound.resetVolume();
            this.app.world.effects.addEffect(4, 200, 40, 0, null);
            this.newsItems = new Vector();
            GameUtils.openResource("/news");
            // The news resource starts with a count byte, followed by three UTF strings per entry.
            byte newsCount = GameUtils.resourceStream.readByte();

            for(int i = 0; i < newsCount; ++i) {
                this.newsItems.addElement(GameUtils.resourceStream.readUTF());
                this.newsItems.addElement(GameUtils.resourceStream.readUTF());
                this.newsItems.addElement(GameUtils.resourceStream.readUTF());
            }
        } catch (Exception e) {
        }

    }

    /**
     * Removes the effects added in load, releases the images, news list and sound page table, and
     * returns to state 0.
     */
    public final void unload() {
        this.app.world.effects.removeEffect(-1);
        this.newsItems = null;
        this.backImage = null;
        this.menuImage = null;
        this.cursorImage = null;
        this.state = 0;
        this.soundPageSprites = null;
        System.gc();
    }

    public final void render(Graphics g) {
        switch (this.state) {
            case 0:
                g.setClip(0, 0, 240, 320);
                // Anchor 20 is TOP | LEFT.
                g.drawImage(this.backImage, 0, 0, 20);
                // Show one of the seven entries of the menu image strip.
                g.setClip(menuClipX, menuClipY, this.menuImage.getWidth(), this.menuImage.getHeight() / 7);
                // The scroll offset moves the strip up so the selected seventh sits in the clip
                // window; onFrame computes the offset.
                g.drawImage(this.menuImage, menuX, menuY + this.menuScrollY, 20);
                this.app.world.effects.render(g);
                break;
            case 1:
                GameUtils.drawPanel(g, 32, 50, 176, 17, GameUtils.colorFrame, (byte)1);
                GameUtils.drawPanel(g, 32, 67, 176, 174, GameUtils.colorPanelFill, (byte)2);
                GameUtils.drawPanel(g, 32, 241, 176, 17, GameUtils.colorFrame, (byte)1);
                GameUtils.drawPanel(g, 34, 85, 172, 43, GameUtils.colorCaption, (byte)3);
                GameUtils.drawPanel(g, 34, 132, 172, 43, GameUtils.colorCaption, (byte)3);
                GameUtils.drawPanel(g, 34, 180, 172, 43, GameUtils.colorCaption, (byte)3);
                GameUtils.drawSpriteTable(g, this.loadPageSprites);
                g.setColor(16777215);
                // Anchor 17 is TOP | HCENTER, centring each save date in its caption panel.
                g.drawString(this.app.menu.saveDates[0], 120, 96, 17);
                g.drawString(this.app.menu.saveDates[1], 120, 143, 17);
                g.drawString(this.app.menu.saveDates[2], 120, 191, 17);
                this.drawCursor(g, this.optionPositions);
                break;
            case 4:
                GameUtils.drawMenuFrames(g);
                GameUtils.drawSpriteTable(g, this.soundPageSprites);
                this.drawCursor(g, this.cursorPositions);
                break;
            case 5:
                break;
            case 7:
                g.setClip(0, 0, 240, 320);
                GameUtils.drawPanel(g, 0, 0, 240, 320, GameUtils.colorPanelFill, (byte)2);
                if (this.newsImage != null) {
                    // The y value reduces to (newsY - imageHeight) / 2, centring the image above
                    // the news box; with newsY 214 and a 100-pixel image it is 57.
                    g.drawImage(this.newsImage, (240 - this.newsImage.getWidth()) / 2, (320 - (320 - this.newsY) - this.newsImage.getHeight()) / 2, 20);
                } else {
                    g.setColor(16777215);
                    // Without an image a white box sits behind the text, which setText was given
                    // colour 0 in that case.
                    g.fillRect(0, this.newsY - 2, 239, this.newsHeight + 2);
                    g.setColor(16777215);
                    g.drawRect(0, this.newsY - 2, 239, this.newsHeight + 2);
                }

                this.app.textRenderer.paint(g);
                g.setColor(GameUtils.Color_BackWhite);
                // The left label appears only when the chosen entry has a link. Anchor 36 is
                // BOTTOM | LEFT and 40 is BOTTOM | RIGHT.
                if (this.newsUrl.length() != 0) {
                    g.drawString("下载", 5, 315, 36);
                }

                g.drawString("退出", 235, 315, 40);
                break;
            default:
                break;
        }

    }

    public final void onFrame() {
        int slot;
        switch (this.state) {
            case 0:
                // Select is checked before movement, and the movement checks are an if-else chain,
                // so at most one action happens per frame.
                if (this.selectPressed) {
                    switch (menuIndex) {
                        case 0:
                            // Entry 0 queues a trigger command to the world.
                            this.app.world.queueCommands(new String[]{"trigger", "0"}, true);
                            break;
                        case 1:
                            this.state = 1;
                            this.cursorIndex = 0;
                            break;
                        case 2:
                            this.app.openPopup(true);
                            break;
                        case 3:
                            this.app.openPopup(false);
                            break;
                        case 4:
                            this.state = 4;
                            // The cursor starts on the current setting: 1 when muted, 0 otherwise.
                            if (this.app.sound.isMuted()) {
                                this.cursorIndex = 1;
                            } else {
                                this.cursorIndex = 0;
                            }
                            break;
                        case 5:
                            this.state = 5;
                            break;
                        case 6:
                            // With no news the entry exits straight away; otherwise a news entry
                            // is shown first.
                            if (this.newsItems.size() == 0) {
                                this.app.world.exit();
                                break;
                            }

                            this.newsWidth = 230;
                            this.newsHeight = 76;
                            this.newsX = 5;
                            // 320 - 76 - 2 - 18 - 10 puts the box top at y 214, leaving the bottom
                            // rows for the soft-key labels.
                            this.newsY = 320 - this.newsHeight - 2 - 18 - 10;

                            // Picks an entry number from the entry count. Because elements come in
                            // threes, entry k's text, link and image name sit at 3k, 3k+1 and
                            // 3k+2.
                            int newsIndex = GameUtils.randomBelow(this.newsItems.size() / 3);

                            int rgbColor;
                            try {
                                // An image name gives white text (16777215, 0xFFFFFF) over the
                                // image, and an empty name gives black text over a white box. If
                                // loading the image throws, the colour falls back to 0.
                                String imageName = (String) this.newsItems.elementAt(newsIndex * 3 + 2);
                                if (imageName.length() > 0) {
                                    this.newsImage = Image.createImage(new StringBuffer().append("/").append(imageName).toString());
                                    rgbColor = 16777215;
                                } else {
                                    this.newsImage = null;
                                    rgbColor = 0;
                                }
                            } catch (Exception e) {
                                rgbColor = 0;
                            }

                            this.newsUrl = (String) this.newsItems.elementAt(newsIndex * 3 + 1);
                            String newsText = (String) this.newsItems.elementAt(newsIndex * 3);
                            this.app.textRenderer.setText(newsText, this.newsX, this.newsY, this.newsWidth, this.newsHeight, rgbColor, 20);
                            this.state = 7;
                            break;
                        default:
                            break;
                    }
                } else if (this.upPressed) {
                    if (menuIndex <= 0) {
                        menuIndex = 6;
                    } else {
                        --menuIndex;
                    }

                    // -menuIndex * height / 7 selects one seventh of the strip; for a 700-pixel
                    // image and index 3 it is -2100 / 7 = -300.
                    this.menuScrollY = -menuIndex * this.menuImage.getHeight() / 7;
                } else if (this.leftPressed) {
                    if (menuIndex <= 0) {
                        menuIndex = 6;
                    } else {
                        --menuIndex;
                    }

                    this.menuScrollY = -menuIndex * this.menuImage.getHeight() / 7;
                } else if (this.rightPressed) {
                    if (menuIndex >= 6) {
                        menuIndex = 0;
                    } else {
                        ++menuIndex;
                    }

                    this.menuScrollY = -menuIndex * this.menuImage.getHeight() / 7;
                } else if (this.downPressed) {
                    if (menuIndex >= 6) {
                        menuIndex = 0;
                    } else {
                        ++menuIndex;
                    }

                    this.menuScrollY = -menuIndex * this.menuImage.getHeight() / 7;
                }
                break;
            case 1:
                if (this.upPressed) {
                    // Moving up from the first slot wraps to the last; moving down from the last
                    // wraps to the first.
                    --this.cursorIndex;
                    if (this.cursorIndex < 0) {
                        this.cursorIndex = (byte)(this.optionPositions.length - 1);
                    }
                } else if (this.downPressed) {
                    ++this.cursorIndex;
                    if (this.cursorIndex > this.optionPositions.length - 1) {
                        this.cursorIndex = 0;
                    }
                } else if (this.selectPressed) {
                    slot = this.cursorIndex;
                    switch (slot) {
                        case 0:
                        case 1:
                        case 2:
                            // Slots 0 to 2 map to load arguments "1" to "3".
                            this.app.world.queueCommands(new String[]{"load", "" + (slot + 1)}, false);
                            break;
                        default:
                            break;
                    }
                } else if (this.backPressed) {
                    this.state = 0;
                }
                break;
            case 4:
                if (this.leftPressed) {
                    --this.cursorIndex;
                    if (this.cursorIndex < 0) {
                        this.cursorIndex = (byte)(this.cursorPositions.length - 1);
                    }
                } else if (this.rightPressed) {
                    ++this.cursorIndex;
                    if (this.cursorIndex > this.cursorPositions.length - 1) {
                        this.cursorIndex = 0;
                    }
                } else if (this.selectPressed) {
                    switch (this.cursorIndex) {
                        case 0:
                            // Index 0 turns sound on and restarts track 0, and index 1 mutes;
                            // syncSettings receives 1 or 0 to match.
                            this.app.sound.setMuted(false);
                            this.app.sound.play(0, -1);
                            this.app.sound.resetVolume();
                            GameUtils.syncSettings(true, this.app, 1);
                            break;
                        case 1:
                            this.app.sound.setMuted(true);
                            GameUtils.syncSettings(true, this.app, 0);
                            break;
                        default:
                            break;
                    }
                } else if (this.backPressed) {
                    this.state = 0;
                }
                break;
            default:
                break;
        }

        // Flags are cleared after every frame, so each press is acted on at most once and presses
        // the current state does not handle are discarded.
        this.clearKeys();
        switch (this.state) {
            case 0:
                this.app.world.effects.tick();
                break;
            // State 5 is set and acted on in the same onFrame call. The platform is asked to open
            // the WAPURL property, any failure is ignored, and the menu returns to state 0.
            case 5: {
                String wapUrl = Midlet.getProperty("WAPURL");

                try {
                    ((MIDlet) Midlet.instance).platformRequest(wapUrl);
                } catch (Exception e) {
                }

                this.state = 0;
                break;
            }
            default:
                break;
        }

    }

    public final void onKeyPressed(int keyCode) {
        int action;
        switch (this.state) {
            case 0:
                // On the title strip, codes 1 and 2 both set left and up, and 5 and 6 both set
                // down and right, so both keys of a pair move the same way.
                switch (this.toGameAction(keyCode)) {
                    case 1:
                    case 2:
                        this.leftPressed = true;
                        this.upPressed = true;
                        return;
                    case 5:
                    case 6:
                        this.downPressed = true;
                        this.rightPressed = true;
                        return;
                    case 8:
                        this.selectPressed = true;
                        return;
                    default:
                        return;
                }
            case 1:
                action = this.toGameAction(keyCode);
                switch (action) {
                    // -7 acts as back, and -6 acts as select like 8, because getGameAction passes
                    // these codes through unchanged.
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
                    default:
                        break;
                }
                break;
            case 4:
                action = this.toGameAction(keyCode);
                switch (action) {
                    case -7:
                        this.backPressed = true;
                        break;
                    case -6:
                    case 8:
                        this.selectPressed = true;
                        return;
                    case 2:
                        this.leftPressed = true;
                        return;
                    case 5:
                        this.rightPressed = true;
                        return;
                    default:
                        break;
                }
                break;
            // The news page acts at once rather than through flags. -7 calls world.exit, select
            // opens the link (if any) and then exits, and 1 or 6 scroll the paged text.
            case 7:
                switch (this.toGameAction(keyCode)) {
                    case -7:
                        this.app.world.exit();
                        return;
                    case -6:
                    case 8:
                        try {
                            // With an empty link, select does nothing.
                            if (this.newsUrl.length() != 0) {
                                ((MIDlet) Midlet.instance).platformRequest(this.newsUrl);
                                this.app.world.exit();
                                return;
                            }
                        } catch (Exception e) {
                        }
                        break;
                    case 1:
                    case 6:
                        this.app.textRenderer.onKey(this.toGameAction(keyCode));
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }

    }

    /**
     * The cursor image holds two frames side by side. Clipping to half its width and shifting left
     * by cursorFrame * halfWidth shows one frame. The frame flips every third call, and the clip
     * is reset to the full screen afterwards.
     */
    private void drawCursor(Graphics g, short[][] positions) {
        ++this.frameCounter;
        g.setClip(32 + positions[this.cursorIndex][0], 50 + positions[this.cursorIndex][1], this.cursorImage.getWidth() / 2, this.cursorImage.getHeight());
        g.drawImage(this.cursorImage, 32 + positions[this.cursorIndex][0] - this.cursorFrame * (this.cursorImage.getWidth() / 2), 50 + positions[this.cursorIndex][1], 20);
        if (this.frameCounter % 3 == 0) {
            this.frameCounter = 0;
            if (this.cursorFrame == 1) {
                this.cursorFrame = 0;
            } else {
                this.cursorFrame = 1;
            }
        }

        g.setClip(0, 0, 240, 320);
    }

    private void clearKeys() {
        this.selectPressed = false;
        this.upPressed = false;
        this.downPressed = false;
        this.leftPressed = false;
        this.rightPressed = false;
        this.backPressed = false;
    }

    /**
     * Any release clears every pending flag, so a press released before the next frame is never
     * acted on.
     */
    public final void onKeyReleased(int keyCode) {
        this.clearKeys();
    }
}
