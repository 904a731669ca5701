/*
 * Runs the jackpot screen, showing the player's money and the big game's jackpot, stake, player
 * count, minutes left and join status. While it is in the foreground, a background thread asks the
 * server for the big-game state every 10 seconds. Replies and money updates arrive as broadcasts
 * that the receiver writes into the text views. The shared ChatActivityController.pendingSend
 * flag, set in onResume and cleared in onPause, together with a thread interrupt ends polling.
 * Buttons send a join packet, open the in-app purchase screen or play a rewarded video.
 */
package lu.mibenex.lotto.free.different.onlygrayy;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

import lu.mibenex.lotto.free.GameCache;
import lu.mibenex.lotto.free.InnAppActivity;
import lu.mibenex.lotto.free.Logger;
import lu.mibenex.lotto.free.PacketSender;
import lu.mibenex.lotto.free.SoundEffects;
import lu.mibenex.lotto.free.emo.R;
import lu.mibenex.lotto.free.similar.AdsHelper;
import lu.mibenex.lotto.free.similar.ChatActivityController;
import lu.mibenex.lotto.free.similar.LayoutConstants;

public class JackpotActivity extends Activity {
  public static Activity currentActivity;
  private BroadcastReceiver receiver;
  private IntentFilter intentFilter;
  private TextView moneyText;
  private TextView jackpotText;
  private TextView stakeText;
  private TextView playersCountText;
  private TextView timerText;
  private TextView joinButtonText;
  private TextView descriptionText;
  private TextView jackpotLabelText;
  private TextView rewardSizeText;
  private RelativeLayout bannerLayout;
  private Thread pollingThread;

  /**
   * Groups digits by the device locale, e.g. 1234567 becomes "1,234,567" under an English locale.
   */
  private String formatNumber(int value) {
    return String.format(Locale.getDefault(), "%,d", value);
  }

  /**
   * Only state 1 maps to the can-join text; every other value, including a missing extra read as
   * 0, maps to the cannot-join text.
   */
  private String getJoinStatusText(int joinState) {
    return (joinState == 1) ? getResources().getString(R.string.can_be_join)
        : getResources().getString(R.string.can_not_be_joined);
  }

