/*
 * Holds process-wide static state for one shared ChatClient and drives its connection from
 * background threads. connect and reconnect each start a thread that tries up to 1000 times, one
 * second apart, to connect on GameCache's current port, and switch between 2726 and 2727 after a
 * failed attempt. After a connect call that does not throw, connect sends a handshake, while
 * reconnect sends a no-resend packet and stops the session timer. The flags and retry counter sit
 * behind synchronized static accessors so those threads, ChannelPinger's watchdog and UI code
 * share them; disconnectAndFinish clears the loop flags and shuts the client down.
 */
package lu.mibenex.lotto.free.similar;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;

import lu.mibenex.lotto.free.GameCache;
import lu.mibenex.lotto.free.Logger;
import lu.mibenex.lotto.free.PacketSender;

public abstract class ChatActivityController extends Activity {


    /**
     * Starts true; connect sets it again, and its loop stops at the next check once this is
     * cleared.
     */
    private static boolean running = true;
    private static boolean reconnecting;
    private static boolean connected;
    /**
     * Raised through incrementRetryCount and reset by ChannelPinger; a zero value at two watchdog
     * checks in a row gets the channel closed.
     */
    private static int retryCount ;
    public static boolean pendingSend;
    public static boolean pendingReceive;
    public static boolean pendingOpen;
    public static boolean pendingClose;
    public static int maxRetries;
    /**
     * Read once when the class loads, so Lotto.getContext() must already return a usable context
     * by then.
     */
    private static String androidId = Settings.Secure.getString(Lotto.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);

    private static ChatClient chatClient;

    static {
        Logger.logMessage( " static initialisation -StartChatClient- \n");
        // The single shared client is created at class load, and the rest of this class reaches it
        // only through getChatClient.
        chatClient = new ChatClient();
    }

    public static synchronized ChatClient getChatClient() {
        return chatClient;
    }


    private static void finishActivity(Activity activity) {
        Logger.logMessage("stopActivity : " + activity);
        if (activity != null) {
            activity.finish();
            Logger.logMessage("activity.finish() : " + activity);
        }
    }
    public static void launchActivity(Class nextActivity) {
        Intent intent = new Intent(Lotto.getContext(), nextActivity);
        // The start goes through Lotto.getContext() rather than the calling activity, and Android
        // needs FLAG_ACTIVITY_NEW_TASK when that context is not an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Lotto.getContext().startActivity(intent);
    }

    public static void launchActivityWithMessage(Class nextActivity, String message) {
        Intent intent = new Intent(Lotto.getContext(), nextActivity);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The target activity must read the message under this same key.
        intent.putExtra("intentKeyMessage", message);
        Lotto.getContext().startActivity(intent);
    }

    public synchronized static void setRunning(boolean running) {
        ChatActivityController.running = running;
    }

    public  synchronized static int getRetryCount() {
        return retryCount;
    }

    // stop reconnecting and connecting, shut down the client and close the given activity

    public static void disconnectAndFinish(Activity activity) {
        // Clearing both flags first makes any running connect or reconnect loop stop at its next
        // check, before the client is shut down.
        setReconnecting( false);
        setRunning(false);
        getChatClient().shutdown();
        finishActivity(activity);
    }

    public synchronized static void setReconnecting(boolean reconnecting) {
        ChatActivityController.reconnecting = reconnecting;
    }

    public static String getAndroidId() {
        return androidId;
    }
    public synchronized static void setConnected(boolean connected) {
        ChatActivityController.connected = connected;
    }

    /**
     * Retrieves and formats system information (Build properties and screen metrics)
     * into a delimiter-separated string.
     *
     * @return Formatted device characteristics string.
     */
    public static String getDeviceInfo() {
        // Thirteen values, each followed by '/', so the string ends with a slash; the scale uses
        // the default locale with two decimals, e.g. 1.5 gives "1.50", or "1,50" where the comma
        // is the decimal mark.
        StringBuilder builder = new StringBuilder();
        return builder
                .append(Build.VERSION.SDK_INT).append('/').
                        append(Build.MANUFACTURER).append('/').
                        append(String.format("%.2f", LayoutConstants.screenScale)).append('/').
                        append(LayoutConstants.screenWidth).append('/').
                        append(LayoutConstants.screenHeight).append('/').
                        append(Build.MODEL).append('/').
                        append(Build.USER).append('/').
                        append(Build.HARDWARE).append('/').
                        append(Build.BOARD).append('/').
                        append(Build.DISPLAY).append('/').
                        append(Build.HOST).append('/').
                        append(Build.PRODUCT).append('/').
                        append(Build.SERIAL)
                .append('/').toString();
    }

