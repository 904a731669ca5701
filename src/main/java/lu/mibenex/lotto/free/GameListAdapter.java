/*
 * Fills ListGameActivity's list with one centred TextView per GameInfo, showing the stake with
 * locale grouping. setGames swaps in the backing list. Each row is tagged with its GameInfo, and a
 * tap hands the row's view to listenerJoinToPrepareGameOnListGameActivity.
 */
package lu.mibenex.lotto.free;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import lu.mibenex.lotto.free.different.notsorted.onlygray.ListGameActivity;
import lu.mibenex.lotto.free.emo.R;
import lu.mibenex.lotto.free.similar.LayoutConstants;

/**
 * Rows of the game list: each shows a game's stake, and a tap joins that game.
 */
public class GameListAdapter extends BaseAdapter {

    private final ListGameActivity activity;
    /**
     * Empty at first, so getCount is 0 before setGames is called.
     */
    private List<GameInfo> games = new ArrayList<>();

    public GameListAdapter(ListGameActivity activity) {
        this.activity = activity;
    }

    public void setGames(List<GameInfo> games) {
        // Does not call notifyDataSetChanged, so the list shows the new games only after that is
        // called.
        this.games = games;
    }

    @Override
    public int getCount() {
        return games.size();
    }

    @Override
    public GameInfo getItem(int position) {
        return games.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so ids do not stay with a game once setGames reorders the list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused only if it is a TextView. Every property below is set again
        // because a reused row keeps its old text and tag.
        TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(activity);
        row.setText(String.format(Locale.getDefault(), "%,d", getItem(position).getStavka()));
        row.setTextSize(LayoutConstants.counterTextSize);
        row.setTextColor(LayoutConstants.colorLightGray);
        row.setGravity(Gravity.CENTER);
        row.setBackgroundResource(R.drawable.background_gray_button);
        // The tag lets the click handler, which receives only the view, reach this row's game.
        row.setTag(getItem(position));
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.listenerJoinToPrepareGameOnListGameActivity(v);
            }
        });
        return row;
    }
}