  /**
   * Uses the same prefix-plus-suffix scheme for actions, and onReceive matches these exact
   * strings.
   */
  private void setupReceiver() {
    intentFilter = new IntentFilter();
    intentFilter.addAction(LayoutConstants.getEncodedPayload() + "127");
    intentFilter.addAction(LayoutConstants.getEncodedPayload() + "122");
    intentFilter.addAction(LayoutConstants.getEncodedPayload() + "253");
    receiver = new BroadcastReceiver() {
      @Override
      public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals(LayoutConstants.getEncodedPayload() + "127")) {
          // A missing extra defaults to 0 and is shown as "0".
          jackpotText.setText(formatNumber(intent.getIntExtra("bigGameJackpot", 0)));
          stakeText.setText(formatNumber(intent.getIntExtra("bigGameStavka", 0)));
          playersCountText.setText(formatNumber(intent.getIntExtra("bigGameSizeListPlayers", 0)));
          joinButtonText.setText(getJoinStatusText(intent.getIntExtra("bigGameIsJoined", 0)));
          // bigGameTime is read as int milliseconds and truncated to whole minutes: 125000 shows
          // "2", and anything under 60000 shows "0".
          timerText.setText(String.valueOf(TimeUnit.MILLISECONDS.toMinutes(intent.getIntExtra("bigGameTime", 0))));
        }
        if (intent.getAction().equals(LayoutConstants.getEncodedPayload() + "122")) {
          refreshMoney();
        }
        if (intent.getAction().equals(LayoutConstants.getEncodedPayload() + "253")) {
          AdsHelper.showBanner(JackpotActivity.this, getBannerLayout(), AdsHelper.isShowAds());
        }
        Logger.logMessage("onReceive: BroadcastReceiver   JackpotActivity  ");
      }
    };
  }

  private void initViews() {
    moneyText = findViewById(R.id.textViewMoneyJackpotActivity);
    jackpotText = findViewById(R.id.textViewJackpotActivity);
    stakeText = findViewById(R.id.textViewStavkaJackpotActivity);
    playersCountText = findViewById(R.id.textViewCountOfPlayersJackpotActivity);
    timerText = findViewById(R.id.textViewTimerJackpotActivity);
    joinButtonText = findViewById(R.id.textViewJoinButtonJackpotActivity);
    descriptionText = findViewById(R.id.textViewJackpotDescription);
    jackpotLabelText = findViewById(R.id.jackpotLabelJackpotTextView);
    rewardSizeText = findViewById(R.id.sizeRewardImageJackpoActivitytTextView);
    moneyText.setTextSize(LayoutConstants.counterTextSize);
    jackpotText.setTextSize(LayoutConstants.counterTextSize);
    stakeText.setTextSize(LayoutConstants.counterTextSize);
    playersCountText.setTextSize(LayoutConstants.counterTextSize);
    timerText.setTextSize(LayoutConstants.counterTextSize);
    joinButtonText.setTextSize(LayoutConstants.counterTextSize);
    descriptionText.setTextSize(LayoutConstants.descriptionTextSize);
    jackpotLabelText.setTextSize(LayoutConstants.counterTextSize);
    rewardSizeText.setTextSize(LayoutConstants.counterTextSize);
  }

  private void initBanner() {
    bannerLayout = (RelativeLayout) findViewById(R.id.bannerJackpotActivityRelativeLayout);
    AdsHelper.showBanner(JackpotActivity.this, getBannerLayout(), AdsHelper.isShowAds());
  }

  /**
   * Reads the cached money text and plays the scale animation so the change is visible.
   */
  private void refreshMoney() {
    moneyText.setText(GameCache.getMoneyText());
    moneyText.startAnimation(AnimationUtils.loadAnimation(JackpotActivity.this, R.anim.exit_scale));
  }

  // requests jackpot data every 10 seconds while the activity is in the foreground
  private void startJackpotPolling() {
    pollingThread = new Thread(new Runnable() {
      @Override
      public void run() {
        // onPause interrupts the thread, so after a fast pause and resume the old thread ends
        // even though the flag is true again.
        while (ChatActivityController.pendingSend) {
          // The request goes out before the first sleep, so polling starts at once when the thread
          // starts.
          new PacketSender().sendRequestBigGameState();
          try {
            Thread.sleep(10000);
          } catch (InterruptedException e) {
            // An interrupt during sleep ends the loop at once instead of waiting up to 10 seconds
            // for the next flag check.
            return;
          }
        }
      }
    });
    pollingThread.start();
  }

  public RelativeLayout getBannerLayout() {
    return bannerLayout;
  }

  public void listenerInnAppJackpotActivity(View view) {
    SoundEffects.playClick();
    ChatActivityController.launchActivity(InnAppActivity.class);
  }

  public void listenerJoinJackpotActivity(View view) {
    SoundEffects.playClick();
    new PacketSender().sendJoinBigGame();
  }

  public void listenerRewardJackpotActivity(View view) {
    SoundEffects.playClick();
    AdsHelper.showRewardedVideo(JackpotActivity.this);
  }

  @Override
  public void onBackPressed() {
    SoundEffects.playClick();
    Logger.logMessage("JackpotActivity   onBackPressed and FINISH() ");
    try {
      // Back finishes the screen directly without calling super; any exception from finish is
      // ignored.
      JackpotActivity.this.finish();
    } catch (Exception e) {
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_jackpot);
    currentActivity = this;
    setupReceiver();
    initViews();
    initBanner();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Clears the static handle only if it still points to this instance, so a newer
    // JackpotActivity created first keeps its reference.
    if (currentActivity == this) {
      currentActivity = null;
    }
  }

  @Override
  protected void onPause() {
    super.onPause();
    Logger.logMessage("JackpotActivity onPause ");
    // The flag is cleared before the interrupt, so the loop stops whether the thread is sleeping
    // or about to check the flag.
    ChatActivityController.pendingSend = false;
    pollingThread.interrupt();
    unregisterReceiver(receiver);
    AdsHelper.showBanner(JackpotActivity.this, getBannerLayout(), false);
  }

  @Override
  protected void onResume() {
    super.onResume();
    Logger.logMessage("JackpotActivity onResume ");
    // The flag must be true before the thread starts, or the loop would exit without sending
    // anything.
    ChatActivityController.pendingSend = true;
    startJackpotPolling();
    // Shows the cached money at once, before any broadcast arrives.
    moneyText.setText(GameCache.getMoneyText());
    new PacketSender().sendRequestBigGameState();
    registerReceiver(receiver, intentFilter);
    AdsHelper.showBanner(JackpotActivity.this, getBannerLayout(), AdsHelper.isShowAds());
  }

}
