/*
 * Settings screen for sound, music and a global font scale. The seek bar and the default button
 * both go through applyFontSize. It updates the bar and label, rescales the shared sizes in
 * LayoutConstants, saves the scale in GameCache and sends the "500" and "502" broadcasts. The
 * sound and music buttons flip their GameCache flag and update the label. Sound sends only "500";
 * music also sends "501", the action SoundService listens for. onResume reloads the stored scale
 * into the bar, so the screen shows the saved value each time it returns.
 */
package lu.mibenex.lotto.free;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.SeekBar;
import android.widget.TextView;

import lu.mibenex.lotto.free.emo.R;
import lu.mibenex.lotto.free.similar.LayoutConstants;

/**
 * Settings screen that toggles sound and music and sets a global font scale; each
 * change is stored in GameCache and announced by broadcast.
 */
public class SettingsActivity extends Activity {

    private TextView soundStatusText;
    private TextView musicStatusText;
    private TextView fontSizeDefaultText;
    private TextView fontSizeText;
    private SeekBar fontSizeSeekBar;

    /**
     * Converts a flag into the localized on or off label used by both status texts in onCreate.
     */
    private String stateText(boolean enabled) {
        return getString(enabled ? R.string.settingsActivity_on : R.string.settingsActivity_off);
    }

    /**
     * The UI is updated before the sizes are recomputed, and the scale is saved before the
     * broadcasts go out, so receivers read the new value.
     */
    private void applyFontSize(float multiplier) {
        updateFontSizeUi(multiplier);
        applyTextScale(multiplier);
        GameCache.setFontScale(multiplier);
        sendBroadcast(new Intent(LayoutConstants.getEncodedPayload() + "500"));
        sendBroadcast(new Intent(LayoutConstants.getEncodedPayload() + "502"));
    }

    /**
     * Each 250 steps of progress add 1.0 to the scale, added to the LayoutConstants.disabledAlpha
     * base. For example, progress 50 adds 0.2.
     */
    private float progressToScale(float progress) {
        return LayoutConstants.disabledAlpha + progress / 250.0F;
    }

    /**
     * Turns a scale back into bar progress with multiplier * 250 - 175, truncated to an int. For
     * example, 1.0 gives 75 and 1.2 gives 125. If this differs from the bar's current progress,
     * SeekBar calls the listener again.
     */
    private void updateFontSizeUi(float multiplier) {
        float f = multiplier * 250 - 175;
        fontSizeSeekBar.setProgress((int) f);
        fontSizeText.setText(String.valueOf((int) f));
    }

    /**
     * Each size is its base value times the scale, truncated to an int. For example, a base of 20
     * at scale 1.3 becomes 26. Three of the targets are taken from the cell width, height and
     * padding rather than from a text base.
     */
    private void applyTextScale(double scale) {
        Logger.logMessage("SettingsActivity setTextSizesDefault: " + scale);
        LayoutConstants.counterTextSize = Double.valueOf(LayoutConstants.counterTextSizeBase * scale).intValue();
        LayoutConstants.labelTextSize = Double.valueOf(LayoutConstants.labelTextSizeBase * scale).intValue();
        LayoutConstants.titleTextSize = Double.valueOf(LayoutConstants.titleTextSizeBase * scale).intValue();
        LayoutConstants.iconGap = Double.valueOf(LayoutConstants.cellWidth * scale).intValue();
        LayoutConstants.iconHeight = Double.valueOf(LayoutConstants.cellHeight * scale).intValue();
        LayoutConstants.iconPadding = Double.valueOf(LayoutConstants.cellPadding * scale).intValue();
        LayoutConstants.choiceTextSize = Double.valueOf(LayoutConstants.choiceTextSizeBase * scale).intValue();
        LayoutConstants.iconMargin = Double.valueOf(LayoutConstants.cellMargin * scale).intValue();
        LayoutConstants.playerNameTextSize = Double.valueOf(LayoutConstants.playerNameTextSizeBase * scale).intValue();
        LayoutConstants.sectionLabelTextSize = Double.valueOf(LayoutConstants.sectionLabelTextSizeBase * scale).intValue();
        LayoutConstants.modeTextSize = Double.valueOf(LayoutConstants.modeTextSizeBase * scale).intValue();
    }
    /**
     * Resets the scale to LayoutConstants.designScale through the same path as the seek bar, then
     * animates both font-size labels.
     */
    public void listenerFontDefaultSettingsActivity(View v) {

        SoundEffects.playClick();
        applyFontSize(LayoutConstants.designScale);
        fontSizeText.startAnimation(AnimationUtils.loadAnimation(this, R.anim.exit_scale));
        fontSizeDefaultText.startAnimation(AnimationUtils.loadAnimation(this, R.anim.exit_scale));
    }


