/*
 * Plays one video full screen. When a network connection is up, it streams the URL that
 * VideoManager gives for the character and event UIDs in the launching intent; otherwise it plays
 * a video bundled in the app's raw resources. The activity registers itself as the VideoView's
 * error, prepared and completion listener. Playback starts only once the player reports it is
 * prepared, which also hides the progress bar. The first playback error swaps in the bundled
 * video, and any later error is left unhandled.
 */
package com.evtetec.android.memories.activities;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnInfoListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.MediaController;
import android.widget.VideoView;

import com.evtetec.android.memories.R;
import com.evtetec.android.memories.content.VideoManager;
import com.evtetec.android.memories.dataobjects.VideoObject;
import com.lorretor.android.activities.FuzzFragmentActivity;
import com.lorretor.android.device.DeviceInfo;

import org.holoeverywhere.widget.ProgressBar;

public class VideoDActivity extends FuzzFragmentActivity implements OnErrorListener, OnCompletionListener,
    OnInfoListener, OnPreparedListener {

  protected VideoView mVideo;
  protected String mUrl;
  /**
   * Set by the first onError call so that only one fallback to the bundled video is tried.
   */
  protected boolean failedOnce = false;
  protected boolean failedTwice = false;
  protected VideoObject mVideoObject;
  protected MediaController mc;
  protected ProgressBar mProgress;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // Set before super.onCreate is called, and the view lookups below come after that call.
    MAIN_LAYOUT = R.layout.video;
    // dim the system bars (low profile)
    if (Build.VERSION.SDK_INT >= 14) {
      getWindow().getDecorView().setSystemUiVisibility(View.STATUS_BAR_HIDDEN);
    }

    super.onCreate(savedInstanceState);

    mVideo = (VideoView) findViewById(R.id.videoView);
    mProgress = (ProgressBar) findViewById(R.id.progressbar);

    mVideo.setOnErrorListener(this);
    mVideo.setOnPreparedListener(this);
    mVideo.setOnCompletionListener(this);

    mc = new MediaController(this, true);
    mVideo.setMediaController(mc);

    ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

    // getActiveNetworkInfo returns null when no network is active, so it is checked before
    // isConnected.
    if (cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isConnected()) {
      // we're connected, play the actual video
      String characterUid = getIntent().getExtras().getString("Character_UID");
      String eventUid = getIntent().getExtras().getString("Event_UID");

      mVideoObject = VideoManager.getSharedInstance().getVideo(characterUid, eventUid);
      // XHDPI screens get the full video URL and other densities get the SD URL; the URL is
      // parsed as given.
      if (DeviceInfo.isXHDPI(this)) {
        mUrl = mVideoObject.getVideoUrl();
        mVideo.setVideoURI(Uri.parse(mUrl));
      } else {
        mUrl = mVideoObject.getVideoUrlSD();
        mVideo.setVideoURI(Uri.parse(mUrl));
      }

    } else {
      // no internet connection, play the local generic video
      if (DeviceInfo.isXHDPI(this)) {
        mVideo.setVideoURI(Uri.parse("android.resource://" + getPackageName() + "/raw/e9d74b7a_7437_4420_a39e_fcf616e86f09"));
      } else {
        mVideo.setVideoURI(Uri.parse("android.resource://" + getPackageName() + "/raw/bcd59204_67c2_4a70_a425_ff9691b72323"));
      }
    }

  }

  @Override
  public void onCompletion(MediaPlayer mp) {
  }

  @Override
  public boolean onError(MediaPlayer mp, int what, int extra) {
    // Returning true tells the player the error was dealt with. Returning false, which happens
    // from the second error on, lets the player go on to its completion callback.
    boolean handled = true;

    if (!failedOnce) {
      failedOnce = true;
      // fall back to the local generic video
      if (DeviceInfo.isXHDPI(this)) {
        mVideo.setVideoURI(Uri.parse("android.resource://" + getPackageName() + "/raw/e9d74b7a_7437_4420_a39e_fcf616e86f09"));
      } else {
        mVideo.setVideoURI(Uri.parse("android.resource://" + getPackageName() + "/raw/bcd59204_67c2_4a70_a425_ff9691b72323"));
      }
    } else {
      handled = false;
    }

    return handled;
  }

  @Override
  public boolean onInfo(MediaPlayer mp, int what, int extra) {
    // Every info code falls through to default, so no info event is consumed.
    switch (what) {
    default:
      return false;
    }
  }

  @Override
  public void onPrepared(MediaPlayer mediaPlayer) {
    if (mProgress != null) {
      mProgress.setVisibility(View.GONE);
    }
    // Playback begins here and not in onCreate because the VideoView prepares the URI set there
    // asynchronously.
    mVideo.start();
  }
}