    public synchronized static void incrementRetryCount() {
        retryCount++;
    }
    public synchronized static boolean isRunning() {
        return running;
    }

    public synchronized static boolean isReconnecting() {
        return reconnecting;
    }
    public synchronized static boolean isConnected() {
        return connected;
    }

    public static void switchPortAndConnect() {
        // The client is shut down before the port changes, so connect starts over on the other
        // port: 2726 becomes 2727, and any other value becomes 2726.
        getChatClient().shutdown();
        // Toggle between port 2726 and 2727
        int currentPort = GameCache.getPort();
        GameCache.setPort(currentPort == 2726 ? 2727 : 2726);
        connect();
    }

    public static void reconnect() {
        Logger.logMessage(" START RECONNECT  \n");

        new Thread(new Runnable() {
            @Override
            public void run() {
                int i = 0;
                // Cleared first so a connected flag left from an earlier run does not stop the loop
                // at once.
                setConnected(false);
                GameCache.getSessionTimer().start();
                // Reconnecting is never set true in this method, so a caller must call
                // setReconnecting(true) first; otherwise the loop is skipped and
                // disconnectAndFinish runs at once.
                while (i < 1000 && !isConnected() && isReconnecting()) {
                    Logger.logMessage(i + "  =  Core" + ".RECONNECT_FLAG_TO_START_CHAT:  \n");
                    try {
                        getChatClient().connect(GameCache.getPort());
                        Logger.logMessage(" after getChatClient().run() RECONNECT  " + GameCache.getPort());
                        // Reached only when connect did not throw; a throw skips this packet and
                        // the timer stop and switches the port instead.
                        new PacketSender().sendNoResend();
                        GameCache.getSessionTimer().stop();
                        Logger.logMessage("    port " + GameCache.getPort() + " Core" + ".RECONNECT_FLAG_TO_START_CHAT:  ->      CONNECT finish  ");
                    } catch (Exception e) {
                        e.printStackTrace();
                        Logger.logMessage("  Exception port " + GameCache.getPort() + " Core" + ".RECONNECT_FLAG_TO_START_CHAT:  ->    ERROR CONNECT to Server    \n \n");
                        // Toggle between port 2726 and 2727
                        int currentPort = GameCache.getPort();
                        // Successive failures alternate ports each second, e.g. 2726, then 2727,
                        // then 2726 again.
                        GameCache.setPort(currentPort == 2726 ? 2727 : 2726);
                    }
                    try {
                        Thread.sleep(1_000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    i = i + 1;
                }
                // Once connected, the queued packages are sent; otherwise, when the tries ran out
                // or reconnecting was cleared, everything is shut down.
                if (isConnected()) {
                    GameCache.sendQueuedPackages();
                } else {
                    // No activity is known on this thread, so null is passed and only the flags
                    // and client are reset.
                    disconnectAndFinish(null);
                }
            }
        }).start();
    }
    public synchronized static void resetRetryCount() {
        retryCount = 0;
    }
    public static void connect() {
        // initialize ChatClient and connect
        new Thread(new Runnable() {
            @Override
            public void run() {
                int i = 0;
                // Resetting running undoes an earlier disconnectAndFinish, and clearing
                // reconnecting stops any reconnect loop still running at its next check.
                setConnected(false);
                setRunning(true);
                setReconnecting(false);
                // As with reconnect, a successful connect does not end the loop; only
                // setRunning(false), a set connected flag or 1000 tries do.
                while (i < 1000 && !isConnected() && isRunning()) {
                    Logger.logMessage(i + "  =  try case Core" + ".CONNECT_FLAG_  \n");
                    try {
                        getChatClient().connect(GameCache.getPort());
                        Logger.logMessage(" after getChatClient().run() CONNECT  " + GameCache.getPort());
                        // The handshake goes out after each connect call that does not throw, so
                        // the loop may repeat it until the connected flag is set.
                        new PacketSender().sendHandshake();
                        Logger.logMessage("  port " + GameCache.getPort() + "Core" + ".CONNECT_FLAG  ->      CONNECT finish  ");
                    } catch (Exception e) {
                        Logger.logMessage("  Exception port " + GameCache.getPort() + " Core" + ".CONNECT_FLAG  ->  ERROR CONNECT to Server    \n \n");
                        // Toggle between port 2726 and 2727
                        int currentPort = GameCache.getPort();
                        // Switching after each failure alternates attempts between 2726 and 2727,
                        // one second apart.
                        GameCache.setPort(currentPort == 2726 ? 2727 : 2726);
                    }

                    try {
                        Thread.sleep(1_000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    i = i + 1;
                }
            }
        }).start();
    }
}
