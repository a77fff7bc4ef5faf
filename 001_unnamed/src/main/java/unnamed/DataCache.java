/*
 * Keeps the game's loaded data in static Hashtables, keyed either by string or by int values
 * wrapped in IntKey: images, scripts, items, item properties and events, plus skills kept in
 * Combat.combats. Each loader reads records from a DataInputStream in a fixed field order, so
 * streams must be laid out exactly that way. Most put and load methods keep the first entry stored
 * under a key and ignore later ones. Event state works in two phases: loadEvents builds the table,
 * then saveEvents and loadEventStates write and restore only each event's fired flag, so the table
 * must be loaded before states are restored.
 */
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

    /**
     * Returns null for a null key or for a key never added; any failure during the lookup goes to
     * handleFatalError and also yields null.
     */
    public static BaseImage getImage(String key) {
        if (key == null) {
            return null;
        }
        try {
            return (BaseImage) images.get(key);
        } catch (Exception e) {
            GameCanvas2.ignoreException(e);
            GameUtils.handleFatalError("get:" + e + " :" + key);
            return null;
        }
    }

    /**
     * Skips offset bytes, then reads one record: a byte id, nine shorts and two UTF strings. The
     * ninth short is passed to Combat last, after the strings. An id that is already present keeps
     * its old Combat. A read error is swallowed, so the skill is simply not registered.
     */
    public static void loadSkill(DataInputStream ds, int offset) {
        try {
            ds.skip(offset);
            byte id = ds.readByte();
            short kind = ds.readShort();
            short cost = ds.readShort();
            short skillId = ds.readShort();
            short skillLevel = ds.readShort();
            short damageType = ds.readShort();
            short effectTone = ds.readShort();
            short behavior = ds.readShort();
            short shakes = ds.readShort();
            short animId = ds.readShort();
            String desc = ds.readUTF();
            String name = ds.readUTF();
            IntKey key = new IntKey(id);
            if (!Combat.combats.containsKey(key)) {
                Combat.combats.put(key, new Combat(kind, cost, skillId, skillLevel, damageType, effectTone, behavior, shakes, desc, name, animId));
            }
        } catch (Exception e) {

        }
    }

    public static void removeSkill(int key) {
        IntKey unitKey;
        if (Combat.combats.containsKey(unitKey = new IntKey(key))) {
            Combat.combats.remove(unitKey);
        }
    }

    /**
     * A fresh IntKey built from the same int finds the entry that loadSkill stored, so callers
     * never hold the key object.
     */
    public static Combat getSkill(int key) {
        return (Combat) Combat.combats.get(new IntKey(key));
    }

    /**
     * The image is built only on the first request; later calls with the same key reuse the cached
     * one.
     */
    public static void loadImage(String key) {
        if (!images.containsKey(key)) {
            BaseImage image = new BaseImage(GameUtils.getPngPath(key, indexAfterUnderscore(key)));
            images.put(key, image);
        }
    }

    /**
     * Garbage collection is requested right after a new image is created, and errors are passed to
     * handleFatalError instead of propagating.
     */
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
        // Runs even when the key was absent.
        System.gc();
    }

    // Resolves the part after the first underscore; -1 when the key has none.
    private static int indexAfterUnderscore(String key) {
        int underscore;
        if ((underscore = key.indexOf('_', 0)) < 0) {
            return -1;
        } else {
            // The range starts one past the underscore and runs to the end of the key; for "bg_12"
            // the underscore is at 2, so the range is 3 to 5.
            return GameUtils.resolveSubstring(key, underscore + 1, key.length());
        }
    }

    public static Mover getScript(String key) {
        return (Mover) scripts.get(key);
    }

    /**
     * The first script stored under a key wins; later puts with that key are ignored.
     */
    public static void putScript(String key, Mover script) {
        if (!scripts.containsKey(key)) {
            scripts.put(key, script);
        }
    }

    public static ItemData getProperty(int key) {
        return (ItemData) properties.get(new IntKey(key));
    }

    /**
     * Replaces the whole property table. Each record is an int id, a UTF name and four short
     * arrays. i is declared outside the loop so the error message can name the record that failed;
     * records read before the failure stay in the table.
     */
    public static void loadProperties(DataInputStream ds) {
        properties.clear();
        int i = 0;
        try {
            int count = ds.readInt();
            for (i = 0; i < count; i++) {
                int propertyId = ds.readInt();
                IntKey key = new IntKey(propertyId);
                String propertyName = GameUtils.readUtf(ds);
                short[] baseStats = GameUtils.readShortArray(ds);
                short[] buffs = GameUtils.readShortArray(ds);
                short[] skillIds = GameUtils.readShortArray(ds);
                short[] dropItemIds = GameUtils.readShortArray(ds);

                ItemData property = new ItemData(propertyName, baseStats, buffs, skillIds, dropItemIds);
                properties.put(key, property);
            }
        } catch (Exception e) {
            GameUtils.handleFatalError("loadProperty:" + e + " index=" + i);
        }
    }

    /**
     * Rebuilds the event table from count records, each an int id, two booleans and a string
     * array. The id serves both as the Hashtable key and as the first KeyedRecord argument.
     */
    public static void loadEvents(DataInputStream ds) {
        events.clear();
        try {
            int count = ds.readInt();
            for (int i = 0; i < count; i++) {
                int eventId = ds.readInt();
                IntKey key = new IntKey(eventId);
                boolean enabled = ds.readBoolean();
                boolean hidden = ds.readBoolean();
                Object[] commands = GameUtils.readStringArray(ds);
                KeyedRecord event = new KeyedRecord(eventId, enabled, hidden, commands);
                events.put(key, event);
            }
        } catch (Exception e) {
            GameUtils.handleFatalError("loadEventTable:" + e);
        }
    }

    /**
     * Writes the count, then one key and fired pair per event in Hashtable enumeration order.
     * loadEventStates looks each pair up by key, so this order does not matter.
     */
    public static void saveEvents(DataOutputStream dos) {
        try {
            Enumeration eventList = events.elements();
            dos.writeInt(events.size());

            while (eventList.hasMoreElements()) {
                KeyedRecord event = (KeyedRecord) eventList.nextElement();
                dos.writeInt(event.key);
                dos.writeBoolean(event.fired);
            }
        } catch (Exception e) {
            GameUtils.handleFatalError("saveEvent:" + e);
        }
    }

    /**
     * Each id must already be in the table built by loadEvents. A missing id leaves event null;
     * the exception ends the loop, is reported as fatal, and leaves the later states unrestored.
     */
    public static void loadEventStates(DataInputStream ds) {
        try {
            int count = ds.readInt();
            for (int i = 0; i < count; i++) {
                IntKey key = new IntKey(ds.readInt());
                KeyedRecord event = (KeyedRecord) events.get(key);
                event.fired = ds.readBoolean();
            }
            return;
        } catch (Exception e) {
            GameUtils.handleFatalError("loadEvent:" + e);
        }
    }

    /**
     * Marks the event fired and hands back its payload. A non-repeatable event yields its payload
     * only the first time; after that it returns null, as unknown ids do.
     */
    public static Object[] fireEvent(int eventId) {
        IntKey key = new IntKey(eventId);
        KeyedRecord event;
        if ((event = (KeyedRecord) events.get(key)) != null && (event.repeatable || !event.fired)) {
            event.fired = true;
            return event.payload;
        } else {
            return null;
        }
    }

    public static boolean isEventSet(int eventId) {
        IntKey key = new IntKey(eventId);
        KeyedRecord event;
        // True only for a known event that has fired at least once.
        return (event = (KeyedRecord) events.get(key)) != null && event.fired;
    }

    public static Record getItem(int key) {
        return (Record) items.get(new IntKey(key));
    }

    /**
     * Rebuilds the item table from records made of an int id, a kind byte, two UTF strings and
     * three short arrays.
     */
    public static void loadItems(DataInputStream ds) {
        items.clear();
        try {
            int count = ds.readInt();
            for (int i = 0; i < count; i++) {
                int id = ds.readInt();
                IntKey key = new IntKey(id);
                byte kind = ds.readByte();
                String name = GameUtils.readUtf(ds);
                String description = GameUtils.readUtf(ds);
                short[] primaryValues = GameUtils.readShortArray(ds);
                short[] secondaryValues = GameUtils.readShortArray(ds);
                short[] tertiaryValues = GameUtils.readShortArray(ds);
                items.put(key, new Record(id, kind, name, description, primaryValues, secondaryValues, tertiaryValues));
            }
        } catch (Exception e) {
            GameUtils.handleFatalError("loadItem:" + e);
        }
    }

    /**
     * Resets scripts, events and images, then reloads the event table from the stream, so events
     * come back in the stream's initial state rather than with saved fired flags.
     */
    public static void clearCaches(DataInputStream ds) {
        clearCaches();
        loadEvents(ds);
    }

    /**
     * Items, properties and skills are kept, and any exception raised while clearing is ignored.
     */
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
