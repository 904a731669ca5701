/*
 * Turns one JSON text from the server into local effects: the constructor parses it and
 * immediately dispatches on its integer techCode. Handlers update static state in GameCache,
 * AdsManager, AdsHelper or ChatActivityController. They also send broadcasts whose action is the
 * LayoutConstants.getEncodedPayload() prefix followed by a code, launch activities, or reply
 * through PacketSender. Game-scoped messages compare their gameID with GameCache.getGameId(): the
 * start messages 102 and 128 act only on a new id, while card and chip updates change state only
 * for the current one. Several handlers sleep two seconds on the calling thread, so one instance
 * can block its caller; the instance keeps no state besides the parsed message.
 */
package lu.mibenex.lotto.free;

import android.content.Intent;

import lu.mibenex.lotto.free.different.notsorted.EventBigGameStart_5_minut_Activity;
import lu.mibenex.lotto.free.different.notsorted.onlygray.PrepareGameActivity;
import lu.mibenex.lotto.free.similar.AdsHelper;
import lu.mibenex.lotto.free.similar.ChatActivityController;
import lu.mibenex.lotto.free.similar.LayoutConstants;
import lu.mibenex.lotto.free.similar.Lotto;
import lu.mibenex.lotto.free.different.onlygrayy.AdsManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Разборщик (dispatcher) входящих сообщений от сервера.
 * Парсит JSON-строку, определяет код сообщения и выполняет соответствующее действие:
 * меняет состояние кэша, шлёт внутренние broadcast-ы или запускает активити.
 */
public class ServerMessageHandler {

    /**
     * Parsed once in the constructor and read by the handlers through repeated getString or getInt
     * calls, so a missing or wrongly typed key throws JSONException at the point of use, possibly
     * after earlier steps of that handler already ran.
     */
    private final JSONObject jsonMessage;

    public ServerMessageHandler(String jsonString) throws JSONException {
        // A malformed string throws JSONException here, before any dispatch, so nothing in any
        // cache changes and no acknowledgement is sent.
        this.jsonMessage = new JSONObject(jsonString);
        // The whole handler runs inside the constructor on the caller's thread, including any
        // two-second pause, and any JSONException from a handler propagates out of the
        // constructor.
        dispatchMessage();
    }

    // ── 101: list of games in prepare state ──────────────────────────────
    private void onGameListStart() throws JSONException {
        Logger.logMessage("listGameStart ");
        // Both cache updates happen before the broadcast, so anything reading GameCache when the
        // 101 action arrives sees the new list and jackpot.
        GameCache.loadGameList(jsonMessage.getString("prepareGameList"));
        GameCache.setJackpot(jsonMessage.getInt("bigGameJackpot"));
        Lotto.getContext().sendBroadcast(new Intent(LayoutConstants.getEncodedPayload() + "101"));
    }

    // ── 102: game started — navigate to GameActivity ─────────────────────
    private void onStartGame() throws JSONException {
        // Acknowledgement and ringtone come before the duplicate check, so a repeated 102 for the
        // same game is still acknowledged and still rings; it just does not reset the game or
        // reopen the screen.
        new PacketSender().sendAck();
        SoundEffects.playRingtone();

        String incomingGameId = jsonMessage.getString("gameID");
        if (GameCache.getGameId().equals(incomingGameId)) {
            return; // duplicate start signal, ignore
        }

        Logger.logMessage("startGame ");
        // The order matters here. The game id is set first, then the chip history is cleared, then
        // the card is stored. If the history were not cleared, chips drawn in the previous game
        // would make markBochonokUsed report the new game's chips as duplicates (code 106).
        GameCache.setGameId(incomingGameId);
        // Logs the previous game's card, since setCardGame has not yet replaced it.
        Logger.logMessage("curent field : " + GameCache.getCardGame());
        GameCache.clearBochonokHistory();
        GameCache.setCardGame(jsonMessage.getString("cardGame"));
        Logger.logMessage("___104 field : " + GameCache.getCardGame());
        // Launched only after id, history and card are all stored, so the new screen finds the new
        // game's state in GameCache.
        ChatActivityController.launchActivity(GameActivity.class);
    }

