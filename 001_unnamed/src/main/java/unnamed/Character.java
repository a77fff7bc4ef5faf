/*
 * Holds one map actor's state: its position and movement fields driven by a Mover, an Actor
 * animation, per-form stat tables, skill hotkeys, an item inventory and equipment slots. Stats
 * live in LevelData forms selected by currentForm, and setStat, levelUp and equipItem keep level,
 * experience, capped current values and equipment bonuses consistent with each other. Removing
 * inventory items shifts the equipped indexes so they keep pointing at the same items. save and
 * load write and read the same binary layout field for field, so the two must change together.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

/**
 * Every stat access goes through forms[currentForm], so switching currentForm switches the whole
 * stat, buff and skill set at once. In the stats table, rows 0 to 10 keep a base in column 0 and
 * an equipment bonus in column 1. Rows 6 and 7 also keep a current value in column 2, capped at
 * base plus bonus. Row 11 gives starting gold, row 12 the level, row 13 experience and row 14
 * turns per round, all in column 0.
 */
public final class Character {

    public int mapWidth, mapHeight;
    public int pixelX, pixelY;
    public int actorId;
    public Object[] commands;
    public Mover listener;
    public boolean finished, moving, arrivalHandled, needsRedraw,
            notifyEnabled = true, casting = false,
            leveledUp = false, defeated = false, skipTileUpdate = false,
            skillLearned = false, talkPending, movable = true, visible = true, invulnerable = false;
    public byte turnsPerRound, turnsLeftInRound, wanderRange, moveSpeed;
    public short homeTileX, homeTileY, occupiedX, occupiedY, prevGridX, prevGridY,
            nextTileX, nextTileY, gridX, gridY, velocityX,
            velocityY, stepTicksLeft;
    public byte stepsLeft, heading, talkFacing, savedHeading, facing,
            currentForm, mpRegenCounter, hpRegenCounter;
    public byte frozenTurns, stunTurns, silenceTurns;
    public byte rangeX, rangeY;
    public byte effectRow, effectDirection, effectLoopsLeft;
    public Actor animation;
    public String name;
    private String currentPath = null;
    public LevelData[] forms;
    public int gold;
    public ObjectStack moveQueue;
    public boolean playingEffect, endsTurn;
    /**
     * A timer of -1 means no effect is waiting; startEffect arms it and update counts it down.
     */
    private byte animationRow, timer = -1;
    /**
     * One row per form and four hotkeys per row; each entry is an index into that form's skillIds,
     * or -1 when the hotkey is free.
     */
    public short[][] skillHotkeys = new short[3][4];
    /**
     * Each slot holds the inventory index of the equipped item for item kind 0, 1 or 2, or -1 when
     * empty; changeItemCount shifts these when items before them are removed.
     */
    public short[] equipped = new short[3];
    private Vector items = new Vector();
    public byte selectedItem = -1;
    public byte overheadIcon = -1;
    /**
     * Static, so every Character reads and writes the same tile array, and the last setMap call
     * decides which map that is.
     */
    public static byte[] tiles;
    /**
     * Holds four enemy ids per character.
     */
    public byte[] adjacentEnemyIds = new byte[4];

    /**
     * Drops references so the data can be collected; after this, forms and items are null and any
     * stat or inventory call will fail.
     */
    public final void dispose() {
        for (int i = 0; i < forms.length; i++) {
            forms[i].dropItems = null;
            forms[i].stats = null;
            forms[i].skillIds = null;
            forms[i].buffs = null;
        }
        forms = null;
        if (animation != null) {
            animation.release();
        }

        animation = null;
        items.removeAllElements();
        items = null;
    }

    /**
     * Clamps the total to 0..999999 after adding, so a negative amount can be used to spend gold;
     * for example 999990 plus 20 gives 999999, and 5 minus 10 gives 0.
     */
    public final void addGold(int amount) {
        gold += amount;
        if (gold > 999999) {
            gold = 999999;
        }
        if (gold < 0) {
            gold = 0;
        }
    }

    public final short getStat(int row, int column) {
        return forms[currentForm].stats[row][column];
    }

