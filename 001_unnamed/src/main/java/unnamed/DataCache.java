package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.lcdui.Image;

public final class DataCache {
    private static Hashtable images = new Hashtable();
    private static Hashtable scripts = new Hashtable();
    private static Hashtable items = new Hashtable();
    private static Hashtable properties = new Hashtable();
    private static Hashtable events = new Hashtable();

    public static BaseImage getImage(String key) {
        if (key == null) {
            return null;
        }
        try {
            return (BaseImage) (images.get(key));
        } catch (Exception e) {
            GameCanvas2.Fake(e);
            GameUtils.handleFatalError("get:" + e + " :" + key);
            return null;
        }
    }

    public static void loadUnitInfo(DataInputStream ds, int offset) {
        try {
            ds.skip((long) (offset));
            byte type = ds.readByte();
            short c1a = ds.readShort();
            short c1b = ds.readShort();
            short c1c = ds.readShort();
            short c2a = ds.readShort();
            short c2b = ds.readShort();
            short c2c = ds.readShort();
            short c3a = ds.readShort();
            short c3b = ds.readShort();
            short c3c = ds.readShort();
            String desc = ds.readUTF();
            String name = ds.readUTF();
            IntKey key = new IntKey(type);
            if (!Combat.combats.containsKey(key)) {
                Combat.combats.put(key, new Combat(c1a, c1b, c1c, c2a, c2b, c2c, c3a, c3b, desc, name, c3c));
            }
        } catch (Exception e) {

        }
    }

    public static void removeUnitInfo(int key) {
        IntKey unitKey;
        if (Combat.combats.containsKey(unitKey = new IntKey(key))) {
            Combat.combats.remove(unitKey);
        }
    }

    public static Combat getUnitInfo(int key) {
        return (Combat) (Combat.combats.get(new IntKey(key)));
    }

    public static void loadImage(String key) {
        if (!images.containsKey(key)) {
            BaseImage image = new BaseImage(GameUtils.getPngPath(key, indexAfterUnderscore(key)));
            images.put(key, image);
        }
    }

    public static void addSizedImage(String key, int width, int height) {
        try {
            if (!images.containsKey(key)) {
                images.put(key, new BaseImage(key, width, height));
                System.gc();
            }
        } catch (Exception e) {
            GameUtils.handleFatalError("appendImage:" + key + " " + e);
        }
    }

    public static void putImage(Image image, String key) {
        if (!images.containsKey(key)) {
            images.put(key, new BaseImage(image));
        }
    }

    public static void addFramedImage(String key, int frames) {
        if (!images.containsKey(key)) {
            images.put(key, new BaseImage(GameUtils.getPngPath(key, indexAfterUnderscore(key)), frames));
        }
    }

    public static void removeImage(String key) {
        if (images.containsKey(key)) {
            images.remove(key);
        }
        System.gc();
    }

    // Resolves the part after the first underscore; -1 when the key has none.
    private static int indexAfterUnderscore(String s) {
        int idx;
        if ((idx = s.indexOf('_', 0)) < 0) {
            return -1;
        } else {
            return GameUtils.resolveSubstring(s, idx + 1, s.length());
        }
    }

    public static Mover getScript(String key) {
        return (Mover) scripts.get(key);
    }

    public static void putScript(String key, Mover script) {
        if (!scripts.containsKey(key)) {
            scripts.put(key, script);
        }
    }

    public static ItemData getProperty(int key) {
        return (ItemData) properties.get(new IntKey(key));
    }

    public static void loadProperties(DataInputStream ds) {
        properties.clear();
        int i = 0;
        try {
            int count = ds.readInt();
            for (i = 0; i < count; i++) {
                int propertyID = ds.readInt();
                IntKey propkey = new IntKey(propertyID);
                String propertyName = GameUtils.readUtf(ds);
                short[] firstValues = GameUtils.readShortArray(ds);
                short[] secondValues = GameUtils.readShortArray(ds);
                short[] thirdValues = GameUtils.readShortArray(ds);
                short[] fourthValues = GameUtils.readShortArray(ds);

                ItemData pData = new ItemData(propertyName, firstValues, secondValues, thirdValues, fourthValues);
                properties.put(propkey, pData);
            }
        } catch (Exception e) {
            GameUtils.handleFatalError("loadProperty:" + e + " index=" + i);
        }
    }

    public static void loadEvents(DataInputStream ds) {
        events.clear();
        try {
            int count = ds.readInt();
            for (int i = 0; i < count; i++) {
                int eventIndex = ds.readInt();
                IntKey key = new IntKey(eventIndex);
                boolean firstFlag = ds.readBoolean();
                boolean secondFlag = ds.readBoolean();
                Object[] objs = GameUtils.readStringArray(ds);
                KeyedRecord keyRecord = new KeyedRecord(eventIndex, firstFlag, secondFlag, objs);
                events.put(key, keyRecord);
            }
        } catch (Exception e) {
            GameUtils.handleFatalError("loadEventTable:" + e);
        }
    }

    public static void saveEvents(DataOutputStream dos) {
        try {
            Enumeration enums = events.elements();
            dos.writeInt(events.size());

            while (enums.hasMoreElements()) {
                KeyedRecord keyRecord = (KeyedRecord) enums.nextElement();
                dos.writeInt(keyRecord.key);
                dos.writeBoolean(keyRecord.hidden);
            }
        } catch (Exception e) {
            GameUtils.handleFatalError("saveEvent:" + e);
        }
    }

    public static void loadEventStates(DataInputStream ds) {
        try {
            int count = ds.readInt();
            for (int i = 0; i < count; i++) {
                IntKey key = new IntKey(ds.readInt());
                KeyedRecord keyRecord = (KeyedRecord) events.get(key);
                keyRecord.hidden = ds.readBoolean();
            }
            return;
        } catch (Exception e) {
            GameUtils.handleFatalError("loadEvent:" + e);
        }
    }

    public static Object[] fireEvent(int eventKey) {
        IntKey key = new IntKey(eventKey);
        KeyedRecord keyR;
        if ((keyR = (KeyedRecord) events.get(key)) != null && (keyR.enabled || !keyR.hidden)) {
            keyR.hidden = true;
            return keyR.payload;
        } else {
            return null;
        }
    }

    public static boolean isEventSet(int eventID) {
        IntKey key = new IntKey(eventID);
        KeyedRecord keyR;
        return (keyR = (KeyedRecord) events.get(key)) != null && keyR.hidden;
    }

    public static Record getItem(int key) {
        return (Record) items.get(new IntKey(key));
    }

    public static void loadItems(DataInputStream ds) {
        items.clear();
        try {
            int count = ds.readInt();
            for (int i = 0; i < count; i++) {
                int key = ds.readInt();
                IntKey iKey = new IntKey(key);
                byte b = ds.readByte();
                String name = GameUtils.readUtf(ds);
                String txt = GameUtils.readUtf(ds);
                short[] firstValues = GameUtils.readShortArray(ds);
                short[] secondValues = GameUtils.readShortArray(ds);
                short[] thirdValues = GameUtils.readShortArray(ds);
                items.put(iKey, new Record(key, b, name, txt, firstValues, secondValues, thirdValues));
            }
        } catch (Exception e) {
            GameUtils.handleFatalError("loadItem:" + e);
        }
    }

    public static void clearCaches(DataInputStream ds) {
        clearCaches();
        loadEvents(ds);
    }

    public static void clearCaches() {
        try {
            scripts.clear();
            events.clear();
            images.clear();
            System.gc();

        } catch (Exception e) {

        }
    }
}
