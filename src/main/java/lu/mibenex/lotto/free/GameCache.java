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

    private static final int PIN_ATTEMPTS = 3;
    private static final long PIN_LOCK_MILLIS = 60_000;

    // region Player and settings
    private static String playerId = "GUEST";
    private static String playerName = "GUEST";
    private static boolean soundEnabled = true;
    private static boolean adsEnabled = true;
    private static boolean musicEnabled = true;
    private static int selectedStake;
    private static int gameMode;
    private static int privateMode;
    private static float fontScale = LayoutConstants.designScale;
    private static int levelLimit = 1;
    private static String pendingMessageTitle = "";
    private static String pendingMessageBody = "";
    // endregion

    // region Counters from the server
    private static int onlineCount;
    private static int friendCount;
    private static int gameCount;
    private static int waitingCount;
    private static int loseCount;
    private static int coins;
    private static int winCount;
    private static int ratingCount;
    private static int offlineStatus;
    // endregion

    // region Games
    private static String gameOwnerName = "";
    private static String currentGameId = "";
    private static final Set<Integer> bochonokHistory = new HashSet<>();
    private static List<PlayerInfo> playersInGame = new ArrayList<>();
    private static List<GameInfo> gameList = new ArrayList<>();
    private static GamePrepare currentGame = new GamePrepare(0, 0, "0");
    private static int pinAttemptsLeft = PIN_ATTEMPTS;
    private static int countdownSeconds;
    private static int maxPlayers;
    private static String accountMail = "";
    private static String inviteCode = "";
    private static String endedGameMessage = "";
    // endregion

    // region Server texts, links and the connection
    private static String avatarUrl = "";
    private static String shareText = "";
    private static String storeUrl;
    private static String marketUrl;
    private static String packageName2 = "";
    private static int appVersion = 2726;
    private static final Queue<String> queuedPackages = new LinkedList<>();
    private static final SessionTimer sessionTimer = new SessionTimer();
    // endregion

    /**
     * Times a reconnect, from the first try to the channel being back.
     */
    public static class SessionTimer {
        private long startedAt;

        public void start() {
            startedAt = System.currentTimeMillis();
        }

        public void stop() {
            Logger.logMessage("session back after " + (System.currentTimeMillis() - startedAt) + " ms");
        }
    }

    private static String format(int value) {
        return String.format(Locale.getDefault(), "%,d", value);
    }

    public static String getPlayerId() { return playerId; }
    public static void setPlayerId(String playerId) { GameCache.playerId = playerId; }
    public static String getPlayerName() { return playerName; }
    public static void setPlayerName(String playerName) { GameCache.playerName = playerName; }
    public static boolean isSoundEnabled() { return soundEnabled; }
    public static void setSoundEnabled(boolean soundEnabled) { GameCache.soundEnabled = soundEnabled; }
    public static boolean isAdsEnabled() { return adsEnabled; }
    public static void setAdsEnabled(boolean adsEnabled) { GameCache.adsEnabled = adsEnabled; }
    public static boolean isMusicEnabled() { return musicEnabled; }
    public static void setMusicEnabled(boolean musicEnabled) { GameCache.musicEnabled = musicEnabled; }
    public static int getSelectedStake() { return selectedStake; }
    public static void setSelectedStake(int selectedStake) { GameCache.selectedStake = selectedStake; }
    public static int getGameMode() { return gameMode; }
    public static void setGameMode(int gameMode) { GameCache.gameMode = gameMode; }
    public static int getPrivateMode() { return privateMode; }
    public static void setPrivateMode(int privateMode) { GameCache.privateMode = privateMode; }
    public static float getFontScale() { return fontScale; }
    public static void setFontScale(float fontScale) { GameCache.fontScale = fontScale; }
    public static int getLevelLimit() { return levelLimit; }
    public static void setLevelLimit(int levelLimit) { GameCache.levelLimit = levelLimit; }

    /**
     * Category i is open while i is below the level limit, so a limit of 1 opens only the first.
     */
    public static boolean isLevelUnlocked(int i) {
        return i < levelLimit;
    }

    public static String getPendingMessageTitle() { return pendingMessageTitle; }
    public static String getPendingMessageBody() { return pendingMessageBody; }

    public static void setPendingMessage(String title, String body) {
        pendingMessageTitle = title;
        pendingMessageBody = body;
    }

    public static void clearPendingMessage() {
        setPendingMessage("", "");
    }

    public static int getOnlineCount() { return onlineCount; }
    public static void setOnlineCount(int onlineCount) { GameCache.onlineCount = onlineCount; }
    public static String getOnlineCountText() { return format(onlineCount); }
    public static int getFriendCount() { return friendCount; }
    public static void setFriendCount(int friendCount) { GameCache.friendCount = friendCount; }
    public static String getFriendCountText() { return format(friendCount); }
    public static int getGameCount() { return gameCount; }
    public static void setGameCount(int gameCount) { GameCache.gameCount = gameCount; }
    public static String getGameCountText() { return format(gameCount); }
    public static int getWaitingCount() { return waitingCount; }
    public static void setWaitingCount(int waitingCount) { GameCache.waitingCount = waitingCount; }
    public static String getWaitingCountText() { return format(waitingCount); }
    public static void setLoseCount(int loseCount) { GameCache.loseCount = loseCount; }
    public static String getLoseCountText() { return format(loseCount); }
    public static int getCoins() { return coins; }
    public static void setCoins(int coins) { GameCache.coins = coins; }
    public static String getCoinsText() { return format(coins); }
    public static void setWinCount(int winCount) { GameCache.winCount = winCount; }
    public static String getWinCountText() { return format(winCount); }
    public static void setRatingCount(int ratingCount) { GameCache.ratingCount = ratingCount; }
    public static String getRatingCountText() { return format(ratingCount); }
    public static void setOfflineStatus(int offlineStatus) { GameCache.offlineStatus = offlineStatus; }

    /**
     * True while the server offers the bonus day (258 with a state other than 0).
     */
    public static boolean isOffline() {
        return offlineStatus != 0;
    }

    public static String getGameOwnerName() { return gameOwnerName; }
    public static void setGameOwnerName(String gameOwnerName) { GameCache.gameOwnerName = gameOwnerName; }

    /**
     * The card of the current game, as the server sent it last.
     */
    public static String getCurrentGameId() { return currentGameId; }
    public static void setCurrentGameId(String currentGameId) { GameCache.currentGameId = currentGameId; }

    public static synchronized void clearBochonokHistory() {
        bochonokHistory.clear();
    }

    /**
     * Records a drawn chip; false when this game has drawn it already.
     */
    public static synchronized boolean markBochonokUsed(int number) {
        return bochonokHistory.add(number);
    }

    public static void loadPlayersInGame(String list) {
        playersInGame = PlayerInfo.parseList(list);
    }

    public static List<PlayerInfo> getPlayersInGame() { return playersInGame; }

    public static void clearPlayersInGame() {
        playersInGame = new ArrayList<>();
    }

    /**
     * Entries are split by superscriptLabelC, fields by superscriptLabelA: "gameId A stavka". An
     * entry without both fields or with a stake that is not a number is not a game.
     */
    public static void loadGameList(String list) {
        List<GameInfo> games = new ArrayList<>();
        for (String entry : list.split(LayoutConstants.superscriptLabelC)) {
            String[] fields = entry.split(LayoutConstants.superscriptLabelA);
            try {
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
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                resetPinAttempts();
            }
        }, PIN_LOCK_MILLIS);
    }

    public static int getCountdownSeconds() { return countdownSeconds; }
    public static void setCountdownSeconds(int countdownSeconds) { GameCache.countdownSeconds = countdownSeconds; }
    public static int getMaxPlayers() { return maxPlayers; }
    public static void setMaxPlayers(int maxPlayers) { GameCache.maxPlayers = maxPlayers; }
    public static String getAccountMail() { return accountMail; }
    public static void setAccountMail(String accountMail) { GameCache.accountMail = accountMail; }
    public static String getInviteCode() { return inviteCode; }
    public static void setInviteCode(String inviteCode) { GameCache.inviteCode = inviteCode; }

    /**
     * Keeps the message of the game that has ended (135).
     */
    public static void ignorePackage(String message) {
        endedGameMessage = message;
    }

    public static String getAvatarUrl() { return avatarUrl; }
    public static void setAvatarUrl(String avatarUrl) { GameCache.avatarUrl = avatarUrl; }
    public static String getShareText() { return shareText; }
    public static void setShareText(String shareText) { GameCache.shareText = shareText; }
    public static String getPackageName2() { return packageName2; }
    public static void setPackageName2(String packageName2) { GameCache.packageName2 = packageName2; }
    public static int getAppVersion() { return appVersion; }
    public static void setAppVersion(int appVersion) { GameCache.appVersion = appVersion; }
    public static void setStoreUrl(String storeUrl) { GameCache.storeUrl = storeUrl; }
    public static void setMarketUrl(String marketUrl) { GameCache.marketUrl = marketUrl; }

    /**
     * The web store page that 257 sent; before that, this app's own page.
     */
    public static String getStoreUrl() {
        return storeUrl != null ? storeUrl
                : "https://play.google.com/store/apps/details?id=" + Lotto.getContext().getPackageName();
    }

    public static Intent getStoreIntent() {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(getStoreUrl()));
    }

    public static Intent getMarketIntent() {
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
        Channel channel = ChatActivityController.getChatClient2().getChannel();
        while (!queuedPackages.isEmpty() && channel != null && channel.isActive()) {
            channel.writeAndFlush(queuedPackages.poll());
        }
    }
}
