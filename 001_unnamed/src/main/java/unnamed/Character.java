package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

public final class Character {

    public int mapX, mapY;
    public int pixelX, pixelY;
    public int group;
    public Object[] attributes;
    public Mover listener;
    public boolean finished, waiting, hidden, needsRedraw,
            notifyEnabled = true, charged = false,
            levelDone = false, readyToFight = false, skipTileUpdate = false,
            tileChanged = false, hasOrder, movable = true, visible = true, locked = false;
    public byte startValue, lastValue, mode, moveSpeed;
    public short tileX, tileY, attackPower, defense, stepCounter, pauseTimer,
            animFrame, moveDelay, jumpHeight, chargeTime, cooldown,
            burnTimer, poisonTimer;
    public byte moveCounter, category, orderCode, lastCategory, facing,
            currentForm, selectedMenu, cursor;
    public byte frozenTurns, stunTurns, silenceTurns;
    public byte rangeX, rangeY;
    public byte savedDirection, savedRow, state;
    public Actor animation;
    public String name;
    private String currentPath = null;
    public LevelData[] forms;
    public int points;
    public ObjectStack screen;
    public boolean timedOut, invisible;
    private byte intensity, timer = -1;
    public short[][] activeSlots = new short[3][4];
    public short[] equipped = new short[3];
    private Vector items = new Vector();
    public byte selectedItem = -1;
    public byte secondaryItem = -1;
    public static byte[] tiles;
    public byte[] flags = new byte[4];

    public final void dispose() {
        for (int i = 0; i < forms.length; i++) {
            forms[i].extraData = null;
            forms[i].tiles = null;
            forms[i].spawnInfo = null;
            forms[i].spawns = null;
        }
        forms = null;
        if (animation != null) {
            animation.release();
        }

        animation = null;
        items.removeAllElements();
        items = null;
    }

    public final void addPoints(int _i) {
        points += _i;
        if (points > 999999) {
            points = 999999;
        }
        if (points < 0) {
            points = 0;
        }
    }

    public final short getStat(int _i, int _j) {
        return forms[currentForm].tiles[_i][_j];
    }

    public final void setStat(int _i, int _j, int _k, boolean _b) {
        if (_b) {
            forms[currentForm].tiles[_i][_j] = (short) _k;
        } else {
            forms[currentForm].tiles[_i][_j] += (short) _k;
        }
        if (_i == 13 && _j == 0) {
            if (forms[currentForm].tiles[12][0] >= GameUtils.jumpHeight) {
                forms[currentForm].tiles[_i][_j] -= (short) _k;
            }
            for (; forms[currentForm].tiles[_i][_j] >= ExpTable.expTable[(int) forms[currentForm].tiles[12][0]];) {
                forms[currentForm].tiles[_i][_j] -= ExpTable.expTable[(int) forms[currentForm].tiles[12][0]];
                if (forms[currentForm].tiles[12][0] < GameUtils.jumpHeight) {
                    levelUp();
                }
            }

        } else if (_i == 12 && _j == 0) {
            forms[currentForm].tiles[_i][_j] -= (short) _k;
            for (int j = 0; j < _k; j++) {
                if (forms[currentForm].tiles[12][0] < GameUtils.jumpHeight) {
                    levelUp();
                }
            }

        } else if (_i == 6 && _j == 2) {
            if (forms[currentForm].tiles[6][2] > forms[currentForm].tiles[6][0] + forms[currentForm].tiles[6][1]) {
                forms[currentForm].tiles[6][2] = (short) (forms[currentForm].tiles[6][0] + forms[currentForm].tiles[6][1]);
            }
        } else if (_i == 7 && _j == 2 && forms[currentForm].tiles[7][2] > forms[currentForm].tiles[7][0] + forms[currentForm].tiles[7][1]) {
            forms[currentForm].tiles[7][2] = (short) (forms[currentForm].tiles[7][0] + forms[currentForm].tiles[7][1]);
        }
    }

