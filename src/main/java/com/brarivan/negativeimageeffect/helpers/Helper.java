package com.brarivan.negativeimageeffect.helpers;

import android.graphics.BitmapFactory;

public class Helper {

    /**
     * The largest power of two that, as a sample size, keeps both sides of the decoded bitmap at
     * least the requested size.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int inSampleSize = 1;
        while (options.outWidth / (inSampleSize * 2) >= reqWidth
                && options.outHeight / (inSampleSize * 2) >= reqHeight) {
            inSampleSize *= 2;
        }
        return inSampleSize;
    }
}
