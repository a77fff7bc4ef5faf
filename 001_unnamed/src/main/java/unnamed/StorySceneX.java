/*
 * Runs the game's script interpreter and owns the screens it switches between. Script rows are
 * String arrays whose first field names a command. queueCommands places them on scriptStack, and
 * onFrame pops them and dispatches each through commandTable's name hashes to executeCommand. Each
 * command either lets the loop go on in the same frame or stops it until the next one. The
 * counters sceneDepth, dialogDepth and pauseTicks decide whether rows may run at all; they are
 * shared with the text box, the transitions and the overlay text renderer. The same object also
 * lays out and draws the dialog box and writes and reads save slots in the record store.
 */
package unnamed;

import Engine.Midlet;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

/**
 * Extends BaseScreen so the host can drive it like any screen, while it forwards frame, draw and
 * key calls to whichever screen in scenes is active.
 */
public final class StorySceneX extends BaseScreen {

    /**
     * 读取图片index
     */
    private int loadingFrame = 0;

    /**
     * Starts at 99 until command 77 parses a mem[N] index into it; written into and read back from
     * every save slot.
     */
    private int setpointIndex = 99;

    /**
     * Four values set together by command 27 and stored in every save, in index order, right after
     * the switches.
     */
    public static int[] returnPoint = new int[4];

    /**
     * Ten 20-byte buffers. Command 76 fills them and command 74 copies them into a form's skill
     * slots. The buffer index comes from the script row, so it must stay in 0..9.
     */
    private byte[][] buffers = new byte[10][20];

    /**
     * Raised by startPreload before the DataLoader thread starts; this class never lowers it.
     */
    public static boolean preloading = false;
    /**
     * True only inside switchScene. While it is set, onFrame, render and the key handlers skip the
     * active screen, so none of them touches a screen that is halfway through unloading or
     * loading.
     */
    private boolean busy = false;
    /**
     * While true, queueCommands does not put an effect row before a scene row. runSceneCommand
     * clears it after the first map load, and clearScene sets it again.
     */
    private boolean firstRun = true;
    /**
     * Set by command 3 before it opens screen 4; while it is true, onFrame runs no script rows.
     */
    public boolean waitingInput = false;
    /**
     * scriptBlocked is recomputed each frame as sceneDepth > 0. waitingForBoxToClose is set by
     * command 48 and holds the script until the text box is blocking or has closed.
     */
    private boolean scriptBlocked,
            waitingForBoxToClose = false;
    /**
     * Counts what must finish before the script may go on. A blocking text box, the overlay text
     * from command 75 and a map load in progress each add one and remove it when done. Any value
     * above zero blocks every row.
     */
    public int sceneDepth;
    /**
     * Frames left to wait, set by command 57 and counted down once per onFrame; rows run only when
     * it is zero.
     */
    private int pauseTicks;
    /**
     * Raised when a text box opens and lowered when it closes. onFrame freezes every actor while
     * it is above zero.
     */
    public int dialogDepth;
    /**
     * Edge flag, so actors are frozen or released once when dialogDepth crosses zero, not on every
     * frame.
     */
    private boolean dialogOpen;
    /**
     * Animation name and speed index of the player; both go into each save, and loadGame uses them
     * to rebuild the player.
     */
    public String playerAnimation;
    public byte playerSpeedIndex = 2;
    /**
     * Result register shared by many commands. It holds the chosen option index when an option box
     * closes, and 1 or 0 from save, load, actor checks and the overlay soft keys. Commands 56, 83
     * and 84 write other values into it.
     */
    public int lastResult;
    private boolean talkStarted;
    /**
     * Script-visible slots addressed by numbers in rows. Command 5 stores row tables and command
     * 15 stores move queues here. Commands 4, 16 and 19 read them back by index, so indexes must
     * stay within 0..31.
     */
    public Object[] variables = new Object[32];

    /**
     * 脚本堆栈
     */
    private ObjectStack scriptStack = new ObjectStack(5);
    /**
     * Written to every save as a length followed by each value. loadGame resizes the array to the
     * saved length, and command 79 replaces it with a new zeroed array.
     */
    public int[] switches = new int[100];

    /**
     * 是否已执行过脚本命令
     */
    private boolean commandExecuted;
    /**
     * Reused one-element wrapper that lets queueCommands accept a lone row. It is overwritten on
     * every such call, so callers must not keep it.
     */
    private Object[] singleRow = new Object[1];
    /**
     * Written at the start of switchScene and read only by the loading check that follows.
     */
    private int requestedSceneIndex = -1;
    /**
     * Index into scenes of the active screen, -1 before the first switchScene. The order fixed in
     * load is 0 title menu, 1 game menu, 2 shop, 3 maze, 4 job select, 5 forge and 6 IntroScreen.
     */
    public int sceneIndex = -1;
    /**
     * 对话框
     */
    public UnitState textBox;
    /**
     * Mode, counters and arguments of the current screen effect; onFrame advances it and render
     * draws it, both only while the maze is the active screen.
     */
    private Transition transition;
    public EffectManager effects;
    /**
     * Evaluates the expression of if rows in handleBlock and takes the flags set by command 68.
     */
    private TextParser conditions;
    /**
     * Screens in the fixed index order that switchScene uses.
     */
    private Vector scenes;
    private BaseScreen activeScene = null;
    /**
     * Random offsets picked each frame while shakeEnabled is set, applied as a translation in
     * render.
     */
    private int shakeX = 0,
            shakeY = 0;
    public boolean shakeEnabled = false;

    public final void unload() {
    }

    /**
     * 初始化
     */
    public final void load() {
        // Builds the helpers and all seven screens, gives each screen the shared app, and
        // registers them in scenes. The addElement order fixes the indices that switchScene and
        // the commands use. The script is reset to a single init row, which runs on the next
        // onFrame. Exceptions go to GameCanvas2.ignoreException.
        try {
            System.gc();
            Thread.yield();
            super.app.setLoading(true);
            this.conditions = new TextParser(super.app);
            this.transition = new Transition(super.app);
            this.effects = new EffectManager(super.app);
            this.textBox = new UnitState(this);
            this.scenes = new Vector();
            super.app.menu = new GameMenuScreen();
            super.app.shop = new InventoryScreen();
            super.app.titleMenu = new MenuScreen();
            super.app.mazeScene = new MazeScene();
            super.app.jobSelect = new JobSelectScreen();
            super.app.forge = new ForgeScreen();
            super.app.paidList = new IntroScreen();
            super.app.menu.app = super.app;
            super.app.shop.app = super.app;
            super.app.titleMenu.app = super.app;
            super.app.mazeScene.app = super.app;
            super.app.jobSelect.app = super.app;
            super.app.forge.app = super.app;
            super.app.paidList.app = super.app;
            this.scenes.addElement(super.app.titleMenu);
            this.scenes.addElement(super.app.menu);
            this.scenes.addElement(super.app.shop);
            this.scenes.addElement(super.app.mazeScene);
            this.scenes.addElement(super.app.jobSelect);
            this.scenes.addElement(super.app.forge);
            this.scenes.addElement(super.app.paidList);
            this.activeScene = null;
            // Any rows left from an earlier run are dropped, so the init row is the only one
            // waiting.
            this.scriptStack.clear();
            this.scriptStack.push(new String[]{"init"});
            super.app.setLoading(false);
        } catch (Exception e) {
            GameCanvas2.ignoreException(e);
        }
    }

    /**
     * Stops the sound before destroying the Midlet so no track keeps playing.
     */
    public final void exit() {
        super.app.sound.stop();
        Midlet.destroy();
    }

    /**
     * Drops the helpers and every screen held by app, including the player, and restores the
     * first-run state with a fresh 100-entry switch array. load must run again before the next
     * frame uses any of them.
     */
    public final void clearScene() {
        this.conditions = null;
        this.transition = null;
        this.effects = null;
        this.textBox = null;
        this.scenes = null;
        this.firstRun = true;
        this.switches = null;
        this.switches = new int[100];
        super.app.menu = null;
        super.app.shop = null;
        super.app.titleMenu = null;
        super.app.mazeScene = null;
        super.app.jobSelect = null;
        super.app.forge = null;
        super.app.player = null;
        super.app.paidList = null;
    }

    /**
     * Marks preloading and starts a DataLoader thread without waiting for it.
     */
    public static void startPreload() {
        preloading = true;
        new DataLoader().start();
    }

    /**
     * 把命令加入脚本栈
     */
    public final boolean queueCommands(Object[] rows, boolean inFront) {
        // Returns false and changes nothing for null or empty input. With inFront set, every
        // waiting row is drained into queuedRows, the new rows are pushed, and the drained rows
        // are added back through items.add, so the new rows sit ahead of them. A waiting effect
        // row at the head is discarded before the drain.
        if (rows != null && rows.length >= 1) {

            // A lone row arrives as a String[] of fields; wrapping it in singleRow lets the loop
            // below treat it as a table with one row.
            if (rows instanceof String[]) {
                this.singleRow[0] = rows;
                rows = this.singleRow;
            }

            Object[] queuedRows = null;
            if (inFront && this.scriptStack.items.count > 0) {
                // Only the row at the head is checked, so at most one effect row is dropped.
                if (((String[]) this.scriptStack.peek())[0]
                        .equals("effect")) {
                    this.scriptStack.pop();
                }
                queuedRows = new Object[this.scriptStack.items.count];
                for (int i = 0; i < queuedRows.length; i++) {
                    queuedRows[i] = this.scriptStack.pop();
                }
            }

            for (int i = 0; i < rows.length; i++) {
                String row[];
                // A scene row queued after the first map load becomes two entries: {effect, 6, 1}
                // is pushed first and the scene row right after it.
                if ((row = (String[]) rows[i])[0].equals("scene")
                        && !this.firstRun) {
                    this.scriptStack.push(new String[]{"effect", String.valueOf(6), "1"});
                }
                this.scriptStack.push(row);
            }

            // The held rows are added back in the order they were drained.
            if (queuedRows != null) {
                for (int i = 0; i < queuedRows.length; i++) {
                    this.scriptStack.items.add(queuedRows[i]);
                }
            }
            return true;

        }
        return false;
    }

    /**
     * Returns true when the row was consumed as block syntax: an end row, or an if row whose
     * condition is false. In the second case rows are popped until the matching end, counting
     * nested if and end rows. An if whose condition holds returns false. ifRowQueued means the if
     * row is still on the stack, so depth starts at 0 and becomes 1 when the loop pops that row
     * itself.
     */
    private boolean handleBlock(String cmd[], boolean ifRowQueued) {
        if (cmd[0].equals("if")) {
            int depth = 1;
            if (ifRowQueued) {
                depth = 0;
            }
            if (!this.conditions.evaluate(cmd[1])) {
                // Stops when depth returns to zero, which leaves the matching end already popped,
                // or when pop gives null on an empty stack. Example: after a false outer if, the
                // rows if, end, end raise depth to 2, then lower it to 1 and 0.
                while ((cmd = (String[]) this.scriptStack.pop()) != null) {
                    if (cmd[0].equals("if")) {
                        depth++;
                    }
                    if (cmd[0].equals("end")) {
                        depth--;
                    }
                    if (depth == 0) {
                        break;
                    }
                }
                return true;
            }
        }
        if (cmd[0].equals("end")) {
            return true;
        }
        return false;
    }

    /**
     * 把 skillId 放入角色指定形态的第一个空位
     */
    private void learnSkill(int actorId, int form, int skillId) {
        // The loop stops early once a slot already holds skillId, so learning a known skill
        // changes nothing; a list with no empty slot is left as it is too. At the first empty
        // slot, the slot index is also written into the first free hotkey (-1), if there is one.
        // Example: skillIds {5, 0, 0} and skillId 7 give slot 1 = 7 and first free hotkey = 1.
        // actorId must name an existing actor.
        Character actor = MazeScene.findActorById(actorId);
        for (int i = 0; i < actor.forms[form].skillIds.length
                && actor.forms[form].skillIds[i] != (short) skillId; i++) {
            if (actor.forms[form].skillIds[i] == 0) {
                for (int j = 0; j < actor.skillHotkeys[form].length; j++) {
                    if (actor.skillHotkeys[form][j] == -1) {
                        actor.skillHotkeys[form][j] = (short) i;
                        break;
                    }
                }
                actor.forms[form]
                        .skillIds[i] = (short) skillId;
                return;
            }
        }
    }

