/*
 * Dialog asking whether to join a big game. setupCountdown keeps its timer in the inherited
 * countDownTimer, so initBanner can cancel it before closing. Yes sends the join for the cached
 * big game id, clears that id, sends an exit from the prepare stage and broadcasts an action built
 * from the shared prefix. It then strips the dialog down to the countdown, which from then on
 * animates each tick until the timer closes the screen. No, or a confirmed back press, cancels the
 * timer and closes.
 */
package lu.mibenex.lotto.free;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import lu.mibenex.lotto.free.different.notsorted.onlygray.EventHighPriorityActivity;
import lu.mibenex.lotto.free.emo.R;
import lu.mibenex.lotto.free.similar.LayoutConstants;

/**
 * Join prompt for a big game, closing itself when a countdown of getBigGameApproveTime() seconds runs out.
 */
public class EventBigGameApproveActivity extends EventHighPriorityActivity {
    /**
     * Stays false until approveGame sets it; onTick reads it every second, so only ticks after Yes
     * pulse the number.
     */
    private boolean animateCountdown = false;

    @Override
    protected void setupCountdown(final TextView textView) {
        textView.setTextSize(LayoutConstants.eventTextSize);
        // Lasts getBigGameApproveTime() seconds with one tick per second, e.g. 10 gives "9" down toward
        // "0".
        this.countDownTimer = new CountDownTimer(GameCache.getBigGameApproveTime() * 1000, 1000L){
            // Kept apart from the tick's remaining milliseconds and lowered once per onTick, not
            // derived from the time left.
            Integer timeVal = GameCache.getBigGameApproveTime();

            @Override
            public void onFinish() {
                try {
                    Logger.logMessage("EventBigGameApproveActivity.this.finish()  Before");
                    EventBigGameApproveActivity.this.finish();
                    Logger.logMessage("EventBigGameApproveActivity.this.finish()  After");
                }
                catch (Exception exception) {}
            }

            @Override
            public void onTick(long l) {
                this.timeVal = this.timeVal - 1;
                textView.setText(this.timeVal.toString());
                if (animateCountdown) {
                    textView.startAnimation(AnimationUtils.loadAnimation(EventBigGameApproveActivity.this, R.anim.count_scale));
                }
            }
        }
        .start();
    }

    @Override
    protected String getMessage() {
        return this.getString(R.string.eventHighPriorityActivityMessage_1);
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
        // The null check covers closing before setupCountdown has created a timer; cancelling
        // stops onFinish from firing later.
        if (this.countDownTimer != null) {
            this.countDownTimer.cancel();
        }
        try {
            Logger.logMessage("EventBigGameApproveActivity EventBigGameApproveActivity.this.finish");
            this.finish();
        }
        catch (Exception exception) {
            return;
        }
    }
    
    protected void approveGame() {
        SoundEffects.playClick();
        // The big game id is cleared straight after the join is sent so it is not reused later.
        new PacketSender().sendJoinGame(GameCache.getBigGameId());
        GameCache.setBigGameId("");
        // After joining, the prepare stage is left, and the broadcast below goes to receivers
        // registered for that prefixed action.
        new PacketSender().sendExitPrepareGame();
        this.sendBroadcast(new Intent(LayoutConstants.getEncodedPayload() + "207"));
        Logger.logMessage("sendBroadcast(new Intent(Core.getBroadcastCode() + Core.EXIT_FROM_CURRENT_GAME)); ");
        // Only countTimeText remains visible; the timer keeps running, so the screen still closes
        // when it reaches the end.
        this.mainLayout.removeAllViews();
        this.generalLayout.removeAllViews();
        this.generalLayout.addView(this.countTimeText);
        this.countTimeText.setTextSize(LayoutConstants.eventTextSize);
        this.animateCountdown = true;
    }

    @Override
    public void onBackPressed() {
        // A centered light-gray question replaces an immediate close on back.
        TextView textView = new TextView(this);
        textView.setTextSize(LayoutConstants.questionTextSize);
        textView.setText(R.string.game_activity_onBackPressed_question);
        textView.setTextColor(LayoutConstants.colorLightGray);
        textView.setGravity(17);
        // Confirming runs initBanner, so the timer is cancelled and the dialog closes; cancel has
        // a null listener and only dismisses the question.
        new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.AlertDialogNextGame)).setView(textView).setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener(){

            @Override
            public void onClick(DialogInterface dialogInterface, int n) {
                EventBigGameApproveActivity.this.initBanner();
            }
        }
        ).setNegativeButton(android.R.string.cancel, null).show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getYesButton().setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View view) {
                EventBigGameApproveActivity.this.approveGame();
            }
        });
        this.getNoButton().setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View view) {
                EventBigGameApproveActivity.this.initBanner();
            }
        });
    }

}