    /**
     * With replace true the cell is overwritten, otherwise the value is added; the special cases
     * below then run on the result.
     */
    public final void setStat(int row, int column, int value, boolean replace) {
        if (replace) {
            forms[currentForm].stats[row][column] = (short) value;
        } else {
            forms[currentForm].stats[row][column] += (short) value;
        }
        // Experience: at the level cap the addition is taken back; otherwise each full threshold
        // from ExpTable is spent on one level. Example: level 3, threshold 100, 80 experience plus
        // 50 gives 130, which becomes 30 and level 4, and the next pass compares 30 with level 4's
        // threshold.
        if (row == 13 && column == 0) {
            if (forms[currentForm].stats[12][0] >= GameUtils.jumpHeight) {
                forms[currentForm].stats[row][column] -= (short) value;
            }
            // The threshold is re-read each pass because levelUp raises the level; at the cap the
            // loop still subtracts but no longer levels up.
            for (; forms[currentForm].stats[row][column] >= ExpTable.expTable[forms[currentForm].stats[12][0]];) {
                forms[currentForm].stats[row][column] -= ExpTable.expTable[forms[currentForm].stats[12][0]];
                if (forms[currentForm].stats[12][0] < GameUtils.jumpHeight) {
                    levelUp();
                }
            }

        } else if (row == 12 && column == 0) {
            // The raw change to the level is undone, and levelUp runs once per point instead, so
            // each level applies its own stat gains; adding 2 at level 5 applies the level 5 and
            // level 6 gains and ends at 7.
            forms[currentForm].stats[row][column] -= (short) value;
            for (int j = 0; j < value; j++) {
                if (forms[currentForm].stats[12][0] < GameUtils.jumpHeight) {
                    levelUp();
                }
            }

        } else if (row == 6 && column == 2) {
            if (forms[currentForm].stats[6][2] > forms[currentForm].stats[6][0] + forms[currentForm].stats[6][1]) {
                forms[currentForm].stats[6][2] = (short) (forms[currentForm].stats[6][0] + forms[currentForm].stats[6][1]);
            }
        } else if (row == 7 && column == 2 && forms[currentForm].stats[7][2] > forms[currentForm].stats[7][0] + forms[currentForm].stats[7][1]) {
            forms[currentForm].stats[7][2] = (short) (forms[currentForm].stats[7][0] + forms[currentForm].stats[7][1]);
        }
    }

    /**
     * Adds the gains for the current form and the level before the increment, refills rows 6 and 7
     * to their new maximum, then raises the level by one. It then looks for a levelSkills entry of
     * the form {form, new level, skill id} and stores that skill in the first empty (zero) skill
     * slot.
     */
    private void levelUp() {
        byte level = (byte) getStat(12, 0);
        forms[currentForm].stats[0][0] += GameUtils.levelUpGains[currentForm][level][0];
        forms[currentForm].stats[1][0] += GameUtils.levelUpGains[currentForm][level][1];
        forms[currentForm].stats[2][0] += GameUtils.levelUpGains[currentForm][level][2];
        forms[currentForm].stats[3][0] += GameUtils.levelUpGains[currentForm][level][3];
        forms[currentForm].stats[4][0] += GameUtils.levelUpGains[currentForm][level][4];
        forms[currentForm].stats[5][0] += GameUtils.levelUpGains[currentForm][level][5];
        forms[currentForm].stats[6][0] += GameUtils.levelUpGains[currentForm][level][6];
        forms[currentForm].stats[7][0] += GameUtils.levelUpGains[currentForm][level][7];
        forms[currentForm].stats[8][0] += GameUtils.levelUpGains[currentForm][level][8];
        forms[currentForm].stats[9][0] += GameUtils.levelUpGains[currentForm][level][9];
        forms[currentForm].stats[10][0] += GameUtils.levelUpGains[currentForm][level][10];
        forms[currentForm].stats[6][2] = (short) (forms[currentForm].stats[6][0] + forms[currentForm].stats[6][1]);
        forms[currentForm].stats[7][2] = (short) (forms[currentForm].stats[7][0] + forms[currentForm].stats[7][1]);
        forms[currentForm].stats[12][0]++;
        // Only the first matching entry that finds an empty skill slot is learned, because of the
        // return; a matching entry with no free slot is skipped and the search moves on.
        for (int i = 0; i < GameUtils.levelSkills.length; i++) {
            if (currentForm != GameUtils.levelSkills[i][0] || forms[currentForm].stats[12][0] != GameUtils.levelSkills[i][1]) {
                continue;
            }
            for (int j = 0; j < forms[currentForm].skillIds.length; j++) {
                if (forms[currentForm].skillIds[j] != 0) {
                    continue;
                }
                // The new skill also takes the first free hotkey, which stores the skill slot
                // index; if all four hotkeys are taken, the skill is learned without a hotkey.
                for (int l = 0; l < skillHotkeys[currentForm].length; l++) {
                    if (skillHotkeys[currentForm][l] == -1) {
                        skillHotkeys[currentForm][l] = (byte) j;
                        break;
                    }
                }

                forms[currentForm].skillIds[j] = GameUtils.levelSkills[i][2];
                skillLearned = true;
                leveledUp = true;
                return;
            }

        }

        leveledUp = true;
    }

