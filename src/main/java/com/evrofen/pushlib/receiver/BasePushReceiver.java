/*
 * Receives push-library broadcasts and hands each one to a single IPushReceiver callback, chosen
 * by the intent action. It passes along the ReceiverInfo read from the "receiverInfo" extra.
 * Subclasses implement the seven callbacks, and any other action is ignored without a call.
 */
package com.evrofen.pushlib.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.evrofen.pushlib.bean.ReceiverInfo;

/**
 * Dispatches push broadcasts to the matching {@link IPushReceiver} callback by action.
 */
public abstract class BasePushReceiver extends BroadcastReceiver implements IPushReceiver {


    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // The extra is read before the action is checked, so it is null when absent. A
        // serializable value of another type throws ClassCastException here, whatever the action.
        ReceiverInfo receiverInfo = (ReceiverInfo) intent.getSerializableExtra("receiverInfo");
        // The constant comes first in each equals, so a null action falls through every branch
        // instead of throwing.
        if ("com.evrofen.pushlib.ACTION_RECEIVE_TOKEN_SET".equals(action)) {
            onTokenSet(context, receiverInfo);
        } else if ("com.evrofen.pushlib.ACTION_RECEIVE_INIT_RESULT".equals(action)) {
            onInitResult(context, receiverInfo);
        } else if ("com.evrofen.pushlib.ACTION_RECEIVE_NOTIFICATION".equals(action)) {
            onReceiveNotification(context, receiverInfo);
        } else if ("com.evrofen.pushlib.ACTION_RECEIVE_NOTIFICATION_CLICK".equals(action)) {
            onReceiveNotificationClick(context, receiverInfo);
        } else if ("com.evrofen.pushlib.ACTION_RECEIVE_MESSAGE".equals(action)) {
            onReceiveMessage(context, receiverInfo);
        } else if ("com.evrofen.pushlib.ACTION_RECEIVE_LOGIN_OUT".equals(action)) {
            onLoginOut(context, receiverInfo);
        } else if ("com.evrofen.pushlib.ACTION_RECEIVE_SET_ALIAS".equals(action)) {
            onSetAlias(context, receiverInfo);
        }

    }

}
