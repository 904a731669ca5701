/*
 * Runs the game screen. It builds a card of 81 tappable cells, a strip of recent draws and a list
 * of players, and keeps them in step with broadcasts whose actions are
 * LayoutConstants.getEncodedPayload() plus a numeric suffix. onCreate sets the order of calls:
 * register the receiver, look up views and layout params, build the empty strip and the card, then
 * fill the card, players and money from GameCache and replay any saved draw history. Handlers take
 * their data from an extra or from GameCache and write to views found by id: cells by row times
 * ten plus column, players from 700 upward. Several finishing actions start a nine-second timer
 * that opens the new-game screen, and onDestroy unregisters the receiver, resets GameCache and
 * cancels that timer.
 */
package lu.mibenex.lotto.free;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Vibrator;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import java.util.LinkedList;
import java.util.Locale;
import java.util.NoSuchElementException;
import java.util.Queue;

import lu.mibenex.lotto.free.different.notsorted.onlygray.PrepareGameActivity;
import lu.mibenex.lotto.free.emo.R;
import lu.mibenex.lotto.free.similar.AdsHelper;
import lu.mibenex.lotto.free.similar.ChatActivityController;
import lu.mibenex.lotto.free.similar.LayoutConstants;

public class GameActivity extends Activity {
    /**
     * Static handle to the running game screen, assigned in onCreate.
     */
    public static Activity currentActivity;
    /**
     * Created in initReceiver, registered in onCreate and unregistered in onDestroy, so it stays
     * active while other screens are in front of this one.
     */
    BroadcastReceiver gameReceiver;
    IntentFilter gameIntentFilter;
    /**
     * Indexed by the sound flag: index 0 is the muted icon and index 1 the audible one, matching
     * the "isSoundEnabled() ? 1 : 0" lookup in initScreenItems.
     */
    static int[] volumeIcons = {
            R.drawable.ic_volume_off_white_24dp,
            R.drawable.ic_volume_high_white_24dp,
    };
    /**
     * These four containers are looked up in initScreenItems, so any method that touches them must
     * run after it.
     */
    LinearLayout historyLayout;
    LinearLayout cardGameRoot;
    LinearLayout playersLine1;
    LinearLayout playersLine2;

    /**
     * One params instance is shared by every card cell and every history image. It is built in
     * initScreenItems, so createEmptyHistory and createCardGame depend on that call coming first.
     */
    private TableLayout.LayoutParams cellLayoutParams;
    private TableLayout.LayoutParams playerLayoutParams;
    private LinearLayout.LayoutParams weightLayoutParams;
    /**
     * Set to true by the finishing actions 108, 133 and 110. onBackPressed reads it to skip the
     * leave-game dialog once a game is over.
     */
    private boolean gameFinished;
    private TextView bankMoneyText;
    private TextView stavkaText;
    private TextView myMoneyText;
    private ImageView currentBochonokImage;
    /**
     * Holds an image of the ball currently shown. It moves into the history strip only when the
     * next ball arrives, so the strip holds earlier draws and never the current one.
     */
    private ImageView lastBochonokView;
    /**
     * FIFO of the views in the history strip. Its head is the oldest entry, and it is trimmed back
     * to four whenever an add makes it longer.
     */
    private Queue<ImageView> historyQueue = new LinkedList<>();
    /**
     * Reassigned by each startNewGameTimer call; cancelled by the 9879 action and in onDestroy.
     */
    private CountDownTimer newGameTimer;

    public GameActivity() {
        Logger.logMessage("GameActivity CONSTRUCT ");
        GameCache.getGameId();
        gameFinished = false;
    }

    /**
     * Applies the same caption size to the three money fields. Called from initScreenItems and
     * again when action 502 arrives.
     */
    private void setFinanceTextSize(boolean isAutoDecreased) {
        bankMoneyText.setTextSize(LayoutConstants.captionTextSize);
        stavkaText.setTextSize(LayoutConstants.captionTextSize);
        myMoneyText.setTextSize(LayoutConstants.captionTextSize);
    }

    /**
     * An empty value is skipped, so an empty piece from a split in restoreHistory changes nothing.
     * A non-numeric value makes Integer.valueOf throw NumberFormatException. Trace: draw 12, then
     * draw 34. After 12 the big image shows 12 and lastBochonokView holds a 12 image; on 34 that
     * 12 image goes into the strip and a new 34 image is kept for the next draw.
     */
    private void setCurrentBochonok(String intentMessage) {
        if (intentMessage.isEmpty()) {
            return;
        }
        currentBochonokImage.setImageResource(IconResourceCache.getIconId(Integer.valueOf(intentMessage)));

        // The field is null right after onCreate, so the first draw adds nothing to the strip.
        // After clearHistory or restoreDefaultCardGame it is a blank ImageView, so the first draw
        // pushes a blank cell.
        if (lastBochonokView != null) {
            addToLimitedHistory(lastBochonokView);
        }

        // A fresh view is needed each time because the previous one now has a parent in the strip,
        // and a view can belong to only one parent.
        lastBochonokView = new ImageView(this);
        lastBochonokView.setImageResource(IconResourceCache.getIconId(Integer.valueOf(intentMessage)));
    }

