/*
 * Covers the creations grid, the full-screen pager it opens, TouchImageView's pinch zoom and
 * Helper's sample-size calculation under Robolectric. openCreations goes from home to the grid
 * screen. The grid test first seeds two photos in the public app folder. The pinch and scaleOf
 * helpers build two-finger touch events and read the view's image matrix.
 */
package com.brarivan.negativeimageeffect;

import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.widget.GridView;

import com.brarivan.negativeimageeffect.custom.components.TouchImageView;
import com.brarivan.negativeimageeffect.helpers.Helper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CreationsTest {

    private static PT_GridViewActivity openCreations() throws Exception {
        PT_StartActivity home = Screens.launch(true);
        Screens.click(home, R.id.creation_Image);
        assertTrue(home.isFinishing());
        return Screens.open(home, PT_GridViewActivity.class);
    }

    @Test
    public void gridShowsTheSavedPicturesAndATapOpensOne() throws Exception {
        File folder = Environment.getExternalStoragePublicDirectory("Negative Image Effect");
        // The two names sort in this order, so position 0 is first and position 1 is second.
        File first = Screens.photo(new File(folder, "negative_effect_20260101_100000.jpg"), 40, 20, ExifInterface.ORIENTATION_NORMAL);
        File second = Screens.photo(new File(folder, "negative_effect_20260102_100000.jpg"), 40, 20, ExifInterface.ORIENTATION_NORMAL);
        PT_GridViewActivity creations = openCreations();
        GridView grid = (GridView) creations.findViewById(R.id.grid_view);
        assertEquals(2, grid.getAdapter().getCount());
        assertEquals(first.getAbsolutePath(), grid.getAdapter().getItem(0));

        // Tapping position 1 must open the pager at index 1, because both screens sort the same
        // list.
        grid.performItemClick(null, 1, 1);
        PT_DisplayActivity display = Screens.open(creations, PT_DisplayActivity.class);
        assertEquals(second, display.getIntent().getSerializableExtra("image"));
        ViewPager pager = (ViewPager) display.findViewById(R.id.pager);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());

        // A pinch spreading two fingers zooms the page in.
        TouchImageView page = (TouchImageView) pager.getChildAt(1).findViewById(R.id.imgDisplay);
        float before = scaleOf(page);
        pinch(page, 40, 160);
        // Spreading from 40 to 160 pixels asks for 4x, which the view allows at most; the check
        // only needs a clear increase.
        assertTrue(scaleOf(page) > before * 1.5f);

        display.onBackPressed();
        Screens.nextStarted(display, PT_StartActivity.class);
        assertTrue(display.isFinishing());
    }

    @Test
    public void emptyFolderGivesAnEmptyGrid() throws Exception {
        GridView grid = (GridView) openCreations().findViewById(R.id.grid_view);
        // An empty public folder leaves the adapter with no items.
        assertEquals(0, grid.getAdapter().getCount());
    }

    @Test
    public void sampleSizeKeepsBothSidesAtLeastTheRequestedSize() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.outWidth = 4000;
        options.outHeight = 3000;
        // 4000x3000 halves to 2000x1500 and then to 1000x750; a third halving would give 500,
        // below 1000, so the result is 4.
        assertEquals(4, Helper.calculateInSampleSize(options, 1000, 700));
        // 751 stops the second halving, because 1500 / 2 = 750 < 751, so the result is 2.
        assertEquals(2, Helper.calculateInSampleSize(options, 1000, 751));
        // A width above the source allows no halving, so the result is 1.
        assertEquals(1, Helper.calculateInSampleSize(options, 5000, 100));
    }

    private static float scaleOf(TouchImageView view) {
        float[] values = new float[9];
        view.getImageMatrix().getValues(values);
        // The x scale of the matrix; before any pinch this is the fitted scale.
        return values[Matrix.MSCALE_X];
    }

    private static void pinch(TouchImageView view, float from, float to) {
        long time = SystemClock.uptimeMillis();
        // The pinch is centred on the view and runs along x.
        float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
        MotionEvent.PointerProperties[] ids = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        ids[1].id = 1;
        // The first finger goes down alone at the starting offset, and the second joins on step 0.
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x - from, y, 0));
        for (int step = 0; step <= 10; step++) {
            // The span grows in ten equal steps from from to to.
            float span = from + (to - from) * step / 10;
            MotionEvent.PointerCoords[] coords = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
            coords[0].x = x - span;
            coords[0].y = y;
            coords[1].x = x + span;
            coords[1].y = y;
            // Step 0 is the second pointer going down, with pointer index 1 packed into the
            // action; later steps are moves.
            int action = step == 0 ? MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT) : MotionEvent.ACTION_MOVE;
            view.dispatchTouchEvent(MotionEvent.obtain(time, time + step * 20, action, 2, ids, coords, 0, 0, 1, 1, 0, 0, 0, 0));
        }
        // Runs anything the view posted to the main thread before the scale is read.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