    // ── 103: reconnect mid-game — restore card state on UI ───────────────
    private void onCardGameReconnect() throws JSONException {
        Logger.logMessage("cardGameReconnect  ");
        // No acknowledgement is sent for 103, and a reconnect carrying another game's id is
        // dropped with nothing logged beyond the line above.
        String incomingGameId = jsonMessage.getString("gameID");
        if (GameCache.getGameId().equals(incomingGameId)) {
            GameCache.setCardGame(jsonMessage.getString("cardGame"));
            // The card goes both into GameCache and into the broadcast extra "cardGame", so
            // receivers can use either.
            Lotto.getContext().sendBroadcast(new Intent(LayoutConstants.getEncodedPayload() + "103")
                    .putExtra("cardGame", jsonMessage.getString("cardGame")));
        }
    }

    // ── 104: normal card update during the game ──────────────────────────
    private void onCardGameUpdate() throws JSONException {
        // The acknowledgement is sent before the id check, so a 104 for a foreign game is still
        // acknowledged. No broadcast follows; listeners see the new card only by reading
        // GameCache.
        new PacketSender().sendAck();
        String incomingGameId = jsonMessage.getString("gameID");
        if (GameCache.getGameId().equals(incomingGameId)) {
            Logger.logMessage("curent field : " + GameCache.getCardGame());
            GameCache.setCardGame(jsonMessage.getString("cardGame"));
            Logger.logMessage("___104 field : " + GameCache.getCardGame());
            Logger.logMessage("cardGame = " + jsonMessage.getString("cardGame"));
        }
    }

    // ── 105: server checked player result ────────────────────────────────
    private void onCheckResult() throws JSONException {
        // No id check and no cache change; the result text travels only as the extra keyed "105".
        Lotto.getContext().sendBroadcast(new Intent(LayoutConstants.getEncodedPayload() + "105")
                .putExtra(String.valueOf(105), jsonMessage.getString("checkResult")));
    }

    // ── 106: server called a chip from the bag ────────────────────────────
    private void onCurrentBochonok() throws JSONException {
        // Acknowledged before the id check, so chips for a foreign game are acknowledged too.
        new PacketSender().sendAck();
        String incomingGameId = jsonMessage.getString("gameID");
        if (GameCache.getGameId().equals(incomingGameId)) {
            // markBochonokUsed returns true only the first time a chip is seen in this game.
            // Example: chip 17 arriving twice gives true then false, so the second copy takes the
            // duplicate branch below with no pause and no broadcast.
            boolean isNew = GameCache.markBochonokUsed(jsonMessage.getInt("currentBochonok"));
            if (isNew) {
                Logger.logMessage(" AnalyzerInputStream -> currentBochonokFromMeshok -> !Cashe.addCurrentBochonokToHistoryAllBochonoks(jsonInputMessage.getInt(Core.JSON_FIELD_CURRENT_BOCHONOK)) = [FALSE} "
                        + "Cashe.getGameID() = " + GameCache.getGameId()
                        + "jsonInputMessage.getString(Core.JSON_FIELD_GAME_ID) = " + jsonMessage.getString("gameID"));
                // The two-second pause happens only for a new chip of the current game; duplicates
                // and foreign-game chips return without delay.
                pauseBriefly();
                // The chip number travels as the extra keyed "106".
                Lotto.getContext().sendBroadcast(new Intent(LayoutConstants.getEncodedPayload() + "106")
                        .putExtra(String.valueOf(106), jsonMessage.getString("currentBochonok")));
                Logger.logMessage(" AnalyzerInputStream -> currentBochonokFromMeshok ");
            } else {
                Logger.logMessage(" addCurrentBochonokToHistoryAllBochonoks duplicate : "
                        + jsonMessage.getInt("currentBochonok"));
            }
        } else {
            Logger.logMessage(" AnalyzerInputStream -> currentBochonokFromMeshok -> "
                    + "Cashe.getGameID().equals(jsonInputMessage.getString(Core.JSON_FIELD_GAME_ID) = [FALSE} "
                    + "Cashe.getGameID() = " + GameCache.getGameId()
                    + "jsonInputMessage.getString(Core.JSON_FIELD_GAME_ID) = " + jsonMessage.getString("gameID"));
        }
    }

