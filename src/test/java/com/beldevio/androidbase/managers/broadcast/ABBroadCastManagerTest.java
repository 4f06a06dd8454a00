/*
 * Sends broadcasts through the ABBroadCastManager singleton to one recording receiver and checks
 * what arrives. The cases cover typed extras, a single result as a string, and actions added
 * alone, in an array or under a group, and they show when destroy stops delivery. The singleton is
 * cleared before and after each test so a manager and its registrations do not carry over. Each
 * send is followed by idling the main looper, since delivery happens there.
 */
package com.beldevio.androidbase.managers.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.beldevio.esa.mark.TestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

/**
 * Job 16: broadcasts through ABBroadCastManager.
 */
@RunWith(RobolectricTestRunner.class)
public class ABBroadCastManagerTest {

    /**
     * Every intent the receiver gets, in arrival order; the tests count it and index into it.
     */
    private final List<Intent> received = new ArrayList<>();
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            received.add(intent);
        }
    };
    private ABBroadCastManager manager;

    @Before
    public void freshManager() throws Exception {
        // With the static instance cleared, getInstance builds a new manager that has no receivers
        // left from another test.
        TestSupport.clearStatic(ABBroadCastManager.class, "instance");
        manager = ABBroadCastManager.getInstance(RuntimeEnvironment.getApplication());
    }

    @After
    public void dropSingleton() throws Exception {
        TestSupport.clearStatic(ABBroadCastManager.class, "instance");
    }

    /**
     * Sends a single result and idles the looper, so the intent is delivered before the next
     * assertion.
     */
    private void send(String action, Object result) {
        manager.sendBroadcast(action, result);
        ShadowLooper.idleMainLooper();
    }

    /** The extras arrive with their types, a result as text under "result"; destroy stops delivery. */
    @Test
    public void sentExtrasReachTheReceiverUntilDestroyed() {
        manager.addAction("test.saved", receiver);
        // Keys and values pair by position, so each value lands under the key with the same index
        // and keeps its type: int, long, double, boolean, String.
        manager.sendBroadcast("test.saved", new String[]{"i", "l", "d", "b", "s"}, new Object[]{3, 4L, 1.5, true, "x"});
        ShadowLooper.idleMainLooper();
        Intent first = received.get(0);
        assertEquals(3, first.getIntExtra("i", 0));
        assertEquals(4L, first.getLongExtra("l", 0));
        assertEquals(1.5, first.getDoubleExtra("d", 0), 0);
        assertEquals(true, first.getBooleanExtra("b", false));
        assertEquals("x", first.getStringExtra("s"));

        send("test.saved", 42);
        assertEquals("42", received.get(1).getStringExtra("result"));
        // With no result given, the intent still carries a result extra, the empty string.
        manager.sendBroadcast("test.saved");
        ShadowLooper.idleMainLooper();
        assertEquals("", received.get(2).getStringExtra("result"));
        // No receiver was added for this action, so it reaches nothing and the count stays at 3.
        send("test.other", "x");
        manager.destroy("test.saved");
        send("test.saved", "late");
        assertEquals(3, received.size());
    }

    /** One receiver for several actions stops for all when one is destroyed; a group entry only by its group. */
    @Test
    public void severalActionsAndGroups() {
        manager.addAction(new String[]{"test.a", "test.b"}, receiver);
        send("test.a", "a");
        send("test.b", "b");
        // Destroying one action of the pair also stops test.b, as the next send shows, so the
        // count stays at 2.
        manager.destroy("test.a");
        send("test.b", "b");
        assertEquals(2, received.size());

        manager.addAction("home", "test.c", receiver);
        // Destroying the grouped action by its name alone leaves it live: the next send is the
        // third one received.
        manager.destroy("test.c");
        send("test.c", "c");
        // Only destroy with the group and the action stops the grouped entry.
        manager.destroy("home", new String[]{"test.c"});
        send("test.c", "c");
        assertEquals(3, received.size());
        assertEquals("c", received.get(2).getStringExtra("result"));
    }
}
