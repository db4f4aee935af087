package app.menu.loader;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * Bitmaps kept in memory by key, the least recently used dropped first; its size is counted in
 * kilobytes.
 */
public class MemoryCache extends LruCache<String, Bitmap>
{
    public MemoryCache(int maxKilobytes)
    {
        super(maxKilobytes);
    }

    @Override
    protected int sizeOf(String key, Bitmap bitmap)
    {
        return bitmap.getByteCount() / 1024;
    }
}
