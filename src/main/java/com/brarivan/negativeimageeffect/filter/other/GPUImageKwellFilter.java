package com.brarivan.negativeimageeffect.filter.other;

import android.content.Context;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

/**
 * Black-and-white ink-well look; its fragment shader is read from the app's assets.
 */
public class GPUImageKwellFilter extends GPUImageFilter {

    public GPUImageKwellFilter(Context context) {
        super(NO_FILTER_VERTEX_SHADER, loadShader("kwell.glsl", context));
    }
}
