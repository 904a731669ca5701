/*
 * Keeps process-wide game state in static fields that screens, adapters and the packet code read
 * and write directly. Most values go through plain getters and setters, and each counter getter
 * ending in Text formats its int with grouping for display. The methods that touch the drawn-chip
 * set and the outgoing packet queue are synchronized on the class, so they exclude one another
 * across threads. PacketSender parks a line in the queue while the channel is down, and
 * sendQueuedPackages later writes the queue out in order. The pin counter is given back by a
 * delayed task posted to the main thread.
 */
package lu.mibenex.lotto.free;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Queue;
import java.util.Set;

import io.netty.channel.Channel;
import lu.mibenex.lotto.free.similar.ChatActivityController;
import lu.mibenex.lotto.free.similar.LayoutConstants;
import lu.mibenex.lotto.free.similar.Lotto;

/**
 * Static state that the screens and the server message handler share: the player and the
 * settings, the counters the server sends, the current game and the packets not yet sent.
 */
public abstract class GameCache {

    /**
     * Number of pin tries granted per lock-out cycle; resetPinAttempts restores this count.
     */
    private static final int PIN_ATTEMPTS = 3;
    /**
     * One minute in milliseconds: how long startPinCodeCountdown waits before giving the tries
     * back.
     */
    private static final long PIN_LOCK_MILLIS = 60_000;

    // region Player and settings
    private static String playerId = "GUEST";
    /**
     * Sent as the playerName field of the handshake packet, so a server that hears from an unnamed
     * player gets "GUEST".
     */
    private static String playerName = "GUEST";
    private static boolean soundEnabled = true;
    private static boolean musicEnabled = true;
    private static boolean vibrationEnabled = true;
    private static int gameMode;
    private static int privateMode;
    private static int gameStyle;
    /**
     * Starts at the layout's design scale until a setting replaces it.
     */
    private static float fontScale = LayoutConstants.designScale;
    /**
     * With the default of 1, isLevelUnlocked opens only category 0.
     */
    private static int levelLimit = 1;
    /**
     * Empty strings mean no purchase is waiting to be confirmed; setPendingPurchase always writes
     * this field and the signature together.
     */
    private static String pendingSignedData = "";
    private static String pendingSignature = "";
    // endregion

    // region Counters from the server
    private static int money;
    private static int gameCount;
    private static int winCount;
    private static int starCount;
    private static int bankMoney;
    private static int stavka;
    private static int bigGamePlayersCount;
    private static int jackpot;
    private static int bonusDayState;
    // endregion

    // region Games
    private static String gameId = "";
    private static String cardGame = "";
    /**
     * Chip numbers drawn so far in the current game; markBochonokUsed relies on Set.add to spot a
     * repeat.
     */
    private static final Set<Integer> bochonokHistory = new HashSet<>();
    /**
     * Replaced with a new list by loadPlayersInGame and clearPlayersInGame instead of being
     * changed in place.
     */
    private static List<PlayerInfo> playersInGame = new ArrayList<>();
    private static List<GameInfo> gameList = new ArrayList<>();
    /**
     * A stake-0, mode-0 game with pin "0" gives getCurrentGame an object to return before
     * setCurrentGamePrepare is first called.
     */
    private static GamePrepare currentGame = new GamePrepare(0, 0, "0");
    private static int pinAttemptsLeft = PIN_ATTEMPTS;
    private static int countdownSeconds;
    private static int bigGameApproveTime;
    private static String bigGameId = "";
    private static String limitedHistory = "";
    private static String endedGameMessage = "";
    // endregion

    // region Server texts, links and the connection
    private static String notice = "";
    private static String rulesText = "";
    /**
     * Null until setStoreUrl is called, and getStoreUrl then falls back to this app's page.
     */
    private static String storeUrl;
    /**
     * Null until setMarketUrl is called, and getMarketIntent then builds a market link from the
     * package name.
     */
    private static String marketUrl;
    private static String packageToInstall = "";
    private static int port = 2726;
    /**
     * Complete lines, CRLF included, kept in arrival order for sendQueuedPackages.
     */
    private static final Queue<String> queuedPackages = new LinkedList<>();
    /**
     * A single shared timer, so a second start() before stop() moves the starting point.
     */
    private static final SessionTimer sessionTimer = new SessionTimer();
    // endregion

    /**
     * Times a reconnect, from the first try to the channel being back.
     */
    public static class SessionTimer {
        /**
         * Wall-clock milliseconds of the last start(); it stays 0 until start() is called.
         */
        private long startedAt;

        public void start() {
            startedAt = System.currentTimeMillis();
        }

        /**
         * It only logs and leaves startedAt as it is, so two stops in a row both measure from the
         * same start.
         */
        public void stop() {
            Logger.logMessage("session back after " + (System.currentTimeMillis() - startedAt) + " ms");
        }
    }

    /**
     * Adds grouping separators for the default locale. For example, 1234567 becomes "1,234,567"
     * under an English locale, while other locales may use a dot or a space.
     */
    private static String format(int value) {
        return String.format(Locale.getDefault(), "%,d", value);
    }