    private void levelUp() {
        byte level = (byte) getStat(12, 0);
        forms[currentForm].tiles[0][0] += GameUtils.mapLayers[currentForm][level][0];
        forms[currentForm].tiles[1][0] += GameUtils.mapLayers[currentForm][level][1];
        forms[currentForm].tiles[2][0] += GameUtils.mapLayers[currentForm][level][2];
        forms[currentForm].tiles[3][0] += GameUtils.mapLayers[currentForm][level][3];
        forms[currentForm].tiles[4][0] += GameUtils.mapLayers[currentForm][level][4];
        forms[currentForm].tiles[5][0] += GameUtils.mapLayers[currentForm][level][5];
        forms[currentForm].tiles[6][0] += GameUtils.mapLayers[currentForm][level][6];
        forms[currentForm].tiles[7][0] += GameUtils.mapLayers[currentForm][level][7];
        forms[currentForm].tiles[8][0] += GameUtils.mapLayers[currentForm][level][8];
        forms[currentForm].tiles[9][0] += GameUtils.mapLayers[currentForm][level][9];
        forms[currentForm].tiles[10][0] += GameUtils.mapLayers[currentForm][level][10];
        forms[currentForm].tiles[6][2] = (short) (forms[currentForm].tiles[6][0] + forms[currentForm].tiles[6][1]);
        forms[currentForm].tiles[7][2] = (short) (forms[currentForm].tiles[7][0] + forms[currentForm].tiles[7][1]);
        forms[currentForm].tiles[12][0]++;
        for (int _i = 0; _i < GameUtils.hitBoxes.length; _i++) {
            if (currentForm != GameUtils.hitBoxes[_i][0] || forms[currentForm].tiles[12][0] != GameUtils.hitBoxes[_i][1]) {
                continue;
            }
            for (int j = 0; j < forms[currentForm].spawnInfo.length; j++) {
                if (forms[currentForm].spawnInfo[j] != 0) {
                    continue;
                }
                for (int l = 0; l < activeSlots[currentForm].length; l++) {
                    if (activeSlots[currentForm][l] == -1) {
                        activeSlots[currentForm][l] = (byte) j;
                        break;
                    }
                }

                forms[currentForm].spawnInfo[j] = GameUtils.hitBoxes[_i][2];
                tileChanged = true;
                levelDone = true;
                return;
            }

        }

        levelDone = true;
    }

