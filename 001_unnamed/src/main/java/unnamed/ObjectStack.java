/*
 * Keeps objects in an ObjectArray. push appends at the end, while pop and peek use index 0, so
 * objects leave in the order they were pushed.
 */
package unnamed;

public final class ObjectStack {
    public ObjectArray items = new ObjectArray();
    public int size;


    public ObjectStack(int capacity) {
        items = null;
        items = new ObjectArray(capacity);
    }


    public ObjectStack() {
        this(10);
    }


    public ObjectStack(Object[] objects) {
        for (int i = 0; i < objects.length; i++) {
            items.add(objects[i]);
        }
    }


    public final void push(Object object) {
        items.add(object);
    }


    /**
     * Takes the first element, shifts the rest down one slot and nulls the freed last slot. After
     * pushing A, B and C, pop returns A and leaves B and C.
     */
    public final Object pop() {
        if (items == null) {
            return null;
        }
        if (items.count > 0) {
            Object first = items.elements[0];
            ObjectArray array;
            int remaining;
            if ((remaining = (array = items).count - 1) > 0) {
                System.arraycopy(array.elements, 1, array.elements, 0, remaining);
            }
            array.elements[--array.count] = null;
            return first;
        }
        return null;
    }


    public final Object peek() {
        if (items == null) {
            return null;
        }
        if (items.count > 0) {
            return items.elements[0];
        }
        return null;
    }

    /**
     * Nulls each held reference before zeroing the count, so the array no longer keeps those
     * objects reachable.
     */
    public final void clear() {
        ObjectArray array = items;
        for (int i = 0; i < array.count; i++) {
            array.elements[i] = null;
        }
        array.count = 0;
        size = 0;
    }
}
