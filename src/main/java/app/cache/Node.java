package app.cache;

import java.util.ArrayList;

/** A bucket of TaskHolder's grouped map: its key, its values and its neighbours in the ring. */
public class Node {
    public final Key key;
    public ArrayList values;
    public Node prev = this;
    public Node next = this;

    public Node(Key key) {
        this.key = key;
    }
}
