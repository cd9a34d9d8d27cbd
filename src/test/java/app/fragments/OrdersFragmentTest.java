/*
 * Drives the orders tab of MainActivity against the ServerTest server. Each test logs in or seeds
 * the session, then starts the activity and waits for the fragment's bill list to fill. It then
 * checks the rows, their status marks, reloads and taps. mark reads a row's status back from its
 * ImageView's image and background, so the helpers compare drawables by resource rather than by
 * instance. The same loaded orders list also feeds a HomeOrderAdapter, so that adapter's rows are
 * checked against identical data. Bills are listed newest first (103, 102, 101), so child indexes
 * 0 to 2 map to those invoices.
 */
package app.fragments;

import static com.velridex.easycafe.OrderActivityTest.broadcastOrder;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.velridex.easycafe.MainActivity;
import com.velridex.easycafe.OrderActivity;
import com.velridex.easycafe.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;

import app.model.Customer;
import app.orders.HomeOrderAdapter;
import app.orders.InvoiceAdapter;
import cafe.db.CafeLoginDbHelper;
import testsupport.ServerTest;

public class OrdersFragmentTest extends ServerTest {

    private static OrdersFragment start() {
        // setup runs the activity through create, start and resume, so the fragment in
        // frame_container is already attached; it is the orders fragment because that is the tab
        // the activity starts on.
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        return (OrdersFragment) a.getSupportFragmentManager().findFragmentById(R.id.frame_container);
    }

    private static OrdersFragment startWithBills() {
        OrdersFragment f = start();
        // The logged-in cafe has three bills on the test server, so a size of 3 means the first
        // load has finished.
        waitFor("the bills", () -> f.orders.size() == 3);
        return f;
    }

    private static boolean is(Drawable d, int res) {
        // Each getDrawable call makes a new Drawable object, but drawables inflated from the same
        // resource share one ConstantState, so comparing those tells which resource a view shows;
        // a null drawable never matches.
        return d != null && d.getConstantState() == RuntimeEnvironment.getApplication().getDrawable(res).getConstantState();
    }

    /** An ImageView cleared with setImageBitmap(null) keeps an empty BitmapDrawable. */
    private static boolean shown(Drawable d) {
        return d != null && !(d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap() == null);
    }

    /** The status mark a row shows: done, cancelled or none. */
    private static String mark(View row) {
        ImageView v = row.findViewById(R.id.ivItemStatus);
        if (v.getVisibility() != View.VISIBLE) return "none";
        // A cancelled row carries ic_canceled as its background with no image; a done row carries
        // ic_done as its image with no background. Any other mix, such as a done image left over a
        // cancelled background, gives "mixed", which catches a recycled row that was not fully
        // reset.
        if (is(v.getBackground(), R.drawable.ic_canceled) && !shown(v.getDrawable())) return "cancelled";
        return is(v.getDrawable(), R.drawable.ic_done) && v.getBackground() == null ? "done" : "mixed";
    }

    private static String marks(RecyclerView list) {
        // The returned rows are dropped; the call is made so the list has its child views before
        // getChildAt reads them.
        rows(list);
        return mark(list.getChildAt(0)) + " " + mark(list.getChildAt(1)) + " " + mark(list.getChildAt(2));
    }

    private static int openedInvoice(MainActivity a) {
        // Takes the next started intent off Robolectric's record; it must name OrderActivity, and
        // the invoice id extra reads 0 when absent.
        Intent open = shadowOf(a).getNextStartedActivity();
        assertEquals(OrderActivity.class.getName(), open.getComponent().getClassName());
        return open.getIntExtra("invoiceid", 0);
    }

    @Test
    public void listsEachBillWithItsWordingPlaceDateAndMark() throws Exception {
        login();
        // Posting status 7 for invoice 101 before the fragment starts gives its row the done mark
        // below; in the server's data 103 is cancelled and 102 has no mark.
        post("updateStatus", "statusid=7&custid=11&invoiceId=101");
        OrdersFragment f = startWithBills();
        assertEquals(Arrays.asList(
                "Invoice ID 103 | 1 Hot Chocolate ordered by Omar Saleh | Address: 21 Palm Avenue | 2024-05-08 18:05",
                "Invoice ID 102 | 1 Caffe Latte and more items ordered by Lena Novak | customer will take | 2024-05-07 12:40",
                "Invoice ID 101 | 2 Caffe Latte ordered by Amir Haddad | Address: 5 Olive Road | 2024-05-06 09:15"), rows(f.ordersList));
        assertEquals("cancelled none done", marks(f.ordersList));
        // the row that showed the cancelled mark, recycled for the delivered bill
        InvoiceAdapter.InvoiceViewHolder recycled = (InvoiceAdapter.InvoiceViewHolder) f.ordersList.getChildViewHolder(f.ordersList.getChildAt(0));
        f.ordersAdapter.onBindViewHolder(recycled, 2);
        assertEquals("done", mark(recycled.itemView));
    }

