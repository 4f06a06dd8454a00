/*
 * Keeps one app-wide registry of BroadcastReceivers registered on a Context and sends broadcasts
 * limited to the app's own package. The addAction overloads build an IntentFilter, register it
 * through registerLocalReceiver and record the receiver in receiverMap under the action or under
 * group + "_" + action. The destroy overloads look up those same keys, unregister the receiver and
 * drop the entry, so a receiver must be removed with the key form it was added under. The
 * addAction, sendBroadcast and destroy methods catch their errors and print or log them instead of
 * throwing.
 */
package com.beldevio.androidbase.managers.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.beldevio.androidbase.utilities.log.ABLog;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 广播管理器
 * <p>
 * 发送广播 ABBroadCastManager.getInstance(context).sendBroadcast(BROADCAST_USER_LOGOUT);
 * 注册广播
 * ABBroadCastManager.getInstance(context).addAction(BROADCAST_USER_LOGOUT, receiver);
 * 反注册广播
 * ABBroadCastManager.getInstance(context).destroy(BROADCAST_USER_LOGOUT);
 */
public class ABBroadCastManager {
    private String TAG = "AppsBroadCastManager";
    private Context mContext;
    /**
     * Maps an action, or a group_action key, to its receiver; a second put under the same key
     * replaces the entry without unregistering the earlier receiver.
     */
    private Map<String, BroadcastReceiver> receiverMap;
    private static ABBroadCastManager instance = null;

    /**
     * Only the first call's context is stored; contexts passed to later calls are ignored.
     */
    public static ABBroadCastManager getInstance(Context context) {
        if (instance == null) {
            synchronized (ABBroadCastManager.class) {
                if (instance == null) {
                    instance = new ABBroadCastManager(context);
                }
            }
        }
        return instance;
    }

    private ABBroadCastManager(Context mContext) {
        this.mContext = mContext;
        receiverMap = new HashMap<String, BroadcastReceiver>();
    }

