package unnamed;

public final class Record {
    public int recordNumber;
    public byte colorFlags;
    public String name;
    public String description;
    public short[] primaryValues;
    public short[] secondaryValues;
    public short[] tertiaryValues;

    public Record(int id, byte colorStep, String name, String longStr,
            short[] can_puncture, short[] sub_aben, short[] cerebrum) {
        recordNumber = id;
        colorFlags = colorStep;
        this.name = name;
        this.description = longStr;
        primaryValues = can_puncture;
        secondaryValues = sub_aben;
        tertiaryValues = cerebrum;
    }

    public Record() {
        recordNumber = 0;
        colorFlags = 0;
        this.name = null;
        this.description = null;
        primaryValues = null;
        secondaryValues = null;
        tertiaryValues = null;
    }
}
