/*
 * Each test writes the section's settings to a temporary folder, serves that folder through the
 * local proxy, and drives a fresh AdController on a bare activity. The paused main looper is moved
 * only by Host.idle and Host.waitFor. Assertions read the listener's recorded events, the
 * activity's content children and Robolectric shadows. Timings follow from the settings: one
 * second per progress interval and one second per unit of tease time.
 */
package com.bramenia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import gallery.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The ad library through AdController, as an app's activity drives it, against the ad
 * server's stand-in, with the main looper's clock driven by hand.
 */
@RunWith(RobolectricTestRunner.class)
public class AdControllerTest
{
  /**
   * Each callback appends its name, so the tests compare the order and counts of events.
   */
  private final List<String> events = Collections.synchronizedList(new ArrayList<String>());
  private final AdListener listener = new AdListener()
  {
    public void onAdCached()
    {
      events.add("cached");
    }

    public void onAdLoaded()
    {
      events.add("loaded");
    }

    public void onAdProgress()
    {
      events.add("progress");
    }

    public void onAdFinished()
    {
      events.add("finished");
    }
  };
  private Activity activity;

  /**
   * Each call writes new settings, starts a new server and builds a new activity. The request to
   * ads.example reaches that server only through the proxy properties that Host.serve sets.
   */
  private AdController controller(String settings) throws Exception
  {
    File folder = Files.createTempDirectory("ads").toFile();
    Files.write(new File(folder, "section7.json").toPath(), settings.getBytes("UTF-8"));
    Host.serve(folder);
    activity = Robolectric.buildActivity(Activity.class).setup().get();
    return new AdController(activity, "section7");
  }

  private ViewGroup content()
  {
    return (ViewGroup) activity.findViewById(android.R.id.content);
  }

  /**
   * Returns the first view in the content with that text, and fails with an index error when none
   * is shown.
   */
  private View shown(String text)
  {
    ArrayList<View> found = new ArrayList<View>();
    content().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
    return found.get(0);
  }

  private void display(AdController ads) throws InterruptedException
  {
    ads.loadAd(listener);
    // The bare activity's content starts empty, so one child means the ad's container is in.
    Host.waitFor("the ad over the activity", () -> content().getChildCount() == 1);
  }

  private int count(String event)
  {
    return Collections.frequency(events, event);
  }

  @Test
  public void loadsAndShowsTheAdAfterItsTeaseTimeAndTicksItsProgress() throws Exception
  {
    AdController ads = controller("{adurl: 'http://ads.example/ad.html', teasetime: 2, progressinterval: 1}");
    ads.loadAd(listener);
    Host.waitFor("onAdLoaded", () -> events.contains("loaded"));
    // With teasetime 2, the display comes 2000 ms after loading: nothing is shown at 1900 ms and
    // the container is in at 2000 ms.
    Host.idle(1900);
    assertEquals(0, content().getChildCount());
    Host.idle(100);
    assertEquals(1, content().getChildCount());
    assertEquals("http://ads.example/ad.html", shadowOf(ads.adView).getLastLoadedUrl());
    // With progressinterval 1, ticks fall 1000 and 2000 ms after the display, so 1500 and 2500 ms
    // in give counts of 1 and 2.
    Host.idle(1500);
    assertEquals(1, count("progress"));
    Host.idle(1000);
    assertEquals(2, count("progress"));
    ads.closeAd();
    // No tick in the next 5 s shows that closeAd stopped them.
    Host.idle(5000);
    assertEquals(2, count("progress"));
  }

  @Test
  public void cachingOnlyRecordsTheCacheTime() throws Exception
  {
    AdController ads = controller("{adurl: 'http://ads.example/ad.html', progressinterval: 1}");
    ads.loadAdToCache(listener);
    Host.waitFor("onAdCached", () -> events.contains("cached"));
    SharedPreferences preferences = activity.getSharedPreferences("Preference", Context.MODE_PRIVATE);
    // The cache time is stored under SD_CACHE_TIME_ plus the section id in the "Preference" file.
    assertTrue(preferences.getLong("SD_CACHE_TIME_section7", 0) > 0);
    Host.idle(5000);
    assertEquals(0, content().getChildCount());
    // Caching alone adds no view and no progress events.
    assertEquals(Arrays.asList("cached"), events);
  }

