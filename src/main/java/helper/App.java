/*
 * Application subclass holding state for the whole process. It keeps a static context, set in
 * onCreate, and one Volley RequestQueue created on first use.
 */
package helper;

import android.app.Application;
import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * The application (named in the manifest); getContext gives its context to code without one.
 */
public class App extends Application {

    private static Context context;
    private RequestQueue requestQueue;

    @Override
    public void onCreate() {
        super.onCreate();
        // Application.onCreate runs before any activity is created, so getContext returns null
        // only before this point.
        context = getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }

    /**
     * The app's one Volley queue, so that requests don't each start dispatcher threads that are
     * never stopped.
     */
    public static synchronized RequestQueue getRequestQueue(Context context) {
        // Any context works, because it is mapped to the application. The queue therefore never
        // holds an activity, and synchronized keeps two first callers from making two queues.
        App app = (App) context.getApplicationContext();
        if (app.requestQueue == null) {
            app.requestQueue = Volley.newRequestQueue(app);
        }
        return app.requestQueue;
    }
}
