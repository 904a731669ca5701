/*
 * Screen where the user picks a stake, normal or fast mode, and public or private play before a
 * game is created. Mode and privacy live in GameCache rather than in the activity. The mode
 * listeners write GameCache and then redraw through highlightGameMode, and each stake button reads
 * both values at click time to send them with its stake through PacketSender. onCreate binds the
 * views, sizes their text from LayoutConstants and builds one button per entry of
 * LayoutConstants.stakeAmounts. A stake click closes the screen, except when connected with a
 * stake above the money.
 */
package lu.mibenex.lotto.free;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import com.google.android.material.snackbar.Snackbar;

import java.util.Locale;

import lu.mibenex.lotto.free.emo.R;
import lu.mibenex.lotto.free.similar.ChatActivityController;
import lu.mibenex.lotto.free.similar.LayoutConstants;

public class CreatePrepareGameActivity extends Activity {
    /**
     * Indexed by GameCache.getPrivateMode(): 0 gives the open lock, 1 the closed lock, so the mode
     * must stay 0 or 1.
     */
    private static int[] lockIcons = new int[]{R.drawable.ic_lock_open_white_48dp, R.drawable.ic_lock_white_48dp};
    private LinearLayout fastModeLayout;
    private TextView fastModeText;
    private TextView moneyText;
    private ImageView privateModeIcon;
    /**
     * slowModeLayout and fastModeLayout carry the gray background that highlightGameMode moves to
     * the selected mode.
     */
    private LinearLayout slowModeLayout;
    private TextView slowModeText;
    private TextView labelAmountBet;
    private TextView labelGameMode;
    private TextView labelPrivateMode;
    
    /**
     * Updates the lock icon depending on whether private mode is set.
     * Locked icon = private, open icon = public.
     */
    private void updateLockIcon() {
        privateModeIcon.setImageResource(lockIcons[GameCache.getPrivateMode()]);
    }

    /**
     * Updates the visual state of normal and fast game mode buttons
     * based on the currently selected game mode.
     */
    private void highlightGameMode() {
        // A mode other than 0 or 1 matches no case and leaves both buttons as they were.
        switch (GameCache.getGameMode()) {
            case 0: {
                this.slowModeLayout.setBackgroundResource(R.drawable.background_gray_button);
                this.fastModeLayout.setBackgroundResource(0);
                TextView normal = this.slowModeText;
                // Flag 8 is the underline paint flag, OR-ed in so other flags stay; the unselected
                // text gets 0, which clears all its paint flags, not just underline.
                normal.setPaintFlags(normal.getPaintFlags() | 8);
                this.fastModeText.setPaintFlags(0);
                break;
            }
            case 1: {
                this.fastModeLayout.setBackgroundResource(R.drawable.background_gray_button);
                this.slowModeLayout.setBackgroundResource(0);
                TextView fast = this.fastModeText;
                fast.setPaintFlags(fast.getPaintFlags() | 8);
                this.slowModeText.setPaintFlags(0);
                break;
            }
        }
    }

    public void listenerFastModeCreatePrepareGameActivity(View view) {
        SoundEffects.playClick();
        // Only the cache and the highlight change here; nothing is sent until a stake button is
        // pressed.
        GameCache.setGameMode(1);
        this.highlightGameMode();
    }

    public void listenerInnAppCreatePrepareGameActivity(View view) {
        SoundEffects.playClick();
        ChatActivityController.launchActivity(InnAppActivity.class);
    }

    public void listenerNormalModeCreatePrepareGameActivity(View view) {
        SoundEffects.playClick();
        GameCache.setGameMode(0);
        this.highlightGameMode();
    }

