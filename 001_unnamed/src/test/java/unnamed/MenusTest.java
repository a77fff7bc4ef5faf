package unnamed;

import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;
import org.microemu.device.impl.ButtonName;

import Engine.Midlet;

/** In-game menu, shop, forge, job change, save and load, each from a new game in the town (scene 1). */
public class MenusTest extends GameTestBase {

    /**
     * Static so the helpers can reach it; it is reset by start() before each test.
     */
    static GameCanvas2 game;

    @Before
    public void start() throws Exception {
        // The first test starts the MIDlet, later ones restart it in the same emulator; record
        // stores and static fields carry over between tests.
        game = Midlet.manager == null ? startGame() : restartGame();
        newGame();
    }

    /** Steps one tile per letter (U D L R); the last letter may bump into an actor, which talks. */
    static void walk(String path) throws Exception {
        for (int i = 0; i < path.length(); i++) {
            // A letter other than U, D, L or R gives index -1 and throws.
            ButtonName b = new ButtonName[] {U, D, L, R}["UDLR".indexOf(path.charAt(i))];
            Character p = game.player;
            int x = p.gridX, y = p.gridY;
            press(b);
            // Holds the key until the position changes, or at most 400 ms. Releasing at once
            // allows only one step; when the player bumps into an actor, the full 400 ms pass.
            for (long end = System.currentTimeMillis() + 400; System.currentTimeMillis() < end && p.gridX == x && p.gridY == y; ) {
                sleep(5);
            }
            release(b);
            // Lets the step finish before the next key.
            sleep(350);
        }
    }

    /** Bumps into the actor in direction d, then pages the dialog until another scene opens. */
    static void talk(String d, int scene) throws Exception {
        walk(d);
        // At most 10 SELECTs to page through the dialog.
        for (int i = 0; i < 10 && game.world.sceneIndex != scene; i++) {
            tap(ButtonName.SELECT);
        }
        assertEquals(scene, game.world.sceneIndex);
    }

    static void openMenu() throws Exception {
        for (int i = 0; i < 10 && game.world.sceneIndex != 1; i++) {
            tap(ButtonName.SOFT1);
        }
        assertEquals(1, game.world.sceneIndex);
    }

    static void keys(ButtonName... bs) {
        for (ButtonName b : bs) {
            tap(b);
        }
    }

    static String message(Object screen) throws Exception {
        // ForgeScreen names its fields message/messageShown, the other screens
        // messageText/showMessage. The text is read before it clears.
        String m = (String) field(screen, screen instanceof ForgeScreen ? "message" : "messageText");
        // Waits until the message is gone, so the next key reaches the page and not the message.
        waitUntil("the message to go", 3000, () -> !(Boolean) field(screen, screen instanceof ForgeScreen ? "messageShown" : "showMessage"));
        return m;
    }