    // ── 107: approval request with its time limit ────────────────────────
    private void onApproveTimeMessage() throws JSONException {
        new PacketSender().sendAck();
        // Order is acknowledgement, then the pause, then the ringtone, so the sound plays about
        // two seconds after the server is answered.
        pauseBriefly();
        SoundEffects.playRingtone();
        // The approval time is stored as the countdown before the broadcast, so receivers can read
        // it from GameCache on arrival.
        GameCache.setCountdownSeconds(jsonMessage.getInt("approveTime"));
        Lotto.getContext().sendBroadcast(new Intent(LayoutConstants.getEncodedPayload() + "107")
                .putExtra("message", jsonMessage.getString("message")));
    }

    // ── 108: card update with a message ──────────────────────────────────
    private void onCardGameChange() throws JSONException {
        new PacketSender().sendAck();
        pauseBriefly();
        String incomingGameId = jsonMessage.getString("gameID");
        // The same game id check as for 104 applies, but here the pause comes before the check, so a
        // message for a foreign game still costs two seconds.
        if (GameCache.getGameId().equals(incomingGameId)) {
            // The card goes only into GameCache; the broadcast extra keyed "108" carries the
            // message text, not the card.
            GameCache.setCardGame(jsonMessage.getString("cardGame"));
            Lotto.getContext().sendBroadcast(new Intent(LayoutConstants.getEncodedPayload() + "108")
                    .putExtra(String.valueOf(108), jsonMessage.getString("message")));
        }
    }

    // ── 109: bochonoks not yet drawn ──────────────────────────────────────
    private void onUnusedBochonok() throws JSONException {
        // No acknowledgement and no cache change; the list travels only as the extra keyed "109".
        Lotto.getContext().sendBroadcast(new Intent(LayoutConstants.getEncodedPayload() + "109")
                .putExtra(String.valueOf(109), jsonMessage.getString("unusedBochonok")));
    }

    // ── 110: big-game winners and prize money ────────────────────────────
    private void onBigGameWin() throws JSONException {
        new PacketSender().sendAck();
        pauseBriefly();
        // Both values are read while building the intent, so a missing or non-integer
        // bigGameWinMoney throws after the acknowledgement and pause and nothing is broadcast.
        Lotto.getContext().sendBroadcast(new Intent(LayoutConstants.getEncodedPayload() + "110")
                .putExtra("bigGameWinListPlayers", jsonMessage.getString("bigGameWinListPlayers"))
                .putExtra("bigGameWinMoney", jsonMessage.getInt("bigGameWinMoney")));
    }

    // ── 111: big-game event — open the start screen ──────────────────────
    private void onBigGameEvent() {
        // Reads no message fields, so this handler cannot throw JSONException and declares no
        // throws clause.
        new PacketSender().sendAck();
        SoundEffects.playRingtone();
        Logger.logMessage("bigGameEvent ");
        ChatActivityController.launchActivity(EventBigGameStart_5_minut_Activity.class);
    }

    // ── 112: info message ─────────────────────────────────────────────────
    private void onNoticeMessage112() throws JSONException {
        // Same broadcast shape as 114, keyed by its own code "112", but without an
        // acknowledgement.
        Lotto.getContext().sendBroadcast(new Intent(LayoutConstants.getEncodedPayload() + "112")
                .putExtra(String.valueOf(112), jsonMessage.getString("message")));
    }

    // ── 113: list of game participants ───────────────────────────────────
    private void onPlayersGameList() throws JSONException {
        new PacketSender().sendAck();
        // The participant list is loaded before the 113 broadcast, and the log line after it reads
        // the same field a second time.
        GameCache.loadPlayersInGame(jsonMessage.getString("playersGameList"));
        Lotto.getContext().sendBroadcast(new Intent(LayoutConstants.getEncodedPayload() + "113"));
        Logger.logMessage("listPlayersGame = " + jsonMessage.getString("playersGameList"));
    }

