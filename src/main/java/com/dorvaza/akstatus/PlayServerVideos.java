/*
 * Plays one video full screen, chosen by the intent's "type" extra. "server_url" and "local"
 * stream the "url" extra through ExoPlayer, while "dailymotion" loads the "vid" extra into the
 * Dailymotion web player; the view for the other player is hidden. setPlaybackActive is the single
 * switch for pausing and resuming. It is driven by activity pause and resume, and by a phone-state
 * receiver registered in onCreate and unregistered in onDestroy.
 */
package com.dorvaza.akstatus;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.dailymotion.android.player.sdk.PlayerWebView;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.nexor.akstatus.R;
import com.dorvaza.utils.ActivityHelper;

public class PlayServerVideos extends AppCompatActivity {

    PlayerView playerView;
    PlayerWebView dailymotionPlayer;
    String url = "", type = "", videoId;
    ExoPlayer player;
    ActivityHelper windowHelper;

    /**
     * Each data source comes from a DefaultDataSourceFactory with the "exoplayer_video" user
     * agent, which serves both network and local URIs.
     */
    DataSource.Factory dataSourceFactory = new DataSource.Factory() {
        @Override
        public DataSource createDataSource() {
            return new DefaultDataSourceFactory(PlayServerVideos.this, "exoplayer_video")
                    .createDataSource();
        }
    };
    /**
     * Attached only on the ExoPlayer path. Any playback error shows a short toast and leaves the
     * player as it is.
     */
    Player.Listener playerListener = new Player.Listener() {

        @Override
        public void onPlayerError(PlaybackException error) {
            Toast.makeText(PlayServerVideos.this, getString(R.string.error_playing_video), Toast.LENGTH_SHORT).show();
        }
    };

    // Pauses playback during a phone call and resumes it once the call ends
    BroadcastReceiver phoneStateReceiver = new BroadcastReceiver() {

        // Ringing and off-hook both pause playback. Only a return to idle resumes it, so playback
        // restarts after the call ends or the phone stops ringing.
        @Override
        public void onReceive(Context context, Intent intent) {
            String phoneState = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
            if (phoneState.equals(TelephonyManager.EXTRA_STATE_RINGING) || phoneState.equals(TelephonyManager.EXTRA_STATE_OFFHOOK)) {
                setPlaybackActive(false);
            } else if (phoneState.equals(TelephonyManager.EXTRA_STATE_IDLE)) {
                setPlaybackActive(true);
            }
        }
    };

    /**
     * Called from the call receiver, onPause and onResume. Types other than the three listed do
     * nothing. For ExoPlayer types, both calls go to player.
     */
    private void setPlaybackActive(Boolean playbackActive) {
        if (type.equals("dailymotion")) {
            if (playbackActive) {
                dailymotionPlayer.play();
            } else {
                dailymotionPlayer.pause();
            }
        } else if (type.equals("server_url") || type.equals("local")) {
            if (playbackActive) {
                // setPlayWhenReady keeps the prepared media and position, so resuming continues
                // from where the pause stopped.
                player.setPlayWhenReady(true);
            } else {
                player.setPlayWhenReady(false);
            }
        }
    }


    /**
     * Hides the status bar. It is reapplied on every onResume because the system can clear this
     * visibility flag.
     */
    void hideSystemUi() {
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play_server_videos);
        windowHelper = new ActivityHelper(this);
        windowHelper.setStatusColor(getWindow(), null);
        windowHelper.setupWindow(getWindow());

        // Paired with unregisterReceiver in onDestroy, so the receiver lives as long as the
        // activity.
        registerReceiver(phoneStateReceiver, new IntentFilter(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
        // Only "dailymotion" reads the "vid" extra; every other type reads "url".
        type = getIntent().getStringExtra("type");
        if (type.equals("dailymotion")) {
            videoId = getIntent().getStringExtra("vid");
        } else {
            url = getIntent().getStringExtra("url");
        }

        dailymotionPlayer = findViewById(R.id.player_daily);
        playerView = findViewById(R.id.player);

        if (type.equals("server_url") || type.equals("local")) {
            dailymotionPlayer.setVisibility(View.GONE);
            // The player is prepared and set to play at once. The later onResume call to
            // setPlaybackActive(true) leaves an already playing player as it is.
            player = new SimpleExoPlayer.Builder(this).build();
            Uri uri = Uri.parse(url);
            playerView.setPlayer(player);
            player.addListener(playerListener);
            MediaItem mediaItem = new MediaItem.Builder()
                    .setUri(uri)
                    .build();
            player.setMediaSource(new ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(mediaItem));
            player.prepare();
            player.setPlayWhenReady(true);
        } else if (type.equals("dailymotion")) {
            playerView.setVisibility(View.GONE);
            dailymotionPlayer.load(videoId);
        }
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(phoneStateReceiver);
        // Only the ExoPlayer types created a player in onCreate, so only they release one here.
        if (type.equals("server_url") || type.equals("local")) {
            player.release();
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // Pausing here also stops playback when the user leaves the screen or the display turns
        // off, not only during calls.
        setPlaybackActive(false);
        super.onPause();
    }

    @Override
    protected void onResume() {
        hideSystemUi();
        setPlaybackActive(true);
        super.onResume();
    }
}
