// Stand-in for the maker's framework: Glide 3.7 loads (url, file path, File or resource id), plain or
// cut to a circle, with the app's default_image / circle_default_image placeholders when present.
package com.rwq.jack.Utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.widget.ImageView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

public class PictureUtil {
    public static void Glide(Object model, ImageView iv) {
        load(model, iv, "default_image").centerCrop().into(iv);
    }

    public static void GlideCircle(Object model, ImageView iv) {
        Context c = iv.getContext();
        load(model, iv, "circle_default_image").bitmapTransform(new Circle(c)).into(iv);
    }

    private static DrawableRequestBuilder<Object> load(Object model, ImageView iv, String placeholder) {
        Context c = iv.getContext();
        DrawableRequestBuilder<Object> b = com.bumptech.glide.Glide.with(c.getApplicationContext()).load(model).dontAnimate();
        int id = c.getResources().getIdentifier(placeholder, "drawable", c.getPackageName());
        return id == 0 ? b : b.placeholder(id).error(id);
    }

    private static class Circle extends BitmapTransformation {
        Circle(Context c) {
            super(c);
        }

        @Override
        protected Bitmap transform(BitmapPool pool, Bitmap src, int w, int h) {
            int size = Math.min(src.getWidth(), src.getHeight());
            Bitmap out = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
            p.setShader(new BitmapShader(Bitmap.createBitmap(src, (src.getWidth() - size) / 2, (src.getHeight() - size) / 2, size, size), Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
            new Canvas(out).drawCircle(size / 2f, size / 2f, size / 2f, p);
            return out;
        }

        @Override
        public String getId() {
            return "circle";
        }
    }
}
