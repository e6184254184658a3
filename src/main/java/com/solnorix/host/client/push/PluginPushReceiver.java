/*
 * Routes broadcast push intents to handlers chosen by a message-type key. The key is the first
 * category read from the intent. The intent action then picks which handler method runs: received,
 * clicked or cancelled. Subclasses supply the handler map.
 */
package com.solnorix.host.client.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.solnorix.utils.LogUtils;

import java.util.HashMap;
import java.util.Set;

/**
 * Base class for all plugin push receiver
 */
public abstract class PluginPushReceiver extends BroadcastReceiver {
    private static final String TAG = "PluginPushReceiver";

    /**
     * Filled during superclass construction, so the subclass's getPushEventHandler runs before the
     * subclass's own fields are initialised. It must not rely on them.
     */
    private final HashMap<String, PushEventHandler> mPushHandlers = getPushEventHandler();

    protected abstract HashMap<String, PushEventHandler> getPushEventHandler();

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (mPushHandlers == null) {
            LogUtils.logError(TAG, "no handlers registered");
        } else {

            Set<String> categories = intent.getCategories();
            if (categories == null || categories.size() == 0) {
                LogUtils.logError(TAG, "no message type data action is %s", action);
            } else {
                // Only the first category returned by the iterator is used. Any further categories
                // on the intent are ignored.
                String msgType = categories.iterator().next();
                PushEventHandler handler = mPushHandlers.get(msgType);
                if (handler == null) {
                    LogUtils.logError(TAG, "no handlers find for %s action is ", msgType, action);
                } else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(action)) {
                    String pushContent = intent.getStringExtra("cn.jpush.android.EXTRA");
                    handler.onMessageReceived(context, intent, pushContent);
                } else if ("com.solnorix.action.MESSAGE_CLICKED".equals(action)) {
                    String pushContent = intent.getStringExtra("received_push_message");
                    handler.onMessageClicked(context, intent, pushContent);
                } else if ("com.solnorix.action.MESSAGE_CANCELLED".equals(action)) {
                    String pushContent = intent.getStringExtra("received_push_message");
                    handler.onMessageCancelled(context, intent, pushContent);
                }
            }
        }
    }

}
