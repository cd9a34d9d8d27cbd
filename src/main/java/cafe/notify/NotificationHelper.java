/*
 * Builds and posts system notifications that open MainActivity when tapped. showNotification shows
 * a title and message as given, while showOrderNotification builds its text from string resources
 * chosen by a flag and attaches the invoice id as an extra. Both methods use channel "channel_FB"
 * and a raw notification sound; on Android O and later they first create that channel with sound,
 * lights and vibration, because on those versions the channel decides how the notification
 * behaves.
 */
package cafe.notify;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioAttributes;
import android.net.Uri;

import androidx.core.app.NotificationCompat;

import com.velridex.easycafe.MainActivity;
import com.velridex.easycafe.R;

public class NotificationHelper {

    /**
     * Used for intents, resources, the package name and the system service lookup.
     */
    private Context context;

    public NotificationHelper(Context context) {
        this.context = context;
    }

    public void showNotification(String title, String message) {

        Intent intent = new Intent(context, MainActivity.class);
        // If MainActivity is already in the task, the activities above it are closed and the
        // intent goes to the existing instance instead of stacking a new one.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // FLAG_ONE_SHOT lets this PendingIntent fire only once.
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_ONE_SHOT);
        Uri soundUri = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + context.getPackageName() + "/" + R.raw.notification_sound);

        // The channel id has to match the channel created below so that posts on O and later reach
        // it.
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context, "channel_FB");
        // With VISIBILITY_PRIVATE the lock screen hides the notification's content.
        mBuilder.setVisibility(NotificationCompat.VISIBILITY_PRIVATE);
        mBuilder.setContentTitle(title);
        mBuilder.setContentText(message);
        // The builder's sound applies before O; from O on, the channel's sound is used.
        mBuilder.setSound(soundUri);
        // Big text style lets the expanded notification show a message longer than one line.
        mBuilder.setStyle(new NotificationCompat.BigTextStyle()
                .bigText(message));
        mBuilder.setSmallIcon(R.drawable.redes_restaurant_app);
        mBuilder.setAutoCancel(true);
        mBuilder.setContentIntent(contentIntent);

        NotificationManager mNotificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);


        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {

            if (soundUri != null) {
                AudioAttributes audioAttributes = new AudioAttributes.Builder()
                        .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                        .setUsage(AudioAttributes.USAGE_ALARM)
                        .build();

                // Creating a channel whose id already exists leaves its sound, lights and
                // vibration unchanged, so edits to these settings only take effect where the
                // channel is new.
                NotificationChannel mChannel = new NotificationChannel("channel_FB", "my_channel", NotificationManager.IMPORTANCE_DEFAULT);
                mChannel.setSound(soundUri, audioAttributes);
                mChannel.enableLights(true);
                mChannel.setLightColor(Color.RED);
                mChannel.enableVibration(true);
                // Values alternate off and on in milliseconds: wait 100, vibrate 200, pause 300,
                // vibrate 400, pause 500.
                mChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500});

                if (mNotificationManager != null) {
                    mNotificationManager.createNotificationChannel(mChannel);
                }

            }
        }

        if (mNotificationManager != null) {
            // Fixed id 0, so each generic notification replaces the one shown before it.
            mNotificationManager.notify(0, mBuilder.build());
        }

    }

    /**
     * notifFlag must not be null and, for "Order", order must not be null, because equals is
     * called on them; title supplies the invoice or customer text shown in the title.
     */
    public void showOrderNotification(String title, String order, String notifFlag, int invId) {

        String inv = title;

        Intent intent = new Intent(context, MainActivity.class);
        // These extras tell MainActivity it was opened from a notification and for which invoice.
        intent.putExtra("fromNotif", 1);
        intent.putExtra("inv", invId);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // one request code per invoice, so each notification keeps its own "inv" extra
        PendingIntent contentIntent = PendingIntent.getActivity(context, invId, intent, PendingIntent.FLAG_ONE_SHOT);
        Uri soundUri = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + context.getPackageName() + "/" + R.raw.notification_sound);
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context, "channel_FB");
        mBuilder.setVisibility(NotificationCompat.VISIBILITY_PRIVATE);
        // The flags are checked one by one; an unrecognised flag leaves the title and text unset,
        // and the notification still posts with only icon and sound.
        if (notifFlag.equals("Status20")) {
            mBuilder.setContentTitle(context.getResources().getString(R.string.order_with_inv) + " " + inv + ", " +
                    context.getResources().getString(R.string.ordered_by) + " " + order);
            mBuilder.setContentText(context.getResources().getString(R.string.did_order_arrive));
            mBuilder.setStyle(new NotificationCompat.BigTextStyle()
                    .bigText(context.getResources().getString(R.string.did_order_arrive)));
        }
        if (notifFlag.equals("Status8")) {
            mBuilder.setContentTitle(context.getResources().getString(R.string.order_with_inv) + " " + inv + " " +
                    context.getResources().getString(R.string.has_been_canceled));
            mBuilder.setContentText(context.getResources().getString(R.string.canceled_by) + " " + order);
            mBuilder.setStyle(new NotificationCompat.BigTextStyle()
                    .bigText(context.getResources().getString(R.string.canceled_by) + " " + order));
        }
        // Here order holds an item count as text: "1" selects the singular string, while any other
        // value such as "3" becomes "3 " plus the plural string.
        if (notifFlag.equals("Order")) {
            mBuilder.setContentTitle(context.getResources().getString(R.string.order_from) + " " + inv + " , " +
                    context.getResources().getString(R.string.invoice_id) + " " + invId);
            if (order.equals("1")) {
                mBuilder.setContentText(context.getResources().getString(R.string.item_ordered));
                mBuilder.setStyle(new NotificationCompat.BigTextStyle()
                        .bigText(context.getResources().getString(R.string.item_ordered)));
            } else {
                mBuilder.setContentText(order + " " + context.getResources().getString(R.string.items_ordered));
                mBuilder.setStyle(new NotificationCompat.BigTextStyle()
                        .bigText(order + " " + context.getResources().getString(R.string.items_ordered)));
            }
        }
        mBuilder.setSmallIcon(R.drawable.redes_restaurant_app);
        mBuilder.setSound(soundUri);
        mBuilder.setAutoCancel(true);
        mBuilder.setContentIntent(contentIntent);

        NotificationManager mNotificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            // Default vibration is added only on this O-and-later path.
            mBuilder.setDefaults(NotificationCompat.DEFAULT_VIBRATE);

            if (soundUri != null) {
                AudioAttributes audioAttributes = new AudioAttributes.Builder()
                        .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                        .setUsage(AudioAttributes.USAGE_ALARM)
                        .build();

                NotificationChannel mChannel = new NotificationChannel("channel_FB", "my_channel", NotificationManager.IMPORTANCE_DEFAULT);
                mChannel.setSound(soundUri, audioAttributes);
                mChannel.enableLights(true);
                mChannel.setLightColor(Color.RED);
                mChannel.enableVibration(true);
                mChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500});

                if (mNotificationManager != null) {
                    mNotificationManager.createNotificationChannel(mChannel);
                }

            }
        }

        if (mNotificationManager != null) {
            // Using invId as the id keeps one notification per invoice; a repeat for the same
            // invoice replaces it, and invoice 0 shares the id used by showNotification().
            mNotificationManager.notify(invId, mBuilder.build());
        }

    }
}