    /**
     * The limited history is cleared first, so the saved reconnect history is replayed only once. Each
     * entry is replayed in order, so the last entry becomes the current ball and up to four
     * earlier ones fill the strip.
     */
    private void restoreHistory(String lastBochonki) {
        GameCache.setLimitedHistory("");
        // Each piece is replayed as a draw. For pieces 5, 17 and 42, the big image ends on 42 and
        // the strip starts with 17, then 5, followed by blanks.
        String[] lastFourBochonki = lastBochonki.split(LayoutConstants.superscriptLabelA);
        clearHistory();
        for (String bochonok : lastFourBochonki) {
            setCurrentBochonok(bochonok);
        }
    }

    /**
     * This resets the shared game cache as well as the views, so other screens that read GameCache
     * afterwards see no current game, game id, players or counts.
     */
    private void clearDataOnUi() {
        Logger.logMessage("GameActivity clearDataOnUI ");
        GameCache.setBankMoney(0);
        GameCache.setStavka(0);
        GameCache.clearPlayersInGame();
        GameCache.setGameId("");
        GameCache.setCardGame("");
        GameCache.clearBochonokHistory();
        clearHistory();
        // The draw strip and the player rows are emptied here, but the card cells keep their
        // images.
        clearPlayersLayout();
    }

    /**
     * historyQueue is not emptied here. createEmptyHistory's four adds push the old entries out
     * through the four-entry cap, and removeView on views already detached does nothing.
     */
    private void clearHistory() {
        historyLayout.removeAllViews();
        lastBochonokView = new ImageView(this);
        createEmptyHistory();
    }

    /**
     * The server is told the player leaves the game before this screen closes. An exception from
     * finish is ignored so the exit path does not crash.
     */
    private void exitFromCurrentGame() {
        Logger.logMessage("GameActivity exitFromCurrentGame ");
        new PacketSender().sendExitFromCurrentGame();
        try {
            this.finish();
        } catch (Exception ex) {

        }
    }

    /**
     * Maps an index to a line by its remainder modulo three: 4 gives the middle line and 6 the top
     * line. Any value outside 0–8 yields an empty string. The win messages pass field 1 of the
     * server text here.
     */
    String getLineName(int number) {
        switch (number) {
            case 0:
            case 3:
            case 6:
                return getString(R.string.top_line);
            case 1:
            case 4:
            case 7:
                return getString(R.string.middle_line);
            case 2:
            case 5:
            case 8:
                return getString(R.string.bottom_line);
        }
        return "";
    }

    /**
     * Keeps at most the first six characters, so "abcdefgh" becomes "abcdef". A null name throws a
     * NullPointerException.
     */
    String truncate(String name) {
        boolean tooLong = 6 < name.length();
        if (tooLong) {
            return name.substring(0, 6);
        }
        return name;
    }

    /**
     * The timer fires only onFinish, nine seconds on, which opens the new-game screen. onDestroy
     * and the 9879 handler cancel it.
     */
    void startNewGameTimer() {
        // Counts nine seconds in one-second ticks. onTick does nothing, so only the final callback
        // has an effect.
        newGameTimer = new CountDownTimer(9000, 1000) {
            public void onTick(long millisUntilFinished) {
            }

            public void onFinish() {
                ChatActivityController.launchActivity(EventNewGameActivity.class);
            }
        }.start();
    }

    /**
     * The new view goes to the front of the layout and to the tail of the queue. When the queue
     * grows past four, its head, the oldest entry, is taken off the layout. Trace: with four
     * entries, a fifth makes the size 5, the oldest is removed, and four remain. addView throws
     * IllegalStateException if the view already has a parent. The catch then logs the stack trace,
     * and the strip keeps its state up to the failing step.
     */
    void addToLimitedHistory(ImageView newBochonok) {
        Logger.logMessage("GameActivity addBochonokToLimitedHistory ");
        try {
            boolean success = historyQueue.add(newBochonok);
            newBochonok.setLayoutParams(cellLayoutParams);
            historyLayout.addView(newBochonok, 0);

            if (success && 4 < historyQueue.size()) {
                historyLayout.removeView(historyQueue.remove());
            }
        } catch (IllegalStateException | NoSuchElementException e2) {
            e2.printStackTrace();
        }
    }

    void clearPlayersLayout() {
        playersLine1.removeAllViews();
        playersLine2.removeAllViews();
    }

