package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;

public class StartupTest extends GameTestBase {

    @Test
    public void reachesTitleMenu() throws Exception {
        GameCanvas2 game = startGame();
        waitUntil("the title menu as the active scene", 30000,
                () -> game.world != null && game.questLog != null && field(game.world, "activeScene") == game.questLog);
        assertEquals(0, game.world.sceneIndex);
        assertSame(game.world, field(game, "currentScreen"));
    }
}
