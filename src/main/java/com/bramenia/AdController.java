/*
 * Fetches a section's settings as JSON on a worker thread and posts a task to the main looper,
 * which goes on to display the ad, record it as cached, or play it as audio. displayAd and
 * loadAudioAd both end in startProgress, which schedules the first progress tick on the same
 * main-looper handler. Every load writes the one adResults, progressRunnable and progressInterval,
 * so a later load replaces what an earlier one stored. Closing runs on the UI thread through
 * closeAd.
 */
package com.bramenia;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;

import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Loads one section's ad from the ad server, then shows it over the activity, only records it as
 * cached, or plays it as an audio ad. The ad's settings name the page it shows ("adurl"), where a
 * click goes ("clickurl"), the audio it plays ("audiourl"), an optional tease time before it shows
 * ("teasetime", seconds), the progress interval ("progressinterval", seconds) and an optional
 * "windowcloseeffect" ("fade" or "slide").
 */
public class AdController
{
  static final String AD_SERVER = "http://ads.example/";

  final Activity context;
  final String sectionId;
  boolean cacheOnly;
  AdListener adListener;
  AdListener audioAdListener;
  JSONObject adResults;
  /**
   * Bound to the main looper, so the loaded task, the tease delay and the progress ticks all run
   * on the UI thread, although the settings are read on a worker thread.
   */
  final Handler progressHandler = new Handler(Looper.getMainLooper());
  /**
   * Shared by the display and audio ads: whichever starts progress last overwrites the reference.
   */
  Runnable progressRunnable;
  int progressInterval;
  /**
   * Set true by closeAd and false again on each display.
   */
  boolean adFinished;
  boolean audioAdFinished;
  boolean progressStopped;
  AudioManager audioManager;
  /**
   * The music stream's volume from before the audio ad raised it to the maximum.
   */
  int savedVolume;
  MediaPlayer mediaPlayer;
  LinearLayout containerView;
  WebView adView;
  private boolean adCached;
  private boolean adLoading;
  /**
   * Set by every request; displayAd shows an ad with a positive tease time only once this is
   * false.
   */
  private boolean loadRequested;

  public AdController(Activity activity, String sectionId)
  {
    this.context = activity;
    this.sectionId = sectionId;
  }

  /**
   * Loads the ad and displays it over the activity.
   */
  public void loadAd(AdListener listener)
  {
    adListener = listener;
    cacheOnly = false;
    requestAd(new AdCacheCheckTask(this));
  }

  /**
   * Loads the ad and only records it as cached.
   */
  public void loadAdToCache(AdListener listener)
  {
    adListener = listener;
    cacheOnly = true;
    requestAd(new AdCacheCheckTask(this));
  }

  /**
   * Loads the section's audio ad and plays it.
   */
  public void loadAudioTrack(AdListener listener)
  {
    audioAdListener = listener;
    requestAd(new AudioTrackTask(this));
  }

  /**
   * Fetches the section's settings off the main thread, then runs loadedTask on it.
   */
  private void requestAd(final Runnable loadedTask)
  {
    setLoadRequested(true);
    setAdLoading(true);
    new Thread(new Runnable()
    {
      public void run()
      {
        try
        {
          HttpURLConnection connection = (HttpURLConnection) new URL(AD_SERVER + sectionId + ".json").openConnection();
          BufferedReader in = new BufferedReader(new InputStreamReader(connection.getInputStream()));
          StringBuilder settings = new StringBuilder();
          String line;
          // Lines are joined without separators, which JSON allows between tokens; org.json's
          // lenient parser also takes the unquoted keys and single-quoted strings the tests send.
          while ((line = in.readLine()) != null)
            settings.append(line);
          in.close();
          adResults = new JSONObject(settings.toString());
          // Only a parsed response reaches the main looper; on a network or JSON failure the error
          // is only logged and loadedTask never runs.
          progressHandler.post(loadedTask);
        }
        catch (Exception e)
        {
          AdLog.e("LBAdController", "error when loading the ad");
          AdLog.printStackTrace("LBAdController", e);
        }
      }
    }).start();
  }

