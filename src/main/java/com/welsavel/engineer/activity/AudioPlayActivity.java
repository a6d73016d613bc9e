/*
 * Plays one recording from the path or URL in the intent. It prepares MediaPlayer asynchronously,
 * toggles play and pause on the button only after preparation, and shows the length. The delete
 * button broadcasts the path for removal and closes the screen.
 */
package com.welsavel.engineer.activity;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.welsavel.engineer.R;
import com.welsavel.engineer.utils.LogUtil;

/**
 * 播放录音
 */
public class AudioPlayActivity extends CommonActivity {

    /**
     * One player per screen; it is released in onDestroy.
     */
    private MediaPlayer player = new MediaPlayer();
    private boolean prepared = false;
    private Button play;
    private TextView length;
    private String path;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audio_play);
        findTitle("播放录音");
        path = getIntent().getStringExtra("audioPath");
        if (path == null) {
            // audioPath takes priority, and audioUrl is used only when audioPath is absent.
            path = getIntent().getStringExtra("audioUrl");
        }
        play = (Button) findViewById(R.id.audio_play);
        length = (TextView) findViewById(R.id.audio_length);
        // The length from the timeSecond extra is shown until the player reports the real
        // duration.
        length.setText(getIntent().getIntExtra("timeSecond", 0) + "秒");
        Button del = (Button) findViewById(R.id.audio_del);
        del.setVisibility(getIntent().getBooleanExtra("hideDel", false) ? View.GONE : View.VISIBLE);

        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                prepared = true;
                // Milliseconds are rounded to seconds; 2500 ms shows as 3秒.
                length.setText(Math.round(mp.getDuration() / 1000f) + "秒");
            }
        });
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // After playback ends the label goes back to play, so the next tap starts again.
                play.setText("播放");
            }
        });
        try {
            player.setDataSource(path);
            // prepareAsync returns at once, and onPrepared sets prepared when the player is ready.
            player.prepareAsync();
        } catch (Exception e) {
            // If setup fails, prepared stays false and the play button does nothing.
            LogUtil.getLogger().d("audio---> " + e);
        }

        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!prepared) {
                    return;
                }
                if (player.isPlaying()) {
                    player.pause();
                    play.setText("播放");
                } else {
                    player.start();
                    play.setText("暂停");
                }
            }
        });
        del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The broadcast carries this recording's path so that its receiver can remove it.
                Intent intent = new Intent("zhhx_del_order_photo");
                intent.putExtra("zhhx_photo_url", path);
                sendBroadcast(intent);
                finish();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releasing frees the native player; it must not be used after this.
        player.release();
    }
}
