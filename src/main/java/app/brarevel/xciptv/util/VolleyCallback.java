package app.brarevel.xciptv.util;

/**
 * Answer of a request sent with VolleyGETStringRequest, on the main thread.
 */
public interface VolleyCallback {

    void onResponse(String response, String tag);

    void onRequestFailed(int code, String message, String tag);
}
