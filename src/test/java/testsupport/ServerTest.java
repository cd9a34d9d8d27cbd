package testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.model.Customer;
import cafe.db.CafeLoginDbHelper;
import cafeserver.CafeServer;

/**
 * Base of the tests that run the app against the replacement web service: one server for the
 * run (ApiConfig reads its address once), its data reloaded before each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest {

    protected static CafeServer server;

    @BeforeClass
    public static void startServer() throws IOException {
        if (server == null) {
            server = CafeServer.start(0);
            System.setProperty("easycafe.server", server.baseUrl());
        }
    }

    @Before
    public void resetData() {
        server.reset();
    }

    /** Logs the data file's cafe in, as the app's login would: cafe 1, owner user 3. */
    protected static void login() {
        Customer cafe = new Customer();
        cafe.setCafeId(1);
        cafe.setUserId(3);
        cafe.setUsername("dana");
        cafe.setCafeName("Corner Cafe");
        cafe.setEmail("owner@cafe.test");
        cafe.setPhone("0501234567");
        cafe.setCountryId(1);
        cafe.setCountryCode("972");
        cafe.setImgUrl("cafe3.jpg");
        cafe.setLoggedIn(true);
        new CafeLoginDbHelper(RuntimeEnvironment.getApplication()).insert(cafe);
    }

    /** Changes the server's data as another of its clients would. */
    protected static void post(String action, String form) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + "Service.asmx/" + action).openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        if (c.getResponseCode() != 200) throw new AssertionError(action + " answered " + c.getResponseCode());
    }

    /** Runs the main looper until the condition holds, while the app's requests go out. */
    protected static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for " + what);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Lays the list out on a phone-sized screen and gives each row's texts, joined by " | ". */
    protected static List<String> rows(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 5000);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) rows.add(text(list.getChildAt(i)));
        return rows;
    }

    private static String text(View view) {
        if (view instanceof TextView) return ((TextView) view).getText().toString();
        List<String> texts = new ArrayList<>();
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                String t = text(((ViewGroup) view).getChildAt(i));
                if (!t.isEmpty()) texts.add(t);
            }
        return String.join(" | ", texts);
    }
}
