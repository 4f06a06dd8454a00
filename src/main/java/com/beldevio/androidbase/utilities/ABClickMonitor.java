/*
 * Counts and rate-limits clicks per integer flag, keeping state in two string-keyed maps and
 * clearing entries through delayed messages posted to ABBaseApplication's main-thread callback
 * handler. Each message has the flag as its what and carries an ABLMainThreadCallback that removes
 * the flag's entry. Calling removeMessages(clickFlag) before each post cancels the pending one, so
 * repeated clicks push the clearing back. All three methods post with what = clickFlag on that one
 * handler, so using the same flag value in two methods lets each cancel the other's pending
 * removal.
 */
package com.beldevio.androidbase.utilities;

import android.content.Context;
import android.os.Message;
import android.widget.Toast;

import com.beldevio.androidbase.ABBaseApplication;

import java.util.HashMap;
import java.util.Map;

/**
 * Click occurred frequently, then do nothing
 *
 */
public class ABClickMonitor {
    /**
     * Click count per flag, shared by monitorDoubleClick and monitorClick.
     */
    private Map<String, Integer> clickFlagMap = new HashMap<String, Integer>();
    /**
     * Flags currently blocked by limitDoubleClick; only the key's presence matters.
     */
    private Map<String, String> doubleClickFlagMap = new HashMap<String, String>();
    private static ABClickMonitor instance;

    public static ABClickMonitor getInstance() {
        if (instance == null) {
            instance = new ABClickMonitor();
        }
        return instance;
    }

    /**
     * @param context
     * @param clickFlag which click
     * @param word      catch word
     * @return if it was monitored, then return true, else return false
     */
    public boolean monitorDoubleClick(final Context context, final int clickFlag, String word) {
        // The stored count stays 1 here, so the first click computes 1 and every later click
        // computes 2 while the entry lasts. Trace: the first call shows word and returns false. A
        // second call within 2000 ms returns true and restarts the 2000 ms delay.
        int clickCount;
        if (clickFlagMap.get("" + clickFlag) != null) {
            clickCount = clickFlagMap.get("" + clickFlag) + 1;
        } else {
            clickFlagMap.put("" + clickFlag, 1);
            clickCount = 1;
        }
        if (clickCount == 1) {
            Toast toast = Toast.makeText(context, word, Toast.LENGTH_SHORT);
            toast.show();

            Message message = new Message();
            message.what = clickFlag;

            message.obj = new ABBaseApplication.ABLMainThreadCallback() {

                @Override
                public void callback() {
                    clickFlagMap.remove("" + clickFlag);
                }
            };
            ABBaseApplication.getApplication().getMainThreadCallbackHandler().removeMessages(clickFlag);
            ABBaseApplication.getApplication().getMainThreadCallbackHandler().sendMessageDelayed(message, 2000);
            return false;
        } else if (clickCount >= 2) {
            Message message = new Message();
            message.what = clickFlag;

            message.obj = new ABBaseApplication.ABLMainThreadCallback() {

                @Override
                public void callback() {
                    clickFlagMap.remove("" + clickFlag);
                }
            };
            ABBaseApplication.getApplication().getMainThreadCallbackHandler().removeMessages(clickFlag);
            ABBaseApplication.getApplication().getMainThreadCallbackHandler().sendMessageDelayed(message, 2000);
            return true;
        }
        return true;
    }

    /**
     * @param context
     * @param clickFlag      which click
     * @param word           catch word
     * @param monitoredCount click count at which the word is shown
     * @return true when the click count reaches monitoredCount, else false
     */
    public boolean monitorClick(final Context context, final int clickFlag, String word, final int monitoredCount) {
        // Unlike monitorDoubleClick, the incremented count is stored. With monitoredCount 5 and
        // clicks under 1000 ms apart, clicks 1 to 4 return false, click 5 shows word and returns
        // true, and clicks from 6 on return false until a 1000 ms pause clears the count. A
        // monitoredCount of 1 or less never returns true, because the first click takes the
        // clickCount == 1 branch.
        int clickCount;
        if (clickFlagMap.get("" + clickFlag) != null) {
            clickCount = clickFlagMap.get("" + clickFlag) + 1;
            clickFlagMap.put("" + clickFlag, clickCount);
        } else {
            clickFlagMap.put("" + clickFlag, 1);
            clickCount = 1;
        }
        if (clickCount == 1) {
            ABBaseApplication.getApplication().getMainThreadCallbackHandler().removeMessages(clickFlag);
            Message message = new Message();
            message.what = clickFlag;

            message.obj = new ABBaseApplication.ABLMainThreadCallback() {

                @Override
                public void callback() {
                    clickFlagMap.remove("" + clickFlag);
                }
            };
            ABBaseApplication.getApplication().getMainThreadCallbackHandler().removeMessages(clickFlag);
            ABBaseApplication.getApplication().getMainThreadCallbackHandler().sendMessageDelayed(message, 1000);
        } else if (clickCount == monitoredCount) {
            Toast toast = Toast.makeText(context, word, Toast.LENGTH_SHORT);
            toast.show();
            ABBaseApplication.getApplication().getMainThreadCallbackHandler().removeMessages(clickFlag);

            Message message = new Message();
            message.what = clickFlag;

            message.obj = new ABBaseApplication.ABLMainThreadCallback() {

                @Override
                public void callback() {
                    clickFlagMap.remove("" + clickFlag);
                }
            };
            ABBaseApplication.getApplication().getMainThreadCallbackHandler().removeMessages(clickFlag);
            ABBaseApplication.getApplication().getMainThreadCallbackHandler().sendMessageDelayed(message, 1000);
            return true;
        } else {
            ABBaseApplication.getApplication().getMainThreadCallbackHandler().removeMessages(clickFlag);

            Message message = new Message();
            message.what = clickFlag;

            message.obj = new ABBaseApplication.ABLMainThreadCallback() {

                @Override
                public void callback() {
                    clickFlagMap.remove("" + clickFlag);
                }
            };
            ABBaseApplication.getApplication().getMainThreadCallbackHandler().removeMessages(clickFlag);
            ABBaseApplication.getApplication().getMainThreadCallbackHandler().sendMessageDelayed(message, 1000);
        }
        return false;
    }

    /**
     * The first call returns true, and later calls with the same flag return false until the
     * callback clears the entry after time milliseconds. Blocked calls post nothing, so the window
     * runs from the accepted click and is never extended.
     */
    public boolean limitDoubleClick(final int clickFlag, int time) {
        if (doubleClickFlagMap.get("" + clickFlag) != null) {
            return false;
        } else {
            doubleClickFlagMap.put("" + clickFlag, "" + clickFlag);
            Message message = new Message();

            message.obj = new ABBaseApplication.ABLMainThreadCallback() {
                @Override
                public void callback() {
                    doubleClickFlagMap.remove("" + clickFlag);
                }
            };
            message.what = clickFlag;
            ABBaseApplication.getApplication().getMainThreadCallbackHandler().removeMessages(clickFlag);
            ABBaseApplication.getApplication().getMainThreadCallbackHandler().sendMessageDelayed(message, time);
        }
        return true;
    }
}