    /**
     * Acts only on the player's forms. Clears the slot holding skillId and frees the hotkey
     * pointing at it; when one did, every hotkey at or above that slot index drops by one. The
     * pass after it then moves each later skill one slot down over the gap. Example: {3, 5, 8, 0}
     * forgetting 5 becomes {3, 0, 8, 0} and then {3, 8, 0, 0}, and a hotkey that held 2 now holds
     * 1.
     */
    private void forgetSkill(int form, int skillId) {
        LevelData formData = super.app.player.forms[form];
        for (int i = 0; i < formData.skillIds.length; i++) {
            if (formData.skillIds[i] == skillId) {
                boolean hotkeyCleared = false;
                for (int j = 0; j < super.app.player.skillHotkeys[form].length; j++) {
                    if (super.app.player.skillHotkeys[form][j] == i) {
                        super.app.player.skillHotkeys[form][j] = -1;
                        hotkeyCleared = true;
                        break;
                    }
                }
                if (hotkeyCleared) {
                    for (int j = 0; j < super.app.player.skillHotkeys[form].length; j++) {
                        if (super.app.player.skillHotkeys[form][j] >= i) {
                            super.app.player.skillHotkeys[form][j]--;
                        }
                    }
                }
                formData.skillIds[i] = 0;
                break;
            }
        }
        for (int i = 0; i < formData.skillIds.length - 1; i++) {
            if (formData.skillIds[i] == 0 && formData.skillIds[i + 1] != 0) {
                formData.skillIds[i] = formData.skillIds[i + 1];
                formData.skillIds[i + 1] = 0;
            }
        }
    }

    /**
     * The old list is emptied first. Each field after the command name resolves to an item id, and
     * its Record is added in field order before screen 2, the shop, opens.
     */
    private void openShop(String cmd[]) {
        super.app.shop.items.removeAllElements();
        for (int i = 1; i < cmd.length; i++) {
            Record item = DataCache
                    .getItem(GameUtils.resolveValue(cmd[i]));
            super.app.shop.items.addElement(item);
        }
        this.switchScene(2);
    }

    /**
     * Starts only effects 0, 1, 2, 3, 4 and 6; any other value does nothing. Effects 0 and 1 are
     * centred on the screen position of the middle of actor 0's tile, and are skipped when there
     * is no maze or no such actor. Example: tile size 16, gridX 5 and xScroll -40 give x = -40 +
     * 80 + 8 = 48.
     */
    private void startTransition(int effectIndex, int flag) {
        if (effectIndex == 0 || effectIndex == 1) {
            Character leader = null;
            if (super.app.mazeScene != null) {
                leader = MazeScene.findActorById(0);
            }
            if (leader != null) {
                int tile = GameUtils.mapTileSize;
                this.transition
                        .startTransition(effectIndex,
                        super.app.mazeScene.map
                        .xScroll
                        + leader.gridX * tile + tile / 2,
                        super.app.mazeScene.map.yScroll
                        + leader.gridY * tile + tile / 2);
            }
        }
        if (effectIndex == 2 || effectIndex == 3) {
            this.transition.startTransition(effectIndex, 0, 0);
        }
        if (effectIndex == 4) {
            this.transition.startTransition(effectIndex, 60, 0);
        }
        if (effectIndex == 6) {
            this.transition.startTransition(effectIndex, flag, 0);
        }
    }

    /**
     * Loads a map with sound stopped and the loading flag shown. Type 0 opens the numbered scene
     * resource and enters the map at the given tile and facing. It queues the map's entry rows
     * ahead of the rest of the script, raising sceneDepth for the load. Type 1 builds a maze from
     * sceneNumber and tileX only. Any type clears firstRun at the end, so later scene rows get a
     * leading effect row.
     */
    private void runSceneCommand(int type, int sceneNumber, int tileX, int tileY,
            int facing) {

        super.app.sound.stop();
        super.app.setLoading(true);

        switch (type) {
            case 0:
                this.sceneDepth++;
                GameUtils.openNumberedResource("scene", sceneNumber);
                super.app.mazeScene.enterMap(type,
                        sceneNumber, tileX, tileY, facing);
                if (super.app.mazeScene.entryCommands != null) {
                    this.queueCommands(
                            super.app.mazeScene.entryCommands, true);
                    super.app.mazeScene.entryCommands = null;
                }
                this.sceneDepth--;
                // The shared resource stream is dropped and keys are cleared, so no key held from
                // before the load acts on the new map.
                GameUtils.resourceStream = null;
                BitFlags.clearKeys();
                System.gc();
                break;
            case 1:
                super.app.mazeScene.loadMaze(type,
                        sceneNumber, tileX);
                BitFlags.clearKeys();
                System.gc();
                break;
        }
        super.app.setLoading(false);
        this.firstRun = false;
    }

    /**
     * Unloads the current screen and loads scenes[newSceneIndex], with busy set so frame, draw and
     * key calls skip the active screen meanwhile. Keys are cleared first, so the press that caused
     * the switch does not reach the new screen. Any exception, such as an index outside 0..6, is
     * swallowed, possibly after sceneIndex has changed. busy and the loading flag are reset in
     * finally.
     */
    public final void switchScene(int newSceneIndex) {
        busy = true;
        BitFlags.clearKeys();
        try {
            requestedSceneIndex = newSceneIndex;

            // Holds only when leaving the maze (3) for a screen other than 1, 2, 4, 5 or 6, such
            // as 0 or 3 again. The loading flag is then raised and the thread sleeps 10 ms before
            // the swap.
            if (requestedSceneIndex != 2 && sceneIndex == 3
                    && requestedSceneIndex != 4 && sceneIndex == 3
                    && requestedSceneIndex != 5 && sceneIndex == 3
                    && requestedSceneIndex != 1 && sceneIndex == 3
                    && requestedSceneIndex != 6 && sceneIndex == 3) {
                super.app.setLoading(true);
                Thread.sleep(10L);
            }
            if (sceneIndex != -1 && activeScene != null) {
                activeScene.unload();
            }
            sceneIndex = newSceneIndex;
            activeScene = (BaseScreen) scenes.elementAt(newSceneIndex);
            if (activeScene != null) {
                activeScene.load();
            }
        } catch (Exception e) {
        } finally {
            busy = false;
            super.app.setLoading(false);
        }
    }

    /**
     * Builds an actor from fields 1 to 13: id, name, tile x and y, facing, row, speed index, form
     * id, animation name, mover script name, move-queue slot, range and command slot. A slot of
     * -1, or an empty one, means none. The actor gets the maze map's size and terrain before it is
     * added. Returns false only when the actor has a move queue, which makes command 19 stop the
     * script for this frame; it returns true otherwise, including when a step throws.
     */
    private boolean createSprite(String cmd[]) {
        try {
            int actorId = GameUtils.resolveValue(cmd[1]);
            String name = cmd[2];
            int tileX = GameUtils.resolveValue(cmd[3]);
            int tileY = GameUtils.resolveValue(cmd[4]);
            byte facing = (byte) GameUtils.resolveValue(cmd[5]);
            byte row = (byte) GameUtils.resolveValue(cmd[6]);
            byte speedIndex = (byte) GameUtils.resolveValue(cmd[7]);
            byte formId = (byte) GameUtils.resolveValue(cmd[8]);
            String animationName = cmd[9];
            Mover mover = DataCache
                    .getScript(cmd[10]);
            ObjectStack moveQueue = GameUtils
                    .resolveValue(cmd[11]) != -1
                    && this.variables[GameUtils.resolveValue(cmd[11])] != null ? (ObjectStack) this.variables[GameUtils
                    .resolveValue(cmd[11])] : null;
            byte range = (byte) GameUtils.resolveValue(cmd[12]);
            Object[] commands = GameUtils.resolveValue(cmd[13]) != -1
                    && this.variables[GameUtils.resolveValue(cmd[13])] != null ? (Object[]) this.variables[GameUtils
                    .resolveValue(cmd[13])]
                    : null;
            Character actor = new Character(actorId, name, tileX,
                    tileY, facing, row, speedIndex, formId,
                    animationName, mover, moveQueue, range, commands);
            actor.setMap(super.app.mazeScene.map.widthInTiles,
                    super.app.mazeScene.map.heightInTiles,
                    super.app.mazeScene.map.terrainTiles);
            // Stat 6 at index 2 starts equal to its value at index 0.
            actor.setStat(6, 2, actor.getStat(6, 0),
                    true);
            MazeScene.addActor(actor);
            if (moveQueue == null) {
                return true;
            }
        } catch (Exception e) {
            return true;
        }
        return false;
    }

    /**
     * Uses GameUtils.defaultTextDuration as the tick count.
     */
    private void showText(int speakerId, String message, String options, boolean hidden) {
        this.showText(speakerId, message, options, hidden, GameUtils.defaultTextDuration);
    }

    /**
     * @param speakerId -2 不画对话框底板
     */
    private void showText(int speakerId, String message, String options, boolean hidden,
            int ticks) {
        // Fills textBox for a new message; if one is already showing, the box is left as it is. A
        // blocking box raises sceneDepth and every box raises dialogDepth, and onFrame lowers both
        // when the box closes, so each opening is matched by one close. A name is shown only for
        // an existing speaker with id 0 or above, and id -2 hides the panel. hidden selects the
        // popup layout, which closes on a timer instead of a key.
        Character speaker;
        String speakerName = (speaker = MazeScene
                .findActorById(speakerId)) != null && speakerId >= 0 ? speaker.name : null;
        UnitState box = this.textBox;
        boolean drawBubble = speakerId != -2;
        if (!box.showing) {
            if (!box.nonBlocking) {
                box.game.sceneDepth++;
            }
            box.game.dialogDepth++;
            box.speakerId = speakerId;
            box.panelShown = drawBubble;
            box.speakerName = speakerName;
            box.message = message;
            box.options = options;
            box.popup = hidden;
            box.lineCount = 1;
            int pos = 0;
            StringBuffer text;
            String token;
            // 把 $$数字 替换为对应文本或角色名
            for (text = GameUtils.expandVariables(box.message);; text
                    .insert(pos, token)) {
                box.message = text.toString();
                if ((pos = box.message.indexOf("$$", pos)) == -1) {
                    break;
                }
                // Digits after $$ are replaced. A resolved value above zero takes the name of
                // DataCache property n; otherwise the name of the actor whose id is the negated
                // value is used. The replacement is inserted by the loop's update clause. When no
                // digits follow, pos skips the two characters and the empty token inserts nothing.
                // Example: 'Hi $$3', with 3 resolving to 3, becomes 'Hi ' followed by property 3's
                // name.
                if ((token = GameUtils
                        .readNumberAt(box.message, pos + 2))
                        .length() > 0) {
                    text.delete(pos, pos + (token.length() + 2));
                    int number;
                    if ((number = GameUtils
                            .resolveValue(token)) > 0) {
                        token = DataCache
                                .getProperty(number).name;
                    } else {
                        token = MazeScene
                                .findActorById(-number).name;
                    }
                } else {
                    pos += 2;
                }
            }
            // Only the first backslash followed by n is counted, so a popup has one or two lines.
            // centerWidth then carries a sign. A positive value is the width of a shorter second
            // line, which render centres after the break. A negative value is the first line's
            // width, used to centre that first line. Example: widths 100 and 60 give 60; widths 50
            // and 80 give -50.
            if (box.popup) {
                int newlinePos;
                for (newlinePos = 0; newlinePos < box.message
                        .length(); newlinePos++) {
                    if (box.message.charAt(newlinePos) == '\\'
                            && box.message.charAt(newlinePos + 1) == 'n') {
                        box.lineCount++;
                        break;
                    }
                }
                if (box.lineCount > 1) {
                    int secondLineWidth = GameUtils
                            .measureTextWidth(box.message.substring(newlinePos + 2,
                            box.message.length()));
                    box.centerWidth = GameUtils
                            .measureTextWidth(box.message.substring(0, newlinePos));
                    box.centerWidth = secondLineWidth < box.centerWidth ? secondLineWidth
                            : -box.centerWidth;
                } else {
                    box.centerWidth = GameUtils
                            .measureTextWidth(box.message);
                }
            }
            // A tick count of 0 falls back to the default duration.
            box.duration = ticks == 0 ? GameUtils.defaultTextDuration
                    : ticks;
            // locked stays true until render has laid out a full page; only then does onFrame
            // accept keys or run the popup timer.
            box.locked = true;
            box.showing = true;
            box.shownTicks = 0;
            box.pageStart = 0;
            box.pageEnd = box.message.length();
            if (box.options != null) {
                try {
                    if (box.arrowImg == null) {
                        box.arrowImg = Image
                                .createImage("/system/5.png");// 选择的框框
                    }
                } catch (Exception e) {
                }
            }
            // The popup is centred on the 240x320 screen with 8 pixels of padding and 18 pixels
            // per line. Example: text 100 wide on one line gives a 108x26 box at (66, 147).
            if (box.popup) {
                box.visible = false;
                box.boxWidth = GameUtils
                        .measureTextWidth(box.message) + 8;
                box.boxHeight = 18 * box.lineCount + 8;
                box.posX = (240 - box.boxWidth) / 2;
                box.posY = (320 - box.boxHeight) / 2;
                box.pageEnd = box.message.length();
            } else {
                // The normal box spans the full 240-pixel width at the bottom with three lines.
                // The floating box is 236 wide, 18 pixels per line plus 10. Any float setting of 0
                // or less falls back to the GameUtils default.
                if (!box.floating) {
                    box.boxWidth = 240;
                    box.visible = true;
                    box.maxLines = 3;
                    box.boxHeight = GameUtils.dialogHeight;
                    box.posX = 0;
                    box.posY = 320 - box.boxHeight; // 底部

                } else {
                    box.visible = false;
                    box.boxWidth = 236;
                    box.maxLines = (byte) (box.floatLineCount > 0 ? box.floatLineCount
                            : GameUtils.defaultBoxLines);
                    box.boxHeight = 18 * box.maxLines + 10;
                    box.posX = box.floatX > 0 ? box.floatX
                            : GameUtils.defaultBoxX;
                    box.posY = box.floatY > 0 ? box.floatY
                            : GameUtils.defaultBoxY;
                }
            }
            // The portrait point is offset from the box corner by margins 4 and 5; render uses it
            // as the portrait's lower-left corner.
            box.portraitPos[0] = box.posX + GameUtils.textBoxMargins[4];
            box.portraitPos[1] = box.posY + GameUtils.textBoxMargins[5];
            // Options are split on '|' into at most ten texts. optionCount counts the entries and
            // maxLineLength is the longest in characters; the check at the last character counts
            // that character before lineLen grows. The list is centred on screen at 18 pixels per
            // character and per row. Example: 'Yes|No' gives 2 options, longest 3, x = 120 - 27 =
            // 93, y = 160 - 18 = 142 and size 84x46.
            if (box.options != null) {
                box.optionTexts = new StringBuffer[10];
                for (int i = 0; i < 10; i++) {
                    box.optionTexts[i] = new StringBuffer();
                }
                box.optionCount = 1;
                box.selectedIndex = 0;
                int lineLen = 0;
                box.maxLineLength = 0;
                byte lineIndex = 0;
                for (int i = 0; i < box.options.length(); i++) {
                    if (box.options.charAt(i) != '|') {
                        box.optionTexts[lineIndex].append(box.options.charAt(i));
                    } else {
                        lineIndex++;
                    }
                    if (i >= box.options.length() - 1 && box.maxLineLength < lineLen + 1) {
                        box.maxLineLength = lineLen + 1;
                    }
                    if (box.options.charAt(i) == '|') {
                        box.optionCount++;
                        if (box.maxLineLength < lineLen) {
                            box.maxLineLength = lineLen;
                        }
                        lineLen = 0;
                        if (box.optionCount > 10) {
                            break;
                        }
                    } else {
                        lineLen++;
                    }
                }
                box.optionsX = 120 - box.maxLineLength * 18 / 2;
                box.optionsY = 160 - box.optionCount * 18 / 2;
                box.optionsWidth = box.maxLineLength * 18 + 10 + 20;
                box.optionsHeight = box.optionCount * 18 + 10;
            }
        }
        this.scriptBlocked = true;
    }

