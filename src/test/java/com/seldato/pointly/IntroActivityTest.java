/*
 * Opens IntroActivity from MainActivity's menu. Left swipes step through bg0 to bg4, and a right
 * swipe on the first image changes nothing. After the last image a toast appears, and one more
 * left swipe finishes the screen. Native graphics mode draws real pixels, so each shown image is
 * recognised by comparing its pixel at (5,5) with the same pixel of the decoded resource.
 */
package com.seldato.pointly;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static com.seldato.pointly.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class IntroActivityTest {

    IntroActivity intro;
    ImageView image;

    @Test
    public void flingsStepThroughTheImagesThenClose() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(main).clickMenuItem(R.id.action_intro);
        intro = Robolectric.buildActivity(IntroActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        image = (ImageView) intro.findViewById(R.id.imageView);
        assertShows(R.drawable.bg0);

        // A rightward swipe on the first image leaves bg0 shown.
        fling(100, 300);
        assertShows(R.drawable.bg0);

        int[] images = {R.drawable.bg1, R.drawable.bg2, R.drawable.bg3, R.drawable.bg4};
        for (int next : images) {
            // x falls from 300 to 100, a leftward swipe, which steps forward one image.
            fling(300, 100);
            assertShows(next);
        }
        // The toast comes once bg4 is reached, and the screen is still open.
        assertEquals("Swipe again to Exit Intro", ShadowToast.getTextOfLatestToast());
        assertFalse(intro.isFinishing());
        fling(300, 100);
        assertTrue(intro.isFinishing());
    }

    /** A quick horizontal swipe over the image, from x1 to x2. */
    void fling(float x1, float x2) {
        // All three events share the down time t and are 10 ms apart, so 200 px covered in 20 ms
        // is about 10000 px/s, fast enough to count as a fling.
        long t = SystemClock.uptimeMillis();
        image.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x1, 200, 0));
        image.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, (x1 + x2) / 2, 200, 0));
        image.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x2, 200, 0));
    }

    /** Waits for Picasso to show the image, told by its colour. */
    void assertShows(int drawable) throws Exception {
        // The check relies on each image having its own colour at (5,5).
        int expected = BitmapFactory.decodeResource(intro.getResources(), drawable).getPixel(5, 5);
        int shown = 0;
        for (int i = 0; i < 200 && shown != expected; i++) {
            // Each round advances the looper clock 50 ms and sleeps 20 ms, so Picasso's background
            // load can finish and post its bitmap. The wait gives up after 200 rounds.
            shadowOf(intro.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
            if (image.getDrawable() instanceof BitmapDrawable) {
                Bitmap bitmap = ((BitmapDrawable) image.getDrawable()).getBitmap();
                shown = bitmap.getPixel(5, 5);
            }
        }
        // Compared as hex strings so a failure prints readable ARGB values.
        assertEquals(Integer.toHexString(expected), Integer.toHexString(shown));
    }
}