    public void listenerCloseSettingsActivity(View v) {

        SoundEffects.playClick();
        try {
            finish();
        } catch (Exception ex) {

            ;
        }
    }

    /**
     * Besides the general "500" broadcast, "501" makes SoundService start or pause playback
     * according to the flag just written.
     */
    public void listenerMusicSettingsActivity(View v) {

        SoundEffects.playClick();
        // SoundService uses the same flag to decide whether music plays.
        if (GameCache.isMusicEnabled()) {
            GameCache.setMusicEnabled(false);
            musicStatusText.setText(getString(R.string.settingsActivity_off));
        } else {
            GameCache.setMusicEnabled(true);
            musicStatusText.setText(getString(R.string.settingsActivity_on));
        }
        sendBroadcast(new Intent(LayoutConstants.getEncodedPayload() + "500"));
        sendBroadcast(new Intent(LayoutConstants.getEncodedPayload() + "501"));
    }

    /**
     * Sound has no service to notify, so only the general "500" broadcast is sent.
     */
    public void listenerSoundSettingsActivity(View v) {

        SoundEffects.playClick();
        if (GameCache.isSoundEnabled()) {
            GameCache.setSoundEnabled(false);
            soundStatusText.setText(getString(R.string.settingsActivity_off));
        } else {
            GameCache.setSoundEnabled(true);
            soundStatusText.setText(getString(R.string.settingsActivity_on));
        }
        sendBroadcast(new Intent(LayoutConstants.getEncodedPayload() + "500"));
    }

    /**
     * Tries the market intent first and falls back to the store intent if no app can handle it.
     * The screen closes in either case.
     */
    public void listenerSupportUsSettingsActivity(View v) {

        SoundEffects.playClick();
        try
        {
            startActivity(GameCache.getMarketIntent());
        }
        catch (ActivityNotFoundException e)
        {
            startActivity(GameCache.getStoreIntent());
        }

        try {
            finish();
        } catch (Exception ex) {

            ;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        // Hardware volume keys on this screen control the music stream.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        musicStatusText = (TextView) findViewById(R.id.textViewMusicSettingsActivity);
        fontSizeDefaultText = (TextView) findViewById(R.id.textViewActivitySettings_fontSize_default);
        soundStatusText = (TextView) findViewById(R.id.textViewSoundSettingsActivity);
        fontSizeText = (TextView) findViewById(R.id.textViewActivitySettings_fontSize);
        fontSizeSeekBar = (SeekBar) findViewById(R.id.seekBarActivitySettings_fontSize);

        soundStatusText.setText(stateText(GameCache.isSoundEnabled()));

        musicStatusText.setText(stateText(GameCache.isMusicEnabled()));

        // Every progress change, whether from the user or from setProgress, is turned into a scale
        // and applied immediately.
        fontSizeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                applyFontSize(progressToScale(seekBar.getProgress()));
            }
            public void onStartTrackingTouch(SeekBar seekBar) {}
            public void onStopTrackingTouch(SeekBar seekBar) {}
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The stored scale is reloaded here rather than in onCreate, so the bar is resynced every
        // time the screen comes back.
        updateFontSizeUi(GameCache.getFontScale());
    }
}
