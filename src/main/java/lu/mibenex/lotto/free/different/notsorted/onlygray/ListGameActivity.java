/*
 * Shows the open games for the current game mode together with the player's money, the jackpot and
 * an ad banner, and sends each click handler of the screen to a server request or another
 * activity. While the screen is in the foreground, a registered broadcast receiver and a polling
 * thread work together: the thread asks for the game list every 3 seconds, and the receiver
 * redraws the list, money, jackpot, banner or bonus-day icon from GameCache depending on the
 * action. onResume starts both and onPause stops both, so onPause relies on onResume having
 * created the thread and registered the receiver. GameCache holds the shared state of mode, money,
 * list and flags.
 */
package lu.mibenex.lotto.free.different.notsorted.onlygray;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.material.snackbar.Snackbar;

import lu.mibenex.lotto.free.CreatePrepareGameActivity;
import lu.mibenex.lotto.free.EventRewardLauncher;
import lu.mibenex.lotto.free.GameCache;
import lu.mibenex.lotto.free.GameInfo;
import lu.mibenex.lotto.free.GameListAdapter;
import lu.mibenex.lotto.free.InnAppActivity;
import lu.mibenex.lotto.free.KeyPrivateGameActivity;
import lu.mibenex.lotto.free.Logger;
import lu.mibenex.lotto.free.PacketSender;
import lu.mibenex.lotto.free.SoundEffects;
import lu.mibenex.lotto.free.different.onlygrayy.AdsManager;
import lu.mibenex.lotto.free.different.onlygrayy.JackpotActivity;
import lu.mibenex.lotto.free.emo.R;
import lu.mibenex.lotto.free.similar.AdsHelper;
import lu.mibenex.lotto.free.similar.ChatActivityController;
import lu.mibenex.lotto.free.similar.LayoutConstants;

public class ListGameActivity extends Activity {
    /**
     * Static reference to the last created instance; its onDestroy clears it.
     */
    public static Activity currentActivity;
    /**
     * Built once in onCreate and registered only between onResume and onPause.
     */
    private BroadcastReceiver receiver;
    private IntentFilter filter;
    private GameListAdapter adapter;
    private TextView moneyText, slowModeText, fastModeText, jackpotText,
            jackpotLabelText;
    private RelativeLayout bannerLayout;
    private LinearLayout jackpotLayout;
    private ImageView keyImage;
    private ImageView bonusDayImage;
    /**
     * Replaced by a new thread on every resume; onPause interrupts the current one.
     */
    private Thread pollingThread;

    public ListGameActivity() {
        super();
        Logger.logMessage("ListGameActivity CONSTRUCT ");
    }

    /**
     * betwin true adds the scale animation; the money broadcast passes true, while onResume passes
     * false so the refresh on return stays still.
     */
    private void updateMoney(boolean betwin) {
        moneyText.setText(GameCache.getMoneyText());
        if (betwin) {
            final Animation animFade = AnimationUtils.loadAnimation(ListGameActivity.this,
                    R.anim.exit_scale);
            moneyText.startAnimation(animFade);
        }
    }

