/*
 * Runs one map scene, either a fixed map read from a resource stream by enterMap or a random maze
 * floor described by tables that loadMaze reads from /maze.maz. The shared actors vector always
 * holds the player at index 0, and onFrame, render, endTurn and releaseTargetActor all rely on
 * that. In mode 0, onFrame advances actors, pending removals, the camera pan, chest rewards and
 * the exit check, and render draws the map, the actors, the effects and the HUD. In mode 1, the
 * next onFrame calls setupStage for the current floor and then returns to mode 0. loadMaze must
 * run before mode 1 is reached, because setupStage reads the per-floor tables. Turn flow depends
 * on firstTurn, hasTargets and pendingRemovals: endTurn sets them and onFrame reads them.
 */
package unnamed;

import java.io.DataInputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * MazeScene - 地图 / 随机迷宫场景
 * <p>
 * mode 0 为正常运行，mode 1 时在下一帧生成当前层的随机迷宫。
 * 负责地图渲染、角色管理、回合推进、战斗目标检测、
 * 宝箱开启、出口检测及界面提示的绘制。
 */
public final class MazeScene extends BaseScreen {
    /**
     * Mode 0 draws and runs the scene. Mode 1 only paints black, and the next onFrame builds the
     * floor and switches back to 0.
     */
    private byte mode = 0;
    /**
     * Per-floor parameter rows of 12 shorts, indexed by floor. Columns 0 and 1 feed generateMaze,
     * 2 is the chest count, 3 and 4 the gold range, 5 the gold/item roll threshold, 6 the drop
     * chance, 7 the exit kind and 8 to 11 the scene arguments.
     */
    private static short[][] stageData = null;
    /**
     * Per-floor chest item ids, 20 per floor. A chest picks one entry at random, and an entry of 0
     * yields an empty chest.
     */
    private static short[][] stageDrops = null;
    /**
     * Per-floor monster list as pairs of form id and animation number, at most 15 pairs. The first
     * form id of 0 ends the list.
     */
    private static short[][] stageMonsters = null;
    /**
     * Exit tile as {x, y}. It starts at -1,-1 and only setupStage writes it. onFrame compares it
     * with the player's grid position.
     */
    private static short[] goalPos = new short[]{-1, -1};
    /**
     * Chest tile coordinates stored as x,y pairs. setupStage sizes it to twice the floor's chest
     * count.
     */
    public static short[] chestTiles = null;
    /**
     * Index into the stage tables. loadMaze sets it, and it is incremented when an exit of kind 1
     * is reached.
     */
    private static byte floor = 0;

    public MazeRenderer map = new MazeRenderer();
    /**
     * Every scene actor. enterMap and setupStage add the player first, so index 0 is the hero that
     * endTurn and releaseTargetActor read. The dispose loops start at 1 so the player object is
     * never disposed.
     */
    public static Vector actors = new Vector();

    /**
     * Rebuilt on every drawActors call as the actors ordered by pixelY for back-to-front drawing.
     */
    private static Vector visibleActors = new Vector();
    /**
     * Stats entries that render waits on for their delay and then moves along floatingNumberSteps.
     */
    private static Vector floatingNumbers = new Vector();
    /**
     * Placement entries for skill animations. When one finishes, the casting actor's turn ends.
     */
    private static Vector sprites = new Vector();
    /**
     * TextEntry messages. showMessage inserts at index 0, so the newest message is drawn on the
     * bottom line.
     */
    private static Vector floatingTexts = new Vector();
    private static Vector effectAnimations = new Vector();

    /**
     * Toggled by the 0 key in onFrame.
     */
    public static boolean miniMapShown = true;
    /**
     * Copied from column 6 of the current floor's row each time a floor is set up.
     */
    public static byte dropChance = 0;
    public static byte sceneType = 0;
    /**
     * Set by loadMaze. Turn scheduling, the buff icons, the HUD bars and the boss bar only run
     * while it is true.
     */
    public static boolean inMaze = false;
    private Image[] uiImages = null;
    private Image hpBarImage = null;
    private Image cornerImage = null;
    private Image[] hudImages = null;
    public boolean letterbox = false;
    /**
     * Actor the camera recenters on each frame. beginMove sets it to null, so a pan is not
     * overridden.
     */
    private Character focusActor = null;
    public boolean isSafeZone = false;
    public int sceneNumber = 0;
    public static boolean openChest = false;
    public boolean fadeActive = false;

    /**
     * Pan target in map pixels, compared against the view center (120,160) each frame until
     * arrival.
     */
    private int targetX, targetY;
    /**
     * Remaining pan distance from the previous frame. When it does not change, moveView is no
     * longer moving the view and the pan ends.
     */
    private int lastDx, lastDy;
    private boolean moving;
    private int moveSpeed;
    /**
     * While true, only the hero (index 0) has its listener notified in the maze. endTurn clears it
     * after the first full round.
     */
    private static boolean firstTurn = true;
    /**
     * Set by endTurn when an eligible enemy is beside the hero. It is cleared when
     * releaseTargetActor empties all four adjacent slots, and reset on each new floor.
     */
    private static boolean hasTargets = false;
    /**
     * Three animation templates shared by all scenes. Index 0 plays on level-up and index 2 when a
     * pending removal completes.
     */
    public static Actor[] effectTemplates;

    /**
     * Per-frame pixel offsets for a floating number, one row per step. Summed over all 11 steps
     * the number drifts 2 px right and 13 px up before it is removed.
     */
    private static final byte[][] floatingNumberSteps = new byte[][]{new byte[]{1, -2},
            new byte[]{1, -2}, new byte[]{1, -2}, new byte[]{1, -2},
            new byte[]{0, -2}, new byte[]{0, -1}, new byte[]{0, -1},
            new byte[]{-1, -1}, new byte[]{-1, 0}, new byte[]{0, 0},
            new byte[]{0, 0}};

    /**
     * 100 slots of {actorId, countdown}. An id of 0 marks a free slot. Both values are stored as
     * bytes.
     */
    private static byte[][] pendingRemovals = new byte[100][2];
    /**
     * ObjectPair entries parsed from the map record. Each key is a short[]{x, y} tile and the
     * values are what findTrigger returns.
     */
    public static Vector triggers = new Vector();
    public Object[] entryCommands;
    /**
     * NPC spawn tiles as x,y pairs in stream order. It is null when the map has no NPCs.
     */
    public short[] npcTiles;
    public short[] noSaveTiles;


