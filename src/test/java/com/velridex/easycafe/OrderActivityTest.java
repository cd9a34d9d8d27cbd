package com.velridex.easycafe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;

import testsupport.ServerTest;

public class OrderActivityTest extends ServerTest {

    private static OrderActivity open(int invoice) {
        OrderActivity a = Robolectric.buildActivity(OrderActivity.class,
                new Intent().putExtra("invoiceid", invoice)).setup().get();
        RecyclerView items = a.findViewById(R.id.rvOAOrders);
        waitFor("order " + invoice, () -> items.getAdapter().getItemCount() > 0 && text(a, R.id.tvOATotal).length() > 0);
        return a;
    }

    private static String text(OrderActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Preparing, ready, on the way, delivered: x checked, o enabled, ! both, - neither. */
    private static String steps(OrderActivity a) {
        StringBuilder s = new StringBuilder();
        for (int id : new int[]{R.id.cbPreparing, R.id.cbReady, R.id.cbOntheWay, R.id.cbDeliveTaken}) {
            CheckBox c = a.findViewById(id);
            s.append(c.isChecked() ? (c.isEnabled() ? '!' : 'x') : (c.isEnabled() ? 'o' : '-'));
        }
        return s.toString();
    }

    private static void clickAndWaitForServer(View v) {
        ShadowToast.reset();
        v.performClick();
        waitFor("the status reply", () -> "The customer has been notified".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Ticks each step in turn; after each, the screen and the order reopened show the expected steps. */
    private static void walk(int invoice, int[] clicks, String... expected) {
        OrderActivity a = open(invoice);
        assertEquals(expected[0], steps(a));
        for (int i = 0; i < clicks.length; i++) {
            clickAndWaitForServer(a.findViewById(clicks[i]));
            assertEquals(expected[i + 1], steps(a));
            assertEquals("reopened", expected[i + 1], steps(open(invoice)));
        }
    }

    public static void broadcastOrder(Context context) {
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("custom-event-name").putExtra("message", "Order_Home"));
    }

    @Test
    public void showsTheInvoiceItsItemsAndTotal() {
        login();
        OrderActivity a = open(102);
        assertEquals("Invoice ID 102 | Lena Novak | Payment: Credit Card | Phone : 0524445566 | customer will take | 2024-05-07 12:40",
                String.join(" | ", text(a, R.id.tvOAInvoiceId), text(a, R.id.tvOACustName), text(a, R.id.tvOAPayMethod),
                        text(a, R.id.tvOAPhone), text(a, R.id.tvOACustAddress), text(a, R.id.tvOADT)));
        assertTrue(text(a, R.id.tvTimeToTake), text(a, R.id.tvTimeToTake).matches("Time to take: .* ago"));
        assertEquals(Arrays.asList("1 Caffe Latte , Small | Price 3.5 | Item total: 3.5",
                "1 Hot Chocolate , Large | Price 5.0 | Item total: 5.5 | Whipped cream | No sugar"), rows(a.findViewById(R.id.rvOAOrders)));
        assertEquals("Total: 9.0", text(a, R.id.tvOATotal));
    }

    @Test
    public void deliveryGoesPreparingReadyOnTheWayDelivered() {
        login();
        walk(101, new int[]{R.id.cbPreparing, R.id.cbReady, R.id.cbOntheWay, R.id.cbDeliveTaken},
                "o---", "xo--", "xxo-", "xxxo", "xxxx");
    }

    @Test
    public void pickUpGoesFromReadyStraightToDelivered() throws Exception {
        login();
        post("updateStatus", "statusid=4&custid=12&invoiceId=102");
        walk(102, new int[]{R.id.cbReady, R.id.cbDeliveTaken}, "xo--", "xx-o", "xx-x");
    }

    @Test
    public void cancelAsksFirstThenLocksEveryStep() {
        login();
        OrderActivity a = open(101);
        a.findViewById(R.id.btnCancel).performClick();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Do you want to cancel this order?", ((TextView) ask.findViewById(android.R.id.message)).getText().toString());
        ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        waitFor("No to close the dialog", () -> !ask.isShowing());
        assertEquals("o---", steps(a));

        a.findViewById(R.id.btnCancel).performClick();
        clickAndWaitForServer(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE));
        assertTrue(ShadowToast.showedToast("You have cancelled the order"));
        assertEquals("----", steps(a));
        assertFalse(a.findViewById(R.id.btnCancel).isEnabled());

        OrderActivity reopened = open(101);
        assertEquals("----", steps(reopened));
        assertEquals(View.GONE, reopened.findViewById(R.id.btnCancel).getVisibility());
        assertEquals("This order has been cancelled", ((TextView) reopened.findViewById(R.id.snackbar_text)).getText().toString());
    }

    @Test
    public void authFailureIsToldNotRetriedForever() {
        login();
        server.fail("getCustInvoiceInfo", 403);
        Robolectric.buildActivity(OrderActivity.class, new Intent().putExtra("invoiceid", 101)).setup();
        waitFor("the invoice's error", () -> "Authentication failed".equals(ShadowToast.getTextOfLatestToast()));

        server.fail("updateStatus", 403);
        OrderActivity a = open(101);
        ShadowToast.reset();
        a.findViewById(R.id.cbPreparing).performClick();
        waitFor("the status's error", () -> "Authentication failed".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void callDialsTheCustomersPhone() {
        login();
        OrderActivity a = open(101);
        a.findViewById(R.id.btnOACall).performClick();
        Intent dial = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:0521112233", dial.getData().toString());
    }

    @Test
    public void mapItemHandsTheOrdersPlaceToTheMapApp() {
        login();
        OrderActivity a = open(101);
        MenuBuilder menu = new MenuBuilder(a);
        a.onCreateOptionsMenu(menu);
        assertTrue(a.onOptionsItemSelected(menu.findItem(R.id.menu_open_map)));
        Intent location = shadowOf(a).getNextStartedActivity();
        assertEquals(OrderLocationActivity.class.getName(), location.getComponent().getClassName());

        OrderLocationActivity map = Robolectric.buildActivity(OrderLocationActivity.class, location).setup().get();
        Intent geo = shadowOf(map).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, geo.getAction());
        assertEquals("geo:32.0853,34.7818?q=32.0853,34.7818", geo.getData().toString());
        assertTrue(map.isFinishing());
    }

    @Test
    public void broadcastReloadsTheOpenOrderWithoutRepeatingItems() throws Exception {
        login();
        OrderActivity a = open(101);
        RecyclerView items = a.findViewById(R.id.rvOAOrders);
        AtomicInteger loads = new AtomicInteger();
        items.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                if (items.getAdapter().getItemCount() > 0) loads.incrementAndGet();
            }
        });
        post("updateStatus", "statusid=4&custid=11&invoiceId=101");
        broadcastOrder(a);
        broadcastOrder(a);
        waitFor("two reloads", () -> loads.get() == 2);
        assertEquals("xo--", steps(a));
        assertEquals(1, rows(items).size());
    }
}