    public final void equipItem(int _i, boolean _b) {
        Record item = getItem(_i);
        if (_b) {
            switch (item.colorFlags) {
                case 0:
                    equipped[0] = (short) _i;
                    forms[currentForm].tiles[0][1] += item.primaryValues[3];
                    forms[currentForm].tiles[1][1] += item.primaryValues[4];
                    forms[currentForm].tiles[2][1] += item.primaryValues[5];
                    forms[currentForm].tiles[3][1] += item.primaryValues[6];
                    forms[currentForm].tiles[4][1] += item.primaryValues[7];
                    forms[currentForm].tiles[5][1] += item.primaryValues[8];
                    forms[currentForm].tiles[6][1] += item.primaryValues[9];
                    forms[currentForm].tiles[7][1] += item.primaryValues[10];
                    forms[currentForm].tiles[8][1] += item.primaryValues[11];
                    forms[currentForm].tiles[9][1] += item.primaryValues[12];
                    forms[currentForm].tiles[10][1] += item.primaryValues[13];
                    break;

                case 2:
                    equipped[2] = (short) _i;
                    forms[currentForm].tiles[0][1] += item.primaryValues[3];
                    forms[currentForm].tiles[1][1] += item.primaryValues[4];
                    forms[currentForm].tiles[2][1] += item.primaryValues[5];
                    forms[currentForm].tiles[3][1] += item.primaryValues[6];
                    forms[currentForm].tiles[4][1] += item.primaryValues[7];
                    forms[currentForm].tiles[5][1] += item.primaryValues[8];
                    forms[currentForm].tiles[6][1] += item.primaryValues[9];
                    forms[currentForm].tiles[7][1] += item.primaryValues[10];
                    forms[currentForm].tiles[8][1] += item.primaryValues[11];
                    forms[currentForm].tiles[9][1] += item.primaryValues[12];
                    forms[currentForm].tiles[10][1] += item.primaryValues[13];
                    break;

                case 1:
                    equipped[1] = (short) _i;
                    forms[currentForm].tiles[0][1] += item.primaryValues[3];
                    forms[currentForm].tiles[1][1] += item.primaryValues[4];
                    forms[currentForm].tiles[2][1] += item.primaryValues[5];
                    forms[currentForm].tiles[3][1] += item.primaryValues[6];
                    forms[currentForm].tiles[4][1] += item.primaryValues[7];
                    forms[currentForm].tiles[5][1] += item.primaryValues[8];
                    forms[currentForm].tiles[6][1] += item.primaryValues[9];
                    forms[currentForm].tiles[7][1] += item.primaryValues[10];
                    forms[currentForm].tiles[8][1] += item.primaryValues[11];
                    forms[currentForm].tiles[9][1] += item.primaryValues[12];
                    forms[currentForm].tiles[10][1] += item.primaryValues[13];
                    break;
            }
        } else {
            switch (item.colorFlags) {
                case 0:
                    equipped[0] = -1;
                    forms[currentForm].tiles[0][1] -= item.primaryValues[3];
                    forms[currentForm].tiles[1][1] -= item.primaryValues[4];
                    forms[currentForm].tiles[2][1] -= item.primaryValues[5];
                    forms[currentForm].tiles[3][1] -= item.primaryValues[6];
                    forms[currentForm].tiles[4][1] -= item.primaryValues[7];
                    forms[currentForm].tiles[5][1] -= item.primaryValues[8];
                    forms[currentForm].tiles[6][1] -= item.primaryValues[9];
                    forms[currentForm].tiles[7][1] -= item.primaryValues[10];
                    forms[currentForm].tiles[8][1] -= item.primaryValues[11];
                    forms[currentForm].tiles[9][1] -= item.primaryValues[12];
                    forms[currentForm].tiles[10][1] -= item.primaryValues[13];
                    break;

                case 2:
                    equipped[2] = -1;
                    forms[currentForm].tiles[0][1] -= item.primaryValues[3];
                    forms[currentForm].tiles[1][1] -= item.primaryValues[4];
                    forms[currentForm].tiles[2][1] -= item.primaryValues[5];
                    forms[currentForm].tiles[3][1] -= item.primaryValues[6];
                    forms[currentForm].tiles[4][1] -= item.primaryValues[7];
                    forms[currentForm].tiles[5][1] -= item.primaryValues[8];
                    forms[currentForm].tiles[6][1] -= item.primaryValues[9];
                    forms[currentForm].tiles[7][1] -= item.primaryValues[10];
                    forms[currentForm].tiles[8][1] -= item.primaryValues[11];
                    forms[currentForm].tiles[9][1] -= item.primaryValues[12];
                    forms[currentForm].tiles[10][1] -= item.primaryValues[13];
                    break;

                case 1:
                    equipped[1] = -1;
                    forms[currentForm].tiles[0][1] -= item.primaryValues[3];
                    forms[currentForm].tiles[1][1] -= item.primaryValues[4];
                    forms[currentForm].tiles[2][1] -= item.primaryValues[5];
                    forms[currentForm].tiles[3][1] -= item.primaryValues[6];
                    forms[currentForm].tiles[4][1] -= item.primaryValues[7];
                    forms[currentForm].tiles[5][1] -= item.primaryValues[8];
                    forms[currentForm].tiles[6][1] -= item.primaryValues[9];
                    forms[currentForm].tiles[7][1] -= item.primaryValues[10];
                    forms[currentForm].tiles[8][1] -= item.primaryValues[11];
                    forms[currentForm].tiles[9][1] -= item.primaryValues[12];
                    forms[currentForm].tiles[10][1] -= item.primaryValues[13];
                    break;
            }
        }
    }

