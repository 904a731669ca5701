/*
 * Rating prompt built on the shared Yes/No dialog. No sends rating code 6, shows a thank-you toast
 * and closes. Yes sends code 7, marks the screen as rated and opens the store through the market
 * intent, falling back to the store intent. When the user returns, onResume sees the flag, shows a
 * centered thank-you and closes.
 */
package lu.mibenex.lotto.free;

import android.content.ActivityNotFoundException;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import lu.mibenex.lotto.free.different.notsorted.onlygray.EventHighPriorityActivity;
import lu.mibenex.lotto.free.emo.R;

public class EventRatingActivity
extends EventHighPriorityActivity {
    /**
     * Set only by rateApp and read in onResume; it stays false on the first resume, so the prompt
     * is not closed as soon as it opens.
     */
    private boolean rated = false;

    @Override
    protected String getMessage() {
        return this.getString(R.string.eventRatingActivity_message);
    }

    @Override
    public String getNoText() {
        return this.getString(R.string.eventHighPriorityActivity_NO);
    }

    @Override
    public String getYesText() {
        return this.getString(R.string.eventHighPriorityActivity_YES);
    }

    protected void initBanner() {
        SoundEffects.playClick();
        new PacketSender().sendRating(6);
        Toast.makeText(this, R.string.eventRatingActivity_thanks, Toast.LENGTH_LONG).show();
        try {
            this.finish();
        }
        catch (Exception e) {
            return;
        }
    }

    protected void rateApp() {
        SoundEffects.playClick();
        this.rated = true;
        new PacketSender().sendRating(7);
        try {
            // A missing market handler throws ActivityNotFoundException, and the store intent is
            // tried instead.
            this.startActivity(GameCache.getMarketIntent());
        }
        catch (ActivityNotFoundException e) {
            this.startActivity(GameCache.getStoreIntent());
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.getYesButton().setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View view) {
                EventRatingActivity.this.rateApp();
            }
        });
        this.getNoButton().setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View view) {
                EventRatingActivity.this.initBanner();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // True only after Yes, so this path runs when the user comes back from the store.
        if (this.rated) {
            Toast toast = Toast.makeText(this, R.string.eventRatingActivity_thanks, Toast.LENGTH_LONG);
            // Gravity 17 centers the toast, with zero offsets.
            toast.setGravity(17, 0, 0);
            toast.show();
            try {
                this.finish();
            }
            catch (Exception e) {
                return;
            }
        }
    }
}