    /**
     * Item kinds 0, 1 and 2 each use the equipped slot of the same number and move primaryValues 3
     * to 13 onto the bonus column of stat rows 0 to 10. Unequipping subtracts the same values and
     * does not touch the current values in column 2. Other kinds change nothing.
     */
    public final void equipItem(int index, boolean equip) {
        Record item = getItem(index);
        if (equip) {
            switch (item.itemKind) {
                case 0:
                    equipped[0] = (short) index;
                    forms[currentForm].stats[0][1] += item.primaryValues[3];
                    forms[currentForm].stats[1][1] += item.primaryValues[4];
                    forms[currentForm].stats[2][1] += item.primaryValues[5];
                    forms[currentForm].stats[3][1] += item.primaryValues[6];
                    forms[currentForm].stats[4][1] += item.primaryValues[7];
                    forms[currentForm].stats[5][1] += item.primaryValues[8];
                    forms[currentForm].stats[6][1] += item.primaryValues[9];
                    forms[currentForm].stats[7][1] += item.primaryValues[10];
                    forms[currentForm].stats[8][1] += item.primaryValues[11];
                    forms[currentForm].stats[9][1] += item.primaryValues[12];
                    forms[currentForm].stats[10][1] += item.primaryValues[13];
                    break;

                case 2:
                    equipped[2] = (short) index;
                    forms[currentForm].stats[0][1] += item.primaryValues[3];
                    forms[currentForm].stats[1][1] += item.primaryValues[4];
                    forms[currentForm].stats[2][1] += item.primaryValues[5];
                    forms[currentForm].stats[3][1] += item.primaryValues[6];
                    forms[currentForm].stats[4][1] += item.primaryValues[7];
                    forms[currentForm].stats[5][1] += item.primaryValues[8];
                    forms[currentForm].stats[6][1] += item.primaryValues[9];
                    forms[currentForm].stats[7][1] += item.primaryValues[10];
                    forms[currentForm].stats[8][1] += item.primaryValues[11];
                    forms[currentForm].stats[9][1] += item.primaryValues[12];
                    forms[currentForm].stats[10][1] += item.primaryValues[13];
                    break;

                case 1:
                    equipped[1] = (short) index;
                    forms[currentForm].stats[0][1] += item.primaryValues[3];
                    forms[currentForm].stats[1][1] += item.primaryValues[4];
                    forms[currentForm].stats[2][1] += item.primaryValues[5];
                    forms[currentForm].stats[3][1] += item.primaryValues[6];
                    forms[currentForm].stats[4][1] += item.primaryValues[7];
                    forms[currentForm].stats[5][1] += item.primaryValues[8];
                    forms[currentForm].stats[6][1] += item.primaryValues[9];
                    forms[currentForm].stats[7][1] += item.primaryValues[10];
                    forms[currentForm].stats[8][1] += item.primaryValues[11];
                    forms[currentForm].stats[9][1] += item.primaryValues[12];
                    forms[currentForm].stats[10][1] += item.primaryValues[13];
                    break;
            }
        } else {
            switch (item.itemKind) {
                case 0:
                    equipped[0] = -1;
                    forms[currentForm].stats[0][1] -= item.primaryValues[3];
                    forms[currentForm].stats[1][1] -= item.primaryValues[4];
                    forms[currentForm].stats[2][1] -= item.primaryValues[5];
                    forms[currentForm].stats[3][1] -= item.primaryValues[6];
                    forms[currentForm].stats[4][1] -= item.primaryValues[7];
                    forms[currentForm].stats[5][1] -= item.primaryValues[8];
                    forms[currentForm].stats[6][1] -= item.primaryValues[9];
                    forms[currentForm].stats[7][1] -= item.primaryValues[10];
                    forms[currentForm].stats[8][1] -= item.primaryValues[11];
                    forms[currentForm].stats[9][1] -= item.primaryValues[12];
                    forms[currentForm].stats[10][1] -= item.primaryValues[13];
                    break;

                case 2:
                    equipped[2] = -1;
                    forms[currentForm].stats[0][1] -= item.primaryValues[3];
                    forms[currentForm].stats[1][1] -= item.primaryValues[4];
                    forms[currentForm].stats[2][1] -= item.primaryValues[5];
                    forms[currentForm].stats[3][1] -= item.primaryValues[6];
                    forms[currentForm].stats[4][1] -= item.primaryValues[7];
                    forms[currentForm].stats[5][1] -= item.primaryValues[8];
                    forms[currentForm].stats[6][1] -= item.primaryValues[9];
                    forms[currentForm].stats[7][1] -= item.primaryValues[10];
                    forms[currentForm].stats[8][1] -= item.primaryValues[11];
                    forms[currentForm].stats[9][1] -= item.primaryValues[12];
                    forms[currentForm].stats[10][1] -= item.primaryValues[13];
                    break;

                case 1:
                    equipped[1] = -1;
                    forms[currentForm].stats[0][1] -= item.primaryValues[3];
                    forms[currentForm].stats[1][1] -= item.primaryValues[4];
                    forms[currentForm].stats[2][1] -= item.primaryValues[5];
                    forms[currentForm].stats[3][1] -= item.primaryValues[6];
                    forms[currentForm].stats[4][1] -= item.primaryValues[7];
                    forms[currentForm].stats[5][1] -= item.primaryValues[8];
                    forms[currentForm].stats[6][1] -= item.primaryValues[9];
                    forms[currentForm].stats[7][1] -= item.primaryValues[10];
                    forms[currentForm].stats[8][1] -= item.primaryValues[11];
                    forms[currentForm].stats[9][1] -= item.primaryValues[12];
                    forms[currentForm].stats[10][1] -= item.primaryValues[13];
                    break;
            }
        }
    }

