package unnamed;

/** Hashtable key wrapping an int. */
public final class IntKey {
    private int value;

    public IntKey() { }
    public IntKey(int value) { this.value = value; }
    /**
     * The wrapped int is its own hash, so two keys that are equal here always hash alike.
     */
    public final int hashCode() { return this.value; }
    
    public final boolean equals(Object o) {
        // Null or any non-IntKey object fails instanceof and yields false.
        if (o instanceof IntKey)
            if (((IntKey)o).value == this.value) return true;
            else return false;
        return false;
    }
}
