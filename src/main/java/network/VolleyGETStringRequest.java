/*
 * Sends one uncached GET per instance through a single Volley queue shared by the whole process.
 * Success or failure becomes a call on the given callback, with the caller's tag passed back so
 * one callback can tell several requests apart.
 */
package network;

import android.content.Context;

import app.brarevel.xciptv.util.VolleyCallback;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

/**
 * Sends a GET through Volley; the answer reaches callback on the main thread.
 */
public class VolleyGETStringRequest {

    private static RequestQueue queue;

    public VolleyGETStringRequest(Context ctx, VolleyCallback callback, String tag, String url) {
        synchronized (VolleyGETStringRequest.class) {
            if (queue == null) {
                // The application context keeps the shared queue from holding on to the screen
                // that first built it.
                queue = Volley.newRequestQueue(ctx.getApplicationContext());
            }
        }
        // When the error carries no HTTP response, the code passed on is 0; a missing message is
        // replaced by the error's own text.
        StringRequest request = new StringRequest(Request.Method.GET, url,
                response -> callback.onResponse(response, tag),
                error -> callback.onRequestFailed(error.networkResponse != null
                        ? error.networkResponse.statusCode : 0, error.getMessage() != null ? error.getMessage() : error.toString(), tag));
        request.setShouldCache(false);
        request.setTag(tag);
        queue.add(request);
    }
}
