/*
 * Keeps one shared player object whose mediaPlayer field is either the clip in progress or null.
 * play first stops that clip, then prepares a new MediaPlayer asynchronously and starts it once it
 * is ready. Completion, a playback error and an exception during setup all end in stop, which
 * releases the player and clears the field.
 */
package com.renvozo.skin.patient.utils.im;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.text.TextUtils;

import com.renvozo.skin.patient.utils.SDLogUtil;

import java.io.File;

/**
 * Plays one voice message at a time: the local file when it still exists, else the URL.
 */
public class EaseChatRowVoicePlayer {
    private static EaseChatRowVoicePlayer instance;

    private MediaPlayer mediaPlayer;

    private EaseChatRowVoicePlayer() {
    }

    public static synchronized EaseChatRowVoicePlayer getInstance(Context context) {
        if (instance == null) {
            instance = new EaseChatRowVoicePlayer();
        }
        return instance;
    }

    public boolean isPlaying() {
        return mediaPlayer != null && mediaPlayer.isPlaying();
    }

    /** Stops the clip that plays, then starts this one; the listener hears its end. */
    public void play(String url, String localPath, final MediaPlayer.OnCompletionListener listener) {
        stop();
        // If the chosen source is empty, the method returns with nothing playing, because the
        // earlier clip was already stopped.
        String source = !TextUtils.isEmpty(localPath) && new File(localPath).exists() ? localPath : url;
        if (TextUtils.isEmpty(source)) {
            return;
        }
        final MediaPlayer player = new MediaPlayer();
        mediaPlayer = player;
        try {
            player.setAudioAttributes(new AudioAttributes.Builder()
                    .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                    .setUsage(AudioAttributes.USAGE_MEDIA).build());
            player.setDataSource(source);
            // prepareAsync returns before the player is ready, so start runs from the prepared
            // callback.
            player.setOnPreparedListener(MediaPlayer::start);
            player.setOnCompletionListener(mp -> {
                stop();
                if (listener != null) {
                    listener.onCompletion(mp);
                }
            });
            player.setOnErrorListener((mp, what, extra) -> {
                stop();
                // Returning true marks the error as handled, so the completion listener, and with
                // it the caller's listener, is not called.
                return true;
            });
            player.prepareAsync();
        } catch (Exception e) {
            SDLogUtil.i("voice play failed: " + e);
            stop();
        }
    }

    public void stop() {
        if (mediaPlayer != null) {
            MediaPlayer player = mediaPlayer;
            // Clearing the field before stopping makes isPlaying false at once and turns a
            // repeated stop into a no-op.
            mediaPlayer = null;
            try {
                player.stop();
            } catch (IllegalStateException ignored) {
                // not started yet
            }
            player.release();
        }
    }
}