    /**
     * 加载场景所需图片
     */
    public final void load() {
        try {
            // Index 3 provides the hotkey digits. Indexes 0 to 3 are also addressed by a floating
            // number's imageIndex.
            this.uiImages = new Image[4];
            this.uiImages[0] = Image.createImage("/system/20.png");
            this.uiImages[1] = Image.createImage("/system/21.png");
            this.uiImages[2] = Image.createImage("/system/6.png");
            this.uiImages[3] = Image.createImage("/system/8.png");
            Image.createImage("/system/12.png");
            this.hudImages = new Image[6];

            // The six HUD images: 0 is the frame, 1 to 3 are the hp, mp and exp bars, 4 is a skill
            // slot and 5 holds the level digits.
            for (int i = 0; i < this.hudImages.length; ++i) {
                this.hudImages[i] = Image.createImage("/system/31_" + i + ".png");
            }

            this.hpBarImage = Image.createImage("/system/23.png");
            this.cornerImage = Image.createImage("/system/24.png");
            // effectTemplates is static, so the three templates are built only once and then
            // reused by later loads.
            if (effectTemplates == null) {
                effectTemplates = new Actor[3];
                effectTemplates[0] = new Actor("1000", null, true);
                effectTemplates[1] = new Actor("1001", null, true);
                effectTemplates[2] = new Actor("1002", null, true);
            }
        } catch (Exception e) {
        }

    }

    /**
     * 释放图片
     */
    public final void unload() {
        // Only these three references are dropped. load must run again before render uses them.
        this.uiImages = null;
        this.cornerImage = null;
        this.hpBarImage = null;
    }

    /**
     * Draws the same map layers as mode 0 of render, without clearing the screen or drawing the
     * HUD, and draws sprites before the effect animations.
     */
    public final void renderBackground(Graphics g) {
        this.map.renderFrame(g);
        this.drawActors(g);
        this.drawSprites(g);
        this.drawEffectAnimations(g);
        this.map.drawOverlay(g);

    }