    /**
     * A negative count removes items and a positive count adds copies of a DataCache template; a
     * count of zero changes nothing and returns true. The return is false only when the inventory
     * fills while adding, and copies added before that point are kept.
     */
    public final boolean changeItemCount(int idOrIndex, int count, boolean byRecordNumber) {
        if (count < 0) {
            if (byRecordNumber) {
                // remove up to -count items whose item id is idOrIndex
                for (byte j = 0; j < items.size(); j++) {
                    // Equipped indexes past the removed position drop by one, and an item equipped
                    // at that position is unequipped first, so its bonus is taken off before the
                    // item is removed.
                    if (idOrIndex == ((Record) items.elementAt(j)).itemId) {
                        for (byte slot = 0; slot < equipped.length; slot++) {
                            if (equipped[slot] != -1) {
                                if (equipped[slot] > j) {
                                    equipped[slot]--;
                                } else if (equipped[slot] == j) {
                                    equipItem(j, false);
                                }
                            }
                        }

                        items.removeElementAt(j);
                        // Stepping back re-examines the element that shifted into this position,
                        // so adjacent matches are not skipped; count rises toward zero and stops
                        // the scan after -count removals.
                        j--;
                        count++;
                        if (count >= 0) {
                            break;
                        }
                    }
                }

            } else {
                // idOrIndex is the inventory index to remove
                for (byte slot = 0; slot < equipped.length; slot++) {
                    if (equipped[slot] != -1) {
                        if (equipped[slot] > idOrIndex) {
                            equipped[slot]--;
                        } else if (equipped[slot] == idOrIndex) {
                            equipItem(idOrIndex, false);
                        }
                    }
                }

                items.removeElementAt(idOrIndex);
            }
        }
        if (count > 0) {
            for (byte copy = 0; copy < count; copy++) {
                // GameUtils.timeLimit acts as the inventory capacity here; once the size reaches
                // it, no further copies are added.
                if (items.size() >= GameUtils.timeLimit) {
                    return false;
                }
                // The arrays are copied element by element, so changes made to one owned item do
                // not reach the shared template or the other copies.
                short primary[] = new short[DataCache.getItem(idOrIndex).primaryValues.length];
                for (short idx = 0; idx < primary.length; idx++) {
                    primary[idx] = DataCache.getItem(idOrIndex).primaryValues[idx];
                }

                short secondary[] = null;
                if (DataCache.getItem(idOrIndex).forgeAttributes != null) {
                    secondary = new short[DataCache.getItem(idOrIndex).forgeAttributes.length];
                    for (short idx = 0; idx < secondary.length; idx++) {
                        secondary[idx] = DataCache.getItem(idOrIndex).forgeAttributes[idx];
                    }

                }
                short tertiary[] = null;
                if (DataCache.getItem(idOrIndex).sealSlots != null) {
                    tertiary = new short[DataCache.getItem(idOrIndex).sealSlots.length];
                    for (short idx = 0; idx < tertiary.length; idx++) {
                        tertiary[idx] = DataCache.getItem(idOrIndex).sealSlots[idx];
                    }

                }
                Record item = new Record(DataCache.getItem(idOrIndex).itemId, DataCache.getItem(idOrIndex).itemKind,
                        DataCache.getItem(idOrIndex).name, DataCache.getItem(idOrIndex).description,
                        primary, secondary, tertiary);
                items.addElement(item);
            }

        }
        return true;
    }

