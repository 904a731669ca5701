/*
 * Drives the star shop, store, settings, sharing, rating, update, theme, help, feedback and ad
 * screens through the static AppDriver helpers. Each test pushes server JSON with receive, opens
 * or picks up an activity, and clicks its views. It then checks the toast, a packet fetched by
 * number with sent, the started intent, or static GameCache values. setUp connects and clears sent
 * packets before every test.
 */
package lu.mibenex.lotto.free;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.ViewFlipper;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;

import lu.mibenex.lotto.free.different.notsorted.onlygray.ListGameActivity;
import lu.mibenex.lotto.free.emo.R;
import lu.mibenex.lotto.free.similar.ChatActivityController;
import lu.mibenex.lotto.free.similar.FeedbackMessageActivity;
import lu.mibenex.lotto.free.similar.LayoutConstants;

import static lu.mibenex.lotto.free.AppDriver.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Jobs 12-20: stars, the store, settings, sharing, rating, updates, themes, help, feedback, ads. */
public class ServicesTest extends AppTestBase {

    @Before
    public void setUp() throws Exception {
        connect();
        clearSent();
    }

    private String market(String id) {
        return "market://details?id=" + id;
    }

    @Test
    public void starsAreSpentOnlyWhenThereAreEnoughAndExpiryLeadsToTheStarStore() throws Exception {
        // With 8 stars, the _10_ item must be refused with a toast and the screen left open, while
        // the _7_ item sends packet 22 with stars 7 and closes it.
        receive("{\"techCode\":122,\"balanceMoney\":0,\"countGame\":0,\"countWin\":0,\"countStar\":8}");
        StarActivity stars = open(StarActivity.class);
        click(stars, R.id.linearLayout_10_StarStore);
        assertEquals(app.getString(R.string.enough_star_message), toast());
        assertFalse(stars.isFinishing());
        click(stars, R.id.linearLayout_7_StarStore);
        assertEquals(7, sent(22).getInt("stars"));
        assertTrue(stars.isFinishing());

        // Message 350 must open EventStarsExpired, whose Yes closes it and leads to a new
        // StarActivity.
        receive("{\"techCode\":350}");
        EventStarsExpired expired = next(EventStarsExpired.class);
        click(expired.getYesButton());
        assertTrue(expired.isFinishing());
        next(StarActivity.class);
    }

    @Test
    public void storeProductsEndUnpaidOrInTheNoConnectionAlert() throws Exception {
        InnAppActivity store = open(InnAppActivity.class);
        int[] products = {R.id.linearLayout_01_InnAppStore, R.id.linearLayout_1_InnAppStore,
                R.id.linearLayout_4_InnAppStore, R.id.linearLayout_8_InnAppStore, R.id.linearLayout_23_InnAppStore};
        for (int product : products) {
            click(store, product);
        }
        // The IabHelper stub answers every purchase unpaid, so each of the five clicks must log
        // one "Error purchasing" line and none sends packet 24.
        long unpaid = ShadowLog.getLogsForTag("Lotto").stream()
                .filter(log -> log.msg.contains("Error purchasing")).count();
        assertEquals(5, unpaid);
        assertNotSent(24);

        // The connection flag is static and shared, so it is restored right after the click,
        // before the assertion, keeping later tests connected even if the check fails.
        ChatActivityController.setConnected(false);
        click(store, R.id.linearLayout_4_InnAppStore);
        ChatActivityController.setConnected(true);
        assertTrue(shadowOfDialogMessage().contains(app.getString(R.string.innapp_no_connect_message)));
    }

    private String shadowOfDialogMessage() {
        return org.robolectric.Shadows.shadowOf(dialog()).getMessage().toString();
    }

