/*
 * Drives a single game session through JUnit tests run in name order, so each test starts from the
 * screen the previous one left. The game and the URL captured from the emulator sit in static
 * fields because JUnit builds a fresh instance for each test. The tests read private fields
 * through `field` and key presses through `tap`, and they compare on-screen text with the bundled
 * `help.bin` and `news` resources. Sound is switched off and saved to the "setting" record store
 * in t4, then read back after the restart in t6.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.DataInputStream;

import javax.microedition.rms.RecordStore;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.app.ui.Message;
import org.microemu.app.ui.MessageListener;
import org.microemu.device.impl.ButtonName;

import Engine.Midlet;

/** One game runs through the tests in order: logos, title, each title entry, exit and a second start. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class StartupTest extends GameTestBase {
    static GameCanvas2 game;
    static String requested;

    @Test
    public void t1_logosThenTitleMenu() throws Exception {
        game = startGame();
        // Waits until the splash is the current screen, showing frame 1 of its second logo.
        waitUntil("the second logo", 10000, () -> field(game, "currentScreen") == game.splash
                && ((Byte) field(game.splash, "frame")) == 1 && ((Integer) field(game.splash, "logoCount")) == 2);
        titleMenu();
        assertEquals(0, game.world.sceneIndex);
        assertSame(game.world, field(game, "currentScreen"));
    }

    @Test
    public void t2_helpAndAboutShowTheirTextAndRightSoftKeyCloses() throws Exception {
        DataInputStream in = resource("/help.bin");
        // `help.bin` holds two UTF strings in order, for title entries 2 and 3.
        String[] texts = {in.readUTF(), in.readUTF()};
        for (int i = 0; i < 2; i++) {
            select(2 + i);
            waitUntil("help page " + i, 2000, () -> field(game, "popup") != null);
            assertEquals(texts[i], game.textRenderer.text);
            // With the page open, DOWN must not move the title menu's index.
            tap(ButtonName.DOWN);
            assertEquals(2 + i, field(game.titleMenu, "menuIndex"));
            tap(ButtonName.SOFT2);
            waitUntil("help page " + i + " closed", 2000, () -> field(game, "popup") == null);
            assertEquals(null, game.textRenderer.text);
        }
    }

    @Test
    public void t3_moreGamesRequestsWapUrl() throws Exception {
        // Any emulator message containing "URL" is recorded, and the wait below checks that it
        // ends with the JAD's WAPURL.
        Message.addListener(new MessageListener() {
            public void showMessage(int level, String title, String text, Throwable t) {
                if (text.indexOf("URL") >= 0) {
                    requested = text;
                }
            }
        });
        String url = Midlet.getProperty("WAPURL");
        assertNotNull(url);
        select(5);
        waitUntil("platformRequest", 2000, () -> requested.endsWith(": " + url));
        // After the request, the title menu returns to state 0.
        assertEquals(0, field(game.titleMenu, "state"));
    }

    @Test
    public void t4_soundOffIsSaved() throws Exception {
        select(4);
        assertEquals(4, field(game.titleMenu, "state"));
        assertFalse(game.sound.isMuted());
        // RIGHT moves the cursor to the second option and SELECT applies it, muting sound.
        tap(ButtonName.RIGHT);
        tap(ButtonName.SELECT);
        assertTrue(game.sound.isMuted());
        RecordStore store = RecordStore.openRecordStore("setting", false);
        // The first byte of record 1 is 0 once sound is off.
        assertEquals(0, store.getRecord(1)[0]);
        store.closeRecordStore();
        tap(ButtonName.SOFT2);
        assertEquals(0, field(game.titleMenu, "state"));
    }

    @Test
    public void t5_exitShowsNewsThenEndsMidlet() throws Exception {
        Midlet midlet = Midlet.instance;
        select(6);
        assertEquals(7, field(game.titleMenu, "state"));
        DataInputStream news = resource("/news");
        // The news resource begins with a byte equal to 1, followed by the text the exit screen
        // shows.
        assertEquals(1, news.readByte());
        assertEquals(news.readUTF(), game.textRenderer.text);
        tap(ButtonName.SOFT2);
        // Both `Midlet` statics must be cleared before the destroyed flag is checked.
        waitUntil("the MIDlet destroyed", 2000, () -> Midlet.instance == null && Midlet.manager == null);
        assertTrue((Boolean) field(midlet, "destroyed"));
    }

    @Test
    public void t6_nextStartReadsSoundOff() throws Exception {
        game = restartGame();
        titleMenu();
        assertTrue(game.sound.isMuted());
        select(4);
        // The saved setting puts the sound cursor back on index 1, where t4 left it.
        assertEquals((byte) 1, field(game.titleMenu, "cursorIndex"));
    }

    @Test
    public void t7_aLastPropertyLineWithoutNewlineIsReadWhole() throws Exception {
        // `loadProperties` is private and static, so it is reached through reflection and invoked
        // with a null receiver.
        java.lang.reflect.Method load = Midlet.class.getDeclaredMethod("loadProperties", String.class);
        load.setAccessible(true);
        assertEquals("http://localhost/", ((java.util.Hashtable) load.invoke(null, "/no-newline.jad")).get("WAPURL"));
    }

    DataInputStream resource(String name) {
        return new DataInputStream(getClass().getResourceAsStream(name));
    }

    static void select(int entry) throws Exception {
        // At most seven DOWN presses, enough to reach entry 6 from any index; the boxed `entry`
        // matches the menu's int field.
        for (int i = 0; i < 7 && !field(game.titleMenu, "menuIndex").equals(entry); i++) {
            tap(ButtonName.DOWN);
        }
        assertEquals(entry, field(game.titleMenu, "menuIndex"));
        tap(ButtonName.SELECT);
    }
}