    public final void render(Graphics g) {
        int rows;
        switch (this.mode) {
            case 0:
                // The screen is treated as 240x320 throughout, so (120,160) is its center.
                g.clipRect(0, 0, 240, 320);
                g.setColor(0);
                g.fillRect(0, 0, 240, 320);
                // Layer order: ground frame, actors, effect animations, overlay tiles, then skill
                // sprites on top.
                this.map.renderFrame(g);
                this.drawActors(g);
                this.drawEffectAnimations(g);
                this.map.drawOverlay(g);
                this.drawSprites(g);

                // 按 floatingNumberSteps 轨迹移动的小特效
                for (int i = 0; i < floatingNumbers.size(); ++i) {
                    // Each entry waits until its tick count reaches delay, then moves one step per
                    // frame. The digit image is cut into ten equal-width cells.
                    Stats effect = (Stats) floatingNumbers.elementAt(i);
                    if (++effect.ticks >= effect.delay) {
                        GameUtils.drawNumber(g, this.uiImages[effect.imageIndex], effect.value,
                                this.map.xScroll + effect.x, this.map.yScroll + effect.y,
                                this.uiImages[effect.imageIndex].getWidth() / 10,
                                this.uiImages[effect.imageIndex].getHeight(), 20);
                        effect.x += floatingNumberSteps[effect.step][0];
                        effect.y += floatingNumberSteps[effect.step][1];
                        effect.step++;
                        if (effect.step >= floatingNumberSteps.length) {
                            // The index is stepped back after removal so the element that slides
                            // into this slot is not skipped.
                            floatingNumbers.removeElementAt(i);
                            i--;
                        }
                    }
                }

                if (this.letterbox) {
                    g.setColor(0);
                    // Bar height comes from the tile size. With 16 px tiles, rows = 320/16/2-1 =
                    // 9, and each bar is 9/2*16 = 64 px. Large tiles fall back to rows 2, which
                    // gives one tile.
                    if ((rows = 320 / GameUtils.mapTileSize / 2 - 1) <= 1) {
                        rows = 2;
                    }

                    g.fillRect(0, 0, 240, rows / 2 * GameUtils.mapTileSize);
                    g.fillRect(0, 320 - rows / 2 * GameUtils.mapTileSize, 240, rows / 2 * GameUtils.mapTileSize);
                }

                if (this.fadeActive) {
                    g.setColor(GameUtils.palette[0], GameUtils.palette[1], GameUtils.palette[2]);
                    // At full alpha a solid fill is enough. Otherwise a translucent fill is drawn.
                    if (GameUtils.fadeAlpha == 255) {
                        g.setClip(0, 0, 240, 320);
                        g.fillRect(0, 0, 240, 320);
                    } else {
                        GraphicsHelper.fillAlphaPolygon(g, 0, GameUtils.fadeAlpha);
                    }
                }

                // sceneDepth is raised during a camera pan, so the corners only appear when no pan
                // is running. The left half of the image is clipped into the bottom-left corner
                // and the right half into the bottom-right.
                if (this.cornerImage != null && this.app.world.sceneDepth == 0) {
                    g.setClip(2, 318 - this.cornerImage.getHeight(),
                            this.cornerImage.getWidth() / 2, this.cornerImage.getHeight());
                    g.drawImage(this.cornerImage, 2, 318, 36);
                    g.setClip(238 - this.cornerImage.getWidth() / 2,
                            318 - this.cornerImage.getHeight(),
                            this.cornerImage.getWidth() / 2, this.cornerImage.getHeight());
                    g.drawImage(this.cornerImage, 238, 318, 40);
                }

                // 浮动提示文字，最多 6 行
                int textBottom = this.app.world.textBox.visible ? 60 : 20;
                for (byte line = 0; line < floatingTexts.size() && line < 6; line++) {
                    TextEntry text = (TextEntry) floatingTexts.elementAt(line);
                    switch (text.color) {
                        case 0:
                            g.setColor(16777215);
                            break;
                        case 1:
                            g.setColor(13434624);
                            break;
                        case 2:
                            g.setColor(58367);
                            break;
                        case 3:
                            g.setColor(14452735);
                            break;
                        default:
                            break;
                    }
                    // Only the six drawn lines age. After 41 frames a line is removed and the loop
                    // index is stepped back so the next line shifts down into its place.
                    if (text.age++ > 40) {
                        floatingTexts.removeElementAt(line);
                        line--;
                    } else {
                        g.setClip(0, 0, 240, 320);
                        // Gained messages get a white label at x 2, and their text is moved to x
                        // 44 so the two do not overlap.
                        if (text.gained) {
                            g.drawString(text.text, 44, 320 - textBottom - (line * 18 + 1), 36);
                            g.setColor(16777215);
                            g.drawString("获得:", 2, 320 - textBottom - (line * 18 + 1), 36);
                        } else {
                            g.drawString(text.text, 2, 320 - textBottom - line * 18, 36);
                        }
                    }
                }

                // 主角身上的状态图标
                if (inMaze) {
                    Character hero = this.app.player;
                    short iconX = 2;
                    g.setClip(0, 0, 240, 50);
                    // A buff slot with a nonzero kind in [0] shows the icon of the skill id in
                    // [2]. Icons are packed left to right with a 1 px gap.
                    for (int i = 0; i < hero.forms[hero.currentForm].buffs.length; i++) {
                        Combat buff;
                        if (hero.forms[hero.currentForm].buffs[i][0] != 0
                                && (buff = DataCache.getSkill(hero.forms[hero.currentForm].buffs[i][2])) != null) {
                            g.drawImage(buff.icon, iconX, 20, 0);
                            iconX += buff.icon.getWidth() + 1;
                        }
                    }
                }

                // 主角 HUD：生命、魔法、经验、等级与技能栏
                if (inMaze) {
                    Character hero = this.app.player;
                    // Each bar is clipped to a share of its image width, for example hp 30 of 120
                    // with an 80 px bar: 30*100/120 = 25, then 25*80/100 = 20 px.
                    short hp = hero.getStat(6, 2);
                    short mp = hero.getStat(7, 2);
                    int maxHp = hero.getStat(6, 0) + hero.getStat(6, 1);
                    int maxMp = hero.getStat(7, 0) + hero.getStat(7, 1);
                    short exp = hero.getStat(13, 0);
                    // The experience needed for the next level is looked up in expTable by the
                    // current level.
                    int nextExp = ExpTable.expTable[hero.getStat(12, 0)];
                    short level = hero.getStat(12, 0);
                    g.drawImage(this.hudImages[0], 5, 5, 20);
                    g.setClip(57, 28, hp * 100 / maxHp * this.hudImages[1].getWidth() / 100, this.hudImages[1].getHeight());
                    g.drawImage(this.hudImages[1], 57, 28, 20);
                    g.setClip(57, 34, mp * 100 / maxMp * this.hudImages[2].getWidth() / 100, this.hudImages[2].getHeight());
                    g.drawImage(this.hudImages[2], 57, 34, 20);
                    g.setClip(57, 41, exp * 100 / nextExp * this.hudImages[3].getWidth() / 100, this.hudImages[3].getHeight());
                    g.drawImage(this.hudImages[3], 57, 41, 20);
                    g.setClip(0, 0, 240, 320);
                    GameUtils.drawNumber(g, this.hudImages[5], level, 75, 18,
                            this.hudImages[5].getWidth() / 10, this.hudImages[5].getHeight(), 20);
                    // Four slot frames centered on x 120, at 120-2w, 120-w, 120 and 120+w. Slot s
                    // uses 120+w*(s-2), so icons land in the matching frames.
                    g.drawImage(this.hudImages[4], 120 - (this.hudImages[4].getWidth() << 1),
                            320 - this.hudImages[4].getHeight(), 0);
                    g.drawImage(this.hudImages[4], 120 - this.hudImages[4].getWidth(),
                            320 - this.hudImages[4].getHeight(), 0);
                    g.drawImage(this.hudImages[4], 120, 320 - this.hudImages[4].getHeight(), 0);
                    g.drawImage(this.hudImages[4], 120 + this.hudImages[4].getWidth(),
                            320 - this.hudImages[4].getHeight(), 0);
                    byte[] slotKeys = {1, 3, 7, 9};
                    // A hotkey of -1 is an empty slot. Any other value indexes the current form's
                    // skillIds, and the key label from slotKeys is drawn 4 px above either way.
                    for (int slot = 0; slot < hero.skillHotkeys[hero.currentForm].length; slot++) {
                        if (hero.skillHotkeys[hero.currentForm][slot] != -1) {
                            short skill = hero.skillHotkeys[hero.currentForm][slot];
                            g.drawImage(DataCache.getSkill(hero.forms[hero.currentForm].skillIds[skill]).icon,
                                    120 + this.hudImages[4].getWidth() * (slot - 2),
                                    320 - this.hudImages[4].getHeight(), 20);
                        }
                        GameUtils.drawNumber(g, this.uiImages[3], slotKeys[slot],
                                120 + this.hudImages[4].getWidth() * (slot - 2),
                                320 - this.hudImages[4].getHeight() - 4,
                                this.uiImages[3].getWidth() / 10, this.uiImages[3].getHeight(), 20);
                    }
                }

                // 首领血条
                if (inMaze) {
                    for (int i = 0; i < actors.size(); i++) {
                        if (((Character) actors.elementAt(i)).listener == DataCache.getScript("fight_2")) {
                            short bossHp = ((Character) actors.elementAt(i)).getStat(6, 2);
                            short bossMaxHp = ((Character) actors.elementAt(i)).getStat(6, 0);
                            // Lost hp as a percentage, scaled to the 150 px bar. For example, max
                            // 200 with 50 left gives 75%, then 75*150/100 = 112 px.
                            short lost = (short) ((short) ((bossMaxHp - bossHp) * 100 / bossMaxHp) * 150 / 100);
                            // The left half of hpBarImage is drawn whole as the frame. The right
                            // half is then shifted into place and clipped to start lower by the
                            // lost amount, so the fill shrinks from the top.
                            g.setClip(225, 65, this.hpBarImage.getWidth() >> 1, this.hpBarImage.getHeight());
                            g.drawImage(this.hpBarImage, 225, 65, 20);
                            g.setClip(225, lost + 70, this.hpBarImage.getWidth() >> 1, 150 - lost);
                            g.drawImage(this.hpBarImage, 225 - (this.hpBarImage.getWidth() >> 1), 65, 20);
                        }
                    }
                }

                this.map.drawMiniMap(g, this.app.player.gridX,
                        this.app.player.gridY,
                        goalPos[0], goalPos[1]);
                break;
            case 1:
                // The floor is being generated, so only a black screen is shown.
                g.setColor(0);
                g.fillRect(0, 0, 240, 320);
        }

    }

