package social.greyclan.com;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import b.c.a.b.a0;
import b.c.a.b.a1;
import b.c.a.b.l1.h0;
import b.c.a.b.l1.u;
import b.c.a.b.l1.x;
import b.c.a.b.l1.y;
import b.c.a.b.n0;
import b.c.a.b.n1.h_2;
import b.c.a.b.o1.j0;
import b.c.a.b.o1.m;
import b.c.a.b.p0;
import b.c.a.b.q0;
import b.c.a.b.z;
import b.c.a.b.z0;

import com.google.android.exoplayer2.source.dash.DashMediaSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.source.smoothstreaming.SsMediaSource;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.l;
import com.google.android.exoplayer2.upstream.q;

import java.io.IOException;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;

import social.greyclan.com.utils.AppUtils;
import social.greyclan.com.utils.Logger;
import social.greyclan.com.utils.PlayerListener;

/**
 * Wraps one player instance; setDataSource creates it and release tears it down.
 */
public class ExoMusicPlayer {

	/**
	 * Static, so every instance shares one cookie store and one bandwidth meter.
	 */
	private static final CookieManager cookieManager = new CookieManager();

	private static final q bandwidthMeter = new q();

	/**
	 * Starts at 0, not -1, so a seek to the saved window and position always happens before
	 * prepare.
	 */
	private int savedWindowIndex = 0;
	private long savedPosition;

	private z0 player;
	private y mediaSourceListener;
	private PlayerView playerView;
	private PlayerListener listener;
	private Context context;
	private l.a_2 dataSourceFactory;
	private Handler progressHandler;

	private boolean prepared;

	private m trackSelector;

	private Handler mainHandler;
	/**
	 * Switch cases follow the player state constants: 1 idle, 2 buffering, 3 ready, 4 ended.
	 */
	private q0.a_2 eventListener = new q0.a_2() {

		@Override
		public void q() {

		}

		@Override
		public void u(a1 timeline, int reason) {
			p0.j(this, timeline, reason);
		}

		@Override
		public void m(a1 timeline, Object manifest, int reason) {

		}

		@Override
		public void E(h0 trackGroups, h_2 trackSelections) {
			Log.i("ExoMusicPlayer", "onTracksChanged");
		}

		@Override
		public void H(boolean isLoading) {

		}

		@Override
		public void e(boolean playWhenReady, int playbackState) {
			Log.i("ExoMusicPlayer", "onPlayerStateChanged: playWhenReady = " + playWhenReady
					+ " playbackState = " + playbackState);
			switch (playbackState) {
			case 3:
				Log.i("ExoMusicPlayer", "ExoPlayer ready! pos: " + getCurrentPosition()
						+ " max: " + AppUtils.formatDuration(getDuration()));
				// Runs on every entry to the ready state, so each pass posts another progress
				// loop.
				startProgressUpdates();
				if (null != listener) {
					listener.onReady();
				}
				break;
			case 2:
				Log.i("ExoMusicPlayer", "Playback buffering!");
				if (null != listener) {
					listener.onBuffering();
				}
				break;
			case 4:
				Log.i("ExoMusicPlayer", "Playback ended!");
				if (null != listener) {
					listener.onCompleted();
				}
				break;
			case 1:
				Log.i("ExoMusicPlayer", "ExoPlayer idle!");
				break;
			}
		}

		@Override
		public void f(boolean isLoading) {
			Log.i("ExoMusicPlayer", "onLoadingChanged");
		}

		@Override
		public void n(a0 error) {
			Log.i("ExoMusicPlayer", "onPlaybackError: " + error.getMessage());
			if (null != listener) {
				listener.onPlaybackError(error);
			}
		}

		@Override
		public void c(n0 playbackParameters) {

		}

		@Override
		public void d(int repeatMode) {
			p0.d(this, repeatMode);
		}

		@Override
		public void Q(boolean shuffleModeEnabled) {
			p0.a(this, shuffleModeEnabled);
		}

		@Override
		public void g(int reason) {

		}

		@Override
		public void onRepeatModeChanged(int repeatMode) {

		}
	};

	static {
		cookieManager.setCookiePolicy(CookiePolicy.ACCEPT_ORIGINAL_SERVER);
	}

	public ExoMusicPlayer(Context context, PlayerView playerView) {
		this.context = context;
		this.playerView = playerView;
		Logger.log("MediaPlayer", "Selected MediaPlayer:ExoMusicPlayer");
		mainHandler = new Handler();
	}

	/**
	 * Null meter means this factory reports no bandwidth samples.
	 */
	private l.a_2 buildDataSourceFactory(boolean useBandwidthMeter) {
		return MyApplication.getInstance()
				.createDataSourceFactory(useBandwidthMeter ? bandwidthMeter : null);
	}

