/*
 * Covers the start through the permission launcher, registration, and the main screen's counters,
 * rules, notice, rename, sound and exit, plus the style grid. It uses the same AppDriver helpers:
 * push server JSON, act on views, then check toasts, sent packets, started intents, saved
 * preferences and GameCache. Tests that check sent packets call connect and clearSent themselves,
 * since this class has no setUp of its own.
 */
package lu.mibenex.lotto.free;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import lu.mibenex.lotto.free.different.notsorted.onlygray.ListGameActivity;
import lu.mibenex.lotto.free.emo.R;
import lu.mibenex.lotto.free.similar.ChatActivityController;

import static lu.mibenex.lotto.free.AppDriver.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 1-4: the start, registration, the main screen and the style grid. */
public class StartAndMainScreenTest extends AppTestBase {

    @Test
    public void grantedStartConnectsWithHandshakeAndOpensTheMainScreen() throws Exception {
        // Starts with no connection and no recorded packets; GET_ACCOUNTS is granted beforehand so
        // the launcher can connect without asking.
        ChatActivityController.disconnectAndFinish(null);
        clearSent();
        shadowOf(app).grantPermissions(Manifest.permission.GET_ACCOUNTS);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The package's real launch intent, run by Robolectric's setup() through the lifecycle up
        // to visible.
        Activity launcher = Robolectric.buildActivity(PermissionsChecker_and_connect.class, launch).setup().get();

        assertEquals(app.getString(R.string.message_connectToServer), toast());
        assertTrue(sent(1).has("playerName"));
        sent(4); // the analytics packet follows 203
        assertTrue(ChatActivityController.isConnected());
        next(MainActivity.class);
        assertTrue(launcher.isFinishing());
    }

