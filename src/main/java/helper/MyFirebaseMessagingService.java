/*
 * Handles Firebase Cloud Messaging callbacks. It saves each refreshed token to preferences and
 * turns data messages into notifications through NotificationHelper, choosing by click_action. For
 * "Status8" and "Order" it also sends a local broadcast so an in-app receiver can react; the
 * remaining callbacks only call the superclass.
 */
package helper;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

import cafe.notify.NotificationHelper;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    /**
     * Set in onCreate from App.getContext() and used only for "Order" notifications; the other
     * actions pass getApplicationContext().
     */
    Context appContext;

    @Override
    public void onDeletedMessages() {
        super.onDeletedMessages();
    }

    @Override
    public void onMessageSent(String msgId) {
        super.onMessageSent(msgId);
    }

    @Override
    public void onNewToken(@NonNull String token) {
        //the new token is kept in preferences

        super.onNewToken(token);

        // The token is stored under key "fcmid", and apply() writes it asynchronously.
        SharedPreferences pref =
                getSharedPreferences("fcm", MODE_PRIVATE);
        pref.edit().putString("fcmid",token).apply();

    }

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = App.getContext();
    }

    @Override
    public void onSendError(@NonNull String msgId, @NonNull Exception e) {
        super.onSendError(msgId, e);
    }

    @Override
    public void onMessageReceived(@NonNull RemoteMessage remoteMessage) {


        // Only messages with a data payload are handled; a message with notification fields alone
        // skips to the superclass call.
        if (remoteMessage.getData() != null && remoteMessage.getData().size() > 0) {
            //the data payload carries title, body, click_action and invoiceid

            Map<String,String> data=remoteMessage.getData();
            String title = data.get("title");
            String body = data.get("body");
            String click_action=data.get("click_action");
            // A message with no click_action matches none of the actions below.
            int invoiceID=0;
            try {
                // A missing key also ends here, since Integer.parseInt(null) throws
                // NumberFormatException, so the id stays 0.
                invoiceID=Integer.parseInt(data.get("invoiceid"));
            } catch (NumberFormatException e) {
                // no numeric invoice id, as in a plain "S" message: it stays 0
            }

            // "S" posts a generic notification under fixed id 0, so each new "S" message replaces
            // the last one.
            if("S".equals(click_action)){
                NotificationHelper notificationHelper = new NotificationHelper(getApplicationContext());
                notificationHelper.showNotification(title, body);
            }

            if ("Status20".equals(click_action)){
                NotificationHelper notificationHelper = new NotificationHelper(getApplicationContext());
                notificationHelper.showOrderNotification(title, body,click_action,invoiceID);
            }

            if("Status8".equals(click_action)){
                // Of the four actions, "Status8" and "Order" are the ones that also broadcast;
                // "Status20" only notifies.
                sendOrderBroadcast();
                NotificationHelper notificationHelper = new NotificationHelper(getApplicationContext());
                notificationHelper.showOrderNotification(title, body,click_action,invoiceID);
            }

            if("Order".equals(click_action)){
                sendOrderBroadcast();
                new NotificationHelper(appContext).showOrderNotification(title, body,click_action,invoiceID);
            }

        }

        super.onMessageReceived(remoteMessage);
    }

    private void sendOrderBroadcast(){
        // Receivers must register for this exact action with LocalBroadcastManager, and only
        // receivers in this app's process get it; the "message" extra carries "Order_Home".
        Intent orderRefreshIntent = new Intent("custom-event-name");
        orderRefreshIntent.putExtra("message","Order_Home");
        LocalBroadcastManager.getInstance(this).sendBroadcast(orderRefreshIntent);
    }

}
