/*
 * Callbacks that report a player's position, readiness, buffering, preparation, ExoPlayer errors
 * and playback end.
 */
package social.greyclan.com.utils;

import com.google.android.exoplayer2.ExoPlaybackException;

public interface PlayerListener {
	void onPositionChanged(long position);

	void onPlaybackReady();

	void onBuffering();

	void onPreparing();

	void onPlaybackError(ExoPlaybackException error);

	void onPlaybackEnded();
}
