/*
 * Notice with a single OK action: it closes the notice and opens StarActivity through
 * ChatActivityController. Back presses are ignored, so OK is the only way out.
 */
package lu.mibenex.lotto.free;

import android.os.Bundle;
import android.view.View;

import lu.mibenex.lotto.free.different.notsorted.onlygray.EventHighPriorityActivity;
import lu.mibenex.lotto.free.emo.R;
import lu.mibenex.lotto.free.similar.ChatActivityController;

public class EventStarsExpired extends EventHighPriorityActivity {
    @Override
    protected String getMessage() {
        return this.getString(R.string.eventStarsExpired);
    }

    @Override
    public String getYesText() {
        return this.getString(R.string.eventBigGameStartActivityOK);
    }

    /**
     * The empty body ignores back entirely, unlike the other dialogs, which ask for confirmation.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getYesButton().setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View view) {
                try {
                    EventStarsExpired.this.finish();
                    ChatActivityController.launchActivity(StarActivity.class);
                }
                catch (Exception exception) {
                }
            }
        });
        // Only the No button's background is cleared; no click listener is set on it here.
        this.getNoButton().setBackgroundResource(0);
    }

}