    static int[] bag() {
        int[] ids = new int[game.player.getItemCount()];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = game.player.getItem(i).itemId;
        }
        return ids;
    }

    static final ButtonName S = ButtonName.SELECT, U = ButtonName.UP, D = ButtonName.DOWN, L = ButtonName.LEFT,
            R = ButtonName.RIGHT, BACK = ButtonName.SOFT2;

    @Test
    public void menuPages() throws Exception {
        run("item 101 1");
        run("item 103 1");
        Character p = game.player;
        GameMenuScreen menu = game.menu;
        // HP is set to 10, so the potion's heal shows as 10 to 70.
        p.setStat(6, 2, 10, true);
        openMenu();
        keys(S);
        assertEquals("status page", 1, menu.screen);
        keys(BACK, D, S);
        assertEquals("items page", 2, menu.screen);
        keys(ButtonName.KEY_NUM0);
        assertEquals("无法查看", message(menu));
        keys(S, S);
        assertEquals("a potion heals", 70, p.getStat(6, 2));
        assertArrayEquals(new int[] {104, 104, 105, 101, 103}, bag());
        keys(U, S, S);
        assertEquals("等级不足", message(menu));
        // Slot 2 stays empty (-1) when the level is too low.
        assertEquals(-1, p.equipped[2]);
        int attack = p.getStat(4, 1);
        keys(BACK, U, S, S);
        assertEquals(3, p.equipped[0]);
        // Equipping adds 8 to stat (4, 1); unequipping at 447 takes it off again.
        assertEquals(attack + 8, p.getStat(4, 1));
        keys(ButtonName.KEY_NUM0);
        // A byte field reads back as a Byte, so the expected value is cast to match in equals.
        assertEquals("details compared with the equipped item", (byte) 2, field(menu, "itemPageState"));
        keys(BACK, S, S);
        assertEquals("unequipped", -1, p.equipped[0]);
        assertEquals(attack, p.getStat(4, 1));
        keys(U, S, S);
        assertEquals("当前不可用", message(menu));
        keys(D, D, S, D, S);
        assertArrayEquals("discarded", new int[] {104, 104, 105, 101}, bag());
        keys(BACK, D, D, S);
        assertEquals("skills page", 3, menu.screen);
        keys(ButtonName.KEY_NUM3);
        // Key 3 puts skill 0 on hotkey 1, and hotkey 0 stays empty.
        assertEquals(0, p.skillHotkeys[p.currentForm][1]);
        assertEquals(-1, p.skillHotkeys[p.currentForm][0]);
        keys(BACK, D, D, D, S);
        assertEquals("quest page", 4, menu.screen);
        assertEquals("去村中找长老问问情况。", game.textRenderer.text);
        keys(BACK, D, S, D, D, D, S, R, S);
        assertTrue("sound off", game.sound.isMuted());
        keys(BACK, D, D, D, D, S);
        assertNotNull("help", field(game, "popup"));
        keys(BACK, BACK, BACK);
        run("scene 1 0 0");
        waitUntil("the maze", 5000, () -> MazeScene.inMaze && idle());
        openMenu();
        keys(D, S, D, D, S, S);
        waitUntil("back in town", 10000, () -> !MazeScene.inMaze && idle() && game.mazeScene.sceneNumber == 1);
        // Using the return-to-town item takes the bag from 4 items to 3.
        assertEquals("the return-to-town item is used", 3, game.player.getItemCount());
        assertEquals(8, game.player.gridY);
        openMenu();
        // Menu path back to the title, so the next restart starts from a known scene.
        keys(D, D, D, D, S, D, D, D, D, D, S);
        titleMenu();
    }

    @Test
    public void menuOpenedAsTheTownIsEnteredCloses() throws Exception {
        run("scene 0 2 9 3 2");
        waitUntil("the field", 10000, () -> idle() && game.mazeScene.sceneNumber == 2);
        walk("U");
        waitUntil("the town", 10000, () -> game.mazeScene.sceneNumber == 1 && game.world.sceneIndex == 3 && MazeScene.findActorById(6) != null);
        openMenu();
        // Opening the menu does not halt actor 6's queued walk.
        assertFalse("the patrol still walks its queue", MazeScene.findActorById(6).finished);
        keys(BACK);
        waitUntil("the map", 5000, () -> idle());
        walk("U");
        assertEquals(17, game.player.gridY);
        openMenu();
        keys(D, D, D, D, S, D, D, D, D, D, S);
        titleMenu();
    }

    @Test
    public void shop() throws Exception {
        walk("RRRRU");
        talk("U", 2);
        InventoryScreen shop = game.shop;
        int[] ids = {101, 102, 103, 104, 105, 107}, prices = {120, 100, 200, 20, 50, 150};
        for (int i = 0; i < ids.length; i++) {
            assertEquals(ids[i], ((Record) shop.items.elementAt(i)).itemId);
            assertEquals(prices[i], ((Record) shop.items.elementAt(i)).primaryValues[1]);
        }
        keys(S);
        assertEquals("购买成功", message(shop));
        // Item 101 costs 120, so the starting gold of 300 drops to 180.
        assertEquals(180, game.player.gold);
        keys(D, D, S);
        assertEquals("金钱不足", message(shop));
        assertEquals(180, game.player.gold);
        // Twelve 106s bring the bag to 17, so one 20-gold 104 fits (160 left) and the next
        // purchase finds the bag full at 18.
        run("item 106 12");
        keys(D, S);
        assertEquals("购买成功", message(shop));
        assertEquals(160, game.player.gold);
        keys(S);
        assertEquals("背包满了", message(shop));
        assertEquals(160, game.player.gold);
        assertEquals(18, game.player.getItemCount());
        // The paid list comes up by itself after the refusal.
        waitUntil("the paid list", 3000, () -> game.world.sceneIndex == 6);
        pressUntil(BACK, "the paid list to close", () -> game.world.sceneIndex != 6);
        waitUntil("the map", 3000, () -> idle());
    }

    @Test
    public void forge() throws Exception {
        run("item 101 1");
        run("item 107 1");
        walk("DDLLL");
        talk("L", 5);
        ForgeScreen forge = game.forge;
        Record sword = game.player.getItem(4);
        keys(S, D, D, D, D, S, S, S);
        assertEquals("锻造成功", message(forge));
        // Forging costs 50 (300 to 250) and raises level 0 to 1; damage becomes 8 + 2.
        assertEquals(250, game.player.gold);
        assertEquals(1, sword.forgeAttributes[1]);
        assertEquals("伤害 8 + 2", 10, sword.primaryValues[7]);
        keys(BACK, BACK, D, S, S, D, D, D, D, S, R, S, D, D, D, D, D, S, R, R, S);
        assertEquals("镶嵌成功", message(forge));
        assertEquals(150, game.player.gold);
        assertEquals(107, sword.sealSlots[0]);
        // Seal 107 adds 2 to value 3 and 4 to value 7; the seal costs 100 (250 to 150).
        assertEquals(3 + 2, sword.primaryValues[3]);
        assertEquals(10 + 4, sword.primaryValues[7]);
        assertArrayEquals("the seal is used up", new int[] {104, 104, 104, 105, 101}, bag());
        keys(BACK, D, D, S, D, D, D, D, S, S, S);
        assertEquals("消印成功", message(forge));
        // Removing the seal costs 50 (150 to 100) and takes both bonuses back.
        assertEquals(100, game.player.gold);
        assertEquals(0, sword.sealSlots[0]);
        assertEquals(3, sword.primaryValues[3]);
        assertEquals(10, sword.primaryValues[7]);
        keys(BACK, BACK, S, D, D, D, D, S, S, S);
        assertEquals("锻造成功", message(forge));
        keys(S, S);
        assertEquals("金钱不足", message(forge));
        // The second forge succeeded at 100 gold; the third is refused, so the level stays 2.
        assertEquals(2, sword.forgeAttributes[1]);
        waitUntil("the paid list", 3000, () -> game.world.sceneIndex == 6);
    }

    @Test
    public void jobChange() throws Exception {
        walk("RRRRD");
        talk("D", 4);
        JobSelectScreen jobs = game.jobSelect;
        Character p = game.player;
        keys(R);
        // Moving to a job only previews it: stat (6, 0) reads 120 before any change.
        assertEquals("道士 previewed", 120, p.getStat(6, 0));
        keys(R, S);
        assertEquals("职业未激活", field(jobs, "statusText"));
        waitUntil("the message to go", 3000, () -> !(Boolean) field(jobs, "messageShown"));
        // A refused change leaves the player's animation at form "0".
        assertEquals("0", game.world.playerAnimation);
        keys(L, S);
        assertEquals("转职成功", field(jobs, "statusText"));
        assertEquals(1, p.currentForm);
        assertEquals("1", game.world.playerAnimation);
        waitUntil("the message to go", 3000, () -> !(Boolean) field(jobs, "messageShown"));
        keys(BACK);
        waitUntil("the map", 3000, () -> idle());
        assertEquals(1, p.currentForm);
        talk("D", 4);
    }

    @Test
    public void saveRestartContinue() throws Exception {
        run("item 101 1");
        run("money 55");
        run("activework 2 1");
        game.player.setStat(6, 2, 33, true);
        walk("UUUU");
        for (int i = 0; i < 10 && !idle(); i++) {
            tap(S);
        }
        String title = game.world.playerAnimation;
        // With a null playerAnimation the save throws, so lastResult must read 0; the title is put
        // back afterwards.
        game.world.playerAnimation = null;
        run("save 2");
        assertEquals("a save that throws is no success", 0, game.world.lastResult);
        game.world.playerAnimation = title;
        openMenu();
        keys(D, S, D, D, D, D, S, S, BACK, D, D, S, ButtonName.KEY_NUM3, BACK, D, D, D, D, S, D, S, S);
        assertEquals("保存成功", message(game.menu));
        String date = game.menu.saveDates[0];
        assertNotEquals("无", date);
        Character p = game.player;
        int[] bag = bag();
        // Copies of the arrays are kept, since loading may write into the same ones.
        short[] equipped = p.equipped.clone(), hp = p.forms[0].stats[6].clone(), skills = p.skillHotkeys[0].clone();
        assertEquals(33, hp[2]);
        int gold = p.gold;
        String quest = GameMenuScreen.questText;
        assertEquals("打败南边山林中的山贼头目。", quest);
        keys(BACK, D, D, D, D, D, S);
        newGame();
        // A new game shows job 2 inactive again. After loading, it is active (1) once more, so the
        // flag travels with the save.
        assertArrayEquals(new byte[] {1, 1, 0}, game.jobSelect.jobActivated);
        game = restartGame();
        titleMenu();
        // The save date survives the restart through the record store.
        assertEquals(date, game.menu.saveDates[0]);
        keys(D, S, S);
        waitUntil("the saved game", 10000, () -> idle() && game.player != null && game.player.gridY == 5);
        p = game.player;
        assertEquals(7, p.gridX);
        assertEquals(0, p.heading);
        assertEquals(gold, p.gold);
        assertArrayEquals(bag, bag());
        assertArrayEquals(equipped, p.equipped);
        assertArrayEquals(hp, p.forms[0].stats[6]);
        assertArrayEquals(skills, p.skillHotkeys[0]);
        assertEquals(quest, GameMenuScreen.questText);
        assertArrayEquals(new byte[] {1, 1, 1}, game.jobSelect.jobActivated);
        walk("U");
        for (int i = 0; i < 10 && !idle(); i++) {
            tap(S);
        }
        // Walking back over event 10 after loading must not give its item a second time.
        assertArrayEquals("event 10 stays fired", bag, bag());
        // With saving disabled, the save entry answers with a refusal text instead.
        run("cansave 0");
        openMenu();
        keys(D, D, D, D, S, D, S);
        assertEquals("此处无法使用", message(game.menu));
    }
}
