/*
 * Loads images into ImageViews with Glide: network pictures with rounded corners or as a circle,
 * and local files unchanged. Both network loaders pass a RoundTransform. It center-crops the
 * decoded bitmap to the target size and paints it through a bitmap shader into a rounded
 * rectangle. A negative radius selects the circle path.
 */
package com.galrilix.core.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;
import com.galrilix.core.util.DensityUtil;

import java.io.File;

/**
 * Glide 加载图片
 */
public class LoadImgUtil {

    /**
     * 网络图片，居中裁剪，圆角半径 radiusDp（0 为直角），加载中和失败时显示 placeholder
     */
    public static void loadRoundImg(String url, ImageView view, int radiusDp, int placeholder) {
        Context context = view.getContext();
        // The radius is converted from dp to px before the transform is built, so radiusDp 8 on a
        // density-2 screen gives 16 px corners.
        Glide.with(context).load(url).placeholder(placeholder).error(placeholder)
                .transform(new RoundTransform(context, DensityUtil.dip2px(context, radiusDp))).into(view);
    }

    /**
     * 网络头像，裁成圆形；没有 url 时保留原来的默认图
     */
    public static void loadHeadImg(String url, ImageView view) {
        // Returning early leaves the view's current image untouched.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Context context = view.getContext();
        // -1 is the circle signal tested in transform; any negative value would do.
        Glide.with(context).load(url).transform(new RoundTransform(context, -1)).into(view);
    }

    /**
     * 本地文件图片
     */
    public static void loadSDImg(String path, ImageView view) {
        // The path is wrapped in a File, so Glide reads it from local storage.
        Glide.with(view.getContext()).load(new File(path)).into(view);
    }

    /**
     * 居中裁剪后画成圆角；半径为负时画成圆形
     */
    private static class RoundTransform extends BitmapTransformation {
        /**
         * Corner radius in px; a negative value means a circle.
         */
        private final float radius;

        RoundTransform(Context context, float radius) {
            super(context);
            this.radius = radius;
        }

        @Override
        protected Bitmap transform(BitmapPool pool, Bitmap source, int outWidth, int outHeight) {
            int width = outWidth;
            int height = outHeight;
            // For a circle the output is squared to the shorter side, e.g. 300x200 becomes
            // 200x200, so half the width is a true circle radius.
            if (radius < 0) {
                width = height = Math.min(outWidth, outHeight);
            }
            // The crop matches width x height exactly, so the CLAMP shader maps the bitmap one to
            // one onto the rounded rectangle drawn below.
            Bitmap cropped = TransformationUtils.centerCrop(null, source, width, height);
            Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setShader(new BitmapShader(cropped, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
            float r = radius < 0 ? width / 2f : radius;
            new Canvas(result).drawRoundRect(new RectF(0, 0, width, height), r, r, paint);
            return result;
        }

        @Override
        public String getId() {
            // The radius is part of the id, so each corner size and the circle are cached apart.
            return "RoundTransform" + radius;
        }
    }
}
