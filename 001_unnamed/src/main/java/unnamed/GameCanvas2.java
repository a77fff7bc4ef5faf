/*
 * Drives a MIDP game canvas that keeps up to ten screens in fixed slots, switches between them,
 * and routes painting, key events and frame ticks to whichever screen is current. startRender
 * registers the splash and world screens, shows the splash, then starts a 33 ms timer task and a
 * repaint thread; stopRender cancels them and stops sound. Screen changes go through loadScreen,
 * which uses the switching and busy flags plus pendingIndex to drop or defer loads, and leaves
 * switching set until resetSwitching clears it. While a screen is switching, pending or
 * transitioning, paint shows a loading view and the key and frame handlers do nothing.
 */
package unnamed;

import Engine.Midlet;

import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameCanvas2 extends GameCanvas {
    public SoundPlayer sound;

    private int lastKey;
    /**
     * Suspend phase. hideNotify sets 3 when not paused. At 3, paint shows a centred prompt, frames
     * stop and key releases are not forwarded. The next key press resumes sound and moves it to 4.
     */
    private byte suspendState;
    /**
     * Slot index whose load was deferred because busy was set, with -1 meaning none. Any other
     * value makes paint show the loading view and makes the key handlers ignore input.
     */
    private byte pendingIndex;
    private BaseScreen currentScreen;
    /**
     * Screen being switched to; its paintLoading is tried while a load is in progress.
     */
    private BaseScreen loadingScreen;

    private boolean transitioning;
    private boolean redrawPending;
    private boolean visible;
    private boolean switching;
    private boolean busy;
    /**
     * Re-entrancy guard for paint, cleared in the finally block so an exception cannot leave it
     * stuck.
     */
    private boolean painting;
    private boolean paused;
    private boolean running;

    private Timer timer;
    private TimerTask renderTask;
    private Thread renderThread;
    private long frameCount;

    /**
     * Fixed ten-slot registry; a screen's screenSlot field records its position here and is the
     * key that loadScreen searches for.
     */
    private BaseScreen[] screens;

    private HelpScreen popup;

    public static final Font smallFont;

    public final GameCanvas2 self;

    public GameCanvas2(Midlet app) {
        this.self = this;
        this.lastKey = 0;
        this.pendingIndex = -1;
        this.currentScreen = null;
        this.loadingScreen = null;
        this.transitioning = false;
        this.redrawPending = false;
        this.visible = true;
        this.switching = false;
        this.busy = false;
        this.painting = false;
        this.paused = false;
        this.running = true;

        this.frameCount = 0L;
        this.popup = null;
        // Both are created here but only started or scheduled in startRender.
        this.renderThread = new RepaintThread(this);
        this.renderTask = new GameTimerTask(this);
        this.screens = new BaseScreen[10];

        for(byte slot = 0; slot < 10; ++slot) {
            this.screens[slot] = null;
        }

        this.suspendState = 0;
        this.painting = false;
        this.sound = new SoundPlayer();
    }

    /**
     * Stores the screen in the first empty slot and binds its slot number and owning canvas. With
     * all ten slots taken the screen is not stored and its fields are left unchanged.
     */
    public final void pushScreen(BaseScreen newScreen) {
        try {
            for(byte slot = 0; slot < 10; ++slot) {
                if (this.screens[slot] == null) {
                    this.screens[slot] = newScreen;
                    this.screens[slot].screenSlot = slot;
                    this.screens[slot].app = this;
                    break;
                }
            }
        } catch (Exception e) {
        }

    }

    /**
     * Holds busy and switching true while every slot is emptied, so a concurrent loadScreen
     * returns early instead of working on a half-cleared registry.
     */
    public final void clearScreens() {
        try {
            this.busy = true;
            this.switching = true;
            this.currentScreen = null;
            this.pendingIndex = -1;
            this.loadingScreen = null;

            for(int i = 0; i < 10; ++i) {
                this.screens[i] = null;
            }

            this.busy = false;
            this.switching = false;
        } catch (Exception e) {
        }

    }

    /**
     * Loads by the screen's recorded screenSlot, so the screen must have gone through pushScreen
     * first.
     */
    public final void showScreen(BaseScreen screen) {
        loadScreen(screen.screenSlot);
    }

    private void loadScreen(byte screenIndex) {
        try {
            // A switch already in progress wins; this request is dropped, not queued.
            if (this.switching) {
                return;
            }

            // While busy, only the latest requested index is kept; loadPending can replay it
            // later.
            if (this.busy) {
                this.pendingIndex = screenIndex;
                return;
            }

            // switching is set here and not cleared in this method. It stays true until
            // resetSwitching runs, so input, frames and normal painting remain blocked until then.
            this.switching = true;
            // If no slot matches, found stays 0 and the screen in slot 0 becomes current.
            int found = 0;

            for(int i = 0; i < 10; ++i) {
                if (this.screens[i] != null && this.screens[i].screenSlot == screenIndex) {
                    found = i;
                    this.loadingScreen = this.screens[i];
                    this.redrawPending = true;
                    // Sleeps 30 ms with loadingScreen and redrawPending already set, before the
                    // old screen is unloaded.
                    Thread.sleep(30L);
                    break;
                }
            }

            if (this.currentScreen != null) {
                // The outgoing screen is unloaded and dereferenced before gc, so its resources can
                // be reclaimed before the next screen starts.
                this.currentScreen.unload();
                this.currentScreen = null;
                System.gc();
            }

            if (this.screens[found] != null) {
                this.currentScreen = null;
                this.currentScreen = this.screens[found];
            }

            (new StartupThread(this)).start();
            // Clearing lastKey means a key held during the switch does not block the first press
            // on the new screen.
            this.lastKey = 0;
        } catch (Exception e) {
        }

        System.gc();
    }

    public static void ignoreException(Exception e) {
    }

    /**
     * Enabling marks the canvas as transitioning, requests a repaint and yields so the loading
     * view can be drawn. Disabling only clears both flags and does not repaint.
     */
    public final void setLoading(boolean enabled) {
        if (enabled) {
            this.redrawPending = true;
            this.transitioning = true;
            this.repaint();
            Thread.yield();
        } else {
            this.redrawPending = false;
            this.transitioning = false;
        }

    }

    /**
     * Both screens are pushed before showScreen, so the splash has a slot to load (slot 0 on an
     * empty registry). The timer and repaint thread start only after the first load is requested.
     * The timer runs the frame task every 33 ms, about 30 times a second, after a 1 ms delay.
     */
    public final void startRender() {
        this.manager = this;
        this.textRenderer = new PagedText();
        this.world = new StorySceneX();
        this.splash = new SplashScreen();
        this.startScreen = this.world;
        this.pushScreen(this.splash);
        this.pushScreen(this.world);
        StorySceneX.startPreload();
        this.showScreen(this.splash);
        this.timer = new Timer();
        this.timer.schedule(this.renderTask, 1L, 33L);
        this.renderThread.start();
    }

    /**
     * Marks the canvas hidden and not running, cancels the timer and task, and stops and drops the
     * sound player; isRunning reports the cleared flag.
     */
    public final void stopRender() {
        this.visible = false;
        if (this.timer != null) {
            this.timer.cancel();
        }

        this.timer = null;
        if (this.renderTask != null) {
            this.renderTask.cancel();
        }

        this.renderTask = null;
        this.running = false;
        this.renderThread = null;
        if (this.sound != null) {
            this.sound.stop();
        }

        this.sound = null;
    }

    public final void paint(Graphics g) {
        if (!this.painting) {
            this.painting = true;

            try {
                g.setFont(smallFont);
                // Normal painting runs only when a current screen exists and nothing is loading,
                // pending or transitioning; otherwise the loading branch below runs.
                if (this.pendingIndex == -1 && !this.switching && this.currentScreen != null && !this.transitioning) {
                    if (this.suspendState == 3) {
                        g.setClip(0, 0, 240, 320);
                        g.setColor(0);
                        g.fillRect(0, 0, 240, 320);
                        g.setColor(255, 255, 255);
                        g.drawString("按任意键继续", 120, 151, Graphics.TOP | Graphics.HCENTER);
                    } else if (this.popup != null) {
                        HelpScreen helpScreen = this.popup;
                        if (helpScreen.showHelp) {
                            GameUtils.drawPanel(g, 32, 50, 176, 17, GameUtils.colorFrame, (byte)1);
                            GameUtils.drawPanel(g, 32, 67, 176, 174, GameUtils.colorPanelFill, (byte)2);
                            GameUtils.drawPanel(g, 32, 241, 176, 17, GameUtils.colorFrame, (byte)1);
                            GameUtils.drawSpriteTable(g, helpScreen.helpLayout);
                        } else {
                            GameUtils.drawPanel(g, 32, 50, 176, 17, GameUtils.colorFrame, (byte)1);
                            GameUtils.drawPanel(g, 32, 67, 176, 174, GameUtils.colorPanelFill, (byte)2);
                            GameUtils.drawPanel(g, 32, 241, 176, 17, GameUtils.colorFrame, (byte)1);
                            GameUtils.drawSpriteTable(g, helpScreen.aboutLayout);
                        }
                        helpScreen.manager.textRenderer.paint(g);
                        g.setClip(0, 0, 240, 320);
                    } else {
                        this.currentScreen.render(g);
                    }
                } else if ((!this.transitioning || this.currentScreen == null || !this.currentScreen.paintLoading(g)) && (this.loadingScreen == null || !this.loadingScreen.paintLoading(g))) {
                    g.setClip(0, 0, 240, 320);
                    g.setColor(0);
                    g.fillRect(0, 0, 240, 320);
                    g.setColor(255, 255, 255);
                    g.drawString("读取中...", 120, 151, Graphics.TOP | Graphics.HCENTER);
                }
            } catch (Exception e) {
            } finally {
                this.painting = false;
            }

        }
    }

    /**
     * Codes -6 and -7, and codes 1, 2, 5, 6 and 8, are returned unchanged. The latter equal the
     * MIDP UP, LEFT, RIGHT, DOWN and FIRE action values, so those raw codes already read as
     * actions. Everything else, including 3, 4 and 7, goes to the superclass mapping.
     */
    public final int getGameAction(int keyCode) {
        if (keyCode != -6 && keyCode != -7) {
            switch (keyCode) {
                case 1:
                case 2:
                case 5:
                case 6:
                case 8:
                    return keyCode;
                case 3:
                case 4:
                case 7:
                default:
                    return super.getGameAction(keyCode);
            }
        } else {
            return keyCode;
        }
    }

    public final void keyPressed(int keyCode) {
        try {
            // Only one key at a time: further presses are ignored until keyReleased resets lastKey
            // to 0.
            if (this.lastKey != 0) {
                return;
            }

            // Recorded before the blocking checks, so a key pressed during loading still has to be
            // released before another press counts.
            this.lastKey = keyCode;
            if (this.currentScreen == null || this.switching || this.pendingIndex != -1 || this.transitioning) {
                return;
            }

            // Any key while suspended only resumes sound and advances the state to 4; the press
            // itself is not passed to the screen.
            if (this.suspendState == 3) {
                this.sound.resume();
                this.suspendState = 4;
                return;
            }

            if (this.popup != null) {
                HelpScreen helpScreen = this.popup;
                int action = this.getGameAction(keyCode);
                // Action -7 closes the popup and drops its text, and runFrame removes the popup on
                // its next tick. Any other action goes to the paged text.
                if (action == -7) {
                    helpScreen.closed = true;
                    helpScreen.manager.textRenderer.text = null;
                    return;
                }

                helpScreen.manager.textRenderer.onKey(action);
                return;
            }

            this.currentScreen.onKeyPressed(keyCode);
        } catch (Exception e) {
        }

    }

    /**
     * Returns null when the image cannot be created, so callers must check the result.
     */
    public static final Image loadImage(String path) {
        Image image = null;

        try {
            image = Image.createImage(path);
        } catch (Exception e) {
        }

        return image;
    }

    public final void keyReleased(int keyCode) {
        try {
            // Cleared first, before any early return, so the one-key lock is always released.
            this.lastKey = 0;
            if (this.currentScreen == null || this.switching || this.pendingIndex != -1 || this.transitioning) {
                return;
            }

            if (this.suspendState != 3) {
                this.currentScreen.onKeyReleased(keyCode);
            }
        } catch (Exception e) {
        }

    }

    /**
     * Replaces any existing popup; the flag chooses the help layout over the about layout in
     * paint.
     */
    public final void openPopup(boolean showHelp) {
        this.popup = null;
        this.popup = new HelpScreen(this, showHelp);
    }

    public final void hideNotify() {
        // The visible flag makes repeated hide notifications run only once.
        if (this.visible) {
            this.visible = false;
            // During a switch only visibility is updated; the screen is not paused and the suspend
            // state is unchanged.
            if (this.switching) {
                return;
            }

            // Sends a release for a held key, so the screen is not left acting on it while hidden.
            if (this.lastKey != 0) {
                this.keyReleased(this.lastKey);
            }

            if (this.currentScreen != null) {
                this.currentScreen.onPause();
            }

            // After setPaused(true), the canvas is not put into suspend state 3 and sound is not
            // released.
            if (!this.paused) {
                this.suspendState = 3;
                if (this.sound != null) {
                    this.sound.release();
                }
            }

        }
    }

    /**
     * Does not leave suspend state 3; the player still has to press a key, which keyPressed
     * handles.
     */
    public final void showNotify() {
        if (!this.visible) {
            this.visible = true;
            this.lastKey = 0;
            if (this.switching) {
                return;
            }

            if (this.currentScreen != null) {
                this.currentScreen.onResume();
            }

        }
    }

    public final void setActive(boolean value) {
    }

    public final void setPaused(boolean value) {
        if (this.paused != value) {
            this.paused = value;
        }
    }

    /**
     * These static accessors take the canvas as an argument and expose private fields to other
     * classes in the package; each setter returns the value it assigned.
     */
    static BaseScreen setLoadingScreen(GameCanvas2 canvas, BaseScreen screen) {
        canvas.loadingScreen = screen;
        return screen;
    }

    static BaseScreen getCurrentScreen(GameCanvas2 canvas) {
        return canvas.currentScreen;
    }

    static boolean resetSwitching(GameCanvas2 canvas) {
        return canvas.switching = false;
    }

    static byte clearPendingIndex(GameCanvas2 canvas) {
        return canvas.pendingIndex = -1;
    }

    static boolean clearRedrawPending(GameCanvas2 canvas) {
        return canvas.redrawPending = false;
    }

    static boolean isRunning(GameCanvas2 canvas) {
        return canvas.running;
    }

    static boolean isRedrawPending(GameCanvas2 canvas) {
        return canvas.redrawPending;
    }

    static byte getSuspendState(GameCanvas2 canvas) {
        return canvas.suspendState;
    }

    static byte setSuspendState(GameCanvas2 canvas, byte value) {
        return canvas.suspendState = value;
    }

    static boolean isVisible(GameCanvas2 canvas) {
        return canvas.visible;
    }

    static boolean isPainting(GameCanvas2 canvas) {
        return canvas.painting;
    }

    static boolean isSwitching(GameCanvas2 canvas) {
        return canvas.switching;
    }

    static byte getPendingIndex(GameCanvas2 canvas) {
        return canvas.pendingIndex;
    }

    /**
     * Replays a deferred load through loadScreen, so the same switching and busy checks apply.
     */
    static void loadPending(GameCanvas2 canvas, byte pendingIndex) {
        canvas.loadScreen(pendingIndex);
    }

    static boolean setBusy(GameCanvas2 canvas, boolean value) {
        return canvas.busy = value;
    }

    /**
     * Per-frame update, skipped when there is no current screen, in suspend state 3, or during a
     * switch. While a popup is open the current screen gets no frames, and a closed popup is
     * cleared here.
     */
    static void runFrame(GameCanvas2 canvas) {
        try {
            if (canvas.currentScreen == null) {
                return;
            }

            if (canvas.suspendState == 3) {
                return;
            }

            if (canvas.switching) {
                return;
            }

            if (canvas.popup != null) {
                if (canvas.popup.closed) {
                    canvas.popup = null;
                }

                return;
            }

            canvas.currentScreen.onFrame();
        } catch (Exception e) {
        }

    }

    /**
     * Returns the count before incrementing, so the first call yields 0.
     */
    static long nextFrame(GameCanvas2 canvas) {
        return canvas.frameCount++;
    }

    static {
        // One small plain system font, set at the start of every paint.
        smallFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    }
}