    /**
     * 每帧逻辑
     */
    public final void onFrame() {
        switch (this.mode) {
            case 0:
                if (BitFlags.isPressed(BitFlags.keyNum0)) {
                    miniMapShown = !miniMapShown;
                }

                // Countdowns fall once per onFrame call. At zero the actor is erased from the tile
                // grid, disposed, removed from actors and the slot is freed. Actors with the
                // fight_2 script vanish without the removal animation.
                if (pendingRemovals != null) {
                    for (int slot = 0; slot < pendingRemovals.length; ++slot) {
                        if (pendingRemovals[slot][0] != 0) {
                            --pendingRemovals[slot][1];
                            if (pendingRemovals[slot][1] <= 0) {
                                Character actor = findActorById(pendingRemovals[slot][0]);
                                if (actor.listener != DataCache.getScript("fight_2")) {
                                    this.addEffectAnimation(actor.gridX * GameUtils.mapTileSize,
                                            actor.gridY * GameUtils.mapTileSize, effectTemplates[2]);
                                }

                                actor.eraseTile();
                                actor.dispose();
                                actors.removeElementAt(actors.indexOf(actor));
                                pendingRemovals[slot][0] = 0;
                                pendingRemovals[slot][1] = 0;
                            }
                        }
                    }
                }

                // In the maze, before the first round ends, only the hero is notified. Afterwards,
                // if enemies are adjacent, the hero is notified only while moving, and otherwise
                // the first actor matching an adjacent id acts, one per frame. With no targets
                // every actor is notified. All actors update each frame.
                if (actors != null && inMaze) {
                    boolean notified = false;

                    for (int i = 0; i < actors.size(); ++i) {
                        if (!firstTurn) {
                            if (hasTargets) {
                                if (this.app.player.moving && i == 0) {
                                    ((Character) actors.elementAt(i)).notifyListener();
                                } else if ((((Character) actors.elementAt(i)).actorId == this.app.player.adjacentEnemyIds[0] || ((Character) actors.elementAt(i)).actorId == this.app.player.adjacentEnemyIds[1] || ((Character) actors.elementAt(i)).actorId == this.app.player.adjacentEnemyIds[2] || ((Character) actors.elementAt(i)).actorId == this.app.player.adjacentEnemyIds[3]) && ((Character) actors.elementAt(i)).actorId != 0 && !this.app.player.moving && !notified) {
                                    notified = true;
                                    ((Character) actors.elementAt(i)).notifyListener();
                                }
                            } else {
                                ((Character) actors.elementAt(i)).notifyListener();
                            }
                        } else if (i == 0) {
                            ((Character) actors.elementAt(i)).notifyListener();
                        }

                        ((Character) actors.elementAt(i)).update();
                    }
                }

                // Outside the maze every actor is notified and updated each frame with no turn
                // order.
                if (actors != null && !inMaze) {
                    for (int i = 0; i < actors.size(); ++i) {
                        ((Character) actors.elementAt(i)).notifyListener();
                        ((Character) actors.elementAt(i)).update();
                    }
                }

                // The flag is consumed here, so the level-up animation plays once at the hero's
                // tile, and the new-skill message is shown at most once with it.
                if (this.app.player.leveledUp) {
                    this.app.player.leveledUp = false;
                    this.addEffectAnimation(this.app.player.gridX * GameUtils.mapTileSize,
                            this.app.player.gridY * GameUtils.mapTileSize, effectTemplates[0]);
                    if (this.app.player.skillLearned) {
                        this.app.player.skillLearned = false;
                        this.showMessage("新技能！！！", (byte) 0, true);
                    }
                }

                int dy;
                int dx;
                boolean arrived;
                if (this.moving) {
                    // Remaining distance from the view center to the pan target, in screen terms
                    // after the current scroll.
                    dx = 120 - this.map.xScroll - this.targetX;
                    dy = 160 - this.map.yScroll - this.targetY;
                    arrived = true;
                    int stepY, stepX;
                    if (this.moveSpeed > 0) {
                        arrived = this.lastDx == dx && this.lastDy == dy || dx == 0 && dy == 0;
                        if (!arrived) {
                            // The dominant axis moves at most moveSpeed and the other axis is
                            // scaled in proportion. For dx 50, dy -20, speed 8: stepX 8, stepY
                            // -20*8/50 = -3.
                            if (Math.abs(dx) >= Math.abs(dy)) {
                                stepX = Math.abs(dx) > this.moveSpeed ? GameUtils.signum(dx) * this.moveSpeed : dx;
                                stepY = dy * stepX / dx;
                            } else {
                                stepY = Math.abs(dy) > this.moveSpeed ? GameUtils.signum(dy) * this.moveSpeed : dy;
                                stepX = dx * stepY / dy;
                            }

                            this.map.moveView(stepX, stepY, sceneType);
                            this.lastDx = dx;
                            this.lastDy = dy;
                            arrived = false;
                        }
                    } else {
                        // A speed of 0 or less jumps the whole distance in one frame, and arrived
                        // stays true.
                        stepX = dx;
                        stepY = dy;
                        this.map.moveView(stepX, stepY, sceneType);
                    }

                    if (arrived) {
                        this.moving = false;
                        // Undoes the increment made by beginMove, which shows the corner image
                        // again.
                        --this.app.world.sceneDepth;
                    }
                } else if (this.focusActor != null) {
                    this.centerCamera();
                }

                if (openChest) {
                    openChest = false;
                    // A roll above column 5 gives an item and anything else gives gold from the
                    // range in columns 3 to 4. For example, with column 5 at 30, rolls of 31 or
                    // more give an item.
                    if (GameUtils.randomBelow(100) > stageData[floor][5]) {
                        byte dropIndex = (byte) GameUtils.randomBelow(stageDrops[floor].length);
                        if (stageDrops[floor][dropIndex] == 0) {
                            this.showMessage("宝箱是空的", (byte) 0, false);
                        } else {
                            // With a full bag the frame returns early, so the exit check is
                            // skipped this frame. On difficulty 3 the scene is also switched to 6.
                            if (!this.app.player.changeItemCount(stageDrops[floor][dropIndex], 1, false)) {
                                this.showMessage("背包满了", (byte) 0, false);
                                if (GameUtils.difficulty == 3) {
                                    this.app.world.switchScene(6);
                                }

                                return;
                            }

                            // The message color is taken from the item's first primary value.
                            this.showMessage(DataCache.getItem(stageDrops[floor][dropIndex]).name,
                                    (byte) DataCache.getItem(stageDrops[floor][dropIndex]).primaryValues[0], true);
                        }
                    } else {
                        short gold = (short) GameUtils.randomInRange(stageData[floor][3], stageData[floor][4]);
                        this.app.player.gold += gold;
                        this.showMessage(gold + "金币", (byte) 0, true);
                    }
                }

                if (this.app.player.gridX == goalPos[0]
                        && this.app.player.gridY == goalPos[1]
                        && this.app.player.stepsLeft == 0) {
                    // stepsLeft becomes -1, so the exit fires only once while the hero stands
                    // there.
                    --this.app.player.stepsLeft;
                    // Exit kind 0 queues a scene command built from columns 8 to 11. Kind 1 moves
                    // to the next floor through mode 1. Any other value only uses up the step.
                    switch (stageData[floor][7]) {
                        case 0:
                            this.app.world.queueCommands(new String[]{
                                    "scene", "0", "" + stageData[floor][8],
                                    "" + stageData[floor][9], "" + stageData[floor][10],
                                    "" + stageData[floor][11]}, false);
                            return;
                        case 1:
                            this.mode = 1;
                            ++floor;
                    }
                }
                break;
            case 1:
                // Builds the floor chosen by floor, then resumes normal running on the next frame.
                this.setupStage(floor);
                this.mode = 0;
        }

    }