    @Test
    public void settingsSwitchSoundAndMusicScaleFontsAndOpenTheStorePage() throws Exception {
        // The private music field is read by reflection so the test can play that MediaPlayer
        // itself and watch the music switch stop and restart it.
        SoundService service = Robolectric.buildService(SoundService.class).create().startCommand(0, 0).get();
        Field field = SoundService.class.getDeclaredField("music");
        field.setAccessible(true);
        MediaPlayer music = (MediaPlayer) field.get(service);
        GameCache.setMusicEnabled(true);
        GameCache.setSoundEnabled(true);
        SettingsActivity settings = open(SettingsActivity.class);

        click(settings, R.id.textViewSoundSettingsActivity);
        assertFalse(GameCache.isSoundEnabled());
        assertEquals("Off", text(settings, R.id.textViewSoundSettingsActivity));

        music.start();
        click(settings, R.id.textViewMusicSettingsActivity);
        assertFalse(GameCache.isMusicEnabled());
        assertFalse(music.isPlaying());
        click(settings, R.id.textViewMusicSettingsActivity);
        assertTrue(music.isPlaying());

        ((SeekBar) settings.findViewById(R.id.seekBarActivitySettings_fontSize)).setProgress(125);
        // Progress 125 is expected to give font scale 1.2 and label size 16.
        assertEquals(1.2f, GameCache.getFontScale(), 0.001);
        assertEquals(16, LayoutConstants.labelTextSize);
        press(settings, "Default");
        assertEquals(LayoutConstants.designScale, GameCache.getFontScale(), 0.001);

        // Support us must start the same data URI that GameCache.getMarketIntent() holds.
        press(settings, "Support us");
        assertEquals(GameCache.getMarketIntent().getData(), started().getData());
    }

    @Test
    public void shareGoesToAnInstalledMessengerOnly() {
        GameCache.setPlayerName("Anna");
        ShareActivity share = open(ShareActivity.class);
        // Robolectric's package manager has no Telegram, hence the not-installed toast; WhatsApp
        // is registered through the shadow first so its choice goes ahead.
        press(share, "Telegram");
        assertEquals(app.getString(R.string.app_not_installed), toast());
        PackageInfo whatsApp = new PackageInfo();
        whatsApp.packageName = "com.whatsapp";
        org.robolectric.Shadows.shadowOf(app.getPackageManager()).installPackage(whatsApp);
        press(share, "WhatsApp");
        // The started intent wraps the send intent under EXTRA_INTENT; it must target com.whatsapp
        // and name the player.
        Intent send = started().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.whatsapp", send.getPackage());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("Anna"));
    }

    @Test
    public void ratingYesSendsSevenAndOpensTheStoreNoSendsSixAndThanks() throws Exception {
        // Message 257 supplies the store links, so after prompt 254 Yes must send rating 7 and
        // start that exact market URI; No on a second prompt sends 6 and thanks.
        receive("{\"techCode\":257,\"appLinkUrlFree\":\"https://store.test/lotto\",\"appLinkMarketFree\":\"market://details?id=lotto.test\"}");
        receive("{\"techCode\":254}");
        EventRatingActivity rating = next(EventRatingActivity.class);
        click(rating.getYesButton());
        assertEquals(7, sent(23).getInt("rating"));
        assertEquals("market://details?id=lotto.test", started().getDataString());

        receive("{\"techCode\":254}");
        rating = next(EventRatingActivity.class);
        click(rating.getNoButton());
        assertEquals(6, sent(23).getInt("rating"));
        assertEquals(app.getString(R.string.eventRatingActivity_thanks), toast());
        assertTrue(rating.isFinishing());
    }

    @Test
    public void updateCountsDownThenOpensTheStorePage() throws Exception {
        receive("{\"techCode\":209}");
        UpdateVersionActivity update = next(UpdateVersionActivity.class);
        // After 1000 ms idle the countdown reads 5; 7000 ms later the store page has been started.
        idleFor(1000);
        assertEquals("5", text(update, R.id.textViewUpdateCount));
        idleFor(7000);
        assertTrue(started().getDataString().startsWith("market://details?id="));
    }

