/*
 * Builds the grid of icon categories as TextViews numbered from 1 and dims each position that
 * GameCache.isLevelUnlocked rejects. Every cell built is remembered by position, so
 * startLevelAnimations and stopLevelAnimations can reach cells already on screen. While the
 * animating flag is on, a newly built cell that is open starts pulsing at once.
 */
package lu.mibenex.lotto.free;

import android.content.Context;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.TextView;

import lu.mibenex.lotto.free.emo.R;
import lu.mibenex.lotto.free.similar.LayoutConstants;

/**
 * The style grid: one cell per icon category, numbered; a category beyond the level limit is
 * dimmed, and the open ones pulse while the main screen is in front.
 */
public class LevelGridAdapter extends BaseAdapter {

    private final Context context;
    /**
     * Holds one entry per position, replaced whenever getView builds that position again.
     */
    private final SparseArray<View> cells = new SparseArray<>();
    /**
     * Set by startLevelAnimations and cleared by stopLevelAnimations; animate reads it for every
     * cell.
     */
    private boolean animating;

    public LevelGridAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return IconResourceCache.categoryCount;
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView cell = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        // Positions are zero-based and the labels start at one, so position 0 shows "1".
        cell.setText(String.valueOf(position + 1));
        cell.setTextSize(LayoutConstants.titleTextSize);
        cell.setTextColor(LayoutConstants.colorLightGray);
        cell.setGravity(Gravity.CENTER);
        cell.setBackgroundResource(R.drawable.background_gray_button);
        boolean unlocked = GameCache.isLevelUnlocked(position);
        // With a level limit of 2, positions 0 and 1 are fully opaque and the rest use
        // disabledAlpha.
        cell.setAlpha(unlocked ? 1f : LayoutConstants.disabledAlpha);
        cells.put(position, cell);
        animate(position, cell);
        return cell;
    }

    private void animate(int position, View cell) {
        // Any other case clears the animation, so a recycled cell that now shows a locked category
        // stops pulsing.
        if (animating && GameCache.isLevelUnlocked(position)) {
            cell.startAnimation(AnimationUtils.loadAnimation(context, R.anim.play_scale));
        } else {
            cell.clearAnimation();
        }
    }

    public void startLevelAnimations() {
        animating = true;
        for (int i = 0; i < cells.size(); i++) {
            animate(cells.keyAt(i), cells.valueAt(i));
        }
    }

    public void stopLevelAnimations() {
        animating = false;
        for (int i = 0; i < cells.size(); i++) {
            // Clears every remembered cell, open or locked.
            cells.valueAt(i).clearAnimation();
        }
    }
}