    /**
     * 从资源流进入普通地图
     */
    public final void enterMap(int mapMode, int entryPoint, int x, int y, int direction) {
        // Stored for every later moveView call made by this scene.
        sceneType = (byte) mapMode;
        int index;
        int npcCount;
        if (actors != null) {
            // Starts at 1 so the player at index 0 is not disposed.
            for (index = 1; index < actors.size(); ++index) {
                ((Character) actors.elementAt(index)).dispose();
            }

            actors.removeAllElements();
        }

        if (visibleActors != null) {
            visibleActors.removeAllElements();
        }

        if (floatingNumbers != null) {
            floatingNumbers.removeAllElements();
        }

        if (sprites != null) {
            sprites.removeAllElements();
        }

        if (floatingTexts != null) {
            floatingTexts.removeAllElements();
        }

        if (effectAnimations != null) {
            effectAnimations.removeAllElements();
        }

        if (triggers != null) {
            triggers.removeAllElements();
        }

        // Maze tables are dropped, so this map runs without floor data.
        stageData = null;
        stageDrops = null;
        stageMonsters = null;
        // The caller must have positioned GameUtils.resourceStream at this map's record. Fields
        // are read in order: picture id, data id, a short array, the safe flag, trigger text,
        // entry commands, NPC count, then the NPC records.
        DataInputStream stream = GameUtils.resourceStream;

        try {
            firstTurn = true;
            if (Actor.registry.size() > 0) {
                Actor.registry.clear();
            }

            hasTargets = false;
            chestTiles = null;
            this.app.world.shakeEnabled = false;
            this.sceneNumber = entryPoint;
            index = stream.readUnsignedShort();
            String picPath = "/mappic/" + index + ".png";
            index = stream.readUnsignedShort();
            // This replaces GameUtils.resourceStream with the map data. After readMap it is set to
            // null, but the local stream still points at the map record, so reading continues
            // there.
            GameUtils.openNumberedResource("/mapdata", index);
            this.map.readMap(GameUtils.resourceStream, picPath);
            GameUtils.resourceStream = null;
            GameUtils.readShortArray(stream);
            this.isSafeZone = stream.readBoolean();
            GameUtils.parseTriggers(GameUtils.readUtf(stream), triggers);
            this.entryCommands = GameUtils.readStringArray(stream);
            npcCount = stream.readInt();
            this.npcTiles = null;
            if (npcCount > 0) {
                this.npcTiles = new short[npcCount << 1];
            }

            for (index = 1; index < actors.size(); ++index) {
                ((Character) actors.elementAt(index)).dispose();
            }

            actors.removeAllElements();
            // Four fresh slots, one per direction in the up, right, down, left order that endTurn
            // uses.
            this.app.player.adjacentEnemyIds = null;
            this.app.player.adjacentEnemyIds = new byte[4];
            // Tile coordinates become pixel positions by multiplying by the tile size.
            this.app.player.pixelX = x * GameUtils.mapTileSize;
            this.app.player.pixelY = y * GameUtils.mapTileSize;
            this.app.player.heading = (byte) direction;
            this.app.player.turnsLeftInRound = this.app.player.turnsPerRound;
            this.app.player.setMap(this.map.widthInTiles, this.map.heightInTiles, this.map.terrainTiles);
            this.app.player.setAnimationRow((byte) 0);
            this.app.player.setFacing((byte) direction);
            this.app.player.visible = true;
            this.app.player.talkPending = false;
            this.app.player.playingEffect = false;
            this.focusActor = this.app.player;
            // Centers on the player before any NPC is added, so the first frame already shows the
            // spawn point.
            this.centerCamera();
            // Added first so that the player sits at index 0.
            actors.addElement(this.app.player);
            for (index = 0; index < npcCount; ++index) {
                // Each NPC record lists id, name, tile x, tile y, facing, intensity, speed index,
                // form id, animation name, script name, move queue, initial mode and attribute
                // strings.
                byte id = stream.readByte();
                String name = GameUtils.readUtf(stream);
                short tileX = stream.readShort();
                this.npcTiles[index << 1] = tileX;
                short tileY = stream.readShort();
                this.npcTiles[(index << 1) + 1] = tileY;
                byte facing = stream.readByte();
                byte intensity = stream.readByte();
                byte speedIndex = stream.readByte();
                short formId = stream.readShort();
                String animationName = GameUtils.readUtf(stream);
                Mover script = DataCache.getScript(GameUtils.readUtf(stream));
                ObjectStack items = GameUtils.readMoveQueue(stream);
                byte initialMode = stream.readByte();
                Object[] attributes = GameUtils.readStringArray(stream);
                Character npc;
                (npc = new Character(id, name, tileX, tileY, facing, intensity, speedIndex, formId, animationName, script, items, initialMode, attributes)).setMap(
                        this.map.widthInTiles, this.map.heightInTiles, this.map.terrainTiles);
                // Copies column 0 of stat 6 into column 2, the same pair the HUD reads as max and
                // current hp.
                npc.setStat(6, 2, npc.getStat(6, 0), true);
                actors.addElement(npc);
            }

        } catch (Exception e) {
        }
    }

    /**
     * 加载迷宫地图
     */
    public final void loadMaze(int type, int mazeIndex, int startFloor) {
        try {
            sceneType = (byte) type;
            inMaze = true;
            // The file starts with ten floor counts, one per maze, followed by 62 shorts per floor
            // (12+20+30) for each maze in order.
            DataInputStream stream = new DataInputStream(this.getClass().getResourceAsStream("/maze.maz"));
            byte[] floorCounts = new byte[10];
            short skipped = 0;

            for (int i = 0; i < 10; ++i) {
                floorCounts[i] = (byte) stream.readShort();
                if (i < mazeIndex) {
                    skipped += floorCounts[i];
                }
            }

            // Skips the floors of earlier mazes at 124 bytes each. For example, counts 3 and 4
            // before maze 2 give 7 floors, or 868 bytes.
            stream.skip(skipped * 62 << 1);
            stageData = new short[floorCounts[mazeIndex]][12];
            stageDrops = new short[floorCounts[mazeIndex]][20];
            stageMonsters = new short[floorCounts[mazeIndex]][30];

            for (int i = 0; i < floorCounts[mazeIndex]; ++i) {
                int k;
                for (k = 0; k < 12; ++k) {
                    stageData[i][k] = stream.readShort();
                }

                for (k = 0; k < 20; ++k) {
                    stageDrops[i][k] = stream.readShort();
                }

                for (k = 0; k < 30; ++k) {
                    stageMonsters[i][k] = stream.readShort();
                }
            }

            stream.close();
            floor = (byte) startFloor;
            miniMapShown = true;
            this.map.loadMaze((byte) mazeIndex);
            // The floor is built on the next onFrame, not here.
            this.mode = 1;
        } catch (Exception e) {
        }
    }

