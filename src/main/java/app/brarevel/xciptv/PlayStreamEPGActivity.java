/*
 * Plays one live channel, VOD title or series episode, using either an ExoPlayer-based player
 * (exoPlayer) or LibVLC (vlcPlayer), as chosen by the ORT_WHICH_PLAYER preference. It also shows a
 * channel list and EPG panel beside the video, or hides them for full-screen playback. onCreate
 * reads the intent extras and preferences, sizes the panels, then calls playWithExo or
 * playWithVlc. Key presses switch channels through playNextChannel/playPreviousChannel, which
 * rebuild streamUrl and reload EPG rows from EpgDatabase (loadEpgForChannel) or from a server
 * reply (fetchEpgFromServer, onResponse, parseEpgResponse). Delayed work runs on main-looper
 * Handlers, each paired with a Runnable field so cancelPendingTasks, onStop and onDestroy can
 * remove it. ORT_WHICH_CAT and liveMode ("1" list view, "0" full screen) steer layout, keys and
 * resume handling everywhere.
 */
package app.brarevel.xciptv;

import B0.O_2;
import B0.m_2;
import B0.x_2;
import B0.z_2;

import G0.j_2;

import O0.N_2;
import O0.a_2;

import Z3.H_2;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.media3.exoplayer.dash.DashMediaSource;
import androidx.media3.exoplayer.hls.HlsMediaSource;
import androidx.media3.ui.PlayerView;

import app.brarevel.xciptv.encryption.Encrypt;
import app.brarevel.xciptv.util.Methods;
import app.brarevel.xciptv.util.VolleyCallback;

import com.bumptech.glide.Glide;

import cutout.CutoutHelper;

import data.StreamRepository;

import db.ProfileDatabase;
import db.RecordingDatabase;
import db.ResumeDatabase;
import db.WatchedDatabase;

import dialog.DialogHelper;

import epg.EpgDatabase;
import epg.EpgStartComparator;

import helpers.PrefHelper;

import insets.InsetsHelper;

import java.net.CookieManager;
import java.net.CookiePolicy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;

import loader.ProfileLoader;

import m0.I_2;
import m0.j0_2;
import m0.k0_2;

import model.EpgProgram;

import network.VolleyGETStringRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.videolan.libvlc.LibVLC;
import org.videolan.libvlc.Media;
import org.videolan.libvlc.MediaPlayer;
import org.videolan.libvlc.interfaces.IVLCVout;
import org.videolan.libvlc.util.HWDecoderUtil;

import p0.M_2;

import player.PlayerUtils;

import profile.Profile;

import s0.h_2;

import settings.AppPrefs;

import text.TextHelper;

import ui.ControlClickListener;
import ui.ControlFocusListener;
import ui.DismissClickListener;
import ui.EpgRowClickListener;
import ui.ExoPlayerListener;
import ui.GestureTouchListener;
import ui.ListSlideListener;
import ui.LoadCategoryTask;
import ui.MapListAdapter;
import ui.MessageOkClickListener;
import ui.MessageReceiver;
import ui.PlayerFollowUpTask;
import ui.RecordClickListener;
import ui.ResumeChoiceListener;
import ui.ScreenTask;
import ui.SeekBarListener;
import ui.VideoGestureListener;
import ui.VlcEventListener;

public class PlayStreamEPGActivity extends Activity implements VolleyCallback {
    /**
     * Static, so it outlives a single activity instance; onCreate fills it from the "streamurl"
     * extra, playNextChannel/playPreviousChannel/playNextEpisode rebuild it, and playWithVlc
     * strips its spaces before use.
     */
    public static String streamUrl;
    /**
     * Static data source factory shared by buildMediaSource and playWithExo; onCreate passes the
     * previous value into PlayerUtils.buildDataSourceFactory together with the current userAgent
     * and stores the result back here.
     */
    public static h_2 dataSourceFactory;
    public static final String THEME;
    /**
     * Filled once in the static initializer from Methods.getLogoIcon().
     */
    public static final String logoIcon;
    /**
     * Screen density from getResources().getDisplayMetrics(), used to turn dp-like margins (2, 5,
     * 6, 10, 15) into pixels in showControls and showEpgLayout.
     */
    public float density;
    public Handler volumeHandler;
    public ProgressBar loadingProgress;
    public ScreenTask epgPollTask;
    public ImageView thumbnailView;
    public Runnable hideOverlayTask;
    public ImageView posterImage;
    public TextView announcementTextView;
    public ScreenTask volumeHideTask;
    /**
     * Poster or channel icon URL; playNextChannel/playPreviousChannel take it from the channel's
     * "stream_icon" field, and the EPG loaders pass it to Glide for posterImage.
     */
    public String posterUrl;
    public TextView categoryTitle;
    public Handler epgHandler;
    public TextView statusLabel;
    public ScreenTask epgUpdateRunnable;
    /**
     * Filled by Methods.getRecentSearches only when the current category name is "recent search"
     * (case-insensitive).
     */
    public ArrayList recentSearchList;
    public FrameLayout overlayLayout;
    public String programDesc;
    public ImageView rewindIndicator;
    public FrameLayout leftPanel;
    /**
     * Last volume read from or written to the active player; the Exo branches of onKeyUp treat it
     * as a fraction (multiplied by 100 for the seek bars), the VLC branches as a 0 to 100 value.
     */
    public float volumeLevel;
    public ImageView forwardIndicator;
    public FrameLayout rightPanel;
    public PlayerView exoPlayerView;
    public FrameLayout controlPanel;
    public O_2 exoPlayer;
    public FrameLayout videoContainer;
    public ArrayList programList;
    public k0_2 trackSelectionParameters;
    public ResumeDatabase dbHelper;
    /**
     * Despite its name, holds the EPG rows shown in epgList: HashMaps with "title", "description",
     * "start" and "end" keys, rebuilt by fetchEpgFromServer and loadEpgForChannel.
     */
    public ArrayList resumeEntries;
    public boolean playerReady;
    public WatchedDatabase watchedDatabase;
    public Handler subtitleHandler;
    public RecordingDatabase recordingDatabase;
    public PlayerFollowUpTask subtitleCheckTask;
    public Profile profile;
    /**
     * Index of the playing channel in streamList; key handlers move it by one and focusChannelList
     * selects it in channelList.
     */
    public int channelPosition;
    public GestureDetector gestureDetector;
    public Handler announcementHandler;
    public Handler overlayHandler;
    public Handler reloadHandler;
    public Handler refreshHandler;
    public ScreenTask announcementTask;
    public ScreenTask controlsTask;
    public MapListAdapter epgAdapter;
    public ScreenTask reloadTask;
    public TextView headerTitle;
    public ScreenTask refreshTask;
    public TextView programTitle;
    public TextView programTime;
    public int screenHeight;
    public int screenWidth;
    public SeekBar brightnessSeekBar;
    public SeekBar volumeSeekBar;
    public ImageButton recordButton;
    public FrameLayout adLayout;
    public SurfaceView surfaceView;
    /**
     * The "app.brarevel.xciptv" SharedPreferences file, opened in onCreate; it holds player choice,
     * buffer, zoom, cutout, agent, volume and recording settings.
     */
    public SharedPreferences prefs;
    public SharedPreferences.Editor prefsEditor;
    public ImageButton playPauseButton;
    /**
     * Display name of the current stream or episode, also written as "last_channel_name" on
     * destroy for the TV category.
     */
    public String streamName;
    public ImageButton rewindButton;
    public Handler vlcSubtitleHandler;
    public ImageButton forwardButton;
    /**
     * "1" while the channel list/EPG view is active, "0" in full-screen playback; enterFullscreen
     * flips it, and the key handlers, playNextChannel and the category steppers all check it.
     */
    public String liveMode;
    public ImageButton fullscreenButton;
    public String streamId;
    public ImageButton subtitleButton;
    /**
     * Minutes, as a string, before the refresh task posted in onCreate runs and, through
     * showAnnouncement's reads, the announcement interval; parsed with Integer.parseInt, so a
     * non-numeric value throws.
     */
    public String announcementInterval;
    public ImageButton lockButton;
    public String announcementDisappear;
    public ImageButton zoomButton;
    public String messageText;
    public ImageButton audioButton;
    public ImageButton recordingButton;
    public String currentDate;
    /**
     * Channels of the current category as a JSONArray built from StreamRepository.getStreams; each
     * element is read for "name", "stream_icon", "stream_id" and "direct_source".
     */
    public JSONArray streamList;
    public FrameLayout infoPanel;
    public JSONArray categoryArray;
    public TextView durationText;
    public ListView channelList;
    public TextView bufferText;
    public ListView epgList;
    public TextView titleText;
    /**
     * Parallel to categoryNames and categoryArray: index i of each array describes the same
     * category.
     */
    public String[] categoryIds;
    public TextView nowPlayingText;
    public Button exitBtn;
    public String[] categoryNames;
    public TextView descriptionText;
    public FrameLayout nxtPnl;
    public FrameLayout listPanel;
    public TextView epgTitle;
    public FrameLayout epgPanel;
    public SeekBar progressSeekBar;
    public FrameLayout epgOverlay;
    public FrameLayout moreLeftControls;
    public Handler epgTaskHandler;
    public FrameLayout touchFrame;
    public Handler hideOverlayHandler;
    /**
     * Alias of this, used where a Context or the activity itself is needed by helpers and
     * listeners.
     */
    public final PlayStreamEPGActivity self = this;
    /**
     * Channel name sent in the server EPG query; playNextChannel and playPreviousChannel set it to
     * streamName, and parseEpgResponse does when a scheduled refresh is due.
     */
    public String epgChannelName = "";
    public boolean isFirstRun = true;
    /**
     * Cleared by resetOverlayTimers each time the control timers are restarted.
     */
    public boolean overlayPending = true;
    /**
     * Exo play/pause state toggled by the media keys: "paused" makes the next key resume, any
     * other value makes it pause.
     */
    public String playState = "stopped";
    public int lastRetry = 0;
    public int categoryIndex = 0;
    public ArrayList mediaList = new ArrayList<>();
    /**
     * "yes" makes the play and stop media keys do nothing but clear it through hideStatusBadge.
     */
    public String remoteLock = "no";
    public int resumeCount = 0;
    /**
     * Zoom mode: for VLC, 0 to 4 select the branches in applyZoomMode; for Exo the same int is
     * passed to PlayerView.setResizeMode.
     */
    public int aspectMode = 0;
    /**
     * The four ExoPlayer buffer values below are defaults; onCreate overwrites them from
     * "plyer_exo_buffer", and playWithExo reads them when building its load control.
     */
    public int bufferMinMs = 50000;
    public int bufferMaxMs = 50000;
    public int bufferForPlaybackMs = 2500;
    public int bufferAfterRebufferMs = 5000;
    /**
     * The VLC caching strings are passed to Media.addOption in playWithVlc; onCreate may rebuild
     * them from "plyer_vlc_buffer".
     */
    public String vlcLiveCaching = "300";
    public String vlcFileCaching = "1000";
    public String vlcNetworkCaching = "1000";
    /**
     * "no" means playWithExo shows the resume dialog when a resume row exists; any other value
     * skips the dialog once and is reset to "no".
     */
    public String resumeOffered = "no";
    /**
     * "epg" while the video sits in the split layout, "full" after enterFullscreen; playWithVlc
     * picks the VLC window size from it.
     */
    public String screenPlayer = "epg";
    public String categoryFilter;
    public MediaPlayer vlcPlayer;
    public LibVLC libVlc;
    public boolean epgNeedsRefresh;
    public String isTrailer;
    public boolean isRecording;
    /**
     * Chosen source kind for buildMediaSource: "" lets the detected type decide, "hls" or "other"
     * then stick for later calls, and playWithExo resets it to "" before each build.
     */
    public String sourceType;
    public String userAgent;
    /**
     * Count of future EPG entries taken by parseEpgResponse; entries 0 and 1 fill the now/next
     * texts, and the loop stops once it exceeds 15, so at most 16 rows are added.
     */
    public int epgEntryCount;
    public String currentTimeRange;
    public String nextTimeRange;
    public String nextTitle;
    public String currentTitle;
    /**
     * While true, the volume key handlers in onKeyUp do nothing; playNextEpisode clears it.
     */
    public boolean isLoading;
    /**
     * True while the info panel with playback controls is open; the volume key branches check it
     * so arrow keys go to the controls instead.
     */
    public boolean controlsShown;
    public String lastStreamId;
    public String selectedCategory;
    public boolean statusFlag;
    public int statusCode;
    public String statusText;
    public final boolean enabled;
    /**
     * Touch listener attached to touchFrame in onCreate; built in the constructor because it
     * captures this.
     */
    public final GestureTouchListener touchListener;
    /**
     * Receiver passed to LocalBroadcastManager in onResume with an IntentFilter for the
     * "PlayStreamEPGActivityProgramAndMessageReceiver" action, and to LocalBroadcastManager again
     * in onPause and onDestroy.
     */
    public final MessageReceiver messageReceiver;

    static {
        // Static constants are set once when the class loads, before any instance exists.
        THEME = "yes";
        new CookieManager().setCookiePolicy(CookiePolicy.ACCEPT_ALL);
        logoIcon = Methods.getLogoIcon();
    }

    /**
     * Sets the defaults that are not given inline, and builds the touch and broadcast listeners,
     * which need a reference to this instance.
     */
    public PlayStreamEPGActivity() {
        new ArrayList<>();
        categoryFilter = "default";
        vlcPlayer = null;
        libVlc = null;
        epgNeedsRefresh = false;
        isTrailer = "no";
        isRecording = false;
        sourceType = "";
        userAgent = "";
        epgEntryCount = 0;
        currentTimeRange = "";
        nextTimeRange = "";
        nextTitle = "";
        currentTitle = "";
        isLoading = false;
        controlsShown = false;
        lastStreamId = "";
        selectedCategory = "";
        statusFlag = false;
        statusCode = 0;
        statusText = "";
        enabled = true;
        touchListener = new GestureTouchListener(this, 4);
        messageReceiver = new MessageReceiver(this, 18);
    }

    /**
     * Debounces channel reloads. It drops the pending EPG update and any earlier reload, then
     * posts a fresh ScreenTask (selector 8) after 1.5 s on a new main-looper handler. If called at 0 s
     * and again at 1 s, the first post is removed at 1 s, so only one reload runs, at 2.5 s.
     * removeCallbacksAndMessages(null) also clears anything else queued on those two handlers. It
     * is static and takes the activity explicitly.
     */
    public static void scheduleChannelReload(PlayStreamEPGActivity activity) {
        ScreenTask updateTask = activity.epgUpdateRunnable;
        if (updateTask != null) {
            activity.epgHandler.removeCallbacks(updateTask);
            activity.epgHandler.removeCallbacksAndMessages(null);
        }
        ScreenTask pendingReload = activity.reloadTask;
        if (pendingReload != null) {
            activity.reloadHandler.removeCallbacks(pendingReload);
            activity.reloadHandler.removeCallbacksAndMessages(null);
        }
        (activity.reloadHandler = new Handler(Looper.getMainLooper()))
                .postDelayed(activity.reloadTask = new ScreenTask(activity, 8), 1500L);
    }