    // ── 114: info message ─────────────────────────────────────────────────
    private void onNoticeMessage114() throws JSONException {
        new PacketSender().sendAck();
        Lotto.getContext().sendBroadcast(new Intent(LayoutConstants.getEncodedPayload() + "114")
                .putExtra(String.valueOf(114), jsonMessage.getString("message")));
    }

    // ── 115: big-game player count ────────────────────────────────────────
    private void onBigGamePlayersSize() throws JSONException {
        new PacketSender().sendAck();
        // The count is read as a string for the log and as an int for the cache; a non-numeric
        // value logs and then throws before the count is stored.
        Logger.logMessage("bigGameSizeListPlayers  = " + jsonMessage.getString("bigGameSizeListPlayers"));
        GameCache.setBigGamePlayersCount(jsonMessage.getInt("bigGameSizeListPlayers"));
        Lotto.getContext().sendBroadcast(new Intent(LayoutConstants.getEncodedPayload() + "115"));
    }

    // ── 118: show the prepare-game screen ─────────────────────────────────
    private void onPrepareGame() throws JSONException {
        new PacketSender().sendAck();
        Logger.logMessage("prepareGameShow ");
        // pinPrivate is read before any state changes, so a missing pin throws here and leaves the
        // previous GamePrepare untouched.
        Logger.logMessage("JSON_FIELD_PIN_CODE_PRIVATE_GAME: "
                + jsonMessage.getString("pinPrivate"));
        // GamePrepare takes stake, game mode and pin in that order; a missing stavka or gameMode
        // throws before the cache is replaced.
        GameCache.setCurrentGamePrepare(new GamePrepare(
                jsonMessage.getInt("stavka"),
                jsonMessage.getInt("gameMode"),
                jsonMessage.getString("pinPrivate")));
        // A fresh GamePrepare is stored before its players are loaded. Code 119 relies on this
        // object existing, since getCurrentGame() is dereferenced there with no check.
        GameCache.getCurrentGame().loadPlayers(jsonMessage.getString("playersPrepareGameList"));
        Logger.logMessage(" Cashe.getGamePrepare().getPinCode : "
                + GameCache.getCurrentGame().getPinCode());
        // The prepare screen opens only after the players are loaded into the new GamePrepare.
        ChatActivityController.launchActivity(PrepareGameActivity.class);
    }

    // ── 119: players list in prepare-screen updated ───────────────────────
    private void onPlayersPrepareGameList() throws JSONException {
        // If 119 arrives before any 118 has set a GamePrepare, this call depends on what
        // getCurrentGame returns when none is set.
        GameCache.getCurrentGame().loadPlayers(jsonMessage.getString("playersPrepareGameList"));
        // The broadcast follows the player load so receivers read the updated list.
        Lotto.getContext().sendBroadcast(new Intent(LayoutConstants.getEncodedPayload() + "119"));
        Logger.logMessage("listPlayersPrepareGame ");
    }

    // ── 122: player account summary ───────────────────────────────────────
    private void onBalance() throws JSONException {
        // The four setters run in order, so a missing countWin leaves money and game count already
        // updated, star count unchanged and no 122 broadcast sent.
        GameCache.setMoney(jsonMessage.getInt("balanceMoney"));
        GameCache.setGameCount(jsonMessage.getInt("countGame"));
        GameCache.setWinCount(jsonMessage.getInt("countWin"));
        GameCache.setStarCount(jsonMessage.getInt("countStar"));
        Lotto.getContext().sendBroadcast(new Intent(LayoutConstants.getEncodedPayload() + "122"));
    }

    // ── 124: bank money and stake ─────────────────────────────────────────
    private void onBankMoney() throws JSONException {
        new PacketSender().sendAck();
        // Bank money is stored before the stake; a missing stavka throws after bankMoney is
        // updated and nothing is broadcast.
        GameCache.setBankMoney(jsonMessage.getInt("bankMoney"));
        GameCache.setStavka(jsonMessage.getInt("stavka"));
        Lotto.getContext().sendBroadcast(new Intent(LayoutConstants.getEncodedPayload() + "124"));
    }

