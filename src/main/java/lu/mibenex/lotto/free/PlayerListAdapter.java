/*
 * Backs the waiting-room list with one centred TextView per PlayerInfo, showing only the name.
 * setPlayers replaces the list the rows are drawn from.
 */
package lu.mibenex.lotto.free;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import lu.mibenex.lotto.free.similar.LayoutConstants;

/**
 * Rows of the waiting room: the players' names.
 */
public class PlayerListAdapter extends BaseAdapter {

    private final Context context;
    /**
     * Empty at first, so the list shows no rows before setPlayers is called.
     */
    private ArrayList<PlayerInfo> players = new ArrayList<>();

    public PlayerListAdapter(Context context) {
        this.context = context;
    }

    public void setPlayers(ArrayList<PlayerInfo> players) {
        // Keeps the caller's list rather than a copy and does not call notifyDataSetChanged, so
        // the caller must call it.
        this.players = players;
    }

    @Override
    public int getCount() {
        return players.size();
    }

    @Override
    public PlayerInfo getItem(int position) {
        return players.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused only if it is a TextView, and its text is always reset.
        TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        row.setText(getItem(position).getName());
        row.setTextSize(LayoutConstants.labelTextSize);
        row.setTextColor(LayoutConstants.colorLightGray);
        row.setGravity(Gravity.CENTER);
        return row;
    }
}
