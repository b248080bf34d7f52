// Stand-in for com.bumptech.glide.RequestBuilder (Glide): shows the placeholder, then the image read
// from the URL (http: or file:) when it decodes.
package com.bumptech.glide;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public class RequestBuilder {
    private final String url;
    private int placeholder;

    RequestBuilder(String url) {
        this.url = url;
    }

    /** Centre crop in the library; the stand-in shows the image as it is. */
    public RequestBuilder g() {
        return this;
    }

    /** Placeholder resource shown until the image is loaded. */
    public RequestBuilder f(int placeholderResId) {
        placeholder = placeholderResId;
        return this;
    }

    public void into(ImageView view) {
        if (placeholder != 0) {
            view.setImageResource(placeholder);
        }
        view.setTag(url);
        if (url == null || url.isEmpty()) {
            return;
        }
        new Thread(() -> {
            Bitmap bitmap = null;
            try {
                URLConnection connection = new URL(url).openConnection();
                connection.setConnectTimeout(2000);
                connection.setReadTimeout(2000);
                try (InputStream in = connection.getInputStream()) {
                    bitmap = BitmapFactory.decodeStream(in);
                }
            } catch (Exception e) {
                return;
            }
            if (bitmap != null) {
                Bitmap image = bitmap;
                // A later into() on the same view replaces the tag, so a stale image is dropped.
                new Handler(Looper.getMainLooper()).post(() -> {
                    if (url.equals(view.getTag())) {
                        view.setImageBitmap(image);
                    }
                });
            }
        }).start();
    }
}