    public static String getPlayerId() { return playerId; }
    public static void setPlayerId(String playerId) { GameCache.playerId = playerId; }
    public static String getPlayerName() { return playerName; }
    public static void setPlayerName(String playerName) { GameCache.playerName = playerName; }
    public static boolean isSoundEnabled() { return soundEnabled; }
    public static void setSoundEnabled(boolean soundEnabled) { GameCache.soundEnabled = soundEnabled; }
    public static boolean isMusicEnabled() { return musicEnabled; }
    public static void setMusicEnabled(boolean musicEnabled) { GameCache.musicEnabled = musicEnabled; }
    public static boolean isVibrationEnabled() { return vibrationEnabled; }
    public static void setVibrationEnabled(boolean vibrationEnabled) { GameCache.vibrationEnabled = vibrationEnabled; }
    public static int getGameMode() { return gameMode; }
    public static void setGameMode(int gameMode) { GameCache.gameMode = gameMode; }
    public static int getPrivateMode() { return privateMode; }
    public static void setPrivateMode(int privateMode) { GameCache.privateMode = privateMode; }
    public static int getGameStyle() { return gameStyle; }
    public static void setGameStyle(int gameStyle) { GameCache.gameStyle = gameStyle; }
    public static float getFontScale() { return fontScale; }
    public static void setFontScale(float fontScale) { GameCache.fontScale = fontScale; }
    public static int getLevelLimit() { return levelLimit; }
    public static void setLevelLimit(int levelLimit) { GameCache.levelLimit = levelLimit; }

    /**
     * Category i is open while i is below the level limit, so a limit of 1 opens only the first.
     */
    public static boolean isLevelUnlocked(int i) {
        // Positions are zero-based. With a limit of 3, categories 0, 1 and 2 are open and 3 is
        // not.
        return i < levelLimit;
    }

    public static String getPendingSignedData() { return pendingSignedData; }
    public static String getPendingSignature() { return pendingSignature; }

    /**
     * Writing both fields in one call keeps the two getters describing the same purchase.
     */
    public static void setPendingPurchase(String signedData, String signature) {
        pendingSignedData = signedData;
        pendingSignature = signature;
    }

    /**
     * Resets to the empty strings the fields start with, not to null.
     */
    public static void clearPendingPurchase() {
        setPendingPurchase("", "");
    }

    public static int getMoney() { return money; }
    public static void setMoney(int money) { GameCache.money = money; }
    public static String getMoneyText() { return format(money); }
    public static int getGameCount() { return gameCount; }
    public static void setGameCount(int gameCount) { GameCache.gameCount = gameCount; }
    public static String getGameCountText() { return format(gameCount); }
    public static int getWinCount() { return winCount; }
    public static void setWinCount(int winCount) { GameCache.winCount = winCount; }
    public static String getWinCountText() { return format(winCount); }
    public static int getStarCount() { return starCount; }
    public static void setStarCount(int starCount) { GameCache.starCount = starCount; }
    public static String getStarCountText() { return format(starCount); }
    public static void setBankMoney(int bankMoney) { GameCache.bankMoney = bankMoney; }
    public static String getBankMoneyText() { return format(bankMoney); }
    public static int getStavka() { return stavka; }
    public static void setStavka(int stavka) { GameCache.stavka = stavka; }
    public static String getStavkaText() { return format(stavka); }
    public static void setBigGamePlayersCount(int bigGamePlayersCount) { GameCache.bigGamePlayersCount = bigGamePlayersCount; }
    public static String getBigGamePlayersCountText() { return format(bigGamePlayersCount); }
    public static void setJackpot(int jackpot) { GameCache.jackpot = jackpot; }
    public static String getJackpotText() { return format(jackpot); }
    public static void setBonusDayState(int bonusDayState) { GameCache.bonusDayState = bonusDayState; }

    /**
     * True while the server offers the bonus day (258 with a state other than 0).
     */
    public static boolean isBonusDay() {
        return bonusDayState != 0;
    }

    public static String getGameId() { return gameId; }
    public static void setGameId(String gameId) { GameCache.gameId = gameId; }

    /**
     * The card of the current game, as the server sent it last.
     */
    public static String getCardGame() { return cardGame; }
    public static void setCardGame(String cardGame) { GameCache.cardGame = cardGame; }

    public static synchronized void clearBochonokHistory() {
        // Without this between games, chips drawn in the last game would count as repeats in the
        // next one.
        bochonokHistory.clear();
    }

    /**
     * Records a drawn chip; false when this game has drawn it already.
     */
    public static synchronized boolean markBochonokUsed(int number) {
        // Set.add returns false for a number already present. Marking 17 twice gives true and then
        // false, until clearBochonokHistory runs.
        return bochonokHistory.add(number);
    }

    public static void loadPlayersInGame(String list) {
        // Any entry that lacks both fields is dropped by PlayerInfo.parseList.
        playersInGame = PlayerInfo.parseList(list);
    }

    public static List<PlayerInfo> getPlayersInGame() { return playersInGame; }

    public static void clearPlayersInGame() {
        // A new list is assigned instead of clearing the old one, so a caller still holding the
        // old list does not see it emptied.
        playersInGame = new ArrayList<>();
    }

