// Stand-in for Yandex MapKit's com.yandex.runtime.image.ImageProvider (native only): gives a map object its
// icon as a bitmap, under an id that names the picture. fromResource draws a drawable resource.
package com.yandex.runtime.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

public abstract class ImageProvider {

    public abstract String getId();

    public abstract Bitmap getImage();

    public static ImageProvider fromResource(Context context, int resourceId) {
        final Context appContext = context;
        return new ImageProvider() {
            @Override
            public String getId() {
                return "resource:" + resourceId;
            }

            @Override
            public Bitmap getImage() {
                Drawable drawable = appContext.getDrawable(resourceId);
                if (drawable == null) return null;
                int fallback = Math.round(24 * appContext.getResources().getDisplayMetrics().density);
                int width = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : fallback;
                int height = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : fallback;
                Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                drawable.setBounds(0, 0, width, height);
                drawable.draw(new Canvas(bitmap));
                return bitmap;
            }
        };
    }
}