    public final boolean changeItemCount(int _i, int _k, boolean _b) {
        if (_k < 0) {
            if (_b) {
                // remove up to -_k items whose record number is _i
                for (byte j = 0; j < items.size(); j++) {
                    if (_i == ((Record) items.elementAt(j)).recordNumber) {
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
                        j--;
                        _k++;
                        if (_k >= 0) {
                            break;
                        }
                    }
                }

            } else {
                // _i is the inventory index to remove
                for (byte slot = 0; slot < equipped.length; slot++) {
                    if (equipped[slot] != -1) {
                        if (equipped[slot] > _i) {
                            equipped[slot]--;
                        } else if (equipped[slot] == _i) {
                            equipItem(_i, false);
                        }
                    }
                }

                items.removeElementAt(_i);
            }
        }
        if (_k > 0) {
            for (byte copy = 0; copy < _k; copy++) {
                if (items.size() >= GameUtils.timeLimit) {
                    return false;
                }
                short primary[] = new short[DataCache.getItem(_i).primaryValues.length];
                for (short idx = 0; idx < primary.length; idx++) {
                    primary[idx] = DataCache.getItem(_i).primaryValues[idx];
                }

                short secondary[] = null;
                if (DataCache.getItem(_i).secondaryValues != null) {
                    secondary = new short[DataCache.getItem(_i).secondaryValues.length];
                    for (short idx = 0; idx < secondary.length; idx++) {
                        secondary[idx] = DataCache.getItem(_i).secondaryValues[idx];
                    }

                }
                short tertiary[] = null;
                if (DataCache.getItem(_i).tertiaryValues != null) {
                    tertiary = new short[DataCache.getItem(_i).tertiaryValues.length];
                    for (short idx = 0; idx < tertiary.length; idx++) {
                        tertiary[idx] = DataCache.getItem(_i).tertiaryValues[idx];
                    }

                }
                Record item = new Record(DataCache.getItem(_i).recordNumber, DataCache.getItem(_i).colorFlags,
                        DataCache.getItem(_i).name, DataCache.getItem(_i).description,
                        primary, secondary, tertiary);
                items.addElement(item);
            }

        }
        return true;
    }

    public final Record getItem(int _i) {
        return (Record) items.elementAt(_i);
    }

    public final short getItemCount() {
        return (short) items.size();
    }

    private static void writeShorts2D(DataOutputStream _os, short data[][]) {
        try {
            for (int _i = 0; _i < data.length; _i++) {
                for (int j = 0; j < data[0].length; j++) {
                    _os.writeShort(data[_i][j]);
                }

            }

        } catch (Exception exception) {
        }
    }

    private static void writeShorts(DataOutputStream _os, short data[]) {
        try {
            for (int _i = 0; _i < data.length; _i++) {
                _os.writeShort(data[_i]);
            }

        } catch (Exception exception) {
        }
    }

    private static void readShorts2D(DataInputStream _is, short data[][]) {
        try {
            for (int _i = 0; _i < data.length; _i++) {
                for (int j = 0; j < data[0].length; j++) {
                    data[_i][j] = _is.readShort();
                }

            }

        } catch (Exception exception) {
        }
    }

    private static void readShorts(DataInputStream _is, short data[]) {
        try {
            for (int _i = 0; _i < data.length; _i++) {
                data[_i] = _is.readShort();
            }

        } catch (Exception exception) {
        }
    }

    public final void save(DataOutputStream _os) {
        try {
            _os.writeInt(points);
            for (int _i = 0; _i < 3; _i++) {
                writeShorts2D(_os, forms[_i].tiles);
                writeShorts2D(_os, forms[_i].spawns);
                writeShorts(_os, forms[_i].spawnInfo);
                writeShorts(_os, activeSlots[_i]);
            }

            writeShorts(_os, equipped);
            _os.writeShort((short) items.size());
            for (int j = 0; j < items.size(); j++) {
                Record item = (Record) items.elementAt(j);
                _os.writeInt(item.recordNumber);
                _os.writeByte(item.colorFlags);
                _os.writeUTF(item.name);
                _os.writeUTF(item.description);
                _os.writeByte(item.primaryValues.length);
                writeShorts(_os, item.primaryValues);
                _os.writeBoolean(item.secondaryValues == null);
                if (item.secondaryValues != null) {
                    _os.writeByte(item.secondaryValues.length);
                    writeShorts(_os, item.secondaryValues);
                }
                _os.writeBoolean(item.tertiaryValues == null);
                if (item.tertiaryValues != null) {
                    _os.writeByte(item.tertiaryValues.length);
                    writeShorts(_os, item.tertiaryValues);
                }
            }

        } catch (Exception exception) {
        }
    }

    public final void load(DataInputStream _is) {
        try {
            points = _is.readInt();
            for (int _i = 0; _i < 3; _i++) {
                readShorts2D(_is, forms[_i].tiles);
                readShorts2D(_is, forms[_i].spawns);
                readShorts(_is, forms[_i].spawnInfo);
                readShorts(_is, activeSlots[_i]);
            }

            readShorts(_is, equipped);
            short count = _is.readShort();
            for (int _j = 0; _j < count; _j++) {
                int _k = _is.readInt();
                byte itemFlags = _is.readByte();
                String _s = _is.readUTF();
                String _s1 = _is.readUTF();
                short primary[] = new short[_is.readByte()];
                readShorts(_is, primary);
                short secondary[] = null;
                if (!_is.readBoolean()) {
                    secondary = new short[_is.readByte()];
                    readShorts(_is, secondary);
                }
                short tertiary[] = null;
                if (!_is.readBoolean()) {
                    tertiary = new short[_is.readByte()];
                    readShorts(_is, tertiary);
                }
                Record item = new Record(_k, itemFlags, _s, _s1, primary, secondary, tertiary);
                items.addElement(item);
            }

        } catch (Exception exception) {
        }
    }

