/*
 * Yes/No dialog on EventHighPriorityActivity whose message and button labels come from string
 * resources. Yes opens the store page for GameCache.getPackageToInstall(), shows a long toast,
 * closes this dialog and then disconnects through ChatActivityController on MainActivity.activity.
 * No just closes the dialog.
 */
package lu.mibenex.lotto.free;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import lu.mibenex.lotto.free.different.notsorted.onlygray.EventHighPriorityActivity;
import lu.mibenex.lotto.free.emo.R;
import lu.mibenex.lotto.free.similar.ChatActivityController;
import lu.mibenex.lotto.free.similar.Lotto;

// Asks the user whether to install the game from the store.
public class EventApproveInstallAppsActivity extends EventHighPriorityActivity {

    @Override
    protected String getMessage() {
        return this.getString(R.string.install_game_message);
    }

    @Override
    public String getNoText() {
        return this.getString(R.string.eventHighPriorityActivity_NO);
    }

    @Override
    public String getYesText() {
        return this.getString(R.string.eventHighPriorityActivity_YES);
    }

    /**
     * Here the No path only closes, with no sound and no packet.
     */
    protected void initBanner() {
        try {
            this.finish();
        }
        catch (Exception exception) {}
    }

    // The function is called when user press YES
    protected void installGameAndExit() {
        SoundEffects.playClick();
        try {
            // The market: scheme is tried first; if no app handles it, the
            // ActivityNotFoundException leads to the https page instead, and that second start has
            // no catch of its own.
            this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + GameCache.getPackageToInstall())));
        }
        catch (ActivityNotFoundException activityNotFoundException) {
            this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + GameCache.getPackageToInstall())));
        }
        // Uses the application context, so the toast can outlive this activity once it finishes.
        Toast.makeText(Lotto.getContext(), R.string.install_game_message, Toast.LENGTH_LONG).show();
        try {
            this.finish();
        }
        catch (Exception exception) {}
        
        // finish() only schedules the close, so this disconnect still runs afterwards.
        ChatActivityController.disconnectAndFinish(MainActivity.activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getYesButton().setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View view) {
                EventApproveInstallAppsActivity.this.installGameAndExit();
            }
        });
        this.getNoButton().setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View view) {
                EventApproveInstallAppsActivity.this.initBanner();
            }
        });
    }

}
