/*
 * Shows the alert screen for a fired alarm. It looks up the alarm by the id passed in the
 * launching intent, fills in the image, title and time, and plays a looping sound on the alarm
 * audio stream while holding a partial wake lock. The sound streams from the URL of the character
 * and event's sound when there is a network connection and that URL is non-empty; otherwise it
 * comes from a bundled raw resource. Either button stops the sound: one closes the screen and the
 * other opens the matching video screen. onDestroy releases whatever player and wake lock remain.
 */
package com.evtetec.android.memories.activities;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.net.Uri;
import android.os.Bundle;
import android.os.PowerManager;
import android.os.PowerManager.WakeLock;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtetec.android.memories.R;
import com.evtetec.android.memories.analytics.AnalyticEvent;
import com.evtetec.android.memories.analytics.DisneyAnalytics;
import com.evtetec.android.memories.content.CharacterManager;
import com.evtetec.android.memories.content.EventManager;
import com.evtetec.android.memories.content.SoundManager;
import com.evtetec.android.memories.content.VideoManager;
import com.evtetec.android.memories.dataobjects.DSoundObject;
import com.evtetec.android.memories.dataobjects.DisneyAlarmObject;
import com.evtetec.android.memories.dataobjects.VideoObject;
import com.evtetec.android.memories.util.NetworkUtils;
import com.lorretor.alarmmanager.caches.AlarmCache;
import com.lorretor.android.device.DeviceInfo;
import com.lorretor.android.ui.URLImageView;
import com.lorretor.android.util.FZUtil;

import java.io.IOException;

public class AlarmDActivity extends FuzzHoloFragmentActivity implements View.OnClickListener, OnPreparedListener, OnCompletionListener {
    /**
     * Ratio of height to width for the image area, 0.5625, so the image fills a 16:9 frame.
     */
    private final float IMAGE_SCALE = (9f / 16f);

    /**
     * Alarm looked up from AlarmCache by the intent's id; null when the id is missing or not found
     * in the cache.
     */
    DisneyAlarmObject mAlarm;

    URLImageView mImg;
    TextView mTitle;
    TextView mTime;
    Button mNeg;
    Button mPos;

    /**
     * Current player, created by either playSound overload and set back to null whenever it is
     * released, so later cleanup can test for null.
     */
    MediaPlayer mPlayer;

