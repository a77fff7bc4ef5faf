/*
 * Wraps a string into lines using BaseScreen character widths, draws the window of lines starting
 * at firstLine, and adds a scroll bar when the text does not fit. setText lays the text out once;
 * if more lines result than fit, it lays it out again with the width reduced by scrollWidth to
 * make room for the bar. layout records each line as a start/end pair in lineOffsets, and paint
 * slices text with those pairs, so both depend on the same text. onKey moves the window by one
 * line. Alignment bits: 1 centres horizontally, 2 centres vertically on the actual line count, and
 * 4 starts lines at textX.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class PagedText {
    private int scrollWidth = 2;
    private int viewHeight;
    private int scrollPadding = 7;
    /**
     * Derived once at construction: 2 - 2 = 0 for the arrow width and 7 - 2 = 5 for the arrow
     * height.
     */
    private int arrowWidth = this.scrollWidth - 2;
    private int arrowHeight = this.scrollPadding - 2;
    public String text = null;
    private int textColor;
    private int textX;
    private int textY;
    private int width;
    private int maxLineWidth;
    private int height;
    private int topOffset = 0;
    private boolean scrollVisible = false;
    private int alignment = 0;
    private int lineSpacing;
    private int firstLine;
    private int lineCount;
    private int visibleLines = 0;
    /**
     * Holds two ints per line, the start and exclusive end index into text.
     */
    private int[] lineOffsets = null;
    private int trackColor = 6042934;
    private int arrowColor = 16769426;
    private int thumbColor = 16769426;

    // Scrolls the text up or down
    private void scroll(boolean up) {
        // Scrolling stops at both ends. With 10 lines and 4 visible, firstLine stays within 0 to
        // 6.
        if (up) {
            if (this.firstLine > 0) {
                this.firstLine--;
                return;
            }
        } else if (this.firstLine + this.visibleLines < this.lineCount) {
            this.firstLine++;
            return;
        }
    }

    public final boolean isEmpty() {
        // True for both null and "", because equals returns false for a null argument before the
        // null test runs.
        return "".equals(this.text) || this.text == null;
    }

    public final void onKey(int action) {
        if (action == Canvas.UP) {
            this.scroll(true);
        } else if (action == Canvas.DOWN) {
            this.scroll(false);
        }
    }

    public final void paint(Graphics graphics) {
        graphics.setClip(0, 0, 240, 320);
        graphics.setColor(this.textColor);
        int lineY = this.textY + this.topOffset;
        // Without alignment bit 1 or 4, lines start at a fixed x of 5 rather than at textX.
        int baseX = 5;
        if ((this.alignment & 1) != 0) {
            // Centres the block of the widest line inside the box; each line is then centred
            // within that block below.
            baseX = this.textX + (this.width - this.maxLineWidth) / 2;
        }
        if ((this.alignment & 4) != 0) {
            baseX = this.textX;
        }
        // Lines advance 18 plus lineSpacing pixels, and layout always sets lineSpacing to 1,
        // giving the 19-pixel pitch used for visibleLines.
        for (int i = this.firstLine; i < this.firstLine + this.visibleLines && i < this.lineCount; ++i, lineY += 18 + this.lineSpacing) {
            String line = this.text.substring(this.lineOffsets[i << 1], this.lineOffsets[(i << 1) + 1]);
            int lineWidth = 0;
            for (int j = 0; j < line.length(); ++j) {
                lineWidth += BaseScreen.getCharWidth(line.charAt(j));
            }
            // For example, with a widest line of 100 and a line of 60, this line is shifted right
            // by 20.
            int x = baseX + ((this.alignment & 1) != 0 ? (this.maxLineWidth - lineWidth) / 2 : 0);
            int advance = 0;
            for (int j = 0; j < line.length(); ++j) {
                char c = line.charAt(j);
                BaseScreen.drawChar(graphics, c, x + advance, lineY, Graphics.TOP | Graphics.LEFT);
                advance += BaseScreen.getCharWidth(c);
            }
        }
        // The bar is drawn only when setText found overflow and there is at least one line.
        if (!this.scrollVisible || this.lineCount <= 0) {
            return;
        }
        // Because the second layout narrowed width by scrollWidth, barX equals textX + width - 1,
        // which places the bar in the reclaimed strip.
        int barRight = this.textX + this.width + this.scrollWidth - 1;
        int trackTop = this.textY;
        int trackHeight = this.height;
        // For example, firstLine 6 of 10 lines gives a start of 61 percent, and 4 visible lines
        // give a size of 40 percent.
        int startPercent = this.firstLine * 100 / this.lineCount + 1;
        int sizePercent = this.visibleLines * 100 / this.lineCount;
        int barX = barRight - this.scrollWidth;
        this.viewHeight = trackHeight;
        graphics.setClip(0, 0, 240, 320);
        int savedColor = graphics.getColor();
        graphics.setColor(this.arrowColor);
        int arrowX = barX + this.scrollWidth / 2;
        // Arrow marks are drawn at the top and bottom of the track, with modes 1 and 2.
        GraphicsHelper.drawSlantedLines(graphics, arrowX, trackTop + 2, this.arrowWidth + 4, this.arrowHeight, 1);
        GraphicsHelper.drawSlantedLines(graphics, arrowX, trackTop + trackHeight - 2, this.arrowWidth + 4, this.arrowHeight, 2);
        graphics.setColor(this.trackColor);
        // The track is inset by scrollPadding at both ends, leaving room for the arrows.
        graphics.fillRect(barX, trackTop + this.scrollPadding, this.scrollWidth + 1, trackHeight - (this.scrollPadding << 1));
        int savedThumbColor = graphics.getColor();
        int usableHeight = this.viewHeight - (this.scrollPadding << 1);
        // With a height of 114, the usable height is 100, so a start of 61 percent places the
        // thumb 61 pixels down the track, never less than 1.
        int thumbY = trackTop + this.scrollPadding + Math.max(1, startPercent * usableHeight / 100);
        int thumbLength = sizePercent * usableHeight / 100;
        // A thumb that rounds to 0 is drawn 2 pixels tall, and one longer than the track is
        // clamped to it.
        if (thumbLength == 0) {
            thumbLength = 2;
        } else if (thumbLength > usableHeight) {
            thumbLength = usableHeight;
        }
        graphics.setColor(this.thumbColor);
        graphics.fillRect(barX + 1, thumbY, this.scrollWidth - 1, thumbLength);
        graphics.setColor(savedThumbColor);
        graphics.setColor(savedColor);
    }

    public final void setText(String text, int x, int y, int width, int height, int color, int align) {
        this.scrollVisible = false;
        this.layout(text, x, y, width, height, 1, color, align);
        // A second pass runs only on overflow, so text that fits keeps the full width and shows no
        // bar.
        if (this.visibleLines < this.lineCount) {
            this.scrollVisible = true;
            this.layout(text, x, y, width - this.scrollWidth, height, 1, color, align);
        }
    }

    private void layout(String text, int x, int y, int width, int height, int lineSpacing, int color, int align) {
        this.text = text;
        this.textColor = color;
        this.textX = x;
        this.textY = y;
        this.width = width;
        this.maxLineWidth = 0;
        this.height = height;
        this.alignment = align;
        this.lineCount = 0;
        this.firstLine = 0;
        this.lineSpacing = 1;
        // Rows that fit at 19 pixels each. For example, a height of 100 gives 5 rows.
        this.visibleLines = height / 19;
        ByteArrayOutputStream byteOutStream = new ByteArrayOutputStream();
        DataOutputStream dataOutStream = new DataOutputStream(byteOutStream);
        int i = 0;
        int lineWidth = 0;
        int lineStart = 0;
        try {
            while (i < text.length()) {
                int charWidth = BaseScreen.getCharWidth(text.charAt(i));
                char c = text.charAt(i);
                // A line breaks on CR, LF, or the two-character sequence backslash followed by n.
                boolean newline = (c == '\n') || (c == '\r');
                boolean escapedNewline = false;
                if (i + 1 < text.length() && c == '\\' && text.charAt(i + 1) == 'n') {
                    escapedNewline = true;
                    newline = true;
                }
                lineWidth += charWidth;
                if (lineWidth <= this.width && !newline) {
                    i = i + 1;
                    continue;
                }
                // The start offset of the finished line is written first, then its exclusive end.
                dataOutStream.writeInt(lineStart);
                if (newline) {
                    // The end is the terminator's index, so the terminator itself is never drawn.
                    dataOutStream.writeInt(i);
                    i = i + 1;
                    if (i < text.length()) {
                        char next = text.charAt(i);
                        // A CR/LF or LF/CR pair counts as one break, but two identical terminators
                        // make two.
                        if (c != next && (next == '\r' || next == '\n')) {
                            i = i + 1;
                        }
                    }
                    // Also skips the n of an escaped newline.
                    i += (escapedNewline ? 1 : 0);
                } else {
                    // On overflow, the width of the overflowing character is removed and i steps
                    // back one. The end written is that index, and the next line resumes from it.
                    lineWidth -= charWidth;
                    i = i - 1;
                    dataOutStream.writeInt(i);
                }
                if (lineWidth > this.maxLineWidth) {
                    this.maxLineWidth = lineWidth;
                }
                lineWidth = 0;
                lineStart = i;
            }
            // Text after the last break becomes the final line. Text ending in a terminator adds
            // no empty line.
            if (lineWidth > 0) {
                dataOutStream.writeInt(lineStart);
                dataOutStream.writeInt(text.length());
            }
        } catch (Exception ignored) {
        }
        // Offsets pass through the byte stream at 4 bytes per int, so the array length is the byte
        // count divided by 4.
        byte[] offsetBytes = byteOutStream.toByteArray();
        this.lineOffsets = new int[offsetBytes.length / 4];
        DataInputStream dataInStream = new DataInputStream(new ByteArrayInputStream(offsetBytes));
        try {
            for (int j = 0; j < offsetBytes.length / 4; ++j) {
                this.lineOffsets[j] = dataInStream.readInt();
            }
            this.lineCount = this.lineOffsets.length / 2;
        } catch (Exception e) {
            this.lineOffsets = null;
        }
        int visibleLines = this.visibleLines;
        // Bit 2 centres vertically on the real line count instead of the full window.
        if ((this.alignment & 2) != 0 && visibleLines > this.lineCount) {
            visibleLines = this.lineCount;
        }
        // For example, a height of 100 with 3 lines gives (100 - 57 + 1) / 2 = 22. With the full 5
        // rows it gives 3.
        this.topOffset = (height - visibleLines * 19 + 1) / 2;
        // Empty text, or a measured width larger than the box, falls back to the box width for
        // centring.
        if (this.maxLineWidth == 0 || this.maxLineWidth > this.width) {
            this.maxLineWidth = this.width;
        }
    }
}
