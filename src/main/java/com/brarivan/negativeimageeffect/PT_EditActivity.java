/*
 * Shows the bitmap in PT_Utils.selected with its colors inverted, lets the user apply one GPUImage
 * filter from a horizontal strip, and saves the on-screen result as a JPEG before opening the
 * display screen. onCreate fits the picture to the screen with bitmapResize and inverts it with
 * invert. Each strip button goes through switchFilterTo, which renders a fresh resize through
 * edit_gpuImage; the seek bar then drives mFilterAdjuster, and the render is redone when a drag
 * ends. The done button calls generateBitmap, which draws the content frame into save_bitmap,
 * writes it through saveImageToExternal (which also sets imageFile) and passes imageFile on. When
 * an interstitial ad is loaded, the strip opens only after the ad closes, and an accelerometer
 * listener turns the picture by 90 degrees as the device tilts.
 */
package com.brarivan.negativeimageeffect;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import com.ayoubfletcher.consentsdk.ConsentSDK;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;
import com.brarivan.negativeimageeffect.filter.other.GPUImageKwellFilter;
import com.brarivan.negativeimageeffect.filter.utils.GPUImageFilterTools;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageCGAColorspaceFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageColorInvertFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageCrosshatchFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageDilationFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFalseColorFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageKuwaharaFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageLaplacianFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageNonMaximumSuppressionFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSketchFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSobelEdgeDetection;
import jp.co.cyberagent.android.gpuimage.GPUImageThresholdEdgeDetection;

public class PT_EditActivity extends Activity implements SeekBar.OnSeekBarChangeListener{

