/*
 * Tests the game, next-game and big-game screens. Each test sends the client server messages
 * through receive and reads back images, texts, sent packets and started screens. Setup connects,
 * sets game style 0 and player id me, and clears earlier output. A card string uses three
 * separators: superscriptLabelA between a cell's id and its number, superscriptLabelB before its
 * state, and superscriptLabelC between cells. startGame sends the same five-cell card with code
 * 102 each time and returns the GameActivity that this opens.
 */
package lu.mibenex.lotto.free;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;

import lu.mibenex.lotto.free.different.notsorted.EventBigGameStart_5_minut_Activity;
import lu.mibenex.lotto.free.different.onlygrayy.JackpotActivity;
import lu.mibenex.lotto.free.emo.R;

import static lu.mibenex.lotto.free.AppDriver.*;
import static lu.mibenex.lotto.free.similar.LayoutConstants.superscriptLabelA;
import static lu.mibenex.lotto.free.similar.LayoutConstants.superscriptLabelB;
import static lu.mibenex.lotto.free.similar.LayoutConstants.superscriptLabelC;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 9-11: the game, the next-game dialog and the big game. */
public class GameTest extends AppTestBase {

    /**
     * A short alias for the field separator, spliced many times into player and result strings
     * below.
     */
    private static final String A = superscriptLabelA;

    @Before
    public void setUp() throws Exception {
        connect();
        GameCache.setGameStyle(0);
        GameCache.setPlayerId("me");
        clearSent();
    }

    /** Cells "id A number B state": 0 shows the chip, 1 a circle, 2 a cross. */
    private static String card(String... cells) {
        return String.join(superscriptLabelC, cells);
    }

    private static String cell(int id, int number, int state) {
        // For example, cell(1, 17, 1) yields 1, superscriptLabelA, 17, superscriptLabelB, 1.
        return id + A + number + superscriptLabelB + state;
    }

