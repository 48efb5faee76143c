/*
 * Turns the system's close-system-dialogs broadcast into Home and Recents callbacks.
 * setOnHardwareKeysPressedListenerListener must come before startWatch, because it both stores the
 * listener and makes the receiver that startWatch registers. stopWatch unregisters that same
 * receiver. The inner receiver reads the broadcast's reason extra and calls the listener held in
 * the outer fields.
 */
package com.selleno.applock;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Reports Home and Recents presses while watching. The system sends the close-system-dialogs
 * broadcast for both, with the key in its "reason" extra.
 */
public class HardwareKeyWatcher {

    static final String SYSTEM_DIALOG_REASON_KEY = "reason";
    static final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";
    static final String SYSTEM_DIALOG_REASON_RECENT_APPS = "recentapps";

    private final Context mContext;
    private final IntentFilter mFilter;
    private OnHardwareKeysPressedListener mListener;
    private InnerReceiver mReceiver;

    public interface OnHardwareKeysPressedListener {
        void onHomePressed();

        void onRecentAppsPressed();
    }

    public HardwareKeyWatcher(Context context) {
        mContext = context;
        mFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
    }

    public void setOnHardwareKeysPressedListenerListener(OnHardwareKeysPressedListener listener) {
        mListener = listener;
        // Each call makes a new receiver, and stopWatch unregisters whichever one is current, so
        // this call belongs before startWatch.
        mReceiver = new InnerReceiver();
    }

    public void startWatch() {
        mContext.registerReceiver(mReceiver, mFilter);
    }

    public void stopWatch() {
        mContext.unregisterReceiver(mReceiver);
    }

    class InnerReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String reason = intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY);
            // A broadcast without the extra returns here before any comparison, and a reason other
            // than the two known ones reaches no callback.
            if (reason == null) {
                return;
            }
            if (reason.equals(SYSTEM_DIALOG_REASON_HOME_KEY)) {
                mListener.onHomePressed();
            } else if (reason.equals(SYSTEM_DIALOG_REASON_RECENT_APPS)) {
                mListener.onRecentAppsPressed();
            }
        }
    }
}
