package unnamed;

final class Slot {
    int index;
    int offset;
    int count;
    int limit;

    public Slot(int idx, int off, int cnt) {
        index = idx;
        offset = -5;
        count = off;
        limit = cnt;
    }
}
