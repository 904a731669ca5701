/*
 * Runs the game's main screen. At creation it restores player settings from the activity's private
 * preferences into GameCache, sizes text and icons from the screen or a stored font scale, and
 * fills the counters, name, rules and level grid from GameCache. Taps reach the listener methods,
 * which play a click and mostly hand off to ChatActivityController to open another screen, or
 * store a changed setting at once. A receiver registered in onCreate and removed in onDestroy lets
 * other screens ask this one to refresh, save settings, rescale text, close game screens or shut
 * the app down. Layout sizes are static fields from LayoutConstants, so computeScreenSize must run
 * before initTextSizes or scaleTextSizes.
 */
package lu.mibenex.lotto.free;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.DisplayMetrics;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.google.android.material.snackbar.Snackbar;

import java.text.DecimalFormat;

import lu.mibenex.lotto.free.different.notsorted.onlygray.ListGameActivity;
import lu.mibenex.lotto.free.different.notsorted.onlygray.PrepareGameActivity;
import lu.mibenex.lotto.free.different.onlygrayy.JackpotActivity;
import lu.mibenex.lotto.free.emo.R;
import lu.mibenex.lotto.free.similar.AdsHelper;
import lu.mibenex.lotto.free.similar.ChatActivityController;
import lu.mibenex.lotto.free.similar.FeedbackMessageActivity;
import lu.mibenex.lotto.free.similar.LayoutConstants;
import lu.mibenex.lotto.free.similar.Lotto;

import static lu.mibenex.lotto.free.similar.LayoutConstants.*;

/**
 * Core logic handler.
 *
 * Functions performed:
 *
 * 1.Bind user events to processors;
 *
 * 2.Load and save player settings;
 *
 * 3.First initialization to compute layout parameters according to the screen;
 *
 * 4.Manage smooth display of graphic objects.
 */
public class MainActivity extends Activity {
    /**
     *
     * Tool of load and save player info.
     */
    public SharedPreferences preferences;
    /**
     * Bound once in bindViews. refreshDisplay and applyTextSizes dereference these fields, so
     * neither may run before onCreate has called bindViews.
     */
    private TextView moneyText;
    private TextView gameCountText;
    private TextView winCountText;
    private EditText nameEditText;
    private ImageView soundImage;
    private ImageView playImage;
    private TextView starCountText;
    private TextView winPercentText;
    private TextView rulesText;
    private TextView styleChoiceText;
    private TextView bonusText1;
    private TextView bonusText2;
    /**
     * Both are built by registerActions. The same receiver instance is registered in onCreate and
     * unregistered in onDestroy.
     */
    public BroadcastReceiver broadcastReceiver;
    public IntentFilter intentFilter;
    /**
     * Set to this screen in onCreate, so other code can reach the running main screen through a
     * static reference.
     */
    public static Activity activity;
    /**
     * Feeds the level grid. onResume starts its animations and onPause stops them.
     */
    LevelGridAdapter adapter;


