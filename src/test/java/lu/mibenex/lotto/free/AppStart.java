/*
 * Runs the app under Robolectric with no assertions, as a long-lived host. Activity controllers
 * are kept on a stack. Each turn of the loop sleeps 100 ms of real time and advances the main
 * looper by the same 100 ms. It then starts every activity intent the app queued, unwinds finished
 * screens from the top, and prints what changed. run drives the loop, start pushes screens, and
 * print reads the top of the same stack. The fields shown and toasts keep each printed state from
 * being printed twice.
 */
package lu.mibenex.lotto.free;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Deque;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's host: runs the app in Robolectric as a device would, for the stand-in server's console
 * to drive. It grants GET_ACCOUNTS as the user would, launches the manifest's launcher, creates each
 * activity the app asks to start, and runs the main looper for -Dapp.seconds (default 120),
 * printing the screen on top whenever it changes. Left out of the test run; the README starts it.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    /**
     * Back stack of activity controllers with the newest on top: ArrayDeque's push, peek and pop
     * all work on its head.
     */
    private final Deque<ActivityController<? extends Activity>> screens = new ArrayDeque<>();
    /**
     * The last printed screen line; print writes a new one only when the text it builds differs
     * from this.
     */
    private String shown = "";
    /**
     * How many toasts have been reported so far; a higher ShadowToast count means a new toast has
     * appeared.
     */
    private int toasts;

    @Test
    public void run() throws Exception {
        // The permission is granted before start runs the launcher's setup, so the first screen's
        // lifecycle already sees it granted.
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.GET_ACCOUNTS);
        start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        // Wall-clock end of the run: with no app.seconds property, 1000 × 120 = 120 000 ms from
        // now.
        long end = System.currentTimeMillis() + 1000L * Long.getLong("app.seconds", 120);
        while (System.currentTimeMillis() < end) {
            Thread.sleep(100);
            // Advancing the looper's clock by the 100 ms just slept keeps the app's posted and
            // delayed tasks roughly in step with real time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // Drains every intent queued during this step, in order; each one pushes a new screen,
            // so the last started ends on top.
            for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
                start(next);
            }
            // A finished top screen is destroyed, and the one beneath is restarted and resumed;
            // the loop repeats, so several screens finishing together unwind in one turn.
            while (!screens.isEmpty() && screens.peek().get().isFinishing()) {
                screens.pop().pause().stop().destroy();
                if (!screens.isEmpty()) {
                    screens.peek().restart().resume();
                }
            }
            print();
        }
    }

    @SuppressWarnings("unchecked")
    private void start(Intent intent) throws ClassNotFoundException {
        // An intent with no component, such as one meant for another app, is only logged, because
        // Class.forName needs an activity class name.
        if (intent.getComponent() == null) {
            System.out.println("[outside the app] " + intent);
            return;
        }
        Class<? extends Activity> type =
                (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        // The covered screen is only paused, not stopped; run later calls restart and resume on it
        // when the screens above it finish.
        if (!screens.isEmpty()) {
            screens.peek().pause();
        }
        screens.push(Robolectric.buildActivity(type, intent).setup());
    }

    private void print() {
        if (ShadowToast.shownToastCount() > toasts) {
            toasts = ShadowToast.shownToastCount();
            System.out.println("[toast] " + ShadowToast.getTextOfLatestToast());
        }
        if (screens.isEmpty()) {
            return;
        }
        Activity top = screens.peek().get();
        StringBuilder screen = new StringBuilder("[" + top.getClass().getSimpleName() + "]");
        texts(top.getWindow().getDecorView(), screen);
        // The line has the form "[SimpleName] | text | text", built depth-first. A screen whose
        // visible texts are Title and OK prints "[XActivity] | Title | OK".
        if (!screen.toString().equals(shown)) {
            shown = screen.toString();
            System.out.println(shown);
        }
    }

    private void texts(View view, StringBuilder screen) {
        // A view that is not VISIBLE cuts off its whole subtree, since its children are not shown
        // even if their own flag is VISIBLE.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Buttons are TextViews too, so their labels are collected; empty texts are skipped so no
        // bare separators appear.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            screen.append(" | ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), screen);
            }
        }
    }
}