    // ── 126: limited history ──────────────────────────────────────────────
    private void onLimitedHistory() throws JSONException {
        // The history is kept in GameCache and also sent as the extra keyed "126".
        GameCache.setLimitedHistory(jsonMessage.getString("limitedHistory"));
        Lotto.getContext().sendBroadcast(new Intent(LayoutConstants.getEncodedPayload() + "126")
                .putExtra(String.valueOf(126),
                        jsonMessage.getString("limitedHistory")));
        Logger.logMessage("limitedHistoryReconnect = " + jsonMessage.getString("limitedHistory"));
    }

    // ── 127: big-game state ───────────────────────────────────────────────
    private void onBigGameState() throws JSONException {
        // All five integers are read while building the intent, so any missing or non-integer
        // field throws before sending and no partial broadcast goes out; nothing is cached.
        Lotto.getContext().sendBroadcast(new Intent(LayoutConstants.getEncodedPayload() + "127")
                .putExtra("bigGameJackpot", jsonMessage.getInt("bigGameJackpot"))
                .putExtra("bigGameStavka", jsonMessage.getInt("bigGameStavka"))
                .putExtra("bigGameSizeListPlayers", jsonMessage.getInt("bigGameSizeListPlayers"))
                .putExtra("bigGameTime", jsonMessage.getInt("bigGameTime"))
                .putExtra("bigGameIsJoined", jsonMessage.getInt("bigGameIsJoined")));
    }

    // ── 128: big game started ─────────────────────────────────────────────
    private void onBigGameStart() throws JSONException {
        // Same duplicate rule as 102, and it uses the same GameCache game id, so after a 128 for
        // game X a later 102 carrying X returns early.
        new PacketSender().sendAck();
        String incomingGameId = jsonMessage.getString("gameID");
        if (GameCache.getGameId().equals(incomingGameId)) {
            return;
        }
        Logger.logMessage("bigGameStart ");
        GameCache.setGameId(incomingGameId);
        GameCache.clearBochonokHistory();
        GameCache.setCardGame(jsonMessage.getString("cardGame"));
        // Unlike 102 there is no ringtone and no log of the card; the big-game screen opens after
        // the cache is set.
        ChatActivityController.launchActivity(BigGameActivity.class);
    }

    // ── 129: big-game count update ────────────────────────────────────────
    private void onBigGameCountKvartir() throws JSONException {
        // The count is passed through as a string extra without parsing or caching.
        Lotto.getContext().sendBroadcast(new Intent(LayoutConstants.getEncodedPayload() + "129")
                .putExtra("bigGameCountKvartir", jsonMessage.getString("bigGameCountKvartir")));
    }

    // ── 130: big-game approval prompt ─────────────────────────────────────
    private void onBigGameApprove() throws JSONException {
        new PacketSender().sendAck();
        SoundEffects.playRingtone();
        Logger.logMessage("bigGameApprove ");
        // The id goes to a separate big-game slot, not setGameId, so it does not affect the game
        // id checks of 104, 106 or 135.
        GameCache.setBigGameId(jsonMessage.getString("gameID"));
        // The approval time is stored before the approval screen launches so that screen can read
        // it.
        GameCache.setBigGameApproveTime(jsonMessage.getInt("approveTime"));
        ChatActivityController.launchActivity(EventBigGameApproveActivity.class);
    }

    // ── 133: game stopped without a winner ────────────────────────────────
    private void onGameStoppedNoWinner() throws JSONException {
        new PacketSender().sendAck();
        Logger.logMessage(" AnalyzerInputStream -> stopGameNoWinner");
        pauseBriefly();
        String incomingGameId = jsonMessage.getString("gameID");
        // Acknowledgement and pause happen before this check, so a 133 for another game is
        // acknowledged and still delays two seconds.
        if (GameCache.getGameId().equals(incomingGameId)) {
            GameCache.setCardGame(jsonMessage.getString("cardGame"));
            // No extras are attached; receivers must read the final card from GameCache.
            Lotto.getContext().sendBroadcast(new Intent(LayoutConstants.getEncodedPayload() + "133"));
        }
    }