    /**
     * Partial wake lock taken in onCreate once an alarm is found and released in onDestroy,
     * keeping the CPU running while the sound plays.
     */
    WakeLock wl;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alarmdialog);

        // A missing AlarmID extra yields 0, which skips the lookup and leaves mAlarm null;
        // getExtras() must be non-null here.
        int alarmID = getIntent().getExtras().getInt("AlarmID", 0);
        if( alarmID != 0 )
        {
            mAlarm = (DisneyAlarmObject)AlarmCache.getSharedInstance().getAlarm(alarmID);
        }
        if( mAlarm == null )
        {
            // finish() does not end this method, so the views are still wired up below, and every
            // step that needs the alarm sits behind the null check that follows.
            finish();
        }

        mImg = (URLImageView) findViewById( R.id.alrmd_img );
        mTitle = (TextView) findViewById( R.id.alrmd_header );
        mTime = (TextView) findViewById( R.id.alrmd_time );
        mNeg = (Button) findViewById( R.id.alrmd_neg );
        mNeg.setOnClickListener(this);
        mPos = (Button) findViewById( R.id.alrmd_pos );
        mPos.setOnClickListener(this);

        // Must run after mImg is found, since it rewrites that view's layout params.
        setViewSize( mImg );

        if( mAlarm != null )
        {
            String imgPath = CharacterManager.getSharedInstance().getCharacterImage(mAlarm.getCharacter());
            if( imgPath != null )
            {
                // Paths starting with "http" go to the image view as URLs; any other path is
                // opened from the app's assets, and a read failure leaves the image unset.
                if( imgPath.startsWith("http") )
                {
                    mImg.setURL(imgPath);
                }
                else
                {
                    try {
                        mImg.setImageBitmap(BitmapFactory.decodeStream( getResources().getAssets().open( imgPath )));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            String title = EventManager.getSharedInstance().getEventName(mAlarm.getType());
            mTitle.setText( title );
            mTime.setText(mAlarm.getTimeString());

            String character = mAlarm.getCharacter();
            String event = mAlarm.getType();
            DSoundObject sound = SoundManager.getSharedInstance().getSound( character, event );
            VideoObject video = VideoManager.getSharedInstance().getVideo( character, event );

            //If there is no corresponding video, hide button
            if( video == null )
            {
                // With no video for this character and event, the view button is removed and only
                // dismiss remains.
                mPos.setVisibility(View.GONE);
            }

            PowerManager pm = (PowerManager)getSystemService( Context.POWER_SERVICE );
            wl = pm.newWakeLock( PowerManager.PARTIAL_WAKE_LOCK, "Wake up!" );
            wl.acquire();
            // Streaming is tried only with a connection and a non-empty sound URL; every other
            // case falls back to the bundled raw resource, so the alert still has local audio
            // offline.
            if( NetworkUtils.haveNetworkConnection(this) )
            {
                if( sound != null && FZUtil.notNullOrEmpty(sound.getSoundUrl()) )
                {
                    playSound( sound.getSoundUrl() );
                }
                else
                {
                    playSound( R.raw.d3f98a7c_e477_453d_8f9d_4791acef6067 );
                }
            }
            else
            {
                playSound( R.raw.d3f98a7c_e477_453d_8f9d_4791acef6067 );
            }
        }

        DisneyAnalytics.logAnalyticsEventWithContext(AnalyticEvent.AlarmAlertView);
    }

    public void onClick( View v )
    {
        // The player is released before either branch runs, so tapping any view also silences the
        // alarm.
        if( mPlayer != null )
        {
            mPlayer.release();
            mPlayer = null;
        }

        if( v == mNeg )
        {
            DisneyAnalytics.logEvent(getString(R.string.AlarmAlertDismissTapped));
            DisneyAnalytics.logAnalyticsEventWithContext(AnalyticEvent.AlarmAlertDismiss);
            finish();
        }
        else if( v == mPos )
        {
            DisneyAnalytics.logEvent(getString(R.string.AlarmAlertViewTapped));
            DisneyAnalytics.logAnalyticsEventWithContext(AnalyticEvent.AlarmAlertView);
            // Passes the alarm's character and event type, the same pair used to find the video in
            // onCreate, then closes this screen.
            Intent i = new Intent(this, VideoDActivity.class);
            i.putExtra("Character_UID", mAlarm.getCharacter());
            i.putExtra("Event_UID", mAlarm.getType());
            startActivity(i);
            finish();
        }
    }

    /**
     * Streams from a URL. Preparation is asynchronous and playback starts in onPrepared. An
     * IOException from setDataSource is swallowed and leaves mPlayer unprepared, so nothing plays.
     */
    protected void playSound( String url )
    {
        try {
            mPlayer = new MediaPlayer();
            mPlayer.setDataSource(this, Uri.parse(url));
            mPlayer.setAudioStreamType(AudioManager.STREAM_ALARM);
            mPlayer.setOnPreparedListener(this);
            mPlayer.setOnCompletionListener( this );
            mPlayer.prepareAsync();
        }
        catch( IOException ioe )
        {
        }
    }

    /**
     * Plays a raw resource synchronously. The descriptor's offset and length select the resource
     * inside the package file, prepare() blocks until ready, and start() follows at once with
     * looping on.
     */
    protected void playSound( int sound )
    {
        mPlayer = new MediaPlayer();
        AssetFileDescriptor afd = getResources().openRawResourceFd(sound);
        try {
            mPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
        } catch (IOException e) {
            e.printStackTrace();
        }
        // MediaPlayer lets the caller close the descriptor as soon as setDataSource returns.
        try {
            afd.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        mPlayer.setAudioStreamType(AudioManager.STREAM_ALARM);
        mPlayer.setOnCompletionListener( this );
        mPlayer.setLooping(true);
        try {
            mPlayer.prepare();
        } catch (IOException e) {
            e.printStackTrace();
        }
        mPlayer.start();
    }

    /**
     * Callback for the asynchronous URL path: it turns on looping and starts playback, and any
     * exception here leaves the alert silent instead of crashing it.
     */
    @Override
    public void onPrepared(final MediaPlayer mediaPlayer) {
        try {
            mPlayer.setLooping( true );
            mediaPlayer.start();
        }
        catch( Exception e )
        {
            return;
        }
    }

    /**
     * Releases and clears the player so that onClick and onDestroy find nothing left to stop.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        mPlayer.release();
        mPlayer = null;
    }

    /**
     * Sets the view's height to the screen width, minus 24 density-scaled units on each side,
     * times 9/16. For example, with a width of 1080 pixels and 24 converting to 72 pixels: (1080 -
     * 144) × 0.5625 = 526.5, stored as 526. The view's layout params must be
     * RelativeLayout.LayoutParams, or the cast fails.
     */
    protected void setViewSize( View v )
    {
        RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams)v.getLayoutParams();
        DisplayMetrics dm=getResources().getDisplayMetrics();
        int width = dm.widthPixels;
        float height = (float)width - DeviceInfo.convertToDensity(24, this) * 2;
        height *= IMAGE_SCALE;
        p.height = (int)height;
        v.setLayoutParams( p );
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Stops and releases any remaining player and the wake lock; nulling each one marks it as
     * released.
     */
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        if( mPlayer != null )
        {
            mPlayer.stop();
            mPlayer.release();
            mPlayer = null;
        }
        if( wl != null )
        {
            wl.release();
            wl = null;
        }
    }
}
