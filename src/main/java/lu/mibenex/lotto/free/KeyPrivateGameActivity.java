/*
 * Lets the player type a four-character key for a private game and sends it to the server through
 * PacketSender. While the screen is resumed, a receiver listens for a failure broadcast whose
 * action is LayoutConstants.getEncodedPayload() plus "134". On each failure, the field is cleared,
 * a new hint is shown, and a toast reports the attempts left from GameCache. When no attempts
 * remain, the screen closes and the PIN countdown starts. The static activeInstance exposes the
 * current screen to other code.
 */
package lu.mibenex.lotto.free;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import lu.mibenex.lotto.free.emo.R;
import lu.mibenex.lotto.free.similar.LayoutConstants;

public class KeyPrivateGameActivity extends Activity {
    private EditText keyEditText;
    private ImageView keyImageView;
    /**
     * Exact length a trimmed key must have before it is sent.
     */
    private int keyLength = 4;

    /**
     * Points to the most recently created instance and is cleared in onDestroy only if it still
     * points to that same instance.
     */
    public static Activity activeInstance;

    public IntentFilter receiverFilter;
    public BroadcastReceiver failureReceiver;

    private void hideKeyboard(){
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * The filter and receiver are built once in onCreate. They are registered in onResume and
     * unregistered in onPause, so failures are handled only while the screen is in front.
     */
    private void setupReceiver() {
        receiverFilter = new IntentFilter();
        receiverFilter.addAction(LayoutConstants.getEncodedPayload() + "134");

        failureReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The action is rebuilt from the same expression used in the filter, so only that
                // one failure action is handled.
                if(intent.getAction().equals(LayoutConstants.getEncodedPayload() + "134")){
                    keyEditText.setText("");
                    keyEditText.setHint(getString(R.string.keyPrivateGameActivity_fail_join_to_game));
                    Logger.logMessage("KeyPrivateGameActivity BroadcastReceiver FAIL_JOIN_TO_PRIVATE_GAME  ");
                    // With 2 attempts left, the user sees the try-again toast; with 1 left, the
                    // last-try toast. At 3 or more, only the cleared field and the failure hint
                    // appear.
                    if(GameCache.getPinAttemptsLeft() == 2)
                        Toast.makeText(KeyPrivateGameActivity.this, getString(R.string.keyPrivateGameActivity_Count_Try_again), Toast.LENGTH_SHORT).show();
                    if(GameCache.getPinAttemptsLeft() == 1)
                        Toast.makeText(KeyPrivateGameActivity.this, getString(R.string.keyPrivateGameActivity_Count_Try_last), Toast.LENGTH_SHORT).show();
                    // At zero or fewer attempts, the keyboard is hidden and the screen closes. The
                    // countdown starts even if finish() throws, because that exception is caught
                    // before this call.
                    if(GameCache.getPinAttemptsLeft() < 1){
                        Toast.makeText(KeyPrivateGameActivity.this, getString(R.string.keyPrivateGameActivity_Time_Out_Try), Toast.LENGTH_LONG).show();
                        try {
                            hideKeyboard();
                            finish();
                        } catch (Exception e){}
                        GameCache.startPinCodeCountdown();
                    }
                }
            }
        };
    }

    public void listenerKeyPrivateGameActivity(View view){
        String key = keyEditText.getText().toString().trim();
        // The key is trimmed before checking its length. For example, " 1234 " becomes "1234" and
        // is sent, while "123" or "12345" only shows the bad-key toast.
        if (!key.isEmpty() && (key.length() == keyLength)){
            PacketSender packetSender = new PacketSender();
            packetSender.sendPrivatePin(key);
        } else {
            Toast.makeText(this, getString(R.string.keyPrivateGameActivity_Bad_Key), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_key_private_game);

        activeInstance = this;

        keyEditText = (EditText) findViewById(R.id.editTextKeyPrivateGame);
        keyEditText.setTextSize(LayoutConstants.choiceTextSize);
        keyImageView = (ImageView) findViewById(R.id.imageViewKeyPrivateGame);
        // The image is shown only below API level 16. On newer versions, it is hidden.
        keyImageView.setVisibility(android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN ? View.VISIBLE : View.GONE);

        setupReceiver();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This check keeps an older instance, destroyed after a newer one was created, from
        // clearing the newer reference.
        if (activeInstance == this) {
            activeInstance = null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Unregistering here matches the registration in onResume, so the receiver is never
        // registered twice.
        unregisterReceiver(failureReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        registerReceiver(failureReceiver, receiverFilter);

    }
}