    // ── 134: joining a private game failed ────────────────────────────────
    private void onJoinPrivateGameFailed() {
        Logger.logMessage("failJoinToPrivateGame ");
        // One decrement per failure message, with no acknowledgement sent.
        GameCache.decrementPinAttempts();
        Lotto.getContext().sendBroadcast(new Intent(LayoutConstants.getEncodedPayload() + "134"));
    }

    // ── 135: game ended with a message and the final card ────────────────
    private void onCardGameEnd() throws JSONException {
        new PacketSender().sendAck();
        pauseBriefly();
        SoundEffects.playRingtone();
        // Acknowledgement, pause and ringtone all run before the id check, so an end message for
        // another game still rings after a two-second delay.
        if (GameCache.getGameId().equals(jsonMessage.getString("gameID"))) {
            GameCache.setCardGame(jsonMessage.getString("cardGame"));
            // The end message is kept in GameCache and also sent as the "message" extra, together
            // with the card as "cardGame".
            GameCache.setEndedGameMessage(jsonMessage.getString("message"));
            Lotto.getContext().sendBroadcast(new Intent(LayoutConstants.getEncodedPayload() + "135")
                    .putExtra("message", jsonMessage.getString("message"))
                    .putExtra("cardGame", jsonMessage.getString("cardGame")));
        }
    }

    // ── 136: notify listeners only ───────────────────────────────────────
    private void onGameRoundFinished() {
        new PacketSender().sendAck();
        // Reads no fields, so it cannot throw JSONException; listeners get only the 136 action.
        Lotto.getContext().sendBroadcast(new Intent(LayoutConstants.getEncodedPayload() + "136"));
    }

    // ── 200: server sent back playerId ────────────────────────────────────
    private void onPlayerRegistered() throws JSONException {
        Logger.logMessage("registrationPlayerId = " + jsonMessage.getString("playerId"));
        GameCache.setPlayerId(jsonMessage.getString("playerId"));
        // The broadcast action ends in 500, not 200, so receivers waiting for registration must
        // listen for that suffix.
        Lotto.getContext().sendBroadcast(new Intent(LayoutConstants.getEncodedPayload() + "500"));
    }

    // ── 203: connected ────────────────────────────────────────────────────
    private void onConnect() {
        Logger.logMessage("connect ");
        // Connect and reconnect both set the connected flag to true. Only connect also clears
        // running, marks reconnecting, and sends analytics.
        ChatActivityController.setConnected(true);
        ChatActivityController.setRunning(false);
        ChatActivityController.setReconnecting(true);
        new PacketSender().sendAnalytics();
    }

    // ── 204: reconnect ────────────────────────────────────────────────────
    private void onReconnect() {
        Logger.logMessage("reconnect ");
        // Reconnect only sets the connected flag; running, reconnecting and analytics stay as they
        // were.
        ChatActivityController.setConnected(true);
    }

    // ── 208: kick the user out of the app ────────────────────────────────
    private void onExitApp() {
        Logger.logMessage("exitFromApp ");
        try {
            // Uses the static MainActivity.activity; any exception is caught and discarded without
            // a log entry.
            ChatActivityController.disconnectAndFinish(MainActivity.activity);
        } catch (Exception e) {
            // do nothing
        }
    }

    // ── 350: stars expired event ──────────────────────────────────────────
    private void onEventStarsExpired() {
        Logger.logMessage("eventStarsExpired ");
        try {
            // Any exception from the launch is caught and discarded, so the handler never throws.
            ChatActivityController.launchActivity(EventStarsExpired.class);
        } catch (Exception e) {
            // do nothing
        }
    }

    // ── 211: purchase delivery acknowledged ──────────────────────────────
    private void onDeliveredPurchase() {
        new PacketSender().sendAck();
        Logger.logMessage("analyzerMessage - deliveredInnAppVerifyPurchase");
        // The pending purchase is cleared only after the acknowledgement has been sent.
        GameCache.clearPendingPurchase();
    }

