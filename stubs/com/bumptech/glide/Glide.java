// Stand-in for com.bumptech.glide.Glide (image loading library): entry point to the request manager.
package com.bumptech.glide;

import android.content.Context;

public class Glide {
    public static RequestManager with(Context context) {
        return new RequestManager();
    }
}
