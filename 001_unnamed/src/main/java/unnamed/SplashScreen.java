/*
 * Shows /logo1.png and /logo2.png in turn, each for a fixed number of frame ticks, on a white
 * screen. After the last logo it keeps reporting loading until DataLoader clears
 * StorySceneX.preloading, then switches to app.startScreen. Logos that fail to load are skipped
 * without leaving gaps, and a key press after the first logo skips ahead.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SplashScreen extends BaseScreen {
    private boolean finished = false;
    private Image[] logos;
    private byte frame;
    private int logoCount = 0;
    private int tickCounter = 0;
    private static int[] frameDurations = {15, 15, 15, 15};
    private int[] frameLengths = new int[4];

    // Sets the frame timer and loads 2 logo images
    public final void load() {
        try {
            for (int i = 0; i < 4; ++i) {
                // Each entry becomes 30 × 15 / 10 = 45 ticks per logo.
                this.frameLengths[i] = 30 * SplashScreen.frameDurations[i] / 10;
            }
            this.frame = 0;
            this.logos = new Image[2];
            for (int i = 0; i < 2; ++i) {
                this.logos[i] = null;
                try {
                    // Stored at logoCount rather than i, so a missing logo1 puts logo2 at index 0
                    // and logoCount ends at 1.
                    this.logos[this.logoCount] = Image.createImage(new StringBuffer().append("/logo").append(i + 1).append(".png").toString());
                    if (this.logos[this.logoCount] != null) {
                        ++this.logoCount;
                    }
                } catch (Exception ignored) {
                }
            }
            this.finished = false;
            this.tickCounter = 0;
        } catch (Exception ignored) {
        }
    }

    public final void onFrame() {
        // While preloading is still set, this returns early every frame, so ticks stop and the
        // loading indicator stays on.
        if (this.finished) {
            if (StorySceneX.preloading) {
                super.app.setLoading(true);
                return;
            }
            super.app.setLoading(false);
            this.finished = false;
            super.app.showScreen(super.app.startScreen);
        }
        ++this.tickCounter;
        if (this.tickCounter >= this.frameLengths[this.frame]) {
            ++this.frame;
            this.tickCounter = 0;
            // After the last loaded logo, finished is set. With no logos at all this happens at
            // the end of the first 45 ticks.
            if (this.frame >= this.logoCount) {
                this.finished = true;
            }
        }
    }

    // Releases all logo image references
    public final void unload() {
        this.logos = null;
    }

    // Skips the intro on a key press once the first logo has been shown
    public final void onKeyPressed(int keyCode) {
        // Keys are ignored while the first logo (frame 0) is showing.
        if (this.frame < 1) {
            return;
        }
        this.finished = true;
    }

    public final void render(Graphics graphics) {
        graphics.setClip(0, 0, 240, 320);
        // Once frame passes the last logo, nothing is drawn.
        if (this.frame < this.logoCount) {
            graphics.setColor(255, 255, 255);
            graphics.fillRect(0, 0, 240, 320);
            graphics.drawImage(this.logos[this.frame], 120, 160, Graphics.HCENTER | Graphics.VCENTER);
        }
    }
}
