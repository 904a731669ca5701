package lu.mibenex.lotto.free.similar;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Tells whether another app is installed, for the share and invite buttons.
 */
public abstract class AppInstallChecker {

    /**
     * Any app counts as installed if the package manager knows the package; a
     * NameNotFoundException means it is absent.
     */
    public static boolean isAppInstalled(Context context, String packageName) {

        PackageManager pm = context.getPackageManager();

        try {
            // Only whether this throws matters; the returned info is not used.
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            return true;
        }
        catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