    public final Record getItem(int index) {
        return (Record) items.elementAt(index);
    }

    public final short getItemCount() {
        return (short) items.size();
    }

    /**
     * Writes row by row using the first row's length for every row, so the array must be
     * rectangular; any exception is swallowed and the output may be partial.
     */
    private static void writeShorts2D(DataOutputStream out, short data[][]) {
        try {
            for (int i = 0; i < data.length; i++) {
                for (int j = 0; j < data[0].length; j++) {
                    out.writeShort(data[i][j]);
                }

            }

        } catch (Exception exception) {
        }
    }

    private static void writeShorts(DataOutputStream out, short data[]) {
        try {
            for (int i = 0; i < data.length; i++) {
                out.writeShort(data[i]);
            }

        } catch (Exception exception) {
        }
    }

    /**
     * Fills the existing array in place, so its shape must match what was written; a failed read
     * leaves the remaining cells unchanged.
     */
    private static void readShorts2D(DataInputStream in, short data[][]) {
        try {
            for (int i = 0; i < data.length; i++) {
                for (int j = 0; j < data[0].length; j++) {
                    data[i][j] = in.readShort();
                }

            }

        } catch (Exception exception) {
        }
    }

    private static void readShorts(DataInputStream in, short data[]) {
        try {
            for (int i = 0; i < data.length; i++) {
                data[i] = in.readShort();
            }

        } catch (Exception exception) {
        }
    }

    /**
     * Layout: gold, then stats, buffs, skillIds and hotkeys for each of three forms, then
     * equipped, the item count and each item. It expects three forms, as the constructor builds
     * only when formId is 1.
     */
    public final void save(DataOutputStream out) {
        try {
            out.writeInt(gold);
            for (int i = 0; i < 3; i++) {
                writeShorts2D(out, forms[i].stats);
                writeShorts2D(out, forms[i].buffs);
                writeShorts(out, forms[i].skillIds);
                writeShorts(out, skillHotkeys[i]);
            }

            writeShorts(out, equipped);
            out.writeShort((short) items.size());
            for (int j = 0; j < items.size(); j++) {
                Record item = (Record) items.elementAt(j);
                out.writeInt(item.itemId);
                out.writeByte(item.itemKind);
                out.writeUTF(item.name);
                out.writeUTF(item.description);
                // Array lengths are stored in one byte and read back signed, so these arrays must
                // stay under 128 entries to load correctly.
                out.writeByte(item.primaryValues.length);
                writeShorts(out, item.primaryValues);
                // The flag is true when the array is absent, and load reads it the same way before
                // deciding whether a length and values follow.
                out.writeBoolean(item.forgeAttributes == null);
                if (item.forgeAttributes != null) {
                    out.writeByte(item.forgeAttributes.length);
                    writeShorts(out, item.forgeAttributes);
                }
                out.writeBoolean(item.sealSlots == null);
                if (item.sealSlots != null) {
                    out.writeByte(item.sealSlots.length);
                    writeShorts(out, item.sealSlots);
                }
            }

        } catch (Exception exception) {
        }
    }

