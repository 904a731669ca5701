package lu.mibenex.lotto.free.similar;

import android.app.Application;
import android.content.Context;

/**
 * The application; gives the shared context to the parts that have no activity at hand.
 */
public class Lotto extends Application {

    /**
     * Set in onCreate, so it is null until the application has been created.
     */
    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
    }

    public static Context getContext() {
        return context;
    }
}
