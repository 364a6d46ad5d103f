/*
 * Plays one fixed stream through ExoMusicPlayer in a PlayerView, with its own play/pause button,
 * seek bar and time labels. onCreate builds the player and calls startPlayback, which sets the
 * source, turns playback on and sizes the seek bar. The player reports back through
 * PlayerListener: position updates drive the bar and labels, buffering swaps the button for a
 * progress view, and an error releases and drops the player. The playing flag holds the requested
 * play state, and setPlaying keeps the player and the button icon in step with it.
 */
package social.greyclan.com.activity;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ui.PlayerView;

import social.greyclan.com.ExoMusicPlayer;
import social.greyclan.com.R;
import social.greyclan.com.utils.AppUtils;
import social.greyclan.com.utils.PlayerListener;

public class PlayerActivity extends Activity implements View.OnClickListener, PlayerListener {

    /**
     * The stream address played on create and again after a restart from an error.
     */
    String videoUrl = "https://devstreaming-cdn.apple.com/videos/streaming/examples/bipbop_4x3/bipbop_4x3_variant.m3u8";
    ExoMusicPlayer player;

    private SeekBar seekBar;
    private PlayerView playerView;
    private TextView endTimeView;
    /**
     * Starts false, so the toggle in startPlayback turns playback on.
     */
    private boolean playing = false;
    private TextView currentTimeView;
    private View progressView;
    private ImageView playPauseButton;

    /**
     * Sets play-when-ready on the player rather than starting it directly; the icon shows the
     * action a tap would take, play while paused and pause while playing.
     */
    private void setPlaying(boolean isPlaying) {
        this.playing = isPlaying;
        player.setPlayWhenReady(playing);
        if (!playing) {
            playPauseButton.setImageResource(R.drawable.ic_group_play);
        } else {
            playPauseButton.setImageResource(R.drawable.ic_group_pause);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.player_activity);

        // Taps on the root reach onClick but match neither branch there, so they do nothing.
        findViewById(R.id.root).setOnClickListener(this);

        playerView = findViewById(R.id.player_view);
        playerView.requestFocus();

        currentTimeView = findViewById(R.id.time_current);
        endTimeView = findViewById(R.id.player_end_time);

        seekBar = findViewById(R.id.mediacontroller_progress);
        progressView = findViewById(R.id.progress);
        seekBar.setProgress(0);
        playPauseButton = findViewById(R.id.img_play_pause);
        playPauseButton.setOnClickListener(this);
        // The activity serves both as context and as the listener for every player callback.
        player = new ExoMusicPlayer(this, playerView);
        player.setListener(this);
        startPlayback(Uri.parse(videoUrl));


    }

    /**
     * onPositionChanged sets the maximum again on every update, so the bar follows the duration
     * once the player reports it.
     */
    private void setupSeekBar() {
        seekBar.requestFocus();

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                if (!fromUser || player == null) {
                    return;
                }

                // Seek bar units are whole seconds, so progress 75 seeks to 75000 ms; changes made
                // by code rather than the user, and drags while no player exists, are ignored.
                player.seekTo((progress * 1000));
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
            }
        });

        seekBar.setMax(0);
        // The duration is cut to whole seconds to match the bar's units: 95500 ms gives a maximum
        // of 95.
        seekBar.setMax((int) (player.getDuration() / 1000));

    }

    private void startPlayback(Uri videoUri) {
        player.setDataSource(videoUri);
        // Toggles rather than sets: playing is false on a fresh activity and after an error reset,
        // so this starts playback.
        setPlaying(!playing);
        this.setupSeekBar();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Key events go to the player view first so its controls can handle them; the activity
        // handles only those it declines.
        return playerView.dispatchKeyEvent(event) || super.dispatchKeyEvent(event);
    }

    @Override
    public void onPositionChanged(long timeElapsed) {
        // Elapsed time arrives in milliseconds: 75400 ms moves the bar to 75 and passes 75400 to
        // the time label formatter.
        seekBar.setProgress((int) (timeElapsed / 1000L));
        currentTimeView.setText(AppUtils.formatTime((int) timeElapsed));
        seekBar.setMax((int) (player.getDuration() / 1000));
        endTimeView.setText(AppUtils.formatTime((int) player.getDuration()));
    }

    @Override
    public void onPlaybackEnded() {
        setPlaying(false);
        player.seekTo(0);
        seekBar.setProgress(0);
        currentTimeView.setText(AppUtils.formatTime(0));
    }

    @Override
    public void onPlaybackReady() {
        progressView.setVisibility(View.GONE);
        playPauseButton.setVisibility(View.VISIBLE);
    }

    /**
     * Hides the button while buffering so taps cannot toggle state; onPlaybackReady shows it
     * again.
     */
    @Override
    public void onBuffering() {

        Log.i("setOnBu", "Playback buffering!");

        progressView.setVisibility(View.VISIBLE);
        playPauseButton.setVisibility(View.GONE);
    }

    /**
     * Nothing changes while preparing; the progress view keeps whatever visibility it has.
     */
    @Override
    public void onPreparing() {

    }

    @Override
    public void onPlaybackError(ExoPlaybackException ex) {
        Toast.makeText(this, "Unable to play", Toast.LENGTH_SHORT).show();
        // The player is released and nulled here, so onPause, onResume and onDestroy must keep
        // their null checks; the next play tap builds a new one.
        player.release();
        progressView.setVisibility(View.GONE);
        playPauseButton.setVisibility(View.VISIBLE);
        playPauseButton.setImageResource(R.drawable.ic_group_play);
        playing = false;
        player = null;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.img_play_pause && player == null) {
            // After a playback error the player is gone: a new one starts the stream again.
            player = new ExoMusicPlayer(this, playerView);
            player.setListener(this);
            startPlayback(Uri.parse(videoUrl));
        } else if (v.getId() == R.id.img_play_pause)
            setPlaying(!playing);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Releases the player only if an error has not already done so.
        if (player != null) player.release();
        player = null;

    }

    @Override
    protected void onPause() {
        super.onPause();

        if (player != null) setPlaying(false);


    }

    @Override
    protected void onResume() {
        super.onResume();

        if (player != null) setPlaying(true);


    }


}
