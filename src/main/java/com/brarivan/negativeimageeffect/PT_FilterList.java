/*
 * Builds the filters offered as one category: a color balance filter, a color invert filter and 32
 * false-color filters, 34 in all. Each call makes new filter objects and replaces the static
 * category1Filters, so callers that hold an older list keep their own objects.
 */
package com.brarivan.negativeimageeffect;

import java.util.ArrayList;

import jp.co.cyberagent.android.gpuimage.GPUImageColorBalanceFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageColorInvertFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFalseColorFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

public class PT_FilterList {
    public static ArrayList<GPUImageFilter> category1Filters;

    public static ArrayList<GPUImageFilter> fillFiltersGroup() {
        category1Filters = new ArrayList<GPUImageFilter>();
        category1Filters.add(new GPUImageColorBalanceFilter());
        category1Filters.add(new GPUImageColorInvertFilter());
        // Each false-color filter takes two RGB colors with channels from 0 to 1, and a pixel's
        // luminance blends from the first color at black to the second at white. The rows are
        // grouped by a shared second color while the first color varies.
        category1Filters.add(new GPUImageFalseColorFilter(0.68f, 1.0f, 0.37f, 0.57f, 0.01f, 0.42f));
        category1Filters.add(new GPUImageFalseColorFilter(1.0f, 0.99f, 0.20f, 0.57f, 0.01f, 0.42f));
        category1Filters.add(new GPUImageFalseColorFilter(1.0f, 0.67f, 0.20f, 0.57f, 0.01f, 0.42f));
        category1Filters.add(new GPUImageFalseColorFilter(1.0f, 0.37f, 0.52f, 0.57f, 0.01f, 0.42f));
        category1Filters.add(new GPUImageFalseColorFilter(0.82f, 0.48f, 1.0f, 0.57f, 0.01f, 0.42f));
        category1Filters.add(new GPUImageFalseColorFilter(0.46f, 0.63f, 1.0f, 0.57f, 0.01f, 0.42f));
        category1Filters.add(new GPUImageFalseColorFilter(0.0f, 1.0f, 0.95f, 0.57f, 0.01f, 0.42f));
        category1Filters.add(new GPUImageFalseColorFilter(0.0f, 1.0f, 0.95f, 0.26f, 0.01f, 0.57f));
        category1Filters.add(new GPUImageFalseColorFilter(0.12f, 1.0f, 0.0f, 0.26f, 0.01f, 0.57f));
        category1Filters.add(new GPUImageFalseColorFilter(1.0f, 0.99f, 0.0f, 0.26f, 0.01f, 0.57f));
        category1Filters.add(new GPUImageFalseColorFilter(1.0f, 0.28f, 0.0f, 0.26f, 0.01f, 0.57f));
        category1Filters.add(new GPUImageFalseColorFilter(1.0f, 0.0f, 0.37f, 0.26f, 0.01f, 0.57f));
        category1Filters.add(new GPUImageFalseColorFilter(0.98f, 0.0f, 1.0f, 0.26f, 0.01f, 0.57f));
        category1Filters.add(new GPUImageFalseColorFilter(0.31f, 0.39f, 1.0f, 0.26f, 0.01f, 0.57f));
        category1Filters.add(new GPUImageFalseColorFilter(0.44f, 1.0f, 0.4f, 0.01f, 0.57f, 0.5f));
        category1Filters.add(new GPUImageFalseColorFilter(1.0f, 0.9f, 0.25f, 0.01f, 0.57f, 0.5f));
        category1Filters.add(new GPUImageFalseColorFilter(1.0f, 0.61f, 0.25f, 0.01f, 0.57f, 0.5f));
        category1Filters.add(new GPUImageFalseColorFilter(1.0f, 0.43f, 0.6f, 0.01f, 0.57f, 0.5f));
        category1Filters.add(new GPUImageFalseColorFilter(0.8f, 0.5f, 1.0f, 0.01f, 0.57f, 0.5f));
        category1Filters.add(new GPUImageFalseColorFilter(0.92f, 0.5f, 1.0f, 0.72f, 0.44f, 0.0f));
        category1Filters.add(new GPUImageFalseColorFilter(0.5f, 0.96f, 1.0f, 0.72f, 0.44f, 0.0f));
        category1Filters.add(new GPUImageFalseColorFilter(0.38f, 1.0f, 0.37f, 0.72f, 0.44f, 0.0f));
        category1Filters.add(new GPUImageFalseColorFilter(0.88f, 1.0f, 0.22f, 0.72f, 0.44f, 0.0f));
        // With a gray first color and a black second, dark pixels get the gray and bright ones go
        // black, which gives an inverted grayscale. For example, at luminance 0.25 this row gives
        // 1.0 + (0.0 - 1.0) * 0.25 = 0.75.
        category1Filters.add(new GPUImageFalseColorFilter(1.0f, 1.0f, 1.0f, 0.0f, 0.0f, 0.0f));
        category1Filters.add(new GPUImageFalseColorFilter(0.75f, 0.75f, 0.75f, 0.0f, 0.0f, 0.0f));
        category1Filters.add(new GPUImageFalseColorFilter(0.56f, 0.56f, 0.56f, 0.0f, 0.0f, 0.0f));
        category1Filters.add(new GPUImageFalseColorFilter(0.37f, 0.37f, 0.37f, 0.0f, 0.0f, 0.0f));
        category1Filters.add(new GPUImageFalseColorFilter(0.18f, 0.18f, 0.18f, 0.0f, 0.0f, 0.0f));
        // Here white comes first and the gray second, so the inversion stops at that gray: with
        // 0.18, luminance 1 maps to 0.18 rather than black.
        category1Filters.add(new GPUImageFalseColorFilter(1.0f, 1.0f, 1.0f, 0.18f, 0.18f, 0.18f));
        category1Filters.add(new GPUImageFalseColorFilter(1.0f, 1.0f, 1.0f, 0.37f, 0.37f, 0.37f));
        category1Filters.add(new GPUImageFalseColorFilter(1.0f, 1.0f, 1.0f, 0.56f, 0.56f, 0.56f));
        category1Filters.add(new GPUImageFalseColorFilter(1.0f, 1.0f, 1.0f, 0.75f, 0.75f, 0.75f));
        return category1Filters;
    }

}
