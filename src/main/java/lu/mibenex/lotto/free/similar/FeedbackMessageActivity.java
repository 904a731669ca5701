/*
 * A screen with one text field. Its trimmed contents are sent as a feedback packet when the send
 * listener runs, and then the screen closes.
 */
package lu.mibenex.lotto.free.similar;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import lu.mibenex.lotto.free.PacketSender;
import lu.mibenex.lotto.free.SoundEffects;
import lu.mibenex.lotto.free.emo.R;

/**
 * Sends the player's message to the server; an empty one is refused.
 */
public class FeedbackMessageActivity extends Activity {

    /**
     * Set in onCreate, which must run before the send listener reads it.
     */
    private EditText messageEditText;

    public void listenerSendFeedbackMessageActivity(View view) {
        SoundEffects.playClick();
        // After trimming, input made only of spaces counts as empty, so a toast is shown and the
        // screen stays open.
        String message = messageEditText.getText().toString().trim();
        if (message.isEmpty()) {
            Toast.makeText(this, getString(R.string.feedback_empty_message), Toast.LENGTH_SHORT).show();
            return;
        }
        // PacketSender queues the line when offline, so the sent toast appears whether or not the
        // server is reachable.
        new PacketSender().sendFeedback(message);
        Toast.makeText(this, getString(R.string.feedback_sent_message), Toast.LENGTH_SHORT).show();
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback_message);
        messageEditText = (EditText) findViewById(R.id.editTextFeedbackMessageActivity);
    }
}
