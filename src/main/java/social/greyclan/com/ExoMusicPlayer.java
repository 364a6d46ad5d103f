/*
 * Wraps an ExoPlayer instance that plays a single media URI into a PlayerView with its controls
 * hidden, and reports state, errors and position to one PlayerListener. setDataSource must run
 * first: it builds a fresh player, picks a DASH, SmoothStreaming, HLS or progressive source from
 * the URI, and prepares it. release tears that player down. State changes arrive through
 * eventListener, which on STATE_READY starts a once-a-second position loop on progressHandler. The
 * cookie manager and bandwidth meter are static, so all instances share them.
 */
package social.greyclan.com;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.LoadEventInfo;
import com.google.android.exoplayer2.source.MediaLoadData;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.MediaSourceEventListener;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.util.EventLogger;
import com.google.android.exoplayer2.util.Util;

import com.google.android.exoplayer2.source.dash.DashMediaSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.source.smoothstreaming.SsMediaSource;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;

import java.io.IOException;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;

import social.greyclan.com.utils.AppUtils;
import social.greyclan.com.utils.Logger;
import social.greyclan.com.utils.PlayerListener;

public class ExoMusicPlayer {

	/**
	 * setDataSource installs this as the process-wide default CookieHandler. The static block sets
	 * it to accept cookies only from the server that set them.
	 */
	private static final CookieManager cookieManager = new CookieManager();

	/**
	 * Passed as the transfer listener to factories built with useBandwidthMeter true, so it sees
	 * the media traffic of every player made here.
	 */
	private static final DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();

	/**
	 * Starts at 0, which differs from C.INDEX_UNSET, so setDataSource seeks to this window before
	 * preparing.
	 */
	private int savedWindowIndex = 0;
	private long savedPosition;

	private SimpleExoPlayer player;
	private MediaSourceEventListener mediaSourceListener;
	private PlayerView playerView;
	private PlayerListener listener;
	private Context context;
	private DataSource.Factory dataSourceFactory;
	private Handler progressHandler;

	private boolean prepared;

	private EventLogger eventLogger;

	private Handler mainHandler;
	/**
	 * Forwards player state changes and errors to listener; the other callbacks only log or do
	 * nothing.
	 */
	private Player.EventListener eventListener = new Player.EventListener() {

		@Override
		public void onSeekProcessed() {

		}

		@Override
		public void onTimelineChanged(Timeline timeline, int reason) {
			Player.EventListener.super.onTimelineChanged(timeline, reason);
		}

		@Override
		public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {

		}

		@Override
		public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
			Log.i("ExoMusicPlayer", "onTracksChanged");
		}

		@Override
		public void onIsPlayingChanged(boolean isPlaying) {

		}

