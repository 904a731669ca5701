package lu.mibenex.lotto.free;

import java.util.ArrayList;

import lu.mibenex.lotto.free.similar.LayoutConstants;

/**
 * A player of a game: "playerId A name" in the server's lists.
 */
public class PlayerInfo {

    private final String id;
    private final String name;

    public PlayerInfo(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /**
     * Entries are split by superscriptLabelC, fields by superscriptLabelA; an entry without both
     * fields is skipped.
     */
    static ArrayList<PlayerInfo> parseList(String list) {
        ArrayList<PlayerInfo> players = new ArrayList<>();
        // String.split reads the separators as regular expressions. An empty input gives one empty
        // entry, which is skipped.
        for (String entry : list.split(LayoutConstants.superscriptLabelC)) {
            String[] fields = entry.split(LayoutConstants.superscriptLabelA);
            // Fields after the second are ignored, and neither field is trimmed.
            if (fields.length >= 2) {
                players.add(new PlayerInfo(fields[0], fields[1]));
            }
        }
        return players;
    }
}
