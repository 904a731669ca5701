/*
 * Wizard of pages held in a ViewFlipper that the player moves through by swiping. onCreate loads
 * the flipper and two pairs of slide animations, one pair for each direction. A GestureDetector
 * receives every touch through onTouchEvent. Its fling handler compares the start and end x
 * positions and calls showPreviousPage or showNextPage. Each of those sets the matching in and out
 * animations before flipping.
 */
package lu.mibenex.lotto.free;

import android.app.Activity;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ViewFlipper;

import lu.mibenex.lotto.free.emo.R;

public class WizardActivity extends Activity {

    private GestureDetector gestureDetector;
    private Animation slideInPrevAnim;
    private Animation slideOutPrevAnim;
    private Animation slideOutNextAnim;
    private Animation slideInNextAnim;
    private GestureDetector.SimpleOnGestureListener gestureListener;
    private ViewFlipper flipper;
    /**
     * The animations must be set before showPrevious so this page change uses the reverse slide.
     */
    private void showPreviousPage() {
        flipper.setInAnimation(slideInPrevAnim);
        flipper.setOutAnimation(slideOutPrevAnim);
        flipper.showPrevious();
    }
    private void showNextPage() {
        flipper.setInAnimation(slideInNextAnim);
        flipper.setOutAnimation(slideOutNextAnim);
        flipper.showNext();
    }
    public void listenerExitWizardActivity(View v) {
        ;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wizard);

        flipper = (ViewFlipper) findViewById(R.id.viewFlipperActivityWizard);
        slideInNextAnim = AnimationUtils.loadAnimation(this, R.anim.flipin);
        slideOutNextAnim = AnimationUtils.loadAnimation(this, R.anim.flipout);
        slideInPrevAnim = AnimationUtils.loadAnimation(this, R.anim.flipin_reverse);
        slideOutPrevAnim = AnimationUtils.loadAnimation(this, R.anim.flipout_reverse);

        // Gesture detection
        gestureListener = new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // A fling counts only if its horizontal travel is more than 50 pixels. Moving the
                // finger left shows the previous page and moving it right shows the next one. For
                // example, going from x=300 to x=200 shows the previous page.
                if (e1.getX() - e2.getX() > 50) {
                    showPreviousPage();
                    return true;
                } else if (e2.getX() - e1.getX() > 50) {
                    showNextPage();
                    return true;
                }
                // Shorter flings also return true, so they are treated as handled even though the
                // page does not change.
                return true;
            }
        };
        gestureDetector = new GestureDetector(getBaseContext(), gestureListener);
    }
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every touch goes to the detector, and its return value tells Android whether the event
        // was consumed.
        return gestureDetector.onTouchEvent(event);
    }
}