    /**
     * From API 33 (TIRAMISU) the receiver is registered with RECEIVER_NOT_EXPORTED, so broadcasts
     * from other apps do not reach it; older versions take the two-argument form.
     */
    private void registerLocalReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            mContext.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            mContext.registerReceiver(receiver, filter);
        }
    }

    /**
     * Unregistering first means that calling this again with the same receiver replaces its
     * earlier filter instead of adding a second registration.
     */
    public void addAction(String action, BroadcastReceiver receiver) {
        try {
            IntentFilter filter = new IntentFilter();
            filter.addAction(action);
            // The receiver may not be registered yet; ignore failures
            try{
                mContext.unregisterReceiver(receiver);
            }catch (Exception e){

            }
            registerLocalReceiver(receiver, filter);
            receiverMap.put(action, receiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Keys the receiver as group + "_" + action, so group "home" with action "refresh" gives
     * "home_refresh". Unlike the single-action form, it does not unregister the receiver first.
     */
    public void addAction(String group, String action, BroadcastReceiver receiver) {
        try {
            IntentFilter filter = new IntentFilter();
            filter.addAction(action);
            registerLocalReceiver(receiver, filter);
            receiverMap.put(group + "_" + action, receiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * One filter holds every action, so the receiver is registered once but recorded under each
     * action.
     */
    public void addAction(String[] actions, BroadcastReceiver receiver) {
        try {
            IntentFilter filter = new IntentFilter();
            for (String action : actions) {
                filter.addAction(action);
            }
            registerLocalReceiver(receiver, filter);
            for (String action : actions) {
                receiverMap.put(action, receiver);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * groups[i] pairs with actions[i]. If groups is shorter, the index error comes after
     * registration, which leaves the receiver registered with only the earlier keys recorded.
     */
    public void addAction(String[] groups, String[] actions, BroadcastReceiver receiver) {
        try {
            IntentFilter filter = new IntentFilter();
            for (String action : actions) {
                filter.addAction(action);
            }
            registerLocalReceiver(receiver, filter);
            for (int i = 0; i < actions.length; i++) {
                receiverMap.put(groups[i] + "_" + actions[i], receiver);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Goes through the Object overload, so receivers still get a "result" extra.
     */
    public void sendBroadcast(String action) {
        sendBroadcast(action, "");
    }

    /**
     * Keys[i] pairs with Values[i], and the instanceof chain picks the putExtra overload. String
     * is tested before CharSequence, so a String goes in as a String extra. A null value, or one
     * matching no branch, adds nothing. If Values is shorter than Keys, the index error is caught
     * and nothing is sent.
     */
    public void sendBroadcast(String action, String[] Keys, Object[] Values) {
        try {
            ABLog.i(TAG, "sendBroadcast : " + action);
            Intent intent = new Intent();
            intent.setAction(action);
            intent.setPackage(mContext.getPackageName());
            for (int i = 0; i < Keys.length; i++) {
                if (Values[i] instanceof Double) {
                    intent.putExtra(Keys[i], (Double) Values[i]);
                } else if (Values[i] instanceof Float) {
                    intent.putExtra(Keys[i], (Float) Values[i]);
                } else if (Values[i] instanceof Integer) {
                    intent.putExtra(Keys[i], (Integer) Values[i]);
                } else if (Values[i] instanceof Long) {
                    intent.putExtra(Keys[i], (Long) Values[i]);
                } else if (Values[i] instanceof String) {
                    intent.putExtra(Keys[i], (String) Values[i]);
                } else if (Values[i] instanceof Short) {
                    intent.putExtra(Keys[i], (Short) Values[i]);
                } else if (Values[i] instanceof Byte) {
                    intent.putExtra(Keys[i], (Byte) Values[i]);
                } else if (Values[i] instanceof Boolean) {
                    intent.putExtra(Keys[i], (Boolean) Values[i]);
                } else if (Values[i] instanceof CharSequence) {
                    intent.putExtra(Keys[i], (CharSequence) Values[i]);
                } else if (Values[i] instanceof Character) {
                    intent.putExtra(Keys[i], (Character) Values[i]);
                } else if (Values[i] instanceof Serializable) {
                    intent.putExtra(Keys[i], (Serializable) Values[i]);
                } else if (Values[i] instanceof List) {
                    intent.putExtra(Keys[i], (Serializable) Values[i]);
                }
            }
            mContext.sendBroadcast(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The extra is always result.toString() under "result"; a null result throws inside the try,
     * so nothing is sent.
     */
    public void sendBroadcast(String action, Object result) {
        try {
            ABLog.i(TAG, "sendBroadcast : " + action);
            Intent intent = new Intent();
            intent.setAction(action);
            intent.setPackage(mContext.getPackageName());
            intent.putExtra("result", result.toString());
            mContext.sendBroadcast(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each string is looked up exactly as given, so a group-keyed receiver needs the full
     * group_action string. The try wraps the whole loop: one failed unregister ends it, and the
     * later actions stay mapped.
     */
    public void destroy(String... actions) {
        try {
            if (receiverMap != null) {
                for (String action : actions) {
                    BroadcastReceiver receiver = receiverMap.get(action);
                    if (receiver != null) {
                        mContext.unregisterReceiver(receiver);
                        receiverMap.remove(action);
                    }
                }
            }
        } catch (IllegalArgumentException e) {
            ABLog.w("Broadcastmanager1", e.toString());
        } catch (Exception e) {
            ABLog.w("Broadcastmanager2", e.toString());
        }
    }

    /**
     * Builds each key as group + "_" + actions[i], matching addAction(group, action, receiver).
     */
    public void destroy(String group, String[] actions) {
        try {
            if (receiverMap != null) {
                for (int i = 0; i < actions.length; i++) {
                    BroadcastReceiver receiver = receiverMap.get(group + "_" + actions[i]);
                    if (receiver != null) {
                        mContext.unregisterReceiver(receiver);
                        receiverMap.remove(group + "_" + actions[i]);
                    }
                }
            }
        } catch (IllegalArgumentException e) {
            ABLog.w("Broadcastmanager1", e.toString());
        } catch (Exception e) {
            ABLog.w("Broadcastmanager2", e.toString());
        }
    }

    /**
     * groups[i] pairs with actions[i], matching addAction(groups, actions, receiver).
     */
    public void destroy(String[] groups, String[] actions) {
        try {
            if (receiverMap != null) {
                for (int i = 0; i < actions.length; i++) {
                    BroadcastReceiver receiver = receiverMap.get(groups[i] + "_" + actions[i]);
                    if (receiver != null) {
                        mContext.unregisterReceiver(receiver);
                        receiverMap.remove(groups[i] + "_" + actions[i]);
                    }
                }
            }
        } catch (IllegalArgumentException e) {
            ABLog.w("Broadcastmanager1", e.toString());
        } catch (Exception e) {
            ABLog.w("Broadcastmanager2", e.toString());
        }
    }
}
