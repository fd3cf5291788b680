/*
 * Cuts a circular avatar out of a bitmap loaded by Picasso. The centred square of the source is
 * drawn through a clamping shader onto a new ARGB_8888 bitmap as a circle filling that square, and
 * the corners are left transparent.
 */
package me.garsavio.call_kit.util;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.squareup.picasso.Transformation;

/** 头像裁成圆形 */
public class CropCircleTransformation implements Transformation {
    @Override
    public Bitmap transform(Bitmap source) {
        int size = Math.min(source.getWidth(), source.getHeight());
        // This centres the square crop: a 200x100 source gives size 100, x 50 and y 0.
        int x = (source.getWidth() - size) / 2;
        int y = (source.getHeight() - size) / 2;
        Bitmap squared = Bitmap.createBitmap(source, x, y, size, size);
        Bitmap result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(squared, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));
        new Canvas(result).drawCircle(size / 2f, size / 2f, size / 2f, paint);
        // The crop can be the source itself when the source is already square, so it is recycled
        // only when it is a separate bitmap. The source is recycled because a Picasso
        // transformation that returns a new bitmap must release its input.
        if (squared != source) squared.recycle();
        source.recycle();
        return result;
    }

    @Override
    public String key() {
        // Picasso builds its cache key from this value, so two different outputs must not share
        // it.
        return "crop_circle";
    }
}
