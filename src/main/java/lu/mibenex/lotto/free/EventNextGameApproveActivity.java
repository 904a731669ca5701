/*
 * Countdown dialog offering the next game, with the same shape as the big-game prompt: the timer
 * closes the screen when it ends, and animation begins only after Yes. Its length comes from
 * GameCache.getCountdownSeconds(), and its message is prefixed with an optional intent extra. Yes
 * sends the approval only when the money exceeds the stake, otherwise it offers a reward, and in
 * both cases it switches to the bare countdown. No, or a confirmed back press, cancels the timer
 * and closes both this dialog and the game screen.
 */
package lu.mibenex.lotto.free;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.TextView;
import android.widget.Toast;

import lu.mibenex.lotto.free.different.notsorted.onlygray.EventHighPriorityActivity;
import lu.mibenex.lotto.free.emo.R;
import lu.mibenex.lotto.free.similar.LayoutConstants;

public class EventNextGameApproveActivity extends EventHighPriorityActivity {

    /**
     * Flipped to true by approveNextGame so later ticks pulse the number.
     */
    private boolean animateCountdown = false;

    @Override
    protected void setupCountdown(final TextView textView) {
        textView.setTextSize(LayoutConstants.eventTextSize);
        // Seconds times 1000 gives the length in milliseconds, e.g. 5 gives 5000 ms with a tick
        // each 1000 ms.
        this.countDownTimer = new CountDownTimer(GameCache.getCountdownSeconds() * 1000, 1000L) {

            // Starts at the same seconds and is lowered before each display, so 5 shows 4, 3, 2
            // and so on.
            Integer timeVal = GameCache.getCountdownSeconds();

            @Override
            public void onFinish() {
                try {
                    EventNextGameApproveActivity.this.finish();
                } catch (Exception exception) {
                }
            }

            @Override
            public void onTick(long l) {
                this.timeVal = this.timeVal - 1;
                textView.setText(this.timeVal.toString());
                if (animateCountdown) {
                    textView.startAnimation(AnimationUtils.loadAnimation(EventNextGameApproveActivity.this, R.anim.count_scale));
                }
            }

        }
                .start();
    }

    @Override
    protected String getMessage() {
        // A missing extra becomes "", so the text then starts with a newline; e.g. "Round over"
        // gives "Round over\n" plus the next-game text.
        String string = this.getIntent().getStringExtra("intentKeyMessage") == null ? "" : this.getIntent().getStringExtra("intentKeyMessage");
        return string + "\n" + this.getString(R.string.dialogNextGameMessage);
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
        // Cancelling first stops onFinish from calling finish() again after this close.
        if (this.countDownTimer != null) {
            this.countDownTimer.cancel();
        }
        try {
            Logger.logMessage("EventNextGameApproveActivity GameActivity.activity.finish and EventNextGameApproveActivity.this.finish");
            // Refusing the next game closes the game screen too, and it is closed before this
            // dialog; without a game screen this dialog still closes.
            GameActivity.currentActivity.finish();
            this.finish();
        } catch (Exception exception) {
            this.finish();
        }
    }

    protected void approveNextGame() {
        SoundEffects.playClick();
        // The turn is only sent when the money exceeds the stake; otherwise a short toast
        // and the reward offer appear.
        if (GameCache.getMoney() > GameCache.getStavka()) {
            new PacketSender().sendApproveNextGame();
        } else {
            Toast.makeText(this, this.getString(R.string.innapp_monney_message), Toast.LENGTH_SHORT).show();
            EventRewardLauncher.launchEventReward();
        }
        // This runs even when no approval was sent, so the dialog becomes a bare countdown and
        // closes when the timer ends.
        this.mainLayout.removeAllViews();
        this.generalLayout.removeAllViews();
        this.generalLayout.addView(this.countTimeText);
        this.countTimeText.setTextSize(LayoutConstants.eventTextSize);
        this.animateCountdown = true;
    }

    @Override
    public void onBackPressed() {
        TextView textView = new TextView(this);
        textView.setTextSize(LayoutConstants.questionTextSize);
        textView.setText(R.string.game_activity_onBackPressed_question);
        textView.setTextColor(LayoutConstants.colorLightGray);
        textView.setGravity(17);
        // Confirming goes through initBanner, which closes the game screen as well as this dialog.
        new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.AlertDialogNextGame)).setView(textView).setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialogInterface, int n) {
                EventNextGameApproveActivity.this.initBanner();
            }

        }
        ).setNegativeButton(android.R.string.cancel, null).show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getYesButton().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                EventNextGameApproveActivity.this.approveNextGame();
            }

        });
        this.getNoButton().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                EventNextGameApproveActivity.this.initBanner();
            }

        });
    }

}
