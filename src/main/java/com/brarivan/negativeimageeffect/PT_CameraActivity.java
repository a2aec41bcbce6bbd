/*
 * Runs a live filtered camera preview and turns one shot into a file for the save-and-share
 * screen. onCreate builds the preset list and binds GPUImage to the surface view. onResume opens
 * the camera and hands it to GPUImage, and onPause releases it, so mCamera is set only between
 * those two calls. The next-filter button cycles the preset index. The capture button writes the
 * JPEG bytes to a fixed file in app storage, passes its path and the index on, and finishes this
 * screen.
 */
package com.brarivan.negativeimageeffect;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

/**
 * Negative camera: previews the back camera through a PT_FilterList preset, starting at the
 * invert preset, and hands the captured JPEG with the preset's index to PT_SaveShareActivity.
 */
public class PT_CameraActivity extends Activity {

    /**
     * The display size, read by PT_SaveShareActivity to fit the captured picture.
     */
    public static int screenWidth, screenHeight;

    GPUImage mGPUImage;
    /**
     * Non-null only from onResume to onPause; both the capture listener and onPause use it.
     */
    Camera mCamera;
    ArrayList<GPUImageFilter> filters;
    /**
     * Index into filters, sent on to the next screen as SELECTED_FILTER.
     */
    int selectedFilter = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pt_activity_camera);
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        screenHeight = getResources().getDisplayMetrics().heightPixels;

        filters = PT_FilterList.fillFiltersGroup();
        mGPUImage = new GPUImage(this);
        mGPUImage.setGLSurfaceView((GLSurfaceView) findViewById(R.id.surfaceView));
        mGPUImage.setFilter(filters.get(selectedFilter));

        findViewById(R.id.next_filter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Wraps back to 0 after the last preset: with n presets, index n-1 steps to 0.
                selectedFilter = (selectedFilter + 1) % filters.size();
                mGPUImage.setFilter(filters.get(selectedFilter));
            }
        });

        findViewById(R.id.capture).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the JPEG callback is passed, so no shutter or raw data is handled.
                mCamera.takePicture(null, null, new Camera.PictureCallback() {
                    @Override
                    public void onPictureTaken(byte[] data, Camera camera) {
                        // The name is fixed, so each capture overwrites the previous one.
                        File picture = new File(getFilesDir(), "negative_camera.jpg");
                        try {
                            FileOutputStream fileOutputStream = new FileOutputStream(picture);
                            fileOutputStream.write(data);
                            fileOutputStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                            // On a write failure nothing is passed on and the screen stays open.
                            return;
                        }
                        Intent intent = new Intent(PT_CameraActivity.this, PT_SaveShareActivity.class);
                        intent.putExtra("FINAL_IMAGE_PATH", picture.getAbsolutePath());
                        intent.putExtra("SELECTED_FILTER", selectedFilter);
                        startActivity(intent);
                        finish();
                    }
                });
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Opened again on every resume because onPause releases it.
        mCamera = Camera.open();
        // The back camera's sensor is turned 90 degrees from the portrait screen.
        mGPUImage.setUpCamera(mCamera, 90, false, false);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The preview callback is cleared before release, and the field is nulled because a
        // released camera must not be used again.
        mCamera.setPreviewCallback(null);
        mCamera.release();
        mCamera = null;
    }

    @Override
    public void onBackPressed() {
        // Back explicitly starts the home screen and finishes this one, instead of plain back
        // navigation.
        startActivity(new Intent(this, PT_StartActivity.class));
        finish();
    }
}
