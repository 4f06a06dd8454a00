/*
 * Plays a sound through the ABAudioPlayer singleton against Robolectric's shadow media player and
 * checks both the playing state and the callbacks it reports. The listener is a dynamic proxy that
 * records each called method's name, so the order of callbacks can be compared as one list. The
 * sound is registered with the shadow player as a one-second clip, and any other path is unknown
 * to it.
 */
package com.beldevio.androidbase.utilities.media;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;

import com.beldevio.esa.mark.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 16: playing a sound with ABAudioPlayer.
 */
@RunWith(RobolectricTestRunner.class)
public class ABAudioPlayerTest {

    /**
     * This file URI is registered as media in setup, and the failure test uses a different one.
     */
    private static final String SOUND = "file:///sdcard/tip.mp3";
    private final List<String> events = new ArrayList<>();
    private ABAudioPlayer player;

    @Before
    public void freshPlayer() throws Exception {
        TestSupport.clearStatic(ABAudioPlayer.class, "instance");
        Context app = RuntimeEnvironment.getApplication();
        // MediaInfo(1000, 0) gives a clip 1000 ms long with no preparation delay, so it ends after
        // one second of looper time.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse(SOUND)), new ShadowMediaPlayer.MediaInfo(1000, 0));
        player = ABAudioPlayer.getInstance(app);
        // Each listener call adds its method name without the audioRecorder prefix, so
        // audioRecorderDidStart is recorded as DidStart.
        player.setListener((ABAudioPlayer.AppsAudioRecorderListener) java.lang.reflect.Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{ABAudioPlayer.AppsAudioRecorderListener.class},
                (proxy, method, args) -> events.add(method.getName().replace("audioRecorder", ""))));
    }

    /** play starts the sound; pause, resume and stop follow it; the end is reported; a new play frees the old player. */
    @Test
    public void playsPausesResumesAndEnds() {
        assertTrue(player.play(SOUND));
        assertTrue(player.isPlaying());
        player.pause();
        assertFalse(player.isPlaying());
        player.resume();
        assertTrue(player.isPlaying());
        // Idling one second plays the 1000 ms clip to its end, which reports DidEnd.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("[WillStart, DidStart, DidPause, DidResume, DidEnd]", events.toString());
        assertTrue(player.play(SOUND));
        // Keeps the MediaPlayer behind the second play, so the test can later see that a new play
        // releases it.
        MediaPlayer first = ReflectionHelpers.getField(player, "mMediaPlayer");
        player.stop();
        // The second stop adds no event: five earlier events, plus WillStart and DidStart from the
        // second play and one DidStop, make 8.
        player.stop();
        assertEquals("DidStop", events.get(events.size() - 1));
        assertEquals(8, events.size());
        // resume after stop still brings playback back.
        player.resume();
        assertTrue(player.isPlaying());
        assertTrue(player.play(SOUND));
        // The earlier player has reached END, the state after release.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
    }

    /** An empty path plays nothing; an unknown file reports the failure. */
    @Test
    public void emptyOrUnknownSoundFails() {
        // An empty path fails before any callback is made.
        assertFalse(player.play(""));
        assertEquals(0, events.size());
        assertFalse(player.play("file:///sdcard/none.mp3"));
        // An unknown file gets as far as WillStart and then reports DidFail instead of starting.
        assertEquals("[WillStart, DidFail]", events.toString());
    }
}
