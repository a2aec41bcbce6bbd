/*
 * Holds FilterAdjuster, which turns a 0-100 seek bar value into a setting on a GPUImage filter.
 * canAdjust and adjust test the same five types, so a filter that canAdjust rejects is left
 * unchanged by adjust.
 */
package com.brarivan.negativeimageeffect.filter.utils;

import jp.co.cyberagent.android.gpuimage.GPUImage3x3TextureSamplingFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageCrosshatchFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageKuwaharaFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSobelEdgeDetection;
import jp.co.cyberagent.android.gpuimage.GPUImageThresholdEdgeDetection;

public class GPUImageFilterTools {

    /**
     * Maps a 0-100 seek bar value onto the one parameter of an adjustable filter; any other
     * filter has nothing to adjust.
     */
    public static class FilterAdjuster {
        private final GPUImageFilter filter;

        public FilterAdjuster(GPUImageFilter filter) {
            this.filter = filter;
        }

        public boolean canAdjust() {
            // instanceof also matches subclasses, so filters derived from these types count as
            // adjustable.
            return filter instanceof GPUImageSobelEdgeDetection
                    || filter instanceof GPUImageThresholdEdgeDetection
                    || filter instanceof GPUImage3x3TextureSamplingFilter
                    || filter instanceof GPUImageKuwaharaFilter
                    || filter instanceof GPUImageCrosshatchFilter;
        }

        /**
         * Percent is not clamped, so values outside 0-100 extrapolate past the range ends. The
         * crosshatch case moves spacing and line width together. The Kuwahara radius is truncated:
         * 50 gives 1 + 24 * 0.5 = 13.
         */
        public void adjust(int percent) {
            if (filter instanceof GPUImageSobelEdgeDetection) {
                ((GPUImageSobelEdgeDetection) filter).setLineSize(range(percent, 0.0f, 5.0f));
            } else if (filter instanceof GPUImageThresholdEdgeDetection) {
                ((GPUImageThresholdEdgeDetection) filter).setLineSize(range(percent, 0.0f, 5.0f));
            } else if (filter instanceof GPUImage3x3TextureSamplingFilter) {
                ((GPUImage3x3TextureSamplingFilter) filter).setLineSize(range(percent, 0.0f, 5.0f));
            } else if (filter instanceof GPUImageKuwaharaFilter) {
                ((GPUImageKuwaharaFilter) filter).setRadius((int) range(percent, 1.0f, 25.0f));
            } else if (filter instanceof GPUImageCrosshatchFilter) {
                ((GPUImageCrosshatchFilter) filter).setCrossHatchSpacing(range(percent, 0.01f, 0.06f));
                ((GPUImageCrosshatchFilter) filter).setLineWidth(range(percent, 0.001f, 0.006f));
            }
        }

        private static float range(int percent, float start, float end) {
            // Linear map from percent to the range: 60 over 0-5 gives 5 * 60 / 100 + 0 = 3.0. A
            // value of 0 gives start and 100 gives end.
            return (end - start) * percent / 100.0f + start;
        }
    }
}
