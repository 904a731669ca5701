/*
 * Shows a one-button event dialog by filling the message and yes-text hooks that
 * EventHighPriorityActivity reads in its onCreate. The yes button closes the activity, and the
 * dialog also finishes whenever it is paused, so it does not come back after leaving the screen.
 */
package lu.mibenex.lotto.free.different.notsorted;

import android.os.Bundle;
import android.view.View;

import lu.mibenex.lotto.free.different.notsorted.onlygray.EventHighPriorityActivity;
import lu.mibenex.lotto.free.emo.R;

public class EventBigGameStart_5_minut_Activity extends EventHighPriorityActivity {
    @Override
    protected String getMessage() {
        return getString(R.string.eventBigGameStartActivityMessage_1);
    }

    @Override
    public String getYesText() {
        return getString(R.string.eventBigGameStartActivityOK);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The buttons exist only after super.onCreate, so the listener has to be attached after
        // that call.
        getYesButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // getNoText is not overridden and returns the base class's empty string, so removing the
        // background leaves no visible no button.
        getNoButton().setBackgroundResource(0);
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            finish();
        } catch (Exception e) {
        }
    }

}
