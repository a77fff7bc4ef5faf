package unnamed;

import static org.junit.Assert.*;

import javax.microedition.rms.RecordStore;

import org.junit.Test;
import org.microemu.device.impl.ButtonName;

import Engine.Midlet;

/** The paid-feature list and a purchase that billing answers unpaid (no sms: connection exists). */
public class PaidFeatureTest extends GameTestBase {

    @Test
    public void unpaidPurchaseReturnsToTitleAndStaysLocked() throws Exception {
        startGame();
        newGame();
        choose(0);
        StorySceneX world = Midlet.manager.world;
        waitUntil("the failure text", 10000, () -> world.dialogDepth > 0
                && world.textBox.message.equals(Midlet.getProperty("SMS-Faile")));
        assertEquals(0, world.lastResult);
        // One billing step was taken before the answer came back unpaid.
        assertEquals(1, GameUtils.stepCount);
        pressUntil(ButtonName.SELECT, "the failure text closed", () -> world.dialogDepth == 0);
        titleMenu();
        // No paid flag set, in memory or in the store; after a restart it still reads 0.
        assertEquals(0, paidFlags(0, 4));
        restartToTitle();
        assertEquals(0, paidFlags(0, 4));
    }

    /** From the map: right soft, the list's row i, its text, then send on the prompt. */
    static void choose(int row) throws Exception {
        GameCanvas2 game = Midlet.manager;
        tap(ButtonName.SOFT2);
        waitUntil("the paid list", 10000, () -> game.world.sceneIndex == 6);
        // The paid list has four rows, one for each flag 0..3.
        assertEquals(4, ((Number) field(game.paidList, "lineCount")).intValue());
        for (int i = 0; i < row; i++) {
            tap(ButtonName.DOWN);
        }
        tap(ButtonName.SELECT);
        waitUntil("the feature's text", 10000, () -> game.world.dialogDepth > 0
                && game.world.textBox.message.equals(Midlet.getProperty("SMS-Intro" + (30 + row))));
        pressUntil(ButtonName.SELECT, "the feature's text closed", () -> game.world.dialogDepth == 0);
        waitUntil("the send/cancel prompt", 10000, () -> game.textRenderer.text.indexOf("是否发送") > 0);
        // SOFT1 is send on the send/cancel prompt.
        tap(ButtonName.SOFT1);
    }

    /** The number of the flags from..to-1 set, in memory and in record store 'message', which must agree. */
    static int paidFlags(int from, int to) throws Exception {
        // With false, a missing store throws rather than being created.
        RecordStore store = RecordStore.openRecordStore("message", false);
        byte[] stored = store.getRecord(1);
        store.closeRecordStore();
        int n = 0;
        for (int i = from; i < to; i++) {
            // A null or short record counts its missing flags as 0.
            byte s = stored != null && stored.length > i ? stored[i] : 0;
            assertEquals("flag " + i, s, GameUtils.messageBuffer[i]);
            // Sums the byte values, so this is a count only while each flag is 0 or 1.
            n += s;
        }
        return n;
    }

    /** Starts the MIDlet anew in the same emulator (record stores kept) and waits for the title. */
    static void restartToTitle() throws Exception {
        restartGame();
        titleMenu();
    }
}
