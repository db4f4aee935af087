/*
 * Adapts a Bitmap, byte array, AnimatedImageDrawable or File to Glide's Resource interface, with
 * type selecting the branch in each method. The two-argument constructor accepts any pairing
 * unchecked, so a value that does not match its type fails with ClassCastException when read. The
 * byte-array and File constructors fix the type and reject null.
 */
package app.resource;

import android.graphics.Bitmap;
import android.graphics.drawable.AnimatedImageDrawable;
import android.graphics.drawable.Drawable;

import java.io.File;

/**
 * 通用资源包装器，包装多种底层资源类型，统一提供 CachedResource 接口的生命周期管理。
 * 支持 Bitmap、byte[]、AnimatedImageDrawable 和 File 四种资源类型，
 * 由 type 区分：0=Bitmap，1=byte[]，2=AnimatedImageDrawable，其他=File。
 */
public final class ResourceWrapper implements com.bumptech.glide.load.engine.Resource {

    public final int type;

    public final Object value;

    public ResourceWrapper(int type, Object value) {
        this.type = type;
        this.value = value;
    }

    public ResourceWrapper(byte[] data) {
        this.type = 1;
        com.bumptech.glide.util.Preconditions.checkNotNull(data, "Argument must not be null");
        this.value = data;
    }

    public ResourceWrapper(File file) {
        // The File form uses type 3, which each switch below reaches through its default branch.
        this.type = 3;
        com.bumptech.glide.util.Preconditions.checkNotNull(file, "Argument must not be null");
        this.value = file;
    }

    @Override
    public Class<?> getResourceClass() {
        switch (type) {
            case 0:
                return Bitmap.class;
            case 1:
                return byte[].class;
            case 2:
                return Drawable.class;
            default:
                // For files the runtime class of the stored object is reported, not a fixed class
                // literal.
                return ((File) value).getClass();
        }
    }

    @Override
    public Object get() {
        switch (type) {
            case 0:
                return (Bitmap) value;
            case 1:
                return (byte[]) value;
            case 2:
                return (AnimatedImageDrawable) value;
            default:
                return (File) value;
        }
    }

    @Override
    public int getSize() {
        switch (type) {
            case 0:
                return com.bumptech.glide.util.Util.getBitmapByteSize((Bitmap) value);
            case 1:
                return ((byte[]) value).length;
            case 2:
                // The size is twice the intrinsic width times height times ARGB_8888's 4 bytes per
                // pixel, so a 100 by 50 drawable reports 5000 × 4 × 2 = 40000.
                int width = ((AnimatedImageDrawable) value).getIntrinsicWidth();
                int pixelCount = ((AnimatedImageDrawable) value).getIntrinsicHeight() * width;
                int bytesPerPixel = com.bumptech.glide.util.Util.getBitmapByteSize(1, 1, Bitmap.Config.ARGB_8888);
                return pixelCount * bytesPerPixel * 2;
            default:
                // A file reports a size of 1 whatever its length.
                return 1;
        }
    }

    @Override
    public void recycle() {
        switch (type) {
            case 0:
            case 1:
                break;
            // Only the animated drawable has work to release: its animation is stopped and its
            // callbacks cleared.
            case 2:
                ((AnimatedImageDrawable) value).stop();
                ((AnimatedImageDrawable) value).clearAnimationCallbacks();
                break;
            default:
                break;
        }
    }
}
