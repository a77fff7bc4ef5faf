package unnamed;

import Engine.Midlet;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class IntroScreen extends BaseScreen {

    private Vector lines = new Vector();
    private short[][] panelRects = null;
    private short selected = 0;
    private Image cursor = null;
    private Image rankIcon = null;
    private short animTick = 0;
    private short animFrame = 0;
    /**
     * There are seven cursor slots, 21 px apart, which matches the row spacing in render. The
     * offsets are relative to the panel origin at (32, 50).
     */
    private short[][] cursorOffsets = {{5, 30}, {5, 51}, {5, 72}, {5, 93}, {5, 114}, {5, 135}, {5, 156}};
    private byte maxScroll = 0;
    private byte lineCount = 0;
    private byte scrollOffset = 0;

    public final void load() {
        try {
            panelRects = new short[][]{
                {0, 12, 12, 193}, {0, 13, 25, 193}, {0, 14, 141, 193}, {0, 15, 154, 193}
            };
            cursor = Image.createImage("/system/5.png");
            rankIcon = Image.createImage("/system/14.png");
            String entry;
            // This reads at most 20 entries, SMS-Intro0 to SMS-Intro19, and stops at the first
            // missing property. Each entry has the form "icon color name message;".
            for (int i = 0; i < 20; ++i) {
                if ((entry = Midlet.getProperty(new StringBuffer().append("SMS-Intro").append(i).toString())) == null) {
                    break;
                }
                ++lineCount;
                int firstSpace = entry.indexOf(32);
                int secondSpace = entry.indexOf(32, firstSpace + 1);
                int thirdSpace = entry.indexOf(32, secondSpace + 1);
                int semicolon = entry.indexOf(59);
                String icon = entry.substring(0, firstSpace);
                String color = entry.substring(firstSpace + 1, secondSpace);
                String name = entry.substring(secondSpace + 1, thirdSpace);
                String message = entry.substring(thirdSpace + 1, semicolon);
                lines.addElement(new String[]{icon, color, name, message});
            }
            // Seven rows fit on screen, so 10 entries give maxScroll 3.
            maxScroll = (byte) (lineCount - 7 <= 0 ? 0 : lineCount - 7);
        } catch (Exception e) {
        }
    }

    public final void unload() {
        lines.removeAllElements();
        maxScroll = lineCount = 0;
        panelRects = null;
        cursor = null;
        selected = scrollOffset = 0;
        rankIcon = null;
    }

    public final void render(Graphics graphics) {
        GameUtils.drawPanel(graphics, 32, 50, 176, 17, GameUtils.colorFrame, (byte) 1);
        GameUtils.drawPanel(graphics, 32, 67, 176, 174, GameUtils.colorPanelFill, (byte) 2);
        GameUtils.drawPanel(graphics, 32, 241, 176, 17, GameUtils.colorFrame, (byte) 1);
        GameUtils.drawSpriteTable(graphics, panelRects);
        if (lineCount != 0) {
            // Rows are 21 px apart from y 80, so the seventh row starts at y 206.
            byte visible = lineCount >= 7 ? 7 : lineCount;
            for (int i = 0; i < visible; ++i) {
                int iconIndex = Integer.parseInt(((String[]) lines.elementAt(i + scrollOffset))[0]);
                int colorCode = Integer.parseInt(((String[]) lines.elementAt(i + scrollOffset))[1]);
                String name = ((String[]) lines.elementAt(i + scrollOffset))[2];
                String message = ((String[]) lines.elementAt(i + scrollOffset))[3];
                // An unknown colour code keeps the colour last set, which is the message colour of
                // the previous row.
                switch (colorCode) {
                    case 0:
                        graphics.setColor(16777215);
                        break;
                    case 1:
                        graphics.setColor(13434624);
                        break;
                    case 2:
                        graphics.setColor(58367);
                        break;
                    case 3:
                        graphics.setColor(14452735);
                }
                // The clip exposes one 14x14 cell of the icon strip, and the image is shifted left
                // to pick the frame. For example, index 2 draws at x 29.
                graphics.setClip(57, 82 + (i * 21), 14, 14);
                graphics.drawImage(rankIcon, 57 - (iconIndex * 14), 82 + (i * 21), Graphics.TOP | Graphics.LEFT);
                // The full-screen clip is restored so the text is not cut to the icon cell.
                graphics.setClip(0, 0, 240, 320);
                graphics.drawString(name, 72, 80 + (i * 21), Graphics.TOP | Graphics.LEFT);
                graphics.setColor(GameUtils.Color_BackWhite);
                graphics.drawString(message, 172, 80 + (i * 21), Graphics.TOP | Graphics.LEFT);
            }
        }
        if (lineCount != 0) {
            ++animTick;
            // The cursor image holds two frames side by side, and clipping to half its width shows
            // one of them.
            graphics.setClip(32 + cursorOffsets[selected][0], 50 + cursorOffsets[selected][1], cursor.getWidth() / 2,
                    cursor.getHeight());
            graphics.drawImage(cursor, 32 + cursorOffsets[selected][0] - (animFrame * (cursor.getWidth() / 2)),
                    50 + cursorOffsets[selected][1], Graphics.TOP | Graphics.LEFT);
            // The cursor frame toggles every third render call.
            if (animTick % 3 == 0) {
                animTick = 0;
                if (animFrame == 1) {
                    animFrame = 0;
                } else {
                    animFrame = 1;
                }
            }
            graphics.setClip(0, 0, 240, 320);
        }
    }

    public final void onKeyPressed(int key) { }

    public final void onKeyReleased(int key) { }

    /**
     * Input is ignored while a dialog is open.
     */
    public final void onFrame() {
        if (super.app.world.dialogDepth != 0) {
            return;
        }
        byte visible = lineCount >= 7 ? 7 : lineCount;
        if (BitFlags.isPressed(BitFlags.keyUp | BitFlags.keyNum2)) {
            // Up moves the cursor first and only scrolls the list once the cursor is on the top
            // row. Down behaves the same way at the bottom.
            if (selected > 0) {
                --selected;
                return;
            }
            if (scrollOffset > 0) {
                --scrollOffset;
            }
        } else if (BitFlags.isPressed(BitFlags.keyDown | BitFlags.keyNum8)) {
            if (selected < visible - 1) {
                ++selected;
                return;
            }
            if (scrollOffset < maxScroll) {
                ++scrollOffset;
            }
        } else if (BitFlags.isPressed(BitFlags.keyNum5 | BitFlags.keyFire | BitFlags.keySoftLeft) && lineCount != 0) {
            // This stores the absolute index into lines, not the row on screen.
            super.app.world.lastResult = selected + scrollOffset;
            super.app.world.queueCommands(new String[]{"stage", "3", "0"}, false);
            super.app.world.queueCommands(new String[]{"trigger", "100"}, false);
        } else if (BitFlags.isPressed(BitFlags.keySoftRight)) {
            super.app.world.switchScene(3);
        }
    }
}