    @Test
    public void refusedStartShowsGrantSettingsAndCancel() {
        PermissionsChecker_and_connect launcher = open(PermissionsChecker_and_connect.class);
        // Without the grant the launcher must request GET_ACCOUNTS; the test answers denied under
        // code 7651101 itself and expects the layout with the grant, settings and cancel choices.
        assertEquals(Manifest.permission.GET_ACCOUNTS, shadowOf(launcher).getLastRequestedPermission().requestedPermissions[0]);
        launcher.onRequestPermissionsResult(7651101, new String[]{Manifest.permission.GET_ACCOUNTS},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(View.VISIBLE, launcher.findViewById(R.id.linearLayoutContentPermissionsChecker_and_connectActivity).getVisibility());
    }

    @Test
    public void registrationSendsTheNameAndSavesTheIdFromTheServer() throws Exception {
        connect();
        MainActivity main = open(MainActivity.class);
        // Registration must open by itself over the main screen.
        RegistrationActivity registration = next(RegistrationActivity.class);
        clearSent();
        ((EditText) registration.findViewById(R.id.nameRegistrationEditText)).setText("  ");
        // A name of spaces only is refused with the name-length toast and the screen stays open.
        press(registration, "Send");
        assertEquals(app.getString(R.string.max_length_name_message), toast());
        assertFalse(registration.isFinishing());

        ((EditText) registration.findViewById(R.id.nameRegistrationEditText)).setText("Anna");
        press(registration, "Send");
        assertEquals("Anna", sent(5).getString("playerName"));
        assertTrue(registration.isFinishing());

        // A 200 reply carries the id; both it and the name just sent must land in the main
        // screen's preferences under playerID and playerName.
        receive("{\"techCode\":200,\"playerId\":\"p-17\"}");
        SharedPreferences saved = main.getPreferences(Context.MODE_PRIVATE);
        assertEquals("p-17", saved.getString("playerID", ""));
        assertEquals("Anna", saved.getString("playerName", ""));
    }

    @Test
    public void mainScreenShowsCountersRulesAndNotice() throws Exception {
        MainActivity main = open(MainActivity.class);
        receive("{\"techCode\":122,\"balanceMoney\":12345,\"countGame\":12,\"countWin\":3,\"countStar\":7}");
        // Message 122 fills the counters: 12345 must show grouped as 12,345, and the win rate is 3
        // of 12 games, 25.00 with two decimals.
        assertEquals("12,345", text(main, R.id.textViewMoneyMainActivity));
        assertEquals("12", text(main, R.id.textViewCountGameMainActivity));
        assertEquals("3", text(main, R.id.textViewCountWinMainActivity));
        assertEquals("7", text(main, R.id.textViewCountStarMainActivity));
        assertEquals("25.00", text(main, R.id.textViewPercentCountWinMainActivity));

        receive("{\"techCode\":401,\"message\":\"<b>Rules</b> of today\"}");
        // HTML in a 401 message is dropped: <b>Rules</b> of today shows as Rules of today.
        assertEquals("Rules of today", text(main, R.id.textViewRulesMainActivity));

        receive("{\"techCode\":400,\"message\":\"Server notice\"}");
        // The 400 notice is expected in a dialog on opening main again; its positive button must
        // clear the stored notice to an empty string.
        open(MainActivity.class);
        click(dialog().getButton(android.app.AlertDialog.BUTTON_POSITIVE));
        assertEquals("", GameCache.getNotice());
    }

    @Test
    public void renameRefusesAnEmptyNameAndSendsANewOne() throws Exception {
        connect();
        MainActivity main = open(MainActivity.class);
        clearSent();
        // Clicking the name field reveals the save button; a blank name is refused, and Boris goes
        // out as packet 5 and hides the button again.
        click(main, R.id.nameEditTextMainActivity);
        View save = main.findViewById(R.id.buttonChangeNameTextViewMainActivity);
        assertEquals(View.VISIBLE, save.getVisibility());
        ((EditText) main.findViewById(R.id.nameEditTextMainActivity)).setText(" ");
        click(save);
        assertEquals(app.getString(R.string.max_length_name_message), toast());
        ((EditText) main.findViewById(R.id.nameEditTextMainActivity)).setText("Boris");
        click(save);
        assertEquals("Boris", sent(5).getString("playerName"));
        assertEquals(View.GONE, save.getVisibility());
    }

    @Test
    public void soundSwitchTogglesAndIsSaved() {
        MainActivity main = open(MainActivity.class);
        // One click must turn sound off in GameCache, save isSoundOn false and switch to the
        // volume-off icon; a second click turns it back on.
        click(main, R.id.imageView_sound_main_activity);
        assertFalse(GameCache.isSoundEnabled());
        assertFalse(main.getPreferences(Context.MODE_PRIVATE).getBoolean("isSoundOn", true));
        assertEquals(R.drawable.ic_volume_off_white_48dp, shadowOf(((android.widget.ImageView)
                main.findViewById(R.id.imageView_sound_main_activity)).getDrawable()).getCreatedFromResId());
        click(main, R.id.imageView_sound_main_activity);
        assertTrue(GameCache.isSoundEnabled());
    }

    @Test
    public void exitSavesTellsTheServerAndDisconnects() throws Exception {
        connect();
        MainActivity main = open(MainActivity.class);
        // Level limit 4 is set after opening, so exit must save it as levelGame; exit also sends
        // packet 6, and the channel closing is awaited.
        GameCache.setLevelLimit(4);
        clearSent();
        press(main, "Exit");
        sent(6);
        assertTrue(main.isFinishing());
        assertEquals(4, main.getPreferences(Context.MODE_PRIVATE).getInt("levelGame", 0));
        waitUntil(() -> !ChatActivityController.getChatClient().getChannel().isActive());
    }

    @Test
    public void styleGridLocksCategoriesBeyondTheLevelLimit() {
        MainActivity main = open(MainActivity.class);
        started();
        GridView grid = main.findViewById(R.id.gridviewStyleOfGameMainActivity);
        // Ten styles; item 1 is expected locked at a lower alpha than item 0. performItemClick
        // takes view, position and id, and clicking the locked item must start nothing.
        assertEquals(10, grid.getAdapter().getCount());
        View open = grid.getAdapter().getView(0, null, grid);
        View locked = grid.getAdapter().getView(1, null, grid);
        assertTrue(locked.getAlpha() < open.getAlpha());

        grid.performItemClick(locked, 1, 1);
        assertNull(started());
        grid.performItemClick(open, 0, 0);
        // Item 0 sets style 0 and opens the game list.
        assertEquals(0, GameCache.getGameStyle());
        next(ListGameActivity.class);
    }

    @Test
    public void styleChosenOfflineShowsASnackbar() {
        MainActivity main = open(MainActivity.class);
        started();
        // Null network info means offline; the Snackbar stub shows its text as a Toast, so toast()
        // catches the check-internet message and nothing starts.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        GridView grid = main.findViewById(R.id.gridviewStyleOfGameMainActivity);
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        assertEquals(app.getString(R.string.check_internet_message), toast());
        assertNull(started());
    }

    @Test
    public void winPercentIsZeroWithoutGames() throws Exception {
        MainActivity main = open(MainActivity.class);
        receive("{\"techCode\":122,\"balanceMoney\":0,\"countGame\":0,\"countWin\":0,\"countStar\":0}");
        // With zero games the rate shows 0.0, a different format from the 25.00 shown for 3 wins
        // in 12.
        assertEquals("0.0", text(main, R.id.textViewPercentCountWinMainActivity));
    }

    @Test
    public void settingsAreReadBackUnderTheirKeys() {
        // commit() writes synchronously, so every value is stored before MainActivity opens and
        // reads them back.
        app.getSharedPreferences(MainActivity.class.getName(), Context.MODE_PRIVATE).edit()
                .putString("playerName", "Vera").putString("playerID", "p-9").putBoolean("isSoundOn", false)
                .putBoolean("isMusicOn", false).putInt("gameMode", 1).putInt("privateMode", 1)
                .putFloat("fontSize", 1.5f).putInt("levelGame", 3).putInt("2", 4).commit();
        MainActivity main = open(MainActivity.class);
        // A saved player id means nothing is started on opening. fontSize 1.5 must give label size
        // 21, levelGame 3 unlocks level 2 but not 3, and key 2 holds level 2's unlock count of 4.
        assertNull(started());
        assertEquals("Vera", GameCache.getPlayerName());
        assertEquals("p-9", GameCache.getPlayerId());
        assertFalse(GameCache.isSoundEnabled());
        assertFalse(GameCache.isMusicEnabled());
        assertEquals(1, GameCache.getGameMode());
        assertEquals(1, GameCache.getPrivateMode());
        assertEquals(21, lu.mibenex.lotto.free.similar.LayoutConstants.labelTextSize);
        assertTrue(GameCache.isLevelUnlocked(2));
        assertFalse(GameCache.isLevelUnlocked(3));
        assertEquals(4, IconResourceCache.getUnlockCount(2));
        // Sound is forced on first so the click turns it off and saves false, while the stored
        // count under key 2 must still read 4.
        GameCache.setSoundEnabled(true);
        click(main, R.id.imageView_sound_main_activity);
        assertFalse(main.getPreferences(Context.MODE_PRIVATE).getBoolean("isSoundOn", true));
        assertEquals(4, main.getPreferences(Context.MODE_PRIVATE).getInt("2", 0));
    }
}