    private static int image(GameActivity game, int id) {
        // Reads the resource id that an ImageView's drawable was created from. Card cells use
        // their cell ids (0, 1, 2, 10, 11) as view ids.
        return shadowOf(((ImageView) game.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private GameActivity startGame(String gameId) throws Exception {
        // Cells 0, 10 and 11 start in state 0, showing the chips for 5, 8 and 9. Codes 105 and 109
        // later mark cells 10 and 11.
        receive("{\"techCode\":102,\"gameID\":\"" + gameId + "\",\"cardGame\":\""
                + card(cell(0, 5, 0), cell(1, 17, 1), cell(2, 33, 2), cell(10, 8, 0), cell(11, 9, 0)) + "\"}");
        return next(GameActivity.class);
    }

    private void draw(String gameId, int chip) throws Exception {
        // Code 106 draws one chip for the named game; the screen ignores draws for any other game
        // id.
        receive("{\"techCode\":106,\"gameID\":\"" + gameId + "\",\"currentBochonok\":" + chip + "}");
    }

    @Test
    public void gameShowsTheCardDrawsChipsMarksCellsAndSendsTaps() throws Exception {
        GameActivity game = startGame("G-1");
        // Starting a game is answered with code 3.
        sent(3);
        assertEquals(IconResourceCache.getIconId(5).intValue(), image(game, 0));
        assertEquals(R.drawable.o, image(game, 1));
        assertEquals(R.drawable.x, image(game, 2));

        draw("G-1", 42);
        assertEquals(IconResourceCache.getIconId(42).intValue(), image(game, R.id.imageViewCurrentBochonok));
        // checkResult 10 circles cell 10, and unusedBochonok 11 crosses cell 11.
        receive("{\"techCode\":105,\"checkResult\":\"10\"}");
        assertEquals(R.drawable.o, image(game, 10));
        receive("{\"techCode\":109,\"unusedBochonok\":\"11\"}");
        assertEquals(R.drawable.x, image(game, 11));

        click(game, 0);
        // Tapping cell 0 sends its number 5, as a string, with code 15.
        assertEquals("5", sent(15).getString("number"));

        // Code 136 resets the current-chip image to the waiting picture and empties the message.
        receive("{\"techCode\":136}");
        assertEquals(R.drawable.wait_start_game, image(game, R.id.imageViewCurrentBochonok));
        assertEquals("", text(game, R.id.messageGame));
    }

    @Test
    public void repeatedAndForeignMessagesAreDroppedAndTheStripKeepsFourChips() throws Exception {
        GameActivity game = startGame("G-2");
        // A second code 102 for the game already on screen starts no new screen.
        receive("{\"techCode\":102,\"gameID\":\"G-2\",\"cardGame\":\"\"}");
        assertNull(started());

        // Of the draws 1, "other" 2, 3 and 1, only 1 and 3 count: a foreign game id and a repeated
        // chip leave the current chip unchanged.
        draw("G-2", 1);
        draw("other", 2);
        assertEquals(IconResourceCache.getIconId(1).intValue(), image(game, R.id.imageViewCurrentBochonok));
        draw("G-2", 3);
        draw("G-2", 1);
        assertEquals(IconResourceCache.getIconId(3).intValue(), image(game, R.id.imageViewCurrentBochonok));
        for (int chip = 4; chip <= 9; chip++) {
            draw("G-2", chip);
        }
        // After chips 1, 3 and 4 to 9, the strip holds four images, and its first child is chip 8,
        // the one drawn before the current 9.
        LinearLayout strip = game.findViewById(R.id.historyLinearLayout);
        assertEquals(4, strip.getChildCount());
        assertEquals(IconResourceCache.getIconId(8).intValue(),
                shadowOf(((ImageView) strip.getChildAt(0)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void gameShowsPlayersBankAndHighlightsThem() throws Exception {
        GameCache.setPlayerName("Anna");
        GameActivity game = startGame("G-3");
        // The long name Bartholomew is cut to its first six letters.
        receive("{\"techCode\":113,\"playersGameList\":\"" + card("me" + A + "Anna", "p2" + A + "Bartholomew") + "\"}");
        LinearLayout players = game.findViewById(R.id.listPlayersLinearLayoutLine1);
        assertEquals(2, players.getChildCount());
        assertEquals("Bartho", ((TextView) players.getChildAt(1)).getText().toString());

        // bankMoney 9000 shows as 9,000, and stake 300 needs no separator.
        receive("{\"techCode\":124,\"bankMoney\":9000,\"stavka\":300}");
        assertEquals("9,000", text(game, R.id.bankMoneyGameActivityTextView));
        assertEquals("300", text(game, R.id.stavkaGameActivityTextView));

        // Code 112 naming p2 gives that player's view the player_kvartira background. Code 114
        // naming p2 puts the shortened name into the message.
        receive("{\"techCode\":112,\"message\":\"p2\"}");
        assertEquals(R.drawable.player_kvartira,
                shadowOf(players.getChildAt(1).getBackground()).getCreatedFromResId());
        receive("{\"techCode\":114,\"message\":\"p2\"}");
        assertTrue(text(game, R.id.messageGame).contains("Bartho"));

        // Eight players fill the first row with six and the second with two. Sending the list
        // twice checks that the rows are rebuilt, not appended to.
        String[] eight = new String[8];
        eight[0] = "me" + A + "Anna";
        for (int i = 1; i < 8; i++) {
            eight[i] = "p" + i + A + "P" + i;
        }
        receive("{\"techCode\":113,\"playersGameList\":\"" + card(eight) + "\"}");
        receive("{\"techCode\":113,\"playersGameList\":\"" + card(eight) + "\"}");
        assertEquals(6, players.getChildCount());
        assertEquals(2, ((LinearLayout) game.findViewById(R.id.listPlayersLinearLayoutLine2)).getChildCount());
    }

    @Test
    public void lineWinOffersTheNextGameAndTheEndLeadsToTheNewGameNotice() throws Exception {
        GameActivity game = startGame("G-4");
        pauseAndResume();
        // The message splits on superscriptLabelA into Bob, 4 and 1200. The screen reports a
        // middle line and 1,200, opens the dialog with Bob, and stores approveTime 15 as the
        // countdown.
        receive("{\"techCode\":107,\"approveTime\":15,\"message\":\"Bob" + A + "4" + A + "1200\"}");
        assertTrue(text(game, R.id.messageGame).contains("middle line"));
        assertTrue(text(game, R.id.messageGame).contains("1,200"));
        EventNextGameApproveActivity next = next(EventNextGameApproveActivity.class);
        assertTrue(next.getIntent().getStringExtra("intentKeyMessage").contains("Bob"));
        assertEquals(15, GameCache.getCountdownSeconds());
        assertNull(started()); // handled once, after the pause too

        // A message with no separators falls back to the reserve text, both on screen and in the
        // dialog's intent extra.
        receive("{\"techCode\":107,\"approveTime\":15,\"message\":\"Bob\"}");
        String fallback = app.getString(R.string.next_game_continue_rezerv_message);
        assertEquals(fallback, text(game, R.id.messageGame));
        assertEquals(fallback, next(EventNextGameApproveActivity.class).getIntent().getStringExtra("intentKeyMessage"));

        // Code 108 with 2 in its message reports the bottom line. Code 133 shows the no-winner
        // text, and code 135 applies its card, circling cell 0, and shows 7,000.
        receive("{\"techCode\":108,\"gameID\":\"G-4\",\"cardGame\":\"\",\"message\":\"Bob" + A + "2" + A + "5000\"}");
        assertTrue(text(game, R.id.messageGame).contains("bottom line"));
        receive("{\"techCode\":133,\"gameID\":\"G-4\",\"cardGame\":\"\"}");
        assertEquals(app.getString(R.string.stop_game_finish_no_winner_message),
                text(game, R.id.messageGame));
        receive("{\"techCode\":135,\"gameID\":\"G-4\",\"cardGame\":\"" + card(cell(0, 5, 1)) + "\",\"message\":\"Bob"
                + A + "0" + A + "7000\"}");
        assertEquals(R.drawable.o, image(game, 0));
        assertTrue(text(game, R.id.messageGame).contains("7,000"));
        // Advancing 8 s and then 1 s brackets the delay: nothing has started at 8 000 ms, and
        // EventNewGameActivity starts at 9 000 ms.
        idleFor(8_000);
        assertNull(started()); // the result stays on screen for nine seconds
        idleFor(1_000);
        next(EventNewGameActivity.class);
    }

    @Test
    public void gameRestoresItsChipsAndCardAfterAReconnect() throws Exception {
        // Code 126, arriving before the game, stores chips 5, 6 and 7. The new game shows the last
        // one, 7, and empties the stored history; code 103 then redraws the card, crossing cell 0.
        receive("{\"techCode\":126,\"limitedHistory\":\"5" + A + "6" + A + "7\"}");
        GameActivity game = startGame("G-5");
        assertEquals(IconResourceCache.getIconId(7).intValue(), image(game, R.id.imageViewCurrentBochonok));
        assertEquals("", GameCache.getLimitedHistory());
        receive("{\"techCode\":103,\"gameID\":\"G-5\",\"cardGame\":\"" + card(cell(0, 5, 2)) + "\"}");
        assertEquals(R.drawable.x, image(game, 0));
    }

    @Test
    public void backInAGameAsksThenLeaves() throws Exception {
        GameActivity game = startGame("G-6");
        // Back opens a confirm dialog whose positive button sends code 14 and finishes the game.
        game.onBackPressed();
        click(dialog().getButton(AlertDialog.BUTTON_POSITIVE));
        sent(14);
        assertTrue(game.isFinishing());
    }

    @Test
    public void nextGameDialogPlaysOnWithMoneyOrOffersTheRewardAndCountsDown() throws Exception {
        // With a balance of 1000 and stake 300, Yes plays on with code 17. One second into
        // approveTime 10 the count reads 8, and after ten more seconds the dialog has closed.
        receive("{\"techCode\":122,\"balanceMoney\":1000,\"countGame\":0,\"countWin\":0,\"countStar\":0}");
        receive("{\"techCode\":124,\"bankMoney\":0,\"stavka\":300}");
        receive("{\"techCode\":107,\"approveTime\":10,\"message\":\"\"}");
        EventNextGameApproveActivity dialog = open(EventNextGameApproveActivity.class);
        click(dialog.getYesButton());
        sent(17);
        idleFor(1000);
        assertEquals("8", text(dialog, R.id.eventHighPriorityCountTimeTexyView));
        idleFor(10_000);
        assertTrue(dialog.isFinishing());

        // With stake 1000, Yes opens the reward screen and sends no code 17.
        receive("{\"techCode\":124,\"bankMoney\":0,\"stavka\":1000}");
        dialog = open(EventNextGameApproveActivity.class);
        click(dialog.getYesButton());
        next(EventRewardActivity.class);
        assertNotSent(17);

        // With a game running, No finishes both the dialog and the game screen.
        GameActivity game = startGame("G-7");
        dialog = open(EventNextGameApproveActivity.class);
        click(dialog.getNoButton());
        assertTrue(game.isFinishing());
        assertTrue(dialog.isFinishing());
    }

    @Test
    public void jackpotPollsOnceEveryTenSecondsAfterAPauseAndResume() throws Exception {
        open(JackpotActivity.class);
        pauseAndResume();
        long resumed = System.currentTimeMillis();
        for (int i = 0; i < 4; i++) {
            sent(19); // at once: on opening, and again on resuming
        }
        // The sleep ends 10.5 s after the resume, so the one timed poll has arrived; assertNotSent
        // then allows no second one within the following half second.
        Thread.sleep(resumed + 10_500 - System.currentTimeMillis());
        sent(19); // ten seconds on, once
        assertNotSent(19);
    }

    @Test
    public void bigGameNoticeJackpotApprovalAndGame() throws Exception {
        // Code 111 opens the five-minute notice, whose Yes must run a click listener.
        receive("{\"techCode\":111}");
        click(next(EventBigGameStart_5_minut_Activity.class).getYesButton());

        JackpotActivity jackpot = open(JackpotActivity.class);
        sent(19);
        // bigGameTime 180000 ms shows as 3, the whole minutes; the jackpot shows as 100,000 with
        // 12 players, and Join sends code 20.
        receive("{\"techCode\":127,\"bigGameJackpot\":100000,\"bigGameStavka\":50,\"bigGameSizeListPlayers\":12,"
                + "\"bigGameTime\":180000,\"bigGameIsJoined\":1}");
        assertEquals("100,000", text(jackpot, R.id.textViewJackpotActivity));
        assertEquals("12", text(jackpot, R.id.textViewCountOfPlayersJackpotActivity));
        assertEquals("3", text(jackpot, R.id.textViewTimerJackpotActivity));
        click(jackpot, R.id.textViewJoinButtonJackpotActivity);
        sent(20);

        // Code 130 opens the approval with game id BG-1. Yes sends code 21 with that id and then
        // code 13, and the dialog has closed after the 20-second approveTime.
        receive("{\"techCode\":130,\"gameID\":\"BG-1\",\"approveTime\":20}");
        EventBigGameApproveActivity approve = next(EventBigGameApproveActivity.class);
        click(approve.getYesButton());
        assertEquals("BG-1", sent(21).getString("gameID"));
        sent(13);
        idleFor(20_000);
        assertTrue(approve.isFinishing());

        // Code 128 opens BigGameActivity. In its first row, the first child shows the player count
        // from code 115 and the third the bigGameCountKvartir value from code 129.
        receive("{\"techCode\":128,\"gameID\":\"BG-1\",\"cardGame\":\"" + card(cell(0, 5, 0)) + "\"}");
        BigGameActivity game = next(BigGameActivity.class);
        receive("{\"techCode\":115,\"bigGameSizeListPlayers\":40}");
        receive("{\"techCode\":129,\"bigGameCountKvartir\":\"7\"}");
        LinearLayout line = game.findViewById(R.id.listPlayersLinearLayoutLine1);
        assertEquals("40", ((TextView) line.getChildAt(0)).getText().toString());
        assertEquals("7", ((TextView) line.getChildAt(2)).getText().toString());
        // Code 110's bigGameWinMoney of 250000 appears in the message as 250,000.
        receive("{\"techCode\":110,\"bigGameWinListPlayers\":\"Anna\",\"bigGameWinMoney\":250000}");
        assertTrue(text(game, R.id.messageGame).contains("250,000"));
    }
}
