package lu.mibenex.lotto.free;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import io.netty.channel.Channel;
import lu.mibenex.lotto.free.similar.ChatActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Drives the app as its host does: the stand-in server (stubs/server) in its own process, whose
 * console the tests type into and whose output shows what the client sent; screens started as the
 * app asks for them; server messages handed to ServerMessageHandler as ChatClientHandler does.
 */
final class AppDriver {

    /**
     * One server process per JVM: startServer reuses it while it is alive, so all tests share it.
     */
    private static Process server;
    /**
     * Controllers in the order they were built; tearDown closes them newest first.
     */
    private static final List<ActivityController<? extends Activity>> screens = new ArrayList<>();
    /**
     * Lines the server printed. The reader thread fills it and waitFor consumes it; every access
     * locks the list itself.
     */
    private static final List<String> serverOutput = new ArrayList<>();

    private AppDriver() {
    }

    /** Before each test: the stand-in server, and sounds that Robolectric's MediaPlayer can play. */
    static void setUp() throws Exception {
        // Each data source reports a length of 100 ms and no preparation delay, so any sound the
        // app asks for can be prepared and played.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(100, 0));
        startServer();
    }

    /** After each test: its screens are closed, so that none goes on polling the server. */
    static void tearDown() {
        // Newest first, so a screen is closed before the one beneath it.
        for (int i = screens.size() - 1; i >= 0; i--) {
            try {
                screens.get(i).pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // closed by the app already
            }
        }
        // Cleared even when a close threw, so the next test starts with no screens.
        screens.clear();
    }

    /** Starts the stand-in server once, and waits until it listens on both ports. */
    static synchronized void startServer() throws Exception {
        // A process stopped by stopServer, or one that has died, is started again here.
        if (server != null && server.isAlive()) {
            return;
        }
        // Errors are merged into the output so they also reach serverOutput. The path is relative
        // to the test JVM's working directory.
        server = new ProcessBuilder("java", "stubs/server/StandInServer.java").redirectErrorStream(true).start();
        // Captured in a local so the hook kills this process, not one started later.
        Process started = server;
        Runtime.getRuntime().addShutdownHook(new Thread(started::destroy));
        BufferedReader out = new BufferedReader(new InputStreamReader(server.getInputStream(), StandardCharsets.UTF_8));
        // Drains the output all the time. Without it the process could block on a full pipe, and
        // no line would reach waitFor.
        Thread reader = new Thread(() -> {
            try {
                for (String line; (line = out.readLine()) != null; ) {
                    synchronized (serverOutput) {
                        serverOutput.add(line);
                    }
                }
            } catch (Exception ignored) {
            }
        });
        // A daemon, so it never keeps the JVM alive.
        reader.setDaemon(true);
        reader.start();
        // waitFor removes the matched line, so it cannot satisfy a later wait.
        waitFor("listening on 127.0.0.1:2727");
    }

    static void stopServer() throws Exception {
        server.destroy();
        // Blocks until the process has exited, so the caller continues only once it is gone.
        server.waitFor();
    }

    /** Sends a signal to the stand-in's process: -STOP silences it, -CONT lets it go on. */
    static void signalServer(String signal) throws Exception {
        // Needs a kill command on the path. Waiting for it makes sure the signal is sent before
        // returning.
        new ProcessBuilder("kill", signal, String.valueOf(server.pid())).start().waitFor();
    }

    /** Connects the app to the stand-in as the launcher does, unless it is connected already. */
    static void connect() throws Exception {
        startServer();
        // A short first wait lets an automatic reconnect finish before a second connect is
        // started.
        if (!connected(3_000)) {
            ChatActivityController.connect();
            if (!connected(15_000)) {
                fail("not connected to the stand-in server");
            }
        }
    }

