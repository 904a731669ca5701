/*
 * Calls its listener, if any, on every received broadcast.
 */
package lu.mibenex.lotto.free.o;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * STAND-IN for the billing service's "purchases updated" receiver: tells its listener.
 */
public class CallbackReceiver extends BroadcastReceiver {

    public interface ReceiverListener {
        void onTriggered();
    }

    private final ReceiverListener listener;

    public CallbackReceiver(ReceiverListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (listener != null) {
            listener.onTriggered();
        }
    }
}
