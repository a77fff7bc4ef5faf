package unnamed;

import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/** 그래픽 헬퍼 모음. */
public final class GraphicsHelper {
    /**
     * (x, y)에서 width × height 영역만 보이도록, 이미지를 (srcX, srcY)만큼 당겨서 그린다.
     * <p>anchor는 사용하지 않는다.
     */
    public static void drawClippedImage(Graphics g, Image img,
            int x, int y, int srcX, int srcY,
            int width, int height, int anchor) {
        if (img == null) return;

        // The caller's clip is restored afterwards. setClip replaces it rather than intersecting
        // with it.
        int oldClipX = g.getClipX();
        int oldClipY = g.getClipY();
        int oldClipW = g.getClipWidth();
        int oldClipH = g.getClipHeight();

        g.setClip(x, y, width, height);

        // Shifting by the source offset puts image pixel (srcX, srcY) at (x, y).
        int drawY = y - srcY;
        int drawX = x - srcX;
        g.drawImage(img, drawX, drawY, Graphics.TOP | Graphics.LEFT);

        g.setClip(oldClipX, oldClipY, oldClipW, oldClipH);
    }

    /**
     * 한 줄마다 시작점을 왼쪽으로 한 칸, 아래로 한 칸(dir == 2이면 위로) 옮기며
     * 2픽셀씩 길어지는 수평선을 그린다.
     */
    public static void drawSlantedLines(Graphics g, int x0, int y0, int maxLength, int maxRows, int dir) {
        int deltaY = (dir == 2) ? -1 : 1;
        int length = 0, rows = 0;
        // Both limits are inclusive. Example: maxLength 6 and maxRows 10 draw lengths 0, 2, 4 and
        // 6, which is 4 lines. The first line is a single point.
        while (length <= maxLength && rows <= maxRows) {
            g.drawLine(x0, y0, x0 + length, y0);
            x0--;
            length += 2;
            y0 += deltaY;
            rows++;
        }
    }

    /**
     * Shared buffers are refilled on every call.
     */
    private static int[] polygonXs = new int[4];  // fillPolygon 용
    private static int[] polygonYs = new int[4];

    /**
     * 240×320 화면 전체를 현재 색으로 반투명하게 채운다.
     * <p>alpha 값 (0~16)을 << 4 한 뒤 255로 제한하여 알파 채널로 사용.
     */
    public static void fillAlphaPolygon(Graphics g, int _unused, int alpha) {
        // 16 << 4 = 256, so the result is clamped to 255. Example: 8 gives 128.
        int a = (alpha > 16) ? 16 : alpha;
        a = (a < 0) ? 0 : a << 4;  // a * 16 = a << 4
        a = (a > 255) ? 255 : a;
        int color = g.getColor();
        polygonXs[0] = 0;   polygonYs[0] = 0;
        polygonXs[1] = 240; polygonYs[1] = 0;
        polygonXs[2] = 240; polygonYs[2] = 320;
        polygonXs[3] = 0;   polygonYs[3] = 320;
        DirectGraphics dg = DirectUtils.getDirectGraphics(g);
        // getColor holds RGB only, so the OR places the alpha in the top byte.
        dg.fillPolygon(polygonXs, 0, polygonYs, 0, 4, color | (a << 24));
    }
}