    /**
     * Public and static: one field shared by all instances of the class and reassigned by each
     * onCreate; the sensor listener rotates whatever view it holds.
     */
    public static ImageView edit_imageview;
    RelativeLayout topview;
    RelativeLayout btmview;
    ImageView back_image;
    ImageView done_image;
    /**
     * Set by saveImageToExternal before the file is written and read right after by generateBitmap
     * for the intent extra; after a failed write it still names the path that was tried.
     */
    public static File imageFile;
    /**
     * Holds the last frame drawn by generateBitmap; being static, the value stays after this
     * activity finishes.
     */
    public static Bitmap save_bitmap;
    StringBuilder stringBuilder;
    private FrameLayout mContentRootView;
    ImageView apply_filter;
    HorizontalScrollView horizontalScrollView;
    ImageView filter;
    ImageView filter_1,filter_2,filter_3,filter_4,filter_5,filter_6,filter_7,filter_8,filter_9,filter_10,filter_11,filter_12;
    /**
     * XOR mask that flips the red, green and blue bytes of an ARGB pixel and leaves the alpha byte
     * alone.
     */
    private static final int RGB_MASK = 0x00FFFFFF;
    SeekBar seekBar;
    private Bitmap mBitmap;
    /**
     * Last filtered render shown in the image view; replaced by each switchFilterTo and at the end
     * of each seek bar drag.
     */
    private Bitmap filterBitmap;
    /**
     * Null until the first filter is picked; onProgressChanged checks for that before adjusting.
     */
    private GPUImageFilterTools.FilterAdjuster mFilterAdjuster;
    /**
     * Filter now set on edit_gpuImage; switchFilterTo compares its class with the new one to skip
     * repeat picks.
     */
    private GPUImageFilter mFilter;
    GPUImage edit_gpuImage;
    /**
     * Screen size in pixels, read in onCreate; bitmapResize uses it as the box to fit into, so it
     * must be set before the first resize.
     */
    int height,width;
    InterstitialAd interstitialAd;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pt_activity_edit);
        edit_gpuImage = new GPUImage(getApplicationContext());
        // Loading starts here so the ad may be ready by the time the filter button is pressed;
        // that button checks isLoaded and otherwise opens the strip at once.
        loadInterstitial();

        mContentRootView = (FrameLayout) findViewById(R.id.mainFrame);
        topview = (RelativeLayout) findViewById(R.id.top_view);
        back_image = (ImageView) findViewById(R.id.back_image);
        done_image = (ImageView) findViewById(R.id.next_image);
        edit_imageview = (ImageView) findViewById(R.id.edit_imageview);
        seekBar = (SeekBar) findViewById(R.id.seekBar);
        seekBar.setOnSeekBarChangeListener(this);
        apply_filter = (ImageView) findViewById(R.id.more_filter);
        filter = (ImageView) findViewById(R.id.filter);
        filter_1 = (ImageView) findViewById(R.id.filter1);
        filter_2 = (ImageView) findViewById(R.id.filter2);
        filter_3 = (ImageView) findViewById(R.id.filter3);
        filter_4= (ImageView) findViewById(R.id.filter4);
        filter_5 = (ImageView) findViewById(R.id.filter5);
        filter_6 = (ImageView) findViewById(R.id.filter6);
        filter_7 = (ImageView) findViewById(R.id.filter7);
        filter_8 = (ImageView) findViewById(R.id.filter8);
        filter_9 = (ImageView) findViewById(R.id.filter9);
        filter_10 = (ImageView) findViewById(R.id.filter10);
        filter_11 = (ImageView) findViewById(R.id.filter11);
        filter_12 = (ImageView) findViewById(R.id.filter12);

        horizontalScrollView = (HorizontalScrollView) findViewById(R.id.filter_view);
        horizontalScrollView.setFillViewport(true);

        // Needs apply_filter to be found first, since it sets that view's layout parameters.
        popuplayout_main();
        Display display = getWindowManager().getDefaultDisplay();
        width = display.getWidth();
        height = display.getHeight();
        // Registers the accelerometer listener, which rotates the view held in edit_imageview, so
        // that view is looked up before this call.
        checkOrientation();

        // With no selected bitmap the image view keeps what the layout gives it; otherwise it
        // shows the screen-fitted copy with inverted colors, before any filter is picked.
        if (PT_Utils.selected != null)
            edit_imageview.setImageBitmap(invert(bitmapResize()));

        back_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        done_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if( horizontalScrollView.getVisibility() == View.VISIBLE){
                    horizontalScrollView.setVisibility(View.GONE);
                }
                generateBitmap();
            }
        });

        apply_filter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When an ad is ready, the toggle waits until the ad is closed, and a new listener
                // is set on each press; without a loaded ad the same toggle runs at once.
                if(interstitialAd.isLoaded()){
                    interstitialAd.setAdListener(new AdListener() {

                        @Override
                        public void onAdClosed() {
                            if(seekBar.getVisibility() == View.VISIBLE){
                                seekBar.setVisibility(View.GONE);
                            }

                            // Toggles the strip: GONE becomes VISIBLE, while VISIBLE or INVISIBLE
                            // becomes GONE. The seek bar is hidden either way, so the two never
                            // show together.
                            if( horizontalScrollView.getVisibility() == View.GONE){
                                horizontalScrollView.setVisibility(View.VISIBLE);
                            }
                            else{
                                horizontalScrollView.setVisibility(View.GONE);
                            }
                        }
                    });
                    interstitialAd.show();
                }
                else{
                    if(seekBar.getVisibility() == View.VISIBLE){
                        seekBar.setVisibility(View.GONE);
                    }
                    if( horizontalScrollView.getVisibility() == View.GONE){
                        horizontalScrollView.setVisibility(View.VISIBLE);
                    }
                    else{
                        horizontalScrollView.setVisibility(View.GONE);
                    }
                }
            }
        });

        filter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                horizontalScrollView.setVisibility(View.GONE);
                // Each press builds a new filter object, but switchFilterTo still ignores it when
                // the current filter has the same class.
                switchFilterTo(new GPUImageColorInvertFilter());
            }
        });

        filter_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                horizontalScrollView.setVisibility(View.GONE);
                switchFilterTo(new GPUImageSobelEdgeDetection());
            }
        });

        filter_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchFilterTo(new GPUImageCGAColorspaceFilter());
                horizontalScrollView.setVisibility(View.GONE);
            }
        });
        filter_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchFilterTo(new GPUImageDilationFilter());
                horizontalScrollView.setVisibility(View.GONE);
            }
        });
        filter_4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchFilterTo(new GPUImageFalseColorFilter());
                horizontalScrollView.setVisibility(View.GONE);
            }
        });
        filter_5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchFilterTo(new GPUImageKuwaharaFilter());
                horizontalScrollView.setVisibility(View.GONE);
            }
        });
        filter_6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchFilterTo(new GPUImageLaplacianFilter());
                horizontalScrollView.setVisibility(View.GONE);
            }
        });
        filter_7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchFilterTo(new GPUImageNonMaximumSuppressionFilter());
                horizontalScrollView.setVisibility(View.GONE);
            }
        });
        filter_8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchFilterTo(new GPUImageSketchFilter());
                horizontalScrollView.setVisibility(View.GONE);
            }
        });
        filter_9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchFilterTo(new GPUImageThresholdEdgeDetection());
                horizontalScrollView.setVisibility(View.GONE);
            }
        });
        filter_10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the library filters, this one takes a context in its constructor.
                switchFilterTo(new GPUImageKwellFilter(getApplicationContext()));
                horizontalScrollView.setVisibility(View.GONE);
            }
        });
        filter_11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchFilterTo(new GPUImageCrosshatchFilter());
                horizontalScrollView.setVisibility(View.GONE);
            }
        });
        filter_12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only closes the strip; the current filter and image stay as they are.
                horizontalScrollView.setVisibility(View.GONE);
            }
        });
    }

    // Scales the selected bitmap to fit the screen, keeping its aspect ratio
    public Bitmap bitmapResize() {
        int newWidth = width;
        int newHeight = height;
        final int originalWidth = PT_Utils.selected.getWidth();
        final int originalHeight = PT_Utils.selected.getHeight();

        // Wide or square pictures fit the width first and shrink if the height overflows; tall
        // ones fit the height first. On a 1080x1920 screen, 4000x3000 gives scaledHeight
        // 3000*1080/4000 = 810, so 1080x810; 3000x4000 gives scaledWidth 3000*1920/4000 = 1440,
        // which exceeds 1080, so the height becomes 1920*1080/1440 = 1440 and the result is
        // 1080x1440.
        if (originalWidth >= originalHeight) {
            int scaledHeight = originalHeight * newWidth / originalWidth;
            if (scaledHeight > newHeight) {
                newWidth = newWidth * newHeight / scaledHeight;
            } else {
                newHeight = scaledHeight;
            }
        } else {
            int scaledWidth = originalWidth * newHeight / originalHeight;
            if (scaledWidth > newWidth) {
                newHeight = newHeight * newWidth / scaledWidth;
            } else {
                newWidth = scaledWidth;
            }
        }
        // Integer division rounds each side down; the true flag asks for filtered, smoother
        // scaling.
        Bitmap picBitmap = Bitmap.createScaledBitmap(
                PT_Utils.selected, newWidth, newHeight, true);
        return picBitmap;
    }


    /**
     * Re-renders only when no filter is set yet or the new filter's class differs. Picking the
     * same filter class twice does nothing. Each render starts from a fresh resize of the
     * original, so filters never stack. The adjuster is rebuilt so the seek bar drives the filter
     * now in use, and the seek bar shows only when that filter has something to adjust.
     */
    private void switchFilterTo(final GPUImageFilter filter) {
        if (mFilter == null
                || (filter != null && !mFilter.getClass().equals(filter.getClass()))) {
            mFilter = filter;
            // The filter is set before the render below, so getBitmapWithFilterApplied uses the
            // new one.
            edit_gpuImage.setFilter(mFilter);
            mFilterAdjuster = new GPUImageFilterTools.FilterAdjuster(mFilter);
            seekBar.setVisibility(mFilterAdjuster.canAdjust() ? View.VISIBLE : View.GONE);
            filterBitmap = edit_gpuImage.getBitmapWithFilterApplied(bitmapResize());
            edit_imageview.setImageBitmap(filterBitmap);
        }
    }

    @Override
    public void onBackPressed() {
        // Starts the start screen as a new activity and closes this one, rather than returning
        // through the back stack.
        startActivity(new Intent(PT_EditActivity.this, PT_StartActivity.class));
        finish();
    }

    /**
     * Copies into a mutable ARGB_8888 bitmap, reads all pixels into one int array, XORs each with
     * RGB_MASK and writes them back. For example, 0xFF102030 becomes 0xFFEFDFCF: each color byte c
     * turns into 255 - c, and the alpha 0xFF is kept. The array holds width * height ints, so
     * memory use grows with the bitmap.
     */
    public Bitmap invert(Bitmap original) {
        // Create mutable Bitmap to invert, argument true makes it mutable
        Bitmap inversion = original.copy(Bitmap.Config.ARGB_8888, true);

        // Get info about Bitmap
        int width = inversion.getWidth();
        int height = inversion.getHeight();
        int n = width * height;

        // Get original pixels
        int[] pixels = new int[n];
        inversion.getPixels(pixels, 0, width, 0, 0, width, height);

        // Modify pixels
        for (int i = 0; i < n; i++)
            pixels[i] ^= RGB_MASK;
        inversion.setPixels(pixels, 0, width, 0, 0, width, height);

        // Return inverted Bitmap
        return inversion;
    }

    public void checkOrientation() {
        SensorManager sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);

        SensorEventListener sensorEventListener = new SensorEventListener() {
            // Starts at -1, which matches neither state, so the first reading always sets a
            // rotation; after that the view turns only when the state changes.
            int orientation = -1;

            @Override
            public void onSensorChanged(SensorEvent event) {
                // values[1] is the acceleration along the device's y axis; with gravity near 9.8,
                // a reading between -6.5 and 6.5 means the device is tilted well away from
                // upright, which counts as landscape. A phone lying flat also reads near 0 and
                // counts as landscape.
                if (event.values[1] < 6.5 && event.values[1] > -6.5) {
                    if (orientation != 1) {
                        Log.d("Sensor", "Landscape");
                        edit_imageview.setRotation(90);
                    }
                    orientation = 1;
                } else {
                    if (orientation != 0) {
                        Log.d("Sensor", "Portrait");
                        edit_imageview.setRotation(0);
                    }
                    orientation = 0;
                }
            }

            @Override
            public void onAccuracyChanged(Sensor sensor, int accuracy) {
            }
        };
        sensorManager.registerListener(sensorEventListener, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),SensorManager.SENSOR_DELAY_GAME);
    }

    private void generateBitmap() {
        // The bitmap takes the image view's measured size, but the whole content frame is drawn
        // into it from its top-left corner, so anything beyond that size is cut off. Before layout
        // both sizes are 0, and createBitmap throws for a zero size.
        save_bitmap = Bitmap.createBitmap(edit_imageview.getMeasuredWidth(), edit_imageview.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(save_bitmap);
        mContentRootView.draw(canvas);
        // A failed save is told and keeps this screen; only a saved picture goes on to the display.
        try {
            saveImageToExternal("negative_effect_", save_bitmap);
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), getString(R.string.image_not_saved), Toast.LENGTH_SHORT).show();
            return;
        }
        // Both flags are set before startActivity, so they are in place when the display activity
        // starts.
        PT_Utils.IsFromEdit = true;
        PT_Utils.IsFromCamera = false;
        Intent intent = new Intent(this.getApplicationContext(), PT_DisplayActivity.class);
        // imageFile was set by saveImageToExternal just above; File is Serializable, so it goes
        // into the intent as it is.
        intent.putExtra("image", imageFile);
        Log.e("RB_MainActivity", "Image path:" + imageFile);
        startActivity(intent);
        finish();
    }

    public void saveImageToExternal(String imgName, Bitmap bmp) throws IOException {
        // Save into a public directory named after the app, with a
        // timestamped file name.

        File mediaStorage = Environment.getExternalStoragePublicDirectory(getString(R.string.app_name));
        Log.e("In Save Code", "path:" + mediaStorage.getAbsolutePath());
        // Create the storage directory if it does not exist
        mediaStorage.mkdirs();
        // Names have one-second resolution in the device's default time zone: the prefix, then
        // yyyyMMdd_HHmmss, then .jpg.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss")
                .format(new Date());
        imageFile = new File(mediaStorage, imgName + timeStamp + ".jpg");
        Log.e("MainActiviy", "image-file" + imageFile);
        // Opening the stream sits outside the try, so a failure here (for example, a directory
        // that could not be made) reaches the caller as a FileNotFoundException without the wrap
        // below.
        FileOutputStream fileOutputStream = new FileOutputStream(imageFile);
        try {
            // Quality 100 keeps the most JPEG detail; JPEG has no alpha, so any transparency is
            // flattened.
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
            fileOutputStream.flush();
            fileOutputStream.close();

            // Tell the media scanner about the new file so that it is
            // immediately available to the user.
            MediaScannerConnection.scanFile(this, new String[]{imageFile.getAbsolutePath()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                @Override
                public void onScanCompleted(String path, Uri uri) {
                    Log.e("ExternalStorage", "Scanned " + path + ":");
                    Log.e("ExternalStorage", "-> uri=" + uri);
                }
            });
        } catch (Exception e) {
            fileOutputStream.close();
            throw new IOException(e);
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Progress only changes the filter's parameters; the image is rendered again when the drag
        // ends, in onStopTrackingTouch.
        if (mFilterAdjuster != null) {
            mFilterAdjuster.adjust(progress);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Renders from the full-size PT_Utils.selected, not from a bitmapResize copy as
        // switchFilterTo does, so the shown image has the original's pixel size.
        filterBitmap = edit_gpuImage.getBitmapWithFilterApplied(PT_Utils.selected);
        edit_imageview.setImageBitmap(filterBitmap);
    }

    /**
     * Sizes the filter button by scaling a 676x147 design on a 1080x1920 screen to the real
     * screen; on 720x1280 that gives 720*676/1080 = 450 by 1280*147/1920 = 98 pixels. The second
     * setMargins replaces the first, leaving a 50-pixel bottom margin, and the two rules pin the
     * button to the bottom center of its RelativeLayout parent.
     */
    void popuplayout_main() {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                getResources().getDisplayMetrics().widthPixels * 676 / 1080,
                getResources().getDisplayMetrics().heightPixels * 147 / 1920);
        params.setMargins(0, 0, 0, 0);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        params.setMargins(0, 0, 0, 50);
        apply_filter.setLayoutParams(params);
    }

    /**
     * ConsentSDK builds the ad request; the ad loads once per onCreate, and isLoaded stays false
     * until loading finishes.
     */
    private void loadInterstitial() {
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.fullscreen_id));
        interstitialAd.loadAd(ConsentSDK.getAdRequest(this));
    }
}
