/*
 * Starts the app as a landscape 1280x800 mdpi tablet with native graphics. It checks the
 * application class, then that the launcher CoverActivity reaches RESUMED, has its page container
 * and is listed in DishesApp.activities. Each visible text of the window is then printed, and the
 * window is drawn into target/cover.png. printTexts walks the view tree depth first, parent before
 * children.
 */
package com.jaltavio.emenupad;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/** The start: the application and the launcher on a 1280x800 tablet. Also the README's start command. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@org.robolectric.annotation.Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class AppStartTest {

    @Test
    public void launcherStartsAndShowsTheCover() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof DishesApp);
        TestHost.start();
        TestHost.download();
        // The same start sequence as the cover tests' setUp: start, download, then restart before
        // the cover is built.
        TestHost.restart();
        ActivityController<CoverActivity> controller = Robolectric.buildActivity(CoverActivity.class).setup();
        CoverActivity activity = controller.get();
        assertSame(Lifecycle.State.RESUMED, activity.getLifecycle().getCurrentState());
        assertNotNull(activity.findViewById(R.id.cover_pages));
        assertTrue(DishesApp.activities.contains(activity));

        View root = activity.getWindow().getDecorView();
        printTexts(root);
        // Measures and lays out the decor view at exactly 1280x800, so the picture has a fixed
        // size that matches the bitmap below.
        root.measure(View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1280, 800);
        Bitmap bitmap = Bitmap.createBitmap(1280, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // FileOutputStream throws FileNotFoundException when the target folder does not exist.
        try (FileOutputStream out = new FileOutputStream(new File("target", "cover.png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void printTexts(View view) {
        // isShown requires this view and all its ancestors to be visible, so texts on hidden
        // panels are not printed.
        if (view instanceof TextView && view.isShown()) {
            System.out.println("cover: " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