    private void createReceiver() {
        filter = new IntentFilter();
        // Each action is the shared prefix from LayoutConstants.getEncodedPayload() plus a numeric
        // suffix; onReceive must build the same strings for its checks to match.
        filter.addAction(LayoutConstants.getEncodedPayload() + "101");
        filter.addAction(LayoutConstants.getEncodedPayload() + "122");
        filter.addAction(LayoutConstants.getEncodedPayload() + "253");
        filter.addAction(LayoutConstants.getEncodedPayload() + "258");

        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The suffixes differ, so each intent matches at most one of these independent
                // checks, while the log line runs for every intent.
                if (intent.getAction().equals(
                        LayoutConstants.getEncodedPayload() + "101")) {
                    // The list comes from GameCache, not from the intent, so the screen shows
                    // whatever the cache holds when the broadcast arrives.
                    adapter.setGames(GameCache.getGameList());
                    adapter.notifyDataSetChanged();
                    updateJackpot();
                }
                if (intent.getAction().equals(
                        LayoutConstants.getEncodedPayload() + "122")) {
                    updateMoney(true);
                }
                if (intent.getAction().equals(
                        LayoutConstants.getEncodedPayload() + "253")) {
                    AdsHelper.showBanner(ListGameActivity.this,
                            getBannerLayout(), AdsHelper.isShowAds());
                }
                if (intent.getAction().equals(
                        LayoutConstants.getEncodedPayload() + "258")) {
                    bonusDayImage.setVisibility(GameCache.isBonusDay() ? View.VISIBLE : View.GONE);
                }

                Logger.logMessage("onReceive: " + "BroadcastReciever "
                        + "  ListGameActivity ");
            }
        };
    }

    private void initViews() {
        jackpotLayout = findViewById(R.id.JackpotLinearLayout);
        moneyText = findViewById(R.id.textViewMoneyListGameActivity);
        slowModeText = findViewById(R.id.textViewSlowModeListGameActivity);
        fastModeText = findViewById(R.id.textViewFastModeListGameActivity);
        jackpotText = findViewById(R.id.textViewJackpotListGameActivity);
        jackpotLabelText = findViewById(R.id.textViewLabelJackpotListGameActivity);
        jackpotText.setTextSize(LayoutConstants.counterTextSize);
        moneyText.setTextSize(LayoutConstants.counterTextSize);
        slowModeText.setTextSize(LayoutConstants.labelTextSize);
        fastModeText.setTextSize(LayoutConstants.labelTextSize);
        jackpotLabelText.setTextSize(LayoutConstants.counterTextSize);
        keyImage = findViewById(R.id.imageViewKeyListGameActivity);
        bonusDayImage = findViewById(R.id.imageView_bonus_day_list_game_activity);
        // The jackpot area animates once, when the views are first set up.
        final Animation animFade = AnimationUtils.loadAnimation(ListGameActivity.this, R.anim.exit_scale);
        jackpotLayout.startAnimation(animFade);
    }


    private void initBanner() {
        bannerLayout = (RelativeLayout) findViewById(R.id.bannerListGameActivityRelativeLayout);
        AdsHelper.showBanner(this, getBannerLayout(), AdsHelper.isShowAds());
        // The interstitial is loaded once when the screen is created, not on every resume.
        AdsManager.loadInterstitial();

    }

    // Requests the game list every 3 seconds while the activity is in the foreground
    private void startPolling() {
        pollingThread = new Thread(new Runnable() {
            public void run() {
                // The flag is a shared static that onResume sets again, so onPause also interrupts
                // the thread: after a quick pause and resume the old one ends.
                while (ChatActivityController.pendingReceive) {
                    // The mode is read on every pass, so a mode change from the buttons applies to
                    // the next poll; the first request goes out at once, then one every 3000 ms.
                    new PacketSender().sendRequestGameList(GameCache.getGameMode());
                    try {
                        Thread.sleep(3000);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }

        });
        pollingThread.start();
    }

    private void updateModeButtons() {
        // Game mode 0 is the slow mode and 1 the fast mode; any other value leaves both buttons as
        // they were.
        switch (GameCache.getGameMode()) {
            case 0:
                slowModeText.setBackgroundResource(R.drawable.background_gray_button_mode);
                fastModeText.setBackgroundResource(0);
                // OR-ing keeps the selected button's existing paint flags, while setting 0 on the
                // other button clears all of its flags, underline included.
                slowModeText.setPaintFlags(slowModeText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                fastModeText.setPaintFlags(0);
                break;
            case 1:
                fastModeText.setBackgroundResource(R.drawable.background_gray_button_mode);
                slowModeText.setBackgroundResource(0);
                fastModeText.setPaintFlags(fastModeText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                slowModeText.setPaintFlags(0);
                break;
        }

    }

    private void updateJackpot() {
        jackpotText.setText(GameCache.getJackpotText());

    }

    public RelativeLayout getBannerLayout() {
        return bannerLayout;
    }


    public void listenerBonusDayListGameActivity(View v) {
        SoundEffects.playClick();
        new PacketSender().sendPackageName();
        Toast.makeText(this, getString(R.string.next_bonus_day), Toast.LENGTH_LONG).show();
    }

    public void listenerFastModeListGameActivity(View v) {
        SoundEffects.playClick();
        // The mode is stored before the request, so both the button state and the request use the
        // new mode.
        GameCache.setGameMode(1);
        updateModeButtons();
        new PacketSender().sendRequestGameList(GameCache.getGameMode());
    }

    public void listenerInnAppListGameActivity(View v) {
        SoundEffects.playClick();
        ChatActivityController.launchActivity(InnAppActivity.class);
    }

    public void listenerJackpotListGameActivity(View v) {
        SoundEffects.playClick();
        ChatActivityController.launchActivity(JackpotActivity.class);
    }

    public void listenerJoinToPrepareGameOnListGameActivity(View v) {
        SoundEffects.playClick();

        // The tag of the clicked row must hold a GameInfo; the player joins only if their money
        // covers that game's stake, so an equal amount is enough.
        if (GameCache.getMoney() >= ((GameInfo) v.getTag()).getStavka()) {
            // Reads the game id from the same row tag and sends it together with the current mode.
            new PacketSender().sendJoinGameMode(((GameInfo) v.getTag())
                    .getGameId(), GameCache.getGameMode());
        } else {
            String message = getString(R.string.innapp_monney_message);
            Snackbar.make(v, message, Snackbar.LENGTH_SHORT).show();
            // With too little money, both the short snackbar and the reward event run.
            EventRewardLauncher.launchEventReward();

        }
    }

    public void listenerJoinToPrivatePrepareGameOnListGameActivity(View v) {
        SoundEffects.playClick();
        ChatActivityController.launchActivity(KeyPrivateGameActivity.class);
    }

    public void listenerNormalModeListGameActivity(View v) {
        SoundEffects.playClick();
        // Same steps as the fast-mode handler, with mode 0.
        GameCache.setGameMode(0);
        updateModeButtons();
        new PacketSender().sendRequestGameList(GameCache.getGameMode());
    }

    public void listenerRewardListGameActivity(View view) {
        SoundEffects.playClick();
        AdsHelper.showRewardedVideo(this);
    }

    public void listenerShowActivityCreatePrepareGameOnListGameActivity(View v) {
        SoundEffects.playClick();
        ChatActivityController.launchActivity(CreatePrepareGameActivity.class);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        SoundEffects.playClick();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_game);
        // Set before the views are built, so the reference exists for the whole time the screen is
        // alive.
        currentActivity = ListGameActivity.this;
        Logger.logMessage("                       ListGameActivity onCreate ");
        // Only builds the receiver and its filter; registration waits for onResume.
        createReceiver();
        initViews();


        adapter = new GameListAdapter(this);
        ((ListView) findViewById(R.id.gameListView)).setAdapter(adapter);
        // The volume keys then adjust the music stream, which is the stream the SoundEffects
        // players use.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        // Must follow setContentView, because initBanner looks up the banner view.
        initBanner();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The reference is cleared only if it still points here, so destroying an older instance
        // after a newer one was created keeps the newer one reachable.
        if (currentActivity == this) {
            currentActivity = null;
        }
        Logger.logMessage("                       ListGameActivity onDestroy ");
    }

    @Override
    protected void onPause() {
        super.onPause();
        Logger.logMessage("                       ListGameActivity onPause ");
        // Stopping the flag and waking the thread before unregistering ends the polling loop.
        ChatActivityController.pendingReceive = false;
        pollingThread.interrupt();
        // Unregistering a receiver that was never registered throws IllegalArgumentException, so
        // this depends on the registration in onResume.
        unregisterReceiver(receiver);
        AdsHelper.showBanner(this, getBannerLayout(), false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Logger.logMessage("                       ListGameActivity onResume ");
        // Each registration here is matched by the unregister in onPause.
        registerReceiver(receiver, filter);
        // Broadcasts sent during the pause were not received, so money is refreshed here, without
        // animation.
        updateMoney(false);
        // The flag must be true before the thread starts, or its loop would end at once without
        // polling.
        ChatActivityController.pendingReceive = true;
        startPolling();
        updateModeButtons();
        AdsHelper.showBanner(this, getBannerLayout(), AdsHelper.isShowAds());
        // The key icon shows while at least one PIN attempt is left: 1 shows it, 0 or below hides
        // it.
        keyImage.setVisibility(GameCache.getPinAttemptsLeft() < 1 ? View.GONE : View.VISIBLE);
        // Refreshed on every resume because the bonus-day broadcast only reaches the screen while
        // the receiver is registered.
        bonusDayImage.setVisibility(GameCache.isBonusDay() ? View.VISIBLE : View.GONE);
    }
}