		@Override
		public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
			Log.i("ExoMusicPlayer", "onPlayerStateChanged: playWhenReady = " + playWhenReady
					+ " playbackState = " + playbackState);
			// Each state maps to at most one listener callback, and STATE_IDLE only logs.
			switch (playbackState) {
			case Player.STATE_READY:
				Log.i("ExoMusicPlayer", "ExoPlayer ready! pos: " + getCurrentPosition()
						+ " max: " + AppUtils.formatTime(getDuration()));
				// Runs on every entry to the ready state; the new progress loop replaces the
				// one still running.
				startProgressUpdates();
				if (null != listener) {
					listener.onPlaybackReady();
				}
				break;
			case Player.STATE_BUFFERING:
				Log.i("ExoMusicPlayer", "Playback buffering!");
				if (null != listener) {
					listener.onBuffering();
				}
				break;
			case Player.STATE_ENDED:
				Log.i("ExoMusicPlayer", "Playback ended!");
				if (null != listener) {
					listener.onPlaybackEnded();
				}
				break;
			case Player.STATE_IDLE:
				Log.i("ExoMusicPlayer", "ExoPlayer idle!");
				break;
			}
		}

		@Override
		public void onLoadingChanged(boolean isLoading) {
			Log.i("ExoMusicPlayer", "onLoadingChanged");
		}

		@Override
		public void onPlayerError(ExoPlaybackException error) {
			Log.i("ExoMusicPlayer", "onPlaybackError: " + error.getMessage());
			if (null != listener) {
				listener.onPlaybackError(error);
			}
		}

		@Override
		public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

		}

		@Override
		public void onRepeatModeChanged(int repeatMode) {
			Player.EventListener.super.onRepeatModeChanged(repeatMode);
		}

		@Override
		public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
			Player.EventListener.super.onShuffleModeEnabledChanged(shuffleModeEnabled);
		}

		@Override
		public void onPositionDiscontinuity(int reason) {

		}
	};

	static {
		cookieManager.setCookiePolicy(CookiePolicy.ACCEPT_ORIGINAL_SERVER);
	}

	/**
	 * Creates no player yet. mainHandler binds to the calling thread's Looper, so this must be
	 * constructed on a thread that has one; media source events are delivered there.
	 */
	public ExoMusicPlayer(Context context, PlayerView playerView) {
		this.context = context;
		this.playerView = playerView;
		Logger.log("MediaPlayer", "Selected MediaPlayer:ExoMusicPlayer");
		mainHandler = new Handler();
	}

	/**
	 * With true, the shared bandwidthMeter observes transfers; with false, the factory gets no
	 * listener. The factory comes from MyApplication, so its onCreate must already have run.
	 */
	private DataSource.Factory buildDataSourceFactory(boolean useBandwidthMeter) {
		return MyApplication.getInstance()
				.createDataSourceFactory(useBandwidthMeter ? bandwidthMeter : null);
	}

	private MediaSource buildMediaSource(Uri uri, String overrideExtension, Handler handler,
			MediaSourceEventListener eventListener) {
		// An override extension gets a leading dot so inference treats it like a file name: "m3u8"
		// becomes ".m3u8" and yields C.TYPE_HLS. With no override, the type is inferred from the
		// URI itself.
		int type = TextUtils.isEmpty(overrideExtension) ? Util.inferContentType(uri)
				: Util.inferContentType("." + overrideExtension);
		switch (type) {
		case C.TYPE_DASH:
			// Chunks load through dataSourceFactory, which reports to the bandwidth meter, while
			// the manifest loads through a separate factory without it.
			return withEventListener(new DashMediaSource.Factory(
					new com.google.android.exoplayer2.source.dash.DefaultDashChunkSource.Factory(dataSourceFactory),
					buildDataSourceFactory(false)).createMediaSource(uri), handler, eventListener);
		case C.TYPE_SS:
			return withEventListener(new SsMediaSource.Factory(
					new com.google.android.exoplayer2.source.smoothstreaming.DefaultSsChunkSource.Factory(dataSourceFactory),
					buildDataSourceFactory(false)).createMediaSource(uri), handler, eventListener);
		case C.TYPE_HLS:
			return withEventListener(new HlsMediaSource.Factory(dataSourceFactory).createMediaSource(uri), handler, eventListener);
		case C.TYPE_OTHER:
			return withEventListener(new ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(uri), handler, eventListener);
		default:
			// Reached for any other type value (RTSP).
			throw new IllegalStateException("Unsupported type: " + type);
		}
	}

	/**
	 * Registers the listener for callbacks on the given handler and returns the same source so the
	 * result can be returned directly.
	 */
	private MediaSource withEventListener(MediaSource mediaSource, Handler handler,
			MediaSourceEventListener eventListener) {
		mediaSource.addEventListener(handler, eventListener);
		return mediaSource;
	}

	/**
	 * Every callback is empty, so load events from the media source are received and dropped.
	 * setDataSource rebuilds this listener on each call.
	 */
	private void initMediaSourceListener() {
		mediaSourceListener = new MediaSourceEventListener() {
			@Override
			public void onUpstreamDiscarded(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId, MediaLoadData mediaLoadData) {

			}

			@Override
			public void onLoadStarted(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId, LoadEventInfo loadEventInfo,
					MediaLoadData mediaLoadData) {

			}

			@Override
			public void onLoadError(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId, LoadEventInfo loadEventInfo,
					MediaLoadData mediaLoadData, IOException error, boolean wasCanceled) {

			}

			@Override
			public void onLoadCompleted(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId, LoadEventInfo loadEventInfo,
					MediaLoadData mediaLoadData) {

			}

			@Override
			public void onDownstreamFormatChanged(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId, MediaLoadData mediaLoadData) {

			}

			@Override
			public void onLoadCanceled(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId, LoadEventInfo loadEventInfo,
					MediaLoadData mediaLoadData) {

			}
		};
	}

	private boolean hasPlayer() {
		return player != null;
	}

	private void startProgressUpdates() {
		// Created on first use with the calling thread's Looper, and again after release has
		// cleared it.
		if (progressHandler == null) {
			progressHandler = new Handler();
		}
		progressHandler.removeCallbacksAndMessages(null); // one loop at a time: drop the one still posted
		progressHandler.post(new Runnable() {
			@Override
			public void run() {
				// The loop reposts itself every 1000 ms only while a player exists and
				// play-when-ready is set. Once paused or released it stops, and the next
				// STATE_READY restarts it. After release, a run still posted sees player null and
				// exits without touching the cleared progressHandler.
				if (player != null && player.getPlayWhenReady()) {
					long position = player.getCurrentPosition();
					if (listener != null) {
						listener.onPositionChanged(position);
					}
					progressHandler.postDelayed(this, 1000);
				}
			}
		});
	}

	public int getCurrentPosition() {
		// Casts the millisecond position from long to int, and returns 0 when there is no player.
		return player != null ? (int) player.getCurrentPosition() : 0;
	}

	public int getDuration() {
		return hasPlayer() ? (int) player.getDuration() : 0;
	}

	/**
	 * Each call creates a new player and releases the one an earlier call made.
	 */
	public void setDataSource(Uri uri) {
		// The earlier player is released first, so its resources are freed before the new one is
		// built.
		if (player != null) {
			player.release();
		}

		dataSourceFactory = buildDataSourceFactory(true);
		// Installs the shared cookie manager only when a different handler is the default, so HTTP
		// connections made for playback keep and send its cookies.
		if (CookieHandler.getDefault() != cookieManager) {
			CookieHandler.setDefault(cookieManager);
		}

		AdaptiveTrackSelection.Factory adaptiveTrackSelectionFactory = new AdaptiveTrackSelection.Factory();
		DefaultTrackSelector trackSelector = new DefaultTrackSelector(adaptiveTrackSelectionFactory);

		initMediaSourceListener();

		this.eventLogger = new EventLogger(trackSelector);

		// EXTENSION_RENDERER_MODE_PREFER makes the player try extension renderers, when present,
		// ahead of the built-in ones.
		DefaultRenderersFactory renderersFactory = new DefaultRenderersFactory(context).setExtensionRendererMode(DefaultRenderersFactory.EXTENSION_RENDERER_MODE_PREFER);

		player = new SimpleExoPlayer.Builder(context, renderersFactory).build();

		// The view shows media without its own playback controls; playback is driven through this
		// class.
		playerView.setUseController(false);
		playerView.setPlayer(player);

		Uri[] uris;
		String[] extensions;

		// One URI with a null extension, so buildMediaSource infers the type from the URI.
		uris = new Uri[] { uri };
		extensions = new String[] { null };

		MediaSource[] mediaSources = new MediaSource[uris.length];
		for (int i = 0; i < mediaSources.length; i++) {
			mediaSources[i] = buildMediaSource(uris[i], extensions[i], mainHandler,
					mediaSourceListener);
		}
		MediaSource mediaSource = mediaSources[0];

		// Added before prepare so the first state changes reach eventListener.
		player.addListener(eventListener);

		// By default savedWindowIndex is 0 and savedPosition is 0, so this seeks to window 0 at 0
		// ms. prepare is then told not to reset that position.
		boolean haveStartPosition = savedWindowIndex != C.INDEX_UNSET;
		if (haveStartPosition) {
			player.seekTo(savedWindowIndex, savedPosition);
		}
		prepared = true;
		player.prepare(mediaSource, !haveStartPosition, false);
		if (null != listener) {
			listener.onPreparing();
		}
	}

	/**
	 * Does nothing when there is no player. Clearing listener means setListener must be called
	 * again for a later player.
	 */
	public void release() {
		if (player != null) {
			player.setPlayWhenReady(false);
			player.removeListener(eventListener);
			player.release();
			progressHandler = null;
			player = null;
			mediaSourceListener = null;
			listener = null;
		}
	}

	/**
	 * Seeks within the current window to mSec milliseconds; ignored when there is no player.
	 */
	public void seekTo(int mSec) {
		if (hasPlayer()) {
			player.seekTo(mSec);
		}
	}

	public void setListener(PlayerListener listener) {
		this.listener = listener;
	}

	/**
	 * Needs a player from setDataSource. Before any setDataSource or after release, player is null
	 * and this throws NullPointerException.
	 */
	public void setPlayWhenReady(boolean playWhenReady) {
		player.setPlayWhenReady(playWhenReady);
	}

}
