/*
 * Gates the connection to the server on the GET_ACCOUNTS permission. onCreate checks the
 * permission right away. If it is granted, finishWithConnect connects, opens MainActivity and
 * closes this screen; otherwise the system permission request is shown. A denial reveals a layout
 * whose buttons cancel, ask again or open the app settings. Returning from settings asks for the
 * permission again, so the same result handler decides whether to connect.
 */
package lu.mibenex.lotto.free;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import lu.mibenex.lotto.free.emo.R;
import lu.mibenex.lotto.free.similar.ChatActivityController;
import lu.mibenex.lotto.free.similar.Lotto;

public class PermissionsChecker_and_connect extends Activity {
    private LinearLayout contentLayout;
    /**
     * Shared by the permission request and the settings activity. Both onActivityResult and
     * onRequestPermissionsResult act only on this code.
     */
    private static final int REQUEST_CODE = 7651101;

    /**
     * If the permission is already granted, the screen connects at once and shows no UI of its
     * own.
     */
    private void checkGetAccountsPermission() {
        int response = ContextCompat.checkSelfPermission(Lotto.getContext(), Manifest.permission.GET_ACCOUNTS);
        if(response == PackageManager.PERMISSION_GRANTED) {
            Logger.logMessage("PermissionsChecker_and_connect     yes");
            finishWithConnect();
        } else {
            Logger.logMessage("PermissionsChecker_and_connect     no");
            requestPermission(Manifest.permission.GET_ACCOUNTS);
        }
    }

    private void requestPermission(String permission) {
        Logger.logMessage("PermissionsChecker_and_connect     requestPermission");
        ActivityCompat.requestPermissions(this, new String[]{permission}, REQUEST_CODE);
    }

    private void openApplicationSettings() {
        Logger.logMessage("PermissionsChecker_and_connect     openApplicationSettings");

        startActivityForResult(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.parse("package:" + getPackageName())), REQUEST_CODE);
        Toast.makeText(getApplicationContext(), getString(R.string.permissionsChecker_message_action_permission), Toast.LENGTH_LONG).show();
    }

    /**
     * Shows a connecting toast, starts the connection, opens MainActivity, then finishes. An
     * exception from finish() is swallowed.
     */
    private void finishWithConnect() {
        Toast.makeText(Lotto.getContext(), R.string.message_connectToServer, Toast.LENGTH_SHORT).show();
        ChatActivityController.connect();
        ChatActivityController.launchActivity(MainActivity.class);
        try {
            finish();
        } catch (Exception e) {
            return;
        }
    }

    public void listener_cancel_PermissionsChecker_and_connectActivity(View view) {
        SoundEffects.playClick();
        try {
            finish();
        } catch (Exception e) {
            return;
        }
    }

    /**
     * Asks for the permission again. The answer arrives in onRequestPermissionsResult.
     */
    public void listener_grant_PermissionsChecker_and_connectActivity(View view) {
        SoundEffects.playClick();
        requestPermission(Manifest.permission.GET_ACCOUNTS);
    }

    /**
     * Sends the user to this app's system settings page, where the permission can be granted by
     * hand.
     */
    public void listener_settings_PermissionsChecker_and_connectActivity(View view) {
        SoundEffects.playClick();
        openApplicationSettings();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Coming back from settings with this code always leads to a new permission request,
        // whatever resultCode holds. If the permission was granted in settings, the request
        // succeeds and the screen connects.
        if(requestCode == REQUEST_CODE) {
            requestPermission(Manifest.permission.GET_ACCOUNTS);
        } else {
            super.onActivityResult(requestCode, resultCode, intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_permissions_checker);

        Logger.logMessage("PermissionsChecker_and_connect     onCreate");
        contentLayout = (LinearLayout) findViewById(R.id.linearLayoutContentPermissionsChecker_and_connectActivity);

        checkGetAccountsPermission();
    }



    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CODE: {
                // An empty grantResults array, as happens when the request is interrupted, counts
                // as a denial.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Logger.logMessage("PermissionsChecker_and_connect     Result    yes");
                    finishWithConnect();
                } else {
                    Logger.logMessage("PermissionsChecker_and_connect     Result    no");
                    // After a denial, the layout with the cancel, grant and settings buttons
                    // becomes visible.
                    contentLayout.setVisibility(View.VISIBLE);
                }
                break;
            }
        }
    }
}
