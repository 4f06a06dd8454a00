package com.beldevio.androidbase.widgets.imageloader.impl;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.widget.ImageView;

import com.beldevio.androidbase.widgets.imageloader.config.ImageLoaderClient;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * ImageLoaderClient on Glide 3. The default image is the placeholder and the error image is shown
 * on failure; 0 means none for either.
 */
public class GlideImageLoaderClient implements ImageLoaderClient {

    @Override
    public void loadImage(ImageView view, String url, int defaultResId, int errorResId) {
        Glide.with(view.getContext())
                .load(url)
                .placeholder(defaultResId)
                .error(errorResId)
                .into(view);
    }

    /**
     * radius is in pixels of the loaded bitmap.
     */
    @Override
    public void loadImage(ImageView view, String url, int defaultResId, int errorResId, float radius) {
        Glide.with(view.getContext())
                .load(url)
                .placeholder(defaultResId)
                .error(errorResId)
                .transform(new RoundedCornersTransformation(view.getContext(), radius))
                .into(view);
    }

    /**
     * Draws the bitmap through a BitmapShader into a rounded rectangle of the same size.
     */
    private static class RoundedCornersTransformation extends BitmapTransformation {

        private final float radius;

        RoundedCornersTransformation(Context context, float radius) {
            super(context);
            this.radius = radius;
        }

        @Override
        protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
            int width = toTransform.getWidth();
            int height = toTransform.getHeight();
            Bitmap result = pool.get(width, height, Bitmap.Config.ARGB_8888);
            if (result == null) {
                result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            }
            Canvas canvas = new Canvas(result);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setShader(new BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
            canvas.drawRoundRect(new RectF(0, 0, width, height), radius, radius, paint);
            return result;
        }

        /**
         * Part of Glide's cache key, so it must differ per radius.
         */
        @Override
        public String getId() {
            return "RoundedCornersTransformation(radius=" + radius + ")";
        }
    }
}
