package ui;

import android.widget.AdapterView;

import app.brarevel.xciptv.PlayStreamEPGActivity;
import app.brarevel.xciptv.encryption.Encrypt;

import data.StreamRepository;

import helpers.PrefHelper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import settings.AppPrefs;

/**
 * Loads the channels of categoryNames[categoryIndex] into streamList and channelList, shows the EPG
 * of the channel at channelPosition, and joins the list: another row is played after the reload
 * delay, the playing row goes full screen.
 */
public final class LoadCategoryTask {
    public final PlayStreamEPGActivity a;

    public LoadCategoryTask(PlayStreamEPGActivity activity, Object unused) {
        a = activity;
    }

    public final void execute() {
        String category = a.categoryNames[a.categoryIndex];
        ArrayList rows = new ArrayList<>();
        if ("recent search".equalsIgnoreCase(category) && a.recentSearchList != null) {
            for (Object search : a.recentSearchList) {
                rows.addAll(StreamRepository.getStreams(a, true, (String) search, a.categoryFilter, category));
            }
        } else {
            rows = StreamRepository.getStreams(a, false, "all", a.categoryFilter, category);
        }
        a.streamList = new JSONArray(rows);
        a.selectedCategory = category;
        a.categoryTitle.setText(category.toUpperCase());
        a.channelList.setAdapter(new MapListAdapter(1, a, rows));
        a.channelList.setOnItemClickListener((AdapterView.OnItemClickListener) (parent, view, position, id) -> {
            if (a.streamList.optJSONObject(position).optString("stream_id").equals(a.streamId)) {
                a.enterFullscreen();
            } else {
                a.channelPosition = position;
                PlayStreamEPGActivity.scheduleChannelReload(a);
            }
        });
        try {
            JSONObject channel = a.streamList.getJSONObject(a.channelPosition);
            a.posterUrl = channel.getString("stream_icon");
            loadEpg(a, channel.getString("epg_channel_id"), channel.getString("name"));
        } catch (JSONException e) {
            a.focusChannelList();
        }
    }

    /**
     * The channel's URL: its direct_source, or the decrypted ORT_PROFILE_SERVER followed by
     * /live/user/password/stream_id and the "streamFormat" extension ("ts" by default).
     */
    static String channelUrl(PlayStreamEPGActivity a, JSONObject channel) throws JSONException {
        if (!"".equals(channel.getString("direct_source"))) {
            return channel.getString("direct_source");
        }
        String format = a.prefs.getString("streamFormat", null);
        return Encrypt.decrypt(AppPrefs.getInstance().getString("ORT_PROFILE_SERVER", "")) + "/live/"
                + PrefHelper.getValue("ORT_PROFILE_USERNAME", "") + "/" + PrefHelper.getValue("ORT_PROFILE_PASSWORD", "")
                + "/" + channel.getString("stream_id") + "." + (format == null ? "ts" : format);
    }

    /**
     * The EPG by panel, as playNextChannel loads it: xtreamcodes and otr from the database while
     * ORT_PROCESS_STATUS is 0, ezserver from the panel server, other panels none.
     */
    static void loadEpg(PlayStreamEPGActivity a, String epgChannelId, String channelName) {
        if (PrefHelper.valueEquals("ORT_WHICH_PANEL", "xtreamcodes", "xtreamcodes")
                || PrefHelper.valueEquals("ORT_WHICH_PANEL", "xtreamcodes", "otr")) {
            if (AppPrefs.getInstance().getInt("ORT_PROCESS_STATUS") == 0) {
                a.loadEpgForChannel(epgChannelId, "no");
            }
        } else if (PrefHelper.valueEquals("ORT_WHICH_PANEL", "xtreamcodes", "ezserver")) {
            a.epgChannelName = channelName;
            a.fetchEpgFromServer();
        }
    }
}
