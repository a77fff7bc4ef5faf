package unnamed;

import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.*;
import java.lang.reflect.Field;
import java.net.*;

import javax.imageio.ImageIO;

import org.junit.runner.RunWith;
import org.junit.runners.BlockJUnit4ClassRunner;
import org.microemu.app.Headless;
import org.microemu.app.classloader.*;
import org.microemu.app.util.MIDletResourceLoader;
import org.microemu.device.DeviceFactory;
import org.microemu.device.impl.*;
import org.microemu.device.j2se.*;

import Engine.Midlet;

/**
 * Runs the MIDlet in MicroEmulator's Headless host (240x320, no window, record stores in memory).
 * Each test class gets a class loader of its own for MicroEmulator, the game and the test, which
 * rewrites the game's resource loading as MicroEmulator's loader does; its timers and threads stay java.util's and
 * java.lang's, as on a phone (MicroEmulator's MIDletTimer can miss a task scheduled as soon as it is made).
 */
@RunWith(GameTestBase.Runner.class)
public abstract class GameTestBase {

    /**
     * A condition polled by waitUntil; throwing an Exception counts as "not yet".
     */
    public interface Check {
        boolean ok() throws Exception;
    }

    /**
     * Loads each test class through a new Loader, so every test class gets its own copy of the
     * game's and the emulator's static fields.
     */
    public static class Runner extends BlockJUnit4ClassRunner {
        public Runner(Class c) throws Exception {
            super(Class.forName(c.getName(), true, new Loader()));
        }
    }

    /**
     * Defines classes from directories and from microemulator jars itself, child-first; everything
     * else comes from the parent.
     */
    static class Loader extends ClassLoader {
        Loader() {
            super(Loader.class.getClassLoader());
        }

        protected synchronized Class loadClass(String name, boolean resolve) throws ClassNotFoundException {
            Class c = findLoadedClass(name);
            // A class already defined here is returned as is, since defining the same name twice
            // in one loader throws LinkageError.
            URL url = c != null ? null : getParent().getResource(name.replace('.', '/') + ".class");
            if (url != null && (url.getProtocol().equals("file") || url.getPath().indexOf("/microemulator-") >= 0)) {
                try {
                    URLConnection con = url.openConnection();
                    byte[] b = new byte[con.getContentLength()];
                    new DataInputStream(con.getInputStream()).readFully(b);
                    // Only game classes are instrumented: directory classes outside test-classes.
                    // Emulator jars and the tests are defined unchanged.
                    if (url.getProtocol().equals("file") && url.getPath().indexOf("/test-classes/") < 0) {
                        InstrumentationConfig config = new InstrumentationConfig();
                        // Thread creation is left alone, so the game's threads stay plain
                        // java.lang threads.
                        config.setEnhanceThreadCreation(false);
                        b = ClassPreprocessor.instrument(new ByteArrayInputStream(b), config);
                    }
                    c = defineClass(name, b, 0, b.length);
                } catch (Exception e) {
                    throw new ClassNotFoundException(name, e);
                }
            }
            // JDK, JUnit and other jar classes fall through to normal parent-first loading.
            return c != null ? c : super.loadClass(name, resolve);
        }
    }

    protected static void startMidlet(String midletClass) {
        // Set before any AWT class loads, so no display is needed.
        System.setProperty("java.awt.headless", "true");
        // Game resources resolve through the Loader of this test class.
        MIDletResourceLoader.classLoader = GameTestBase.class.getClassLoader();
        Headless.main(new String[] {"--usesystemclassloader", "--resizableDevice", "240", "320", midletClass});
    }

    /** Starts Engine.Midlet, returns Midlet.manager. */
    protected static GameCanvas2 startGame() {
        startMidlet("Engine.Midlet");
        // Midlet.manager is non-null once the MIDlet has started.
        waitUntil("Midlet.manager", 10000, () -> Midlet.manager != null);
        return Midlet.manager;
    }

    /** Waits for the title menu as the active scene, ready for keys; returns Midlet.manager. */
    protected static GameCanvas2 titleMenu() {
        // The title menu must be the active scene, in scene 0 and not busy; keys sent earlier can
        // be lost.
        waitUntil("the title menu", 30000, () -> Midlet.manager.titleMenu != null && field(Midlet.manager.world, "activeScene") == Midlet.manager.titleMenu
                && Midlet.manager.world.sceneIndex == 0 && field(Midlet.manager.world, "busy").equals(false));
        // Gives the menu a few frames before the first key.
        sleep(300);
        return Midlet.manager;
    }

    /** From the title menu: a new game, fired through its opening script until the player stands idle on the town's start. */
    protected static GameCanvas2 newGame() throws Exception {
        GameCanvas2 game = titleMenu();
        // SELECT until the game leaves scene 0 or its script queue fills, i.e. the new game has
        // begun.
        for (int i = 0; i < 20 && game.world.sceneIndex == 0 && queued() == 0; i++) {
            tap(ButtonName.SELECT);
        }
        // Then pages the opening script, at most 200 taps, until the player stands idle on (7, 8).
        for (int i = 0; i < 200 && !(idle() && game.player.gridX == 7 && game.player.gridY == 8); i++) {
            tap(ButtonName.SELECT);
        }
        assertTrue("new game reaches the town", idle());
        return game;
    }

