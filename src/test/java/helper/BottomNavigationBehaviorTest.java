package helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.velridex.easycafe.MainActivity;
import com.velridex.easycafe.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import testsupport.ServerTest;

/** The main screen's bottom bar slides away on scroll down and back on scroll up. */
public class BottomNavigationBehaviorTest extends ServerTest {

    private static void scroll(RecyclerView list, int dy) {
        assertTrue(list.startNestedScroll(ViewCompat.SCROLL_AXIS_VERTICAL, ViewCompat.TYPE_TOUCH));
        list.dispatchNestedPreScroll(0, dy, new int[2], null, ViewCompat.TYPE_TOUCH);
        list.stopNestedScroll(ViewCompat.TYPE_TOUCH);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void scrollingTheOrdersDownHidesTheBarAndUpShowsIt() {
        login();
        try (ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup()) {
            View bar = c.get().findViewById(R.id.navigation);
            RecyclerView orders = c.get().findViewById(R.id.rvOrders);
            assertTrue(((CoordinatorLayout.LayoutParams) bar.getLayoutParams()).getBehavior() instanceof BottomNavigationBehavior);
            assertTrue(bar.getHeight() > 0);
            scroll(orders, 40);
            assertEquals(bar.getHeight(), bar.getTranslationY(), 0);
            scroll(orders, -40);
            assertEquals(0, bar.getTranslationY(), 0);
        }
    }
}
