package social.greyclan.com.utils;

import b.c.a.b.a0;

/**
 * Implementers must provide every callback, because there are no default methods.
 */
public interface PlayerListener {
	void onProgress(long progress);

	void onPlay();

	void onPause();

	void onStop();

	void onStateChanged(a0 state);

	void onComplete();
}