    /**
     * Entries are split by superscriptLabelC, fields by superscriptLabelA: "gameId A stavka". An
     * entry without both fields or with a stake that is not a number is not a game.
     */
    public static void loadGameList(String list) {
        // Filled locally and assigned only at the end, so getGameList returns the previous list
        // until parsing finishes.
        List<GameInfo> games = new ArrayList<>();
        // String.split treats both separators as regular expressions. An empty input yields one
        // empty entry, which is logged and skipped, leaving an empty list.
        for (String entry : list.split(LayoutConstants.superscriptLabelC)) {
            String[] fields = entry.split(LayoutConstants.superscriptLabelA);
            try {
                // An entry with no second field throws the index exception, and a stake that is
                // not a number throws NumberFormatException; either skips just that entry. The
                // trim lets spaces around the stake through, so " 500 " is read as 500.
                games.add(new GameInfo(fields[0], Integer.parseInt(fields[1].trim())));
            } catch (ArrayIndexOutOfBoundsException | NumberFormatException e) {
                Logger.logMessage("not a game: " + entry);
            }
        }
        gameList = games;
    }

    public static List<GameInfo> getGameList() { return gameList; }

    public static GamePrepare getCurrentGame() { return currentGame; }
    public static void setCurrentGamePrepare(GamePrepare gamePrepare) { currentGame = gamePrepare; }

    public static int getPinAttemptsLeft() { return pinAttemptsLeft; }

    public static void decrementPinAttempts() {
        pinAttemptsLeft--;
    }

    public static void resetPinAttempts() {
        pinAttemptsLeft = PIN_ATTEMPTS;
    }

    /**
     * Gives the pin attempts back once the lock-out has passed.
     */
    public static void startPinCodeCountdown() {
        // Posting to the main looper runs the reset on the UI thread whichever thread calls this.
        // Each call posts its own task, so two calls reset twice, each one minute after its own
        // call.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                resetPinAttempts();
            }
        }, PIN_LOCK_MILLIS);
    }

    public static int getCountdownSeconds() { return countdownSeconds; }
    public static void setCountdownSeconds(int countdownSeconds) { GameCache.countdownSeconds = countdownSeconds; }
    public static int getBigGameApproveTime() { return bigGameApproveTime; }
    public static void setBigGameApproveTime(int bigGameApproveTime) { GameCache.bigGameApproveTime = bigGameApproveTime; }
    public static String getBigGameId() { return bigGameId; }
    public static void setBigGameId(String bigGameId) { GameCache.bigGameId = bigGameId; }
    public static String getLimitedHistory() { return limitedHistory; }
    public static void setLimitedHistory(String limitedHistory) { GameCache.limitedHistory = limitedHistory; }

    /**
     * Keeps the message of the game that has ended (135).
     */
    public static void setEndedGameMessage(String message) {
        endedGameMessage = message;
    }

    public static String getNotice() { return notice; }
    public static void setNotice(String notice) { GameCache.notice = notice; }
    public static String getRulesText() { return rulesText; }
    public static void setRulesText(String rulesText) { GameCache.rulesText = rulesText; }
    public static String getPackageToInstall() { return packageToInstall; }
    public static void setPackageToInstall(String packageToInstall) { GameCache.packageToInstall = packageToInstall; }
    public static int getPort() { return port; }
    public static void setPort(int port) { GameCache.port = port; }
    public static void setStoreUrl(String storeUrl) { GameCache.storeUrl = storeUrl; }
    public static void setMarketUrl(String marketUrl) { GameCache.marketUrl = marketUrl; }

    /**
     * The web store page that 257 sent; before that, this app's own page.
     */
    public static String getStoreUrl() {
        // The fallback is built from the package name at call time.
        return storeUrl != null ? storeUrl
                : "https://play.google.com/store/apps/details?id=" + Lotto.getContext().getPackageName();
    }

    public static Intent getStoreIntent() {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(getStoreUrl()));
    }

    public static Intent getMarketIntent() {
        // Uses marketUrl when it is set and otherwise builds a market link for this package.
        return new Intent(Intent.ACTION_VIEW, Uri.parse(marketUrl != null ? marketUrl
                : "market://details?id=" + Lotto.getContext().getPackageName()));
    }

    public static SessionTimer getSessionTimer() { return sessionTimer; }

    /**
     * Keeps a packet that could not be written while the channel was down.
     */
    public static synchronized void queuePackage(String packet) {
        queuedPackages.add(packet);
    }

    /**
     * Writes the packets queued while the channel was down, oldest first.
     */
    public static synchronized void sendQueuedPackages() {
        // The channel is null before the first connect, and then nothing is written and the queue
        // is kept.
        Channel channel = ChatActivityController.getChatClient().getChannel();
        // Stops as soon as the channel goes inactive, leaving the rest queued in order. With three
        // packets queued on a live channel, all three are written oldest first.
        while (!queuedPackages.isEmpty() && channel != null && channel.isActive()) {
            channel.writeAndFlush(queuedPackages.poll());
        }
    }
}
