/*
 * Replaces the base dialog content with one centered message on a gray button background. A tap
 * anywhere on that layout closes this screen and then the game screen. The static currentActivity
 * holds the newest instance for other code.
 */
package lu.mibenex.lotto.free;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import lu.mibenex.lotto.free.different.notsorted.onlygray.EventHighPriorityActivity;
import lu.mibenex.lotto.free.emo.R;
import lu.mibenex.lotto.free.similar.LayoutConstants;

public class EventNewGameActivity extends EventHighPriorityActivity {
    public static Activity currentActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set on every creation and never cleared here, so it keeps pointing at this instance
        // after it finishes.
        currentActivity = this;
        this.mainLayout.removeAllViews();
        TextView textView = new TextView(this);
        textView.setTextSize(LayoutConstants.eventTextSize);
        textView.setTextColor(LayoutConstants.colorLightGray);
        textView.setGravity(17);
        textView.setText(this.getString(R.string.dialogNewGame));
        this.mainLayout.addView(textView);
        this.mainLayout.setBackgroundResource(R.drawable.background_gray_button);
        this.mainLayout.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View view) {
                try {
                    EventNewGameActivity.this.finish();
                    // This screen is finished first, so if GameActivity.currentActivity is null
                    // the exception is swallowed and this screen still closes.
                    GameActivity.currentActivity.finish();
                }
                catch (Exception exception) {}
            }
        });
    }

}