    // ── 257: store links received ─────────────────────────────────────────
    private void onAppLinks() throws JSONException {
        // The two links are set in order; a missing appLinkMarketFree throws after the store URL
        // is already updated. No broadcast is sent.
        GameCache.setStoreUrl(jsonMessage.getString("appLinkUrlFree"));
        GameCache.setMarketUrl(jsonMessage.getString("appLinkMarketFree"));
    }

    // ── 252: banner/interstitial/rewarded ad unit IDs ─────────────────────
    private void applyAdsBanners() throws JSONException {
        Logger.logMessage("analyzerMessage - adsBannersId");
        // The three ids are set in order, so a missing later key leaves the earlier ad unit ids
        // updated and the rest unchanged.
        AdsManager.setNativeAdUnitId(jsonMessage.getString("AdsIDSN"));
        AdsManager.setInterstitialAdUnitId(jsonMessage.getString("AdsIDI"));
        AdsManager.setRewardedAdUnitId(jsonMessage.getString("AdsIDRW"));
    }

    // ── 253: whether ads may be shown ─────────────────────────────────────
    private void applyAdsCanBeShow() throws JSONException {
        Logger.logMessage("analyzerMessage - adsIsCanBeShow");
        // The mode is stored before the 253 broadcast, so receivers read the new value.
        AdsHelper.setAdsMode(jsonMessage.getInt("AdsIsCanBeShow"));
        Lotto.getContext().sendBroadcast(new Intent(LayoutConstants.getEncodedPayload() + "253"));
    }

    // ── 254: request rating ───────────────────────────────────────────────
    private void onRequestRating() {
        Logger.logMessage(" requestRating  ");
        // The broadcast carries the suffix 9879 rather than the message code, and it is sent
        // before the rating screen launches.
        Lotto.getContext().sendBroadcast(new Intent(LayoutConstants.getEncodedPayload() + "9879"));
        ChatActivityController.launchActivity(EventRatingActivity.class);
    }

    // ── 209: request client update ────────────────────────────────────────
    private void onRequestUpdate() {
        Logger.logMessage("requestUpdate ");
        // Reads no fields and sends no acknowledgement; only the update screen is opened.
        ChatActivityController.launchActivity(UpdateVersionActivity.class);
    }

    // ── 258: daily bonus state ────────────────────────────────────────────
    private void onBonusDay() throws JSONException {
        Logger.logMessage("analyzerMessage - bonusDay");
        // The state is stored before the 258 broadcast, so receivers read the new value.
        GameCache.setBonusDayState(jsonMessage.getInt("bonusDayState"));
        Lotto.getContext().sendBroadcast(new Intent(LayoutConstants.getEncodedPayload() + "258"));
    }

    // ── 303: chat message ─────────────────────────────────────────────────
    private void onChatMessage() throws JSONException {
        Logger.logMessage("analyzerMessage - chatMessage");
        // No cache change and no acknowledgement; the text travels only as the extra "chatMsg".
        Lotto.getContext().sendBroadcast(new Intent(LayoutConstants.getEncodedPayload() + "303")
                .putExtra("chatMsg", jsonMessage.getString("chatMsg")));
    }

    // ── 400: store a server message ───────────────────────────────────────
    private void showMessageOnly() throws JSONException {
        // Stored through setNotice with no broadcast, unlike 401, which uses setRulesText and
        // notifies listeners.
        GameCache.setNotice(jsonMessage.getString("message"));
    }

    // ── 401: store a server message and notify listeners ──────────────────
    private void showServerMessage() throws JSONException {
        GameCache.setRulesText(jsonMessage.getString("message"));
        Lotto.getContext().sendBroadcast(new Intent(LayoutConstants.getEncodedPayload() + "401"));
    }

    // ── Timing helpers ────────────────────────────────────────────────────

    private void pauseBriefly() {
        // Two seconds, which sleepSeconds turns into 2000 ms.
        sleepSeconds(2);
    }

