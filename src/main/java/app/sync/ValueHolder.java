package app.sync;

/**
 * A growable cache of strings by index (data, a String[]) and the highest index stored (count).
 */
public final class ValueHolder {
    public Object data;
    public int count;

    public ValueHolder(int size, byte flags) {
        this.data = new String[size];
    }
}
