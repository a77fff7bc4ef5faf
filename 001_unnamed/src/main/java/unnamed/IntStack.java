/*
 * Fixed-capacity int stack over an array: push ignores values once full, and pop or peek return 0
 * when empty.
 */
package unnamed;

public final class IntStack {

    public int[] data;
    public int top;

    public IntStack(int capacity) { this.data = new int[capacity]; }

    public final void push(int value) {
        if (top < data.length) {
            data[top++] = value;
        }
    }

    public final int pop() { return top > 0 ? data[--top] : 0; }

    public final int peek() { return top > 0 ? data[top - 1] : 0; }
}
