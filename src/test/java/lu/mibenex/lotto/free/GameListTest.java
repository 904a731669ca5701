/*
 * Tests the game list, create-game, private-pin and waiting-room screens. Each test feeds server
 * messages through receive and checks the packets the client sends, its toasts and the screens it
 * starts. Setup connects, sets a balance of 500 with code 122 and selects game mode 0, so every
 * stake check compares against 500. List strings are built from LayoutConstants separators:
 * superscriptLabelA joins the two fields of an entry and superscriptLabelC joins entries. The
 * screens split prepareGameList and playersPrepareGameList by these same separators.
 */
package lu.mibenex.lotto.free;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;

import lu.mibenex.lotto.free.different.notsorted.onlygray.ListGameActivity;
import lu.mibenex.lotto.free.different.notsorted.onlygray.PrepareGameActivity;
import lu.mibenex.lotto.free.different.onlygrayy.JackpotActivity;
import lu.mibenex.lotto.free.emo.R;
import lu.mibenex.lotto.free.similar.ChatActivityController;

import static lu.mibenex.lotto.free.AppDriver.*;
import static lu.mibenex.lotto.free.similar.LayoutConstants.superscriptLabelA;
import static lu.mibenex.lotto.free.similar.LayoutConstants.superscriptLabelC;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 5-8: the game list, creating a game, the private pin and the waiting room. */
public class GameListTest extends AppTestBase {

    @Before
    public void setUp() throws Exception {
        connect();
        receive("{\"techCode\":122,\"balanceMoney\":500,\"countGame\":0,\"countWin\":0,\"countStar\":0}");
        GameCache.setGameMode(0);
        clearSent();
    }

    private static String list(String... entries) {
        return String.join(superscriptLabelC, entries);
    }

    /**
     * For example, entry("g1", "500") yields g1, then superscriptLabelA, then 500, in one string.
     */
    private static String entry(String first, String second) {
        return first + superscriptLabelA + second;
    }

    @Test
    public void gameListPollsFillsAndJoinsWhenTheMoneyCoversTheStake() throws Exception {
        ListGameActivity screen = open(ListGameActivity.class);
        // Opening the list sends code 7 with the cached game mode, 0 from setUp.
        assertEquals(0, sent(7).getInt("gameMode"));
        // The middle item "broken" has no superscriptLabelA, so only the two well-formed entries
        // reach the adapter.
        receive("{\"techCode\":101,\"bigGameJackpot\":75000,\"prepareGameList\":\""
                + list(entry("g1", "500"), "broken", entry("g2", "1000")) + "\"}");
        ListView games = screen.findViewById(R.id.gameListView);
        assertEquals(2, games.getAdapter().getCount());
        // The jackpot 75000 is shown with a thousands separator.
        assertEquals("75,000", text(screen, R.id.textViewJackpotListGameActivity));

        // g1's stake of 500 equals the balance, so tapping it joins with code 8. g2's 1000 exceeds
        // the balance, so the tap shows the in-app money toast and opens EventRewardActivity
        // instead of sending code 8.
        click(games.getAdapter().getView(0, null, games));
        assertEquals("g1", sent(8).getString("gameID"));
        click(games.getAdapter().getView(1, null, games));
        assertEquals(app.getString(R.string.innapp_monney_message), toast());
        next(EventRewardActivity.class);
        assertNotSent(8);
        sent(7); // the next poll, 3 s on
    }

    @Test
    public void slowFastSwitchAsksForThatListAndBonusDayShowsItsIcon() throws Exception {
        ListGameActivity screen = open(ListGameActivity.class);
        clearSent();
        // Fast both stores mode 1 in GameCache and asks for that list with code 7. clearSent
        // between the presses keeps the earlier poll from matching the Slow request.
        press(screen, "Fast");
        assertEquals(1, sent(7).getInt("gameMode"));
        assertEquals(1, GameCache.getGameMode());
        clearSent();
        press(screen, "Slow");
        assertEquals(0, sent(7).getInt("gameMode"));

        View bonus = screen.findViewById(R.id.imageView_bonus_day_list_game_activity);
        assertEquals(View.GONE, bonus.getVisibility());
        // The bonus icon starts GONE, and bonusDayState 1 makes it visible. Tapping it sends code
        // 25 and shows the next-bonus-day toast.
        receive("{\"techCode\":258,\"bonusDayState\":1}");
        assertEquals(View.VISIBLE, bonus.getVisibility());
        click(bonus);
        sent(25);
        assertEquals(app.getString(R.string.next_bonus_day), toast());
    }

