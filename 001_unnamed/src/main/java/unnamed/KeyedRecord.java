/*
 * Holds an int key with two flags and an object payload. Equality and hash use only the key, so in
 * hash-based collections records with the same key count as one, whatever their flags or payload.
 */
package unnamed;

public final class KeyedRecord
{
    public int key;
    public boolean repeatable;
    public boolean fired;
    public Object[] payload;
    
    public KeyedRecord(int key, boolean repeatable, boolean fired, Object[] payload)
    {
        this.key = key;
        this.repeatable = repeatable;
        this.fired = fired;
        this.payload = payload;
    }
    
    public final int hashCode()
    {
        return key;
    }
    
    public final boolean equals(Object other)
    {
        if (other instanceof KeyedRecord)
        {
            return (((KeyedRecord) other).key == this.key);
        }
        
        return false;
    }
}
