/*
 * Growable object list whose public array and count are read directly; add appends at count,
 * doubling the storage when it is full.
 */
package unnamed;

public final class ObjectArray {
    public Object[] elements;
    public int count;

    public ObjectArray() {
        this(10);
    }

    public ObjectArray(int capacity) {
        elements = new Object[capacity > 0 ? capacity : 10];
        count = 0;
    }

    public final void add(Object object) {
        if (count >= elements.length) {
            // A full array of 10 grows to 20, and only the first count slots are copied across.
            Object[] grown = new Object[elements.length * 2];
            System.arraycopy(elements, 0, grown, 0, count);
            elements = grown;
        }
        elements[count++] = object;
    }
}