    /**
     * 生成指定层的随机迷宫并放置主角与敌人
     */
    private boolean setupStage(byte stage) {
        if (visibleActors != null) {
            visibleActors.removeAllElements();
        }

        if (floatingNumbers != null) {
            floatingNumbers.removeAllElements();
        }

        if (sprites != null) {
            sprites.removeAllElements();
        }

        if (floatingTexts != null) {
            floatingTexts.removeAllElements();
        }

        if (effectAnimations != null) {
            effectAnimations.removeAllElements();
        }

        if (triggers != null) {
            triggers.removeAllElements();
        }

        if (Actor.registry.size() > 0) {
            Actor.registry.clear();
        }

        firstTurn = true;
        chestTiles = null;
        // The floor's chest count is read here and then consumed in place by the placement loop
        // below.
        chestTiles = new short[stageData[stage][2] << 1];
        dropChance = (byte) stageData[stage][6];
        this.map.generateMaze((byte) stageData[stage][0],
                (byte) stageData[stage][1]);

        // 随机放置特殊格子
        for (int i = 0; i < 20; ++i) {
            short sx = (short) GameUtils.randomInRange(0, this.map.widthInTiles);
            short sy = (short) GameUtils.randomInRange(0, this.map.heightInTiles);
            if (this.map.terrainTiles[sy * this.map.widthInTiles + sx] != 0) {
                --i;
            } else {
                --stageData[stage][2];
                if (stageData[stage][2] < 0) {
                    break;
                }
                chestTiles[stageData[stage][2] << 1] = sx;
                chestTiles[(stageData[stage][2] << 1) + 1] = sy;
                this.map.groundTiles[sx + sy * this.map.widthInTiles] = 2;
                // A chest tile's terrain becomes 7, which blocks the tile. endTurn's
                // greater-than-7 test keeps it from being read as an actor.
                this.map.terrainTiles[sx + sy * this.map.widthInTiles] += 7;
            }
        }

        // 生成迷宫出口
        short exitX;
        short exitY;
        // Retries until an open tile is found. Chest tiles are already blocked, so the exit never
        // lands on a chest.
        do {
            exitX = (short) GameUtils.randomInRange(0, this.map.widthInTiles);
            exitY = (short) GameUtils.randomInRange(0, this.map.heightInTiles);
        } while (this.map.terrainTiles[exitY * this.map.widthInTiles + exitX] != 0);

        goalPos[0] = exitX;
        goalPos[1] = exitY;
        this.map.groundTiles[exitX + exitY * this.map.widthInTiles] = 1;

        // 设定玩家出生点（尽量远离出口）
        short heroX;
        short heroY;
        // Rejects blocked tiles, the exit itself, and any tile within half a screen of the exit on
        // both axes. With 16 px tiles, |dx| < 8 and |dy| < 11 together are rejected.
        do {
            heroX = (short) GameUtils.randomInRange(0, this.map.widthInTiles);
            heroY = (short) GameUtils.randomInRange(0, this.map.heightInTiles);
        } while (this.map.terrainTiles[heroY * this.map.widthInTiles + heroX] != 0 ||
                heroX == goalPos[0] && heroY == goalPos[1] ||
                Math.abs(heroX - goalPos[0]) < 120 / GameUtils.mapTileSize + 1 &&
                        Math.abs(heroY - goalPos[1]) < 160 / GameUtils.mapTileSize + 1);

        for (int i = 1; i < actors.size(); ++i) {
            ((Character) actors.elementAt(i)).dispose();
        }

        actors.removeAllElements();
        hasTargets = false;
        this.app.player.adjacentEnemyIds = null;
        this.app.player.adjacentEnemyIds = new byte[4];
        this.app.player.pixelX = heroX * GameUtils.mapTileSize;
        this.app.player.pixelY = heroY * GameUtils.mapTileSize;
        this.app.player.heading = 2;
        this.app.player.turnsLeftInRound = this.app.player.turnsPerRound;
        this.app.player.setMap(this.map.widthInTiles, this.map.heightInTiles, this.map.terrainTiles);
        this.app.player.setAnimationRow((byte) 0);
        this.app.player.setFacing((byte) 2);
        // The speed is taken from frameDelays only when the index is in range. Otherwise the
        // previous moveSpeed stays.
        if (this.app.world.playerSpeedIndex < ExpTable.frameDelays.length) {
            this.app.player.moveSpeed = ExpTable.frameDelays[this.app.world.playerSpeedIndex];
        }
        this.app.player.visible = true;
        this.focusActor = this.app.player;
        this.centerCamera();
        actors.addElement(this.app.player);

        // 在随机位置生成敌人
        for (int i = 0; i < stageMonsters[stage].length &&
                stageMonsters[stage][i] != 0; i += 2) {
            byte id = (byte) (i / 2 + 1);
            String name = "" + (i / 2 + 1);

            short sy;
            short sx;
            do {
                sx = (short) GameUtils.randomInRange(0, this.map.widthInTiles);
                sy = (short) GameUtils.randomInRange(0, this.map.heightInTiles);
            } while (this.map.terrainTiles[sy * this.map.widthInTiles + sx] != 0 ||
                    sx == goalPos[0] && sy == goalPos[1]);

            byte speedIndex = this.app.world.playerSpeedIndex;
            short formId = stageMonsters[stage][i];
            String animationName = "" + stageMonsters[stage][i + 1];
            Mover script = DataCache.getScript("fight_1");
            ObjectStack items = null;
            byte initialMode = 0;
            Object[] attributes = null;
            Character monster;
            (monster = new Character(id, name, sx, sy, (byte) 2, (byte) 0, speedIndex, formId, animationName, script, items, initialMode, attributes)).setMap(
                    this.map.widthInTiles, this.map.heightInTiles, this.map.terrainTiles);
            monster.setStat(6, 2, monster.getStat(6, 0), true);
            actors.addElement(monster);
        }

        this.app.sound.play(10, -1);
        return true;
    }

    /**
     * 镜头对准焦点角色
     */
    private void centerCamera() {
        // Offset that puts the actor's tile center on the screen center. With 16 px tiles, an
        // actor at pixel 200,100 and zero scroll gives dx 120-200-8 = -88.
        int dx = 120 - this.map.xScroll - this.focusActor.pixelX - GameUtils.mapTileSize / 2;
        int dy = 160 - this.map.yScroll - this.focusActor.pixelY - GameUtils.mapTileSize / 2;
        this.map.moveView(dx, dy, sceneType);
    }

    private void drawEffectAnimations(Graphics g) {
        for (int i = 0; i < effectAnimations.size(); ++i) {
            Mover2 hit;
            // drawAt returning true means the animation has finished, so the entry is removed and
            // the index is stepped back.
            if ((hit = (Mover2) effectAnimations.elementAt(i)).animation.drawAt(
                    g, this.map.xScroll + hit.posX,
                    this.map.yScroll + hit.posY, 0, hit)) {
                effectAnimations.removeElementAt(i);
                --i;
            }
        }

    }

    private void drawSprites(Graphics g) {
        Character actor = null;
        int i;
        if (sprites.size() > 0) {
            // Finds the first casting actor. If none is casting, actor ends as the last element of
            // actors.
            for (i = 0; i < actors.size()
                    && !(actor = (Character) actors.elementAt(i)).casting;
                 ++i) {
            }
        }

        for (i = 0; i < sprites.size(); ++i) {
            Placement placement;
            if ((placement = (Placement) sprites.elementAt(i)).skill
                    .drawAt(g, this.map.xScroll + placement.posX,
                            this.map.yScroll + placement.posY, placement.direction)) {
                // When the hero's spell finishes its turn ends. When another actor's spell
                // finishes, that actor is released from the hero's targets.
                if (actor.actorId == 0) {
                    endTurn(true);
                } else {
                    releaseTargetActor(actor);
                }

                actor.casting = false;
                sprites.removeElementAt(i);
                // Skills with shakes set to 1 stop the screen shake when their animation ends.
                if (placement.skill.shakes == 1) {
                    this.app.world.shakeEnabled = false;
                }

                --i;
            }
        }

    }