    /**
     * The text holds entries separated by C. Each entry is "id A number B state": for "23A45B0",
     * cell 23 (row 2, column 3) gets tag "45" and the icon for 45. State 1 draws an o and state 2
     * an x. An empty text asks the server for the player list and returns without touching the
     * card.
     */
    public void setCardGame(String intentMessage) {
        Logger.logMessage("GameActivity setCardGame ");
        if (intentMessage.isEmpty()) {
            Logger.logMessage("GameActivity setCardGame - FAIL CardGame is EMPTY");
            new PacketSender().sendRequestPlayers();
            return;
        }
        String[] allPairs = intentMessage.split(LayoutConstants.superscriptLabelC);

        for (String cell : allPairs) {
            String[] singleCellInfo = cell.split(LayoutConstants.superscriptLabelB);
            String[] cellIndexWithNumber = singleCellInfo[0].split(LayoutConstants.superscriptLabelA);
            Logger.logMessage("cellIndexWithNumber = " + singleCellInfo[0]);
            int resId = 0;
            // Ids are matched to the views made by createCardGame, so that method must run first.
            // An id with no such view gives null, and the next line then throws a
            // NullPointerException.
            ImageView textView = findViewById(Integer.valueOf(cellIndexWithNumber[0]));
            // The tag is set before the state is checked, so even a cell with an unknown state
            // sends its number when tapped.
            textView.setTag(cellIndexWithNumber[1]);
            switch (Integer.valueOf(singleCellInfo[1])) {
                case 0:
                    resId = IconResourceCache.getIconId((Integer.valueOf(cellIndexWithNumber[1])));
                    break;
                case 1:
                    resId = R.drawable.o;
                    break;
                case 2:
                    resId = R.drawable.x;
                    break;
                default:
                    // unknown cell state: leave the cell image untouched
                    continue;
            }

            textView.setImageResource(resId);
        }
    }

