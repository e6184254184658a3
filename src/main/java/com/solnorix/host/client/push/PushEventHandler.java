/*
 * Three entry points for a push, received, clicked and cancelled, each given the context, the
 * delivering intent and the raw push text.
 */
package com.solnorix.host.client.push;

import android.content.Context;
import android.content.Intent;

/**
 * Handles the pushes of one message type.
 */
public interface PushEventHandler {
    void onMessageReceived(Context context, Intent intent, String pushContent);

    void onMessageClicked(Context context, Intent intent, String pushContent);

    void onMessageCancelled(Context context, Intent intent, String pushContent);
}