	private x buildMediaSource(Uri uri, String overrideExtension, Handler handler,
			y eventListener) {
		// An explicit extension wins over the Uri; "mp3" is checked as ".mp3".
		int type = TextUtils.isEmpty(overrideExtension) ? j0.b0(uri)
				: j0.c0("." + overrideExtension);
		// 0 = DASH, 1 = SmoothStreaming, 2 = HLS, 3 = other
		switch (type) {
		case 0:
			// The manifest fetch uses a factory without the bandwidth meter, while segment loads
			// use the metered dataSourceFactory field.
			return new DashMediaSource.Factory(
					new com.google.android.exoplayer2.source.dash.h_2.a_2(dataSourceFactory),
					buildDataSourceFactory(false)).b(uri, handler, eventListener);
		case 1:
			return new SsMediaSource.Factory(
					new com.google.android.exoplayer2.source.smoothstreaming.b_2.a_2(dataSourceFactory),
					buildDataSourceFactory(false)).b(uri, handler, eventListener);
		case 2:
			// Uses the dataSourceFactory field, so setDataSource must assign it first.
			return new HlsMediaSource.Factory(dataSourceFactory).b(uri, handler, eventListener);
		case 3:
			return new u.b_2(dataSourceFactory).b(uri, handler, eventListener);
		default:
			// Reached for any type value other than 0 to 3.
			throw new IllegalStateException("Unsupported type: " + type);
		}
	}

	private void initMediaSourceListener() {
		mediaSourceListener = new y() {
			@Override
			public void N(int windowIndex, x.a_2 mediaPeriodId, y.c_2 mediaLoadData) {

			}

			@Override
			public void o(int windowIndex, x.a_2 mediaPeriodId, y.b_2 loadEventInfo,
					y.c_2 mediaLoadData) {

			}

			@Override
			public void j(int windowIndex, x.a_2 mediaPeriodId, y.b_2 loadEventInfo,
					y.c_2 mediaLoadData, IOException error, boolean wasCanceled) {

			}

			@Override
			public void x(int windowIndex, x.a_2 mediaPeriodId) {

			}

			@Override
			public void h(int windowIndex, x.a_2 mediaPeriodId, y.b_2 loadEventInfo,
					y.c_2 mediaLoadData) {

			}

			@Override
			public void z(int windowIndex, x.a_2 mediaPeriodId) {

			}

			@Override
			public void v(int windowIndex, x.a_2 mediaPeriodId) {

			}

			@Override
			public void O(int windowIndex, x.a_2 mediaPeriodId, y.c_2 mediaLoadData) {

			}

			@Override
			public void y(int windowIndex, x.a_2 mediaPeriodId, y.b_2 loadEventInfo,
					y.c_2 mediaLoadData) {

			}
		};
	}

	private boolean hasPlayer() {
		return player != null;
	}

	/**
	 * The progress handler is created lazily and reused on later calls.
	 */
	private void startProgressUpdates() {
		if (progressHandler == null) {
			progressHandler = new Handler();
		}
		progressHandler.post(new Runnable() {
			@Override
			public void run() {
				// The loop stops itself once playback halts or the player is released, and is not
				// reposted.
				if (player != null && player.l()) {
					long position = player.R();
					if (listener != null) {
						listener.onProgressUpdate(position);
					}
					// Progress is reported about once per second.
					progressHandler.postDelayed(this, 1000);
				}
			}
		});
	}

	public int getCurrentPosition() {
		// Milliseconds narrowed to int; 0 before setDataSource or after release.
		return player != null ? (int) player.R() : 0;
	}

	public int getDuration() {
		return hasPlayer() ? (int) player.G() : 0;
	}

	/**
	 * Each call creates a new player without releasing an existing one.
	 */
	public void setDataSource(Uri uri) {

		dataSourceFactory = buildDataSourceFactory(true);
		// Installs the shared cookie manager as the process-wide default.
		if (CookieHandler.getDefault() != cookieManager) {
			CookieHandler.setDefault(cookieManager);
		}

		b.c.a.b.n1.a_2.d_2 adaptiveTrackSelectionFactory = new b.c.a.b.n1.a_2.d_2(bandwidthMeter);
		b.c.a.b.n1.c_2 trackSelector = new b.c.a.b.n1.c_2(adaptiveTrackSelectionFactory);

		initMediaSourceListener();

		this.trackSelector = new m(trackSelector);

		z renderersFactory = new z(context).i(2);

		player = new z0.b_2(context, renderersFactory).a();

		playerView.setUseController(false);
		playerView.setPlayer(player);

		Uri[] uris;
		String[] extensions;

		// Single-item arrays; only mediaSources[0] is used.
		uris = new Uri[] { uri };
		extensions = new String[] { null };

		x[] mediaSources = new x[uris.length];
		for (int i = 0; i < mediaSources.length; i++) {
			mediaSources[i] = buildMediaSource(uris[i], extensions[i], mainHandler,
					mediaSourceListener);
		}
		x mediaSource = mediaSources[0];

		// The listener is attached before prepare, so the first state changes reach it.
		player.x(eventListener);

		boolean haveStartPosition = savedWindowIndex != -1;
		if (haveStartPosition) {
			player.i(savedWindowIndex, savedPosition);
		}
		prepared = true;
		// Position is not reset when a saved start position exists.
		player.y0(mediaSource, !haveStartPosition, false);
		if (null != listener) {
			listener.onPreparing();
		}
	}

	/**
	 * Also clears the listener, so a later setDataSource needs setListener again.
	 */
	public void release() {
		if (player != null) {
			player.c(false);
			player.K(eventListener);
			player.z0();
			progressHandler = null;
			player = null;
			mediaSourceListener = null;
			listener = null;
		}
	}

	public void seekTo(int mSec) {
		if (hasPlayer()) {
			player.W(mSec);
		}
	}

	public void setListener(PlayerListener listener) {
		this.listener = listener;
	}

	public void setPlayWhenReady(boolean playWhenReady) {
		// Throws NullPointerException if called before setDataSource or after release.
		player.c(playWhenReady);
	}

}
