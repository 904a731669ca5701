package lu.mibenex.lotto.free;

/**
 * A game waiting for players: "gameId A stavka" in the server's list.
 */
public class GameInfo {

    /**
     * The id as the server sent it, not trimmed.
     */
    private final String gameId;
    private final int stavka;

    public GameInfo(String gameId, int stavka) {
        this.gameId = gameId;
        this.stavka = stavka;
    }

    public String getGameId() {
        return gameId;
    }

    public int getStavka() {
        return stavka;
    }
}
