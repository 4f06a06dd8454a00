/*
 * Plays one audio file at a time through a single MediaPlayer owned by a process-wide singleton.
 * play releases any earlier player, builds a new one from the path parsed as a Uri, and starts it.
 * pause, resume and stop act only on that current player and check isPlaying first. An optional
 * listener hears each change, including the end of playback through the player's completion
 * callback.
 */
package com.beldevio.androidbase.utilities.media;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;

import com.beldevio.androidbase.utilities.ABCommonUtility;

public class ABAudioPlayer {

    private MediaPlayer mMediaPlayer;
    /**
     * Static and overwritten on every getInstance call with the application context of whichever
     * context was passed most recently, so no activity is kept.
     */
    private static Context mContext;

    /**
     * The instance is a singleton, so this one listener serves the whole process, and setting a
     * new one replaces the old.
     */
    private AppsAudioRecorderListener listener;

    public void setListener(AppsAudioRecorderListener listener) {
        this.listener = listener;
    }

    private ABAudioPlayer() {
    }

    private static ABAudioPlayer instance;

    /**
     * The instance is created only once, under the class lock, but the stored context is replaced
     * on every call.
     */
    public static ABAudioPlayer getInstance(Context context) {
        mContext = context.getApplicationContext();
        synchronized (ABAudioPlayer.class) {
            if (instance == null) {
                instance = new ABAudioPlayer();
            }
        }
        return instance;
    }


    /**
     * An empty path returns false with no listener calls. Otherwise WillStart fires before the old
     * player is released. Any exception ends in DidFail and false, including the one raised below
     * when MediaPlayer.create returns null.
     */
    public  boolean play(String filePath) {
        if (ABCommonUtility.stringIsEmpty(filePath)) return false;
        Uri uri = Uri.parse(filePath);
        try {

            if(listener != null){
                listener.audioRecorderWillStart();
            }

            // The earlier sound stops and frees its player.
            if (mMediaPlayer != null) {
                mMediaPlayer.release();
            }
            mMediaPlayer = MediaPlayer.create(mContext, uri);
            mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    if(listener != null){
                        listener.audioRecorderDidEnd();
                    }
                }
            });

            // create returns an already prepared player, so stopping it here moves it to the
            // stopped state, and the prepare below must run before start.
            if (mMediaPlayer != null) {
                mMediaPlayer.stop();
            }
            mMediaPlayer.prepare();
            mMediaPlayer.start();
            if(listener != null){
                listener.audioRecorderDidStart();
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        if(listener != null){
            listener.audioRecorderDidFail();
        }
        return false;
    }

    /**
     * Starts the current player only when it is not playing. After pause it continues from the
     * paused position; after stop it uses the player that stop prepared again.
     */
    public void resume() {
        if (!isPlaying()) {
            if (mMediaPlayer != null) {
                mMediaPlayer.start();

                if(listener != null){
                    listener.audioRecorderDidResume();
                }
            }
        }
    }

    public void pause() {
        if (isPlaying()) {
            if (mMediaPlayer != null) {
                mMediaPlayer.pause();
                if(listener != null){
                    listener.audioRecorderDidPause();
                }
            }
        }
    }

    /**
     * Only a playing player is stopped. A paused one is left as it is, with no listener call.
     */
    public void stop() {
        if (isPlaying()) {
            if (mMediaPlayer != null) {
                mMediaPlayer.stop();
                // A stopped player must be prepared again before resume can start it.
                try {
                    mMediaPlayer.prepare();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if(listener != null){
                    listener.audioRecorderDidStop();
                }
            }
        }
    }

    public boolean isPlaying() {
        if (mMediaPlayer != null) {
            return mMediaPlayer.isPlaying();
        }
        return false;
    }

    public interface AppsAudioRecorderListener{
        void audioRecorderWillStart();
        void audioRecorderDidStart();
        void audioRecorderDidResume();
        void audioRecorderDidPause();
        void audioRecorderDidStop();
        void audioRecorderDidEnd();
        void audioRecorderDidFail();
    }

}
