/*
 * Extends the game screen for big games by registering two more broadcast actions beside the
 * parent's, and by building a players row with a label, a group icon, a live counter and a home
 * icon. setListPlayers creates the counter text view, and onBigGameCount later writes incoming
 * text into it. setListPlayers must therefore run before onBigGameCount, since the field stays
 * null until then.
 */
package lu.mibenex.lotto.free;

import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TextView;

import lu.mibenex.lotto.free.emo.R;
import lu.mibenex.lotto.free.similar.LayoutConstants;

public class BigGameActivity extends GameActivity {
    private TextView playerCountText;

    @Override
    void onBigGameCount(String string) {
        this.playerCountText.setText(string);
    }

    @Override
    void initReceiver() {
        super.initReceiver();
        // Both actions are the LayoutConstants.getEncodedPayload() prefix plus a code, the same
        // way the event screens build the actions they broadcast.
        this.gameIntentFilter.addAction(LayoutConstants.getEncodedPayload() + "115");
        this.gameIntentFilter.addAction(LayoutConstants.getEncodedPayload() + "129");
    }

    @Override
    void setListPlayers() {
        Logger.logMessage("BigGameActivity setListPlayers ");
        // Clearing first means repeated calls rebuild the row instead of stacking a second set of
        // views.
        this.clearPlayersLayout();
        // -1 is MATCH_PARENT and -2 WRAP_CONTENT, so text cells fill the width with weight 1,
        // while icon cells below wrap their width, fill the height and weigh 1.5.
        TableLayout.LayoutParams layoutParams = new TableLayout.LayoutParams(-1, -2, 1.0f);
        layoutParams.topMargin = 2;
        layoutParams.leftMargin = 40;
        layoutParams.rightMargin = 10;
        layoutParams.bottomMargin = 2;
        TableLayout.LayoutParams layoutParams2 = new TableLayout.LayoutParams(-2, -1, 1.5f);
        layoutParams2.topMargin = 0;
        layoutParams2.leftMargin = 7;
        layoutParams2.rightMargin = 27;
        layoutParams2.bottomMargin = 0;
        TextView textView = new TextView(this);
        textView.setLayoutParams(layoutParams);
        // Style 1 is bold and gravity 17 centers the text; the counter below repeats these
        // settings so both texts look alike.
        textView.setTypeface(null, 1);
        textView.setGravity(17);
        textView.setTextSize(LayoutConstants.labelTextSize);
        textView.setText(GameCache.getBigGamePlayersCountText());
        this.playersLine1.addView(textView);
        ImageView imageView = new ImageView(this);
        imageView.setImageResource(R.drawable.ic_account_multiple_white_24dp);
        imageView.setLayoutParams(layoutParams2);
        this.playersLine1.addView(imageView);
        // The same layoutParams object is shared with the label; the counter shows "0" until
        // onBigGameCount replaces it.
        this.playerCountText = new TextView(this);
        this.playerCountText.setLayoutParams(layoutParams);
        this.playerCountText.setTypeface(null, 1);
        this.playerCountText.setGravity(17);
        this.playerCountText.setTextSize(LayoutConstants.labelTextSize);
        this.playerCountText.setText(String.valueOf(0));
        this.playersLine1.addView(this.playerCountText);
        ImageView imageView2 = new ImageView(this);
        imageView2.setImageResource(R.drawable.ic_home_white_24dp);
        imageView2.setLayoutParams(layoutParams2);
        this.playersLine1.addView(imageView2);
    }
}