    public final void loadAnimation(String _s) {
        if (currentPath == _s) {
            return;
        }
        currentPath = _s;
        if (animation != null) {
            animation.release();
        }
        animation = null;
        System.gc();
        animation = new Actor(_s, null, true);
        animation.setDirection(category);
        animation.setIntensity(intensity);
    }

    public final void setMap(int _i, int _j, byte mapTiles[]) {
        mapX = _i;
        mapY = _j;
        tiles = mapTiles;
        listener.beginStep(this);
    }

    public final void resetMap(int _i, int _j, byte mapTiles[]) {
        setMap(_i, _j, mapTiles);
        stepCounter = 0;
        pauseTimer = 0;
    }

    public final void setListener(Mover mover) {
        listener = mover;
        tileX = (short) (pixelX / GameUtils.scrollOffset);
        tileY = (short) (pixelY / GameUtils.scrollOffset);
        moveCounter = 0;
    }

    public final void setScreen(ObjectStack stack) {
        screen = stack;
        finished = false;
        waiting = false;
        poisonTimer = 0;
    }

    public final void setOrder(int _i) {
        hasOrder = true;
        orderCode = (byte) _i;
        lastCategory = category;
    }

    public final void eraseTile() {
        if (skipTileUpdate) {
            return;
        } else {
            tiles[chargeTime * mapX + jumpHeight] -= (byte) (group + 7);
            return;
        }
    }

    public final int getExpToNextLevel() {
        if (getStat(12, 0) + 1 > GameUtils.jumpHeight) {
            return 0;
        } else {
            return ExpTable.expTable[getStat(12, 0)] - getStat(13, 0);
        }
    }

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

    public final void setIntensity(byte value) {
        if (animation == null) {
            intensity = value;
            return;
        }
        if (intensity == value) {
            return;
        } else {
            intensity = value;
            animation.setIntensity(intensity);
            return;
        }
    }

    public final void notifyListener() {
        if (movable && listener != null) {
            listener.update(this);
        }
    }

    public final void update() {
        if (timer >= 0) {
            // time out on the tick after the timer reaches zero
            if (timer-- <= 0) {
                timer = -1;
                timedOut = true;
            }
        }
        if (animation != null) {
            animation.tick();
        }
    }

    public final void startEffect(byte direction, byte row, boolean _b, byte duration) {
        savedDirection = direction;
        savedRow = row;
        invisible = _b;
        timer = duration;
        state = 1;
        animation.effectFrame = 0;
        animation.effectStep = 0;
    }

    public Character(int _i, String _s, int _j, int _k, byte initialCategory, byte initialIntensity,
            byte speedIndex, short formId, String _s1, Mover mover, ObjectStack stack,
            byte initialMode, Object attrs[]) {
        try {
            currentPath = null;
            needsRedraw = false;
            for (int _l = 0; _l < 3; _l++) {
                equipped[_l] = -1;
            }

            for (int i = 0; i < activeSlots.length; i++) {
                for (int j = 0; j < activeSlots[0].length; j++) {
                    activeSlots[i][j] = -1;
                }
            }
            if (_s1 != null) {
                animation = new Actor(_s1, null, true);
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
            lastValue = startValue = (byte) forms[0].tiles[14][0];
            group = _i;
            if (_s == null) {
                name = forms[0].title;
            } else {
                name = _s;
            }
            points = getStat(11, 0);
            pixelX = _j * GameUtils.scrollOffset;
            pixelY = _k * GameUtils.scrollOffset;
            category = initialCategory;
            selectedItem = -1;
            moveSpeed = ExpTable.frameDelays[speedIndex];
            setFacing(initialCategory);
            setIntensity(initialIntensity);
            setListener(mover);
            setScreen(stack);
            mode = initialMode;
            attributes = attrs;
            listener = mover;
            secondaryItem = -1;
        } catch (Exception exception) {
        }
    }
}
