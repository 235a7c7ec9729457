/*
 * Stores two example contacts and builds MainActivity from the package manager's launch intent. It
 * then draws the window's decor view into an ARGB bitmap and writes it out as PNG. It asserts
 * nothing; the run fails only if starting, drawing or writing the file throws.
 */
package com.seldato.pointly;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app under Robolectric as the launcher would and saves its screen to
 * target/pointly.png. Not a test: run it with `mvn test -Dtest=Start`.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        // Two example friends, stored as the app stores them, so that the list shows rows.
        TestSupport.store(new Contact("0", "Mary", "+1 202-555-0143", true, "", 1),
                new Contact("1", "John", "+1 202-555-0123", false, "", 0));
        Context context = TestSupport.context();

        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The launch intent comes from the manifest's launcher entry, so this starts the screen a
        // launcher would open.
        Activity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        // Idles so the list rows exist and are laid out before the window is drawn.
        shadowOf(activity.getMainLooper()).idle();

        View screen = activity.getWindow().getDecorView();
        // createBitmap throws IllegalArgumentException if the decor view has not been measured and
        // reports a width or height of 0.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and FileOutputStream throws if the target
        // directory does not exist.
        try (FileOutputStream out = new FileOutputStream("target/pointly.png")) {
            // PNG is lossless, so the quality of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Pointly started: " + activity.getTitle() + ", screen saved to target/pointly.png");
    }
}