    @Test
    public void gameListButtonsOpenTheirScreens() {
        ListGameActivity screen = open(ListGameActivity.class);
        // Each press queues an intent that next checks and starts while the list stays open, so
        // the buttons can be pressed one after another. Video only has to run a click listener, as
        // click asserts.
        press(screen, "Create");
        next(CreatePrepareGameActivity.class);
        press(screen, "Pin");
        next(KeyPrivateGameActivity.class);
        click(screen, R.id.JackpotLinearLayout);
        next(JackpotActivity.class);
        press(screen, "Store");
        next(InnAppActivity.class);
        press(screen, "Video");
    }

    @Test
    public void createGameSendsTheStakeOrOffersTheRewardOrClosesOffline() throws Exception {
        CreatePrepareGameActivity create = open(CreatePrepareGameActivity.class);
        LinearLayout stakes = create.findViewById(R.id.linearLayoutListStavkaForCreatePrepareGame);
        // There are 13 stake buttons. Fast and the private toggle are set before the stake tap,
        // which sends code 9 with stavka 500 and closes the screen.
        assertEquals(13, stakes.getChildCount());
        press(create, "Fast");
        click(create, R.id.imageViewPrivateModeCreatePrepareGame);
        click(stakes.getChildAt(2)); // 500, all the money
        assertEquals(500, sent(9).getInt("stavka"));
        assertTrue(create.isFinishing());

        create = open(CreatePrepareGameActivity.class);
        stakes = create.findViewById(R.id.linearLayoutListStavkaForCreatePrepareGame);
        click(stakes.getChildAt(3)); // 1000
        assertEquals(app.getString(R.string.innapp_monney_message), toast());
        next(EventRewardActivity.class);

        // While the controller is flagged as disconnected, a stake tap only finishes the screen.
        // The flag is restored before the asserts so that later connection checks still pass.
        ChatActivityController.setConnected(false);
        create = open(CreatePrepareGameActivity.class);
        click(((LinearLayout) create.findViewById(R.id.linearLayoutListStavkaForCreatePrepareGame)).getChildAt(0));
        ChatActivityController.setConnected(true);
        assertTrue(create.isFinishing());
        assertNotSent(9);
    }

    @Test
    public void privatePinIsSentAndFailedTriesLockOut() throws Exception {
        KeyPrivateGameActivity key = open(KeyPrivateGameActivity.class);
        EditText pin = key.findViewById(R.id.editTextKeyPrivateGame);
        // Three digits are rejected on the device with the bad-key toast; four digits are sent as
        // pinPrivate with code 10.
        pin.setText("123");
        press(key, "Join");
        assertEquals(app.getString(R.string.keyPrivateGameActivity_Bad_Key), toast());
        pin.setText("1234");
        press(key, "Join");
        assertEquals("1234", sent(10).getString("pinPrivate"));

        // From a reset counter, each code 134 uses up one try. The first shows the try-again
        // toast, the second the last-try toast, and the third the time-out toast, which also
        // closes the screen.
        GameCache.resetPinAttempts();
        receive("{\"techCode\":134}");
        assertEquals(app.getString(R.string.keyPrivateGameActivity_Count_Try_again), toast());
        receive("{\"techCode\":134}");
        assertEquals(app.getString(R.string.keyPrivateGameActivity_Count_Try_last), toast());
        receive("{\"techCode\":134}");
        assertEquals(app.getString(R.string.keyPrivateGameActivity_Time_Out_Try), toast());
        assertTrue(key.isFinishing());
        // While locked out, the list hides its pin button; 60 s of looper time later, the count is
        // back to 3.
        ListGameActivity list = open(ListGameActivity.class);
        assertEquals(View.GONE, list.findViewById(R.id.imageViewKeyListGameActivity).getVisibility());
        idleFor(60_000);
        assertEquals(3, GameCache.getPinAttemptsLeft());
    }

