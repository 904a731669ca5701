/*
 * Update screen that counts down on screen and then opens the store listing. onCreate loads the
 * layout, finds the count label and starts a 7-second CountDownTimer that ticks once per second.
 * Each tick shows the next number of a counter that starts at 6. When the timer finishes, it opens
 * the market intent from GameCache, or the store intent if no app handles the market one. The
 * activity itself is not finished.
 */
package lu.mibenex.lotto.free;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.widget.TextView;

import lu.mibenex.lotto.free.emo.R;

public class UpdateVersionActivity extends Activity {

    private TextView countText;

    @Override
    protected void onPause() {
        super.onPause();
    }
    public void startCountdownToMarket() {
        Logger.logMessage("UpdateVersionActivity  openAppInMarket");
        // CountDownTimer fires onTick right away and then about every second, so the label shows
        // 6, 5, 4 and so on until onFinish runs near the 7-second mark.
        new CountDownTimer(7000, 1000) {

            Integer count = 6;
            @Override public void onFinish() {

                try
                {
                    startActivity(GameCache.getMarketIntent());
                }
                catch (ActivityNotFoundException e)
                {
                    startActivity(GameCache.getStoreIntent());
                }

            }
            @Override public void onTick(long millisUntilFinished) {
                // Post-decrement shows the current value and then lowers it, so the first tick
                // displays 6.
                String str = (count--).toString();
                countText.setText(str);
            }
        }.start();
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_version);
        countText = (TextView)findViewById(R.id.textViewUpdateCount);

        Logger.logMessage("UpdateVersionActivity  onCreate");
        startCountdownToMarket();
    }
}
