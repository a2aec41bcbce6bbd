/*
 * Lists the files in the public external-storage folder named by the app_name string and shows
 * them in a grid of square thumbnails, each a third of the screen width. The adapter reads
 * imagePaths and thumbnailSize, which are set in onCreate before it is attached. Each thumbnail is
 * decoded on demand with PT_SaveShareActivity's sampled decoder. A tap passes the chosen File to
 * PT_DisplayActivity and finishes this screen. listPictures is shared with PT_DisplayActivity, so
 * both screens use the same order and a grid position matches the pager index.
 */
package com.brarivan.negativeimageeffect;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

/**
 * My creations: a grid of the pictures saved in the public folder named after the app; a tap
 * opens PT_DisplayActivity on that picture.
 */
public class PT_GridViewActivity extends Activity {

    /**
     * Sorted absolute paths; grid positions index this list.
     */
    ArrayList<String> imagePaths;
    int thumbnailSize;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pt_activity_grid_view);
        imagePaths = listPictures(Environment.getExternalStoragePublicDirectory(getString(R.string.app_name)));
        // Integer division: a 1080-pixel-wide screen gives 360-pixel thumbnails.
        thumbnailSize = getResources().getDisplayMetrics().widthPixels / 3;

        GridView gridView = (GridView) findViewById(R.id.grid_view);
        gridView.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return imagePaths.size();
            }

            @Override
            public Object getItem(int position) {
                return imagePaths.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A recycled view already has its size and crop set, so only its bitmap is
                // replaced.
                ImageView imageView = (ImageView) convertView;
                if (imageView == null) {
                    imageView = new ImageView(PT_GridViewActivity.this);
                    imageView.setLayoutParams(new AbsListView.LayoutParams(thumbnailSize, thumbnailSize));
                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                }
                // Decodes at a reduced sample size so that each bitmap stays near thumbnail size
                // instead of full resolution.
                imageView.setImageBitmap(PT_SaveShareActivity.decodeSampledBitmapFromFile(imagePaths.get(position), thumbnailSize, thumbnailSize));
                return imageView;
            }
        });
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(PT_GridViewActivity.this, PT_DisplayActivity.class);
                // File is Serializable, so it goes into the Intent directly.
                intent.putExtra("image", new File(imagePaths.get(position)));
                startActivity(intent);
                finish();
            }
        });
    }

    /**
     * The paths of the files in the folder, sorted by name; none when it does not exist.
     */
    static ArrayList<String> listPictures(File folder) {
        ArrayList<String> paths = new ArrayList<String>();
        // listFiles returns null when the folder is missing or is not a directory, which leaves
        // the list empty.
        File[] files = folder.listFiles();
        if (files != null) {
            for (File file : files) {
                // Subfolders are skipped.
                if (file.isFile()) {
                    paths.add(file.getAbsolutePath());
                }
            }
        }
        // Plain string order on the full paths.
        Collections.sort(paths);
        return paths;
    }

    @Override
    public void onBackPressed() {
        startActivity(new Intent(this, PT_StartActivity.class));
        finish();
    }
}
