// Stand-in for org.videolan.libvlc.Media (a VLC media item): keeps its URI, options and hardware
// decoder flag, and opens its URL for the MediaPlayer stand-in.
package org.videolan.libvlc;

import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Media {
    private static final Pattern RECORD = Pattern.compile(
            "^:sout=#duplicate\\{dst=display,dst=standard\\{access=file,mux=mp4,dst=(.+)\\}\\}$");
    private final Uri uri;
    private final List<String> options = new ArrayList<>();
    private boolean hwDecoderEnabled = true;

    public Media(LibVLC libVLC, Uri uri) {
        this.uri = uri;
    }

    public void addOption(String option) {
        options.add(option);
    }

    public void setHWDecoderEnabled(boolean enabled, boolean force) {
        hwDecoderEnabled = enabled;
    }

    public Uri getUri() {
        return uri;
    }

    public List<String> getOptions() {
        return options;
    }

    public boolean isHWDecoderEnabled() {
        return hwDecoderEnabled;
    }

    /** Opens the URL (file: or http:, 2 s timeouts) with the ":http-user-agent=" option; null when it fails. */
    InputStream open() {
        try {
            URLConnection connection = new URL(uri.toString()).openConnection();
            connection.setConnectTimeout(2000);
            connection.setReadTimeout(2000);
            String agent = optionValue(":http-user-agent=");
            if (agent != null && !agent.isEmpty()) {
                connection.setRequestProperty("User-Agent", agent);
            }
            return connection.getInputStream();
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    /** The file path of a ":sout=#duplicate{...dst=PATH}}" recording option, or null. */
    String recordPath() {
        for (String option : options) {
            Matcher m = option == null ? null : RECORD.matcher(option);
            if (m != null && m.matches()) {
                return m.group(1);
            }
        }
        return null;
    }

    private String optionValue(String prefix) {
        String value = null;
        for (String option : options) {
            if (option != null && option.startsWith(prefix)) {
                value = option.substring(prefix.length());
            }
        }
        return value;
    }
}
