/*
 * Tests the edit screen, reached from home by a gallery pick or a camera photo, under Robolectric.
 * pick starts from home, checks that the chooser wraps ACTION_PICK, makes a 40x20 photo tagged
 * with a 90-degree turn, registers the Gallery provider and delivers the chosen content Uri as the
 * result. The tests check that the preview is upright and inverted and how picks without a file
 * path or with an unreadable file are handled. They also cover the twelve filter buttons, the seek
 * bar, saving, back, the camera photo path including a recreated home screen, and turning the
 * preview by the accelerometer.
 */
package com.brarivan.negativeimageeffect;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.os.ParcelFileDescriptor;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Robolectric;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileNotFoundException;

import jp.co.cyberagent.android.gpuimage.GPUImage3x3TextureSamplingFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageCGAColorspaceFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageColorInvertFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageCrosshatchFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageDilationFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFalseColorFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.GPUImageKuwaharaFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageLaplacianFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageNonMaximumSuppressionFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSketchFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSobelEdgeDetection;
import jp.co.cyberagent.android.gpuimage.GPUImageThresholdEdgeDetection;
import com.brarivan.negativeimageeffect.filter.other.GPUImageKwellFilter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EditFlowTest {

    /** The preview must be upright (taller than wide after an EXIF turn of 90) and inverted: red on top becomes cyan, blue below becomes yellow. */
    private static void assertUprightNegative(PT_EditActivity edit) {
        // The bitmap is read from the image view, so this checks what is shown after filtering.
        Bitmap shown = ((BitmapDrawable) ((ImageView) edit.findViewById(R.id.edit_imageview)).getDrawable()).getBitmap();
        // The source is 40x20, so only a 90-degree turn can make it taller than wide.
        assertTrue(shown.getHeight() > shown.getWidth());
        // Samples the centre column a quarter and three quarters of the way down.
        int top = shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 4);
        int bottom = shown.getPixel(shown.getWidth() / 2, shown.getHeight() * 3 / 4);
        // The wide margins allow compression and resampling to shift the colours somewhat.
        assertTrue(Color.red(top) < 60 && Color.green(top) > 200 && Color.blue(top) > 200);
        assertTrue(Color.red(bottom) > 200 && Color.green(bottom) > 200 && Color.blue(bottom) < 60);
    }

    private static PT_StartActivity pick(String uri) throws Exception {
        PT_StartActivity home = Screens.launch(true);
        Screens.click(home, R.id.gallery_Image);
        // The gallery button starts a chooser whose EXTRA_INTENT is the pick request.
        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());

        // The gallery serves the picture through its content provider, with its file in DATA.
        Gallery.file = Screens.photo(new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.jpg"), 40, 20, ExifInterface.ORIENTATION_ROTATE_90);
        Robolectric.setupContentProvider(Gallery.class, "gallery");
        // Returning the result for the stored chooser intent makes the home screen handle it as
        // the answer to its own request.
        shadowOf(home).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.parse(uri)));
        return home;
    }

    private static PT_EditActivity pickFromGallery() throws Exception {
        PT_StartActivity home = pick("content://gallery/images/7");
        // A readable pick finishes home and opens the editor.
        assertTrue(home.isFinishing());
        return Screens.open(home, PT_EditActivity.class);
    }

    /** Serves images/ with their file in DATA, documents/ without that column, and nothing for deleted/. */
    public static class Gallery extends ContentProvider {
        /**
         * Set by pick before each result; static because Robolectric creates the provider
         * instance.
         */
        static File file;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // The first path segment chooses the column: images gives DATA with the full path, and
            // any other segment gives only DISPLAY_NAME.
            boolean images = uri.getPathSegments().get(0).equals("images");
            MatrixCursor cursor = new MatrixCursor(new String[]{images ? MediaStore.Images.Media.DATA : OpenableColumns.DISPLAY_NAME});
            // One row for every query, whatever projection was asked for.
            cursor.addRow(new Object[]{images ? file.getAbsolutePath() : file.getName()});
            return cursor;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // Paths under deleted fail to open.
            if (uri.getPathSegments().get(0).equals("deleted")) {
                throw new FileNotFoundException(uri.toString());
            }
            // Every other path opens the same file read-only, so documents can still be read as a
            // stream.
            return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
        }

        /**
         * The remaining members return fixed values; only query and openFile take part in these
         * tests.
         */
        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return "image/jpeg"; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] selectionArgs) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) { return 0; }
    }

    @Test
    public void galleryPictureOpensUprightAsANegative() throws Exception {
        assertUprightNegative(pickFromGallery());
    }

    @Test
    public void pickWithoutAPathOpensUnturnedAndAnUnreadableOneStaysHome() throws Exception {
        PT_StartActivity home = pick("content://gallery/documents/7");
        Bitmap shown = ((BitmapDrawable) ((ImageView) Screens.open(home, PT_EditActivity.class).findViewById(R.id.edit_imageview)).getDrawable()).getBitmap();
        // Without DATA the EXIF turn is not applied, so the 40x20 shape stays wider than tall.
        assertTrue(shown.getWidth() > shown.getHeight());

        home = pick("content://gallery/deleted/7");
        // When openFile fails, home stays open and starts nothing.
        assertFalse(home.isFinishing());
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void cancelledPickStaysHome() throws Exception {
        PT_StartActivity home = Screens.launch(true);
        Screens.click(home, R.id.gallery_Image);
        // A cancelled result with no data leaves home as it was.
        shadowOf(home).receiveResult(shadowOf(home).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        assertFalse(home.isFinishing());
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void cameraPhotoOpensUprightAsANegative() throws Exception {
        PT_StartActivity home = Screens.launch(true);
        Screens.click(home, R.id.camera_Image);
        Intent capture = shadowOf(home).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // The camera app is told where to write through the output extra.
        Uri output = capture.getParcelableExtra("output");
        assertTrue(output.getPath().matches(".*/MyCapture_\\d{8}_\\d{6}\\.jpg"));

        // The photo is written at the requested path, as the camera app would, before the result
        // arrives.
        Screens.photo(new File(output.getPath()), 40, 20, ExifInterface.ORIENTATION_ROTATE_90);
        // RESULT_OK arrives with no data, so the screen must find the photo at the path it chose
        // itself.
        shadowOf(home).receiveResult(capture, Activity.RESULT_OK, null);
        assertUprightNegative(Screens.open(home, PT_EditActivity.class));

        // The system may recreate the home screen while the camera app is in front.
        home = Screens.launch(true);
        Screens.click(home, R.id.camera_Image);
        output = shadowOf(home).getNextStartedActivity().getParcelableExtra("output");
        Bundle state = new Bundle();
        // Saves home's state and builds a new instance from it, as the system does when it
        // recreates the screen.
        InstrumentationRegistry.getInstrumentation().callActivityOnSaveInstanceState(home, state);
        PT_StartActivity recreated = Robolectric.buildActivity(PT_StartActivity.class, home.getIntent()).setup(state).get();
        Screens.photo(new File(output.getPath()), 40, 20, ExifInterface.ORIENTATION_ROTATE_90);
        // The result reaches the new instance by request code, so the output path must survive in
        // the saved state.
        shadowOf(recreated).callOnActivityResult(PT_StartActivity.REQUEST_CAMERA, Activity.RESULT_OK, null);
        assertUprightNegative(Screens.open(recreated, PT_EditActivity.class));
    }

    @Test
    public void filterButtonsApplyTheirFilters() throws Exception {
        PT_EditActivity edit = pickFromGallery();
        View strip = edit.findViewById(R.id.filter_view);
        View seekBar = edit.findViewById(R.id.seekBar);
        Screens.click(edit, R.id.more_filter);
        assertEquals(View.VISIBLE, strip.getVisibility());

        // Buttons and expected filter classes pair up by index.
        int[] buttons = {R.id.filter, R.id.filter1, R.id.filter2, R.id.filter3, R.id.filter4, R.id.filter5,
                R.id.filter6, R.id.filter7, R.id.filter8, R.id.filter9, R.id.filter10, R.id.filter11};
        Class<?>[] filters = {GPUImageColorInvertFilter.class, GPUImageSobelEdgeDetection.class, GPUImageCGAColorspaceFilter.class,
                GPUImageDilationFilter.class, GPUImageFalseColorFilter.class, GPUImageKuwaharaFilter.class, GPUImageLaplacianFilter.class,
                GPUImageNonMaximumSuppressionFilter.class, GPUImageSketchFilter.class, GPUImageThresholdEdgeDetection.class,
                GPUImageKwellFilter.class, GPUImageCrosshatchFilter.class};
        // true marks the types FilterAdjuster can adjust; filter6, the Laplacian, counts through
        // its 3x3 sampling base, as the cast in the seek bar test shows.
        boolean[] adjustable = {false, true, false, false, false, true, true, true, false, true, false, true};
        for (int i = 0; i < buttons.length; i++) {
            Screens.click(edit, buttons[i]);
            // The private field mFilter holds the filter in use.
            assertEquals(filters[i], ReflectionHelpers.getField(edit, "mFilter").getClass());
            assertEquals(View.GONE, strip.getVisibility());
            assertEquals(adjustable[i] ? View.VISIBLE : View.GONE, seekBar.getVisibility());
        }

        // The same filter again, or the close button, keeps the filter in use.
        Object crosshatch = ReflectionHelpers.getField(edit, "mFilter");
        Screens.click(edit, R.id.filter11);
        Screens.click(edit, R.id.more_filter);
        Screens.click(edit, R.id.filter12);
        assertSame(crosshatch, ReflectionHelpers.getField(edit, "mFilter"));
        assertEquals(View.GONE, strip.getVisibility());
        // The kwell shader comes from the app's assets.
        assertTrue(ReflectionHelpers.<String>getField(new GPUImageKwellFilter(edit), "mFragmentShader").contains("gl_FragColor"));
    }

    @Test
    public void seekBarAdjustsTheFilterInUse() throws Exception {
        PT_EditActivity edit = pickFromGallery();
        SeekBar seekBar = (SeekBar) edit.findViewById(R.id.seekBar);
        Screens.click(edit, R.id.filter1);
        seekBar.setProgress(60);
        GPUImageFilterGroup sobel = ReflectionHelpers.getField(edit, "mFilter");
        // Sobel is a filter group whose second filter holds the line size: 60 gives 5 * 60 / 100 =
        // 3.0.
        assertEquals(3.0f, ReflectionHelpers.<Float>getField(sobel.getFilters().get(1), "mLineSize"), 0.001f);

        Screens.click(edit, R.id.filter5);
        seekBar.setProgress(50);
        // The Kuwahara radius at 50 is 1 + 24 * 0.5 = 13.
        assertEquals(13, (int) ReflectionHelpers.<Integer>getField(ReflectionHelpers.getField(edit, "mFilter"), "mRadius"));

        Screens.click(edit, R.id.filter11);
        seekBar.setProgress(100);
        GPUImageCrosshatchFilter crosshatch = ReflectionHelpers.getField(edit, "mFilter");
        // The crosshatch line width at 100 is the end of its range, 0.006.
        assertEquals(0.006f, ReflectionHelpers.<Float>getField(crosshatch, "mLineWidth"), 0.0001f);

        Screens.click(edit, R.id.filter6);
        seekBar.setProgress(20);
        GPUImage3x3TextureSamplingFilter laplacian = ReflectionHelpers.getField(edit, "mFilter");
        // At 20, the line size is 5 * 20 / 100 = 1.0.
        assertEquals(1.0f, ReflectionHelpers.<Float>getField(laplacian, "mLineSize"), 0.001f);

        // The preview is rendered again when the touch ends.
        Object before = ((BitmapDrawable) ((ImageView) edit.findViewById(R.id.edit_imageview)).getDrawable()).getBitmap();
        edit.onStopTrackingTouch(seekBar);
        // A new bitmap object proves a fresh render, whatever its pixels.
        assertFalse(before == ((BitmapDrawable) ((ImageView) edit.findViewById(R.id.edit_imageview)).getDrawable()).getBitmap());
    }

    @Test
    public void doneSavesInTheAppFolderAndShowsIt() throws Exception {
        PT_EditActivity edit = pickFromGallery();
        // A failed save says so and stays.
        File folder = Screens.blockAppFolder();
        Screens.click(edit, R.id.next_image);
        assertEquals(edit.getString(R.string.image_not_saved), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(edit).getNextStartedActivity());
        assertFalse(edit.isFinishing());

        folder.delete();
        Screens.click(edit, R.id.next_image);
        // The save recreates the folder that was blocked and writes one file in it.
        File[] saved = folder.listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().matches("negative_effect_\\d{8}_\\d{6}\\.jpg"));
        Intent display = Screens.nextStarted(edit, PT_DisplayActivity.class);
        assertEquals(saved[0], display.getSerializableExtra("image"));
        assertTrue(edit.isFinishing());
    }

    @Test
    public void backGoesHome() throws Exception {
        PT_EditActivity edit = pickFromGallery();
        // The on-screen back button, not the system back key.
        Screens.click(edit, R.id.back_image);
        Screens.nextStarted(edit, PT_StartActivity.class);
        assertTrue(edit.isFinishing());
    }

    @Test
    public void heldLandscapeTurnsThePreview() throws Exception {
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        // Adds an accelerometer so the edit screen finds one when it registers its listener.
        shadowOf(sensors).addSensor(accelerometer);
        View preview = pickFromGallery().findViewById(R.id.edit_imageview);
        // Gravity along y, then along x, then along negative y: upright, on its side, upside down.
        float[][] readings = {{0f, 9.8f, 0f}, {9.8f, 1.0f, 0f}, {0f, -9.8f, 0f}};
        // Only the sideways reading turns the view, by 90; upside down leaves it at 0.
        float[] rotations = {0f, 90f, 0f};
        for (int i = 0; i < readings.length; i++) {
            // Each event reaches the listeners before the rotation is checked.
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, readings[i]).build());
            assertEquals(rotations[i], preview.getRotation(), 0f);
        }
    }
}
