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
    public final PlayStreamEPGActivity activity;

    public LoadCategoryTask(PlayStreamEPGActivity activity, Object unused) {
        this.activity = activity;
    }

    public final void execute() {
        String category = activity.categoryNames[activity.categoryIndex];
        ArrayList rows = new ArrayList<>();
        if ("recent search".equalsIgnoreCase(category) && activity.recentSearchList != null) {
            for (Object search : activity.recentSearchList) {
                rows.addAll(StreamRepository.getStreams(activity, true, (String) search, activity.categoryFilter,
                        category));
            }
        } else {
            rows = StreamRepository.getStreams(activity, false, "all", activity.categoryFilter, category);
        }
        activity.streamList = new JSONArray(rows);
        activity.selectedCategory = category;
        activity.categoryTitle.setText(category.toUpperCase());
        activity.channelList.setAdapter(new MapListAdapter(1, activity, rows));
        activity.channelList.setOnItemClickListener((AdapterView.OnItemClickListener) (parent, view, position, id) -> {
            if (activity.streamList.optJSONObject(position).optString("stream_id").equals(activity.streamId)) {
                activity.enterFullscreen();
            } else {
                activity.channelPosition = position;
                PlayStreamEPGActivity.scheduleChannelReload(activity);
            }
        });
        try {
            JSONObject channel = activity.streamList.getJSONObject(activity.channelPosition);
            activity.posterUrl = channel.getString("stream_icon");
            loadEpg(activity, channel.getString("epg_channel_id"), channel.getString("name"));
        } catch (JSONException e) {
            activity.focusChannelList();
        }
    }

    /**
     * The channel's URL: its direct_source, or the decrypted ORT_PROFILE_SERVER followed by
     * /live/user/password/stream_id and the "streamFormat" extension ("ts" by default).
     */
    static String channelUrl(PlayStreamEPGActivity activity, JSONObject channel) throws JSONException {
        if (!"".equals(channel.getString("direct_source"))) {
            return channel.getString("direct_source");
        }
        String format = activity.prefs.getString("streamFormat", null);
        return Encrypt.decrypt(AppPrefs.getInstance().getString("ORT_PROFILE_SERVER", "")) + "/live/"
                + PrefHelper.getValue("ORT_PROFILE_USERNAME", "") + "/" + PrefHelper.getValue("ORT_PROFILE_PASSWORD", "")
                + "/" + channel.getString("stream_id") + "." + (format == null ? "ts" : format);
    }

    /**
     * The EPG by panel, as playNextChannel loads it: xtreamcodes and otr from the database while
     * ORT_PROCESS_STATUS is 0, ezserver from the panel server, other panels none.
     */
    static void loadEpg(PlayStreamEPGActivity activity, String epgChannelId, String channelName) {
        if (PrefHelper.valueEquals("ORT_WHICH_PANEL", "xtreamcodes", "xtreamcodes")
                || PrefHelper.valueEquals("ORT_WHICH_PANEL", "xtreamcodes", "otr")) {
            if (AppPrefs.getInstance().getInt("ORT_PROCESS_STATUS") == 0) {
                activity.loadEpgForChannel(epgChannelId, "no");
            }
        } else if (PrefHelper.valueEquals("ORT_WHICH_PANEL", "xtreamcodes", "ezserver")) {
            activity.epgChannelName = channelName;
            activity.fetchEpgFromServer();
        }
    }
}