    private void sleepSeconds(int seconds) {
        // While ChatActivityController.pendingClose is set, no delay happens at all and the
        // handler continues at once.
        if (!ChatActivityController.pendingClose) {
            try {
                // Example: 2 seconds becomes 2 * 1000 = 2000 ms of blocking on the caller's
                // thread.
                Thread.sleep(seconds * 1000);
            } catch (InterruptedException e) {
                // An interrupt ends the sleep early; the stack trace is printed and the calling
                // handler goes on with its remaining steps.
                e.printStackTrace();
            }
        }
    }

    // ── Core dispatch ────────────────────────────────────────────────────

    private void dispatchMessage() throws JSONException {
        // A message without techCode, or with a JSON null there, is ignored entirely, with no log
        // entry.
        if (jsonMessage.isNull("techCode")) {
            return;
        }

        // Pings are answered before the log line, so code 333 never appears in the
        // incoming-message log.
        if (jsonMessage.getInt("techCode") == 333) {
            new PacketSender().sendPing();
            return;
        }

        // Logs the entire JSON object, including every field of the message.
        Logger.logMessage(" AnalyzerInputStream  incomeMessage = " + jsonMessage);

        // Codes with no case here, such as 116, are ignored after the log line above; there is no
        // default branch.
        switch (jsonMessage.getInt("techCode")) {
            case 253:
                applyAdsCanBeShow();
                break;

            case 252:
                applyAdsBanners();
                break;

            case 211:
                onDeliveredPurchase();
                break;

            case 208:
                onExitApp();
                break;

            case 214:
                onServerShutdown();
                break;

            case 255:
                // Code 255 only produces a log entry; no state or UI changes.
                Logger.logMessage("RESPONSE_PACKAGE_DELIVERED ");
                break;

            case 115:
                onBigGamePlayersSize();
                break;

            case 127:
                onBigGameState();
                break;

            case 107:
                onApproveTimeMessage();
                break;

            case 200:
                onPlayerRegistered();
                break;

            case 101:
                onGameListStart();
                break;

            case 119:
                onPlayersPrepareGameList();
                break;

            case 118:
                onPrepareGame();
                break;

            case 102:
                onStartGame();
                break;

            case 113:
                onPlayersGameList();
                break;

            case 103:
                onCardGameReconnect();
                break;

            case 104:
                onCardGameUpdate();
                break;

            case 105:
                onCheckResult();
                break;

            case 106:
                onCurrentBochonok();
                break;

            case 108:
                onCardGameChange();
                break;

            case 109:
                onUnusedBochonok();
                break;

            case 126:
                onLimitedHistory();
                break;

            case 122:
                onBalance();
                break;

            case 333:
                // already answered above
                break;

            case 135:
                onCardGameEnd();
                break;

            case 136:
                onGameRoundFinished();
                break;

            case 133:
                onGameStoppedNoWinner();
                break;

            case 134:
                onJoinPrivateGameFailed();
                break;

            case 128:
                onBigGameStart();
                break;

            case 129:
                onBigGameCountKvartir();
                break;

            case 130:
                onBigGameApprove();
                break;

            case 110:
                onBigGameWin();
                break;

            case 111:
                onBigGameEvent();
                break;

            case 124:
                onBankMoney();
                break;

            case 400:
                showMessageOnly();
                break;

            case 209:
                onRequestUpdate();
                break;

            case 258:
                onBonusDay();
                break;

            case 303:
                onChatMessage();
                break;

            case 203:
                onConnect();
                break;

            case 204:
                onReconnect();
                break;

            case 254:
                onRequestRating();
                break;

            case 257:
                onAppLinks();
                break;

            case 112:
                onNoticeMessage112();
                break;

            case 114:
                onNoticeMessage114();
                break;

            case 350:
                onEventStarsExpired();
                break;

            case 401:
                showServerMessage();
                break;
        }
    }

    // ── 214: server is shutting down ──────────────────────────────────────
    private void onServerShutdown() {
        Logger.logMessage("serverIsShutdown ");
        try {
            // Any exception from switching port and reconnecting is caught and discarded, so code
            // 214 never throws to the caller.
            ChatActivityController.switchPortAndConnect();
        } catch (Exception e) {
            // do nothing
        }
    }

}
