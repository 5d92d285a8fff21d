/*
 * Blurs a bitmap for Glide. transform shrinks the input by SCALE and copies it into a mutable
 * ARGB_8888 bitmap. It then runs PASSES rounds of a row blur followed by a column blur over that
 * bitmap's pixel array through boxBlur, and returns the smaller bitmap. equals, hashCode and
 * updateDiskCacheKey make every instance the same cache key, since no instance holds settings.
 */
package com.norvelin.reflect_android.util;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * Blurs with a box blur (horizontal then vertical, twice) on a copy scaled down by SCALE.
 */
public class CustomBlurTransformation extends BitmapTransformation {
    private static final String ID = "com.norvelin.reflect_android.util.CustomBlurTransformation";
    private static final byte[] ID_BYTES = ID.getBytes(StandardCharsets.UTF_8);
    private static final int SCALE = 4;
    private static final int RADIUS = 6;
    private static final int PASSES = 2;

    public CustomBlurTransformation(Context context) {
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // Integer division with a floor of 1, so a 1080x1920 input becomes 270x480 and a
        // 3-pixel-wide input still gets width 1 (3 / 4 = 0).
        int width = Math.max(1, toTransform.getWidth() / SCALE);
        int height = Math.max(1, toTransform.getHeight() / SCALE);
        Bitmap scaled = Bitmap.createScaledBitmap(toTransform, width, height, true);
        Bitmap result = scaled.copy(Bitmap.Config.ARGB_8888, true);
        // When the size already matches, createScaledBitmap can return the input itself, and the
        // input must not be recycled.
        if (scaled != toTransform) {
            scaled.recycle();
        }
        int[] pixels = new int[width * height];
        int[] buffer = new int[width * height];
        result.getPixels(pixels, 0, width, 0, 0, width, height);
        for (int i = 0; i < PASSES; i++) {
            // The row call reads pixels and writes buffer; the column call reads buffer back into
            // pixels, so each pass ends with the result in pixels.
            boxBlur(pixels, buffer, width, height, 1, width);
            boxBlur(buffer, pixels, height, width, width, 1);
        }
        result.setPixels(pixels, 0, width, 0, 0, width, height);
        return result;
    }

    /**
     * Averages each pixel over RADIUS on both sides along lines of length len, step apart, with
     * count lines lineStep apart.
     */
    private static void boxBlur(int[] in, int[] out, int len, int count, int step, int lineStep) {
        // in and out must be separate arrays, since writing in place would feed already averaged
        // pixels into later windows.
        for (int line = 0; line < count; line++) {
            int start = line * lineStep;
            for (int i = 0; i < len; i++) {
                int a = 0, r = 0, g = 0, b = 0, n = 0;
                // The window is clipped at the edges, so with RADIUS 6 n is 7 at i = 0 and 13 in
                // the middle; dividing by n keeps edge pixels from darkening.
                for (int k = Math.max(0, i - RADIUS); k <= Math.min(len - 1, i + RADIUS); k++) {
                    int p = in[start + k * step];
                    a += p >>> 24;
                    r += (p >> 16) & 0xff;
                    g += (p >> 8) & 0xff;
                    b += p & 0xff;
                    n++;
                }
                out[start + i * step] = ((a / n) << 24) | ((r / n) << 16) | ((g / n) << 8) | (b / n);
            }
        }
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CustomBlurTransformation;
    }

    @Override
    public int hashCode() {
        return ID.hashCode();
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // Changing SCALE, RADIUS or PASSES without changing ID would let Glide reuse results
        // cached under the old settings.
        messageDigest.update(ID_BYTES);
    }
}