    /**
     * 按纵坐标排序后绘制屏幕内的角色
     */
    private void drawActors(Graphics g) {
        visibleActors.removeAllElements();

        int count;
        int i;
        for (count = 0; count < actors.size(); ++count) {
            Character actor = (Character) actors.elementAt(count);
            i = actor.animation.top(this.map.yScroll + actor.pixelY);
            int bottom = actor.animation.bottom(this.map.yScroll + actor.pixelY);
            int left = actor.animation.left(this.map.xScroll + actor.pixelX);
            int right = actor.animation.right(this.map.xScroll + actor.pixelX);
            if (i > 0 || bottom < 320 || left < 240 || right > 0) {
                // Inserts after every actor with pixelY less than or equal to this one, so actors
                // with equal Y keep their list order and lower actors are drawn over higher ones.
                for (i = 0; i < visibleActors.size()
                        && ((Character) visibleActors.elementAt(i)).pixelY <= actor.pixelY; ++i) {
                }

                visibleActors.insertElementAt(actor, i);
            }
        }

        count = visibleActors.size();

        for (i = 0; i < count; ++i) {
            Character actor = (Character) visibleActors.elementAt(i);
            int viewX = this.map.xScroll;
            int viewY = this.map.yScroll;
            if (actor.visible && actor.animation != null && !actor.playingEffect) {
                actor.animation.draw(g, viewX + actor.pixelX, viewY + actor.pixelY);
            }
            else if (actor.playingEffect && actor.animation.drawEffectFrame(
                    g, viewX + actor.pixelX, viewY + actor.pixelY,
                    actor.effectRow + actor.effectDirection)) {
                --actor.effectLoopsLeft;
                if (actor.effectLoopsLeft <= 0) {
                    if (actor.endsTurn) {
                        if (actor.actorId == 0) {
                            endTurn(true);
                        } else {
                            releaseTargetActor(actor);
                        }
                    }

                    actor.playingEffect = false;
                }
            }

            // The overhead icon is drawn two tiles above the actor's position.
            if (actor.overheadIcon != -1 && GameUtils.actorIcons != null) {
                GameUtils.actorIcons.draw(g, actor.overheadIcon,
                        viewX + actor.pixelX,
                        viewY + actor.pixelY - (GameUtils.mapTileSize << 1));
            }
        }

    }

    /**
     * 主角行动结束：恢复生命魔法、递减状态持续时间、解除等待角色，
     * 并记录四周相邻的可战斗敌人
     */
    public static void endTurn(boolean turnEnded) {
        // Only the hero's turns are counted here. All regeneration, buff ticking and enemy
        // scanning happen once the hero's moves for the round reach 0.
        if (inMaze) {
            Character hero = (Character) actors.elementAt(0);
            if (--hero.turnsLeftInRound <= 0) {
                if (++hero.hpRegenCounter >= ExpTable.hpRegenTurns[hero.currentForm]) {
                    hero.hpRegenCounter = 0;
                    // The hp regeneration amount is max/100 but at least 1, for example 2 for a
                    // max of 250 and 1 for a max of 150.
                    short maxHp = (short) (hero.getStat(6, 0) + hero.getStat(6, 1));
                    hero.setStat(6, 2, maxHp / 100 > 1 ? (short) (maxHp / 100) : 1, false);
                }

                if (++hero.mpRegenCounter >= ExpTable.mpRegenTurns[hero.currentForm]) {
                    hero.mpRegenCounter = 0;
                    hero.setStat(7, 2, 1, false);
                }

                firstTurn = false;
                if (hero.turnsLeftInRound <= 0) {
                    // Buff kinds 0 and 7 are skipped. Others lose one from their duration and are
                    // cleared once it drops below 0, so a duration of 2 lasts through three round
                    // ends.
                    for (int k = 0; k < hero.forms[hero.currentForm].buffs.length; ++k) {
                        if (hero.forms[hero.currentForm].buffs[k][0] != 7
                                && hero.forms[hero.currentForm].buffs[k][0] != 0) {
                            hero.forms[hero.currentForm].buffs[k][1]--;
                            if (hero.forms[hero.currentForm].buffs[k][1] < 0) {
                                hero.forms[hero.currentForm].buffs[k][0] = 0;
                                hero.forms[hero.currentForm].buffs[k][2] = 0;
                            }
                        }
                    }

                    // When buff slot 1 holds kind 1, the next round grants twice the usual moves.
                    boolean doubled = hero.forms[hero.currentForm].buffs[1][0] == 1;
                    if (doubled) {
                        hero.turnsLeftInRound = (byte) (hero.turnsPerRound << 1);
                    } else {
                        hero.turnsLeftInRound = hero.turnsPerRound;
                    }
                }

                int count = actors.size();

                // Every non-hero actor becomes movable again unless it is queued in
                // pendingRemovals.
                for (int k = 1; k < count; ++k) {
                    boolean pending = false;
                    for (int s = 0; s < pendingRemovals.length; ++s) {
                        if (((Character) actors.elementAt(k)).actorId
                                == pendingRemovals[s][0]
                                && ((Character) actors.elementAt(k)).actorId != 0) {
                            pending = true;
                            break;
                        }
                    }

                    if (!pending) {
                        ((Character) actors.elementAt(k)).movable = true;
                    }
                }

                // The four neighbor offsets in the order up, right, down, left, matching the
                // adjacentEnemyIds slots.
                byte[][] directions = new byte[][]{new byte[]{0, -1},
                        new byte[]{1, 0}, new byte[]{0, 1},
                        new byte[]{-1, 0}};
                short tileX = hero.gridX;
                short tileY = hero.gridY;

                for (int d = 0; d < directions.length; ++d) {
                    hero.adjacentEnemyIds[d] = 0;
                    byte targetId;
                    Character target;
                    // A neighbor tile above 7 holds an actor id plus 7, so tile 10 means actor 3.
                    // The slot is filled only for undefeated actors running fight_1 or fight_2.
                    // This pass only ever sets hasTargets.
                    if (tileX + directions[d][0]
                            + (tileY + directions[d][1]) * hero.mapWidth < Character.tiles.length
                            && tileX + directions[d][0]
                            + (tileY + directions[d][1]) * hero.mapWidth >= 0
                            && tileX + directions[d][0]
                            + (tileY + directions[d][1]) * hero.mapWidth < Character.tiles.length
                            && Character.tiles[tileX + directions[d][0]
                            + (tileY + directions[d][1]) * hero.mapWidth] > 7
                            && ((target = findActorById(
                            targetId = (byte) (Character.tiles[tileX + directions[d][0]
                                    + (tileY + directions[d][1]) * hero.mapWidth] - 7))).listener == DataCache
                            .getScript("fight_1") || target.listener == DataCache.getScript("fight_2"))
                            && !target.defeated) {
                        hero.adjacentEnemyIds[d] = targetId;
                        hasTargets = true;
                    }
                }

            }
        }
    }