    /** Waits for the app to be connected, a reconnect under way included. */
    private static boolean connected(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            Channel channel = ChatActivityController.getChatClient().getChannel();
            // All three must hold: a channel object alone may still be connecting or already
            // closed.
            if (channel != null && channel.isActive() && ChatActivityController.isConnected()) {
                return true;
            }
            Thread.sleep(50);
        }
        return false;
    }

    /** Waits up to ten seconds for the condition, running the main looper meanwhile. */
    static void waitUntil(java.util.function.BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            // Checked after the condition, so a condition already true returns without running the
            // looper.
            assertTrue("waited in vain", System.currentTimeMillis() < end);
            // Runs work posted to the main thread, so the UI state the condition reads can change.
            idle();
            Thread.sleep(50);
        }
    }

    /** Types a line into the stand-in server's console: it goes to every client. */
    static void type(String line) throws Exception {
        OutputStream in = server.getOutputStream();
        // The newline ends the console line; without the flush the bytes may stay in the buffer.
        in.write((line + "\n").getBytes(StandardCharsets.UTF_8));
        in.flush();
    }

    /** Waits for a line of the stand-in's output that contains the text. */
    static String waitFor(String text) throws Exception {
        // Fifteen seconds. Lines are searched oldest first.
        long end = System.currentTimeMillis() + 15_000;
        while (System.currentTimeMillis() < end) {
            synchronized (serverOutput) {
                for (int i = 0; i < serverOutput.size(); i++) {
                    if (serverOutput.get(i).contains(text)) {
                        // The match is removed, so one line never answers two waits; other lines
                        // stay.
                        return serverOutput.remove(i);
                    }
                }
            }
            // Keeps the main looper going while waiting, so app work posted to it can produce more
            // output.
            idle();
            Thread.sleep(20);
        }
        throw new AssertionError("the stand-in never printed: " + text);
    }

    /** Forgets what the client has sent so far. */
    static void clearSent() {
        synchronized (serverOutput) {
            serverOutput.clear();
        }
    }

    /** The next packet with this code that reached the server. */
    static JSONObject sent(int techCode) throws Exception {
        // Matches lines such as << {"techCode":24,...; the comma keeps a search for 2 from
        // matching 24.
        String line = waitFor("<< {\"techCode\":" + techCode + ",");
        // Drops the three-character "<< " prefix, leaving the JSON.
        return new JSONObject(line.substring(3));
    }

    /** Fails when a packet with this code reaches the server within half a second. */
    static void assertNotSent(int techCode) throws Exception {
        // Scans every line not yet consumed, including packets from before the call. Call
        // clearSent first to test only later ones.
        Thread.sleep(500);
        synchronized (serverOutput) {
            for (String line : serverOutput) {
                assertTrue(line, !line.contains("<< {\"techCode\":" + techCode + ","));
            }
        }
    }

    /** A server message, handed on as ChatClientHandler does, then the main looper run. */
    static void receive(String json) throws Exception {
        // The handler object is not kept; creating it hands the message on.
        new ServerMessageHandler(json);
        idle();
    }

    static void idle() {
        // Only on the main thread. From any other thread nothing is run.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    static void idleFor(long millis) {
        // Advances the looper clock, so delayed work due within that time runs without waiting in
        // real time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Starts the screen that the app asked for last, as the system would. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T next(Class<T> type) {
        idle();
        // Takes the intent off the queue of started intents, so each start is returned only once.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no screen was started, expected " + type.getSimpleName(), intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // setup() creates, starts and resumes the screen with the app's own intent.
        return keep(Robolectric.buildActivity(type, intent).setup());
    }

    /** The intent the app started last (a screen of its own or another app's). */
    static Intent started() {
        idle();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    static <T extends Activity> T open(Class<T> type) {
        return keep(Robolectric.buildActivity(type).setup());
    }

    /** The last screen goes to the background and comes back, as when another screen closes. */
    static void pauseAndResume() {
        // Paused and resumed only; the screen is never stopped.
        screens.get(screens.size() - 1).pause().resume();
        idle();
    }

    private static <T extends Activity> T keep(ActivityController<T> screen) {
        screens.add(screen);
        return screen.get();
    }

    static void click(Activity activity, int id) {
        click(activity.findViewById(id));
    }

    static void click(View view) {
        assertTrue(view.performClick());
        idle();
    }

    /** Presses the visible control that shows this word, as a user would. */
    static void press(Activity activity, String word) {
        View view = find(activity.getWindow().getDecorView(), word);
        assertNotNull("no control shows " + word, view);
        // Climbs to the nearest clickable ancestor, as a tap on a label inside a button reaches
        // the button.
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        click(view);
    }

    private static View find(View view, String word) {
        // Hidden views and their children are skipped, so only what a user could see is matched.
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        // The whole text must match; the first match in depth-first order wins.
        if (view instanceof TextView && word.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), word);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static String toast() {
        idle();
        return ShadowToast.getTextOfLatestToast();
    }

    static AlertDialog dialog() {
        idle();
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }
}
