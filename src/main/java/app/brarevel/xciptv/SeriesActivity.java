package app.brarevel.xciptv;

import org.json.JSONArray;

// The rest of the series screen is outside this project; only the state the player reads is here.
public class SeriesActivity {

    public static JSONArray episodes;
    public static int episodeIndex;
    public static String seriesName;
}
