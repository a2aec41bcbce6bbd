package com.brarivan.negativeimageeffect;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;

import java.io.File;
import java.util.ArrayList;

/**
 * Pages full screen through the saved pictures of the folder of the File given under "image",
 * opened at that one.
 */
public class PT_DisplayActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pt_activity_display);
        File image = (File) getIntent().getSerializableExtra("image");
        ArrayList<String> imagePaths = PT_GridViewActivity.listPictures(image.getParentFile());
        ViewPager viewPager = (ViewPager) findViewById(R.id.pager);
        viewPager.setAdapter(new PT_FullScreenImageAdapter(this, imagePaths));
        viewPager.setCurrentItem(imagePaths.indexOf(image.getAbsolutePath()));
    }

    @Override
    public void onBackPressed() {
        // The screens that open this one have finished, so back goes home.
        startActivity(new Intent(this, PT_StartActivity.class));
        finish();
    }
}
