/*
 * Star store screen with five options costing 5, 7, 10, 14 and 30 stars. onCreate attaches each
 * option's layout and the close button to its handler in code. An affordable option creates a
 * PacketSender and passes it the cost through sendStarValue. If the player has too few stars, a
 * toast is shown instead. The 7, 10, 14 and 30 options close the screen only on success, so a
 * refused tap leaves the store open. The 5 option closes the screen in both cases.
 */
package lu.mibenex.lotto.free;

import android.app.Activity;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import lu.mibenex.lotto.free.emo.R;

/**
 * Star store screen. Each option spends a fixed number of stars, but only when
 * GameCache.getStarCount() is at least that number.
 */
public class StarActivity extends Activity
{
    /**
     * Views found in onCreate; each gets a click listener there.
     */
    ImageView closeButton;
    RelativeLayout star5Layout, star7Layout, star10Layout, star14Layout, star30Layout;

    @Override
    public void onBackPressed()
    {
        SoundEffects.playClick();
        try {
            finish();
        }
        catch(Exception ex)
        {
            ;
        }
    }

    /**
     * Needs a balance of at least 30. For example, with 29 stars only the toast is shown and the
     * activity stays open.
     */
    public void listener_30_StarActivity(View v)
    {
        SoundEffects.playClick();
        if(30<= GameCache.getStarCount())
        {
            PacketSender packetSender = new PacketSender();
            packetSender.sendStarValue(30);
            try {
                finish();
            }
            catch(Exception ex)
            {
                ;
            }
        }
        else
            Toast.makeText(this, getString(R.string.enough_star_message), Toast.LENGTH_SHORT).show();
    }
    public void listener_14_StarActivity(View v)
    {
        SoundEffects.playClick();
        if(14<= GameCache.getStarCount())
        {
            PacketSender packetSender = new PacketSender();
            packetSender.sendStarValue(14);
            try {
                finish();
            }
            catch(Exception ex)
            {
                ;
            }
        }
        else
            Toast.makeText(this, getString(R.string.enough_star_message), Toast.LENGTH_SHORT).show();
    }
    public void listener_10_StarActivity(View v)
    {
        SoundEffects.playClick();
        if(10<= GameCache.getStarCount())
        {
            PacketSender packetSender = new PacketSender();
            packetSender.sendStarValue(10);
            try {
                finish();
            }
            catch(Exception ex)
            {
                ;
            }
        }
        else
            Toast.makeText(this, getString(R.string.enough_star_message), Toast.LENGTH_SHORT).show();
    }
    public void listener_7_StarActivity(View v)
    {
        SoundEffects.playClick();
        if(7<= GameCache.getStarCount())
        {
            PacketSender packetSender = new PacketSender();
            packetSender.sendStarValue(7);
            try {
                finish();
            }
            catch(Exception ex)
            {
                ;
            }
        }
        else
            Toast.makeText(this, getString(R.string.enough_star_message), Toast.LENGTH_SHORT).show();
    }
    /**
     * Unlike the other options, finish sits outside the if, so the screen closes even after the
     * "not enough stars" toast.
     */
    public void listener_5_StarActivity(View v)
    {
        SoundEffects.playClick();
        if(5<= GameCache.getStarCount())
        {
            PacketSender packetSender = new PacketSender();
            packetSender.sendStarValue(5);
        }
        else
            Toast.makeText(this, getString(R.string.enough_star_message), Toast.LENGTH_SHORT).show();
        try {
            finish();
        }
        catch(Exception ex)
        {
            ;
        }
    }
    /**
     * Closes without sending anything; the back button does the same.
     */
    public void listenerCloseStarActivity(View v)
    {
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
        setContentView(R.layout.activity_star);
        closeButton = (ImageView) findViewById(R.id.imageViewCloseStarStore);
        star5Layout = (RelativeLayout) findViewById(R.id.linearLayout_5_StarStore);
        star7Layout = (RelativeLayout) findViewById(R.id.linearLayout_7_StarStore);
        star10Layout = (RelativeLayout) findViewById(R.id.linearLayout_10_StarStore);
        star14Layout = (RelativeLayout) findViewById(R.id.linearLayout_14_StarStore);
        star30Layout = (RelativeLayout) findViewById(R.id.linearLayout_30_StarStore);

        // Each listener forwards to the named handler method, so taps and direct calls behave the
        // same.
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listenerCloseStarActivity(v);
            }
        });
        star5Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener_5_StarActivity(v);
            }
        });
        star7Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener_7_StarActivity(v);
            }
        });
        star10Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener_10_StarActivity(v);
            }
        });
        star14Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener_14_StarActivity(v);
            }
        });
        star30Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener_30_StarActivity(v);
            }
        });

        // Hardware volume keys on this screen control the music stream.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
    }
}