    /**
     * 保存进度到记录仓库
     */
    public final boolean saveGame(int slotIndex) {
        // Returns false outside a safe zone, or when the hero's home tile is listed in
        // noSaveTiles, a flat array of x, y pairs. Example: {3, 4, 10, 2} blocks tiles (3, 4) and
        // (10, 2).
        if (!super.app.mazeScene.isSafeZone) {
            return false;
        }
        Character hero = super.app.player;
        if (super.app.mazeScene.noSaveTiles != null) {
            for (int i = 0; i < super.app.mazeScene.noSaveTiles.length / 2; i++) {
                if (hero.homeTileX == super.app.mazeScene.noSaveTiles[i << 1]
                        && hero.homeTileY == super.app.mazeScene.noSaveTiles[(i << 1) + 1]) {
                    return false;
                }
            }
        }
        // Runs before any data is written, so the slot's date is recorded even if the write below
        // fails.
        super.app.menu.saveDate(slotIndex);
        ByteArrayOutputStream bs = new ByteArrayOutputStream();
        DataOutputStream os = new DataOutputStream(bs);

        try {
            // The write order from here on is the save format. loadGame reads the same fields in
            // the same order, so a field added or moved must change both methods together.
            DataCache.saveEvents(os);
            os.writeInt(this.switches.length);
            for (int i = 0; i < this.switches.length; i++) {
                os.writeInt(this.switches[i]);
            }
            for (int i = 0; i < returnPoint.length; i++) {
                os.writeInt(returnPoint[i]);
            }
            // A null quest title or text is written as an empty string, since writeUTF does not
            // accept null.
            if (GameMenuScreen.questTitle == null) {
                os.writeUTF("");
            } else {
                os.writeUTF(GameMenuScreen.questTitle);
            }
            if (GameMenuScreen.questText == null) {
                os.writeUTF("");
            } else {
                os.writeUTF(GameMenuScreen.questText);
            }
            os.writeByte(GameUtils.stepCount);
            os.writeByte(GameUtils.levelIndex);
            os.writeByte(GameUtils.jumpHeight);
            os.writeByte(GameUtils.difficulty);
            os.writeByte(GameUtils.timeLimit);
            JobSelectScreen jobs = super.app.jobSelect;
            try {
                // jobActivated is written raw with no length, so loadGame needs an array of the
                // same length to read it back.
                os.write(jobs.jobActivated, 0,
                        jobs.jobActivated.length);
            } catch (IOException e) {
            }
            os.writeInt(this.setpointIndex);
            os.writeUTF(this.playerAnimation);
            os.writeByte(this.playerSpeedIndex);
            os.writeInt(super.app.mazeScene.sceneNumber);
            os.writeInt(hero.gridX);
            os.writeInt(hero.gridY);
            // The previous grid position is saved, but loadGame reads it and throws it away.
            os.writeInt(hero.prevGridX);
            os.writeInt(hero.prevGridY);
            os.writeInt(hero.heading);
            os.writeInt(hero.currentForm);
            hero.save(os);
            byte[] data = bs.toByteArray();
            RecordStore rs;
            // A new store gets three empty records so setRecord can address slots directly. Record
            // ids start at 1, so slotIndex must be 1, 2 or 3.
            if ((rs = RecordStore.openRecordStore("record", true))
                    .getNumRecords() == 0) {
                for (int i = 0; i < 3; i++) {
                    rs.addRecord(null, 0, 0);
                }
            }
            try {
                rs.setRecord(slotIndex, data, 0, data.length);
            } finally {
                rs.closeRecordStore();
            }
            bs.close();
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    /**
     * Returns false for a missing store, no records or an empty slot, and on any exception after
     * logging it. Otherwise it restores what saveGame wrote, in the same order, and rebuilds the
     * player with the manual behaviour at the saved tile. It then reloads skill data for the
     * current form, opens the maze screen and enters the saved map at the saved position and
     * heading.
     */
    public final boolean loadGame(int slotIndex) {
        try {
            RecordStore rs;
            if ((rs = RecordStore.openRecordStore("record", true)) == null) {
                return false;
            }
            if (rs.getNumRecords() == 0) {
                rs.closeRecordStore();
                return false;
            }
            if (rs.getRecordSize(slotIndex) == 0) {
                rs.closeRecordStore();
                return false;
            }
            ByteArrayInputStream bs = new ByteArrayInputStream(
                    rs.getRecord(slotIndex));
            DataInputStream is = new DataInputStream(bs);
            DataCache.loadEventStates(is);
            // The switch array takes the saved length, which command 79 may have made differ from
            // 100.
            int arraySize = is.readInt();
            this.switches = null;
            this.switches = new int[arraySize];
            for (int i = 0; i < arraySize; i++) {
                this.switches[i] = is.readInt();
            }
            for (int i = 0; i < returnPoint.length; i++) {
                returnPoint[i] = is.readInt();
            }
            GameMenuScreen.questTitle = is.readUTF();
            GameMenuScreen.questText = is.readUTF();
            GameUtils.stepCount = is.readByte();
            GameUtils.levelIndex = is.readByte();
            GameUtils.jumpHeight = is.readByte();
            GameUtils.difficulty = is.readByte();
            GameUtils.timeLimit = is.readByte();
            JobSelectScreen jobs = super.app.jobSelect;
            try {
                is.read(jobs.jobActivated, 0,
                        jobs.jobActivated.length);
            } catch (IOException e) {
            }
            this.setpointIndex = is.readInt();
            this.playerAnimation = is.readUTF();
            this.playerSpeedIndex = is.readByte();
            int savedEntry = is.readInt();
            int savedX = is.readInt();
            int savedY = is.readInt();
            // Skips the saved previous grid position.
            is.readInt();
            is.readInt();
            int savedCategory = is.readInt();
            int savedForm = is.readInt();
            super.app.player = null;

            super.app.player = new Character(0, null,
                    savedX, savedY, (byte) savedCategory, (byte) 0, this.playerSpeedIndex,
                    (short) 1, this.playerAnimation, DataCache
                    .getScript("manual"), null, (byte) 0, null);
            super.app.player.currentForm = (byte) savedForm;
            // The player's own state follows the header fields and is read by Character.load in
            // the layout Character.save wrote.
            super.app.player.load(is);
            bs.close();
            rs.closeRecordStore();
            // For each nonzero skill id in the current form, the skill record is read from /set.PF
            // at skillOffsets[id - 1]; id 3 uses skillOffsets[2]. Skills of the other forms are
            // not loaded here.
            for (int i = 0; i < super.app.player.forms[super.app.player.currentForm].skillIds.length; i++) {
                if (super.app.player.forms[super.app.player.currentForm].skillIds[i] != 0) {
                    GameUtils.openResource("/set.PF");
                    DataCache
                            .loadSkill(
                            GameUtils.resourceStream,
                            GameUtils.skillOffsets[super.app.player.forms[super.app.player.currentForm].skillIds[i] - 1]);
                    GameUtils.resourceStream = null;
                }
            }

            // The maze becomes the active screen first; then the saved map is entered at the saved
            // tile and heading.
            this.switchScene(3);
            this.runSceneCommand(0, savedEntry, savedX, savedY,
                    savedCategory);
            return true;
        } catch (Exception e) {
            GameUtils.debug(new StringBuffer("load game=").append(e)
                    .toString());
            return false;
        }
    }

    /**
     * talkStarted blocks a second request until onFrame clears it, which happens whenever rows are
     * waiting to run. In maze mode, only an actor with commands and the still behaviour answers;
     * outside it, any actor with commands does. When nobody answers, the flag is cleared at once
     * so the next call can try again.
     */
    public final void talkTo(int actorId, int facing) {
        if (!this.talkStarted) {
            this.talkStarted = true;
            Character actor = MazeScene.findActorById(actorId);
            if (MazeScene.inMaze) {
                if (actor != null && actor.commands != null
                        && actor.commands.length > 0
                        && actor.listener == DataCache.getScript("still")) {
                    actor.requestTalk(facing);
                    return;
                }
                this.talkStarted = false;
            } else {
                if (actor != null && actor.commands != null
                        && actor.commands.length > 0) {
                    actor.requestTalk(facing);
                } else {
                    this.talkStarted = false;
                }
            }
        }
    }

    /**
     * Queues the trigger's rows behind anything already waiting. If the row at the head of the
     * stack is an if, it is evaluated at once. A false condition skips its block and returns true;
     * a true one returns false and leaves the row to run later. Also returns false when no trigger
     * exists or nothing is waiting.
     */
    public final boolean runEvent(int tileX, int tileY) {
        Object[] eventCmds;
        if ((eventCmds = MazeScene.findTrigger(tileX, tileY)) != null) {
            this.queueCommands(eventCmds, false);
            String[] firstRow;
            if ((firstRow = (String[]) this.scriptStack.peek()) != null) {
                if (firstRow[0].equals("if")) {
                    if (!this.handleBlock(firstRow, true)) {
                        return false;
                    }
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Sets the movable flag on every Character in the list.
     */
    private static void setActorsMovable(Vector actors, boolean movable) {
        for (int i = 0; i < actors.size(); i++) {
            ((Character) actors.elementAt(i)).movable = movable;
        }
    }

    /**
     * Per frame, in order: commit keys, run script rows, freeze or release actors, and pick shake
     * offsets. Then come the active screen's frame, the maze-only effects and transition, and
     * finally text box input. Any exception is swallowed, so a failure skips the rest of that
     * frame.
     */
    public final void onFrame() {
        try {
            BitFlags.commitKeys();
            this.scriptBlocked = this.sceneDepth > 0;
            // pauseTicks counts down even while the script is blocked, so a pause started before a
            // dialog can run out while the dialog is open.
            if (this.pauseTicks > 0) {
                this.pauseTicks--;
            }
            if (!this.scriptBlocked && this.pauseTicks == 0) {
                if (this.scriptStack.items.count > 0) {
                    this.talkStarted = false;
                    try {
                        // Command 48 holds the script here. A blocking box already raises
                        // sceneDepth, so this wait lasts only for a nonblocking box until it
                        // closes.
                        if (this.waitingForBoxToClose) {
                            if (!this.textBox.nonBlocking || this.textBox.isClosed()) {
                                this.waitingForBoxToClose = false;
                            }
                        } else if (!this.waitingInput) {
                            // Rows run back to back within one frame until a command returns false
                            // or the stack empties; an empty stack also hides the text box.
                            while (true) {
                                if (this.scriptStack.items.count < 1) {
                                    this.textBox.visible = false;
                                    break;
                                }
                                // The row is popped before it runs, so a row whose command throws
                                // is lost, and the outer catch skips the rest of that frame's
                                // script.
                                String[] row = (String[]) this.scriptStack.pop();
                                if (!this.handleBlock(row, false)) {
                                    String[] next;
                                    // The box stays visible only when the next row is say or info,
                                    // which keeps one box across consecutive lines of dialogue.
                                    if (this.textBox.visible && (next = (String[]) this.scriptStack.peek()) != null
                                            && (!next[0].equals("say") && !next[0].equals("info"))) {
                                        this.textBox.visible = false;
                                    }
                                    this.commandExecuted = true;
                                    int commandId = -1;
                                    // The command name is matched by String.hashCode against
                                    // commandTable. A name with no entry gives -1, and the row is
                                    // skipped without effect.
                                    int commandHash = row[0].hashCode();
                                    for (int i = 0; i < commandTable.length; i++) {
                                        if (commandHash == commandTable[i][0]) {
                                            commandId = commandTable[i][1];
                                            break;
                                        }
                                    }
                                    if (commandId != -1 && !this.executeCommand(commandId, row)) {
                                        break;
                                    }
                                }
                            }
                        }

                    } catch (Exception e) {
                    }
                }
                // Once any row has run and the stack is empty, a box that is still visible is
                // hidden as soon as it reports closed.
                if (this.commandExecuted && this.textBox.visible
                        && this.scriptStack.items.count <= 0) {
                    if (this.textBox.isClosed()) {
                        this.textBox.visible = false;
                    }
                }
            }
            // These two checks fire only on the frame where dialogDepth crosses zero: every actor
            // is frozen while a box holds it and released after.
            if (this.dialogDepth > 0 && !this.dialogOpen) {
                setActorsMovable(MazeScene.actors, false);
                this.dialogOpen = true;
            }
            if (this.dialogDepth == 0 && this.dialogOpen) {
                setActorsMovable(MazeScene.actors, true);
                this.dialogOpen = false;
            }
            if (this.shakeEnabled) {
                this.shakeX = GameUtils.randomSigned(2);
                this.shakeY = GameUtils.randomSigned(2);
            }
            // The active screen's own frame is skipped before any screen is chosen and while
            // switchScene is busy.
            if (this.sceneIndex != -1 && !this.busy && this.activeScene != null) {
                this.activeScene.onFrame();
            }
            // Effects and the transition advance only while the maze is the active screen, so a
            // transition left running on another screen waits until the maze returns.
            if (this.activeScene == super.app.mazeScene) {
                this.effects.tick();
                Transition effect;
                if ((effect = this.transition).running) {
                    // Per-frame step of each mode. 0 and 1 shrink or grow the iris by 16, and 2
                    // and 3 move a band edge by 24. 5 moves the letterbox bars 4 pixels toward
                    // argY when argX is 1, or toward 0 otherwise. 6 advances the wipe frame. 7
                    // moves the fade level argX by scroll toward argY, clamped so it never passes
                    // it.
                    switch (effect.mode) {
                        case 0:
                            effect.scroll -= 16;
                            break;
                        case 1:
                            effect.scroll += 16;
                            break;
                        case 2:
                            effect.argY += 24;
                            break;
                        case 3:
                            effect.argX += 24;
                            break;
                        case 5:
                            if (effect.argX == 1) {
                                if (effect.scroll <= effect.argY) {
                                    effect.scroll += 4;
                                }
                            } else if (effect.scroll >= 0) {
                                effect.scroll -= 4;
                            }
                            break;
                        case 6:
                            effect.argY++;
                            break;
                        case 7:
                            if (effect.step != 1) {
                                // fadeCond is 1 when a falling fade (direction 0) has reached
                                // argY. It is 2 when a rising one (direction 1) has, which also
                                // marks the maze as faded. Example: argX 255, argY 0, scroll 5 and
                                // direction 0 step through 250, 245 and on down to 0, and the next
                                // frame sets step.
                                int fadeCond = effect.argY >= effect.argX && effect.direction == 0 ? 1 : (effect.argY <= effect.argX && effect.direction == 1 ? 2 : 0);
                                if (fadeCond == 1) {
                                    effect.step = 1;
                                } else if (fadeCond == 2) {
                                    effect.host.mazeScene.fadeActive = true;
                                    effect.step = 1;
                                }
                                if (effect.step != 1) {
                                    if (effect.direction == 0) {
                                        effect.argX -= effect.scroll;
                                        if (effect.argX < effect.argY) {
                                            effect.argX = effect.argY;
                                        }
                                    } else {
                                        effect.argX += effect.scroll;
                                        if (effect.argX > effect.argY) {
                                            effect.argX = effect.argY;
                                        }
                                    }
                                }
                            }
                            break;
                        default:
                            break;
                    }
                    // Once counter passes the mode's entry in durations, the mode decides whether
                    // it is done. Mode 0 ends when the iris is below 16, and mode 4 after
                    // restarting the saved track. Mode 5 ends when the bars reach their target,
                    // setting letterbox when opening, or have closed. Mode 6 ends once scroll is
                    // nonzero, which render sets after the wipe. Mode 7 ends once step is set,
                    // storing argY in fadeAlpha. Any other mode ends at once.
                    if (effect.mode != -1 && effect.mode < effect.durations.length && effect.counter++ >= effect.durations[effect.mode]) {
                        switch (effect.mode) {
                            case 0:
                                if (effect.scroll >= 16) {
                                    break;
                                }
                                effect.running = false;
                                break;
                            case 4:
                                effect.host.sound.play(effect.savedTrack, effect.savedLoopCount);
                                effect.running = false;
                                break;
                            case 5:
                                if (effect.scroll < effect.argY && effect.argX == 1) {
                                    break;
                                }
                                if (effect.scroll >= effect.argY && effect.argX == 1) {
                                    effect.host.mazeScene.letterbox = true;
                                }
                                if (effect.scroll > 0 && effect.argX == 0) {
                                    break;
                                }
                                effect.running = false;
                                break;
                            case 6:
                                if (effect.scroll == 0) {
                                    break;
                                }
                                effect.running = false;
                                break;
                            case 7:
                                if (effect.step != 0) {
                                    if ((GameUtils.fadeAlpha = effect.argY) == 0) {
                                        effect.host.mazeScene.fadeActive = false;
                                        effect.running = false;
                                    } else {
                                        effect.host.mazeScene.fadeActive = true;
                                        effect.running = false;
                                    }
                                }
                                break;
                            default:
                                effect.running = false;
                        }
                    }
                }
            }
            UnitState box;
            // Input and timing apply only after render has unlocked the box. A popup closes after
            // duration ticks. Otherwise fire or 5 turns the page, closing on the last one, and
            // with options, left or 4 and right or 6 move the selection with wraparound. In this
            // branch keys are cleared after the checks, so one press acts once.
            if (this.textBox != null && (box = this.textBox).showing) {
                if (!box.locked) {
                    int closeBox = 0;
                    if (box.popup) {
                        if (++box.shownTicks > box.duration) {
                            closeBox = 1;
                        }
                    } else {
                        if (box.options != null) {
                            if (BitFlags.isPressed(BitFlags.keyFire | BitFlags.keyNum5)) {
                                box.locked = true;
                                // Relocking with pageStart at pageEnd - 1 makes render lay out the
                                // next page starting from the character that did not fit.
                                box.pageStart = box.pageEnd - 1;
                                if (box.pageEnd >= box.message.length()) {
                                    closeBox = 1;
                                }
                            } else if (BitFlags.isPressed(BitFlags.keyLeft | BitFlags.keyNum4)) {
                                // With three options, left at index 0 wraps to 2, and right at 2
                                // wraps to 0.
                                if (--box.selectedIndex < 0) {
                                    box.selectedIndex = box.optionCount - 1;
                                }
                            } else if (BitFlags.isPressed(BitFlags.keyRight | BitFlags.keyNum6)
                                    && ++box.selectedIndex >= box.optionCount) {
                                box.selectedIndex = 0;
                            }
                        } else if (BitFlags.isPressed(BitFlags.keyFire | BitFlags.keyNum5)) {
                            box.locked = true;
                            box.pageStart = box.pageEnd - 1;
                            if (box.pageEnd >= box.message.length()) {
                                closeBox = 1;
                            }
                        }
                        BitFlags.clearKeys();
                    }
                    // Closing undoes what showText added. lastResult takes the chosen option and
                    // the option images are released. dialogDepth drops by one, and so does
                    // sceneDepth for a blocking box.
                    if (closeBox != 0) {
                        if (box.options != null) {
                            box.game.lastResult = box.selectedIndex;
                            box.arrowImg = null;
                            box.optionTexts = null;
                        }
                        box.showing = false;
                        if (!box.nonBlocking) {
                            box.game.sceneDepth--;
                        }
                        box.game.dialogDepth--;
                    }
                } else {
                    // While the box is locked, the popup timer is held at zero, so it counts only
                    // after the page is laid out.
                    box.shownTicks = 0;
                }
                box.frameCounter++;
            }
        } catch (Exception e) {
        }
    }

    /**
     * While the overlay text from command 75 is shown on the maze, keys go to it instead of the
     * active screen. Action -6 answers 1 and -7 answers 0; each closes the overlay, forces a full
     * map redraw and lowers the sceneDepth that command 75 raised. Actions 1 and 6 go to the text
     * renderer, and other keys are dropped. Otherwise the key is recorded in BitFlags and passed
     * to the active screen, unless a switch is in progress.
     */
    public final void onKeyPressed(int keyValue) {
        if (!super.app.textRenderer.isEmpty()
                && this.sceneIndex == 3) {

            int action;
            switch (action = this.toGameAction(keyValue)) {
                case -6:
                    this.lastResult = 1;
                    super.app.textRenderer.text = null;
                    super.app.mazeScene.map.redrawAll = true;
                    this.sceneDepth--;
                    return;
                case -7:
                    this.lastResult = 0;
                    super.app.textRenderer.text = null;
                    super.app.mazeScene.map.redrawAll = true;
                    this.sceneDepth--;
                    return;
                case 1:
                case 6:
                    super.app.textRenderer.onKey(action);
                    return;
            }

        } else if (this.sceneIndex != -1 && !this.busy && this.activeScene != null) {
            // Clearing first leaves only this key marked in BitFlags.
            BitFlags.clearKeys();
            BitFlags.pressKey(keyValue);
            this.activeScene.onKeyPressed(keyValue);
        }
    }

    /**
     * Mirrors the press path: the release is recorded and forwarded only when a screen is active
     * and no switch is running.
     */
    public final void onKeyReleased(int keyValue) {
        if (this.sceneIndex != -1 && !this.busy && this.activeScene != null) {
            BitFlags.clearKeys();
            BitFlags.releaseKey(keyValue);
            this.activeScene.onKeyReleased(keyValue);
        }
    }

    /**
     * Clears held keys so none stays pressed across the pause.
     */
    public final void onPause() {
        BitFlags.clearKeys();

    }

    /**
     * Forces a full map redraw on return and clears held keys.
     */
    public final void onResume() {
        if (super.app.mazeScene != null) {
            super.app.mazeScene.map.redrawAll = true;
        }
        BitFlags.clearKeys();
    }

    /**
     * Draws the active screen, then the maze effects and transition, the text box and the overlay
     * text over an unshaken frame. The clip is reset to the full 240x320 screen first.
     */
    public final void render(Graphics g) {
        g.setClip(0, 0, 240, 320);
        // Shake moves everything the active screen draws, except on screen 1, the game menu.
        if (this.shakeEnabled && this.sceneIndex != 1) {
            g.translate(this.shakeX, this.shakeY);
        }
        if (this.sceneIndex != -1 && !this.busy && this.activeScene != null) {
            // Screens 1, 2, 4, 5 and 6 draw over the maze background rather than over a cleared
            // screen.
            if (this.sceneIndex == 2 || this.sceneIndex == 5
                    || this.sceneIndex == 6 || this.sceneIndex == 1 || this.sceneIndex == 4) // 2=shop
            {
                super.app.mazeScene.renderBackground(g);
            }
            this.activeScene.render(g);
        }
        if (this.shakeEnabled) {
            // Translating back by the current offset also cancels any translation the screen's own
            // drawing left behind, so effects and the text box stay still.
            g.translate(-g.getTranslateX(), -g.getTranslateY());
        }
        if (this.activeScene == super.app.mazeScene) {

            this.effects.render(g);
            Transition effect = this.transition;
            if (effect.mode != -1) {
                g.setColor(0);
                switch (effect.mode) {
                    case 0:
                    case 1:
                        // Four black rectangles leave a square hole with side 2 × scroll centred
                        // at (argX, argY). Example: centre (120, 160) and scroll 40 leave x 80 to
                        // 160 and y 120 to 200 open.
                        g.fillRect(0, 0, effect.argX - effect.scroll, 320);
                        g.fillRect(effect.argX + effect.scroll, 0, 240 - effect.argX - effect.scroll, 320);
                        g.fillRect(effect.argX - effect.scroll, 0, effect.scroll << 1, effect.argY - effect.scroll);
                        g.fillRect(effect.argX - effect.scroll, effect.argY + effect.scroll, effect.scroll << 1, 320 - effect.argY - effect.scroll);
                        break;
                    case 2:
                    case 3:
                        // Modes 2 and 3 fill a full-width black band between rows argX and argY.
                        g.fillRect(0, effect.argX, 240, effect.argY - effect.argX);
                        break;
                    case 4:
                        // Mode 4 blacks out the whole screen and draws white text centred across
                        // it at y 151.
                        g.fillRect(0, 0, 240, 320);
                        g.setColor(16777215);
                        GameUtils.drawColoredText(g, null, (240 - GameUtils.measureTextWidth(null)) / 2, 151);
                        break;
                    case 5:
                        // Letterbox bars of height scroll at the top and bottom.
                        g.fillRect(0, 0, 240, effect.scroll);
                        g.fillRect(0, 320 - effect.scroll, 240, effect.scroll);
                        break;
                    case 6:
                        // When GameUtils.animateWipe reports completion, scroll is set to 1 so
                        // onFrame can end mode 6.
                        if (GameUtils.animateWipe(g,
                                effect.argX == 1, effect.argY, effect.values)) {
                            effect.scroll = 1;
                        }
                        break;
                    case 7:
                        // The fade overlay, in the palette colour at alpha argX, is drawn only
                        // while the maze's fadeActive is off.
                        if (!effect.host.mazeScene.fadeActive) {
                            g.setColor(GameUtils.palette[0],
                                    GameUtils.palette[1],
                                    GameUtils.palette[2]);
                            GraphicsHelper.fillAlphaPolygon(g, 0, effect.argX);
                        }
                        break;
                    default:
                        break;
                }
                // A finished transition lowers sceneDepth and dialogDepth on the host's world once
                // and sets mode to -1, so this block does not run again until a new transition
                // starts.
                if (!effect.running) {
                    effect.host.world.sceneDepth--;
                    effect.host.world.dialogDepth--;
                    effect.mode = -1;
                }
            }
        }

        //接下来都是text box
        UnitState box = this.textBox;
        // Drawn in order: panel, portrait, speaker name on the first page, then the message slice
        // from pageStart to pageEnd. The option list comes last, once the page is settled.
        if (box.showing) {
            g.setClip(0, 0, 240, 320);
            if (box.panelShown && !box.floating) {
                GameUtils.drawPanel(g, box.posX, box.posY, box.boxWidth, box.boxHeight,
                        GameUtils.colorCaption, (byte) 3);
            }

            g.setColor(GameUtils.Color_BackWhite);
            int lineNo = 0;
            int x;
            int y;
            // The first-line x depends on the layout. A negative centerWidth centres the first
            // line using its width, the normal box uses margin 0, a popup starts 5 pixels in and a
            // floating box 4.
            if (box.lineCount > 1 && box.centerWidth < 0) {
                x = box.posX + (box.boxWidth - -box.centerWidth) / 2;
            } else if (!box.popup && !box.floating) {
                x = box.posX + GameUtils.textBoxMargins[0];
            } else if (box.popup) {
                x = box.posX + 4 + 1;
            } else {
                x = box.posX + 4;
            }

            if (!box.popup && !box.floating) {
                y = box.posY + GameUtils.textBoxMargins[2];
            } else {
                y = box.posY + 3;
            }

            //draw photo
            if (box.speakerId >= 0
                    && box.speakerId < box.portraits.length
                    && box.portraits[box.speakerId] != null) {
                // Anchor 36 is BOTTOM | LEFT, so portraitPos is the portrait's lower-left corner.
                g.drawImage(box.portraits[box.speakerId],
                        box.portraitPos[0], box.portraitPos[1], 36);
            }
            // The name is drawn only on the first page, in the highlight colour and followed by a
            // full-width colon; it shifts the message start to the right.
            if (box.pageStart == 0 && box.speakerName != null) {
                g.setColor(GameUtils.colorHighlight);
                GameUtils.drawColoredText(g, box.speakerName, x, y);
                x += GameUtils.measureTextWidth(box.speakerName);
                GameUtils.drawCharAdvance(g, '：', x, y);
                x += GameUtils.glyphWidth('：');
                g.setColor(GameUtils.Color_BackWhite);
            }

            int i = 0;
            while (i < box.pageEnd) {
                char ch = box.message.charAt(i);
                // A backslash starts a two-character code. A digit picks that palette colour, b
                // the highlight colour and c the normal colour. n pushes x past the line limit so
                // the next glyph wraps, and d draws the system_12 image and advances 13 pixels.
                // Both characters are skipped, except for a backslash-quote, whose quote is drawn.
                // A code at the page end grows pageEnd by one so the page does not split it.
                if (ch == '\\') {
                    char code;
                    if ((code = box.message.charAt(i + 1)) >= '0' && code <= '9') {
                        g.setColor(GameUtils.palette[code - 48]);
                    } else if (code == 'b') {
                        g.setColor(GameUtils.colorHighlight);
                    } else if (code == 'c') {
                        g.setColor(GameUtils.Color_BackWhite);
                    }
                    if (code == 'n' && i >= box.pageStart) {
                        x += 240;
                    } else if (code == 'd' && i >= box.pageStart) {
                        DataCache.getImage("system_12")
                                .draw(g, 0, x,
                                y + Math.abs(3));
                        x += 13;
                        i++;
                        i++;
                        continue;
                    }
                    if (i >= box.pageEnd - 1) {
                        box.pageEnd++;
                    }
                    i++;
                    if (code != '\"') {
                        i++;
                        continue;
                    }
                }

                // Characters before pageStart are walked but not drawn, so colour codes on earlier
                // pages still take effect.
                if (i < box.pageStart) {
                    i++;
                    continue;
                }
                // Right limit for glyphs. A popup uses its right edge plus 4. A floating box uses
                // its own limit or the default, with -1 meaning box width minus 13. Other boxes
                // use the box width. A glyph stays on the current line only while x + 18 is below
                // the limit.
                int lineLimit = 0;
                if (box.popup) {
                    lineLimit = box.boxWidth + box.posX + 4;
                } else if (box.floating) {
                    if ((lineLimit = box.floatLineLimit > 0 ? box.floatLineLimit : GameUtils.defaultLineLimit) == -1) {
                        lineLimit = box.boxWidth - 8 - 5;
                    }
                } else if (!box.popup) {
                    lineLimit = box.boxWidth;
                }
                if (x + 18 < lineLimit) {
                    x += GameUtils.drawCharAdvance(g, ch, x, y);
                    i++;
                    continue;
                }
                lineNo++;
                if (lineNo < box.maxLines || box.popup) {
                    // A positive centerWidth centres the second popup line using that width.
                    if (box.lineCount > 1 && box.centerWidth > 0) {
                        x = box.posX + (box.boxWidth - box.centerWidth) / 2;
                    } else if (!box.popup && !box.floating) {
                        x = box.posX + GameUtils.textBoxMargins[0];
                    } else {
                        x = box.posX + 4;
                    }
                    y += 18;
                    x += GameUtils.drawCharAdvance(g, ch, x, y);
                    i++;
                    continue;
                }
                box.locked = false;
                box.pageEnd = i + 1;
                break;
            }
            // If the whole slice fit while locked, pageEnd is first stretched to the full message
            // and the next frame draws the rest. The box unlocks only when everything to the end
            // fits.
            if (box.locked) {
                if (box.pageEnd < box.message.length()) {
                    box.pageEnd = box.message.length();
                } else {
                    box.locked = false;
                }
            } else if (box.options != null) {
                // The option list appears only after the page unlocks. It is drawn in white, one
                // row per 18 pixels, on a panel unless the box has no panel or is floating.
                int textX, textY;
                if (box.panelShown && !box.floating) {
                    GameUtils.drawPanel(g, box.optionsX - 10 - 5,
                            box.optionsY - 5, box.optionsWidth, box.optionsHeight,
                            GameUtils.colorBackground, (byte) 0);
                }
                g.setColor(16777215);
                textX = box.optionsX + 10;
                textY = box.optionsY;

                for (int j = 0; j < box.optionCount; j++) {
                    g.drawString(box.optionTexts[j].toString(), textX, textY, 20);
                    textY += 18;
                }
                ++box.arrowTicks;
                // The arrow image holds two frames side by side. Clipping to half its width and
                // shifting by arrowFrame shows one of them, and the frame flips every third call.
                g.setClip(box.optionsX - 10, box.optionsY + box.selectedIndex * 18, box.arrowImg.getWidth() / 2, box.arrowImg.getHeight());
                g.drawImage(box.arrowImg, box.optionsX - 10 - box.arrowFrame * box.arrowImg.getWidth() / 2, box.optionsY + box.selectedIndex * 18, 20);
                g.setClip(0, 0, 240, 320);
                if (box.arrowTicks % 3 == 0) {
                    box.arrowTicks = 0;
                    if (box.arrowFrame == 1) {
                        box.arrowFrame = 0;
                    } else {
                        box.arrowFrame = 1;
                    }
                }
            }
        }

        // While the maze is active, the overlay text from command 75 is drawn over everything. The
        // send and cancel labels sit at the bottom corners; anchors 36 and 40 are bottom-left and
        // bottom-right.
        if (!super.app.textRenderer.isEmpty()
                && this.sceneIndex == 3) {
            GameUtils.drawPanel(g, 32, 50, 176, 208,
                    GameUtils.colorPanelFill, (byte) 2);
            g.setColor(GameUtils.Color_BackWhite);
            g.drawString("发送", 37, 253, 36);
            g.drawString("取消", 203, 253, 40);
            super.app.textRenderer.paint(g);
        }

    }

    /**
     * Draws a black screen with the centred loading text and the animated loading image to its
     * left, then returns true. Returns false when there are no loading frames or no image. The
     * counter wraps after 127 and is taken modulo the frame count, so with 8 frames it shows
     * frames 0 to 7 in turn.
     */
    public final boolean paintLoading(Graphics g) {
        g.setClip(0, 0, 240, 320);
        if (GameUtils.loadingFrameCount > 0 && GameUtils.loadingImage != null) {
            int textX = (240 - GameUtils.measureTextWidth("读取中")) / 2;
            int textY = 155;
            g.setColor(0, 0, 0);
            g.fillRect(0, 0, 240, 320);
            g.setColor(255, 255, 255);
            g.drawString("读取中", textX + 4, textY, 20);
            GameUtils.loadingImage.draw(g, this.loadingFrame % GameUtils.loadingFrameCount, textX
                    - GameUtils.loadingImage.getWidth(), textY + 9
                    - GameUtils.loadingImage.getHeight() / 2);
            this.loadingFrame++;
            if (this.loadingFrame > 127) {
                this.loadingFrame = 0;
            }
            return true;
        }
        return false;
    }

    /**
     * 命令名的 hashCode 与命令编号的对照表
     */
    private static final int[][] commandTable = {{113643, 0},
        {-1361218025, 1}, {3237038, 2}, {109860356, 3}, {-1059891784, 4},
        {-1363789801, 5}, {3194945, 6}, {-677615004, 7}, {1082600804, 10},
        {3242771, 11}, {104079552, 12}, {2121976803, 13}, {107868, 14},
        {1057679383, 15}, {-1922130905, 16}, {1914661512, 17},
        {-747849531, 18}, {1067838696, 19}, {1955342377, 20},
        {951543133, 21}, {1352940914, 22}, {1081340913, 23},
        {1985579330, 24}, {94627027, 25}, {2067212581, 26},
        {-417940449, 27}, {1298716207, 28}, {96955127, 29},
        {3237136, 30}, {109757182, 31}, {109254796, 32},
        {-1306084975, 33}, {3522941, 34}, {3327206, 35}, {108404047, 36},
        {3529462, 37}, {103655853, 38}, {96757808, 39}, {-1859183013, 40},
        {1648456269, 41}, {1986030133, 42}, {-909705013, 43},
        {585718215, 44}, {1419108417, 45}, {111187026, 46},
        {112201342, 47}, {-679366008, 48}, {-679560777, 49},
        {-679560776, 50}, {-1378228891, 51}, {-1313396661, 52},
        {97755795, 53}, {1428457786, 54}, {1344365487, 55},
        {1979927289, 56}, {95467907, 57}, {-840570887, 58},
        {2005250187, 59}, {336650525, 60}, {2067300262, 61},
        {-603792937, 62}, {-5706639, 63}, {-934610812, 64},
        {1602992968, 65}, {-1411191482, 66}, {109356383, 67},
        {116519, 68}, {1972590532, 69}, {2045006615, 70},
        {550689101, 71}, {3344108, 72}, {-1782236016, 73},
        {1135380688, 74}, {106991005, 75}, {-178168640, 76},
        {1431111278, 77}, {-120288704, 78}, {949392214, 79},
        {501542719, 80}, {1401947271, 81}, {826537090, 82},
        {-74073241, 83}, {1982135962, 84}, {-506239545, 85}};

    /**
     * Runs one row by command number. Returning true lets onFrame go straight on to the next row
     * in the same frame. Every case ending in break returns false, which stops the script until
     * the next frame; that is how text boxes, pauses and moves make it wait. A new command needs a
     * case here and an entry in commandTable keyed by the String.hashCode of its name.
     */
    private boolean executeCommand(int commandId, String[] cmd) {

        switch (commandId) {
            case 0: // say
                this.showText(GameUtils.resolveValue(cmd[1]),
                        cmd[2], null, false);
                break;
            // With five or more fields, field 4 selects the property GameInfo-Text<n>, which
            // replaces the message when present. The row itself is changed, so a reused row keeps
            // the new text. Field 3 holds the options, separated by '|'.
            case 1: {
                String customText;
                if (cmd.length >= 5
                        && (customText = Midlet.getProperty(new StringBuffer().append("GameInfo-Text").append(GameUtils.resolveValue(cmd[4])).toString())) != null) {
                    cmd[2] = customText;
                }
                this.showText(GameUtils.resolveValue(cmd[1]),
                        cmd[2], cmd[3], false);
                break;
            }
            // Popup message. With two fields it uses speaker -1 and the default duration. With
            // three, field 2 is the duration and the panel is hidden (-2). With four, field 3
            // equal to 1 shows the panel. Longer rows show nothing.
            case 2:
                if (cmd.length <= 2) {
                    this.showText(-1, cmd[1], null, true);
                } else if (cmd.length <= 3) {
                    this.showText(-2, cmd[1], null, true,
                            GameUtils.resolveValue(cmd[2]));
                } else if (cmd.length <= 4) {
                    this.showText(
                            GameUtils.resolveValue(cmd[3]) == 1 ? -1
                            : -2, cmd[1], null, true,
                            GameUtils.resolveValue(cmd[2]));
                }
                break;
            // Sets waitingInput, which stops all rows until it is cleared, and opens screen 4.
            case 3:
                this.waitingInput = true;
                this.switchScene(4);
                break;
            // A negative event id queues the row table in variables at its absolute value, so -3
            // uses slot 3. Otherwise the rows come from DataCache.fireEvent. Either way they go
            // ahead of the rows still waiting.
            case 4: {
                int eventId;
                if ((eventId = GameUtils.resolveValue(cmd[1])) < 0) {
                    this.queueCommands(
                            (Object[]) this.variables[Math.abs(eventId)], true);
                    return true;
                }
                this.queueCommands(DataCache.fireEvent(eventId), true);
                return true;
            }
            // Stores a row table parsed from field 2, split with '/' and ','.
            case 5:
                this.variables[GameUtils.resolveValue(cmd[1])] = GameUtils
                        .splitTable(cmd[2],
                        '/', ',');
                return true;
            // Drops every waiting row.
            case 6:
                this.scriptStack.clear();
                break;
            case 7:
                this.switchScene(5);
                return true;
            case 10:
                GameUtils.refillHpAndMp(super.app.player);
                return true;
            case 11:
                super.app.player.changeItemCount(
                        GameUtils.resolveValue(cmd[1]),
                        GameUtils.resolveValue(cmd[2]), true);
                return true;
            case 12:
                super.app.player
                        .addGold(GameUtils.resolveValue(cmd[1]));
                return true;
            case 13:
                MazeScene.findActorById(GameUtils
                        .resolveValue(cmd[1]));
                break;
            case 14:
                super.app.mazeScene.setMapTile(GameUtils.resolveValue(cmd[1]),
                        GameUtils.resolveValue(cmd[2]), GameUtils.resolveValue(cmd[3]), GameUtils.resolveValue(cmd[4]));
                return true;
            // Stores a move queue built from the same table format, for commands 16 and 19 to
            // read.
            case 15:
                this.variables[GameUtils.resolveValue(cmd[1])] = new ObjectStack(
                        GameUtils.splitTable(cmd[2], '/', ','));
                return true;
            // Fields come in (actor, slot) pairs after the name. With five fields, the actors in
            // fields 1 and 3 take the queues in slots 2 and 4; an unpaired last field is ignored.
            case 16: {
                int last = cmd.length - 1;
                for (int i = 1; i < last; i += 2) {
                    MazeScene.findActorById(GameUtils
                            .resolveValue(cmd[i]))
                            .setMoveQueue((ObjectStack) this.variables[GameUtils
                            .resolveValue(cmd[i + 1])]);
                }
                break;
            }
            case 17:
                super.app.mazeScene.setFocusActor(MazeScene.findActorById(GameUtils
                        .resolveValue(cmd[1])));
                return true;
            // Four fields give a target tile and a speed. Any other length targets the tile of the
            // actor in field 1, at the speed in field 2. Tiles become pixels by multiplying with
            // the tile size: tile 5 with size 16 is 80.
            case 18: {
                int actorId = 0;
                int tileX;
                int tileY;
                int speed;
                if (cmd.length == 4) {
                    tileX = GameUtils.resolveValue(cmd[1]);
                    tileY = GameUtils.resolveValue(cmd[2]);
                    speed = GameUtils.resolveValue(cmd[3]);
                } else {
                    actorId = GameUtils.resolveValue(cmd[1]);
                    tileX = -1;
                    tileY = -1;
                    speed = GameUtils.resolveValue(cmd[2]);
                }
                if (tileX == -1) {
                    tileX = MazeScene.findActorById(actorId).gridX;
                }
                if (tileY == -1) {
                    tileY = MazeScene.findActorById(actorId).gridY;
                }
                super.app.mazeScene.beginMove(tileX * GameUtils.mapTileSize, tileY * GameUtils.mapTileSize, speed);
                break;
            }
            // Goes on at once unless the new actor has a move queue; then the script waits for the
            // next frame.
            case 19:
                if (this.createSprite(cmd)) {
                    return true;
                }
                break;
            case 20:
                MazeScene.removeActor(GameUtils.resolveValue(cmd[1]));
                return true;
            case 21:
                MazeScene.findActorById(GameUtils.resolveValue(cmd[1])).setListener(DataCache.getScript(cmd[2]));
                return true;
            // Moves an actor to a tile at once. Its old tile mark is erased and the pixel position
            // set. Its behaviour then places it on the map, and its heading and facing are
            // updated.
            case 22: {
                int actorId = GameUtils.resolveValue(cmd[1]);
                int tileX = GameUtils.resolveValue(cmd[2]);
                int tileY = GameUtils.resolveValue(cmd[3]);
                byte facing = (byte) GameUtils.resolveValue(cmd[4]);
                Character actor = MazeScene.findActorById(actorId);
                actor.eraseTile();
                actor.pixelX = tileX * GameUtils.mapTileSize;
                actor.pixelY = tileY * GameUtils.mapTileSize;
                actor.listener.placeOnMap(actor);
                actor.heading = facing;
                actor.setFacing(facing);
                return true;
            }
            // Replaces the player with a fresh one at tile 0, 0, using the manual behaviour and
            // the current speed index.
            case 23:
                super.app.player = null;
                super.app.player = new Character(0, null, 0,
                        0, (byte) 0, (byte) 0, super.app.world.playerSpeedIndex,
                        (short) 1, null,
                        DataCache.getScript("manual"),
                        null, (byte) 0, null);
                return true;
            // Field 1 must be a plain number, since it goes through Integer.parseInt. The slot is
            // cleared before loading, so a missing image leaves no portrait rather than the old
            // one.
            case 24:
                try {
                    int slot = Integer.parseInt(cmd[1]);
                    this.textBox.portraits[slot] = null;
                    this.textBox.portraits[slot] = Image
                            .createImage(new StringBuffer().append(
                            "/system/17_").append(cmd[2])
                            .append(".png").toString());
                } catch (Exception e) {
                }
                return true;
            // Field 1 picks a setting, and field 2 equal to 1 picks the higher value. 1 sets
            // stepCount to 4 or 1, and 2 sets levelIndex to 4 or 1. 3 sets difficulty to 10 or 3,
            // with timeLimit equal to that times baseSpeed. 4 sets jumpHeight to 50 or 20. All
            // five values are saved with the game.
            case 25: {
                int mode = GameUtils.resolveValue(cmd[1]);
                int val = GameUtils.resolveValue(cmd[2]);

                switch (mode) {
                    case 1:
                        if (val == 1) {
                            GameUtils.stepCount = 4;
                        } else {
                            GameUtils.stepCount = 1;
                        }
                        break;
                    case 2:
                        if (val == 1) {
                            GameUtils.levelIndex = 4;
                        } else {
                            GameUtils.levelIndex = 1;
                        }
                        break;
                    case 3:
                        if (val == 1) {
                            GameUtils.difficulty = 10;
                            GameUtils.timeLimit = (byte) (10 * GameUtils.baseSpeed);
                        } else {
                            GameUtils.difficulty = 3;
                            GameUtils.timeLimit = (byte) (3 * GameUtils.baseSpeed);
                        }

                        break;
                    case 4:
                        if (val == 1) {
                            GameUtils.jumpHeight = 50;
                        } else {
                            GameUtils.jumpHeight = 20;
                        }
                        break;
                }
                return true;
            }
            // No action; the script goes on.
            case 26:
                return true;
            case 27:
                returnPoint[0] = GameUtils.resolveValue(cmd[1]);
                returnPoint[1] = GameUtils.resolveValue(cmd[2]);
                returnPoint[2] = GameUtils.resolveValue(cmd[3]);
                returnPoint[3] = GameUtils.resolveValue(cmd[4]);
                return true;
            case 28: {
                int actorId = GameUtils.resolveValue(cmd[1]);
                String animationName = new StringBuffer().append("").append(cmd[2]).toString();
                super.app.mazeScene.setActorAnimation(actorId, animationName);
                return true;
            }
            // lastResult is 1 when the actor exists and is not defeated, else 0.
            case 29: {
                Character actor;
                if ((actor = MazeScene.findActorById(GameUtils.resolveValue(cmd[1]))) != null) {
                    if (!actor.defeated) {
                        this.lastResult = 1;
                        return true;
                    }
                }
                this.lastResult = 0;
                return true;
            }
            // Startup sequence. Reloads the caches from /event.bin and registers the behaviours
            // still, manual, auto, serial, fight_1 and fight_2, which talkTo, loadGame and other
            // commands look up by name. Then loads the system images and opens screen 0. A failure
            // is logged, and the loading flag is still cleared.
            case 30: {
                super.app.setLoading(true);
                try {
                    GameUtils.openResource("/event.bin");
                    DataCache.clearCaches(GameUtils.resourceStream);
                    GameUtils.resourceStream = null;
                    System.gc();
                    DataCache
                            .putScript("still", new Mover(this));
                    DataCache
                            .putScript("manual", new BattleController(this));
                    DataCache
                            .putScript("auto", new WanderAi(this));
                    DataCache
                            .putScript("serial", new ScriptBehavior(this));
                    DataCache
                            .putScript("fight_1", new EnemyAI(this));
                    DataCache
                            .putScript("fight_2", new ChaseBehavior(this));
                    if (GameUtils.loadingFrameCount > 0) {
                        DataCache.addFramedImage("system_18",
                                GameUtils.loadingFrameCount);
                        GameUtils.loadingImage = DataCache
                                .getImage("system_18");
                    }
                    if (GameUtils.actorIconFrameCount > 0) {
                        DataCache.addFramedImage("system_19",
                                GameUtils.actorIconFrameCount);
                        GameUtils.actorIcons = DataCache
                                .getImage("system_19");
                    }
                    DataCache.loadImage("system_1");
                    DataCache.loadImage("system_2");
                    DataCache.loadImage("system_3");
                    DataCache.addFramedImage("system_12", 15);
                    GameUtils.panels = new BaseImage[3];
                    GameUtils.panels[0] = DataCache
                            .getImage("system_1");
                    GameUtils.panels[1] = DataCache
                            .getImage("system_2");
                    GameUtils.panels[2] = DataCache
                            .getImage("system_3");
                    GameUtils.tileImage = Image.createImage("/system/4.png");
                    GameUtils.spriteSheet = Image
                            .createImage("/system/10.png");
                    this.switchScene(0);
                } catch (Exception e) {
                    GameUtils.debug(new StringBuffer().append("cmdInitialize ").append(e).toString());
                }
                super.app.setLoading(false);
                break;
            }
            // Opens the screen given in field 1.
            case 31: {
                int scene = GameUtils.resolveValue(cmd[1]);
                GameUtils.resolveValue(cmd[2]);
                this.switchScene(scene);
                return true;
            }
            // Type 0 enters a numbered map at the tile and facing in fields 2 to 5; type 1 builds
            // a maze from fields 2 and 3. Other types do nothing.
            case 32: {
                byte type;
                switch (type = (byte) GameUtils.resolveValue(cmd[1])) {
                    case 0:
                        this.runSceneCommand(
                                type,
                                GameUtils.resolveValue(cmd[2]),
                                GameUtils.resolveValue(cmd[3]),
                                GameUtils.resolveValue(cmd[4]),
                                GameUtils.resolveValue(cmd[5]));
                        break;
                    case 1:
                        this.runSceneCommand(type,
                                GameUtils.resolveValue(cmd[2]),
                                GameUtils.resolveValue(cmd[3]), -1, -1);
                        break;
                }

                return true;
            }
            // Field 2, when present, is passed as the flag that effect 6 uses.
            case 33:
                if (cmd.length <= 2) {
                    this.startTransition(GameUtils.resolveValue(cmd[1]), 0);
                } else {
                    this.startTransition(
                            GameUtils.resolveValue(cmd[1]),
                            GameUtils.resolveValue(cmd[2]));
                }
                break;
            case 34: // saveGame
                this.lastResult = this
                        .saveGame(GameUtils.resolveValue(cmd[1])) ? 1 : 0;
                return true;
            case 35: // loadGame
                this.lastResult = this.loadGame(GameUtils.resolveValue(cmd[1])) ? 1 : 0;
                return true;
            // Calls app.resetGame and stops the script for this frame.
            case 36:
                super.app.resetGame();
                break;
            case 37:
                this.openShop(cmd);
                break;
            // Four fields learn a skill into the first empty slot; five fields write a skill id
            // straight into a given slot, with no hotkey change.
            case 38:
                if (cmd.length == 4) {
                    this.learnSkill(GameUtils
                            .resolveValue(cmd[1]), GameUtils
                            .resolveValue(cmd[2]), GameUtils
                            .resolveValue(cmd[3]));
                }
                if (cmd.length == 5) {
                    int actorId = GameUtils.resolveValue(cmd[1]);
                    int form = GameUtils.resolveValue(cmd[2]);
                    int slot = GameUtils.resolveValue(cmd[3]);
                    int value = GameUtils.resolveValue(cmd[4]);
                    MazeScene.findActorById(actorId).forms[form].skillIds[slot] = (short) value;
                }
                return true;
            // Adds one of the item, then equips the item at index getItemCount() - 1. Nothing
            // happens without a player.
            case 39: {
                int itemId = GameUtils.resolveValue(cmd[1]);
                Character hero;
                if ((hero = super.app.player) != null) {
                    super.app.player.changeItemCount(itemId, 1, true);
                    hero.equipItem(hero.getItemCount() - 1, true);
                }
                return true;
            }
            // Plays the track in field 1 with the count in field 2.
            case 40:
                super.app.sound.play(GameUtils
                        .resolveValue(cmd[1]), GameUtils
                        .resolveValue(cmd[2]));
                return true;
            case 41:
                super.app.sound.stop();
                return true;
            case 42:
                if (cmd[1] != null) {
                    this.transition.startTransition(5,
                            GameUtils.resolveValue(cmd[1]), 0);
                }
                break;
            // With only an alpha, 0 switches the fade off at once and other values do nothing.
            // With a colour, the RGB goes into the palette and alpha 255 makes the screen fully
            // faded at once. Other alphas start transition mode 7 with the speed from field 5,
            // default 1.
            case 43: {
                int speed = 1;
                int alpha = GameUtils.resolveValue(cmd[1]);
                if (cmd.length >= 3) {
                    GameUtils.palette[0] = GameUtils
                            .resolveValue(cmd[2]);
                    GameUtils.palette[1] = GameUtils
                            .resolveValue(cmd[3]);
                    GameUtils.palette[2] = GameUtils
                            .resolveValue(cmd[4]);
                    if (cmd.length >= 6) {
                        speed = GameUtils.resolveValue(cmd[5]);
                    }
                    if (alpha == 255) {
                        GameUtils.fadeAlpha = 255;
                        super.app.mazeScene.fadeActive = true;
                        break;
                    }
                    this.transition.startTransition(7, alpha, speed);
                    break;
                }
                if (alpha == 0) {
                    super.app.mazeScene.fadeActive = false;
                }
                break;
            }
            case 44:
                MazeScene
                        .setActorVisible(
                        GameUtils.resolveValue(cmd[1]),
                        GameUtils.resolveValue(cmd[2]) != 0);
                return true;
            // Fields 2 to 4 are packed as 0xRRGGBB; 10, 20, 30 gives 0x0A141E.
            case 45:
                GameUtils.colorBackground = GameUtils.resolveValue(cmd[2]) << 16
                        | GameUtils.resolveValue(cmd[3]) << 8
                        | GameUtils.resolveValue(cmd[4]);
                return true;
            case 46: {
                Character actor;
                if ((actor = MazeScene
                        .findActorById(GameUtils
                        .resolveValue(cmd[1]))) != null) {
                    actor.overheadIcon = (byte) GameUtils.resolveValue(cmd[2]);
                    if (cmd.length >= 4) {
                        GameUtils.resolveValue(cmd[3]);
                    }
                }
                return true;
            }
            case 47:
                this.shakeEnabled = GameUtils
                        .resolveValue(cmd[1]) != 0;
                return true;
            case 48:
                this.waitingForBoxToClose = true;
                break;
            // Floating box settings, read by showText and render. A value of 0 or less makes them
            // use the GameUtils default.
            case 49:
                this.textBox.floatX = GameUtils
                        .resolveValue(cmd[1]);
                return true;
            case 50:
                this.textBox.floatY = GameUtils
                        .resolveValue(cmd[1]);
                return true;
            case 51:
                this.textBox.floatLineCount = GameUtils
                        .resolveValue(cmd[1]);
                return true;
            case 52:
                this.textBox.floatLineLimit = GameUtils
                        .resolveValue(cmd[1]);
                return true;
            // Field 1 turns the floating layout on or off. Field 3 sets nonBlocking, and when it
            // is set, actor 0 gets the still behaviour. A row with fewer than three fields makes
            // the box blocking again.
            case 53:
                this.textBox.floating = GameUtils
                        .resolveValue(cmd[1]) != 0;
                if (cmd.length >= 3
                        && cmd[2] != null) {
                    GameUtils.resolveValue(cmd[2]);
                }
                if (cmd.length >= 4
                        && cmd[3] != null) {
                    this.textBox.nonBlocking = GameUtils
                            .resolveValue(cmd[3]) != 0;
                    if (this.textBox.nonBlocking) {
                        MazeScene.findActorById(0).setListener(DataCache.getScript("still"));
                    }
                }
                if (cmd.length < 3) {
                    this.textBox.nonBlocking = false;
                }
                break;
            case 54:
                GameUtils.messageId = (byte) GameUtils
                        .resolveValue(cmd[1]);
                return true;
            // Queues a say row with speaker -1 and the property SMS-Intro<n>, ahead of waiting
            // rows. Does nothing when GameUtils.running is false or the property is absent. It
            // also does nothing when field 2 is 1 and messageBuffer[n] is already 1.
            case 55: {
                if (!GameUtils.running) {
                    return true;
                }
                int index = GameUtils.resolveValue(cmd[1]);
                if (cmd.length > 2
                        && GameUtils.resolveValue(cmd[2]) == 1
                        && GameUtils.messageBuffer[index] == 1) {
                    return true;
                }
                String str;
                if ((str = Midlet.getProperty(new StringBuffer().append("SMS-Intro").append(index).toString())) != null) {
                    String tmp[] = new String[3];
                    tmp[0] = "say";
                    tmp[1] = "-1";
                    tmp[2] = str;
                    this.queueCommands((Object[]) tmp, true);
                }
                return true;
            }
            // lastResult becomes 0 when GameUtils.running is false, and stays 3 when
            // messageBuffer[n] is already set. It is 1 after a successful send, and 0 when the
            // property is missing or the send fails. A success is remembered in messageBuffer and
            // synced, unless field 3 is given and is not 1.
            case 56: {
                this.lastResult = 0;
                if (!GameUtils.running) {
                    return true;
                }
                this.lastResult = 3;
                boolean remember = true;
                int index = GameUtils.resolveValue(cmd[1]);
                String str;
                if (GameUtils.messageBuffer[index] == 0) {
                    if ((str = Midlet.getProperty(new StringBuffer().append("SMS-Billing-Code").append(index).toString())) != null) {
                        GameUtils.unpackTitleAndBody(str);

                        GameUtils.decodedHead = GameUtils
                                .expandVariables(GameUtils.decodedHead)
                                .toString();
                        if (GameUtils.sendSms(
                                GameUtils.decodedBody = GameUtils
                                .expandVariables(GameUtils.decodedBody)
                                .toString(),
                                GameUtils.decodedHead)) {
                            if (cmd.length >= 4) {
                                remember = GameUtils
                                        .resolveValue(cmd[3]) == 1;
                            }
                            if (remember) {
                                GameUtils.messageBuffer[index] = 1;
                                GameUtils.syncMessageStore(true);
                            }
                            this.lastResult = 1;
                        } else {
                            this.lastResult = 0;
                        }
                    } else {
                        this.lastResult = 0;
                    }
                }
                // On failure with field 2 equal to 0, a reset row and then a say row with the
                // failure text are queued in front. Each goes ahead of what is waiting, so the
                // message runs before the reset. The property SMS-Faile, when present, replaces
                // the built-in text.
                if (this.lastResult == 0
                        && GameUtils
                        .resolveValue(cmd[2]) == 0) {
                    String tmpCmd[] = new String[1];
                    tmpCmd[0] = "reset";
                    this.queueCommands((Object[]) tmpCmd, true);

                    if ((str = Midlet
                            .getProperty("SMS-Faile")) == null) {
                        String tmpCmdFailed[] = new String[3];
                        tmpCmdFailed[0] = "say";
                        tmpCmdFailed[1] = "-1";
                        tmpCmdFailed[2] = "发送短信失败,无法继续游戏，游戏将退出。";
                        this.queueCommands((Object[]) tmpCmdFailed, true);
                    } else {
                        String tmpCmdFailed[] = new String[3];
                        tmpCmdFailed[0] = "say";
                        tmpCmdFailed[1] = "-1";
                        tmpCmdFailed[2] = str;
                        this.queueCommands((Object[]) tmpCmdFailed, true);
                    }
                }
                return true;
            }
            // Stops the script now and sets the pause. With 2, rows resume on the second frame
            // after this one, because onFrame counts down before it checks.
            case 57:
                this.pauseTicks = GameUtils
                        .resolveValue(cmd[1]);
                break;
            // Field 1 must be a plain number for Integer.parseInt.
            case 58: {
                int slot = Integer.parseInt(cmd[1]);
                this.textBox.portraits[slot] = null;
                return true;
            }
            case 59: {
                Character actor;
                (actor = MazeScene
                        .findActorById(GameUtils
                        .resolveValue(cmd[1]))).rangeX = (byte) GameUtils
                        .resolveValue(cmd[2]);
                actor.rangeY = (byte) GameUtils
                        .resolveValue(cmd[3]);
                break;
            }
            // Loads /s<n>.png and caches it under that same path, which command 62 uses to remove
            // it.
            case 60:
                DataCache.putImage(GameCanvas2.loadImage(new StringBuffer().append("/s").append(GameUtils.resolveValue(cmd[1])).append(".png").toString()), new StringBuffer().append("/s").append(GameUtils.resolveValue(cmd[1])).append(".png").toString());
                return true;
            // Two fields remove the effect with that id. Three to five fields add an effect of
            // kind 1, and more fields kind 2; both are given the whole row.
            case 61:
                if (cmd.length <= 2) {
                    this.effects.removeEffect(GameUtils.resolveValue(cmd[1]));
                    break;
                }
                if (cmd.length <= 5) {
                    this.effects.addEffect(1, GameUtils.resolveValue(cmd[2]), GameUtils.resolveValue(cmd[3]), GameUtils.resolveValue(cmd[1]), cmd);
                    break;
                }
                this.effects.addEffect(2, GameUtils.resolveValue(cmd[2]), GameUtils.resolveValue(cmd[3]), GameUtils.resolveValue(cmd[1]), cmd);
                break;
            case 62:
                DataCache.removeImage(new StringBuffer().append("/s").append(GameUtils.resolveValue(cmd[1])).append(".png").toString());
                return true;
            case 63: {
                int actorId = GameUtils.resolveValue(cmd[1]);
                byte intensity = (byte) GameUtils
                        .resolveValue(cmd[2]);
                byte facing = (byte) GameUtils
                        .resolveValue(cmd[3]);
                Character actor;
                (actor = MazeScene.findActorById(actorId)).setAnimationRow(intensity);
                actor.setFacing(facing);
                break;
            }
            // Two fields take one of an item from the player; three fields make the player forget
            // a skill in a form.
            case 64:
                if (cmd.length == 2) {
                    super.app.player.changeItemCount(GameUtils.resolveValue(cmd[1]), -1, true);
                } else if (cmd.length == 3) {
                    this.forgetSkill(GameUtils.resolveValue(cmd[1]), GameUtils.resolveValue(cmd[2]));
                }
                return true;
            case 65: {
                Character hero = super.app.player;
                int stat = GameUtils.resolveValue(cmd[1]);
                int value = GameUtils.resolveValue(cmd[2]);
                hero.setStat(stat, 0, value, false);
                return true;
            }
            // Adds a trigger. Field 1 is the tile count n, followed by n x, y pairs and then the
            // row table. Example: n = 2 reads tiles from fields 2 to 5 and the table from field 6.
            case 66: {
                int count = 0;
                int coordCount;
                Object[] positions = new Object[(coordCount = GameUtils.resolveValue(cmd[1]) << 1) / 2];
                for (int i = 0; i < coordCount; i += 2) {
                    short[] tile = new short[2];
                    tile[0] = (short) GameUtils
                            .resolveValue(cmd[i + 2]);
                    tile[1] = (short) GameUtils
                            .resolveValue(cmd[i + 3]);
                    positions[count++] = tile;
                }
                Object[] commands = GameUtils.splitTable(cmd[coordCount + 2],
                        '/', ',');
                MazeScene.triggers.addElement(new ObjectPair(positions, commands));
                return true;
            }
            // Changes the actor's mark in Character.tiles only when the flag really changes, so
            // repeated rows do not add or subtract twice. The mark is actorId + 7 at gridY ×
            // mapWidth + gridX: for actor 3 at (4, 2) on a 20-wide map, cell 44 changes by 10.
            case 67: {
                Character actor = MazeScene
                        .findActorById(GameUtils
                        .resolveValue(cmd[1]));
                boolean skip = GameUtils.resolveValue(cmd[2]) != 0;
                if (actor.skipTileUpdate != skip) {
                    actor.skipTileUpdate = skip;
                    if (skip) {
                        Character.tiles[actor.gridY * actor.mapWidth
                                + actor.gridX] -= (byte) (actor.actorId + 7);
                    } else {
                        Character.tiles[actor.gridY * actor.mapWidth
                                + actor.gridX] += (byte) (actor.actorId + 7);
                    }
                }
                return true;
            }
            case 68:
                this.conditions.setFlag(cmd[1]);
                return true;
            // Field 1 chooses the action. -1 calls removeEffect(-1). 1 adds an effect of kind 3
            // with field 2 and an amount from field 3, 70 by default. 2 adds kind 4 with fields 2
            // and 3.
            case 69:
                switch (GameUtils.resolveValue(cmd[1])) {
                    case -1:
                        this.effects.removeEffect(-1);
                        break;
                    case 0:
                        GameUtils.resolveValue(cmd[2]);
                        break;
                    case 1: {
                        int amount = 70;
                        if (cmd.length >= 4) {
                            amount = GameUtils.resolveValue(cmd[3]);
                        }
                        this.effects.addEffect(3, 2147483646, GameUtils.resolveValue(cmd[2]), amount, null);
                        break;
                    }
                    case 2:
                        this.effects.addEffect(4, GameUtils.resolveValue(cmd[2]), GameUtils.resolveValue(cmd[3]), 0, null);
                        break;
                }
                break;
            // Sets the activation byte of the job in field 1; saved with the game.
            case 70: {
                int job = GameUtils.resolveValue(cmd[1]);
                int enabled = GameUtils.resolveValue(cmd[2]);
                super.app.jobSelect.jobActivated[job] = (byte) enabled;
                break;
            }
            // Controls whether saveGame accepts a save.
            case 71:
                super.app.mazeScene.isSafeZone = GameUtils.resolveValue(cmd[1]) != 0;
                return true;
            case 72:
                break;
            // Stored in GameMenuScreen and saved with the game.
            case 73:
                GameMenuScreen.questTitle = cmd[1];
                GameMenuScreen.questText = cmd[2];
                break;
            // Copies all 20 bytes of the chosen buffer into the actor's skill slots for the form.
            // Every field must be a plain number.
            case 74: {
                int actorId = Integer.parseInt(cmd[1]);
                int form = Integer.parseInt(cmd[2]);
                int bufferIndex = Integer.parseInt(cmd[3]);
                Character actor = MazeScene.findActorById(actorId);

                for (int i = 0; i < this.buffers[bufferIndex].length; i++) {
                    actor.forms[form].skillIds[i] = this.buffers[bufferIndex][i];
                }

                break;
            }
            // Opens the overlay text at (37, 55), 166x182 in size. The text is the property
            // SMS-Intro<n> when field 1 is 1, else field 2. sceneDepth stays raised until a soft
            // key closes it in onKeyPressed.
            case 75: {
                String text;
                if (GameUtils
                        .resolveValue(cmd[1]) == 1) {
                    int index = GameUtils.resolveValue(cmd[2]);
                    text = Midlet.getProperty(new StringBuffer().append("SMS-Intro").append(index).toString());
                } else {
                    text = cmd[2];
                }
                super.app.textRenderer
                        .setText(
                        text,
                        37,
                        55,
                        166,
                        182,
                        GameUtils.Color_BackWhite,
                        20);
                this.sceneDepth++;
                break;
            }
            // Fills buffer n from fields 2 onward and zeroes the rest; the values are parsed as
            // plain numbers and cut to bytes. Example: fields 2, 4, 9 make buffer 2 start 4, 9 and
            // then hold zeros.
            case 76: {
                byte argCount = (byte) cmd.length;
                int bufferIndex = GameUtils.resolveValue(cmd[1]);
                for (int i = 0; i < this.buffers[bufferIndex].length; i++) {
                    if (i < argCount - 2) {
                        this.buffers[bufferIndex][i] = (byte) Integer
                                .parseInt(cmd[i + 2]);
                    } else {
                        this.buffers[bufferIndex][i] = 0;
                    }
                }
                break;
            }
            // Reads the number between mem[ and ] in field 1, looking at most five characters
            // ahead for the bracket; mem[42] gives 42. Without mem[, nothing changes.
            case 77: {
                int end = 0;
                int start;
                if ((start = cmd[1].indexOf("mem[")) != -1) {
                    start += 4;
                    for (int j = start;
                            j < start + 5;
                            j++) {
                        if (cmd[1].charAt(j) == ']') {
                            end = j;
                            break;
                        }
                    }
                    this.setpointIndex = Integer.parseInt(cmd[1].substring(start, end));
                }
                break;
            }
            // Switches talkTo between its maze rules and its normal rules.
            case 78:
                if (GameUtils.resolveValue(cmd[1]) == 1) {
                    MazeScene.inMaze = true;
                } else {
                    MazeScene.inMaze = false;
                }
                return true;
            // Replaces the switches with a new zeroed array of the given size, at least 1; the old
            // values are lost.
            case 79: {
                int size;
                if ((size = GameUtils.resolveValue(cmd[1])) <= 0) {
                    size = 1;
                }
                this.switches = null;
                this.switches = new int[size];
                break;
            }
            // Mode 1 hides the actor and mode 0 shows it; other modes change nothing.
            case 80: {
                int mode;
                if ((mode = GameUtils.resolveValue(cmd[2])) == 1) {
                    MazeScene
                            .findActorById(GameUtils
                            .resolveValue(cmd[1])).visible = false;
                } else if (mode == 0) {
                    MazeScene
                            .findActorById(GameUtils
                            .resolveValue(cmd[1])).visible = true;
                }
                return true;
            }
            // Loads skill data for each listed id from /set.PF at skillOffsets[id - 1].
            case 81: {
                int last = cmd.length - 1;
                for (int i = 1; i <= last; i++) {
                    GameUtils.openResource("/set.PF");
                    DataCache
                            .loadSkill(
                            GameUtils.resourceStream,
                            GameUtils.skillOffsets[Integer
                            .parseInt(cmd[i]) - 1]);
                    GameUtils.resourceStream = null;
                }
                break;
            }
            case 82: {
                int last = cmd.length - 1;
                for (int i = 1; i <= last; i++) {
                    DataCache.removeSkill(Integer
                            .parseInt(cmd[i]));
                }
                break;
            }
            case 83:
                this.lastResult = super.app.player.currentForm;
                break;
            // lastResult is the third primary value of the item in the actor's equip slot, looked
            // up in the player's items, or -1 for an empty slot.
            case 84: {
                int actorId = Integer.parseInt(cmd[1]);
                int slotIndex = Integer.parseInt(cmd[2]);
                short itemIndex;
                if ((itemIndex = MazeScene.findActorById(actorId).equipped[slotIndex]) != -1) {
                    this.lastResult = super.app.player
                            .getItem(itemIndex).primaryValues[2];
                } else {
                    this.lastResult = itemIndex;
                }
                break;
            }
            case 85:
                MazeScene.dropChance = (byte) Integer
                        .parseInt(cmd[1]);
                break;
            // Any other number lets the script go on.
            default:
                return true;
        }
        return false;
    }
}
