package unnamed;

public final class Record {
    public int recordNumber;
    public byte itemKind;
    public String name;
    public String description;
    public short[] primaryValues;
    public short[] secondaryValues;
    public short[] tertiaryValues;

    public Record(int id, byte kind, String name, String description,
            short[] primaryValues, short[] secondaryValues, short[] tertiaryValues) {
        recordNumber = id;
        itemKind = kind;
        this.name = name;
        this.description = description;
        this.primaryValues = primaryValues;
        this.secondaryValues = secondaryValues;
        this.tertiaryValues = tertiaryValues;
    }

    public Record() {
        recordNumber = 0;
        itemKind = 0;
        this.name = null;
        this.description = null;
        primaryValues = null;
        secondaryValues = null;
        tertiaryValues = null;
    }
}
