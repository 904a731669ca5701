/*
 * Plays looping background music at low volume while the service runs. onCreate sets up the player
 * and a receiver for the "501" action. onStartCommand registers that receiver and starts playback
 * if GameCache says music is on. Each "501" broadcast then starts or pauses the player according
 * to the current flag. onDestroy stops and releases the player and unregisters the receiver. Most
 * failures are caught and ignored, so a player that failed to load leaves the service silent.
 */
package lu.mibenex.lotto.free;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.os.IBinder;

import lu.mibenex.lotto.free.emo.R;
import lu.mibenex.lotto.free.similar.LayoutConstants;

/**
 * Background music service. Playback follows the GameCache music flag and reacts only to the
 * broadcast whose action ends in "501".
 */
public class SoundService extends Service {

    private MediaPlayer music;
    private BroadcastReceiver outerReceiver;
    private IntentFilter filter;

    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }

    @Override
    public void onCreate() {
        try {
            music = MediaPlayer.create(this, R.raw.background_music);
            music.setLooping(true);
            // Both channels are set to 3% of full volume.
            music.setVolume(0.03f, 0.03f);

            filter = new IntentFilter();
            filter.addAction(LayoutConstants.getEncodedPayload() + "501");

            outerReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    Logger.logMessage("onReceive: BroadcastReciever   SoundService");
                    // Repeats the filter's check on the action; only "501" reaches this branch,
                    // and the flag is read fresh each time.
                    if(intent.getAction().equals(LayoutConstants.getEncodedPayload() + "501")){
                        boolean state = GameCache.isMusicEnabled();
                        try {
                            // Start and pause keep the player's position, so turning music back on
                            // resumes where it stopped.
                            if (state) {
                                music.start();
                            }
                            else {
                                music.pause();
                            }
                        }
                        catch (Exception ex) {
                            ;
                        }
                    }
                }
            };
        } catch (Exception ex){
            ;
        }
    }

    @Override
    public void onDestroy() {
        try {
            // The player is released here, so it cannot be restarted after this point; any error
            // along the way is swallowed.
            music.stop();
            music.release();
            unregisterReceiver(outerReceiver);
        } catch (Exception ex){
            ;
        }
        stopSelf();
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The receiver is registered on each start command, not in onCreate.
        registerReceiver(outerReceiver, filter);
        // Start playing the music
        if (GameCache.isMusicEnabled()) {
            try {
                music.start();
            }
            catch (Exception ex) {
                ;
            }
        }
        // Set service flag
        return START_NOT_STICKY;
    }
}
