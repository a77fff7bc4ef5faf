package unnamed;

public final class ObjectPair {
    public Object[] keys;
    public Object[] values;


    public ObjectPair(Object[] k, Object[] v) {
        keys = k;
        values = v;
    }
}
