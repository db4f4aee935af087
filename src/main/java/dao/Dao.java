package dao;

import android.content.Context;

/**
 * What DeskDataCallback(Context) holds as its target: the context it was made for and the kind it
 * was made with (5). Nothing reads either yet.
 */
public final class Dao {
    public final Context context;
    public final int kind;

    public Dao(Context context, int kind) {
        this.context = context;
        this.kind = kind;
    }
}