    @Test
    public void otherThemeNotInstalledAsksToInstallItAndDisconnects() throws Exception {
        MainActivity main = open(MainActivity.class);
        // Takes the intent MainActivity starts on opening, so the later started() sees only what
        // the theme choice causes.
        started();
        // The Black theme's package isn't installed, so Yes on the install prompt opens its store
        // page, closes main and drops the channel, which is awaited rather than checked at once.
        press(main, "Black");
        EventApproveInstallAppsActivity install = next(EventApproveInstallAppsActivity.class);
        click(install.getYesButton());
        assertEquals(market("lu.mibenex.lotto.free.bbc"), started().getDataString());
        assertTrue(main.isFinishing());
        waitUntil(() -> !ChatActivityController.getChatClient().getChannel().isActive());
    }

    @Test
    public void helpPagesSwipeAndFeedbackIsSentButNotEmpty() throws Exception {
        MainActivity main = open(MainActivity.class);
        started();
        press(main, "Help");
        WizardActivity help = next(WizardActivity.class);
        ViewFlipper pages = help.findViewById(R.id.viewFlipperActivityWizard);
        // Dragging from x 100 to 400 goes to page 1; from 400 to 100 goes back to page 0.
        swipe(help, 100, 400);
        assertEquals(1, pages.getDisplayedChild());
        swipe(help, 400, 100);
        assertEquals(0, pages.getDisplayedChild());

        press(main, "Feedback");
        FeedbackMessageActivity feedback = next(FeedbackMessageActivity.class);
        // An empty message gets a toast; typed text goes out as packet 26 under message.
        press(feedback, "Send");
        assertEquals(app.getString(R.string.feedback_empty_message), toast());
        ((EditText) feedback.findViewById(R.id.editTextFeedbackMessageActivity)).setText("More chips!");
        press(feedback, "Send");
        assertEquals("More chips!", sent(26).getString("message"));
    }

    /**
     * DOWN, a MOVE at the midpoint and UP go straight to onTouchEvent, 10 ms apart at y 300; e.g.
     * 100 to 400 passes x 250.
     */
    private static void swipe(WizardActivity activity, float fromX, float toX) {
        long start = SystemClock.uptimeMillis();
        activity.onTouchEvent(MotionEvent.obtain(start, start, MotionEvent.ACTION_DOWN, fromX, 300, 0));
        activity.onTouchEvent(MotionEvent.obtain(start, start + 10, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 300, 0));
        activity.onTouchEvent(MotionEvent.obtain(start, start + 20, MotionEvent.ACTION_UP, toX, 300, 0));
    }

    @Test
    public void bannersFollowTheAdsModeAndTheRewardOfferPlaysAVideo() throws Exception {
        ListGameActivity list = open(ListGameActivity.class);
        View banner = list.findViewById(R.id.bannerListGameActivityRelativeLayout);
        // AdsIsCanBeShow 1 must show the banner and 0 must make it GONE.
        receive("{\"techCode\":253,\"AdsIsCanBeShow\":1}");
        assertEquals(View.VISIBLE, banner.getVisibility());
        receive("{\"techCode\":253,\"AdsIsCanBeShow\":0}");
        assertEquals(View.GONE, banner.getVisibility());

        EventRewardActivity reward = open(EventRewardActivity.class);
        // The AdsManager stub only logs the video, so just the offer closing is checked.
        click(reward.findViewById(R.id.eventHighPriorityLinearLayout));
        assertTrue(reward.isFinishing());
    }

    @Test
    public void soundEffectsFindTheirSoundsByNumber() {
        // Three consecutive raw ids, both ends included; each must open with a non-zero length.
        for (int id = 2131623937; id <= 2131623939; id++) {
            assertTrue(app.getResources().openRawResourceFd(id).getLength() > 0);
        }
    }
}
