/*
 * High-priority prompt, built on EventHighPriorityActivity, that asks the player to open this
 * app's store page. onCreate first builds the base screen. It then wires the yes button to
 * openStore and the no button to initBanner, and applies gray backgrounds to the main layout and
 * both buttons. The button labels and message come from the overridden getters. Back is ignored,
 * so the prompt closes only through one of the two buttons.
 */
package lu.mibenex.lotto.free;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import lu.mibenex.lotto.free.different.notsorted.onlygray.EventHighPriorityActivity;
import lu.mibenex.lotto.free.emo.R;
import lu.mibenex.lotto.free.similar.Lotto;

public class TryNewBingo extends EventHighPriorityActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The buttons are reached through the base class after super.onCreate, which must create
        // them first.
        getYesButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openStore();
            }
        });
        getNoButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The no button only plays a click and closes the prompt through initBanner.
                initBanner();
            }
        });
        // An empty RelativeLayout is created with the application context and added to the base
        // class's mainLayout.
        RelativeLayout rl = new RelativeLayout(Lotto.getContext());
        mainLayout.setBackgroundResource(R.drawable.background_gray_inner_200);
        getYesButton().setBackgroundResource(R.drawable.background_gray_button);
        getNoButton().setBackgroundResource(R.drawable.background_gray_button);
        mainLayout.addView(rl);
    }

    @Override
    public String getYesText() {
        return getString(R.string.eventHighPriorityActivity_YES);
    }
    @Override
    public String getNoText() {
        return getString(R.string.eventHighPriorityActivity_NO);
    }
    /**
     * Empty on purpose relative to the base class: back does nothing, so the player must answer
     * yes or no.
     */
    @Override
    public void onBackPressed()
    {
    }
    @Override
    protected String getMessage()
    {
        return getString(R.string.eventTryNewBingoActivity_message);
    }
    protected void initBanner()
    {
        SoundEffects.playClick();
        try {
            finish();
        }
        catch(Exception ex)
        {
            ;
        }
    }
    /**
     * Tries the market URI first and falls back to the web listing if no app handles it. The
     * prompt closes after either one. If the fallback also throws, the outer catch skips finish
     * and the prompt stays open.
     */
    protected void openStore()
    {
        SoundEffects.playClick();
        try {

            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=lu.mibenex.lotto.free")));
            }catch (ActivityNotFoundException ex){
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=lu.mibenex.lotto.free")));
            }
            finish();
        }
        catch(Exception ex)
        {
            ;
        }
    }
}
