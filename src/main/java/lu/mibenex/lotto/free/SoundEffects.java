/*
 * Plays the game's short sound effects through three static MediaPlayer instances and the device's
 * default notification ringtone. Constructing an instance fills the shared static fields, so it
 * must happen before the static play methods can produce sound. Each play method first checks
 * GameCache.isSoundEnabled() and catches any failure, so a missing, unprepared or released player
 * stays silent instead of throwing. After releasePlayers only a new instance brings the players
 * back.
 */
package lu.mibenex.lotto.free;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;

import lu.mibenex.lotto.free.similar.Lotto;

public class SoundEffects {

    /**
     * Shared by all instances and set on each construction; releasePlayers never clears it, so
     * playRingtone keeps working after the players are released.
     */
    private static Ringtone ringtone;
    /**
     * Static and shared: each constructor call replaces them with newly prepared players, and they
     * stay null after releasePlayers until the next construction.
     */
    private static MediaPlayer chipDrawnPlayer, clickPlayer, playersJoinedPlayer;

    /**
     * Prepares the sound players and the default notification ringtone.
     */
    public SoundEffects() {
        prepareChipDrawn();
        prepareClick();
        preparePlayersJoined();
        Logger.logMessage("SoundLotto Construct ");
        Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        ringtone = RingtoneManager.getRingtone(Lotto.getContext(), notification);
    }


    /**
     * Releases and nulls the three players; the ringtone stays as it is.
     */
    public static void releasePlayers() {
        /*
         * Releasing the player Instances to clear the Memory
         */
        try {
            chipDrawnPlayer.release();

            // If chipDrawnPlayer is null the first release throws, so the others are neither released
            // nor nulled.
            clickPlayer.release();
            playersJoinedPlayer.release();
            chipDrawnPlayer = null;

            clickPlayer = null;
            playersJoinedPlayer = null;
            Logger.logMessage("SoundLotto onDestroy ");
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Unlike the other play methods, a failure here is swallowed without printing, so a null or
     * unready player just makes no sound.
     */
    public static void playChipDrawn() {
        if (GameCache.isSoundEnabled())
            try {
                chipDrawnPlayer.start();
            } catch (Exception e) {

            }
    }

    public static void playPlayersJoined() {
        if (GameCache.isSoundEnabled()) {
            try {
                playersJoinedPlayer.start();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void playRingtone() {
        if (GameCache.isSoundEnabled())
            try {
                ringtone.play();
            } catch (Exception e) {
                e.printStackTrace();
            }
    }

    public static void playClick() {

        if (GameCache.isSoundEnabled())
            try {
                clickPlayer.start();
            } catch (Exception e) {
                e.printStackTrace();
            }
    }


    public void prepareChipDrawn() {
        try {
            // An exception anywhere in these steps is swallowed, which can leave the field holding
            // a player that was never configured; the play method's catch then absorbs the failed
            // start.
            chipDrawnPlayer = new MediaPlayer();
            chipDrawnPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            chipDrawnPlayer.setDataSource(Lotto.getContext(), Uri.parse("android.resource://" + Lotto.getContext().getPackageName() + "/2131623937"));
            // prepareAsync returns at once and the player is only playable once preparation
            // finishes, so a play call right after construction may produce no sound.
            chipDrawnPlayer.prepareAsync();
        } catch (Exception e) {

        }
    }

    public void preparePlayersJoined() {
        try {
            playersJoinedPlayer = new MediaPlayer();
            playersJoinedPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            playersJoinedPlayer.setDataSource(Lotto.getContext(), Uri.parse("android.resource://" + Lotto.getContext().getPackageName() + "/2131623938"));
            playersJoinedPlayer.prepareAsync();
        } catch (Exception e) {

        }
    }

    public void prepareClick() {
        try {
            clickPlayer = new MediaPlayer();
            clickPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            clickPlayer.setDataSource(Lotto.getContext(), Uri.parse("android.resource://" + Lotto.getContext().getPackageName() + "/2131623939"));
            clickPlayer.prepareAsync();
        } catch (Exception e) {

        }
    }
}
