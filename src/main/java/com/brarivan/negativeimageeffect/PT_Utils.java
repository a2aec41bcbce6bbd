/*
 * Static fields shared across screens; PT_StartActivity puts the upright selected image in
 * selected.
 */
package com.brarivan.negativeimageeffect;

import android.graphics.Bitmap;

public class PT_Utils {
	public static boolean IsFromCamera = false;
	public static boolean IsFromNeg_Camera = false;

	public static Bitmap Camera_capture_image = null;

	public static Bitmap selected;
	public static Bitmap CropBitmap;
	public static boolean IsFromEdit = false;
	
}
