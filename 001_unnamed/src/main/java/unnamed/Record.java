/*
 * Plain holder for one item entry: id, kind, name, description and three short arrays of values.
 */
package unnamed;

public final class Record {
    public int itemId;
    public byte itemKind;
    public String name;
    public String description;
    public short[] primaryValues;
    public short[] forgeAttributes;
    public short[] sealSlots;

    /**
     * Arrays are stored by reference, so later changes the caller makes to them show through.
     */
    public Record(int id, byte kind, String name, String description,
            short[] primaryValues, short[] forgeAttributes, short[] sealSlots) {
        itemId = id;
        itemKind = kind;
        this.name = name;
        this.description = description;
        this.primaryValues = primaryValues;
        this.forgeAttributes = forgeAttributes;
        this.sealSlots = sealSlots;
    }

    /**
     * Empty entry with zero id and kind and every reference null.
     */
    public Record() {
        itemId = 0;
        itemKind = 0;
        this.name = null;
        this.description = null;
        primaryValues = null;
        forgeAttributes = null;
        sealSlots = null;
    }
}