    protected static int queued() throws Exception {
        // The number of script rows still queued; 0 means the script has taken everything.
        return ((ObjectStack) field(Midlet.manager.world, "scriptStack")).items.count;
    }

    /** The map is shown and nothing runs: no script row, transition, text box or prompt. */
    protected static boolean idle() throws Exception {
        StorySceneX world = Midlet.manager.world;
        // Scene 3 is the map; depths 0 mean no transition or dialog is open.
        return world.sceneIndex == 3 && world.sceneDepth == 0 && world.dialogDepth == 0 && !world.textBox.visible
                && !world.waitingInput && queued() == 0;
    }

    /** Runs one script command, e.g. "item 101 1", and waits until the script has taken it: the queue is not shared safely between threads. */
    protected static void run(String command) throws Exception {
        Midlet.manager.world.queueCommands(command.split(" "), false);
        waitUntil(command, 10000, () -> queued() == 0);
    }

    /** Polls until the check holds (an exception means not yet), else fails. */
    protected static void waitUntil(String what, long millis, Check check) {
        // The check runs before the deadline test, so it runs at least once, even with millis 0.
        for (long end = System.currentTimeMillis() + millis; ; sleep(20)) {
            try {
                if (check.ok()) {
                    return;
                }
            } catch (Exception e) {
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out after " + millis + " ms waiting for " + what);
            }
        }
    }

    protected static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // Rethrown unchecked so callers need no throws clause.
            throw new RuntimeException(e);
        }
    }

    /** Presses a device button like the keyboard: UP..RIGHT -1..-4, SELECT -5, SOFT1/2 -6/-7, KEY_NUM5 '5'. */
    protected static void press(ButtonName button) {
        // '\0': the button carries no character.
        input().buttonPressed(J2SEDeviceButtonsHelper.getButton(button), '\0');
    }

    /** The device delivers keyReleased 50 ms later. */
    protected static void release(ButtonName button) {
        input().buttonReleased(J2SEDeviceButtonsHelper.getButton(button), '\0');
    }

    private static J2SEInputMethod input() {
        return (J2SEInputMethod) DeviceFactory.getDevice().getInputMethod();
    }

    /** Press, hold, release, let a few frames pass. */
    protected static void tap(ButtonName button) {
        // A 100 ms hold spans at least one game frame, so the press is seen; the 200 ms after lets
        // the game react.
        press(button);
        sleep(100);
        release(button);
        sleep(200);
    }

    /** Taps the button until the check holds: the game drops a press released before its next frame. */
    protected static void pressUntil(ButtonName button, String what, Check check) {
        // The check comes before each tap, so no tap is sent once the condition already holds.
        waitUntil(what, 15000, () -> {
            if (check.ok()) {
                return true;
            }
            tap(button);
            return false;
        });
    }

    /** Reads a field, also a private or inherited one. */
    protected static Object field(Object target, String name) throws Exception {
        // Searches from the runtime class up through its superclasses; the first match wins, so a
        // subclass field hides a same-named one above it.
        for (Class c = target.getClass(); c != null; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (f.getName().equals(name)) {
                    // Needed for private fields and for classes of another package.
                    f.setAccessible(true);
                    return f.get(target);
                }
            }
        }
        throw new NoSuchFieldException(name);
    }

    /** Saves the emulated screen as a PNG. */
    protected static void screenshot(String path) throws Exception {
        J2SEMutableImage screen = (J2SEMutableImage) DeviceImpl.getEmulatorContext().getDisplayComponent().getDisplayImage();
        ImageIO.write((BufferedImage) screen.getImage(), "png", new File(path));
    }

    /**
     * Stops the MIDlet, if it runs, as the device does (destroyApp, then notifyDestroyed) and starts Engine.Midlet again in the
     * same emulator, whose record stores are kept; returns the new Midlet.manager. Static fields keep their values.
     */
    protected static GameCanvas2 restartGame() throws Exception {
        if (Midlet.manager != null) {
            // Destroys unconditionally; the MIDlet gets no chance to refuse.
            org.microemu.MIDletBridge.getMIDletAccess().destroyApp(true);
            // Both statics must be cleared, or the new start could be mistaken for the old one.
            waitUntil("the MIDlet to stop", 10000, () -> Midlet.manager == null && Midlet.instance == null);
            sleep(500); // lets the old game's timer and threads end before the new one shares their statics
        }
        // Common's instance field is private, hence reflection.
        Field common = org.microemu.app.Common.class.getDeclaredField("instance");
        common.setAccessible(true);
        ((org.microemu.app.Common) common.get(null)).initMIDlet(true);
        waitUntil("Midlet.manager", 10000, () -> Midlet.manager != null);
        return Midlet.manager;
    }
}
