/*
 * Turns each client action into one JSON object carrying a numeric techCode and the player's id,
 * ends it with CRLF and writes it on ChatClient's channel. Every public method goes through send,
 * which takes the packet's fields as alternating name and value arguments. When the channel is
 * missing or inactive, the line goes to GameCache.queuePackage and is written later by
 * sendQueuedPackages. An instance holds no state, so callers create a new one for each send.
 */
package lu.mibenex.lotto.free;

import org.json.JSONException;
import org.json.JSONObject;

import io.netty.channel.Channel;
import lu.mibenex.lotto.free.similar.ChatActivityController;
import lu.mibenex.lotto.free.similar.Lotto;

/**
 * Writes the client's packets to the server: one JSON line each, keyed by "techCode", with the
 * player's id. While the channel is down a packet waits in GameCache until the reconnect.
 */
public class PacketSender {

    /**
     * Builds the packet from its code and its fields, given as name, value pairs.
     */
    private void send(int techCode, Object... fields) {
        JSONObject json = new JSONObject();
        try {
            // The player id is read when the packet is built, so a packet queued before
            // setPlayerId carries the old id.
            json.put("techCode", techCode).put("playerId", GameCache.getPlayerId());
            // Only whole pairs are read, so with five arguments the pairs 0-1 and 2-3 are added
            // and argument 4 is ignored. Each name must be a String, because the cast throws
            // otherwise.
            for (int i = 0; i + 1 < fields.length; i += 2) {
                json.put((String) fields[i], fields[i + 1]);
            }
        } catch (JSONException e) {
            Logger.logMessage("packet " + techCode + ": " + e);
            return;
        }
        // JSONObject's text escapes any newline inside values, so the CRLF is the only line break
        // and marks the packet's end.
        String line = json + "\r\n";
        Channel channel = ChatActivityController.getChatClient().getChannel();
        // The channel is null before the first connect, and an inactive channel means the link
        // dropped; both cases queue the line.
        if (channel != null && channel.isActive()) {
            channel.writeAndFlush(line);
        } else {
            GameCache.queuePackage(line);
        }
    }

    public void sendHandshake() {
        // The device id is turned into text with String.valueOf before it is added.
        send(1, "playerName", GameCache.getPlayerName(),
                "androidId", String.valueOf(ChatActivityController.getAndroidId()),
                "deviceInfo", ChatActivityController.getDeviceInfo());
    }

    public void sendNoResend() {
        send(2);
    }

    public void sendAck() {
        send(3);
    }

    public void sendAnalytics() {
        send(4, "deviceInfo", ChatActivityController.getDeviceInfo());
    }

    public void sendPlayerName(String playerName) {
        send(5, "playerName", playerName);
    }

    public void sendAppClosed() {
        send(6);
    }

    public void sendRequestGameList(int gameMode) {
        send(7, "gameMode", gameMode);
    }

    public void sendJoinGameMode(String gameId, int gameMode) {
        send(8, "gameID", gameId, "gameMode", gameMode);
    }

    public void sendCreateGameWithStake(int stavka, int gameMode, int privateGame) {
        send(9, "stavka", stavka, "gameMode", gameMode, "privateGame", privateGame);
    }

    public void sendPrivatePin(String pin) {
        send(10, "pinPrivate", pin);
    }

    public void sendStartPrivateGame() {
        send(11);
    }

    public void sendChatMessage(String message) {
        send(12, "chatMsg", message);
    }

    public void sendExitPrepareGame() {
        send(13);
    }

    public void sendExitFromCurrentGame() {
        send(14);
    }

    public void sendTouchNumber(int cellId, String number) {
        send(15, "cell", cellId, "number", number);
    }

    public void sendRequestPlayers() {
        send(16);
    }

    public void sendApproveNextGame() {
        send(17);
    }

    public void sendCancelGame() {
        send(18);
    }

    public void sendRequestBigGameState() {
        send(19);
    }

    public void sendJoinBigGame() {
        send(20);
    }

    public void sendJoinGame(String gameId) {
        send(21, "gameID", gameId);
    }

    public void sendStarValue(int stars) {
        send(22, "stars", stars);
    }

    public void sendRating(int rating) {
        send(23, "rating", rating);
    }

    public void sendSignedPurchase(String signedData, String signature) {
        send(24, "signedData", signedData, "signature", signature);
    }

    public void sendPackageName() {
        send(25, "packageName", Lotto.getContext().getPackageName());
    }

    public void sendFeedback(String message) {
        send(26, "message", message);
    }

    public void sendPing() {
        send(333);
    }
}