    /**
     * Builds three blocks of three rows with nine cells each, 81 cells in all. cellCount counts
     * rows across all blocks from 0 to 8, so ids run 0–8, 10–18 and so on up to 80–88. Trace: the
     * third cell (k=2) of the second row in the second block has cellCount 4 and id 42. Row
     * indexes follow the same three-per-block pattern that getLineName maps to top, middle and
     * bottom.
     */
    void createCardGame() {
        Logger.logMessage("GameActivity createCardGame ");
        int blocksCount = 3;
        int elementsOnScreen = 9;
        int cellCount = 0;
        for (int i = 0; i < blocksCount; i++) {
            LinearLayout middleLayout = new LinearLayout(this);
            middleLayout.setOrientation(LinearLayout.VERTICAL);
            LinearLayout.LayoutParams clLP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,// width
                    LinearLayout.LayoutParams.WRAP_CONTENT); // height
            LinearLayout.LayoutParams miLP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,// width
                    LinearLayout.LayoutParams.WRAP_CONTENT); // height
            int border;
            // Very small or very large design heights get a five-pixel border. Heights from 230 to
            // 480 inclusive get two pixels.
            if (LayoutConstants.designHeight < 230 || 480 < LayoutConstants.designHeight) {
                border = 5;
                middleLayout.setPadding(border, border, border, border);
            } else {
                border = 2;
                middleLayout.setPadding(border, border, border, border);
            }
            clLP.weight = 1.0f;
            clLP.leftMargin = border;
            clLP.rightMargin = border;
            clLP.topMargin = border;
            miLP.weight = 1.0f;
            middleLayout.setLayoutParams(clLP);
            middleLayout.setBackgroundColor(LayoutConstants.colorDefault);
            for (int j = 0; j < blocksCount; j++) {
                LinearLayout miniLayout = new LinearLayout(this);
                miniLayout.setOrientation(LinearLayout.HORIZONTAL);
                miniLayout.setLayoutParams(miLP);
                for (int k = 0; k < elementsOnScreen; k++) {
                    final ImageView textView = new ImageView(this);
                    textView.setLayoutParams(cellLayoutParams);
                    textView.setBackgroundResource(R.drawable.background_gray_small);
                    // id encodes the row (tens) and the column (units) of the cell
                    textView.setId(cellCount * 10 + k);
                    Logger.logMessage("textView.getId = " + textView.getId());
                    // A tap sends the cell id and its number only once setCardGame has tagged the
                    // cell. The click sound and scale animation play on every tap, tagged or not.
                    textView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ImageView thisImageView = (ImageView) v;
                            if (null != thisImageView.getTag()) {
                                new PacketSender().sendTouchNumber(v.getId(), thisImageView.getTag().toString());
                            }
                            SoundEffects.playClick();
                            Animation scaleAnimation = AnimationUtils.loadAnimation(GameActivity.this, R.anim.o_animation_point);
                            v.startAnimation(scaleAnimation);
                        }
                    });
                    miniLayout.addView(textView);
                }
                middleLayout.addView(miniLayout);
                // Incremented once per row rather than per block, which gives every row across the
                // card its own tens digit.
                cellCount++;
            }
            cardGameRoot.addView(middleLayout);
        }
    }

    void onBigGameCount(String intentMessage) {
    }

    /**
     * Adds four blank images through the same four-entry cap as addToLimitedHistory. On a fresh
     * screen the queue starts empty, so nothing is removed.
     */
    void createEmptyHistory() {
        Logger.logMessage("GameActivity createEmptyHistoryBochonki ");

        for (int i = 0; i < 4; i++) {
            ImageView emptyImageView = new ImageView(this);
            emptyImageView.setLayoutParams(cellLayoutParams);
            try {
                boolean success = historyQueue.add(emptyImageView);
                historyLayout.addView(emptyImageView, 0);

                if (success && 4 < historyQueue.size()) {
                    historyLayout.removeView(historyQueue.remove());
                }
            } catch (IllegalStateException | NoSuchElementException e2) {
                e2.printStackTrace();
            }
        }
    }

    /**
     * Only actions added to this filter are delivered to onReceive. Each action is a shared prefix
     * plus a numeric suffix, and the checks below are separate ifs that each compare the full
     * action string.
     */
    void initReceiver() {
        gameIntentFilter = new IntentFilter();
        gameIntentFilter.addAction(LayoutConstants.getEncodedPayload() + "122");
        gameIntentFilter.addAction(LayoutConstants.getEncodedPayload() + "106");
        gameIntentFilter.addAction(LayoutConstants.getEncodedPayload() + "126");
        gameIntentFilter.addAction(LayoutConstants.getEncodedPayload() + "105");
        gameIntentFilter.addAction(LayoutConstants.getEncodedPayload() + "109");
        gameIntentFilter.addAction(LayoutConstants.getEncodedPayload() + "107");
        gameIntentFilter.addAction(LayoutConstants.getEncodedPayload() + "135");
        gameIntentFilter.addAction(LayoutConstants.getEncodedPayload() + "108");
        gameIntentFilter.addAction(LayoutConstants.getEncodedPayload() + "133");
        gameIntentFilter.addAction(LayoutConstants.getEncodedPayload() + "9879");
        gameIntentFilter.addAction(LayoutConstants.getEncodedPayload() + "103");
        gameIntentFilter.addAction(LayoutConstants.getEncodedPayload() + "113");
        gameIntentFilter.addAction(LayoutConstants.getEncodedPayload() + "124");
        gameIntentFilter.addAction(LayoutConstants.getEncodedPayload() + "112");
        gameIntentFilter.addAction(LayoutConstants.getEncodedPayload() + "114");
        gameIntentFilter.addAction(LayoutConstants.getEncodedPayload() + "110");
        gameIntentFilter.addAction(LayoutConstants.getEncodedPayload() + "207");
        gameIntentFilter.addAction(LayoutConstants.getEncodedPayload() + "502");
        gameIntentFilter.addAction(LayoutConstants.getEncodedPayload() + "136");
        gameReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context contextActivity, Intent intent) {
                Logger.logMessage("onReceive: BroadcastReceiver  GameActivity");
                // Action 207 closes the screen. onDestroy then unregisters the receiver and resets
                // the shared cache.
                if (intent.getAction().equals(LayoutConstants.getEncodedPayload() + "207")) {
                    Logger.logMessage("onReceive: BroadcastReceiver   EXIT_FROM_CURRENT_GAME  ");
                    GameActivity.this.finish();
                }
                if (intent.getAction().equals(LayoutConstants.getEncodedPayload() + "129")) {
                    onBigGameCount(intent.getStringExtra("bigGameCountKvartir"));
                    Logger.logMessage("onReceive: BroadcastReciever   BIG_GAME_COUNT_KVARTIR  ");
                }
                if (intent.getAction().equals(LayoutConstants.getEncodedPayload() + "115")) {
                    setListPlayers();
                    Logger.logMessage("onReceive: BroadcastReciever   BIG_GAME_SIZE_LIST_PLAYERS  ");
                }
                if (intent.getAction().equals(LayoutConstants.getEncodedPayload() + "122")) {
                    setFinanceDataToUi();
                    Logger.logMessage("onReceive: BroadcastReciever   COUNTS_OF_PLAYER  ");
                }
                // Action 106 carries the drawn number under the key "106". A sound plays, then the
                // ball is shown and the previous ball shifts into the strip.
                if (intent.getAction().equals(LayoutConstants.getEncodedPayload() + "106")) {
                    Logger.logMessage("onReceive: BroadcastReciever   GameActivity  CURRENT_BOCHONOK_FROM_MESHOK  ");
                    SoundEffects.playChipDrawn();
                    setCurrentBochonok(intent.getStringExtra(String.valueOf(106)));
                }
                // Action 126 carries a whole separated history and replays it as described at
                // restoreHistory.
                if (intent.getAction().equals(LayoutConstants.getEncodedPayload() + "126")) {
                    restoreHistory(intent.getStringExtra(String.valueOf(126)));
                }
                if (intent.getAction().equals(LayoutConstants.getEncodedPayload() + "105")) {

                    // Actions 105 and 109 carry a cell id as text. The matching cell gets an o or
                    // an x image, and its tag is left as it was.
                    int cellNumber = Integer.valueOf(intent.getStringExtra(String.valueOf(105)));
                    ImageView cellView = findViewById(cellNumber);
                    cellView.setImageResource(R.drawable.o);
                }
                if (intent.getAction().equals(LayoutConstants.getEncodedPayload() + "109")) {

                    int cellNumber = Integer.valueOf(intent.getStringExtra(String.valueOf(109)));
                    ImageView cellView = findViewById(cellNumber);
                    cellView.setImageResource(R.drawable.x);
                }
                if (intent.getAction().equals(LayoutConstants.getEncodedPayload() + "107")) {
                    String message = intent.getStringExtra("message");
                    String[] nextGameMessage = message.split(LayoutConstants.superscriptLabelA);
                    // The message is "name A line A sum". With fewer than three fields a fixed
                    // fallback text is shown, and the dialog gets it too. "%,d" groups thousands
                    // by locale: 1234567 becomes "1,234,567" in an English locale.
                    if (3 <= nextGameMessage.length) {
                        ((TextView) findViewById(R.id.messageGame)).setText(getString(R.string.next_game_continue_message)
                                + getString(R.string.next_game_continue_winner_message)
                                + " " + nextGameMessage[0] + " "
                                + getLineName(Integer.valueOf(nextGameMessage[1])) +
                                getString(R.string.next_game_win_sum_message) + " "
                                + String.format(Locale.getDefault(), "%,d", Integer.valueOf(nextGameMessage[2])));

                    } else {
                        ((TextView) findViewById(R.id.messageGame)).setText(getString(R.string.next_game_continue_rezerv_message));
                    }
                    // Builds the same winner text as above but without the leading continue
                    // prefix, and passes it to the approval screen.
                    String nextGameMessage_ = 3 <= nextGameMessage.length ? getString(R.string.next_game_continue_winner_message)
                            + " " + nextGameMessage[0] + " "
                            + getLineName(Integer.valueOf(nextGameMessage[1])) +
                            getString(R.string.next_game_win_sum_message) + " "
                            + String.format(Locale.getDefault(), "%,d", Integer.valueOf(nextGameMessage[2]))
                            : getString(R.string.next_game_continue_rezerv_message);
                    ChatActivityController.launchActivityWithMessage(EventNextGameApproveActivity.class, nextGameMessage_);
                    IconResourceCache.incrementUnlock();
                }
                // Action 135 first draws the card from the "cardGame" extra. If that throws (a
                // null extra, for example, fails on isEmpty), the card is redrawn from GameCache.
                // Entries already drawn before the failure are then overwritten by the cached
                // card.
                if (intent.getAction().equals(LayoutConstants.getEncodedPayload() + "135")) {
                    Logger.logMessage("onReceive: BroadcastReceiver   ____  ");
                    String message = intent.getStringExtra("message");
                    String[] nextGameMessage = message.split(LayoutConstants.superscriptLabelA);
                    try {
                        setCardGame(intent.getStringExtra("cardGame"));
                    } catch (Exception e) {
                        setCardGame(GameCache.getCardGame());
                    }
                    if (3 <= nextGameMessage.length) {
                        ((TextView) findViewById(R.id.messageGame)).setText(getString(R.string.next_game_rejected_message)
                                + getString(R.string.next_game_continue_winner_message)
                                + " " + nextGameMessage[0] + " "
                                + getLineName(Integer.valueOf(nextGameMessage[1])) +
                                getString(R.string.next_game_win_sum_message) + " "
                                + String.format(Locale.getDefault(), "%,d", Integer.valueOf(nextGameMessage[2])));
                    } else {
                        ((TextView) findViewById(R.id.messageGame)).setText(getString(R.string.next_game_continue_rezerv_message));
                    }
                    // Unlike 107, this branch opens no dialog. The new-game screen appears after
                    // the nine-second timer instead.
                    startNewGameTimer();
                }
                // Action 136 clears the message line and resets the ball, strip, player highlights
                // and cached draw history before a new round.
                if (intent.getAction().equals(LayoutConstants.getEncodedPayload() + "136")) {
                    Logger.logMessage("onReceive: BroadcastReceiver   START_GAME_CLEAR_UI  ");
                    ((TextView) findViewById(R.id.messageGame)).setText("");
                    restoreDefaultCardGame();
                }
                if (intent.getAction().equals(LayoutConstants.getEncodedPayload() + "108")) {
                    Logger.logMessage("onReceive: BroadcastReceiver   ____  ");
                    // Marking the game finished first makes the back button close the screen
                    // without asking. The card is then redrawn from GameCache to show its final
                    // marks.
                    gameFinished = true;
                    setCardGame(GameCache.getCardGame());
                    String message = intent.getStringExtra(String.valueOf(108));
                    // Same "name A line A sum" layout as in 107. With fewer than three fields, the
                    // fixed finish text is shown.
                    String[] finishGameMessage = message.split(LayoutConstants.superscriptLabelA);
                    if (3 <= finishGameMessage.length) {
                        ((TextView) findViewById(R.id.messageGame)).setText(getString(R.string.stop_game_finish_message)
                                + " " + finishGameMessage[0] + " "
                                + getLineName(Integer.valueOf(finishGameMessage[1])) +
                                getString(R.string.stop_game_win_sum_message) + " "
                                + String.format(Locale.getDefault(), "%,d", Integer.valueOf(finishGameMessage[2])));
                    } else {
                        ((TextView) findViewById(R.id.messageGame)).setText(getString(R.string.stop_game_finish_rezerv_message));
                    }
                    startNewGameTimer();
                    IconResourceCache.incrementUnlock();
                }
                if (intent.getAction().equals(LayoutConstants.getEncodedPayload() + "133")) {
                    Logger.logMessage(" GameActivity  BroadcastReceiver -> stopGameNoWinner");
                    setCardGame(GameCache.getCardGame());
                    gameFinished = true;
                    ((TextView) findViewById(R.id.messageGame)).setText(getString(R.string.stop_game_finish_no_winner_message));

                    startNewGameTimer();
                }
                if (intent.getAction().equals(LayoutConstants.getEncodedPayload() + "110")) {
                    // Action 110 takes the winner names and the amount from separate extras. A
                    // missing amount counts as 0, and the amount is grouped by locale and followed
                    // by "$".
                    gameFinished = true;
                    ((TextView) findViewById(R.id.messageGame)).setText(getString(R.string.stop_game_finish_message)
                            + " " + intent.getStringExtra("bigGameWinListPlayers") + " " +
                            getString(R.string.stop_game_win_sum_message) + " "
                            + String.format(Locale.getDefault(), "%,d", intent.getIntExtra("bigGameWinMoney", 0)) + "$");

                    startNewGameTimer();
                }
                if (intent.getAction().equals(LayoutConstants.getEncodedPayload() + "9879")) {
                    // Action 9879 stops a pending new-game timer so the new-game screen does not
                    // open. Without a timer it does nothing.
                    if (newGameTimer != null) {
                        newGameTimer.cancel();
                    }
                }
                // Same card refresh as in 135, with the cached card as fallback, but no message
                // change and no timer.
                if (intent.getAction().equals(LayoutConstants.getEncodedPayload() + "103")) {
                    Logger.logMessage("onReceive: BroadcastReceiver   ____  ");
                    try {
                        setCardGame(intent.getStringExtra("cardGame"));
                    } catch (Exception e) {
                        setCardGame(GameCache.getCardGame());
                    }
                }
                if (intent.getAction().equals(LayoutConstants.getEncodedPayload() + "113")) {
                    Logger.logMessage("onReceive: BroadcastReceiver   ____  ");
                    setListPlayers();
                }
                if (intent.getAction().equals(LayoutConstants.getEncodedPayload() + "124")) {
                    setFinanceDataToUi();
                    Logger.logMessage("onReceive: BroadcastReciever   BANK_MONEY_AND_STAVKA  ");
                }
                // Checks player views with ids 700 and up, one per entry in GameCache's player
                // list. A view whose tag equals the player id in the extra gets the highlight
                // background and an exit animation. Ids with no view are skipped by the null
                // check.
                if (intent.getAction().equals(LayoutConstants.getEncodedPayload() + "112")) {
                    for (int i = 0; i < GameCache.getPlayersInGame().size(); i++) {
                        TextView layerTextView = findViewById(700 + i);
                        if (null != layerTextView) {
                            if (layerTextView.getTag().equals(intent.getStringExtra(String.valueOf(112)))) {
                                layerTextView.setBackgroundResource(R.drawable.player_kvartira);
                                Animation scaleAnimation = AnimationUtils.loadAnimation(GameActivity.this, R.anim.exit_scale);
                                layerTextView.startAnimation(scaleAnimation);
                            }
                        }
                    }
                }
                if (intent.getAction().equals(LayoutConstants.getEncodedPayload() + "114")) {
                    // The extra lists the winner ids separated by A. Each matching player view is
                    // painted red, and its shown name, truncated to six characters, is added on
                    // its own line under the heading. A winner id with no view adds nothing.
                    String[] multiWinner = intent.getStringExtra(String.valueOf(114)).split(LayoutConstants.superscriptLabelA);
                    StringBuilder multiWinnerMessage = new StringBuilder();
                    multiWinnerMessage.append(getString(R.string.multi_winner_message));
                    multiWinnerMessage.append("\n");
                    for (String onceWinner : multiWinner) {
                        for (int i = 0; i < GameCache.getPlayersInGame().size(); i++) {
                            TextView layerTextView = findViewById(700 + i);
                            if (null != layerTextView) {
                                if (layerTextView.getTag().equals(onceWinner)) {
                                    layerTextView.setBackgroundColor(LayoutConstants.colorErrorRed);

                                    multiWinnerMessage.append(layerTextView.getText());
                                    multiWinnerMessage.append("\n");
                                }
                            }
                        }
                    }
                    ((TextView) findViewById(R.id.messageGame)).setText(multiWinnerMessage);
                }
                if (intent.getAction().equals(LayoutConstants.getEncodedPayload() + "502")) {
                    // Action 502 reapplies the caption size to the money fields, picking up any
                    // change in LayoutConstants.captionTextSize.
                    setFinanceTextSize(true);
                }
            }
        };
    }

    /**
     * Must run before createEmptyHistory, createCardGame and setListPlayers, because they read the
     * params and containers assigned here.
     */
    void initScreenItems() {
        Logger.logMessage("GameActivity initializationScreenItems ");
        currentBochonokImage = findViewById(R.id.imageViewCurrentBochonok);
        bankMoneyText = findViewById(R.id.bankMoneyGameActivityTextView);
        stavkaText = findViewById(R.id.stavkaGameActivityTextView);
        myMoneyText = findViewById(R.id.myMoneyGameActivityTextView);
        setFinanceTextSize(false);

        ImageView soundGameActivity = findViewById(R.id.sound_game_activity);
        int volumeIconId = volumeIcons[GameCache.isSoundEnabled() ? 1 : 0];
        soundGameActivity.setImageResource(volumeIconId);
        playersLine1 = findViewById(R.id.listPlayersLinearLayoutLine1);
        playersLine2 = findViewById(R.id.listPlayersLinearLayoutLine2);
        historyLayout = findViewById(R.id.historyLinearLayout);
        cardGameRoot = findViewById(R.id.rootLinearLayoutCardGame);
        weightLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        weightLayoutParams.weight = 1.0f;
        // Each cell gets weight 1, so cells in a row share the width equally, with a one-pixel
        // margin on every side.
        cellLayoutParams = new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, // width
                TableLayout.LayoutParams.MATCH_PARENT, 1.0f); // height
        cellLayoutParams.topMargin = 1;
        cellLayoutParams.leftMargin = 1;
        cellLayoutParams.rightMargin = 1;
        cellLayoutParams.bottomMargin = 1;
        playerLayoutParams = new TableLayout.LayoutParams(TableLayout.LayoutParams.WRAP_CONTENT, // width
                TableLayout.LayoutParams.WRAP_CONTENT, 1.0f); // height
        playerLayoutParams.leftMargin = 2;
        playerLayoutParams.rightMargin = 2;
        playerLayoutParams.bottomMargin = 2;
    }

    void checkVibrator() {
        try {
            Vibrator v;
            v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Resets the ball, the strip, the player highlights and the cached draw history. The card
     * cells keep their images and tags until setCardGame or a cell action changes them.
     */
    public void restoreDefaultCardGame() {
        Logger.logMessage("GameActivity restoreToDefaultValueCardGame ");
        currentBochonokImage.setImageResource(R.drawable.wait_start_game);
        lastBochonokView = new ImageView(this);
        historyLayout.removeAllViews();
        createEmptyHistory();
        // Clearing a background with resource 0 removes the highlight set by action 112.
        for (int i = 0; i < GameCache.getPlayersInGame().size(); i++) {
            TextView layerTextView = findViewById(700 + i);
            if (null != layerTextView) {
                layerTextView.setBackgroundResource(0);
            }
        }
        GameCache.clearBochonokHistory();
    }

    /**
     * Shows texts already formatted by GameCache. Actions 122 and 124 call this, so GameCache must
     * be updated before they are sent.
     */
    void setFinanceDataToUi() {
        Logger.logMessage("GameActivity setFinanceDataToUi ");
        myMoneyText.setText(GameCache.getMoneyText());
        stavkaText.setText(GameCache.getStavkaText());
        bankMoneyText.setText(GameCache.getBankMoneyText());
    }

    void setListPlayers() {
        Logger.logMessage("GameActivity setListPlayers ");

        clearPlayersLayout();
        int i = 0;
        TextView layerTextView = new TextView(this);
        layerTextView.setLayoutParams(playerLayoutParams);
        layerTextView.setTag(GameCache.getPlayerId());
        // player views get ids starting at 700, the own player first
        layerTextView.setId(700 + i);
        layerTextView.setTypeface(null, Typeface.BOLD);
        layerTextView.setGravity(Gravity.CENTER);
        float textSize = LayoutConstants.playerNameTextSize;
        layerTextView.setTextSize(textSize);
        layerTextView.setText(truncate(GameCache.getPlayerName()));
        playersLine1.addView(layerTextView);
        Logger.logMessage("layerTextView.setText = " + GameCache.getPlayerName());
        ++i;
        for (PlayerInfo e : GameCache.getPlayersInGame()) {
            if (!e.getId().equals(GameCache.getPlayerId())) {
                 layerTextView = new TextView(this);
                layerTextView.setLayoutParams(playerLayoutParams);
                layerTextView.setText(truncate(e.getName()));
                layerTextView.setTag(e.getId());
                layerTextView.setId(700 + i);
                i++;
                layerTextView.setGravity(Gravity.CENTER);
                layerTextView.setTextSize(textSize);
                Logger.logMessage("layerTextView.setText = " + e.getName() + e.getId());
                if (6 > playersLine1.getChildCount()) {
                    playersLine1.addView(layerTextView);
                } else {
                    playersLine2.addView(layerTextView);
                }

            }
        }
    }

    /**
     * Plays the click sound, then opens the purchase screen through ChatActivityController.
     */
    public void listenerInnAppGameActivity(View view) {
        SoundEffects.playClick();
        ChatActivityController.launchActivity(InnAppActivity.class);
    }

    public void listenerSettingsGameActivity(View view) {
        SoundEffects.playClick();
        ChatActivityController.launchActivity(SettingsActivity.class);
    }

    /**
     * Flips the sound flag in GameCache and swaps the icon to match. The flag is stored before the
     * 500 broadcast goes out, so a receiver that reads GameCache sees the new value.
     */
    public void listenerSoundGameActivity(View view) {
        SoundEffects.playClick();
        boolean oldState = GameCache.isSoundEnabled();
        boolean newState  = true;
        ImageView soundView = (ImageView) view;
        if (oldState) {
            soundView.setImageResource(R.drawable.ic_volume_off_white_24dp);
            newState = false;
        } else {
            soundView.setImageResource(R.drawable.ic_volume_high_white_24dp);
        }
        GameCache.setSoundEnabled(newState);
        sendBroadcast(new Intent(LayoutConstants.getEncodedPayload() + "500"));
    }

    /**
     * During a game, back opens a confirm dialog. OK sends the exit packet and closes the screen,
     * and cancel just dismisses the dialog. After a finishing action, back behaves as usual.
     */
    @Override
    public void onBackPressed() {
        if (!gameFinished) {
            TextView simpleTextView = new TextView(this);
            simpleTextView.setTextSize(LayoutConstants.questionTextSize);
            simpleTextView.setText(R.string.game_activity_onBackPressed_question);
            simpleTextView.setTextColor(LayoutConstants.colorLightGray);
            simpleTextView.setGravity(Gravity.CENTER);
            new AlertDialog.Builder(new ContextThemeWrapper(GameActivity.this, R.style.AlertDialogNextGame))
                    .setView(simpleTextView)
                    .setPositiveButton(getString(R.string.string_OK), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            SoundEffects.playClick();
                            GameActivity.this.exitFromCurrentGame();
                        }
                    })
                    .setNegativeButton(android.R.string.cancel, null)
                    .show();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game);
        currentActivity = this;
        try {
            // Closes the preparation screen. Any exception is ignored, including the
            // NullPointerException when no such screen was stored.
            PrepareGameActivity.currentActivity.finish();
        } catch (Exception ex) {

        }
        initReceiver();
        // Registered once, until onDestroy: the game goes on, and 207 closes it, while a dialog
        // screen is in front. From API 33 on, a dynamic receiver must declare its export state;
        // RECEIVER_NOT_EXPORTED limits it to broadcasts from this app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(gameReceiver, gameIntentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(gameReceiver, gameIntentFilter);
        }
        Logger.logMessage(" \n\n GameActivity on Create \n\n ");
        checkVibrator();
        initScreenItems();
        createEmptyHistory();
        createCardGame();
        // Set the controls of volume
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        // The card is filled only after createCardGame has created the views with matching ids.
        setCardGame(GameCache.getCardGame());
        setListPlayers();
        setFinanceDataToUi();
        // A non-empty limited history here was saved for a reconnect, and restoreHistory
        // consumes it.
        if (!GameCache.getLimitedHistory().isEmpty()) {
            restoreHistory(GameCache.getLimitedHistory());
            Logger.logMessage("GameActivity (!Cashe.getLimitedHistoryReconnect().isEmpty())  NOT EMPTY");
        }
    }

    /**
     * Undoes onCreate's registration and resets the shared game cache and views. The new-game
     * timer is cancelled so it cannot open the new-game screen after this one is gone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(gameReceiver);
        // pendingClose is true only while this screen is resumed: onResume sets it and this line
        // clears it.
        ChatActivityController.pendingClose = false;
        clearDataOnUi();
        AdsHelper.showInterstitial(this);
        if (newGameTimer != null) {
            newGameTimer.cancel();
        }

        Logger.logMessage("GameActivity onDestroy ");
    }

    @Override
    protected void onPause() {
        super.onPause();
        Logger.logMessage("GameActivity onPause ");
    }

    @Override
    protected void onResume() {
        super.onResume();
        ChatActivityController.pendingClose = true;
        Logger.logMessage("GameActivity onResume ");
    }

    @Override
    protected void onStop() {
        super.onStop();
        Logger.logMessage("GameActivity onStop ");
    }
}