    public static void releaseTargetActor(Character actor) {
        if (actor != null) {
            Character hero;
            // The hero (id 0) is never released. The actor's id is removed from every adjacent
            // slot, and hasTargets falls only when all four slots are empty.
            if (actor.actorId != 0 && (hero = (Character) actors.elementAt(0)) != null) {
                boolean cleared = true;

                for (int i = 0; i < hero.adjacentEnemyIds.length; ++i) {
                    if (hero.adjacentEnemyIds[i] == actor.actorId) {
                        hero.adjacentEnemyIds[i] = 0;
                    }

                    if (hero.adjacentEnemyIds[i] != 0) {
                        cleared = false;
                    }
                }

                if (cleared) {
                    hasTargets = false;
                }

                // The actor stays unmovable until endTurn re-enables it at the next round end.
                actor.movable = false;
            }
        }
    }

    public final void addFloatingNumber(int number, int x, int y, byte image, byte delay) {
        floatingNumbers.addElement(new Stats(number, x, y, image, delay));
    }

    public final void addSprite(int posX, int posY, int slot, Combat owner) {
        sprites.addElement(new Placement(slot, posX, posY, owner));
    }

    public final void addEffectAnimation(int posX, int posY, Actor target) {
        effectAnimations.addElement(new Mover2((short) posX, (short) posY, target));
    }

    /**
     * 显示消息
     */
    public final void showMessage(String text, byte color, boolean gained) {
        // Inserting at the front keeps the newest message on the bottom line and lets older ones
        // move up and expire.
        floatingTexts.insertElementAt(new TextEntry(text, color, gained), 0);
    }

    /**
     * 设置延时移除
     *
     * @param delay 延时回合
     * @param group 角色组ID
     */
    public static void scheduleRemoval(int delay, int group) {
        // Takes the first free slot. If all 100 are in use the request is dropped. The delay is
        // counted in onFrame calls.
        for (int i = 0; i < pendingRemovals.length; ++i) {
            if (pendingRemovals[i][0] == 0) {
                pendingRemovals[i][0] = (byte) group;
                pendingRemovals[i][1] = (byte) delay;
                return;
            }
        }
    }

    /**
     * 根据组ID查找角色
     */
    public static Character findActorById(int group) {
        if (actors == null){
            return null;
        }else {
            // Returns the first actor with a matching id, or null when none matches.
            for (int i = 0; i < actors.size(); ++i) {
                Character actor;
                if ((actor = (Character) actors.elementAt(i)).actorId == group) {
                    return actor;
                }
            }
            return null;
        }
    }

    /**
     * 获取主角等级
     */
    public final int getHeroLevel() {
        return this.app.player.getStat(12, 0);
    }

    /**
     * 检查形态是否已学会某技能
     */
    public final boolean hasSkill(int form, int skillId) {
        LevelData data;
        // A form with no skill list has learned nothing.
        if ((data = this.app.player.forms[form]).skillIds == null) {
            return false;
        } else {
            for (int i = 0; i < data.skillIds.length; ++i) {
                if (data.skillIds[i] == skillId) {
                    return true;
                }
            }

            return false;
        }
    }

    /**
     * 设置角色动画
     */
    public final void setActorAnimation(int group, String name) {
        // For the player the name is also stored in world.playerAnimation. Other actors are
        // matched by the first id.
        if (group == 0) {
            this.app.world.playerAnimation = name;
            this.app.player.loadAnimation(name);
        } else {
            Character actor = null;

            for (int i = 0; i < actors.size(); ++i) {
                if (((Character) actors.elementAt(i)).actorId == group) {
                    actor = (Character) actors.elementAt(i);
                    break;
                }
            }

            actor.loadAnimation(name);
        }
    }

    public static void addActor(Character actor) {
        if (actor != null) {
            // Adding the same object twice has no effect.
            if (actors.indexOf(actor) < 0) {
                actors.addElement(actor);
            }
        }
    }

    /**
     * 根据坐标查找触发数据
     */
    public static Object[] findTrigger(int x, int y) {
        if (triggers != null) {
            for (int i = 0; i < triggers.size(); ++i) {
                ObjectPair pair = (ObjectPair) triggers.elementAt(i);
                Object[] found = null;

                // Returns the values of the first trigger that has a key equal to {x, y}.
                for (int k = 0; k < pair.keys.length; ++k) {
                    short[] key;
                    if ((key = (short[]) pair.keys[k])[0] == x
                            && key[1] == y) {
                        found = pair.values;
                        break;
                    }
                }

                if (found != null) {
                    return found;
                }
            }

        }
        return null;
    }

    public final void setMapTile(int layer, int tileX, int tileY, int tileValue) {
        byte[] tiles = null;
        // Layer 0 is ground, 1 is overlay and 2 is terrain, which is the layer that blocks
        // movement and holds actor ids.
        switch (layer) {
            case 0:
                tiles = this.map.groundTiles;
                break;
            case 1:
                tiles = this.map.overlayTiles;
                break;
            case 2:
                tiles = this.map.terrainTiles;
        }

        tiles[tileY * this.map.widthInTiles + tileX] = (byte) tileValue;
        // Forces the renderer to rebuild the whole map instead of only changed parts.
        this.map.redrawAll = true;
    }

    /**
     * 设置焦点角色
     */
    public final void setFocusActor(Character target) {
        // onFrame recenters on this actor every frame unless a pan is running.
        this.focusActor = target;
    }

    /**
     * 镜头平移到指定位置
     */
    public final void beginMove(int x, int y, int speed) {
        // Ignored while a pan runs. Focus is cleared, so after arrival the camera stays put until
        // setFocusActor is called.
        if (!this.moving) {
            this.targetX = x;
            this.targetY = y;
            this.moveSpeed = speed;
            this.focusActor = null;
            this.moving = true;
            ++this.app.world.sceneDepth;
        }
    }

    /**
     * 删除角色
     */
    public static void removeActor(int id) {
        Character actor;
        if ((actor = findActorById(id)) != null) {
            // Unlike a pending removal, this erases and unlinks the actor without disposing it or
            // playing an animation.
            actor.eraseTile();
            actors.removeElementAt(actors.indexOf(actor));
        }

    }

    /**
     * 设置角色可见性
     */
    public static void setActorVisible(int id, boolean visible) {
        // drawActors skips invisible actors but still sorts them.
        findActorById(id).visible = visible;
    }
}
