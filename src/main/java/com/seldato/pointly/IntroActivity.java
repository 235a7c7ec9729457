/*
 * Shows intro images one at a time in a single ImageView, loaded with Picasso, and moves through
 * them with horizontal flings. imageCount is the shown index: a right-to-left fling raises it and
 * a left-to-right fling lowers it, never below 0. At index 4 a toast asks for one more swipe, and
 * the next forward fling closes the screen. The options menu is inflated but not shown.
 */
package com.seldato.pointly;

import android.app.Activity;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;

/**
 * App Intro screen
 */
public class IntroActivity extends Activity {

    /**
     * Thresholds are in pixels and pixels per second, the units GestureDetector reports.
     */
    private static final int SWIPE_MIN_DISTANCE = 120;
    private static final int SWIPE_MAX_OFF_PATH = 250;
    private static final int SWIPE_THRESHOLD_VELOCITY = 200;
    private GestureDetector gestureDetector;
    View.OnTouchListener gestureListener;
    ImageView imageView;
    /**
     * Index of the image on screen, 0 to 4 during use; it reaches 5 only on the fling that
     * finishes.
     */
    int imageCount=0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intro);

        imageView= (ImageView) findViewById(R.id.imageView);
        gestureDetector = new GestureDetector(this, new MyGestureDetector());
        gestureListener = new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                // The detector's result is returned so the ImageView keeps receiving the events of
                // a gesture.
                return gestureDetector.onTouchEvent(event);
            }
        };
        imageView.setOnTouchListener(gestureListener);

        setImage(0);


    }


    /**
     * Maps 0 to 3 onto bg0 to bg3 and any other value, including 4, onto bg4.
     */
    private int getImageResourceId(int counter){
        int drawable=R.drawable.bg0;
        switch(counter){
            case 0:
                drawable=R.drawable.bg0;
                break;
            case 1:
                drawable=R.drawable.bg1;
                break;
            case 2:
                drawable=R.drawable.bg2;
                break;
            case 3:
                drawable=R.drawable.bg3;
                break;
            default:
                drawable=R.drawable.bg4;
        }
        return drawable;
    }

    void setImage(int counter){
        Picasso.with(this).load(getImageResourceId(counter)).into(imageView);
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_temp, menu);
        // Returning false keeps the inflated menu from being shown.
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // Settings is consumed without doing anything.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }


    class MyGestureDetector extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                               float velocityY) {
            try {
                // Flings drifting more than 250 px vertically are ignored, for example a swipe
                // that moves 300 px down.
                if (Math.abs(e1.getY() - e2.getY()) > SWIPE_MAX_OFF_PATH)
                    return false;
                // right to left swipe
                if(e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE
                        && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
                    // Example: e1.x 500, e2.x 300 gives 200 > 120, and with velocity 800 > 200
                    // this advances one image.
                    imageCount++;
                    // From index 4, one more forward fling makes 5 and finishes the activity
                    // instead of loading an image.
                    if(imageCount>4){
                        finish();
                    }else if( imageCount==4 ){
                        Toast.makeText(IntroActivity.this,"Swipe again to Exit Intro", Toast.LENGTH_SHORT).show();
                        setImage(imageCount);
                    }else{
                        setImage(imageCount);
                    }

                } else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE
                        && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
                    // A backward fling at index 0 goes to -1, is clamped to 0 and reloads bg0.
                    imageCount--;
                    if(imageCount<0){
                        imageCount=0;
                    }
                    setImage(imageCount);
                }
            } catch (Exception e) {
            }
            // The fling result is always false, even when it changed the image.
            return false;
        }

        @Override
        public boolean onDown(MotionEvent e) {
            // Returning true on down lets the detector see the rest of the gesture, which onFling
            // needs.
            return true;
        }
    }
}
