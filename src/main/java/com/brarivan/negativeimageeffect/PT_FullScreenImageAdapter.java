/*
 * Pages through full-screen images given as file paths, one page per path. instantiateItem
 * inflates a page layout, decodes the file into its zoomable image view and adds the page to the
 * pager; destroyItem removes it, so a page's bitmap is decoded again whenever the page is
 * recreated. The container must be a ViewPager and each page root a RelativeLayout, as the casts
 * require.
 */
package com.brarivan.negativeimageeffect;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.brarivan.negativeimageeffect.custom.components.TouchImageView;

import java.util.ArrayList;

public class PT_FullScreenImageAdapter extends PagerAdapter {

	private Activity _activity;
	private LayoutInflater inflater;


	public ArrayList<String> _imagePaths;

	// constructor
	public PT_FullScreenImageAdapter(Activity activity,
			ArrayList<String> imagePaths) {
		this._activity = activity;

        _imagePaths=imagePaths;
	}

	@Override
	public int getCount() {
		return this._imagePaths.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == ((RelativeLayout) object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		TouchImageView imgDisplay;
		inflater = (LayoutInflater) _activity
				.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		View viewLayout = inflater.inflate(R.layout.pt_layout_fullscreen_image, container,
				false);
		imgDisplay = (TouchImageView) viewLayout.findViewById(R.id.imgDisplay);
		BitmapFactory.Options options=new BitmapFactory.Options();
		options.inPreferredConfig = Bitmap.Config.ARGB_8888;
		// decodeFile returns null for a file it cannot read or decode, which leaves that page
		// blank.
		Bitmap bitmap = BitmapFactory.decodeFile(_imagePaths.get(position), options);
		imgDisplay.setImageBitmap(bitmap);
		((ViewPager) container).addView(viewLayout);
		return viewLayout;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		((ViewPager) container).removeView((RelativeLayout) object);

	}

	protected void startActivity(Intent intent) {
	}

}
