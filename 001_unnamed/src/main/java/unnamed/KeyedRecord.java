package unnamed;

public final class KeyedRecord
{
    public int key;
    public boolean enabled;
    public boolean hidden;
    public Object[] payload;
    
    public KeyedRecord(int key, boolean enabled, boolean hidden, Object[] payload)
    {
        this.key = key;
        this.enabled = enabled;
        this.hidden = hidden;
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
