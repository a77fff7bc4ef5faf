/*
 * Holds shared references to the screens, the player and the GameCanvas2 manager, and resets the
 * game by clearing them and reloading the world scene.
 */
package unnamed;

import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Graphics;

public class GameCanvas extends FullCanvas {
    public GameMenuScreen menu;
    public InventoryScreen shop;
    public MenuScreen titleMenu;
    public MazeScene mazeScene;
    public JobSelectScreen jobSelect;
    public ForgeScreen forge;
    public IntroScreen paidList;
    public StorySceneX world;
    public SplashScreen splash;
    public Character player;
    public PagedText textRenderer;
    public GameCanvas2 manager;
    public BaseScreen startScreen;

    public void paint(Graphics graphics) {}

    /**
     * Clears screens and caches and reloads the world scene.
     */
    public final void resetGame() {
        // Caches are cleared and memory collected before the world is pushed and shown, all under
        // the loading flag. An exception returns at once, so every step after it is skipped.
        try {
            manager.sound.resetVolume();
            manager.setLoading(true);
            manager.clearScreens();
            world.clearScene();
            DataCache.clearCaches();
            GameUtils.resetSpeeds();
            System.gc();
            Thread.sleep(10L);
            manager.pushScreen(world);
            manager.showScreen(world);
            manager.setLoading(false);
        } catch (Exception e) {
            return;
        }
   }
}