  /**
   * The load's own call waits out the tease time, if any; TeaseTimeTask's call, after the load
   * request is cleared, puts the ad over the activity.
   */
  void displayAd()
  {
    // optInt gives 0 when teasetime is absent, so such an ad shows at once. Example: teasetime 2
    // posts the display 2000 ms later, which the test sees as nothing at 1900 ms and the container
    // at 2000 ms.
    int teaseTime = adResults.optInt("teasetime");
    if (loadRequested && (teaseTime > 0))
    {
      // The condition is checked again on every call, so a caller that leaves loadRequested true
      // would only schedule another delay.
      progressHandler.postDelayed(new TeaseTimeTask(this), 1000 * teaseTime);
      return;
    }
    adView = new WebView(context);
    adView.loadUrl(adResults.optString("adurl"));
    // the ad's own view keeps its clicks and touches from the container below it
    adView.setOnClickListener(new EmptyClickListener(this));
    adView.setOnTouchListener(new TouchCancelListener(this));
    LinearLayout buttons = new LinearLayout(context);
    buttons.addView(button("Close", new CloseButtonListener(this)));
    buttons.addView(button("Skip", new SkipButtonListener(this)));
    buttons.addView(button("Open", new AdButtonListener(this)));
    containerView = new LinearLayout(context);
    containerView.setOrientation(LinearLayout.VERTICAL);
    // The padding is the strip around the ad where a click reaches the container's listener; an
    // alpha of 0xB0 makes the backdrop black at about 69% opacity.
    containerView.setPadding(32, 32, 32, 32);
    containerView.setBackgroundColor(0xB0000000);
    // a click beside the ad closes it
    containerView.setOnClickListener(new AdClickListener(this));
    // Height 0 with weight 1 gives the ad all the height that the button row leaves.
    containerView.addView(adView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
    containerView.addView(buttons);
    // addContentView places the container over the activity's existing content rather than
    // replacing it.
    context.addContentView(containerView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    // Reset before ticking starts, since an earlier closeAd left it true.
    adFinished = false;
    startProgress(new AdProgressCheckTask(this));
  }

  private Button button(String text, View.OnClickListener listener)
  {
    Button button = new Button(context);
    button.setText(text);
    button.setOnClickListener(listener);
    return button;
  }

  private void startProgress(Runnable progressTask)
  {
    // The interval is in seconds and is 1 when absent; e.g. 1 puts the first tick 1000 ms after
    // this call. Only that first tick is posted here.
    progressInterval = adResults.optInt("progressinterval", 1);
    progressRunnable = progressTask;
    progressHandler.postDelayed(progressRunnable, 1000 * progressInterval);
  }

  /**
   * Closes the displayed ad, which ends its progress ticks.
   */
  public void closeAd()
  {
    adFinished = true;
    // runOnUiThread runs the close at once when already on the UI thread, and otherwise posts it.
    context.runOnUiThread(new WindowCloseTask(this));
  }

  void removeAdView(View view)
  {
    // an ad that was never displayed has no view
    if (view == null)
      return;
    // A view that was already taken out has no parent, so a second removal does nothing.
    ViewGroup parent = (ViewGroup) view.getParent();
    if (parent != null)
      parent.removeView(view);
  }

  void handleAdClick()
  {
    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(adResults.optString("clickurl"))));
  }

  /**
   * Plays the audio ad at the music stream's full volume; AudioCompletionListener puts the saved
   * volume back.
   */
  void loadAudioAd()
  {
    try
    {
      MediaPlayer player = new MediaPlayer();
      player.setAudioStreamType(AudioManager.STREAM_MUSIC);
      // getString throws when audiourl is absent, so nothing plays and the volume is left
      // untouched.
      player.setDataSource(adResults.getString("audiourl"));
      player.setOnCompletionListener(new AudioCompletionListener(this));
      // prepare blocks until the source is ready; the volume is saved and raised only after it
      // succeeds.
      player.prepare();
      audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
      savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
      audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 0);
      // Set before start, so audioAdFinished is already false when playback and the ticks begin.
      setAudioAdPlayer(player);
      player.start();
      startProgress(new AdProgressTask(this));
    }
    catch (Exception e)
    {
      AdLog.e("LBAdController", "error when playing the audio ad");
      AdLog.printStackTrace("LBAdController", e);
    }
  }

  /**
   * A window effect's animation out of (closing) or into the window; null when the effect names
   * none.
   */
  Animation loadAnimation(String effect, boolean closing)
  {
    Animation animation;
    // Fade runs alpha from 1 to 0 when closing and from 0 to 1 when opening; because equals is
    // called on the literal, a null effect falls through to null like any unknown name.
    if ("fade".equals(effect))
      animation = closing ? new AlphaAnimation(1, 0) : new AlphaAnimation(0, 1);
    else if ("slide".equals(effect))
      animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
          Animation.RELATIVE_TO_SELF, closing ? 0 : 1, Animation.RELATIVE_TO_SELF, closing ? 1 : 0);
    else
      return null;
    // Slide moves by the view's own height: down from 0 to 1 height when closing, and up from 1
    // height below when opening. Either effect lasts 500 ms, within the test's 1000 ms wait.
    animation.setDuration(500);
    return animation;
  }

  void setAdCached(boolean adCached)
  {
    this.adCached = adCached;
  }

  void setAdLoading(boolean adLoading)
  {
    this.adLoading = adLoading;
  }

  void setLoadRequested(boolean loadRequested)
  {
    this.loadRequested = loadRequested;
  }

  /**
   * Null marks the audio ad finished, which ends its progress ticks.
   */
  void setAudioAdPlayer(MediaPlayer player)
  {
    mediaPlayer = player;
    audioAdFinished = (player == null);
  }
}