    /**
     * Reads the layout written by save into the existing arrays. Items are appended to the current
     * list rather than replacing it, so the inventory should be empty beforehand.
     */
    public final void load(DataInputStream in) {
        try {
            gold = in.readInt();
            for (int i = 0; i < 3; i++) {
                readShorts2D(in, forms[i].stats);
                readShorts2D(in, forms[i].buffs);
                readShorts(in, forms[i].skillIds);
                readShorts(in, skillHotkeys[i]);
            }

            readShorts(in, equipped);
            short count = in.readShort();
            for (int j = 0; j < count; j++) {
                int recordNumber = in.readInt();
                byte itemFlags = in.readByte();
                String itemName = in.readUTF();
                String description = in.readUTF();
                short primary[] = new short[in.readByte()];
                readShorts(in, primary);
                short secondary[] = null;
                if (!in.readBoolean()) {
                    secondary = new short[in.readByte()];
                    readShorts(in, secondary);
                }
                short tertiary[] = null;
                if (!in.readBoolean()) {
                    tertiary = new short[in.readByte()];
                    readShorts(in, tertiary);
                }
                Record item = new Record(recordNumber, itemFlags, itemName, description, primary, secondary, tertiary);
                items.addElement(item);
            }

        } catch (Exception exception) {
        }
    }

    /**
     * Paths are compared by reference, so only the same String object skips the reload. The new
     * Actor is given heading and animationRow, which setAnimationRow keeps even while no animation
     * is loaded.
     */
    public final void loadAnimation(String path) {
        if (currentPath == path) {
            return;
        }
        currentPath = path;
        if (animation != null) {
            animation.release();
        }
        animation = null;
        System.gc();
        animation = new Actor(path, null, true);
        animation.setDirection(heading);
        animation.setAnimationRow(animationRow);
    }

    /**
     * The listener must already be set, since it is told to place this character as soon as the
     * map is stored.
     */
    public final void setMap(int width, int height, byte mapTiles[]) {
        mapWidth = width;
        mapHeight = height;
        tiles = mapTiles;
        listener.placeOnMap(this);
    }

    /**
     * Also clears the previous grid position.
     */
    public final void resetMap(int width, int height, byte mapTiles[]) {
        setMap(width, height, mapTiles);
        prevGridX = 0;
        prevGridY = 0;
    }

    /**
     * The home tile is derived from the current pixel position by integer division; for example
     * pixelX 70 with a tile size of 16 gives tile 4. The constructor therefore sets pixelX and
     * pixelY before calling this.
     */
    public final void setListener(Mover mover) {
        listener = mover;
        homeTileX = (short) (pixelX / GameUtils.mapTileSize);
        homeTileY = (short) (pixelY / GameUtils.mapTileSize);
        stepsLeft = 0;
    }

    /**
     * Attaching a queue resets the finished and moving flags and the step counter.
     */
    public final void setMoveQueue(ObjectStack stack) {
        moveQueue = stack;
        finished = false;
        moving = false;
        stepTicksLeft = 0;
    }

    /**
     * Keeps the current heading in savedHeading along with the requested facing.
     */
    public final void requestTalk(int code) {
        talkPending = true;
        talkFacing = (byte) code;
        savedHeading = heading;
    }

    /**
     * The tile array is row-major: the cell is gridY * mapWidth + gridX, and actorId + 7 is taken
     * off its value. Example: width 20 at (3, 2) gives cell 43, and actorId 1 subtracts 8.
     */
    public final void eraseTile() {
        if (skipTileUpdate) {
            return;
        } else {
            tiles[gridY * mapWidth + gridX] -= (byte) (actorId + 7);
            return;
        }
    }

