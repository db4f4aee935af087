package app.cache;

/** A bucket key of TaskHolder's grouped map; given back for reuse when its bucket is dropped. */
public interface Key {
    void recycle();
}