  @Test
  public void closeSkipAndTheAreaAroundTheAdCloseItAtOnceWithoutAnEffect() throws Exception
  {
    AdController ads = controller("{adurl: 'http://ads.example/ad.html', progressinterval: 1}");
    // One controller serves all three rounds, so each round also checks that a redisplay works
    // after a close.
    for (String close : new String[] {"Close", "Skip", "around"})
    {
      display(ads);
      // the ad's own view keeps its clicks, and its touches are cancelled
      ads.adView.performClick();
      MotionEvent touch = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 5, 5, 0);
      ads.adView.dispatchTouchEvent(touch);
      assertEquals(MotionEvent.ACTION_CANCEL, touch.getAction());
      assertEquals(1, content().getChildCount());
      (close.equals("around") ? ads.containerView : shown(close)).performClick();
      // This is checked right after the click, with no looper time passing: without a
      // windowcloseeffect the container goes at once.
      assertEquals(close, 0, content().getChildCount());
    }
  }

  @Test
  public void aCloseEffectAnimatesTheAdOutBeforeItIsRemoved() throws Exception
  {
    AdController ads = controller("{adurl: 'http://ads.example/ad.html', progressinterval: 1, windowcloseeffect: 'fade'}");
    // a cached ad has no window to close yet
    ads.loadAdToCache(listener);
    Host.waitFor("onAdCached", () -> events.contains("cached"));
    ads.closeAd();
    display(ads);
    shown("Close").performClick();
    // fade sets an animation on the container, which stays attached until the 500 ms effect has
    // run.
    assertNotNull(ads.containerView.getAnimation());
    assertEquals(1, content().getChildCount());
    Host.idle(1000);
    assertEquals(0, content().getChildCount());
  }

  @Test
  public void theAdButtonOpensTheAdsTarget() throws Exception
  {
    AdController ads = controller("{adurl: 'http://ads.example/ad.html', clickurl: 'http://shop.example/offer', progressinterval: 1}");
    display(ads);
    shown("Open").performClick();
    // Robolectric records the started intent instead of opening anything.
    Intent opened = shadowOf(activity).getNextStartedActivity();
    assertEquals(Intent.ACTION_VIEW, opened.getAction());
    assertEquals(Uri.parse("http://shop.example/offer"), opened.getData());
  }

  @Test
  public void playsTheAudioAdAndRestoresTheVolumeWhenItCompletes() throws Exception
  {
    AdController ads = controller("{audiourl: 'http://ads.example/jingle.mp3', progressinterval: 1}");
    // the host's part: Robolectric's player needs to know the audio's length
    ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://ads.example/jingle.mp3"), new ShadowMediaPlayer.MediaInfo(2500, 0));
    AudioManager audio = (AudioManager) activity.getSystemService(Activity.AUDIO_SERVICE);
    // The volume is set below the maximum so that both the raise and the restore can be seen.
    audio.setStreamVolume(AudioManager.STREAM_MUSIC, 3, 0);
    ads.loadAudioTrack(listener);
    Host.waitFor("the audio ad", () -> ads.mediaPlayer != null);
    MediaPlayer player = ads.mediaPlayer;
    assertTrue(activity.getSharedPreferences("Preference", Context.MODE_PRIVATE).getBoolean("SD_IS_AUDIOTRACK_section7", false));
    assertTrue(player.isPlaying());
    assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    // MediaInfo gives the audio 2500 ms, so ticks fall at 1000 and 2000 ms and completion at 2500
    // ms, all within 3000 ms.
    Host.idle(3000);
    assertEquals(Arrays.asList("progress", "progress", "finished"), events);
    assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    // END is the player's state after release, and the controller drops its player reference.
    assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
    assertEquals(null, ads.mediaPlayer);
    Host.idle(3000);
    // No further ticks come after completion.
    assertFalse(count("progress") > 2);
  }
}
