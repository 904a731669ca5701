package lu.mibenex.lotto.free;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;

import lu.mibenex.lotto.free.similar.Lotto;

/**
 * Holds one shared set of players in static fields, so constructing a second instance replaces the
 * players the static play methods use.
 */
public class SoundEffects {

    private static Ringtone ringtone;
    private static MediaPlayer playerOne, playerThree, playerTwo;

    /**
     * Prepares the sound players and the default notification ringtone.
     */
    public SoundEffects() {
        prepareOne();
        prepareThree();
        prepareTwo();
        Logger.logMessage("SoundLotto Construct ");
        // The ringtone is looked up once here; playRingtone throws inside its try and does nothing
        // if no instance has been constructed yet.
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
            playerOne.release();

            // If playerOne is null the first release throws, so the others are neither released
            // nor nulled.
            playerThree.release();
            playerTwo.release();
            playerOne = null;

            playerThree = null;
            playerTwo = null;
            Logger.logMessage("SoundLotto onDestroy ");
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    public static void playOne() {
        if (GameCache.isSoundEnabled())
            try {
                // Until prepareAsync has completed, or after release, start throws and the sound
                // is silently skipped.
                playerOne.start();
            } catch (Exception e) {

            }
    }

    public static void playTwo() {
        if (GameCache.isSoundEnabled()) {
            try {
                playerTwo.start();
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

    public static void playThree() {

        if (GameCache.isSoundEnabled())
            try {
                playerThree.start();
            } catch (Exception e) {
                e.printStackTrace();
            }
    }


    public void prepareOne() {
        try {
            playerOne = new MediaPlayer();
            playerOne.setAudioStreamType(AudioManager.STREAM_MUSIC);
            // The player is prepared asynchronously, so it cannot be started right after
            // construction; any failure leaves a player that never plays.
            playerOne.setDataSource(Lotto.getContext(), Uri.parse("android.resource://" + Lotto.getContext().getPackageName() + "/2131623937"));
            playerOne.prepareAsync();
        } catch (Exception e) {

        }
    }

    public void prepareTwo() {
        try {
            playerTwo = new MediaPlayer();
            playerTwo.setAudioStreamType(AudioManager.STREAM_MUSIC);
            playerTwo.setDataSource(Lotto.getContext(), Uri.parse("android.resource://" + Lotto.getContext().getPackageName() + "/2131623938"));
            playerTwo.prepareAsync();
        } catch (Exception e) {

        }
    }

    public void prepareThree() {
        try {
            playerThree = new MediaPlayer();
            playerThree.setAudioStreamType(AudioManager.STREAM_MUSIC);
            playerThree.setDataSource(Lotto.getContext(), Uri.parse("android.resource://" + Lotto.getContext().getPackageName() + "/2131623939"));
            playerThree.prepareAsync();
        } catch (Exception e) {

        }
    }
}
