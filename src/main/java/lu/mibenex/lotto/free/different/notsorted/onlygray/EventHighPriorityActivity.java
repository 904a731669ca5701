/*
 * Base activity for a gray dialog with a message, yes and no buttons, a countdown text and an ad
 * banner. onCreate inflates the layout, styles the views, then asks the overridable hooks
 * setupCountdown, getMessage, getYesText and getNoText for content. Subclasses change the dialog
 * by overriding those hooks and by attaching button listeners after calling super.onCreate. The
 * banner follows AdsHelper.isShowAds() on create and resume and is hidden on pause.
 */
package lu.mibenex.lotto.free.different.notsorted.onlygray;

import android.app.Activity;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import lu.mibenex.lotto.free.emo.R;
import lu.mibenex.lotto.free.similar.AdsHelper;
import lu.mibenex.lotto.free.similar.LayoutConstants;

public class EventHighPriorityActivity extends Activity {
    protected LinearLayout mainLayout;
    protected LinearLayout generalLayout;
    private TextView messageText;
    private TextView yesButton;
    private TextView noButton;
    protected TextView countTimeText;
    protected CountDownTimer countDownTimer;
    private RelativeLayout bannerLayout;
    /**
     * Shown only when a subclass does not override getMessage.
     */
    private String defaultMessage = "Have a nice day :)";


    private void initBanner() {
        bannerLayout = (RelativeLayout) findViewById(R.id.bannerEventHighPriorityActivityRelativeLayout);
        AdsHelper.showBanner(this, getBannerLayout(), AdsHelper.isShowAds());
    }

    public RelativeLayout getBannerLayout() {
        return bannerLayout;
    }

    /**
     * Empty by default; onCreate calls it with the countdown view once that view is found and
     * before the message and button texts are set.
     */
    protected void setupCountdown(TextView countTimeText) {

    }

    protected String getMessage() {
        return defaultMessage;
    }

    /**
     * Returns an empty string by default, so a subclass that does not override it gets a no button
     * with no text.
     */
    public String getNoText() {
        return "";
    }

    public TextView getNoButton() {
        return noButton;
    }

    /**
     * Null until onCreate has found the view, so subclasses must call super.onCreate before using
     * either button getter.
     */
    public TextView getYesButton() {
        return yesButton;
    }

    /**
     * Empty by default, like getNoText.
     */
    public String getYesText() {
        return "";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_high_priority);
        GradientDrawable rounded_shape = new GradientDrawable();
        rounded_shape.setCornerRadius(40);
        rounded_shape.setColor(LayoutConstants.colorBlueDark);
        mainLayout = (LinearLayout) findViewById(R.id.eventHighPriorityLinearLayout);
        generalLayout = (LinearLayout) findViewById(R.id.eventHighPriorityGeneralLinearLayout);
        messageText = (TextView) findViewById(R.id.eventHighPriorityMessageTexyView);
        yesButton = (TextView) findViewById(R.id.eventHighPriorityButton_YES_textView);
        noButton = (TextView) findViewById(R.id.eventHighPriorityButton_NO_textView);
        yesButton.setTextSize(LayoutConstants.dialogTextSize);
        noButton.setTextSize(LayoutConstants.dialogTextSize);
        messageText.setTextSize(LayoutConstants.dialogTextSize);
        messageText.setTextColor(LayoutConstants.colorLightGray);
        messageText.setGravity(Gravity.CENTER);
        mainLayout.setBackgroundResource(R.drawable.background_gray_inner_200);
        countTimeText = (TextView) findViewById(R.id.eventHighPriorityCountTimeTexyView);
        // The countdown hook runs before the texts are set, so a subclass can prepare its timer
        // before the message appears.
        setupCountdown(countTimeText);
        messageText.setText(getMessage());
        yesButton.setText(getYesText());
        noButton.setText(getNoText());
        yesButton.setBackgroundResource(R.drawable.background_gray_button);
        noButton.setBackgroundResource(R.drawable.background_gray_button);
        // The banner view is looked up only here, so getBannerLayout returns null until this runs
        // at the end of onCreate.
        initBanner();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Passing false hides the banner while the dialog is not in the foreground; onResume shows
        // it again when ads are enabled.
        AdsHelper.showBanner(this, getBannerLayout(), false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AdsHelper.showBanner(this, getBannerLayout(), AdsHelper.isShowAds());
    }
}
