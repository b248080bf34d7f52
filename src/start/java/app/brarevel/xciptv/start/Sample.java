/*
 * Clears the session settings, seeds the profile, resume and EPG databases with a fixed demo, then
 * builds the launch intent for the player screen. Order matters inside load: the session defaults
 * are written first and then overridden by ORT_ settings. Without a "server" setting, every
 * stream's direct_source points at MEDIA; with one, direct_source is empty and URLs are built from
 * the server. It also sets static media figures on O_2 and MediaPlayer and the static episode list
 * on SeriesActivity.
 */
package app.brarevel.xciptv.start;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;

import app.brarevel.xciptv.PlayStreamEPGActivity;
import app.brarevel.xciptv.SeriesActivity;

import db.ProfileDatabase;
import db.ResumeDatabase;

import epg.EpgDatabase;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.videolan.libvlc.MediaPlayer;

import B0.O_2;
import settings.AppPrefs;

/**
 * The small sample the screen starts with: a profile, two categories of channels, EPG programmes
 * around now, a film and a series, in the app's databases and session settings. Settings given as
 * KEY=VALUE override it: ORT_* keys go to the session settings, pref.KEY to the app preferences,
 * "sample" picks live, film or series, "server" points the profile at a panel server (the stream
 * paths are then built from it), "resume" stores a resume point in ms for the film or first episode, "url" replaces the
 * first stream's URL, "position" is the launched channel's or episode's index,
 * "isTrailer" marks the film as a trailer.
 */
public final class Sample {
    /** The shipped file that the sample's streams play. */
    public static final String MEDIA = new File("stubs/panel/sample.ts").getAbsoluteFile().toURI().toString();

    private Sample() {
    }

    /**
     * Plain Base64 of the UTF-8 bytes, used for each value this class stores encoded: the server,
     * username, password and token.
     */
    static String encrypt(String text) {
        return Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
    }

