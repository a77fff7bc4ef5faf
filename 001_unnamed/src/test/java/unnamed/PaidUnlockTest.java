/*
 * Registers a GCF "sms" connection whose sends always succeed and are recorded in sent. The test
 * buys each of the paid list's four rows from the map and checks the four messages, the GameUtils
 * values they change, and the stored flags. It then clears the in-memory flags and speeds as a new
 * VM would have them. It restarts the MIDlet with record stores kept, and checks that the flags
 * come back from storage and that buying row 0 again returns 3 without sending.
 */
package unnamed;

import static org.junit.Assert.*;

import java.util.Arrays;
import java.util.Vector;

import javax.microedition.io.Connection;
import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

import org.junit.Test;
import org.microemu.device.impl.ButtonName;
import org.microemu.microedition.ImplFactory;
import org.microemu.microedition.io.ConnectorAdapter;

import Engine.Midlet;

/** What a paid feature unlocks, with billing that this test alone answers "sent". */
public class PaidUnlockTest extends GameTestBase {

    /**
     * Grows by one "url text" string per send, in send order.
     */
    static final Vector sent = new Vector();

    /** An sms: connection for this test's emulator only: every send succeeds and is recorded. */
    static class Sms extends ConnectorAdapter implements MessageConnection, TextMessage {
        String url;
        String text;

        /**
         * The registered instance only serves as a factory: each open returns a new Sms holding
         * its own url.
         */
        public Connection open(String name, int mode, boolean timeouts) {
            Sms c = new Sms();
            c.url = name;
            return c;
        }

        public Message newMessage(String type) {
            // The connection is its own message, so the payload text set next is stored on the
            // connection.
            return this;
        }

        public void setPayloadText(String payload) {
            text = payload;
        }

        public void send(Message m) {
            // The Message argument is not read; the record comes from this connection's url and
            // last payload text.
            sent.addElement(url + " " + text);
        }

        public void close() {
        }
    }

    @Test
    public void paidFeaturesUnlockAndTheFlagSurvivesARestart() throws Exception {
        // Each test class has its own class loader, so this registration reaches only this test's
        // emulator.
        ImplFactory.registerGCF("sms", new Sms());
        startGame();
        newGame();
        for (int row = 0; row < 4; row++) {
            // Every row expects sendmsg result 1 and an answer containing "已".
            buy(row, 1, "已");
        }
        // One message per row, JH01 to JH04 in row order, all to the same number.
        assertEquals(Arrays.asList("sms://10665123 JH01", "sms://10665123 JH02", "sms://10665123 JH03",
                "sms://10665123 JH04"), sent);
        assertEquals(4, GameUtils.stepCount);
        assertEquals(4, GameUtils.levelIndex);
        assertEquals(10, GameUtils.difficulty);
        assertEquals(10 * GameUtils.baseSpeed, GameUtils.timeLimit);
        assertEquals(50, GameUtils.jumpHeight);
        assertEquals(4, PaidFeatureTest.paidFlags(0, 4));

        // a new VM starts with no flags and the default speeds
        Arrays.fill(GameUtils.messageBuffer, (byte) 0);
        // Statics keep their values across restartGame, so the flags and speeds changed by the
        // purchases are reset by hand first.
        GameUtils.resetSpeeds();
        PaidFeatureTest.restartToTitle();
        // paidFlags asserts that memory agrees with store "message". A count of 4 therefore shows
        // the game reloaded the cleared flags from the store.
        assertEquals(4, PaidFeatureTest.paidFlags(0, 4));
        newGame();
        // An unlocked row answers 3 with its already-open text: no message is sent and stepCount
        // does not rise again.
        buy(0, 3, "该功能已经开启。");
        assertEquals(4, sent.size());
        assertEquals(4, GameUtils.stepCount);
    }

    /** Chooses the row, sends, and waits for the answer (sendmsg's result, a text it contains). */
    static void buy(int row, int result, String answer) throws Exception {
        StorySceneX world = Midlet.manager.world;
        PaidFeatureTest.choose(row);
        waitUntil("the answer to row " + row, 10000, () -> world.dialogDepth > 0
                && world.textBox.message.indexOf(answer) >= 0);
        assertEquals(result, world.lastResult);
        // SELECT is tapped until the map is idle, which closes the answer and anything after it.
        pressUntil(ButtonName.SELECT, "back on the map", GameTestBase::idle);
    }
}