    /**
     * Any previous value other than 1 becomes 1, so the toggle always lands on 0 or 1. The cast
     * assumes the clicked view is the lock ImageView, whose icon is set directly.
     */
    public void listenerPrivateModeCreatePrepareGameActivity(View view) {
        SoundEffects.playClick();
        int previousMode = GameCache.getPrivateMode();
        ImageView icon = (ImageView)view;
        if (previousMode == 1) {
            icon.setImageResource(R.drawable.ic_lock_open_white_48dp);
            GameCache.setPrivateMode(0);
        } else {
            icon.setImageResource(R.drawable.ic_lock_white_48dp);
            GameCache.setPrivateMode(1);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The click sound plays after the parent's back handling; any exception from finish() is
        // discarded.
        SoundEffects.playClick();
        try {
            this.finish();
        }
        catch (Exception exception) {}
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_create_prepare_game);
        // Stream 3 is the music stream, so the volume keys adjust it while this screen is shown.
        this.setVolumeControlStream(3);
        this.slowModeLayout = (LinearLayout)this.findViewById(R.id.linearLayoutSlowModeCreatePrepareGame);
        this.fastModeLayout = (LinearLayout)this.findViewById(R.id.linearLayoutFastModeCreatePrepareGame);
        this.slowModeText = (TextView)this.findViewById(R.id.textViewSlowModeCreatePrepareGame);
        this.fastModeText = (TextView)this.findViewById(R.id.textViewFastModeCreatePrepareGame);
        this.slowModeText.setTextSize(LayoutConstants.modeTextSize);
        this.fastModeText.setTextSize(LayoutConstants.modeTextSize);
        this.privateModeIcon = (ImageView)this.findViewById(R.id.imageViewPrivateModeCreatePrepareGame);
        this.moneyText = (TextView)this.findViewById(R.id.textViewMoneyCreatePrepareGame);
        // The balance label shows the money; the stake buttons below check against the same sum.
        this.moneyText.setText(GameCache.getMoneyText());
        this.moneyText.setTextSize(LayoutConstants.counterTextSize);
        this.labelAmountBet = (TextView)this.findViewById(R.id.textViewLabelAmountBetCreatePrepareGame);
        this.labelGameMode = (TextView)this.findViewById(R.id.textViewLabelGameModeCreatePrepareGame);
        this.labelPrivateMode = (TextView)this.findViewById(R.id.textViewLabelPrivateModeCreatePrepareGame);
        this.labelAmountBet.setTextSize(LayoutConstants.sectionLabelTextSize);
        this.labelGameMode.setTextSize(LayoutConstants.sectionLabelTextSize);
        this.labelPrivateMode.setTextSize(LayoutConstants.sectionLabelTextSize);
        // Stake buttons are added to this layout only.
        LinearLayout linearLayout = (LinearLayout)this.findViewById(R.id.linearLayoutListStavkaForCreatePrepareGame);
        LinearLayout linearLayout2 = (LinearLayout)this.findViewById(R.id.linearLayoutAmountCreatePrepareGame);
        LinearLayout linearLayout3 = (LinearLayout)this.findViewById(R.id.linearLayoutGameModeCreatePrepareGame);
        LinearLayout linearLayout4 = (LinearLayout)this.findViewById(R.id.linearLayoutPrivateModeCreatePrepareGame);
        // One params object with a 10-pixel bottom margin is shared by every stake button.
        TableLayout.LayoutParams layoutParams = new TableLayout.LayoutParams(-2, -2, 1.0f);
        layoutParams.topMargin = 1;
        layoutParams.leftMargin = 1;
        layoutParams.rightMargin = 1;
        layoutParams.bottomMargin = 10;
        int n = 0;
        // One button per stake amount; the amount is kept in the tag and read back on click as the
        // stake.
        while (n < LayoutConstants.stakeAmounts.length) {
            TextView textView = new TextView(this);
            textView.setBackgroundResource(R.drawable.background_gray_button);
            // "%,d" groups thousands by the device locale, e.g. 10000 shows as "10,000" in English
            // and "10.000" in German.
            textView.setText(String.format(Locale.getDefault(), "%,d", LayoutConstants.stakeAmounts[n]));
            // The tag is read back with an Integer cast, both for the money check and as the stake
            // sent.
            textView.setTag(LayoutConstants.stakeAmounts[n]);
            textView.setTextSize(LayoutConstants.choiceTextSize);
            textView.setPadding(1, 0, 1, 0);
            textView.setLayoutParams(layoutParams);
            textView.setGravity(17);
            textView.setOnClickListener(new View.OnClickListener(){

                @Override
                public void onClick(View view) {
                    SoundEffects.playClick();
                    // When not connected, no check is made and nothing is sent; control falls
                    // through to closing the screen.
                    if (ChatActivityController.isConnected()) {
                        // A stake above the money shows a short snackbar and opens the
                        // reward offer instead of creating the game.
                        if (GameCache.getMoney() < (Integer) view.getTag()) {
                            Snackbar.make(view, CreatePrepareGameActivity.this.getString(R.string.innapp_monney_message), Snackbar.LENGTH_SHORT).show();
                            EventRewardLauncher.launchEventReward();
                            return;
                        }
                        // Mode and privacy are read from GameCache now, so a mode changed just
                        // before the click is the one sent.
                        new PacketSender().sendCreateGameWithStake((Integer) view.getTag(), GameCache.getGameMode(), GameCache.getPrivateMode());
                    }
                    // Reached both after sending and when isConnected() is false, so the
                    // screen closes either way.
                    try {
                        CreatePrepareGameActivity.this.finish();
                    }
                    catch (Exception exception) {}
                }
            });
            // Called once per button inside the loop; the result is the same each time, and with
            // no stake amounts neither runs.
            this.highlightGameMode();
            linearLayout.addView(textView);
            // Sets the icon from GameCache so it matches the cached privacy rather than the
            // layout's default drawable.
            this.updateLockIcon();
            ++n;
        }
    }

}