    /** Stores the sample with the given settings and returns the intent the list would send. */
    public static Intent load(Context context, Map<String, String> settings) throws Exception {
        String server = settings.getOrDefault("server", "");
        // An empty server means local playback: direct holds MEDIA and becomes each channel's and
        // episode's direct_source; otherwise direct is empty.
        String direct = server.isEmpty() ? MEDIA : "";
        AppPrefs prefs = AppPrefs.getInstance();
        // Clearing first keeps session settings from an earlier run out of the sample.
        prefs.clear();
        String[][] session = {{"ORT_WHICH_CAT", "TV"}, {"ORT_CAT_NAME", "News"}, {"ORT_LIVE_TV_EPG_MODE", "yes"},
                {"ORT_WHICH_PLAYER", "EXO"}, {"ORT_WHICH_PANEL", "xtreamcodes"}, {"ORT_PROFILE", "Default (XC)"},
                {"ORT_PROFILE_ID", "1"}, {"ORT_PROFILE_SERVER", encrypt(server)}, {"ORT_PROFILE_USERNAME", "demo"},
                {"ORT_PROFILE_PASSWORD", "demo123"}, {"ORT_TIME_FORMAT", "12"}, {"ORT_SERIES_PORTAL", "no"}};
        for (String[] pair : session) prefs.putString(pair[0], pair[1]);
        String sample = settings.getOrDefault("sample", "live");
        // The sample kind sets ORT_WHICH_CAT: film gives VOD, and any value other than live or
        // film gives SERIES. An explicit ORT_WHICH_CAT setting written below still wins.
        if (!"live".equals(sample)) prefs.putString("ORT_WHICH_CAT", "film".equals(sample) ? "VOD" : "SERIES");
        android.content.SharedPreferences.Editor editor =
                context.getSharedPreferences("app.brarevel.xciptv", 0).edit().putString("token", encrypt("sampletoken"));
        for (Map.Entry<String, String> e : settings.entrySet()) {
            if (e.getKey().startsWith("ORT_")) prefs.putString(e.getKey(), e.getValue());
            // A key such as pref.streamFormat is stored as streamFormat in the app.brarevel.xciptv
            // preferences, next to the encoded token.
            if (e.getKey().startsWith("pref.")) editor.putString(e.getKey().substring(5), e.getValue());
        }
        editor.commit();

        SQLiteDatabase profiles = new ProfileDatabase(context, 0).getWritableDatabase();
        profiles.insertWithOnConflict("profiles", null, values("name", "Default (XC)", "server_url", encrypt(server),
                "username", encrypt("demo"), "password", encrypt("demo123")), SQLiteDatabase.CONFLICT_REPLACE);
        SQLiteDatabase app = new ResumeDatabase(context).getWritableDatabase();
        app.insert("categories", null, values("category_id", "1", "category_name", "News"));
        app.insert("categories", null, values("category_id", "2", "category_name", "Sports"));
        String[][] channels = {{"101", "News One", "news.one", "1"}, {"102", "News Two", "", "1"},
                {"103", "News Three", "news.three", "1"}, {"201", "Sports Two", "sports.two", "2"},
                {"202", "Sports Three", "sports.three", "2"}};
        SQLiteDatabase epg = new EpgDatabase(context, 1).getWritableDatabase();
        SimpleDateFormat xmltv = new SimpleDateFormat("yyyyMMddHHmmss Z", Locale.US);
        // Truncates now to a whole hour of epoch time, so 10:47 becomes 10:00 and programmes line
        // up on hour boundaries.
        long hour = System.currentTimeMillis() / 3600000L * 3600000L;
        for (String[] c : channels) {
            app.insert("live_streams", null, values("stream_id", c[0], "name", c[1], "stream_icon", "",
                    "epg_channel_id", c[2], "direct_source", direct, "category_id", c[3]));
            // Channels with an empty EPG id, such as 102, get no programmes. The others get four
            // one-hour slots, from one hour before the current hour (i = -1) to i = 2, titled
            // programme 1 to 4.
            for (int i = -1; c[2].length() > 0 && i < 3; i++) {
                epg.insert("programs", null, values("channel_id", c[2],
                        "start", xmltv.format(new Date(hour + i * 3600000L)),
                        "stop", xmltv.format(new Date(hour + (i + 1) * 3600000L)),
                        "title", c[1] + " programme " + (i + 2), "description", "About " + c[1] + " at hour " + (i + 2)));
            }
        }
        profiles.close();
        epg.close();
        // The resume key is the profile id 1, a dash, and then 501 for the film or 601, the first
        // episode, for any other kind. The position is stored as given, in ms.
        if (settings.containsKey("resume")) {
            app.insert("resume", null, values("title", "Sample", "stream_key", "1-" + ("film".equals(sample) ? "501" : "601"),
                    "position", settings.get("resume")));
        }
        app.close();
        // Live samples get an unset duration, length 0, one audio track and no text track. Film
        // and series get 600000 ms, two audio tracks and one text track.
        O_2.mediaDurationMs = "live".equals(sample) ? O_2.TIME_UNSET : 600000L;
        O_2.mediaAudioTracks = "live".equals(sample) ? 1 : 2;
        O_2.mediaTextTracks = "live".equals(sample) ? 0 : 1;
        MediaPlayer.mediaLengthMs = "live".equals(sample) ? 0L : 600000L;

        JSONArray episodes = new JSONArray();
        for (int i = 1; i <= 3; i++) {
            // Ids are joined as strings, so i = 1 to 3 gives 601, 602 and 603.
            episodes.put(new JSONObject().put("id", "60" + i).put("title", "Sample Series E" + i).put("season", "1")
                    .put("episode_num", String.valueOf(i)).put("container_extension", "ts").put("direct_source", direct));
        }
        SeriesActivity.episodes = episodes;
        SeriesActivity.seriesName = "Sample Series";

        String position = settings.getOrDefault("position", "0");
        Intent intent = new Intent(context, PlayStreamEPGActivity.class).putExtra("position", position)
                .putExtra("isTrailer", settings.getOrDefault("isTrailer", "no")).putExtra("movie_poster_from_list", "");
        if ("live".equals(sample)) {
            // position indexes all five channels across both categories; a value outside 0 to 4,
            // or a non-number, throws.
            String[] channel = channels[Integer.parseInt(position)];
            return intent.putExtra("name", channel[1]).putExtra("stream_id", channel[0]).putExtra("streamurl",
                    settings.getOrDefault("url", direct.isEmpty() ? server + "/live/demo/demo123/" + channel[0] + ".ts" : direct));
        }
        if ("film".equals(sample)) {
            return intent.putExtra("name", "Sample Film").putExtra("stream_id", "501").putExtra("program_desc",
                    "A sample film").putExtra("streamurl", settings.getOrDefault("url", MEDIA));
        }
        // Any kind other than live or film ends here as a series episode; position must be 0 to 2,
        // or getJSONObject throws.
        JSONObject episode = episodes.getJSONObject(Integer.parseInt(position));
        return intent.putExtra("name", episode.getString("title")).putExtra("stream_id", episode.getString("id"))
                .putExtra("program_desc", "Season: 1 Episode: " + episode.getString("episode_num")).putExtra("streamurl",
                        settings.getOrDefault("url", direct.isEmpty() ? server + "/series/demo/demo123/"
                                + episode.getString("id") + ".ts" : direct));
    }

    private static ContentValues values(String... pairs) {
        ContentValues values = new ContentValues();
        // Arguments come as name, value pairs.
        for (int i = 0; i < pairs.length; i += 2) values.put(pairs[i], pairs[i + 1]);
        return values;
    }
}
