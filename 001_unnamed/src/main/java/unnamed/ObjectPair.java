/*
 * Pairs a keys array with a values array, both stored as given.
 */
package unnamed;

public final class ObjectPair {
    public Object[] keys;
    public Object[] values;


    public ObjectPair(Object[] keys, Object[] values) {
        this.keys = keys;
        this.values = values;
    }
}