    /**
     * Shows messageText prefixed with "Message!" in the shared dialog layout on a translucent dark
     * background; the OK button gets a MessageOkClickListener that holds the dialog and the
     * given action string.
     */
    public static void showMessageDialog(PlayStreamEPGActivity activity, String action) {
        PlayStreamEPGActivity context = activity.self;
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_message, null);
        AlertDialog dialog = new AlertDialog.Builder(context).create();
        ((TextView) DialogHelper.setup(dialog.getWindow(), new ColorDrawable(Color.parseColor("#4f000000")), dialog,
                view, R.id.dialog_text)).setText("Message!\n" + activity.messageText);
        Button button = (Button) view.findViewById(R.id.dialog_button);
        button.setText("OK");
        button.setOnClickListener(new MessageOkClickListener(activity, dialog, action, 2));
        dialog.show();
    }

    /**
     * Posts the poll task with no delay. The new handler and task are kept in fields so
     * cancelPendingTasks and playNextEpisode can remove the most recent one. playWithVlc and
     * playWithExo call it only for VOD and SERIES.
     */
    public final void startEpgPolling() {
        (epgTaskHandler = new Handler(Looper.getMainLooper())).postDelayed(epgPollTask = new ScreenTask(this, 3), 0L);
    }

    /**
     * Opens the info panel and sizes the control buttons. It hides the side volume panels first so
     * they do not overlap the controls.
     */
    public final void showControls() {
        controlsShown = true;
        leftPanel.setVisibility(View.GONE);
        rightPanel.setVisibility(View.GONE);
        infoPanel.setVisibility(View.VISIBLE);

        // Base button size: on TV devices it is half the screen width divided into 12, otherwise
        // an eighth of the screen height. For example, a 1920-wide TV gives (int)(960.0)/12 = 80
        // px, and a 1080-high phone gives 135 px.
        int buttonSize;
        if (Methods.isAndroidTv(self) || Methods.isTvBox()) {
            buttonSize = (int) (screenWidth * 0.50) / 12;
        } else {
            buttonSize = screenHeight / 8;
        }

        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) playPauseButton.getLayoutParams();
        layoutParams.height = buttonSize;
        layoutParams.width = buttonSize;
        layoutParams.setMargins((int) (2 * density), 0, (int) (5 * density), 0);
        playPauseButton.setLayoutParams(layoutParams);

        layoutParams = (FrameLayout.LayoutParams) rewindButton.getLayoutParams();
        layoutParams.height = buttonSize;
        layoutParams.width = buttonSize;
        layoutParams.setMargins((int) (2 * density), 0, (int) (5 * density), 0);
        rewindButton.setLayoutParams(layoutParams);

        layoutParams = (FrameLayout.LayoutParams) forwardButton.getLayoutParams();
        layoutParams.height = buttonSize;
        layoutParams.width = buttonSize;
        layoutParams.setMargins((int) (2 * density), 0, (int) (5 * density), 0);
        forwardButton.setLayoutParams(layoutParams);

        layoutParams = (FrameLayout.LayoutParams) subtitleButton.getLayoutParams();
        // Some buttons are shrunk by a fraction of the base size. With base 80 the subtitle button
        // is 80 high (80 - 10 = 70 high, 80 wide), record 69x69, recording and zoom and fullscreen
        // 64x64, audio 67x67, using integer division.
        layoutParams.height = buttonSize - buttonSize / 8;
        layoutParams.width = buttonSize;
        layoutParams.setMargins((int) (2 * density), 0, (int) (5 * density), 0);
        subtitleButton.setLayoutParams(layoutParams);

        layoutParams = (FrameLayout.LayoutParams) recordButton.getLayoutParams();
        layoutParams.height = buttonSize - buttonSize / 7;
        layoutParams.width = buttonSize - buttonSize / 7;
        // The record button gets wider margins (10 and 15 units of density) than the others (2 and
        // 5); at density 2 that is 20 px left and 30 px right.
        layoutParams.setMargins((int) (10 * density), 0, (int) (15 * density), 0);
        recordButton.setLayoutParams(layoutParams);

        layoutParams = (FrameLayout.LayoutParams) recordingButton.getLayoutParams();
        layoutParams.height = buttonSize - buttonSize / 5;
        layoutParams.width = buttonSize - buttonSize / 5;
        layoutParams.setMargins((int) (2 * density), 0, (int) (5 * density), 0);
        recordingButton.setLayoutParams(layoutParams);

        layoutParams = (FrameLayout.LayoutParams) lockButton.getLayoutParams();
        layoutParams.height = buttonSize;
        layoutParams.width = buttonSize;
        layoutParams.setMargins((int) (2 * density), 0, (int) (5 * density), 0);
        lockButton.setLayoutParams(layoutParams);

        layoutParams = (FrameLayout.LayoutParams) zoomButton.getLayoutParams();
        layoutParams.height = buttonSize - buttonSize / 5;
        layoutParams.width = buttonSize - buttonSize / 5;
        layoutParams.setMargins((int) (2 * density), 0, (int) (5 * density), 0);
        zoomButton.setLayoutParams(layoutParams);

        layoutParams = (FrameLayout.LayoutParams) audioButton.getLayoutParams();
        layoutParams.height = buttonSize - buttonSize / 6;
        layoutParams.width = buttonSize - buttonSize / 6;
        layoutParams.setMargins((int) (2 * density), 0, (int) (5 * density), 0);
        audioButton.setLayoutParams(layoutParams);

        layoutParams = (FrameLayout.LayoutParams) fullscreenButton.getLayoutParams();
        layoutParams.height = buttonSize - buttonSize / 5;
        layoutParams.width = buttonSize - buttonSize / 5;
        layoutParams.setMargins((int) (2 * density), 0, (int) (5 * density), 0);
        fullscreenButton.setLayoutParams(layoutParams);

        // Showing the controls restarts the auto-hide timers, so the panel stays up for the full
        // delay after each call.
        resetOverlayTimers();
        // Category decides focus and the extra control row. SERIES and VOD focus play/pause, with
        // the extra controls hidden for SERIES and shown for VOD. TV and FAV focus the fullscreen
        // button, and hide controlPanel on TV devices but show it elsewhere. Other categories keep
        // the current visibility.
        switch (AppPrefs.getInstance().getString("ORT_WHICH_CAT", "TV")) {
            case "SERIES":
                moreLeftControls.setVisibility(View.GONE);
                playPauseButton.requestFocus();
                break;

            case "TV":
            case "FAV":
                fullscreenButton.requestFocus();

                if (Methods.isAndroidTv(self) || Methods.isTvBox()) {
                    controlPanel.setVisibility(View.GONE);
                } else {
                    controlPanel.setVisibility(View.VISIBLE);
                }

                moreLeftControls.setVisibility(View.GONE);
                break;

            case "VOD":
                moreLeftControls.setVisibility(View.VISIBLE);
                playPauseButton.requestFocus();
                break;

            default:
                break;
        }
    }

    /**
     * Sizes the VLC output to the split-screen video box laid out by showEpgLayout. With width
     * 1920 and density 2 the window is 864 + 2 = 866 by (int)(1920 * 0.45 * 0.56) = 483. It forces
     * a 16:9 aspect with scale 0 and does nothing when no VLC player exists.
     */
    public final void setVlcAspect169() {
        if (vlcPlayer != null) {
            vlcPlayer.getVLCVout().setWindowSize((int) (screenWidth * 0.45) + (int) (density * 1.0F),
                    (int) (screenWidth * 0.45 * 0.56));
            vlcPlayer.setAspectRatio("16:9");
            vlcPlayer.setScale(0.0F);
        }
    }

    /**
     * Starts a new LibVLC session for url, replacing any running player. When recording is on, the
     * stream is also written to a file while it plays. For VOD and SERIES it may show the resume
     * dialog before playback continues, and it starts EPG polling for those categories.
     */
    public final void playWithVlc(String url) {

        // Labels change only when a different stream id starts, so replaying the same stream keeps
        // the current texts.
        if (!TextUtils.equals(streamId, lastStreamId)) {
            lastStreamId = streamId;
            if (PrefHelper.valueEquals("ORT_WHICH_CAT", "TV", "VOD")) {
                nowPlayingText.setText(programDesc);
            }

            if (PrefHelper.valueEquals("ORT_WHICH_CAT", "TV", "SERIES")) {
                nowPlayingText.setText(programDesc);
                titleText.setText(streamName);
            }
        }
        // Spaces are removed from the URL and the result stored in the static streamUrl before
        // Uri.parse sees it.
        streamUrl = url.replaceAll(" ", "");
        // The previous player is released before a new LibVLC instance is created, so two sessions
        // never render at once.
        releasePlayers();
        ArrayList<String> arrayList = new ArrayList<>();
        arrayList.add("--input-fast-seek");
        arrayList.add("--http-reconnect");
        arrayList.add("--repeat");

        arrayList.add("--avcodec-hw=any");

        // Uses OpenSL ES output when HWDecoderUtil reports it for the device, otherwise the
        // AudioTrack output.
        if (HWDecoderUtil.getAudioOutputFromDevice() == HWDecoderUtil.AudioOutput.OPENSLES) {
            arrayList.add("--aout=opensles");
        } else {
            arrayList.add("--aout=android_audiotrack");
        }

        arrayList.add("--audio-time-stretch");
        arrayList.add("--avcodec-skip-frame");
        arrayList.add("--avcodec-skip-idct");

        arrayList.add("--no-ts-trust-pcr");
        arrayList.add("--ts-seek-percent");
        arrayList.add("--no-ts-cc-check");

        // A new LibVLC and MediaPlayer are created on every call, after releasePlayers released
        // the previous ones. The libVlc field always points to the latest one.
        libVlc = new LibVLC(self, arrayList);

        vlcPlayer = new MediaPlayer(libVlc);

        vlcPlayer.setAudioDigitalOutputEnabled(true);

        Media media = new Media(libVlc, Uri.parse(streamUrl));
        // The caching strings and the user agent apply to this Media only. userAgent is "" unless
        // onCreate set it from the "agent" preference.
        media.addOption(vlcLiveCaching);
        media.addOption(vlcNetworkCaching);
        media.addOption(":http-user-agent=" + userAgent);

        if (isRecording) {
            // The stream name is reduced to ASCII letters and digits for the file name. For
            // example "BBC One HD" becomes "BBCOneHD", which is followed by the timestamp and
            // ".mp4" under the "rec_path" folder.
            String sanitizedStreamName = streamName.replaceAll("[^a-zA-Z0-9]", "").replaceAll(" ", "");
            String recPath = prefs.getString("rec_path", null) + "/" + sanitizedStreamName + Methods.getTimestamp()
                    + ".mp4";
            TextHelper.logConcat("PlayStreamEPGActivity - Rec_path -----", recPath, "XCIPTV_TAG");
            // The recording row is stored with status "Recorded" before playback starts, so it
            // exists even if the stream then fails.
            recordingDatabase.addRecording(recPath, streamName, streamUrl, "Recorded", "0", Methods.getDateTime());
            // Record to file while still displaying the stream
            media.addOption(":sout=#duplicate{dst=display,dst=standard{access=file,mux=mp4,dst=" + recPath + "}}");
        }

        // Hardware decoding is on unless "vlc_hw" is present with a value other than "yes"; a
        // missing preference counts as on.
        if (prefs.contains("vlc_hw")) {
            if ("yes".equals(prefs.getString("vlc_hw", null))) {
                media.setHWDecoderEnabled(true, false);
            } else {
                media.setHWDecoderEnabled(false, false);
            }
        } else {
            media.setHWDecoderEnabled(true, false);
        }

        vlcPlayer.setMedia(media);

        IVLCVout vout = vlcPlayer.getVLCVout();
        // The VLC output is drawn into surfaceView, which must already be found in onCreate before
        // this runs.
        vout.setVideoView(surfaceView);
        vout.attachViews();

        // In the split view the window matches the small video box. In full screen it covers the
        // whole screen and the zoom mode is applied silently.
        if ("epg".equals(screenPlayer)) {
            setVlcAspect169();
        } else {
            if (vlcPlayer != null) {
                vlcPlayer.getVLCVout().setWindowSize(screenWidth, screenHeight);
                applyZoomMode(true);
            }
        }

        // The event listener is set before play() so no early player events are missed.
        vlcPlayer.setEventListener(new VlcEventListener(this, 16));
        applyZoomMode(true);

        // TV and FAV play at once, as RADIO and CATCHUP do in the last branch. VOD and SERIES
        // first check for a resume row keyed by PrefHelper.appendValue on ORT_PROFILE_ID with "-",
        // followed by streamId.
        if ("TV".equals(AppPrefs.getInstance().getString("ORT_WHICH_CAT", "TV"))
                || PrefHelper.valueEquals("ORT_WHICH_CAT", "TV", "FAV")) {
            vlcPlayer.play();
        } else if (PrefHelper.valueEquals("ORT_WHICH_CAT", "TV", "VOD")) {
            nowPlayingText.setText(programDesc);
            if ("no".equals(isTrailer)) {
                StringBuilder builder = new StringBuilder();
                PrefHelper.appendValue("ORT_PROFILE_ID", "", builder, "-");
                // When a resume row exists it is deleted before the dialog, and play() then
                // pause() leave the media loaded but paused while showResumeDialog waits.
                // saveResumePosition writes a fresh row on exit. Trailers (isTrailer not "no")
                // skip the check.
                if ((resumeCount = dbHelper.getResumeCount(builder.append(streamId).toString())) > 0) {
                    StringBuilder builder1 = new StringBuilder();
                    PrefHelper.appendValue("ORT_PROFILE_ID", "", builder1, "-");
                    dbHelper.deleteResume(builder1.append(streamId).toString());
                    vlcPlayer.play();
                    vlcPlayer.pause();
                    showResumeDialog();
                } else {
                    playOrResume();
                }
            } else {
                playOrResume();
            }
            startEpgPolling();
        } else if (PrefHelper.valueEquals("ORT_WHICH_CAT", "TV", "SERIES")) {
            nowPlayingText.setText(programDesc);
            StringBuilder builder = new StringBuilder();
            PrefHelper.appendValue("ORT_PROFILE_ID", "", builder, "-");
            if ((resumeCount = dbHelper.getResumeCount(builder.append(streamId).toString())) > 0) {
                StringBuilder builder1 = new StringBuilder();
                PrefHelper.appendValue("ORT_PROFILE_ID", "", builder1, "-");
                dbHelper.deleteResume(builder1.append(streamId).toString());
                vlcPlayer.play();
                vlcPlayer.pause();
                showResumeDialog();
            } else {
                playOrResume();
            }
            startEpgPolling();
        } else {
            vlcPlayer.play();
        }
    }

    /**
     * Applies aspectMode to VLC: 0 best fit (no aspect, scale 0), 1 forced 16:9, 2 forced 4:3, 3
     * original size (scale 1), 4 fill using the screen size. For example, at 1920x1080, mode 4
     * sets "1920:1080". When silent is false it toasts the mode name; with no VLC player, or with
     * a mode outside 0 to 4, the toast reads just "ZOOM: ".
     */
    public final void applyZoomMode(boolean silent) {
        String str = "";
        if (vlcPlayer != null) {
            int mode = aspectMode;
            if (mode == 0) {
                vlcPlayer.setAspectRatio(null);
                vlcPlayer.setScale(0.0f);
                str = "BEST FIT";
            } else if (mode == 1) {
                vlcPlayer.setAspectRatio("16:9");
                vlcPlayer.setScale(0.0f);
                str = "16:9";
            } else if (mode == 2) {
                vlcPlayer.setAspectRatio("4:3");
                vlcPlayer.setScale(0.0f);
                str = "4:3";
            } else if (mode == 3) {
                vlcPlayer.setAspectRatio(null);
                vlcPlayer.setScale(1.0f);
                str = "ORIGINAL SIZE";
            } else if (mode == 4) {
                vlcPlayer.setAspectRatio(screenWidth + ":" + screenHeight);
                vlcPlayer.setScale(0.0f);
                str = "FILL";
            }
        }
        if (!silent) {
            Toast.makeText(PlayStreamEPGActivity.this, "ZOOM: " + str, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Same dialog layout as showMessageDialog but with the plain text message; the OK button's
     * DismissClickListener holds only the dialog, with no follow-up action.
     */
    public final void showMessage(String message) {
        View view = LayoutInflater.from(self).inflate(R.layout.dialog_message, null);
        AlertDialog dialog = new AlertDialog.Builder(self).create();
        ((TextView) DialogHelper.setup(dialog.getWindow(), new ColorDrawable(Color.parseColor("#4f000000")), dialog,
                view, R.id.dialog_text)).setText(message);
        Button dismissButton = (Button) view.findViewById(R.id.dialog_button);

        dismissButton.setText("OK");

        dismissButton.setOnClickListener(new DismissClickListener(dialog, 3));

        dialog.show();
    }

    /**
     * Moves to the next entry of SeriesActivity.episodes and plays it with the current player, or
     * finishes the activity after the last one. episodeIndex is incremented before the bound
     * check, so at the last episode it ends one past the end when finish() runs.
     */
    public final void playNextEpisode() {

        isLoading = false;

        nxtPnl.setVisibility(View.GONE);

        if (++SeriesActivity.episodeIndex < SeriesActivity.episodes.length()) {

            String epUserName = Encrypt.decrypt(profile.username);
            String epPassword = Encrypt.decrypt(profile.password);

            try {
                JSONObject selEpisode = SeriesActivity.episodes.getJSONObject(SeriesActivity.episodeIndex);

                // The base is the decrypted profile server URL when ORT_SERIES_PORTAL is "no",
                // otherwise the portal value itself. User and password follow, so base S, user u,
                // password p and episode id 123 with extension mkv give "S/series/u/p/123.mkv".
                streamUrl = (("no".equals(AppPrefs.getInstance().getString("ORT_SERIES_PORTAL", "no")))
                        ? Encrypt.decrypt(profile.serverUrl)
                        : AppPrefs.getInstance().getString("ORT_SERIES_PORTAL", "no")) + "/series/" + epUserName
                        + "/" + epPassword + "/";

                // A non-empty direct_source replaces the whole built URL.
                if ("".equals(selEpisode.getString("direct_source"))) {
                    streamUrl = streamUrl + selEpisode.getString("id") + "."
                            + selEpisode.getString("container_extension");
                } else {
                    streamUrl = selEpisode.getString("direct_source");
                }

                Context context = this.self;
                programDesc = context.getString(R.string.season) + ": " + selEpisode.getString("season") + " "
                        + context.getString(R.string.episode) + ": " + selEpisode.getString("episode_num");
                streamName = selEpisode.getString("title");
                streamId = selEpisode.getString("id");

                titleText.setText(streamName);

            } catch (JSONException jsonException) {
            }

            // The old player and the pending EPG poll are stopped before the next episode starts;
            // the new player start posts a new poll.
            releasePlayers();

            if (epgPollTask != null) {
                epgTaskHandler.removeCallbacks(epgPollTask);
            }
            String playerName = AppPrefs.getInstance().getString("ORT_WHICH_PLAYER", "EXO");
            if ("EXO".equals(playerName)) {
                playWithExo(streamUrl);
            } else if ("VLC".equals(playerName)) {
                playWithVlc(streamUrl);
            }
        } else {
            finish();
        }
    }

    /**
     * Builds the ExoPlayer source for uri. The type comes from M_2.J on the last path segment, or
     * M_2.I on the whole Uri when there is none. Type 0 builds a DASH source. Type 2 builds HLS
     * unless sourceType is already "other". Type 4 builds the N_2 source unless sourceType is
     * already "hls". Any other type throws IllegalStateException. The first choice is written to
     * sourceType, so later calls in the same session keep the same kind of source until
     * playWithExo resets it.
     */
    public final a_2 buildMediaSource(Uri uri) {
        int type;
        String lastPathSegment = uri.getLastPathSegment();

        if (TextUtils.isEmpty(lastPathSegment)) {
            type = M_2.I(uri);
        } else {
            type = M_2.J(lastPathSegment);
        }
        if (type == 2) {
            if ("".equals(sourceType) || "hls".equals(sourceType)) {
                sourceType = "hls";
                Log.d("XCIPTV_TAG", " --------------TYPE_HLS---------------");
                HlsMediaSource.Factory factory = new HlsMediaSource.Factory(dataSourceFactory);
                factory.i = true;
                factory.b = new H0.d_2(9, false);
                return factory.b(I_2.a(uri));
            } else if ("other".equals(sourceType)) {
                Log.d("XCIPTV_TAG", " --------------TYPE_OTHER---------------");
                sourceType = "other";
                x_2 extractorsFactory = new x_2(new W0.p_2(), 19);
                j_2 drmProvider = new j_2();
                S4.b_2 errorPolicy = new S4.b_2(0, 0);
                I_2 mediaItem = I_2.a(uri);
                // The N_2 path combines the media item with the shared dataSourceFactory, an x_2
                // built around W0.p_2, the j_2 result for this item and an S4.b_2, with 1048576 as
                // the last argument.
                return new N_2(mediaItem, dataSourceFactory, extractorsFactory, drmProvider.b(mediaItem), errorPolicy,
                        1048576);
            }
        } else if (type == 0) {
            return new DashMediaSource.Factory(dataSourceFactory).b(I_2.a(uri));
        } else {
            if (type == 4) {
                if ("".equals(sourceType) || "other".equals(sourceType)) {
                    sourceType = "other";
                    Log.d("XCIPTV_TAG", " --------------TYPE_OTHER---------------");
                    x_2 extractorsFactory = new x_2(new W0.p_2(), 19);
                    j_2 drmProvider = new j_2();
                    S4.b_2 errorPolicy = new S4.b_2(0, 0);
                    I_2 mediaItem = I_2.a(uri);
                    return new N_2(mediaItem, dataSourceFactory, extractorsFactory, drmProvider.b(mediaItem),
                            errorPolicy, 1048576);
                } else if (TextUtils.equals(sourceType, "hls")) {
                    sourceType = "hls";
                    Log.d("XCIPTV_TAG", " --------------TYPE_HLS---------------");
                    HlsMediaSource.Factory factory2 = new HlsMediaSource.Factory(dataSourceFactory);
                    factory2.i = true;
                    factory2.b = new H0.d_2(9, false);
                    return factory2.b(I_2.a(uri));
                }
            } else {
                throw new IllegalStateException(TextHelper.concat("Unsupported type: ", type));
            }
        }
        // Reached only when sourceType holds a value other than "", "hls" or "other" for type 2 or
        // 4.
        return null;
    }

    /**
     * Schedules the Exo subtitle check 10 s after playback starts. It is skipped only when
     * "video_subtiltes_exo" is present and equals "no"; a missing preference counts as enabled.
     */
    public final void scheduleSubtitleCheck() {
        if (!prefs.contains("video_subtiltes_exo") || !"no".equals(prefs.getString("video_subtiltes_exo", null))) {
            Handler handler = new Handler(Looper.getMainLooper());
            subtitleHandler = handler;
            PlayerFollowUpTask subtitleTask = new PlayerFollowUpTask(this, 3);
            subtitleCheckTask = subtitleTask;
            handler.postDelayed(subtitleTask, 10000L);
        }
    }

    /**
     * Skips ahead by ms on the active player and first restarts the overlay timers. On Exo, when
     * v() plus ms would pass A(), the target becomes A() minus 2000 and the status badge is
     * cleared. For example, v() = 50000, ms = 10000 and A() = 55000 give j(5, 53000). Otherwise
     * the target is cast to int and progressSeekBar shows v()/1000. VLC is moved only while
     * isPlaying() is true, and to its length minus 2000 when the skip would pass the end.
     */
    public final void seekForward(int ms) {
        resetOverlayTimers();
        if ("EXO".equals(AppPrefs.getInstance().getString("ORT_WHICH_PLAYER", "EXO"))) {
            // ExoPlayer seek forward
            if (exoPlayer.v() + ms > exoPlayer.A()) {
                exoPlayer.j(5, exoPlayer.A() - 2000L);
                hideStatusBadge();
                progressSeekBar.setProgress(progressSeekBar.getProgress());
            } else {
                exoPlayer.j(5, (int) (exoPlayer.v() + ms));
                progressSeekBar.setProgress((int) (exoPlayer.v() / 1000L));
            }
        } else if (PrefHelper.valueEquals("ORT_WHICH_PLAYER", "EXO", "VLC") && vlcPlayer.isPlaying()) {
            // VLC seek forward
            if (vlcPlayer.getTime() + ms > vlcPlayer.getLength()) {
                vlcPlayer.setTime(vlcPlayer.getLength() - 2000L);
            } else {
                vlcPlayer.setTime(vlcPlayer.getTime() + ms);
            }
        }
    }

    /**
     * Skips back by ms. On Exo a target below zero becomes 1 and clears the status badge; for
     * example, v() = 4000 with ms = 10000 gives j(5, 1). VLC clamps to 0 instead, and again only
     * while playing.
     */
    public final void seekBackward(int ms) {
        resetOverlayTimers();
        if ("EXO".equals(AppPrefs.getInstance().getString("ORT_WHICH_PLAYER", "EXO"))) {
            // ExoPlayer seek backward
            if (exoPlayer.v() - ms < 0L) {
                exoPlayer.j(5, 1L);
                hideStatusBadge();
            } else {
                exoPlayer.j(5, (int) (exoPlayer.v() - ms));
                progressSeekBar.setProgress((int) (exoPlayer.v() / 1000L));
            }
        } else if (PrefHelper.valueEquals("ORT_WHICH_PLAYER", "EXO", "VLC") && vlcPlayer.isPlaying()) {
            // VLC seek backward
            if (vlcPlayer.getTime() < ms) {
                vlcPlayer.setTime(0L);
            } else {
                vlcPlayer.setTime(vlcPlayer.getTime() - ms);
            }
        }
    }

    /**
     * Shows the stored announcement only when "announcement" exists and "ann_status" is "ACTIVE".
     * The text view must be selected for its marquee to scroll. The hide task (ScreenTask selector 7)
     * runs after ann_disappear minutes, so the default "1" gives 60000 ms, and any earlier hide
     * task is cancelled first.
     */
    public final void showAnnouncement() {
        if (prefs.contains("announcement")) {
            String announcementText = prefs.getString("announcement", null);
            String announcementStatus = prefs.getString("ann_status", null);
            prefs.getString("ann_expire", null);
            announcementInterval = prefs.getString("ann_interval", "1");
            announcementDisappear = prefs.getString("ann_disappear", "1");

            if ("ACTIVE".equals(announcementStatus)) {
                announcementTextView.setSelected(true);
                announcementTextView.setText("");
                announcementTextView.setText(announcementText);
                overlayLayout.setAlpha(1f);

                if (announcementTask != null) {
                    announcementHandler.removeCallbacks(announcementTask);
                }

                announcementHandler = new Handler(Looper.getMainLooper());
                announcementTask = new ScreenTask(this, 7);
                announcementHandler.postDelayed(announcementTask, Integer.parseInt(announcementDisappear) * 60000);
            }
        }
    }

    /**
     * Requests EPG text for epgChannelName from the profile server and resets the count, reference
     * date and row list that parseEpgResponse appends to. Year and month come from the current
     * calendar, with the same month used for from and to.
     */
    public final void fetchEpgFromServer() {
        epgEntryCount = 0;
        currentDate = Methods.getTimestamp();
        resumeEntries = null;
        resumeEntries = new ArrayList<>();

        // The channel name is URL-encoded, other spaces are encoded as %20 and CR/LF runs removed
        // so that channel names and the decrypted token cannot break the query string.
        String url = (Encrypt.decrypt(profile.serverUrl) + "/server/get_epg_info?token="
                + Encrypt.decrypt(prefs.getString("token", null)) + "&ch_name=" + Uri.encode(epgChannelName)
                + "&from_year=" + String.valueOf(Calendar.getInstance().get(Calendar.YEAR)) + "&from_month="
                + Methods.getCurrentMonth() + "&to_month=" + Methods.getCurrentMonth()).replaceAll(" ", "%20")
                .replaceAll("[\\r\\n]+", "");

        try {
            // The "getEPGEZS" tag is how onResponse routes the reply to parseEpgResponse;
            // onRequestFailed only logs.
            new VolleyGETStringRequest(this, this, "getEPGEZS", url);
        } catch (Exception e) {
            Log.d("XCIPTV_TAG", "XCUpdateContents -- VolleyGETStringRequest Error");
        }
    }

    /**
     * Fills the EPG panel for channelId from the local EpgDatabase and updates the now/next texts.
     * start "no" also rewrites the header and program labels. Afterwards it either schedules a
     * delayed refresh (when epgNeedsRefresh is set) or returns focus to the channel list.
     */
    public final void loadEpgForChannel(String channelId, String start) {
        Log.d("XCIPTV_TAG", "-------------------------Calling epgChannelID" + channelId);

        resumeEntries = new ArrayList<>();

        String today = Methods.getTimestamp();

        Context context = this.self;
        Glide.with(context).load(posterUrl).g().f(R.drawable.placeholder_channel).into(posterImage);
        EpgDatabase epgDatabase = new EpgDatabase(context, 1);

        String dateData = epgDatabase.getTimeRange(channelId);

        ArrayList programs = new ArrayList<>();

        String dateReceived, timeReceived;

        // A stored time range shorter than five characters counts as none, and no programs are
        // read. Otherwise Methods.splitAt at 12 gives the from and to values passed to
        // getPrograms.
        if (dateData.length() > 4) {

            String[] dateTimeStamp = Methods.splitAt(12, dateData);
            programs.clear();
            programs = epgDatabase.getPrograms(dateTimeStamp[0], dateTimeStamp[1], channelId);
        }

        if (programs.size() > 0) {

            for (int i = 0; i < programs.size(); i++) {
                dateReceived = Methods.formatEpgTimestamp(((EpgProgram) programs.get(i)).start);
                timeReceived = Methods.formatEpgTimestamp(((EpgProgram) programs.get(i)).stop);

                HashMap<String, String> epgItem1 = new HashMap<>();
                epgItem1.put("title", ((EpgProgram) programs.get(i)).title);
                epgItem1.put("description", ((EpgProgram) programs.get(i)).description);
                epgItem1.put("start", dateReceived);
                epgItem1.put("end", timeReceived);
                resumeEntries.add(epgItem1);
            }
        }

        if (resumeEntries.size() > 0) {
            // Rows are sorted with EpgStartComparator(7) before index 0 is treated as the current
            // program and index 1 as the next one.
            Collections.sort(resumeEntries, new EpgStartComparator(7));
        }

        // With no rows, a single placeholder row made from string resources is added, so the list
        // is never empty.
        if (resumeEntries.size() == 0) {

            if ("no".equals(start)) {
                headerTitle.setText(streamName.toUpperCase());
                programTitle.setText(context.getString(R.string.no_program_info));
                programTime.setText("");
                nowPlayingText.setText(context.getString(R.string.no_program_info));
                descriptionText.setVisibility(View.GONE);
            }

            HashMap<String, String> defaultItem = new HashMap<>();
            defaultItem.put("title", context.getString(R.string.no_program_info));
            defaultItem.put("description", context.getString(R.string.no_program_info));
            defaultItem.put("start", context.getString(R.string.no_program_time));
            defaultItem.put("end", "");

            resumeEntries.add(defaultItem);

        } else {

            String epgTitle3 = (String) ((HashMap) resumeEntries.get(0)).get("title");
            String epgTitle4 = (String) ((HashMap) resumeEntries.get(0)).get("title");

            String epgTime;

            String epgTitle1 = "";
            String epgTime1 = "";

            // The 24-hour branch applies when ORT_TIME_FORMAT is "24", parsing the stored times
            // with the "yyyyMMddHHmmss" pattern; any other value uses the 12-hour formatter.
            if (PrefHelper.valueEquals("ORT_TIME_FORMAT", "12", "24")) {
                epgTime = Methods.formatTime24(context, (String) ((HashMap) resumeEntries.get(0)).get("start"),
                        "yyyyMMddHHmmss") + " - "
                        + Methods.formatTime24(context, (String) ((HashMap) resumeEntries.get(0)).get("end"),
                        "yyyyMMddHHmmss");
            } else {
                epgTime = Methods.formatTime12((String) ((HashMap) resumeEntries.get(0)).get("start")) + " - "
                        + Methods.formatTime12((String) ((HashMap) resumeEntries.get(0)).get("end"));
            }

            descriptionText.setText((String) ((HashMap) resumeEntries.get(0)).get("description"));

            // With only one row, the next title and time stay "" and the NEXT part of the text is
            // blank.
            if (resumeEntries.size() > 1) {
                epgTitle1 = (String) ((HashMap) resumeEntries.get(1)).get("title");

                if (PrefHelper.valueEquals("ORT_TIME_FORMAT", "12", "24")) {
                    epgTime1 = Methods.formatTime24(context, (String) ((HashMap) resumeEntries.get(1)).get("start"),
                            "yyyyMMddHHmmss") + " - "
                            + Methods.formatTime24(context, (String) ((HashMap) resumeEntries.get(1)).get("end"),
                            "yyyyMMddHHmmss");
                } else {
                    epgTime1 = Methods.formatTime12((String) ((HashMap) resumeEntries.get(1)).get("start")) + " - "
                            + Methods.formatTime12((String) ((HashMap) resumeEntries.get(1)).get("end"));
                }
            }

            nowPlayingText.setText(Html.fromHtml(String.format(
                    "<font color=\"#08BF61\"> <b>%s </b>%s</font>  <font color=\"#F6A607\"> NEXT: <b>%s</b> %s</font>",
                    epgTitle4, epgTime, epgTitle1, epgTime1)));

            if ("no".equals(start)) {
                headerTitle.setText(streamName.toUpperCase());
                programTitle.setText(epgTitle4);
                programTime.setText(epgTime);
            }

            descriptionText.setVisibility(View.VISIBLE);
        }

        // Adapter mode 2 is also used by parseEpgResponse; the list is not focusable so D-pad
        // focus stays on the channel list.
        epgAdapter = new MapListAdapter(2, PlayStreamEPGActivity.this, resumeEntries);

        epgList.setAdapter(epgAdapter);
        epgList.setFocusable(false);

        epgList.setOnItemClickListener(new EpgRowClickListener(this, 0));

        // The flag is consumed here: the update task (ScreenTask selector 2) runs 12 s later on a new
        // handler, after the previous one is cancelled; without the flag focus goes straight back
        // to the channel list.
        if (epgNeedsRefresh) {
            epgNeedsRefresh = false;

            if (epgUpdateRunnable != null) {
                epgHandler.removeCallbacks(epgUpdateRunnable);
                epgHandler.removeCallbacksAndMessages(null);
            }

            epgHandler = new Handler(Looper.getMainLooper());
            epgUpdateRunnable = new ScreenTask(this, 2);
            epgHandler.postDelayed(epgUpdateRunnable, 12000);
        } else {
            focusChannelList();
        }
    }

    /**
     * Restarts both overlay timers: controlsTask (ScreenTask selector 4) after 10 s and hideOverlayTask
     * (ScreenTask selector 0) after 5 s. Both are removed from their handlers first. Seeking,
     * showControls and resuming playback all call it, so the controls stay visible while the user
     * keeps interacting.
     */
    public final void resetOverlayTimers() {
        overlayPending = false;

        if (controlsTask != null) {
            overlayHandler.removeCallbacks(controlsTask);
        }

        overlayHandler = new Handler(Looper.getMainLooper());
        controlsTask = new ScreenTask(this, 4);
        overlayHandler.postDelayed(controlsTask, 10000L);

        if (hideOverlayTask != null) {
            hideOverlayHandler.removeCallbacks(hideOverlayTask);
            hideOverlayHandler.removeCallbacksAndMessages(null);
        }

        hideOverlayHandler = new Handler(Looper.getMainLooper());
        hideOverlayTask = new ScreenTask(this, 0);
        hideOverlayHandler.postDelayed(hideOverlayTask, 5000L);
    }

    /**
     * Clearing focus before requesting it makes the list take focus again even if it already had
     * it. The selection is set to channelPosition so the highlighted row matches the playing
     * channel, and the EPG adapter is refreshed.
     */
    public final void focusChannelList() {
        channelList.clearFocus();
        channelList.requestFocus();
        channelList.setSelection(channelPosition);

        BaseAdapter adapter = epgAdapter;
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Only for TV and FAV. It marks the EPG for a delayed refresh and, in list mode, moves to the
     * next category and loads it with LoadCategoryTask. At the last category the index stays put
     * but the refresh flag is still set.
     */
    public final void nextChannelEpg() {
        if (PrefHelper.valueEquals("ORT_WHICH_CAT", "TV", "TV") || PrefHelper.valueEquals("ORT_WHICH_CAT", "TV", "FAV")) {
            epgNeedsRefresh = true;
            if ("1".equals(liveMode) && categoryIndex < categoryArray.length() - 1) {
                categoryIndex++;
                new LoadCategoryTask(this, null).execute();
            }
        }
    }

    /**
     * No-op when the Exo player has already been released and nulled.
     */
    public final void pauseExo() {
        if (exoPlayer != null) {
            exoPlayer.S(false);
            exoPlayer.C();
        }
    }

    /**
     * Switches to the split view: channel list at 30% of the width on the left, video box 45% wide
     * with a 0.56 height ratio, EPG panel to its right and the program list below. With width 1920
     * and density 2 the video is 864x483 at left margin 576 + 4 = 580. The EPG panel is 480x483 at
     * left margin 576 + 864 + 12 = 1452. The sizes are only applied when ORT_LIVE_TV_EPG_MODE is
     * "yes".
     */
    public final void showEpgLayout() {

        Log.d("XCIPTV_TAG", "PlayStreamEPGActivity - Calling playerEPGView");
        screenPlayer = "epg";

        channelList.setVisibility(View.VISIBLE);

        infoPanel.setVisibility(View.GONE);
        controlPanel.setVisibility(View.GONE);
        // Hiding the controls here must clear controlsShown, or the arrow-key volume branches in
        // onKeyUp stay blocked.
        controlsShown = false;

        if (PrefHelper.valueEquals("ORT_LIVE_TV_EPG_MODE", "yes", "yes")) {

            channelList.setVisibility(View.VISIBLE);
            listPanel.setVisibility(View.VISIBLE);
            epgOverlay.setVisibility(View.VISIBLE);

            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) videoContainer.getLayoutParams();
            params.width = (int) (screenWidth * 0.45);
            params.height = (int) (screenWidth * 0.45 * 0.56);
            params.gravity = Gravity.LEFT;
            params.setMargins((int) (screenWidth * 0.30) + (int) (2 * density), (int) (2 * density), 0, 0);
            videoContainer.setLayoutParams(params);

            LinearLayout.LayoutParams epgParams = (LinearLayout.LayoutParams) epgPanel.getLayoutParams();
            epgParams.width = (int) (0.25 * screenWidth);
            epgParams.height = (int) (0.56 * (0.45 * screenWidth));
            epgParams.setMargins((int) (screenWidth * 0.30) + (int) (0.45 * screenWidth) + (int) (6 * density),
                    (int) (2 * density), (int) (2 * density), 0);
            epgPanel.setLayoutParams(epgParams);

            LinearLayout.LayoutParams listParams = (LinearLayout.LayoutParams) epgList.getLayoutParams();
            listParams.setMargins((int) (screenWidth * 0.30) + (int) (2 * density), (int) (2 * density),
                    (int) (2 * density), 0);
            epgList.setLayoutParams(listParams);

            LinearLayout.LayoutParams titleParams = (LinearLayout.LayoutParams) epgTitle.getLayoutParams();
            titleParams.setMargins((int) (screenWidth * 0.30), 0, 0, 0);
            epgTitle.setLayoutParams(titleParams);

            // The VLC window is resized to the new box; Exo's PlayerView follows its container's
            // layout parameters.
            if ("VLC".equals(AppPrefs.getInstance().getString("ORT_WHICH_PLAYER", "EXO"))) {
                setVlcAspect169();
            }
        }

        focusChannelList();
    }

    /**
     * Mirror of nextChannelEpg: for TV and FAV it marks the EPG for refresh and, in list mode,
     * steps back one category while the index is above 0.
     */
    public final void previousChannelEpg() {
        if (PrefHelper.valueEquals("ORT_WHICH_CAT", "TV", "TV") || PrefHelper.valueEquals("ORT_WHICH_CAT", "TV", "FAV")) {
            epgNeedsRefresh = true;
            if ("1".equals(liveMode) && categoryIndex > 0) {
                categoryIndex--;
                new LoadCategoryTask(this, null).execute();
            }
        }
    }

    /**
     * Parses a plain-text EPG reply where each program is a run of lines "starttime=",
     * "stoptime=", "title=", "description=". Prefixing every "starttime=" with "epg--" and
     * splitting on "epg--" leaves each program in its own chunk. For example
     * "x\nstarttime=A\nstoptime=B\ntitle=T\ndescription=D" gives a chunk whose split lines are
     * [starttime=A, stoptime=B, title=T, description=D]. Only programs ending after currentDate
     * are kept. The first kept program fills the current labels and the second the next ones.
     */
    public final void parseEpgResponse(String response) {
        Context context = this.self;
        try {
            String[] entries = response.replaceAll("starttime=", "epg--starttime=").split("epg--");
            // The first chunk holds the text before the first entry
            for (int i = 1; i < entries.length; i++) {
                String[] split = entries[i].split("\\n");

                String startTime = Methods.normalizeDateTime(split[0].replaceAll("starttime=", ""));

                String endTime = Methods.normalizeDateTime(split[1].replaceAll("stoptime=", ""));
                // "larger" from Methods.compareDates means the stop time is after the reference
                // date taken in fetchEpgFromServer, so programs that have already ended are
                // skipped.
                if ("larger".equals(Methods.compareDates(endTime, currentDate))) {
                    if (epgEntryCount > 15) break;
                    if (epgEntryCount == 0) {
                        currentTitle = split[2].replaceAll("title=", "");
                        descriptionText.setText(split[3].replaceAll("description=", ""));

                        if ("24".equals(AppPrefs.getInstance().getString("ORT_TIME_FORMAT", "12"))) {
                            currentTimeRange = Methods.formatTime24(context, startTime, "yyyyMMddHHmmss") + " - "
                                    + Methods.formatTime24(context, endTime, "yyyyMMddHHmmss");
                        } else {
                            currentTimeRange = Methods.formatTime12(startTime) + " - " + Methods.formatTime12(endTime);
                        }
                    }

                    if (epgEntryCount == 1) {
                        if ("24".equals(AppPrefs.getInstance().getString("ORT_TIME_FORMAT", "12"))) {
                            // For the next program the 24-hour branch reads the raw strings with
                            // the "yyyy/MM/dd HH:mm:ss" pattern, while the current program uses
                            // the normalized strings with "yyyyMMddHHmmss".
                            nextTimeRange = Methods.formatTime24(context, split[0].replaceAll("starttime=", ""),
                                    "yyyy/MM/dd HH:mm:ss") + " - "
                                    + Methods.formatTime24(context, split[1].replaceAll("stoptime=", ""),
                                    "yyyy/MM/dd HH:mm:ss");
                        } else {
                            nextTimeRange = Methods.formatTime12(
                                    Methods.normalizeDateTime(split[0].replaceAll("starttime=", ""))) + " - "
                                    + Methods.formatTime12(
                                    Methods.normalizeDateTime(split[1].replaceAll("stoptime=", "")));
                        }

                        nextTitle = split[2].replaceAll("title=", "");
                    }

                    HashMap<String, String> epgItem2 = new HashMap<>();
                    epgItem2.put("title", split[2].replaceAll("title=", ""));
                    epgItem2.put("description", split[3].replaceAll("description=", ""));
                    // List rows always use the 12-hour formatter, whatever ORT_TIME_FORMAT says.
                    epgItem2.put("start",
                            Methods.formatTime12(Methods.normalizeDateTime(split[0].replaceAll("starttime=", ""))));
                    epgItem2.put("end",
                            Methods.formatTime12(Methods.normalizeDateTime(split[1].replaceAll("stoptime=", ""))));
                    resumeEntries.add(epgItem2);
                    epgEntryCount++;
                }
            }

        } catch (Exception e) {
        }

        // With no future program, a placeholder row made from string resources is added, as in
        // loadEpgForChannel.
        if (epgEntryCount == 0) {

            HashMap<String, String> emptyItem = new HashMap<>();
            emptyItem.put("title", context.getString(R.string.no_program_info));
            emptyItem.put("description", context.getString(R.string.no_program_info));
            emptyItem.put("start", context.getString(R.string.no_program_time));
            emptyItem.put("end", "");

            resumeEntries.add(emptyItem);
        }

        nowPlayingText.setText(Html.fromHtml(String.format(
                "%s<font color=\"#08BF61\"> %s</font><br>%s<font color=\"#F6A607\"> %s</font><br>",
                currentTimeRange, currentTitle, nextTimeRange, nextTitle)));

        headerTitle.setText(streamName);
        programTitle.setText(currentTitle);
        programTime.setText(currentTimeRange);

        Glide.with(context).load(posterUrl).g().f(R.drawable.placeholder_channel).into(posterImage);

        if (epgEntryCount == 0) {
            headerTitle.setText(streamName);
            programTitle.setText(context.getString(R.string.no_program_info));
            programTime.setText("");
            nowPlayingText.setText(context.getString(R.string.no_program_info));
            descriptionText.setVisibility(View.GONE);
        }

        epgAdapter = new MapListAdapter(2, PlayStreamEPGActivity.this, resumeEntries);
        epgList.setAdapter(epgAdapter);

        epgList.setFocusable(false);

        epgList.setOnItemClickListener(new EpgRowClickListener(this, 1));

        // The pending update is always cancelled. When the refresh flag is set, a new task (ScreenTask
        // selector 5) runs 10 s later with epgChannelName set to the current stream, so the next
        // server request asks for this channel.
        if (epgUpdateRunnable != null) {
            epgHandler.removeCallbacks(epgUpdateRunnable);
            epgHandler.removeCallbacksAndMessages(null);
        }

        if (epgNeedsRefresh) {
            epgNeedsRefresh = false;
            epgChannelName = streamName;

            if (epgUpdateRunnable != null) {
                epgHandler.removeCallbacks(epgUpdateRunnable);
                epgHandler.removeCallbacksAndMessages(null);
            }

            epgHandler = new Handler(Looper.getMainLooper());
            epgUpdateRunnable = new ScreenTask(this, 5);
            epgHandler.postDelayed(epgUpdateRunnable, 10000L);

        } else {

            focusChannelList();
        }
    }

    /**
     * Releases only the engine named by ORT_WHICH_PLAYER. The Exo player is released, nulled and
     * detached from its view, so later null checks in pauseExo and saveResumePosition skip it. The
     * VLC player and its LibVLC are released, but the fields keep their references.
     */
    public final void releasePlayers() {

        if (PrefHelper.valueEquals("ORT_WHICH_PLAYER", "EXO", "EXO")) {
            if (exoPlayer != null) {
                Log.d("XCIPTV_TAG", "ExoPlayer not null");
                exoPlayer.L();
                exoPlayer = null;
                exoPlayerView.setPlayer(null);
            }
        } else if (PrefHelper.valueEquals("ORT_WHICH_PLAYER", "EXO", "VLC")) {
            MediaPlayer mediaPlayer = vlcPlayer;
            if (mediaPlayer != null) {
                mediaPlayer.release();
            }
            if (libVlc != null) {
                libVlc.release();
            }
        }
    }

    /**
     * Removes the latest instance of each recurring task from the handler it was posted on. The
     * handler field is always assigned together with the task, so a non-null task means its
     * handler is set. The announcement and refresh tasks are not in this list; onStop removes
     * them.
     */
    public final void cancelPendingTasks() {
        if (subtitleCheckTask != null) {
            subtitleHandler.removeCallbacks(subtitleCheckTask);
        }

        if (epgPollTask != null) {
            epgTaskHandler.removeCallbacks(epgPollTask);
        }

        if (volumeHideTask != null) {
            volumeHandler.removeCallbacks(volumeHideTask);
        }

        if (hideOverlayTask != null) {
            hideOverlayHandler.removeCallbacks(hideOverlayTask);
        }

        if (controlsTask != null) {
            overlayHandler.removeCallbacks(controlsTask);
        }

        if (epgUpdateRunnable != null) {
            epgHandler.removeCallbacks(epgUpdateRunnable);
        }

        if (reloadTask != null) {
            reloadHandler.removeCallbacks(reloadTask);
        }
    }

    /**
     * Clears the remote lock together with the badge, so the play and stop keys act normally
     * again.
     */
    public final void hideStatusBadge() {
        remoteLock = "no";
        statusLabel.setVisibility(View.GONE);
    }

    /**
     * Asks whether to resume. Both buttons get a ResumeChoiceListener holding the dialog, with selector 0
     * for "Resume" and 1 for "From Start". The player is already paused or stopped by the caller
     * before this is shown.
     */
    public final void showResumeDialog() {
        View view = LayoutInflater.from(self).inflate(R.layout.dialog_resume, null);
        AlertDialog dialog = new AlertDialog.Builder(self).create();
        ((TextView) DialogHelper.setup(dialog.getWindow(), new ColorDrawable(Color.parseColor("#4f000000")), dialog,
                view, R.id.dialog_text)).setText("Do you want to Resume Playback?");
        Button button = (Button) view.findViewById(R.id.dialog_button);
        button.setText("Resume");

        button.setOnClickListener(new ResumeChoiceListener(this, dialog, 0));

        Button button1 = (Button) view.findViewById(R.id.dialog_button_2);
        button1.setText("From Start");

        button1.setOnClickListener(new ResumeChoiceListener(this, dialog, 1));

        dialog.show();
    }

    /**
     * Makes the video cover the whole screen and opens the controls, then toggles the channel
     * list. New LayoutParams replace the gravity and margins set by showEpgLayout.
     */
    public final void enterFullscreen() {
        screenPlayer = "full";

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(screenWidth, screenHeight);
        videoContainer.setLayoutParams(params);

        if ("VLC".equals(AppPrefs.getInstance().getString("ORT_WHICH_PLAYER", "EXO"))) {

            if (vlcPlayer != null) {
                vlcPlayer.getVLCVout().setWindowSize(screenWidth, screenHeight);
                applyZoomMode(true);
            }
        }

        showControls();

        Rect rect = new Rect();
        focusChannelList();
        listPanel.getLocalVisibleRect(rect);
        Log.d("XCIPTV_TAG", "PlayStreamEPGActivity - " + rect.left);

        // The channel list is currently shown: slide it out, otherwise slide it back in
        if (rect.left == 0) {
            liveMode = "0";

            listPanel.animate().translationX(-(int) (screenWidth * 0.4)).alpha(0.0F).setDuration(600L)
                    .setListener(new ListSlideListener(this, 0));

            epgOverlay.setVisibility(View.GONE);

        } else {
            liveMode = "1";

            listPanel.animate().translationX(0.0F).alpha(1.0F).setDuration(100L).setListener(new ListSlideListener(this, 1));
            showEpgLayout();
        }
    }

    /**
     * Plays the next channel of streamList in full-screen mode only (liveMode "0") and stops at
     * the last channel. channelPosition is incremented before the JSON reads, so a JSON error
     * leaves the index advanced without starting playback.
     */
    public final void playNextChannel() {

        String username = PrefHelper.getValue("ORT_PROFILE_USERNAME", "");
        String password = PrefHelper.getValue("ORT_PROFILE_PASSWORD", "");

        if (channelPosition < streamList.length() - 1 && "0".equals(liveMode)) {
            int position = ++channelPosition;

            try {

                streamName = streamList.getJSONObject(position).getString("name");
                posterUrl = streamList.getJSONObject(channelPosition).getString("stream_icon");
                streamId = streamList.getJSONObject(channelPosition).getString("stream_id");
                streamList.getJSONObject(channelPosition).getString("epg_channel_id");

                // Without a direct_source the URL is the decrypted ORT_PROFILE_SERVER followed by
                // "/live/" with user, password and stream id, plus the "streamFormat" extension or
                // "ts" by default. For example, base S, user u, password p and id 42 give
                // "S/live/u/p/42.ts".
                if ("".equals(streamList.getJSONObject(channelPosition).getString("direct_source"))) {

                    String format = prefs.getString("streamFormat", null);
                    streamUrl = Encrypt.decrypt(AppPrefs.getInstance().getString("ORT_PROFILE_SERVER", "")) + "/live/"
                            + username + "/" + password + "/" + streamId + "." + (format == null ? "ts" : format);

                } else {

                    streamUrl = streamList.getJSONObject(channelPosition).getString("direct_source");
                }

                if ("EXO".equals(AppPrefs.getInstance().getString("ORT_WHICH_PLAYER", "EXO"))) {

                    playWithExo(streamUrl);

                } else if ("VLC".equals(AppPrefs.getInstance().getString("ORT_WHICH_PLAYER", "EXO"))) {

                    playWithVlc(streamUrl);
                }
                showControls();
                headerTitle.setText(streamName);
                titleText.setText(streamName);
                selectedCategory = categoryNames[categoryIndex];
            } catch (JSONException e) {
                Log.d("XCIPTV_TAG", "JSON Error ----");
            }

            // EPG source depends on the panel type: xtreamcodes and otr read the local database,
            // but only while ORT_PROCESS_STATUS is 0; ezserver asks the server; other panels load
            // no EPG.
            if (PrefHelper.valueEquals("ORT_WHICH_PANEL", "xtreamcodes", "xtreamcodes")
                    || PrefHelper.valueEquals("ORT_WHICH_PANEL", "xtreamcodes", "otr")) {
                if (AppPrefs.getInstance().getInt("ORT_PROCESS_STATUS") == 0) {
                    loadEpgForChannel(dbHelper.getEpgChannelId(streamId), "no");
                }
            } else {
                if (PrefHelper.valueEquals("ORT_WHICH_PANEL", "xtreamcodes", "ezserver")) {
                    epgChannelName = streamName;
                    fetchEpgFromServer();
                }
            }
        }
    }

    /**
     * A failed EPG request leaves the previous rows and labels on screen.
     */
    @Override
    public final void onRequestFailed(int code, String message, String tag) {
        Log.d("XCIPTV_TAG", "PlayStreamEPGActivity -- onFailureJson Error");
    }

    /**
     * Mirror of playNextChannel that moves one channel back, stopping at index 0, with the same
     * URL building and EPG reload.
     */
    public final void playPreviousChannel() {

        String username = PrefHelper.getValue("ORT_PROFILE_USERNAME", "");
        String password = PrefHelper.getValue("ORT_PROFILE_PASSWORD", "");

        if (channelPosition > 0 && "0".equals(liveMode)) {
            int position = --channelPosition;
            try {

                streamName = streamList.getJSONObject(position).getString("name");
                posterUrl = streamList.getJSONObject(channelPosition).getString("stream_icon");
                streamId = streamList.getJSONObject(channelPosition).getString("stream_id");
                streamList.getJSONObject(channelPosition).getString("epg_channel_id");

                if ("".equals(streamList.getJSONObject(channelPosition).getString("direct_source"))) {

                    String format = prefs.getString("streamFormat", null);
                    streamUrl = Encrypt.decrypt(AppPrefs.getInstance().getString("ORT_PROFILE_SERVER", "")) + "/live/"
                            + username + "/" + password + "/" + streamId + "." + (format == null ? "ts" : format);

                } else {

                    streamUrl = streamList.getJSONObject(channelPosition).getString("direct_source");
                }

                if ("EXO".equals(AppPrefs.getInstance().getString("ORT_WHICH_PLAYER", "EXO"))) {

                    playWithExo(streamUrl);

                } else if ("VLC".equals(AppPrefs.getInstance().getString("ORT_WHICH_PLAYER", "EXO"))) {

                    playWithVlc(streamUrl);
                }

                showControls();
                headerTitle.setText(streamName);
                titleText.setText(streamName);
                selectedCategory = categoryNames[categoryIndex];

            } catch (JSONException jsonException) {

                Log.d("XCIPTV_TAG", "JSON Error ----");
            }

            if (PrefHelper.valueEquals("ORT_WHICH_PANEL", "xtreamcodes", "xtreamcodes")
                    || PrefHelper.valueEquals("ORT_WHICH_PANEL", "xtreamcodes", "otr")) {
                if (AppPrefs.getInstance().getInt("ORT_PROCESS_STATUS") == 0) {
                    loadEpgForChannel(dbHelper.getEpgChannelId(streamId), "no");
                }
            } else {
                if (PrefHelper.valueEquals("ORT_WHICH_PANEL", "xtreamcodes", "ezserver")) {
                    epgChannelName = streamName;
                    fetchEpgFromServer();
                }
            }
        }
    }

    /**
     * Returning false without calling super keeps a held-down centre key from reaching the
     * long-press handling. The matching key-up still goes through super, so onKeyUp handles the
     * centre key normally.
     */
    @Override
    public final boolean dispatchKeyEvent(KeyEvent keyEvent) {

        final int action = keyEvent.getAction();
        final int keyCode = keyEvent.getKeyCode();

        // Swallow long presses of the centre key
        if (keyCode == 23 && action == KeyEvent.ACTION_DOWN && keyEvent.isLongPress()) {

            return false;
        }

        return super.dispatchKeyEvent(keyEvent);
    }

    /**
     * Only the "getEPGEZS" tag is handled; parse errors are logged so a bad reply cannot crash the
     * activity.
     */
    @Override
    public final void onResponse(String response, String tag) {

        if ("getEPGEZS".equals(tag)) {

            try {
                parseEpgResponse(response);
            } catch (Exception e) {
                Log.d("XCIPTV_TAG", "PlayStreamEPGActivity -- getEPGEZS");
            }
        }
    }

    /**
     * Builds the screen and starts playback. It fixes font scaling and reads screen metrics, finds
     * the views, loads the category's channels and categories when needed, applies per-category
     * player and buffer preferences, builds the data source factory, then starts the chosen player
     * and the refresh timer. The order matters: sizes are needed before layout, and the buffer and
     * zoom fields before playWithExo/playWithVlc read them.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Configuration configuration = getResources().getConfiguration();
        // Font scale is forced to 1.0 and scaledDensity recomputed, so text sizes ignore the
        // system font setting and stay in step with the pixel-based layout.
        configuration.fontScale = 1.0F;
        DisplayMetrics metrics = new DisplayMetrics();
        int sdkInt = Build.VERSION.SDK_INT;
        if (sdkInt >= 30) {
            getDisplay().getRealMetrics(metrics);
        } else {
            getWindowManager().getDefaultDisplay().getMetrics(metrics);
            getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        }
        metrics.scaledDensity = configuration.fontScale * metrics.density;
        getBaseContext().getResources().updateConfiguration(configuration, metrics);
        getWindow().addFlags(128);
        setContentView(R.layout.activity_play_stream_epg);
        setRequestedOrientation(0);
        setRequestedOrientation(14);
        // With "cutout" present, short-edge cutout mode is used only when it is "on"; with no
        // preference it is used by default. Both cases require API 28 or later.
        if ((prefs = self.getSharedPreferences("app.brarevel.xciptv", 0)).contains("cutout")) {
            if ("on".equals(prefs.getString("cutout", null)) && sdkInt >= 28) {
                WindowManager.LayoutParams attributes = getWindow().getAttributes();
                CutoutHelper.setShortEdges(attributes);
                getWindow().setAttributes(attributes);
            }
        } else if (sdkInt >= 28) {
            WindowManager.LayoutParams attributes = getWindow().getAttributes();
            CutoutHelper.setShortEdges(attributes);
            getWindow().setAttributes(attributes);
        }
        prefsEditor = (prefs = self.getSharedPreferences("app.brarevel.xciptv", 0)).edit();

        ProfileDatabase profileDatabase = new ProfileDatabase(this, 0);
        dbHelper = new ResumeDatabase(this);
        watchedDatabase = new WatchedDatabase(this, 0);
        recordingDatabase = new RecordingDatabase(self, 2);
        // Loads the profile named by ORT_PROFILE, falling back to "Default (XC)"; its encrypted
        // server URL, user name and password build the series and EPG URLs.
        profile = ProfileLoader.load("ORT_PROFILE", "Default (XC)", profileDatabase);

        DisplayMetrics displayMetrics = new DisplayMetrics();

        if (sdkInt >= 30) {
            getDisplay().getRealMetrics(displayMetrics);
        } else {
            getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            getWindowManager().getDefaultDisplay().getRealMetrics(displayMetrics);
        }

        // Real metrics include the system bar areas, so screenWidth and screenHeight describe the
        // full display used by the immersive layout.
        screenHeight = displayMetrics.heightPixels;
        screenWidth = displayMetrics.widthPixels;
        density = getResources().getDisplayMetrics().density;

        channelPosition = 0;
        announcementInterval = "1";
        gestureDetector = new GestureDetector(this, new VideoGestureListener(this, 2));

        headerTitle = (TextView) findViewById(R.id.header_title);
        programTitle = (TextView) findViewById(R.id.program_title);
        programTime = (TextView) findViewById(R.id.program_time);
        (epgTitle = (TextView) findViewById(R.id.epg_title)).setVisibility(View.GONE);
        (categoryTitle = (TextView) findViewById(R.id.category_title))
                .setText(AppPrefs.getInstance().getString("ORT_CAT_NAME", "").toUpperCase());
        (statusLabel = (TextView) findViewById(R.id.status_label)).setVisibility(View.GONE);
        (thumbnailView = (ImageView) findViewById(R.id.thumbnail_view)).setVisibility(View.GONE);
        (loadingProgress = (ProgressBar) findViewById(R.id.loading_progress)).setVisibility(View.INVISIBLE);
        (brightnessSeekBar = (SeekBar) findViewById(R.id.brightness_seekbar)).setMax(100);
        (volumeSeekBar = (SeekBar) findViewById(R.id.volume_seekbar)).setMax(100);
        videoContainer = (FrameLayout) findViewById(R.id.video_container);
        epgPanel = (FrameLayout) findViewById(R.id.epg_panel);
        (epgOverlay = (FrameLayout) findViewById(R.id.epg_overlay)).setVisibility(View.GONE);
        listPanel = (FrameLayout) findViewById(R.id.list_panel);
        (touchFrame = (FrameLayout) findViewById(R.id.touch_frame)).setOnTouchListener(touchListener);
        overlayLayout = (FrameLayout) findViewById(R.id.overlay_layout);
        (leftPanel = (FrameLayout) findViewById(R.id.left_panel)).setVisibility(View.GONE);
        (rightPanel = (FrameLayout) findViewById(R.id.right_panel)).setVisibility(View.GONE);
        (controlPanel = (FrameLayout) findViewById(R.id.control_panel)).setVisibility(View.GONE);
        (announcementTextView = (TextView) findViewById(R.id.announcement_text)).setSelected(true);

        channelList = (ListView) findViewById(R.id.channel_list);
        epgList = (ListView) findViewById(R.id.epg_list);
        View previousButton = (Button) findViewById(R.id.btn_previous);
        playPauseButton = (ImageButton) findViewById(R.id.btn_play_pause);
        rewindButton = (ImageButton) findViewById(R.id.btn_rewind);
        forwardButton = (ImageButton) findViewById(R.id.btn_forward);
        fullscreenButton = (ImageButton) findViewById(R.id.btn_fullscreen);
        subtitleButton = (ImageButton) findViewById(R.id.btn_subtitle);
        (lockButton = (ImageButton) findViewById(R.id.btn_lock)).setVisibility(View.GONE);
        (moreLeftControls = (FrameLayout) findViewById(R.id.more_left_controls)).setVisibility(View.GONE);
        zoomButton = (ImageButton) findViewById(R.id.btn_zoom);
        audioButton = (ImageButton) findViewById(R.id.btn_audio);
        (recordingButton = (ImageButton) findViewById(R.id.btn_recording)).setVisibility(View.GONE);
        ((ImageButton) findViewById(R.id.btn_hidden)).setVisibility(View.GONE);
        View overlayButton = (ImageButton) findViewById(R.id.btn_overlay);
        View optionsButton = (ImageButton) findViewById(R.id.btn_options);
        View sideButton = (ImageButton) findViewById(R.id.btn_prev_channel);
        View extraButton = (ImageButton) findViewById(R.id.btn_next_channel);
        previousButton.setFocusable(false);
        sideButton.setFocusable(false);
        extraButton.setFocusable(false);
        (recordButton = (ImageButton) findViewById(R.id.btn_record)).setVisibility(View.GONE);
        View btnYes = (Button) findViewById(R.id.btnYes);
        exitBtn = (Button) findViewById(R.id.exitBtn);
        (nxtPnl = (FrameLayout) findViewById(R.id.nxtPnl)).setVisibility(View.GONE);
        posterImage = (ImageView) findViewById(R.id.poster_image);
        ((TextView) findViewById(R.id.hidden_text)).setVisibility(View.GONE);
        rewindIndicator = (ImageView) findViewById(R.id.rewind_indicator);
        forwardIndicator = (ImageView) findViewById(R.id.forward_indicator);
        rewindIndicator.setVisibility(View.GONE);
        forwardIndicator.setVisibility(View.GONE);

        // Either "default" or the sort mode last chosen in ChannelListActivity.
        if (Methods.useDefaultSort(self)) {
            categoryFilter = "default";
        } else {
            categoryFilter = ChannelListActivity.sortMode;
        }

        btnYes.setOnClickListener(new ControlClickListener(this, 9));

        exitBtn.setOnClickListener(new ControlClickListener(this, 10));

        surfaceView = (SurfaceView) findViewById(R.id.surface_view);

        overlayButton.setOnClickListener(new ControlClickListener(this, 11));
        optionsButton.setOnClickListener(new ControlClickListener(this, 12));
        previousButton.setOnFocusChangeListener(new ControlFocusListener(this, 11));

        infoPanel = (FrameLayout) findViewById(R.id.info_panel);
        durationText = (TextView) findViewById(R.id.duration_text);
        bufferText = (TextView) findViewById(R.id.buffer_text);
        titleText = (TextView) findViewById(R.id.title_text);
        nowPlayingText = (TextView) findViewById(R.id.now_playing_text);
        descriptionText = (TextView) findViewById(R.id.description_text);
        progressSeekBar = (SeekBar) findViewById(R.id.progress_seekbar);

        playPauseButton.setBackgroundResource(R.drawable.ic_pause);
        infoPanel.setVisibility(View.GONE);

        // The channel list panel takes 30% of the width and the full height; showEpgLayout's
        // margins assume this 30%.
        FrameLayout.LayoutParams controlsLayoutParams = (FrameLayout.LayoutParams) listPanel.getLayoutParams();
        controlsLayoutParams.width = (int) (screenWidth * 0.3);
        controlsLayoutParams.height = screenHeight;
        listPanel.setLayoutParams(controlsLayoutParams);

        Bundle extras = getIntent().getExtras();

        // The launching intent must carry these extras and "position"; they seed the first stream
        // before any channel switching.
        streamName = extras.getString("name");
        streamUrl = extras.getString("streamurl");
        streamId = extras.getString("stream_id");
        extras.getString("direct_source");

        // The split layout is applied first; the category branches below call enterFullscreen
        // where full-screen playback is wanted, which overrides it.
        showEpgLayout();

        // A stored "whichPanel" overrides ORT_WHICH_PANEL, which later selects the EPG source.
        if (prefs.contains("whichPanel")) {
            AppPrefs.getInstance().putString("ORT_WHICH_PANEL", prefs.getString("whichPanel", null));
        }

        switch (AppPrefs.getInstance().getString("ORT_WHICH_CAT", "TV")) {
            case "SERIES": {
                liveMode = "0";
                enterFullscreen();
                titleText.setText(streamName);
                programDesc = extras.getString("program_desc");
                listPanel.setVisibility(View.GONE);
                descriptionText.setVisibility(View.GONE);
                recordingButton.setVisibility(View.GONE);
                // For series the "position" extra is the episode index that playNextEpisode
                // continues from.
                SeriesActivity.episodeIndex = Integer.parseInt(extras.getString("position"));
                progressSeekBar.setFocusable(true);

                // A per-category player preference ("whichplayer_series", "whichplayer_tv",
                // "whichplayer_vod") overwrites ORT_WHICH_PLAYER: "EXO" selects Exo, any other
                // value VLC.
                if (prefs.contains("whichplayer_series")) {
                    if ("EXO".equals(prefs.getString("whichplayer_series", null))) {
                        AppPrefs.getInstance().putString("ORT_WHICH_PLAYER", "EXO");
                    } else {
                        AppPrefs.getInstance().putString("ORT_WHICH_PLAYER", "VLC");
                    }
                }

                showPlaybackControls();

                String moviePoster = extras.getString("movie_poster_from_list");
                Glide.with(self).load(moviePoster).g().f(R.drawable.placeholder_poster).into(posterImage);
                break;
            }

            case "TV":
            case "FAV":
            case "RADIO":
            case "CATCHUP": {
                channelPosition = Integer.parseInt(extras.getString("position"));
                progressSeekBar.setFocusable(false);

                if (prefs.contains("whichplayer_tv")) {
                    if ("EXO".equals(prefs.getString("whichplayer_tv", null))) {
                        AppPrefs.getInstance().putString("ORT_WHICH_PLAYER", "EXO");
                    } else {
                        AppPrefs.getInstance().putString("ORT_WHICH_PLAYER", "VLC");
                    }
                }

                new ArrayList<>();
                // Loads every stream of the category named by ORT_CAT_NAME and every category,
                // then copies the names and ids into parallel arrays. Categories that fail to
                // parse leave null slots.
                ArrayList streamList0 = StreamRepository.getStreams(self, false, "all", "default",
                        AppPrefs.getInstance().getString("ORT_CAT_NAME", ""));

                streamList = new JSONArray(streamList0);

                ArrayList categoryList = StreamRepository.getCategories(self);

                categoryIds = new String[(categoryArray = new JSONArray(categoryList)).length()];
                categoryNames = new String[categoryArray.length()];

                for (int i = 0; i < categoryArray.length(); i++) {
                    try {
                        JSONObject category = categoryArray.getJSONObject(i);
                        categoryNames[i] = category.getString("category_name");
                        categoryIds[i] = category.getString("category_id");
                    } catch (JSONException e) {
                    }
                }

                // For the "recent search" pseudo-category the index is fixed at 1; otherwise it is
                // the position of ORT_CAT_NAME in categoryNames.
                if ("recent search".equals(AppPrefs.getInstance().getString("ORT_CAT_NAME", "").toLowerCase())) {
                    categoryIndex = 1;
                    recentSearchList = Methods.getRecentSearches(self);
                } else {
                    categoryIndex = Arrays.asList(categoryNames)
                            .indexOf(AppPrefs.getInstance().getString("ORT_CAT_NAME", ""));
                }

                selectedCategory = categoryNames[categoryIndex];

                if (PrefHelper.valueEquals("ORT_LIVE_TV_EPG_MODE", "yes", "yes")) {
                    liveMode = "1";
                    // The last-channel flag is used once: it is cleared and the screen opens
                    // straight in full screen instead of the channel list.
                    if (AppPrefs.getInstance().getBoolean("ORT_isLoadLastLiveTVChannel", false)) {
                        AppPrefs.getInstance().putBoolean("ORT_isLoadLastLiveTVChannel", false);
                        liveMode = "0";
                        enterFullscreen();
                    }
                } else {
                    liveMode = "0";
                    enterFullscreen();
                }

                // Media controls for live TV are hidden unless "livetv_mediacontrol" is present
                // with a value other than "off".
                if (prefs.contains("livetv_mediacontrol")) {
                    if ("off".equals(prefs.getString("livetv_mediacontrol", null))) {
                        hidePlaybackControls();
                    } else {
                        showPlaybackControls();
                    }
                } else {
                    hidePlaybackControls();
                }

                new LoadCategoryTask(this, null).execute();
                break;
            }

            case "VOD": {
                liveMode = "0";
                enterFullscreen();
                titleText.setText(streamName);
                programDesc = extras.getString("program_desc");
                listPanel.setVisibility(View.GONE);
                descriptionText.setVisibility(View.GONE);
                recordingButton.setVisibility(View.GONE);
                isTrailer = extras.getString("isTrailer");
                progressSeekBar.setFocusable(true);

                if (prefs.contains("whichplayer_vod")) {
                    if ("EXO".equals(prefs.getString("whichplayer_vod", null))) {
                        AppPrefs.getInstance().putString("ORT_WHICH_PLAYER", "EXO");
                    } else {
                        AppPrefs.getInstance().putString("ORT_WHICH_PLAYER", "VLC");
                    }
                }

                showPlaybackControls();

                String moviePoster = extras.getString("movie_poster_from_list");
                Glide.with(self).load(moviePoster).g().f(R.drawable.placeholder_poster).into(posterImage);
                break;
            }

            default:
                break;
        }

        titleText.setText(streamName);
        // Read again after the switch, so channelPosition ends up as the "position" extra for
        // every category, including SERIES and VOD.
        channelPosition = Integer.parseInt(extras.getString("position"));
        exoPlayerView = (PlayerView) findViewById(R.id.exo_player_view);
        (adLayout = (FrameLayout) findViewById(R.id.ad_layout)).setVisibility(View.GONE);

        String playerName = AppPrefs.getInstance().getString("ORT_WHICH_PLAYER", "EXO");
        if (!"EXO".equals(playerName)) {
            if ("VLC".equals(playerName)) {
                // VLC defaults to zoom mode 4 (fill) and Exo to mode 3 when no resize preference
                // is stored.
                if (prefs.contains("video_resize_vlc")) {
                    aspectMode = Integer.parseInt(prefs.getString("video_resize_vlc", null));
                } else {
                    aspectMode = 4;
                }
                // Only a present, non-null "plyer_vlc_buffer" changes the caching option strings;
                // otherwise the field defaults reach Media.addOption unchanged.
                if (prefs.contains("plyer_vlc_buffer") && prefs.getString("plyer_vlc_buffer", null) != null) {
                    StringBuilder builder = new StringBuilder("--live-caching=");
                    vlcLiveCaching = PrefHelper.appendString(prefs, "plyer_vlc_buffer", null, builder);
                    vlcFileCaching = "--file-caching=" + prefs.getString("plyer_vlc_buffer", null);
                    vlcNetworkCaching = "--network-caching=" + prefs.getString("plyer_vlc_buffer", null);
                }
                if (prefs.contains("hide_recording")) {
                    if ("yes".equals(prefs.getString("hide_recording", null))) {
                        recordingButton.setVisibility(View.GONE);
                    } else {
                        recordingButton.setVisibility(View.VISIBLE);
                    }
                }
                exoPlayerView.setVisibility(View.GONE);
            }
        } else {
            subtitleButton.setVisibility(View.VISIBLE);
            moreLeftControls.setVisibility(View.VISIBLE);
            audioButton.setVisibility(View.VISIBLE);
            zoomButton.setVisibility(View.VISIBLE);
            exoPlayerView.setUseController(false);
            if (prefs.contains("video_resize_exo")) {
                aspectMode = Integer.parseInt(prefs.getString("video_resize_exo", null));
            } else {
                aspectMode = 3;
            }
            if (prefs.contains("plyer_exo_buffer") && prefs.getString("plyer_exo_buffer", null) != null) {
                // A buffer preference of "0" selects the minimal set 1/2/0/0 ms. Any other value n
                // gives a minimum of n and a maximum of n + 2 with the usual 2500 and 5000 ms
                // start thresholds; for example "30000" gives 30000, 30002, 2500 and 5000.
                int bufferSize = Integer.parseInt(prefs.getString("plyer_exo_buffer", null));
                bufferMaxMs = bufferSize;
                if (bufferSize == 0) {
                    bufferMinMs = 1;
                    bufferMaxMs = 2;
                    bufferForPlaybackMs = 0;
                    bufferAfterRebufferMs = 0;
                } else {
                    bufferMinMs = bufferSize;
                    bufferMaxMs = bufferSize + 2;
                    bufferForPlaybackMs = 2500;
                    bufferAfterRebufferMs = 5000;
                }
            }
        }

        overlayLayout.setAlpha(0.0F);
        sideButton.setOnClickListener(new ControlClickListener(this, 13));
        extraButton.setOnClickListener(new ControlClickListener(this, 14));
        subtitleButton.setOnClickListener(new ControlClickListener(this, 0));
        lockButton.setOnClickListener(new ControlClickListener(this, 1));
        audioButton.setOnClickListener(new ControlClickListener(this, 2));
        zoomButton.setOnClickListener(new ControlClickListener(this, 3));
        fullscreenButton.setOnClickListener(new ControlClickListener(this, 4));
        rewindButton.setOnClickListener(new ControlClickListener(this, 5));
        forwardButton.setOnClickListener(new ControlClickListener(this, 6));
        playPauseButton.setOnClickListener(new ControlClickListener(this, 7));
        recordButton.setOnClickListener(new RecordClickListener(this, 19));
        recordingButton.setOnClickListener(new ControlClickListener(this, 8));
        subtitleButton.setOnFocusChangeListener(new ControlFocusListener(this, 0));
        lockButton.setOnFocusChangeListener(new ControlFocusListener(this, 1));
        audioButton.setOnFocusChangeListener(new ControlFocusListener(this, 2));
        zoomButton.setOnFocusChangeListener(new ControlFocusListener(this, 3));
        fullscreenButton.setOnFocusChangeListener(new ControlFocusListener(this, 4));
        rewindButton.setOnFocusChangeListener(new ControlFocusListener(this, 5));
        forwardButton.setOnFocusChangeListener(new ControlFocusListener(this, 6));
        playPauseButton.setOnFocusChangeListener(new ControlFocusListener(this, 7));
        recordButton.setOnFocusChangeListener(new ControlFocusListener(this, 8));
        recordingButton.setOnFocusChangeListener(new ControlFocusListener(this, 9));
        progressSeekBar.setOnFocusChangeListener(new ControlFocusListener(this, 10));
        progressSeekBar.setOnSeekBarChangeListener(new SeekBarListener(this, 0));
        brightnessSeekBar.setFocusable(true);
        brightnessSeekBar.setOnSeekBarChangeListener(new SeekBarListener(this, 1));
        volumeSeekBar.setOnSeekBarChangeListener(new SeekBarListener(this, 2));

        // "http" selects the system http.agent property; any other stored value is used as the
        // agent itself. Without the preference userAgent stays "".
        if (prefs.contains("agent")) {
            if ("http".equals(prefs.getString("agent", null))) {
                userAgent = System.getProperty("http.agent");
            } else {
                userAgent = prefs.getString("agent", null);
            }
        }
        // The factory must exist before playback starts, because buildMediaSource and playWithExo
        // read the static field.
        dataSourceFactory = PlayerUtils.buildDataSourceFactory(self, dataSourceFactory, userAgent);
        j0_2 parametersBuilder = new j0_2();
        trackSelectionParameters = new k0_2(parametersBuilder);

        String startPlayer = AppPrefs.getInstance().getString("ORT_WHICH_PLAYER", "EXO");
        if (!"EXO".equals(startPlayer)) {
            if ("VLC".equals(startPlayer)) {
                playWithVlc(streamUrl);
            }
        } else {
            playWithExo(streamUrl);
        }

        // The refresh task (ScreenTask selector 6) runs after announcementInterval minutes; onCreate set
        // it to "1" above, so the first run is 60000 ms later.
        Handler handler = refreshHandler;
        if (handler != null) {
            handler.removeCallbacks(refreshTask);
        }
        (refreshHandler = new Handler(Looper.getMainLooper()))
                .postDelayed(refreshTask = new ScreenTask(this, 6), Integer.parseInt(announcementInterval) * 60000);
    }

    /**
     * Clears the visibility and online flags, releases players and tasks, and for TV stores the
     * last profile and channel name and marks CategoriesActivity for reload, so the previous
     * screens can restore state.
     */
    @Override
    public final void onDestroy() {
        super.onDestroy();

        AppPrefs.getInstance().putBoolean("ORT_isPlayStreamEPGActivityVisible", false);
        AppPrefs.getInstance().putBoolean("ORT_isUpdateUserInfoRequired", true);
        AppPrefs.getInstance().putString("ORT_USER_ONLINE_STATUS", "no");
        Log.v("XCIPTV_TAG", "onDestroy()...");

        releasePlayers();

        cancelPendingTasks();
        if (vlcPlayer != null) vlcPlayer.release();

        setRequestedOrientation(4);

        if ("TV".equals(AppPrefs.getInstance().getString("ORT_WHICH_CAT", "TV"))) {
            CategoriesActivity.reloadRequired = true;
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("last_profile", AppPrefs.getInstance().getString("ORT_PROFILE", "Default (XC)"));
            editor.putString("last_channel_name", streamName);
            editor.apply();
            editor.commit();
        }

        if (messageReceiver.isOrderedBroadcast()) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(messageReceiver);
        }

        // The VLC subtitle tasks posted by playOrResume are not in cancelPendingTasks, so their
        // handler is cleared here.
        if (vlcSubtitleHandler != null) {
            vlcSubtitleHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Handles remote and keyboard keys on release and returns true for every handled key so the
     * system does not act on it. What each arrow does depends on ORT_WHICH_CAT, liveMode, the
     * player and whether the controls are open.
     */
    @Override
    public final boolean onKeyUp(final int keyCode, KeyEvent event) {

        Log.i("XCIPTV_TAG", "Keycode: " + keyCode);

        switch (keyCode) {

            case KeyEvent.KEYCODE_DPAD_UP: {

                // For TV and FAV, up switches to the previous channel. For VOD and SERIES it
                // raises the volume, unless the controls are open or loading is in progress.
                if (!PrefHelper.valueEquals("ORT_WHICH_CAT", "TV", "TV")
                        && !PrefHelper.valueEquals("ORT_WHICH_CAT", "TV", "FAV")) {
                    if (PrefHelper.valueEquals("ORT_WHICH_CAT", "TV", "VOD")
                            || PrefHelper.valueEquals("ORT_WHICH_CAT", "TV", "SERIES")) {
                        if (PrefHelper.valueEquals("ORT_WHICH_PLAYER", "EXO", "EXO")) {
                            // The Exo level is a fraction: it rises by 0.1 while below 1.0, and
                            // the percentage is shown and saved as "last_volume". For example, 0.5
                            // becomes 0.6 and is saved as "60".
                            if (!controlsShown && !isLoading) {
                                exoPlayer.c0();
                                volumeLevel = exoPlayer.E0;
                                volumeSeekBar.setProgress((int) (volumeLevel * 100.0F));
                                rightPanel.setVisibility(View.VISIBLE);
                                if (volumeLevel < 1.0F) {
                                    scheduleVolumeHide();
                                    volumeLevel += 0.1F;
                                    exoPlayer.W(volumeLevel);
                                    volumeSeekBar.setProgress((int) (volumeLevel * 100.0F));
                                    prefsEditor.putString("last_volume", String.valueOf((int) (volumeLevel * 100.0F)));
                                    prefsEditor.commit();
                                }
                            }
                        } else if (PrefHelper.valueEquals("ORT_WHICH_PLAYER", "EXO", "VLC") && !Methods.isTvBox()
                                && !controlsShown && !isLoading) {
                            volumeLevel = vlcPlayer.getVolume();
                            volumeSeekBar.setProgress((int) volumeLevel);
                            rightPanel.setVisibility(View.VISIBLE);
                            if (volumeLevel < 100.0F) {
                                scheduleVolumeHide();
                                volumeLevel += 10.0F;
                                vlcPlayer.setVolume((int) volumeLevel);
                                volumeSeekBar.setProgress((int) volumeLevel);
                                prefsEditor.putString("last_volume_vlc", String.valueOf((int) volumeLevel));
                                prefsEditor.commit();
                            }
                        }
                    }
                } else {
                    playPreviousChannel();
                }
                return true;
            }

            case KeyEvent.KEYCODE_DPAD_DOWN: {

                // Down mirrors up: next channel for TV and FAV, lower volume for VOD and SERIES,
                // with the same guards and step sizes.
                if (!PrefHelper.valueEquals("ORT_WHICH_CAT", "TV", "TV")
                        && !PrefHelper.valueEquals("ORT_WHICH_CAT", "TV", "FAV")) {
                    if (PrefHelper.valueEquals("ORT_WHICH_CAT", "TV", "VOD")
                            || PrefHelper.valueEquals("ORT_WHICH_CAT", "TV", "SERIES")) {
                        if (PrefHelper.valueEquals("ORT_WHICH_PLAYER", "EXO", "EXO")) {
                            if (!controlsShown && !isLoading) {
                                exoPlayer.c0();
                                volumeLevel = exoPlayer.E0;
                                volumeSeekBar.setProgress((int) (volumeLevel * 100.0F));
                                rightPanel.setVisibility(View.VISIBLE);
                                if (volumeLevel > 0.0F) {
                                    scheduleVolumeHide();
                                    volumeLevel -= 0.1F;
                                    exoPlayer.W(volumeLevel);
                                    volumeSeekBar.setProgress((int) (volumeLevel * 100.0F));
                                    prefsEditor.putString("last_volume", String.valueOf((int) (volumeLevel * 100.0F)));
                                    prefsEditor.commit();
                                }
                            }
                        } else if (PrefHelper.valueEquals("ORT_WHICH_PLAYER", "EXO", "VLC") && !Methods.isTvBox()
                                && !controlsShown && !isLoading) {
                            volumeLevel = vlcPlayer.getVolume();
                            volumeSeekBar.setProgress((int) volumeLevel);
                            rightPanel.setVisibility(View.VISIBLE);
                            if (volumeLevel > 0.0F) {
                                scheduleVolumeHide();
                                volumeLevel -= 10.0F;
                                vlcPlayer.setVolume((int) volumeLevel);
                                volumeSeekBar.setProgress((int) volumeLevel);
                                prefsEditor.putString("last_volume_vlc", String.valueOf((int) volumeLevel));
                                prefsEditor.commit();
                            }
                        }
                    }
                } else {
                    playNextChannel();
                }
                return true;
            }

            case KeyEvent.KEYCODE_DPAD_LEFT: {

                Log.d("XCIPTV_TAG", "PlayStreamEPGActivity - KEYCODE_DPAD_LEFT");

                // In list mode left moves to the previous category. Otherwise, with the info panel
                // closed, TV and FAV lower the volume on the left panel's seek bar. VOD and SERIES
                // seek back 10 s, show the rewind indicator and post PlayerFollowUpTask (selector 1) after 2 s.
                if ("1".equals(liveMode)) {
                    previousChannelEpg();
                } else if (!infoPanel.isShown()) {

                    if (!PrefHelper.valueEquals("ORT_WHICH_CAT", "TV", "VOD")
                            && !PrefHelper.valueEquals("ORT_WHICH_CAT", "TV", "SERIES")) {
                        if (PrefHelper.valueEquals("ORT_WHICH_PLAYER", "EXO", "EXO")) {
                            if (!controlsShown && !isLoading && (PrefHelper.valueEquals("ORT_WHICH_CAT", "TV", "TV")
                                    || PrefHelper.valueEquals("ORT_WHICH_CAT", "TV", "FAV"))) {
                                exoPlayer.c0();
                                volumeLevel = exoPlayer.E0;
                                brightnessSeekBar.setProgress((int) (volumeLevel * 100.0F));
                                leftPanel.setVisibility(View.VISIBLE);
                                if (volumeLevel > 0.0F) {
                                    scheduleVolumeHide();
                                    volumeLevel -= 0.1F;
                                    exoPlayer.W(volumeLevel);
                                    brightnessSeekBar.setProgress((int) (volumeLevel * 100.0F));
                                    prefsEditor.putString("last_volume", String.valueOf((int) (volumeLevel * 100.0F)));
                                    prefsEditor.commit();
                                }
                            }
                        } else if (PrefHelper.valueEquals("ORT_WHICH_PLAYER", "EXO", "VLC") && !Methods.isTvBox()
                                && !controlsShown && !isLoading && (PrefHelper.valueEquals("ORT_WHICH_CAT", "TV", "TV")
                                || PrefHelper.valueEquals("ORT_WHICH_CAT", "TV", "FAV"))) {
                            volumeLevel = vlcPlayer.getVolume();
                            brightnessSeekBar.setProgress((int) volumeLevel);
                            leftPanel.setVisibility(View.VISIBLE);
                            if (volumeLevel > 0.0F) {
                                scheduleVolumeHide();
                                volumeLevel -= 10.0F;
                                vlcPlayer.setVolume((int) volumeLevel);
                                brightnessSeekBar.setProgress((int) volumeLevel);
                                prefsEditor.putString("last_volume_vlc", String.valueOf((int) volumeLevel));
                                prefsEditor.commit();
                            }
                        }
                    } else {
                        rewindIndicator.setVisibility(View.VISIBLE);
                        seekBackward(10000);
                        new Handler(Looper.getMainLooper()).postDelayed(new PlayerFollowUpTask(this, 1), 2000L);
                    }
                }
                return true;
            }

            case KeyEvent.KEYCODE_DPAD_RIGHT: {

                Log.d("XCIPTV_TAG", "PlayStreamEPGActivity - KEYCODE_DPAD_RIGHT");

                // Right mirrors left: next category in list mode, louder for TV and FAV, or a 10 s
                // forward seek with the forward indicator and PlayerFollowUpTask (selector 2) after 2 s for VOD
                // and SERIES.
                if ("1".equals(liveMode)) {
                    nextChannelEpg();
                } else if (!infoPanel.isShown()) {
                    if (!PrefHelper.valueEquals("ORT_WHICH_CAT", "TV", "VOD")
                            && !PrefHelper.valueEquals("ORT_WHICH_CAT", "TV", "SERIES")) {
                        if (PrefHelper.valueEquals("ORT_WHICH_PLAYER", "EXO", "EXO")) {
                            if (!controlsShown && !isLoading && (PrefHelper.valueEquals("ORT_WHICH_CAT", "TV", "TV")
                                    || PrefHelper.valueEquals("ORT_WHICH_CAT", "TV", "FAV"))) {
                                exoPlayer.c0();
                                volumeLevel = exoPlayer.E0;
                                brightnessSeekBar.setProgress((int) (volumeLevel * 100.0F));
                                leftPanel.setVisibility(View.VISIBLE);
                                if (volumeLevel < 1.0F) {
                                    scheduleVolumeHide();
                                    volumeLevel += 0.1F;
                                    exoPlayer.W(volumeLevel);
                                    brightnessSeekBar.setProgress((int) (volumeLevel * 100.0F));
                                    prefsEditor.putString("last_volume", String.valueOf((int) (volumeLevel * 100.0F)));
                                    prefsEditor.commit();
                                }
                                Log.d("XCIPTV_TAG", "PlayStreamEPGActivity - " + volumeLevel);
                            }
                        } else if (PrefHelper.valueEquals("ORT_WHICH_PLAYER", "EXO", "VLC") && !Methods.isTvBox()
                                && !controlsShown && !isLoading && (PrefHelper.valueEquals("ORT_WHICH_CAT", "TV", "TV")
                                || PrefHelper.valueEquals("ORT_WHICH_CAT", "TV", "FAV"))) {
                            volumeLevel = vlcPlayer.getVolume();
                            Log.d("XCIPTV_TAG",
                                    "VLC current volume ----------------------------" + String.valueOf(volumeLevel));
                            brightnessSeekBar.setProgress((int) volumeLevel);
                            leftPanel.setVisibility(View.VISIBLE);
                            if (volumeLevel < 100.0F) {
                                scheduleVolumeHide();
                                volumeLevel += 10.0F;
                                vlcPlayer.setVolume((int) volumeLevel);
                                brightnessSeekBar.setProgress((int) volumeLevel);
                                prefsEditor.putString("last_volume_vlc", String.valueOf((int) volumeLevel));
                                prefsEditor.commit();
                            }
                        }
                    } else {
                        forwardIndicator.setVisibility(View.VISIBLE);
                        seekForward(10000);
                        new Handler(Looper.getMainLooper()).postDelayed(new PlayerFollowUpTask(this, 2), 2000L);
                    }
                }
                return true;
            }

            case KeyEvent.KEYCODE_DPAD_CENTER:
                // With the EPG mode on, centre opens the controls only in full screen; in list
                // mode it does nothing here. With EPG mode off it toggles full screen.
                if (PrefHelper.valueEquals("ORT_LIVE_TV_EPG_MODE", "yes", "yes")) {
                    if (!"1".equals(liveMode)) {
                        showControls();
                    }
                } else {
                    enterFullscreen();
                }
                return true;

            case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD:
                seekForward(15000);
                return true;

            case KeyEvent.KEYCODE_MEDIA_REWIND:
                seekBackward(15000);
                return true;

            case KeyEvent.KEYCODE_MEDIA_STOP: {
                Log.d("XCIPTV_TAG", "Play Command Receive from remote!");
                // A set remote lock makes these keys only clear the lock. Exo follows the
                // playState string, while VLC asks isPlaying(), so the two paths can show
                // different states after other pauses.
                if ("yes".equals(remoteLock)) {
                    hideStatusBadge();
                } else if (PrefHelper.valueEquals("ORT_WHICH_PLAYER", "EXO", "EXO")) {
                    if ("paused".equals(this.playState)) {
                        exoPlayer.S(true);
                        exoPlayer.C();
                        this.playState = "playing";
                        playPauseButton.setBackgroundResource(R.drawable.ic_pause);
                        resetOverlayTimers();
                    } else {
                        showControls();
                        pauseExo();
                        this.playState = "paused";
                        playPauseButton.setBackgroundResource(R.drawable.ic_play);
                        playPauseButton.requestFocus();
                    }
                } else if (PrefHelper.valueEquals("ORT_WHICH_PLAYER", "EXO", "VLC")) {
                    if (vlcPlayer.isPlaying()) {
                        vlcPlayer.pause();
                        playPauseButton.setBackgroundResource(R.drawable.ic_play);
                        playPauseButton.requestFocus();
                    } else {
                        vlcPlayer.play();
                        playPauseButton.setBackgroundResource(R.drawable.ic_pause);
                        resetOverlayTimers();
                    }
                }
                return true;
            }

            case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE: {
                Log.d("XCIPTV_TAG", "Play Command Receive from remote!");
                if ("yes".equals(remoteLock)) {
                    hideStatusBadge();
                } else if (PrefHelper.valueEquals("ORT_WHICH_PLAYER", "EXO", "EXO")) {
                    if ("paused".equals(this.playState)) {
                        exoPlayer.S(true);
                        exoPlayer.C();
                        this.playState = "playing";
                        playPauseButton.setBackgroundResource(R.drawable.ic_pause);
                        resetOverlayTimers();
                    } else {
                        showControls();
                        pauseExo();
                        this.playState = "paused";
                        playPauseButton.setBackgroundResource(R.drawable.ic_play);
                    }
                } else if (PrefHelper.valueEquals("ORT_WHICH_PLAYER", "EXO", "VLC")) {
                    if (vlcPlayer.isPlaying()) {
                        showControls();
                        vlcPlayer.pause();
                        playPauseButton.setBackgroundResource(R.drawable.ic_play);
                        playPauseButton.requestFocus();
                    } else {
                        resetOverlayTimers();
                        vlcPlayer.play();
                        playPauseButton.setBackgroundResource(R.drawable.ic_pause);
                    }
                }
                return true;
            }

            // Back unwinds one layer at a time. The info panel closes first. VOD and SERIES save a
            // resume point (not for trailers) and exit. Live channels in full screen return to the
            // list view when the EPG mode is on, and exit when it is off. From the list view, live
            // channels exit when the EPG mode is on and go to full screen when it is off.
            case KeyEvent.KEYCODE_BACK:
                controlPanel.setVisibility(View.GONE);

                if ("yes".equals(AppPrefs.getInstance().getString("ORT_LIVE_TV_EPG_MODE", "yes"))) {
                    if (infoPanel.isShown()) {
                        infoPanel.setVisibility(View.GONE);
                    } else if (!PrefHelper.valueEquals("ORT_WHICH_CAT", "TV", "TV")
                            && !PrefHelper.valueEquals("ORT_WHICH_CAT", "TV", "FAV")) {
                        if ("no".equals(isTrailer)) {
                            saveResumePosition();
                        }
                        cancelPendingTasks();
                        releasePlayers();
                        finish();
                    } else if ("0".equals(liveMode)) {
                        infoPanel.setVisibility(View.GONE);
                        enterFullscreen();
                    } else {
                        cancelPendingTasks();
                        releasePlayers();
                        finish();
                    }
                } else if (!PrefHelper.valueEquals("ORT_WHICH_CAT", "TV", "TV")
                        && !PrefHelper.valueEquals("ORT_WHICH_CAT", "TV", "FAV")) {
                    if (infoPanel.isShown()) {
                        infoPanel.setVisibility(View.GONE);
                    } else {
                        if ("no".equals(isTrailer)) {
                            saveResumePosition();
                        }
                        cancelPendingTasks();
                        releasePlayers();
                        finish();
                    }
                } else if ("0".equals(liveMode)) {
                    cancelPendingTasks();
                    releasePlayers();
                    finish();
                } else {
                    enterFullscreen();
                }
                return true;

            default: {
                return super.onKeyUp(keyCode, event);
            }
        }
    }

    /**
     * The new intent replaces the stored one and the current player is released; no new playback
     * is started here.
     */
    @Override
    public final void onNewIntent(Intent intent) {

        super.onNewIntent(intent);
        releasePlayers();
        setIntent(intent);
    }

    @Override
    public final void onPause() {
        AppPrefs.getInstance().putBoolean("ORT_isPlayStreamEPGActivityVisible", false);

        Log.v("XCIPTV_TAG", "onPause()...");
        LocalBroadcastManager.getInstance(this).unregisterReceiver(messageReceiver);

        super.onPause();
    }

    /**
     * Marks the screen visible and the user online, and passes messageReceiver and its IntentFilter
     * to LocalBroadcastManager.
     */
    @Override
    public final void onResume() {

        super.onResume();
        AppPrefs.getInstance().putBoolean("ORT_isPlayStreamEPGActivityVisible", true);

        if ("EXO".equals(AppPrefs.getInstance().getString("ORT_WHICH_PLAYER", "EXO"))) ;
        else if ("VLC".equals(AppPrefs.getInstance().getString("ORT_WHICH_PLAYER", "EXO"))) ;

        playPauseButton.setBackgroundResource(R.drawable.ic_pause);
        if (!messageReceiver.isOrderedBroadcast()) {
            LocalBroadcastManager.getInstance(this).registerReceiver(messageReceiver,
                    new IntentFilter("PlayStreamEPGActivityProgramAndMessageReceiver"));
        }

        AppPrefs.getInstance().putBoolean("ORT_isUpdateUserInfoRequired", true);
        AppPrefs.getInstance().putString("ORT_USER_ONLINE_STATUS", "yes");
    }

    @Override
    public final void onStart() {
        super.onStart();
        AppPrefs.getInstance().putBoolean("ORT_isPlayStreamEPGActivityVisible", true);
        Log.v("XCIPTV_TAG", "onStart()...");
    }

    /**
     * Leaving the screen ends it: the announcement and refresh timers are cancelled, the players
     * released, the other tasks removed, and finish() is called, so playback never continues in
     * the background.
     */
    @Override
    public final void onStop() {
        super.onStop();
        AppPrefs.getInstance().putBoolean("ORT_isPlayStreamEPGActivityVisible", false);
        Log.v("XCIPTV_TAG", "onStop()...");
        playPauseButton.setBackgroundResource(R.drawable.ic_play);

        Log.v("XCIPTV_TAG", "onDestroy()...");

        if (announcementTask != null) {
            announcementHandler.removeCallbacks(announcementTask);
        }

        if (this.refreshHandler != null) {
            this.refreshHandler.removeCallbacks(this.refreshTask);
        }

        releasePlayers();
        cancelPendingTasks();
        finish();
    }

    /**
     * Hides the status and navigation bars whenever the window regains focus, unless the device
     * counts both as a TV box and as Android TV. API 30 and later use the insets controller; older
     * versions set the decor view flags.
     */
    @Override
    public final void onWindowFocusChanged(boolean hasFocus) {

        super.onWindowFocusChanged(hasFocus);

        if (hasFocus && (!Methods.isTvBox() || !Methods.isAndroidTv(self))) {
            if (Build.VERSION.SDK_INT >= 30) {
                InsetsHelper.applyFullscreen(getWindow());
                if (getWindow().getInsetsController() != null) {
                    getWindow().getInsetsController()
                            .hide(WindowInsets.Type.statusBars() | WindowInsets.Type.navigationBars());
                    InsetsHelper.setSwipeBehavior(getWindow().getInsetsController());
                }
            } else {
                getWindow().getDecorView().setSystemUiVisibility(4098);
                getWindow().getDecorView().setSystemUiVisibility(3846);
            }
        }
    }

    /**
     * Stores, clears or completes the resume point for the current stream, keyed by the profile
     * prefix and streamId. A point is kept when v() is over 15 s and more than 119 s before A().
     * Within the last 120 s the row is deleted, and for series the episode is marked watched.
     * Anything earlier than 15 s deletes the row.
     */
    public final void saveResumePosition() {

        StringBuilder builder = new StringBuilder();
        PrefHelper.appendValue("ORT_PROFILE_ID", "", builder, "-");
        String uniqueId = builder.append(streamId).toString();

        if (PrefHelper.valueEquals("ORT_WHICH_PLAYER", "EXO", "EXO")) {

            if (exoPlayer != null) {

                String currentPosition = String.valueOf(exoPlayer.v());

                // Keep a resume point unless playback is at the very start or near the end
                if (Integer.parseInt(currentPosition) > 15000 && exoPlayer.v() < exoPlayer.A() - 119000L) {

                    // Series rows use the profile prefix plus SeriesActivity.seriesName as the
                    // title and the episode key as the id; other rows use streamName.
                    if (PrefHelper.valueEquals("ORT_WHICH_CAT", "TV", "SERIES")) {
                        StringBuilder seriesKey = new StringBuilder();
                        PrefHelper.appendValue("ORT_PROFILE_ID", "", seriesKey, "-");
                        dbHelper.addResume(seriesKey.append(SeriesActivity.seriesName).toString(), uniqueId,
                                currentPosition);
                    } else {
                        dbHelper.addResume(streamName, uniqueId, currentPosition);
                    }

                } else if (exoPlayer.v() > exoPlayer.A() - 120000L) {
                    dbHelper.deleteResume(uniqueId);
                    if ("SERIES".equals(AppPrefs.getInstance().getString("ORT_WHICH_CAT", "TV")))
                        watchedDatabase.markWatched(uniqueId);

                } else {
                    dbHelper.deleteResume(uniqueId);
                }
            }
        } else if (PrefHelper.valueEquals("ORT_WHICH_PLAYER", "EXO", "VLC")) {
            if (vlcPlayer != null) {
                try {
                    String currentPosition = String.valueOf(vlcPlayer.getTime());
                    if (vlcPlayer.getTime() > 15000L && vlcPlayer.getTime() < vlcPlayer.getLength() - 119000L) {
                        if ("SERIES".equals(AppPrefs.getInstance().getString("ORT_WHICH_CAT", "TV"))) {
                            dbHelper.addResume(AppPrefs.getInstance().getString("ORT_PROFILE_ID", "") + "-"
                                    + SeriesActivity.seriesName, uniqueId, currentPosition);
                        } else {
                            dbHelper.addResume(streamName, uniqueId, currentPosition);
                        }
                    } else if (vlcPlayer.getTime() > vlcPlayer.getLength() - 120000L) {
                        dbHelper.deleteResume(uniqueId);
                        if ("SERIES".equals(AppPrefs.getInstance().getString("ORT_WHICH_CAT", "TV")))
                            watchedDatabase.markWatched(uniqueId);
                    } else {
                        dbHelper.deleteResume(uniqueId);
                    }
                } catch (Exception e) {
                    Log.d("XCIPTV_TAG", "-----------Add Resume Exception");
                }
            }
        }
    }

    /**
     * Builds a new Exo player for url. It sets up the buffer thresholds, renderers and media
     * source factory, restores the saved volume and resize mode, and starts preparation. It then
     * either plays at once (TV, FAV) or checks for a resume point first (VOD, SERIES). Any
     * previous player is released at the start, so each call owns exactly one player.
     */
    public final void playWithExo(String url) {

        Intent intent = getIntent();
        releasePlayers();

        S0.d_2 allocator = new S0.d_2();

        int minBuffer = bufferMinMs;
        int maxBuffer = bufferMaxMs;
        int playbackBuffer = bufferForPlaybackMs;
        int rebufferBuffer = bufferAfterRebufferMs;

        // The four buffer fields are passed to m_2.a in pairs with their names before m_2 is built
        // from them, so the values set in onCreate must stay in the same order: playback and
        // rebuffer thresholds, then minimum, then maximum.
        m_2.a(playbackBuffer, 0, "bufferForPlaybackMs", "0");
        m_2.a(rebufferBuffer, 0, "bufferForPlaybackAfterRebufferMs", "0");
        m_2.a(minBuffer, playbackBuffer, "minBufferMs", "bufferForPlaybackMs");
        m_2.a(minBuffer, rebufferBuffer, "minBufferMs", "bufferForPlaybackAfterRebufferMs");
        m_2.a(maxBuffer, minBuffer, "maxBufferMs", "minBufferMs");

        m_2 loadControl = new m_2(allocator, minBuffer, maxBuffer, playbackBuffer, rebufferBuffer, -1, true);
        PlayStreamEPGActivity context = this.self;
        z_2 builder = new z_2(context);
        O0.l_2 mediaSourceFactory = PlayerUtils.buildMediaSourceFactory(context, dataSourceFactory, userAgent);
        H_2.i(!builder.w);
        builder.d = new x_2(mediaSourceFactory, 1);
        intent.getBooleanExtra("prefer_extension_decoders", true);
        B0.p_2 renderersFactory = new B0.p_2(context.getApplicationContext());
        renderersFactory.c = 2;
        H_2.i(!builder.w);
        builder.c = new x_2(renderersFactory, 2);
        H_2.i(!builder.w);
        builder.f = new x_2(loadControl, 0);
        (exoPlayer = builder.a()).U(trackSelectionParameters);
        exoPlayer.S.a(new ExoPlayerListener(this));
        exoPlayer.P();
        // Volume starts at 90% unless "last_volume" holds an integer; for example "60" gives 0.6.
        // A value that fails to parse keeps 0.9 and 90.
        float volume = 0.9f;
        int volumePercent = 90;
        if (prefs.contains("last_volume")) {
            String string = prefs.getString("last_volume", null);
            if (prefs.getString("last_volume", null) != null) {
                try {
                    volumePercent = Integer.parseInt(string);
                    volume = volumePercent / 100.0f;
                } catch (Exception e) {
                }
            }
        }
        exoPlayerView.setPlayer(exoPlayer);
        exoPlayerView.setResizeMode(aspectMode);
        exoPlayer.W(volume);
        if ("TV".equals(AppPrefs.getInstance().getString("ORT_WHICH_CAT", "TV"))
                || PrefHelper.valueEquals("ORT_WHICH_CAT", "TV", "FAV")) {
            exoPlayer.T(2);
        }
        brightnessSeekBar.setProgress(volumePercent);

        // sourceType is reset so buildMediaSource chooses the source kind from this URL alone.
        sourceType = "";
        if (!TextUtils.equals(streamId, lastStreamId)) {
            lastStreamId = streamId;
            if (PrefHelper.valueEquals("ORT_WHICH_CAT", "TV", "VOD")) {
                nowPlayingText.setText(programDesc);
            }

            if (PrefHelper.valueEquals("ORT_WHICH_CAT", "TV", "SERIES")) {
                nowPlayingText.setText(programDesc);
                titleText.setText(streamName);
            }
        }

        exoPlayer.S(true);
        exoPlayer.Q(buildMediaSource(Uri.parse(url)));
        exoPlayer.K();
        switch (AppPrefs.getInstance().getString("ORT_WHICH_CAT", "TV")) {
            case "TV":
            case "FAV":
                exoPlayer.j(5, 0L);
                exoPlayer.h();
                scheduleSubtitleCheck();
                break;
            case "VOD":
                nowPlayingText.setText(programDesc);
                // If a resume row exists and resumeOffered is "no", the row is deleted, playback
                // is held and the dialog is shown. Any other resumeOffered value skips the dialog
                // once and resets the field to "no". Trailers never check.
                if ("no".equals(isTrailer)) {
                    StringBuilder resumeKey = new StringBuilder();
                    PrefHelper.appendValue("ORT_PROFILE_ID", "", resumeKey, "-");
                    if ((resumeCount = dbHelper.getResumeCount(resumeKey.append(streamId).toString())) > 0) {
                        if ("no".equals(resumeOffered)) {
                            exoPlayer.h();
                            exoPlayer.S(false);
                            StringBuilder deleteKey = new StringBuilder();
                            PrefHelper.appendValue("ORT_PROFILE_ID", "", deleteKey, "-");
                            dbHelper.deleteResume(deleteKey.append(streamId).toString());
                            showResumeDialog();
                        } else {
                            resumeOffered = "no";
                            playOrResume();
                        }
                    } else {
                        playOrResume();
                    }
                } else {
                    playOrResume();
                }
                startEpgPolling();
                break;
            case "SERIES": {
                nowPlayingText.setText(programDesc);
                StringBuilder resumeKey = new StringBuilder();
                PrefHelper.appendValue("ORT_PROFILE_ID", "", resumeKey, "-");
                if ((resumeCount = dbHelper.getResumeCount(resumeKey.append(streamId).toString())) > 0) {
                    if (TextUtils.equals(resumeOffered, "no")) {
                        exoPlayer.h();
                        exoPlayer.S(false);
                        StringBuilder deleteKey = new StringBuilder();
                        PrefHelper.appendValue("ORT_PROFILE_ID", "", deleteKey, "-");
                        dbHelper.deleteResume(deleteKey.append(streamId).toString());
                        showResumeDialog();
                    } else {
                        resumeOffered = "no";
                        playOrResume();
                    }
                } else {
                    playOrResume();
                }
                startEpgPolling();
                break;
            }
            default:
                break;
        }
    }

    /**
     * Debounces hiding the volume panels: each call removes the pending hide task and posts a new
     * one (ScreenTask selector 1) 4 s later, so the panels stay up while keys keep arriving.
     */
    public final void scheduleVolumeHide() {
        ScreenTask pending = volumeHideTask;
        if (pending != null) {
            volumeHandler.removeCallbacks(pending);
            volumeHandler.removeCallbacks(null);
        }

        volumeHandler = new Handler(Looper.getMainLooper());
        volumeHideTask = new ScreenTask(this, 1);
        volumeHandler.postDelayed(volumeHideTask, 4000L);
    }

    /**
     * The buttons become INVISIBLE, keeping their space in the layout, while the progress bar and
     * time texts become GONE.
     */
    public final void hidePlaybackControls() {
        progressSeekBar.setVisibility(View.GONE);
        bufferText.setVisibility(View.GONE);
        durationText.setVisibility(View.GONE);
        playPauseButton.setVisibility(View.INVISIBLE);
        rewindButton.setVisibility(View.INVISIBLE);
        forwardButton.setVisibility(View.INVISIBLE);
    }

    public final void showPlaybackControls() {
        progressSeekBar.setVisibility(View.VISIBLE);
        bufferText.setVisibility(View.VISIBLE);
        durationText.setVisibility(View.VISIBLE);
        playPauseButton.setVisibility(View.VISIBLE);
        rewindButton.setVisibility(View.VISIBLE);
        forwardButton.setVisibility(View.VISIBLE);
    }

    /**
     * Starts playback on the active player. Exo also schedules the subtitle check. For VLC, when
     * "video_subtiltes_vlc" is "no" and this is not a trailer, PlayerFollowUpTasks (selectors 4 and 0) run
     * at 10 s and 11 s on vlcSubtitleHandler, which onDestroy clears.
     */
    public final void playOrResume() {
        if (PrefHelper.valueEquals("ORT_WHICH_PLAYER", "EXO", "EXO")) {
            exoPlayer.h();
            scheduleSubtitleCheck();
        } else if (PrefHelper.valueEquals("ORT_WHICH_PLAYER", "VLC", "VLC")) {
            vlcPlayer.play();
            if ("no".equals(isTrailer) && prefs.contains("video_subtiltes_vlc")
                    && "no".equals(prefs.getString("video_subtiltes_vlc", null))) {
                Handler handler = new Handler();
                vlcSubtitleHandler = handler;
                handler.postDelayed(new PlayerFollowUpTask(this, 4), 10000L);
                vlcSubtitleHandler.postDelayed(new PlayerFollowUpTask(this, 0), 11000L);
            }
        }
    }

    /**
     * Consumes every long press so the system does not run its own long-press action; repeated key
     * handling stays in onKeyUp.
     */
    @Override
    public final boolean onKeyLongPress(int keyCode, KeyEvent event) {
        return true;
    }
}
