/*
 * Glide bitmap transformation that rotates each image by a fixed angle around its center, with the
 * angle also forming the cache id.
 */
package com.norvivex.jwl.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * Glide 图片旋转：锁抓拍的图片是横着存的，显示时转正
 */
public class RotateTransformation extends BitmapTransformation {

    private final float rotateRotationAngle;

    /**
     * @param rotateRotationAngle 顺时针旋转的角度
     */
    public RotateTransformation(Context context, float rotateRotationAngle) {
        super(context);
        this.rotateRotationAngle = rotateRotationAngle;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        Matrix matrix = new Matrix();
        // Positive angles turn clockwise on screen; createBitmap sizes the output to the rotated
        // bounds, so 90 turns a 640x480 image into 480x640.
        matrix.postRotate(rotateRotationAngle);
        return Bitmap.createBitmap(toTransform, 0, 0, toTransform.getWidth(), toTransform.getHeight(), matrix, true);
    }

    @Override
    public String getId() {
        // The id includes the angle, e.g. rotate90.0, so Glide caches different rotations of the
        // same source separately.
        return "rotate" + rotateRotationAngle;
    }
}
