/*
 * Base for screens that hold a GameCanvas2 reference. It declares abstract load, unload and
 * render, provides empty frame, key and lifecycle hooks to override, and adds static text helpers.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public abstract class BaseScreen {

    protected byte screenSlot = -1;
    public GameCanvas2 app;

    /**
     * ASCII and ideographic spaces count as 8 pixels, any char above 255 counts as 18, and others
     * use smallFont.
     */
    public static final int getCharWidth(char ch) {
        if (ch == ' ' || ch == '\u3000') return 8;
        if (ch > 255) return 18;
        return GameCanvas2.smallFont.charWidth(ch);
    }


    /**
     * Spaces draw nothing, and anchor is ignored.
     */
    public static final void drawChar(Graphics g, char ch, int x, int y, int anchor) {
        if (ch == ' ' || ch == '\u3000') return;
        g.drawChar(ch, x, y, Graphics.TOP | Graphics.LEFT);
    }


    public final int toGameAction(int keyCode) {
        return app.getGameAction(keyCode);
    }

    public abstract void load();
    public abstract void unload();
    public abstract void render(Graphics g);

    public void onFrame() {}
    public void onKeyPressed(int keyCode)   {}
    public void onKeyReleased(int keyCode)  {}
    public void onResume()              {}
    public void onPause()             {}
    public boolean paintLoading(Graphics g) {
        return false;
    }
}
