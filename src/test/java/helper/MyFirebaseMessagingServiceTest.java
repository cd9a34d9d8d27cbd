package helper;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.messaging.RemoteMessage;
import com.velridex.easycafe.MainActivity;
import com.velridex.easycafe.OrderActivity;
import com.velridex.easycafe.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import testsupport.ServerTest;

/** Data messages become notifications, Status8 and Order reload the orders tab, the token is kept. */
public class MyFirebaseMessagingServiceTest extends ServerTest {

    private static final String ON = "channel_FB android.resource://com.velridex.easycafe/2131755008: ";

    private static NotificationManager manager() {
        return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private static MyFirebaseMessagingService service() {
        return Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
    }

    private static Notification receive(String action, String title, String body, int invoice) {
        manager().cancelAll();
        service().onMessageReceived(new RemoteMessage.Builder("cafe").setData(Map.of("title", title, "body", body,
                "click_action", action, "invoiceid", "" + invoice)).build());
        List<Notification> all = shadowOf(manager()).getAllNotifications();
        assertEquals(1, all.size());
        return all.get(0);
    }

    private static String shown(Notification n) {
        return n.getChannelId() + " " + manager().getNotificationChannel(n.getChannelId()).getSound() + ": " + n.extras.getCharSequence(Notification.EXTRA_TITLE)
                + " / " + n.extras.getCharSequence(Notification.EXTRA_TEXT);
    }

    @Test
    public void sMessageShowsItsOwnTextsWithTheRawSound() {
        assertEquals(ON + "Welcome / Your menu is live", shown(receive("S", "Welcome", "Your menu is live", 0)));
        assertEquals(2131755008, R.raw.notification_sound);
    }

    @Test
    public void sMessageWithoutInvoiceIdIsShownAndOneWithoutActionIsDropped() {
        manager().cancelAll();
        service().onMessageReceived(new RemoteMessage.Builder("cafe").setData(Map.of("title", "Welcome",
                "body", "Your menu is live", "click_action", "S")).build());
        service().onMessageReceived(new RemoteMessage.Builder("cafe").setData(Map.of("title", "Hi", "body", "There",
                "invoiceid", "101")).build());
        List<Notification> all = shadowOf(manager()).getAllNotifications();
        assertEquals(1, all.size());
        assertEquals(ON + "Welcome / Your menu is live", shown(all.get(0)));
    }

    @Test
    public void statusAndOrderMessagesUseTheHelpersTexts() {
        assertEquals(ON + "Order with invoice 102, ordered by Lena Novak / Did the order arrive?",
                shown(receive("Status20", "102", "Lena Novak", 102)));
        assertEquals(ON + "Order with invoice 103 has been cancelled / Cancelled by Omar Saleh",
                shown(receive("Status8", "103", "Omar Saleh", 103)));
        assertEquals(ON + "Order from Amir Haddad , Invoice ID 101 / 1 item ordered",
                shown(receive("Order", "Amir Haddad", "1", 101)));
        assertEquals(ON + "Order from Lena Novak , Invoice ID 102 / 3 items ordered",
                shown(receive("Order", "Lena Novak", "3", 102)));
    }

    @Test
    public void tappingAnOrderNotificationOpensItsInvoice() {
        login();
        Intent tap = shadowOf(receive("Order", "Lena Novak", "2", 102).contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
        try (ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class, tap).setup()) {
            Intent opened = shadowOf(c.get()).getNextStartedActivity();
            assertEquals(OrderActivity.class.getName(), opened.getComponent().getClassName());
            assertEquals(102, opened.getIntExtra("invoiceid", 0));
        }
    }

    @Test
    public void status8AndOrderMessagesReloadTheOrdersTab() throws IOException {
        login();
        try (ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup()) {
            RecyclerView orders = c.get().findViewById(R.id.rvOrders);
            waitFor("bill 101 as new", () -> statusOf101(orders) == View.INVISIBLE);
            setStatusOf101(8);
            receive("Status8", "101", "Amir Haddad", 101);
            waitFor("bill 101 as cancelled", () -> statusOf101(orders) == View.VISIBLE);
            setStatusOf101(4);
            receive("Order", "Amir Haddad", "1", 101);
            waitFor("bill 101 as preparing", () -> statusOf101(orders) == View.INVISIBLE);
        }
    }

    private static int statusOf101(RecyclerView orders) {
        List<String> rows = rows(orders);
        return rows.size() == 3 && rows.get(2).startsWith("Invoice ID 101")
                ? orders.getChildAt(2).findViewById(R.id.ivItemStatus).getVisibility() : -1;
    }

    private static void setStatusOf101(int status) throws IOException {
        post("updateStatus", "invoiceId=101&statusid=" + status);
    }

    @Test
    public void newTokenIsKeptInTheFcmPreferences() {
        service().onNewToken("token-7");
        assertEquals("token-7", RuntimeEnvironment.getApplication().getSharedPreferences("fcm", 0).getString("fcmid", null));
    }
}