    @Test
    public void waitingRoomShowsThePrivateGameAndItsFirstPlayerStartsIt() throws Exception {
        // Player id me matches the first player entry, so this client is the room's first player.
        // pinPrivate 4321 with gameMode 1 selects the fast-mode icon, and the code 118 message is
        // answered with code 3 before the room opens.
        GameCache.setPlayerId("me");
        receive("{\"techCode\":118,\"stavka\":2500,\"gameMode\":1,\"pinPrivate\":\"4321\",\"playersPrepareGameList\":\""
                + entry("me", "Anna") + "\"}");
        sent(3);
        PrepareGameActivity room = next(PrepareGameActivity.class);
        assertEquals("2,500", text(room, R.id.textViewStavkaPrepareGame));
        assertEquals("4321", text(room, R.id.textViewPinCodePrepareGame));
        assertEquals(R.drawable.ic_run_fast_white_48dp, shadowOf(((ImageView)
                room.findViewById(R.id.imageViewGameModePrepareGame)).getDrawable()).getCreatedFromResId());
        // The start button stays hidden with one player. It shows once code 119 lists two players
        // with me first, and clicking it sends code 11.
        View start = room.findViewById(R.id.imageViewStartPrivateGamePrepareGame);
        assertEquals(View.GONE, start.getVisibility());

        receive("{\"techCode\":119,\"playersPrepareGameList\":\"" + list(entry("me", "Anna"), entry("p2", "Bob")) + "\"}");
        assertEquals(2, ((ListView) room.findViewById(R.id.prepareGameListView)).getAdapter().getCount());
        assertEquals(View.VISIBLE, start.getVisibility());
        click(start);
        sent(11);

        // Chat from others shows as a toast. The client's own message, typed after opening the
        // chat panel, goes out as code 12.
        receive("{\"techCode\":303,\"chatMsg\":\"hello all\"}");
        assertEquals("hello all", toast());
        click(room, R.id.imageViewChatPrepareGameActivity);
        ((EditText) room.findViewById(R.id.editTextSendMessagePrepareGameActivity)).setText("hi");
        click(room, R.id.imageViewSendMessagePrepareGameActivity);
        assertEquals("hi", sent(12).getString("chatMsg"));

        // Telegram is not installed in the shadow package manager, so its press shows a toast.
        // Once com.viber.voip is installed, the Viber press starts an intent that wraps another in
        // EXTRA_INTENT, whose text carries the pin.
        press(room, "Telegram");
        assertEquals(app.getString(R.string.app_not_installed), toast());
        PackageInfo viber = new PackageInfo();
        viber.packageName = "com.viber.voip";
        shadowOf(app.getPackageManager()).installPackage(viber);
        press(room, "Viber");
        Intent invite = started().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(invite.getStringExtra(Intent.EXTRA_TEXT).contains("4321"));

        // Back first asks; the dialog's positive button sends code 13 and finishes the room.
        room.onBackPressed();
        click(dialog().getButton(AlertDialog.BUTTON_POSITIVE));
        sent(13);
        assertTrue(room.isFinishing());
    }

    @Test
    public void publicGameShowsNoStartButtonAndAFullPrivateGameNoInvites() throws Exception {
        GameCache.setPlayerId("me");
        // With pinPrivate "0" and an empty list, neither the start button nor the invite row
        // shows, even after two players arrive.
        receive("{\"techCode\":118,\"stavka\":100,\"gameMode\":0,\"pinPrivate\":\"0\",\"playersPrepareGameList\":\"\"}");
        PrepareGameActivity room = next(PrepareGameActivity.class);
        receive("{\"techCode\":119,\"playersPrepareGameList\":\"" + list(entry("me", "Anna"), entry("p2", "Bob")) + "\"}");
        assertEquals(View.GONE, room.findViewById(R.id.imageViewStartPrivateGamePrepareGame).getVisibility());
        assertEquals(View.GONE, room.findViewById(R.id.linearLayoutAddPlayersPrepareGame).getVisibility());

        // Adds 91 more entries to me, 92 players in all. Pressing Contacts then hides the invite
        // row and shows a toast ending in " 90", while the room stays open.
        StringBuilder players = new StringBuilder(entry("me", "Anna"));
        for (int i = 0; i < 91; i++) {
            players.append(superscriptLabelC).append(entry("p" + i, "P" + i));
        }
        receive("{\"techCode\":118,\"stavka\":100,\"gameMode\":0,\"pinPrivate\":\"7777\",\"playersPrepareGameList\":\"" + players + "\"}");
        room = next(PrepareGameActivity.class);
        View invites = room.findViewById(R.id.linearLayoutAddPlayersPrepareGame);
        press(room, "Contacts");
        assertEquals(View.GONE, invites.getVisibility());
        assertTrue(toast().endsWith(" 90"));
        assertFalse(room.isFinishing());
    }
}
