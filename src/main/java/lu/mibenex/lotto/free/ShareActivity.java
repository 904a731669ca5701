/*
 * Share screen that sends a text invite to a chosen messenger app. Each button plays a click and
 * calls shareTo with that app's package name. shareTo checks with AppInstallChecker that the app
 * is installed. If so, it opens a plain-text chooser limited to that package; if not, it shows a
 * snackbar on the tapped view.
 */
package lu.mibenex.lotto.free;

import android.app.Activity;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.View;

import com.google.android.material.snackbar.Snackbar;

import lu.mibenex.lotto.free.emo.R;
import lu.mibenex.lotto.free.similar.AppInstallChecker;

public class ShareActivity extends Activity
{
    /**
     * The view argument is used only to anchor the snackbar when the app is missing.
     */
    private void shareTo(String packageName, View view) {
        if (AppInstallChecker.isAppInstalled(this, packageName)) {
            Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            shareIntent.setPackage(packageName);
            // The text is the localized share message, a space and the player's name, then the
            // store URL on a new line.
            String shareBody = getString(R.string.share_message) + " " + GameCache.getPlayerName() + "\n" + GameCache.getStoreUrl();
            shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
            startActivity(Intent.createChooser(shareIntent, "Share with"));
        } else {
            Snackbar.make(view, getString(R.string.app_not_installed), Snackbar.LENGTH_SHORT).show();
        }
    }
    public void listenerViberShareActivity(View v)
    {

        SoundEffects.playClick();
        shareTo("com.viber.voip", v);
    }
    public void listenerWatsAppShareActivity(View v)
    {
        SoundEffects.playClick();
        shareTo("com.whatsapp", v);
    }
    public void listenerTelegramShareActivity(View v)
    {
        SoundEffects.playClick();
        shareTo("org.telegram.messenger", v);
    }
    @Override
    public void onBackPressed()
    {
        // Back plays the click sound before closing, just like the buttons.
        SoundEffects.playClick();
        try {
            finish();
        }
        catch(Exception ex)
        {
            ;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
    }

}