    /**
     * Launches the given package, or asks to install it when it can't be started.
     *
     * @param packageName
     */
    private void launchPackage(final String packageName) {
        // getLaunchIntentForPackage returns null when the package isn't installed or can't be
        // launched. The Intent copy constructor then throws, so a missing package ends up in the
        // catch branch.
        try {
            startActivity(new Intent(getPackageManager().getLaunchIntentForPackage(packageName)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            // This screen is disconnected and finished only after the other app has started.
            ChatActivityController.disconnectAndFinish(MainActivity.this);

        } catch (final Exception ignored) {
            // The package name is parked in GameCache so the approval screen opened next can read
            // which package to install.
            GameCache.setPackageToInstall(packageName);
            ChatActivityController.launchActivity(EventApproveInstallAppsActivity.class);
        }
    }


    /**
     * Intentionally empty.
     *
     * @param switcher
     */
    private void applySoundState(boolean switcher) {

    }

    /**
     * Called to redraw the main window elements:
     *
     * 1.Sounds indicator.
     *
     * 2.Player name.
     *
     * 3.Counters of games, wins and stars.
     *
     * 4.Percent of wins.
     *
     * 5.Counter of totals in Money purse.
     *
     * @param needJump animate the money counter
     */

    private void refreshDisplay(final boolean needJump) {
        // Index 0 of VOLUME_ICONS is the volume-high icon and index 1 the volume-off icon, so
        // sound off picks index 1.
        soundImage.setImageResource(VOLUME_ICONS[!GameCache.isSoundEnabled() ? 1 : 0]);
        nameEditText.setText(GameCache.getPlayerName());
        gameCountText.setText(GameCache.getGameCountText());
        winCountText.setText(GameCache.getWinCountText());
        starCountText.setText(GameCache.getStarCountText());
        winPercentText.setText(formatWinPercent());
        moneyText.setText(GameCache.getMoneyText());

        // The broadcast path passes true and onResume passes false. The money counter therefore
        // animates only when another screen asks for a refresh.
        if (needJump) {
            moneyText.startAnimation(AnimationUtils.loadAnimation(this, R.anim.exit_scale));
        }
    }

    /**
     * Called to re-scale the text elements:
     *
     * 1.Name of player.
     *
     * 2.Count of money.
     *
     * 3.Games count.
     *
     * 4.Winners count.
     *
     * 5.Count of win %.
     *
     * 6.Stars count.
     *
     * 7.Rules text.
     *
     * 8.Style choice text.
     */
    private void applyTextSizes() {

        // Only applies the sizes. They are computed beforehand by initTextSizes or scaleTextSizes
        // into the static LayoutConstants fields.
        nameEditText.setTextSize(titleTextSize);
        moneyText.setTextSize(counterTextSize);
        gameCountText.setTextSize(counterTextSize);
        winCountText.setTextSize(counterTextSize);
        winPercentText.setTextSize(counterTextSize);
        starCountText.setTextSize(counterTextSize);
        rulesText.setTextSize(labelTextSize);
        styleChoiceText.setTextSize(titleTextSize);
    }

    /**
     * Formula to compute percent win.
     */
    private String formatWinPercent() {
        DecimalFormat df;
        // Zero games returns early, which avoids a 0/0 float division that would give NaN.
        // String.valueOf(0.00F) yields "0.0", not "0.00".
        if (GameCache.getGameCount() == 0) {
            return String.valueOf(0.00F);
        } else {
            df = new DecimalFormat("#0.00");

        }
        // Float division keeps the fraction. For example, 3 wins in 8 games gives 300/8 = 37.5,
        // formatted "37.50", and 1 win in 3 games gives 33.333…, formatted "33.33".
        return df.format(Float.valueOf(GameCache.getWinCount())
                * 100 / Float.valueOf(GameCache.getGameCount()));
    }

    /**
     * For close if active it.
     */
    private void finishGameScreens() {
        // Each finish sits in its own try block. An exception from one call, such as a null static
        // reference, is swallowed and the remaining screens are still closed.
        try {
            GameActivity.currentActivity.finish();
        } catch (Exception ignored) {
        }
        try {
            PrepareGameActivity.currentActivity.finish();
        } catch (Exception ignored) {
        }
        try {
            ListGameActivity.currentActivity.finish();
        } catch (Exception ignored) {
        }
        try {
            JackpotActivity.currentActivity.finish();
        } catch (Exception ignored) {
        }
        try {
            EventNewGameActivity.currentActivity.finish();
        } catch (Exception ignored) {
        }
    }

    /**
     * Release the on screen keyBoard back to the device.
     */
    private void hideKeyboard() {
        //Hide keyBoard
        View view = this.getCurrentFocus();
        // getCurrentFocus returns null when no view has focus, and then there is no window token
        // to hide the keyboard from.
        if (view != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Builds the filter and the receiver for the broadcasts handled by this screen.
     */
    private void registerActions() {

        // Every action is the prefix from getEncodedPayload plus a three-digit suffix. onReceive
        // rebuilds the same concatenation to match it, so a suffix added here needs a matching
        // branch below.
        intentFilter = new IntentFilter();

        intentFilter.addAction(getEncodedPayload() + "122");
        intentFilter.addAction(getEncodedPayload() + "401");
        intentFilter.addAction(getEncodedPayload() + "253");
        intentFilter.addAction(getEncodedPayload() + "500");
        intentFilter.addAction(getEncodedPayload() + "502");
        intentFilter.addAction(getEncodedPayload() + "513");
        intentFilter.addAction(getEncodedPayload() + "514");

        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Logger.logMessage("onReceive: BroadcastReciever   MainActivity");
                // Separate if tests rather than else-if. The seven suffixes differ, so at most one
                // branch runs per broadcast.
                if (intent.getAction().equals(getEncodedPayload() + "122")){
                    refreshDisplay(true);
                }

                if (intent.getAction().equals(getEncodedPayload() + "401")){
                    updateRules();
                }

                if (intent.getAction().equals(getEncodedPayload() + "253")){
                    applySoundState(AdsHelper.isShowAds());
                }

                if (intent.getAction().equals(getEncodedPayload() + "500")){
                    // Lets another screen persist GameCache into this activity's preference file,
                    // which only this activity opens via getPreferences.
                    savePlayerSettings();
                }

                if (intent.getAction().equals(getEncodedPayload() + "502")){
                    // Rescales with the font scale already stored in GameCache, typically after a
                    // settings change.
                    scaleTextSizes(GameCache.getFontScale());
                }

                if (intent.getAction().equals(getEncodedPayload() + "513")){
                    // The cancel and exit packets go out before the screens close and the
                    // process is killed; after killProcess nothing else in this method runs.
                    new PacketSender().sendCancelGame();
                    new PacketSender().sendExitPrepareGame();
                    finishGameScreens();
                    ChatActivityController.disconnectAndFinish(MainActivity.this);
                    android.os.Process.killProcess(android.os.Process.myPid());
                }

                if (intent.getAction().equals(getEncodedPayload() + "514")){
                    // Closes the game screens but, unlike the suffix-513 branch, keeps this screen
                    // and the process alive.
                    MainActivity.this.finishGameScreens();
                }
            }
        };
    }

    private void bindViews() {
        playImage = (ImageView) findViewById(R.id.imageView_play_game_main_activity);
        soundImage = (ImageView) findViewById(R.id.imageView_sound_main_activity);
        ImageView ads_image = (ImageView) findViewById(R.id.imageView_ads_main_activity);
        moneyText = (TextView) findViewById(R.id.textViewMoneyMainActivity);
        gameCountText = (TextView) findViewById(R.id.textViewCountGameMainActivity);
        winCountText = (TextView) findViewById(R.id.textViewCountWinMainActivity);
        winPercentText = (TextView) findViewById(R.id.textViewPercentCountWinMainActivity);
        starCountText = (TextView) findViewById(R.id.textViewCountStarMainActivity);
        nameEditText = (EditText) findViewById(R.id.nameEditTextMainActivity);
        rulesText = (TextView) findViewById(R.id.textViewRulesMainActivity);
        styleChoiceText = (TextView) findViewById(R.id.textViewChoiceStyleMainActivity);
        bonusText1 = (TextView) findViewById(R.id.textView1BonusMainActivity);
        bonusText2 = (TextView) findViewById(R.id.textView2BonusMainActivity);
        // Both bonus labels and the play button get their scale animations once, at bind time.
        bonusText1.startAnimation(AnimationUtils.loadAnimation(this, R.anim.bonus_scale));
        bonusText2.startAnimation(AnimationUtils.loadAnimation(this, R.anim.bonus_scale));
        // Without a movement method, links inside the HTML rules text would render but not respond
        // to taps.
        rulesText.setMovementMethod(LinkMovementMethod.getInstance());
        playImage.startAnimation(AnimationUtils.loadAnimation(this, R.anim.play_scale));
    }

    private void initBanner() {
        RelativeLayout bannerLayout = (RelativeLayout) findViewById(R.id.bannerMainActivityRelativeLayout);
    }

    /**
     * Check internet connection if good it's return true else return false.
     *
     * @return
     */
    private boolean isOnline() {
        // getActiveNetworkInfo returns null when there is no default network, which counts as
        // offline here.
        NetworkInfo info;
        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Initialize settings interface.
     */
    private void loadPlayerSettings() {
        // getPreferences is per activity. savePlayerSettings must use the same call and key names
        // for the values to round-trip.
        preferences = getPreferences(MODE_PRIVATE);

        GameCache.setPendingPurchase(preferences.getString("signedData", ""),
                preferences.getString("signature", ""));

        // A missing name defaults to "GUEST", which onCreate treats as unregistered and answers by
        // opening the registration screen.
        GameCache.setPlayerId(preferences.getString("playerID", "GUEST"));
        GameCache.setPlayerName(preferences.getString("playerName", "GUEST"));

        GameCache.setSoundEnabled(preferences.getBoolean("isSoundOn", true));
        GameCache.setMusicEnabled(preferences.getBoolean("isMusicOn", true));
        GameCache.setVibrationEnabled(preferences.getBoolean("isVibrationOn", true));

        GameCache.setGameMode(preferences.getInt("gameMode", 0));
        GameCache.setPrivateMode(preferences.getInt("privateMode", 0));
        // With no stored fontSize, the default is the current designScale. onCreate then finds the
        // two equal and takes the initTextSizes path instead of scaleTextSizes.
        GameCache.setFontScale(preferences.getFloat("fontSize", designScale));

        GameCache.setLevelLimit(preferences.getInt("levelGame", 1));

        // Unlock counts are stored under the keys "0" to categoryCount-1 and default to 0.
        // savePlayerSettings writes the same numeric-string keys.
        for (int i = 0; i < IconResourceCache.categoryCount; i++) {
            IconResourceCache.getUnlockCounts().put(i, preferences.getInt(String.valueOf(i), 0));
        }

        Logger.logMessage("load Player Settings");
    }

    private void reserved() {
    }

    /**
     * Saves the player settings so they can be restored on the next start.
     */
    private void savePlayerSettings() {

        preferences = getPreferences(MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("signedData", GameCache.getPendingSignedData())
                .putString("signature", GameCache.getPendingSignature())
                .putString("playerName", GameCache.getPlayerName())
                .putString("playerID", GameCache.getPlayerId())
                .putBoolean("isSoundOn", GameCache.isSoundEnabled())
                .putBoolean("isMusicOn", GameCache.isMusicEnabled())
                .putBoolean("isVibrationOn", GameCache.isVibrationEnabled())
                .putInt("gameMode", GameCache.getGameMode())
                .putInt("privateMode", GameCache.getPrivateMode())
                .putFloat("fontSize", GameCache.getFontScale())
                .putInt("levelGame", GameCache.getLevelLimit());
        // Mirrors the load loop key for key. A category added to IconResourceCache is saved and
        // restored without other changes.
        for (int i = 0; i < IconResourceCache.categoryCount; i++) {
            editor.putInt(String.valueOf(i), IconResourceCache.getUnlockCount(i));
        }

        // commit() writes before it returns, so the process kill that follows an exit can't drop
        // the write.
        editor.commit();
        Logger.logMessage("save Player Setting");
    }

    /**
     * Shows a pending notice in a dialog.
     *
     */
    private void showNotice() {
        // An empty notice shows nothing. Pressing OK clears the notice, so the dialog is not shown
        // again on the next onResume.
        if (!GameCache.getNotice().isEmpty()) {
            TextView textView = new TextView(this);
            textView.setTextSize(noticeTextSize);
            textView.setText(Html.fromHtml(GameCache.getNotice()));
            textView.setTextColor(colorLightGray);
            textView.setGravity(Gravity.CENTER);
            textView.setMovementMethod(LinkMovementMethod.getInstance());

            // setCancelable(false) stops back or an outside tap from closing the dialog. Only OK
            // dismisses it, and only OK clears the notice.
            new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.AlertDialogNextGame))
                    .setView(textView)
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            GameCache.setNotice("");
                        }
                    })
                    .setCancelable(false)
                    .show();
        }
    }

    private void updateRules() {
        // If the server has sent no rules text, the short built-in rules string is shown; otherwise the
        // text is rendered as HTML.
        rulesText.setText(GameCache.getRulesText().isEmpty() ? getString(R.string.rule_of_game_short) : Html.fromHtml(GameCache.getRulesText()));
    }

    /**
     * Stores the display dimensions and returns the screen diagonal in inches.
     *
     * @return float
     */
    public float computeScreenSize() {
        // Detect dimensions for mobile device.
        DisplayMetrics dm = new DisplayMetrics();
        // Fills dm with the default display's pixel size and densities.
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        // widthPixels goes into screenHeight and heightPixels into screenWidth. The diagonal below
        // pairs each with xdpi and ydpi in the same order.
        screenHeight = dm.widthPixels;
        screenWidth = dm.heightPixels;

        // designHeight is the larger pixel dimension whatever the orientation. For example,
        // 1080×2340 gives 2340.
        designHeight = screenWidth > screenHeight ? screenWidth : screenHeight;
        // Diagonal in inches by Pythagoras. For example, 1080×2340 at 400 dpi on both axes gives
        // sqrt(2.7² + 5.85²) ≈ 6.44.
        return (float) Math.sqrt(Math.pow(screenHeight / dm.xdpi, 2) + Math.pow(screenWidth / dm.ydpi, 2));
    }
    /**
     * Scales the text and layout sizes by the given factor.
     *
     * @param factor
     */
    void scaleTextSizes(final double factor) {
        Logger.logMessage("SettingsActivity setTextSizesDefault: " + factor);
        // Each size is its base times the factor, truncated toward zero by intValue. For example,
        // a base of 15 at factor 0.95 gives 14.25, so 14. captionTextSize is not touched here.
        counterTextSize = Double.valueOf(counterTextSizeBase * factor).intValue();
        labelTextSize = Double.valueOf(labelTextSizeBase * factor).intValue();
        titleTextSize = Double.valueOf(titleTextSizeBase * factor).intValue();
        iconGap = Double.valueOf(cellWidth * factor).intValue();
        iconHeight = Double.valueOf(cellHeight * factor).intValue();
        iconPadding = Double.valueOf(cellPadding * factor).intValue();
        choiceTextSize = Double.valueOf(choiceTextSizeBase * factor).intValue();
        iconMargin = Double.valueOf(cellMargin * factor).intValue();
        playerNameTextSize = Double.valueOf(playerNameTextSizeBase * factor).intValue();
        sectionLabelTextSize = Double.valueOf(sectionLabelTextSizeBase * factor).intValue();
        modeTextSize = Double.valueOf(modeTextSizeBase* factor).intValue();
        applyTextSizes();
    }

    /**
     * Detect horizontal style user take.
     *
     * @param view
     */
    public void onStyleSelected(final View view,int position) {
        // The style is saved before the network check, so the choice persists even when offline.
        SoundEffects.playClick();
        GameCache.setGameStyle(position);
        savePlayerSettings();

        if (isOnline()) {

            // Online but with the level still locked, nothing happens and no message is shown.
            if (GameCache.isLevelUnlocked(position)) {

                ChatActivityController.launchActivity(ListGameActivity.class);
            }

        } else {
            //  message when no Internet access
            Snackbar.make(view, getString(R.string.check_internet_message), Snackbar.LENGTH_LONG).show();
        }
    }

    /**
     * Helper to set current unified layout parameters.
     */
    void initTextSizes() {
        Logger.logMessage("MainActivity  setTextSizesDefault ");
        // This blend of height ratio and diagonal is overridden by the height bands below whenever
        // designHeight is at least 230. It survives only for smaller heights, and there only if
        // the diagonal checks don't replace it.
        designScale = (((float) designHeight / 1280.0F) + (screenScale / 5.0F)) / 2;
        //  normalization to cross-platform
        int screenHeight = Double.valueOf(designHeight).intValue();

        if (screenHeight >= 2260) {
            designScale = 1.0f;
        }
        if (screenHeight >= 1920 && screenHeight < 2260) {
            designScale = 1.0f;
        }
        if (screenHeight > 1279 && screenHeight < 1920) {
            designScale = 1.0f;
        }
        // The bands cover every height from 230 up without gaps. For example, 2340 → 1.0, 1000 →
        // 0.95 and 800 → 0.75.
        if (screenHeight > 854 && screenHeight < 1280) {
            designScale = 0.95f;
        }
        if (screenHeight > 480 && screenHeight <= 854) {
            designScale = 0.75f;
        }
        // The smallest band sets fixed sizes and returns before captionTextSize and applyTextSizes
        // are reached. The views keep their current text sizes and the counter, label and title
        // sizes are not recomputed.
        if (screenHeight >= 230 && screenHeight <= 480) {
            designScale = 0.65f;
            // 36 × 0.65 = 23.4, truncated to 23. The choice text gets 31 × 0.65 = 20.15, so 20.
            iconGap = Float.valueOf(36.0F * designScale).intValue();
            iconHeight = 49;
            iconPadding = 33;
            choiceTextSize = Float.valueOf(31.0F * designScale).intValue();
            iconMargin = 15;
            playerNameTextSize = 10;
            sectionLabelTextSize = 24;
            modeTextSize = 14;

            return;
        }

        // Diagonals over 6.7 and under 9 inches replace the band scale with 1.5. Only here and in
        // the next branch are the counter, label and title sizes recomputed. For example, a
        // 6.44-inch phone keeps the band value and the existing sizes.
        if (screenScale > 6.7 && screenScale < 9) {
            designScale = 1.5f;
            Logger.logMessage("Core.SCREEN_SIZE COEFFICIENT : " + designScale);
            counterTextSize = Float.valueOf(counterTextSizeBase * designScale).intValue();
            labelTextSize = Float.valueOf(labelTextSizeBase * designScale).intValue();
            titleTextSize = Float.valueOf(titleTextSizeBase * designScale).intValue();
        }
        if (screenScale >= 9) {
            designScale = 2.0f;
            Logger.logMessage("Core.SCREEN_SIZE COEFFICIENT : " + designScale);
            counterTextSize = Float.valueOf(counterTextSizeBase * designScale).intValue();
            labelTextSize = Float.valueOf(labelTextSizeBase * designScale).intValue();
            titleTextSize = Float.valueOf(titleTextSizeBase * designScale).intValue();
        }

        // Grid cell sizes follow whichever designScale was chosen last. For example, at 0.95 a
        // base of 100 becomes 95.
        iconGap = Float.valueOf(cellWidth * designScale).intValue();
        iconHeight = Float.valueOf(cellHeight * designScale).intValue();
        iconPadding = Float.valueOf(cellPadding * designScale).intValue();
        choiceTextSize = Float.valueOf(choiceTextSizeBase * designScale).intValue();
        iconMargin = Float.valueOf(cellMargin * designScale).intValue();
        playerNameTextSize = Float.valueOf(playerNameTextSizeBase * designScale).intValue();
        sectionLabelTextSize = Float.valueOf(sectionLabelTextSizeBase * designScale).intValue();
        modeTextSize =Float.valueOf(modeTextSizeBase* designScale).intValue();

        // Caption size ignores designScale and is always 85 % of the label base size.
        captionTextSize = Double.valueOf(labelTextSizeBase * 0.85).intValue();

        // Applies the new sizes to the bound views, so bindViews must have run first, as it does
        // in onCreate.
        applyTextSizes();
    }

    /**
     * To get bonus video.
     *
     * @param view
     */
    public void listenerAdsMainActivity(final View view) {
        SoundEffects.playClick();
        // The reward itself is handled inside AdsHelper. This listener only starts the video.
        AdsHelper.showRewardedVideo(this);
    }

    /**
     * To update player name.
     *
     * @param view
     */
    public void listenerChangeNameMainActivity(final View view) {
        SoundEffects.playClick();
        // Surrounding spaces are trimmed, so a name of only spaces counts as empty and is rejected
        // with a snackbar.
        String stringName =
                ((EditText) findViewById(R.id.nameEditTextMainActivity)).getText().toString().trim();
        if (stringName.isEmpty()) {
            Snackbar.make(view, getString(R.string.max_length_name_message), Snackbar.LENGTH_LONG).show();
            return;
        }
        ((TextView) findViewById(R.id.nameEditTextMainActivity)).setTextColor(getResources().getColor(R.color.Black));
        // The clicked view is the confirm button that listenerNameEditTextMainActivity made
        // visible. Hiding it and restoring black text ends the edit mode.
        view.setVisibility(View.GONE);
        hideKeyboard();
        // The server is told only when the trimmed name differs from the current one, so
        // confirming an unchanged name sends nothing.
        if (!stringName.equals(GameCache.getPlayerName())) {
            GameCache.setPlayerName(stringName);
            new PacketSender().sendPlayerName(GameCache.getPlayerName());
        }
    }

    /**
     * To exit application.
     *
     * @param view
     */
    public void listenerExitMainActivity(final View view) {
        onBackPressed();
    }

    /**
     * To open the feedback message screen.
     *
     * @param view
     */
    public void listenerFeedbackMainActivity(final View view) {
        SoundEffects.playClick();
        ChatActivityController.launchActivity(FeedbackMessageActivity.class);
    }

    /**
     * To get information about application.
     *
     * @param view
     */
    public void listenerHelpMainActivity(final View view) {
        SoundEffects.playClick();
        ChatActivityController.launchActivity(WizardActivity.class);
    }

    /**
     * To buy in application product.
     *
     * @param view
     */
    public void listenerInnAppMainActivity(final View view) {
        SoundEffects.playClick();
        ChatActivityController.launchActivity(InnAppActivity.class);
    }

    /**
     * To start editing the player name.
     *
     * @param view
     */
    public void listenerNameEditTextMainActivity(final View view) {
        // Enters edit mode: the confirm button appears and the name turns light gray until
        // listenerChangeNameMainActivity restores it.
        SoundEffects.playClick();
        ((ImageView) findViewById(R.id.buttonChangeNameTextViewMainActivity)).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.nameEditTextMainActivity)).setTextColor(LayoutConstants.colorLightGray);
    }

    /**
     * To call settings interface.
     *
     * @param view
     */
    public void listenerSettingsMainActivity(final View view) {
        SoundEffects.playClick();
        ChatActivityController.launchActivity(SettingsActivity.class);
    }

    /**
     * To share application.
     *
     * @param view
     */
    public void listenerShareMainActivity(final View view) {
        SoundEffects.playClick();
        ChatActivityController.launchActivity(ShareActivity.class);
    }

    /**
     * Change sound settings.
     *
     * @param view
     */
    public void listenerSoundMainActivity(final View view) {
        SoundEffects.playClick();
        // Toggles the flag and sets the icon on the tapped view directly, then saves at once so
        // the choice survives the process kill on exit.
        boolean soundOn = GameCache.isSoundEnabled();
        if (soundOn) {
            soundOn = false;
            ((ImageView) view).setImageResource(R.drawable.ic_volume_off_white_48dp);
        } else {
            soundOn = true;
            ((ImageView) view).setImageResource(R.drawable.ic_volume_high_white_48dp);
        }
        GameCache.setSoundEnabled(soundOn);
        savePlayerSettings();
    }

    /**
     * To update stars (buy stars).
     *
     * @param view
     */
    public void listenerStarMainActivity(final View view) {
        SoundEffects.playClick();
        ChatActivityController.launchActivity(StarActivity.class);
    }

    /**
     * Change theme style for black.
     *
     * @param view
     */


    public void listenerThemeBlackMainActivity(final View view) {
        SoundEffects.playClick();
        // Delegates to launchPackage. If the package can't be started, the install approval screen
        // opens instead.
        launchPackage("lu.mibenex.lotto.free.bbc");
    }

    /**
     * Change theme style for gray.
     *
     * @param view
     */
    public void listenerThemeGrayMainActivity(final View view) {
        SoundEffects.playClick();
        launchPackage("lu.mibenex.lotto.free");
    }

    /**
     * The order matters. refreshDisplay indexes this array with 0 for sound on and 1 for sound
     * off.
     */
    static int[] VOLUME_ICONS={
            R.drawable.ic_volume_high_white_48dp,
            R.drawable.ic_volume_off_white_48dp
    };
    /**
     * Opens the gray theme app, or its store page when it can't be started.
     *
     * @param view
     */
    public void listenerThemeMainActivity(final View view) {
        SoundEffects.playClick();
        try {
            // Starting the other app throws when its launch intent is null. Control then falls to
            // the store fallbacks.
            startActivity(new Intent(getPackageManager().getLaunchIntentForPackage("lu.mibenex.lotto.free")).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (final Exception e) {
            try {
                try {
                    // The store app's URI is tried first. ActivityNotFoundException, raised when
                    // no app handles it, leads to the web store page.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=lu.mibenex.lotto.free")));
                } catch (android.content.ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=lu.mibenex.lotto.free")));
                }
            } catch (final Exception e2) {
                // If both store intents fail, this screen is left open. Otherwise execution
                // reaches the disconnect below.
                return;
            }
        }
        try {
            // Runs after a direct launch or a store fallback alike. Any exception from it is
            // swallowed.
            ChatActivityController.disconnectAndFinish(MainActivity.this);
        } catch (final Exception ignored) {
        }
    }

    /**
     * Shuts the application down.
     */
    @Override
    public void onBackPressed() {
        Logger.logMessage("MainActivity onBackPressed() start");

        // Runs the onDestroy shutdown steps directly (closing packet, unregistering, saving,
        // stopping the sound service) because the process is killed right after. Without them
        // settings could be lost.
        onDestroy();

        ChatActivityController.disconnectAndFinish(MainActivity.this);
        android.os.Process.killProcess(android.os.Process.myPid());

        Logger.logMessage("MainActivity onBackPressed() finish");
    }

    /**
     * First called in lifecycle method when app starts, its windows are created.
     *
     * @param bundle
     */

    @Override
    protected void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_main);
        // Published before anything else, so code reached during the rest of onCreate can already
        // see this screen.
        activity = this;
        // Makes the hardware volume keys adjust the music stream while this screen is in front.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        registerActions();
        // Registered once, until onDestroy, so that settings, 513 and 514 are still handled while
        // another screen is in front. RECEIVER_NOT_EXPORTED limits delivery to broadcasts sent
        // from inside this app.
        ContextCompat.registerReceiver(this, broadcastReceiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
        // Must come before the name check and the font-scale comparison below, which read what it
        // loads.
        loadPlayerSettings();

        Logger.logMessage(" after load ID : " + GameCache.getPlayerId() + " and name :  " + GameCache.getPlayerName());
        // The registration screen opens on top, but onCreate carries on and builds this screen
        // underneath.
        if (GameCache.getPlayerName().equals("GUEST") || GameCache.getPlayerName().equals("")) {

            ChatActivityController.launchActivity(RegistrationActivity.class);
        }
        // initTextSizes reads screenScale, and computeScreenSize also sets designHeight, so this
        // must run first.
        screenScale = computeScreenSize();
        //Relation design to real screen.
        bindViews();
        //Bind button with method
        if (GameCache.getFontScale() == designScale)
            initTextSizes();
        else
            scaleTextSizes(GameCache.getFontScale());

        new SoundEffects();
        startService(new Intent(this, SoundService.class));

        reserved();
        // Being offline shows a toast but does not stop startup.
        if (!isOnline()) {
            Toast.makeText(Lotto.getContext(), R.string.check_internet_message, Toast.LENGTH_SHORT).show();
        }

        GridView gridview = (GridView) findViewById(R.id.gridviewStyleOfGameMainActivity);
        adapter = new LevelGridAdapter(this);
        gridview.setAdapter(adapter);

        // The grid position is passed on as the style index to onStyleSelected.
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                onStyleSelected(v, position);
            }
        });
        
        initBanner();
    }

    /**
     * Defines ways in which the activity must complete, performed shutdown processes.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Tells the server the app is closing before the receiver, sound players and sound service
        // are released.
        new PacketSender().sendAppClosed();
        // This pairs with the registration in onCreate.
        unregisterReceiver(broadcastReceiver);
        SoundEffects.releasePlayers();
        // Settings are saved here as well, so closing through onBackPressed keeps the latest
        // GameCache values.
        savePlayerSettings();
        stopService(new Intent(this, SoundService.class));

        ImageView back = (ImageView) findViewById(R.id.imageViewExitMainActivity);
        back.startAnimation(AnimationUtils.loadAnimation(this, R.anim.exit_scale));
        Logger.logMessage("MainActivity onDestroy()");
        // The interstitial is requested last, after the shutdown steps have run.
        AdsHelper.showInterstitial(this);
    }

    /**
     * Called when part of your UI might be covered, but is must still visible.
     * Stops the level animations.
     */
    @Override
    protected void onPause() {
        super.onPause();
        applySoundState(false);
        // Stops the grid animations while the screen is covered. onResume starts them again.
        adapter.stopLevelAnimations();
        Logger.logMessage("MainActivity onPause()");
    }

    /**
     * Called when the activity will start interacting with the user.
     * Starts the level animations and refreshes the screen.
     */
    @Override
    protected void onResume() {
        super.onResume();

        adapter.startLevelAnimations();
        // Passing false refreshes the counters without the money animation.
        refreshDisplay(false);
        applySoundState(AdsHelper.isShowAds());
        showNotice();
        updateRules();

        // Signed purchase data restored from preferences is sent to the server on each resume
        // while it stays non-empty.
        if (!GameCache.getPendingSignedData().isEmpty()) {
            new PacketSender().sendSignedPurchase(GameCache.getPendingSignedData(), GameCache.getPendingSignature());
        }
        Logger.logMessage("MainActivity onResume()");
        ((ImageView) findViewById(R.id.imageViewThemeMainActivity)).startAnimation(AnimationUtils.loadAnimation(this, R.anim.theme_scale));
    }
}
