package target;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

/**
 * A Glide target for a Drawable that hands the loaded picture to onReady and a cleared load to
 * onCleared.
 */
public abstract class LoadTarget extends CustomTarget<Drawable> {

    public abstract void onReady(Object resource);

    public abstract void onCleared(Drawable placeholder);

    @Override
    public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
        onReady(resource);
    }

    @Override
    public void onLoadCleared(Drawable placeholder) {
        onCleared(placeholder);
    }
}