    /**
     * Returns 0 at the level cap, otherwise this level's threshold minus the experience already
     * held.
     */
    public final int getExpToNextLevel() {
        if (getStat(12, 0) + 1 > GameUtils.jumpHeight) {
            return 0;
        } else {
            return ExpTable.expTable[getStat(12, 0)] - getStat(13, 0);
        }
    }

    /**
     * Without an animation the call is ignored, and facing keeps its old value.
     */
    public final void setFacing(byte value) {
        if (animation == null) {
            return;
        }
        if (facing == value) {
            return;
        } else {
            facing = value;
            animation.setDirection(facing);
            return;
        }
    }

    /**
     * Without an animation the row is only stored, and loadAnimation applies it to the next Actor
     * it creates.
     */
    public final void setAnimationRow(byte value) {
        if (animation == null) {
            animationRow = value;
            return;
        }
        if (animationRow == value) {
            return;
        } else {
            animationRow = value;
            animation.setAnimationRow(animationRow);
            return;
        }
    }

    public final void notifyListener() {
        if (movable && listener != null) {
            listener.update(this);
        }
    }

    /**
     * The post-decrement fires one tick after the timer reaches zero; a delay of 2 goes 2 to 1, 1
     * to 0, and sets playingEffect on the third call.
     */
    public final void update() {
        if (timer >= 0) {
            // time out on the tick after the timer reaches zero
            if (timer-- <= 0) {
                timer = -1;
                playingEffect = true;
            }
        }
        if (animation != null) {
            animation.tick();
        }
    }

    /**
     * An animation must be loaded, since its effect frame and step are reset here.
     */
    public final void startEffect(byte row, byte direction, boolean endsTurn, byte delay) {
        effectRow = row;
        effectDirection = direction;
        this.endsTurn = endsTurn;
        timer = delay;
        effectLoopsLeft = 1;
        animation.effectFrame = 0;
        animation.effectStep = 0;
    }

    /**
     * The whole body sits in a try block, so any exception leaves the object partly built with no
     * error reported. formId 1 builds three forms from consecutive ids 1, 2 and 3, and any other
     * id builds a single form.
     */
    public Character(int groupId, String displayName, int startX, int startY, byte initialCategory, byte initialIntensity,
            byte speedIndex, short formId, String animationName, Mover mover, ObjectStack stack,
            byte initialWanderRange, Object attrs[]) {
        try {
            currentPath = null;
            needsRedraw = false;
            for (int i = 0; i < 3; i++) {
                equipped[i] = -1;
            }

            for (int i = 0; i < skillHotkeys.length; i++) {
                for (int j = 0; j < skillHotkeys[0].length; j++) {
                    skillHotkeys[i][j] = -1;
                }
            }
            if (animationName != null) {
                animation = new Actor(animationName, null, true);
            }
            if (formId == 1) {
                forms = new LevelData[3];
                forms[0] = new LevelData(formId);
                forms[1] = new LevelData(formId + 1);
                forms[2] = new LevelData(formId + 2);
            } else {
                forms = new LevelData[1];
                forms[0] = new LevelData(formId);
            }
            // Turns per round come from row 14 of the first form, and both the per-round total and
            // the remaining count start at that value.
            turnsLeftInRound = turnsPerRound = (byte) forms[0].stats[14][0];
            actorId = groupId;
            if (displayName == null) {
                name = forms[0].title;
            } else {
                name = displayName;
            }
            // currentForm is still 0 here, so starting gold comes from row 11 of the first form.
            gold = getStat(11, 0);
            pixelX = startX * GameUtils.mapTileSize;
            pixelY = startY * GameUtils.mapTileSize;
            heading = initialCategory;
            selectedItem = -1;
            moveSpeed = ExpTable.frameDelays[speedIndex];
            // When no animation name was given, setFacing does nothing here and facing stays at
            // its default.
            setFacing(initialCategory);
            setAnimationRow(initialIntensity);
            setListener(mover);
            setMoveQueue(stack);
            wanderRange = initialWanderRange;
            commands = attrs;
            listener = mover;
            overheadIcon = -1;
        } catch (Exception exception) {
        }
    }
}
