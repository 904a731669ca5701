/*
 * Asks for a player name, which must not be empty after trimming, and cannot be left with the back
 * button. On send, it stores the name in GameCache, sends it to the server, broadcasts the action
 * LayoutConstants.getEncodedPayload() plus "500" and closes the screen.
 */
package lu.mibenex.lotto.free;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import lu.mibenex.lotto.free.emo.R;
import lu.mibenex.lotto.free.similar.LayoutConstants;

public class RegistrationActivity extends Activity {
    private EditText nameEditText;
    private ImageView sendImageView;

    private void hideKeyboard(){
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public void listenerNameForRegistration(View view){
        SoundEffects.playClick();
        String nameEditTextStr = nameEditText.getText().toString().trim();
        // A name made only of spaces trims to empty and is rejected with a toast.
        if(nameEditTextStr.isEmpty()) {
            Toast.makeText(this, getString(R.string.max_length_name_message), Toast.LENGTH_SHORT).show();
        } else {
            // Disabling the button stops a second tap, before the screen closes, from sending the
            // name again.
            view.setClickable(false);
            hideKeyboard();
            GameCache.setPlayerName(nameEditTextStr);
            PacketSender packetSender = new PacketSender();
            // The name sent is the one read back from GameCache right after it was stored there.
            packetSender.sendPlayerName(GameCache.getPlayerName());
            sendBroadcast(new Intent(LayoutConstants.getEncodedPayload() + "500"));
            try {
                finish();
            } catch (Exception e){}
        }
    }

    @Override
    public void onBackPressed() {
        SoundEffects.playClick();
        Toast.makeText(RegistrationActivity.this, getString(R.string.write_player_name_message), Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registration);

        nameEditText = (EditText) findViewById(R.id.nameRegistrationEditText);
        nameEditText.setHint(getString(R.string.hint_player_name));
        sendImageView = (ImageView) findViewById(R.id.imageViewSendRegistrationActivity);
        // The send image is shown only below API level 16. On newer versions, it is hidden.
        sendImageView.setVisibility(android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN ? View.VISIBLE : View.GONE);
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
    }
}
