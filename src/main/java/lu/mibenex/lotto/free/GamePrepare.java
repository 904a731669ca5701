/*
 * Holds the fixed stake, mode and pin of the game being set up. Its player list is replaced from
 * the server's string through PlayerInfo.parseList.
 */
package lu.mibenex.lotto.free;

import java.util.ArrayList;
import java.util.Locale;

/**
 * The game being prepared (118): its stake, mode, pin ("0" for a public game) and players (119).
 */
public class GamePrepare {

    private final int stavka;
    private final int gameMode;
    private final String pinPrivate;
    /**
     * Empty until loadPlayers is called.
     */
    private ArrayList<PlayerInfo> players = new ArrayList<>();

    public GamePrepare(int stavka, int gameMode, String pinPrivate) {
        this.stavka = stavka;
        this.gameMode = gameMode;
        this.pinPrivate = pinPrivate;
    }

    public void loadPlayers(String list) {
        players = PlayerInfo.parseList(list);
    }

    public ArrayList<PlayerInfo> getPlayers() {
        return players;
    }

    public String getStake() {
        // Formats the stake with the same locale grouping as GameCache's counters, for example
        // 5000 as "5,000" in English.
        return String.format(Locale.getDefault(), "%,d", stavka);
    }

    public int getGameMode() {
        return gameMode;
    }

    public String getPinCode() {
        return pinPrivate;
    }
}
