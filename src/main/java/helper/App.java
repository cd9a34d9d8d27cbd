package helper;

import android.app.Application;
import android.content.Context;

/**
 * The application (named in the manifest); getContext gives its context to code without one.
 */
public class App extends Application {

    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