    @Test
    public void cafeWithoutBillsShowsTheEmptyPrompt() {
        // No login here: the session holds only a customer whose cafe id is 2, and the server has
        // no bills for that cafe, so the load ends empty.
        Customer otherCafe = new Customer();
        otherCafe.setCafeId(2);
        new CafeLoginDbHelper(RuntimeEnvironment.getApplication()).insert(otherCafe);
        OrdersFragment f = start();
        waitFor("the empty prompt", () -> f.emptyPrompt.getVisibility() == View.VISIBLE);
        assertEquals("No orders yet", f.emptyPrompt.getText().toString());
        // The list is hidden with INVISIBLE rather than GONE, and the progress bar is gone once
        // the empty reply is handled.
        assertEquals(View.INVISIBLE, f.ordersList.getVisibility());
        assertEquals(View.GONE, f.progressBar.getVisibility());
        assertEquals(0, f.ordersAdapter.getItemCount());
    }

    @Test
    public void refreshAndBroadcastReloadWithoutRepeatingRows() throws Exception {
        login();
        OrdersFragment f = startWithBills();
        MainActivity a = (MainActivity) f.getActivity();
        AtomicInteger loads = new AtomicInteger();
        // Counts change notifications only when orders is not empty, so a notification fired while
        // the list is cleared is not taken for a finished reload; each reload that refills the
        // list adds one.
        f.ordersAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                if (!f.orders.isEmpty()) loads.incrementAndGet();
            }
        });
        // Changed before the refresh so its effect can be told apart: 102 moves from no mark to
        // done.
        post("updateStatus", "statusid=7&custid=12&invoiceId=102");
        assertTrue(a.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, new RoboMenuItem(R.id.action_refresh)));
        waitFor("the refresh", () -> loads.get() == 1);
        assertEquals("cancelled done none", marks(f.ordersList));

        post("updateStatus", "statusid=7&custid=11&invoiceId=101");
        broadcastOrder(a);
        waitFor("the broadcast reload", () -> loads.get() == 2);
        assertEquals("cancelled done done", marks(f.ordersList));

        // A refresh and a broadcast started back to back give two full reloads, counted 3 and 4.
        // The list must still hold three rows afterwards, so neither reload appends to rows left
        // by the other.
        a.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, new RoboMenuItem(R.id.action_refresh));
        broadcastOrder(a);
        waitFor("both reloads", () -> loads.get() == 4);
        assertEquals(3, rows(f.ordersList).size());
    }

    @Test
    public void loadFailingAfterTheTabWasLeftShowsItsError() {
        login();
        MainActivity a = (MainActivity) startWithBills().getActivity();
        // Only the orders request fails from here on; the first load already succeeded.
        server.fail("getAllOrdersOnCafe", 500);
        // a new orders tab asks again; the menu tab replaces it before the reply comes
        for (int tab : new int[]{R.id.navigation_menu, R.id.navigation_orders, R.id.navigation_menu}) {
            ((BottomNavigationView) a.findViewById(R.id.navigation)).setSelectedItemId(tab);
            // Runs each tab switch before the next one starts, so the second orders fragment
            // really is created and sends its request.
            a.getSupportFragmentManager().executePendingTransactions();
        }
        // The toast is still expected although the fragment that asked has been replaced.
        waitFor("the error", () -> "Server error".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void rowTapOpensThatOrder() {
        login();
        OrdersFragment f = startWithBills();
        rows(f.ordersList);
        // Child 1 is invoice 102 in the newest-first order.
        f.ordersList.getChildAt(1).performClick();
        assertEquals(102, openedInvoice((MainActivity) f.getActivity()));
    }

    @Test
    public void homeRowsShowTheBillsWithTheUnreadDotOnTheFirst() throws Exception {
        login();
        post("updateStatus", "statusid=7&custid=11&invoiceId=101");
        OrdersFragment f = startWithBills();
        MainActivity a = (MainActivity) f.getActivity();
        // A standalone list, not part of any screen, built over the orders the fragment loaded.
        RecyclerView home = new RecyclerView(a);
        home.setLayoutManager(new LinearLayoutManager(a));
        home.setAdapter(new HomeOrderAdapter(a, f.orders));
        // The two adapters count differently: 101 reads "2 Caffe Latte" in the invoice rows but "1
        // item ordered" here, and 102, shown there with "and more items", reads "2 items ordered".
        assertEquals(Arrays.asList(
                "Invoice ID 103 | 1 item ordered | Omar Saleh | 21 Palm Avenue | 2024-05-08 18:05",
                "Invoice ID 102 | 2 items ordered | Lena Novak | customer will take | 2024-05-07 12:40",
                "Invoice ID 101 | 1 item ordered | Amir Haddad | 5 Olive Road | 2024-05-06 09:15"), rows(home));
        ImageView firstDot = home.getChildAt(0).findViewById(R.id.ivDotUnread);
        assertTrue(shown(firstDot.getDrawable()));
        assertFalse(shown(((ImageView) home.getChildAt(1).findViewById(R.id.ivDotUnread)).getDrawable()));
        // The done checkbox follows the status: 103 unchecked, 101 checked after its status 7
        // post.
        assertFalse(((CheckBox) home.getChildAt(0).findViewById(R.id.cbHomeItemDoneOrdInv)).isChecked());
        assertTrue(((CheckBox) home.getChildAt(2).findViewById(R.id.cbHomeItemDoneOrdInv)).isChecked());

        // Tapping the row both clears its dot in place and opens OrderActivity for 103.
        home.getChildAt(0).performClick();
        assertFalse(shown(firstDot.getDrawable()));
        assertEquals(103, openedInvoice(a));
    }
}
