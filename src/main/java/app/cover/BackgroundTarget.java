/*
 * Image-load target that, once the section's background drawable is ready, sets it as the
 * background of the AbsoluteLayout given at construction; clearing leaves the layout unchanged.
 */
package app.cover;

import android.graphics.drawable.Drawable;
import android.widget.AbsoluteLayout;

import target.LoadTarget;

// Target that sets a section's background image on its layout
public final class BackgroundTarget extends LoadTarget {
    public final AbsoluteLayout layout;

    public BackgroundTarget(AbsoluteLayout layout) {
        this.layout = layout;
    }

    @Override
    public final void onCleared(Drawable placeholder) {
    }

    @Override
    public final void onReady(Object resource) {
        this.layout.setBackground((Drawable) resource);
    }
}
