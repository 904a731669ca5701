/*
 * Replaces the base dialog content with a pulsing reward icon and a light-gray message. A tap
 * anywhere on the layout asks AdsHelper to show a rewarded video with this activity, then closes
 * the screen.
 */
package lu.mibenex.lotto.free;

import android.os.Bundle;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import lu.mibenex.lotto.free.different.notsorted.onlygray.EventHighPriorityActivity;
import lu.mibenex.lotto.free.emo.R;
import lu.mibenex.lotto.free.similar.AdsHelper;
import lu.mibenex.lotto.free.similar.LayoutConstants;

public class EventRewardActivity extends EventHighPriorityActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.mainLayout.removeAllViews();
        ImageView imageView = new ImageView(this);
        imageView.setImageResource(R.drawable.reward_icon_grey600_48dp);
        // The scale animation is started before the icon is added; it plays once the view is
        // attached.
        imageView.startAnimation(AnimationUtils.loadAnimation(this, R.anim.reward_scale));
        this.mainLayout.addView(imageView);
        TextView textView = new TextView(this);
        textView.setText(this.getString(R.string.eventRewardActivity));
        textView.setTextSize(LayoutConstants.eventTextSize);
        textView.setGravity(17);
        textView.setTextColor(LayoutConstants.colorLightGray);
        this.mainLayout.addView(textView);
        this.mainLayout.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View view) {
                // The video is requested while this activity is still alive, and only then is
                // finish() called.
                AdsHelper.showRewardedVideo(EventRewardActivity.this);
                try {
                    EventRewardActivity.this.finish();
                }
                catch (Exception exception) {}
            }
        });
    }
}
