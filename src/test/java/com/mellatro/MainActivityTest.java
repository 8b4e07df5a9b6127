/*
 * Each test serves a fresh folder of generated images, launches the manifest's launcher activity,
 * and waits on a label of the form "Pagina n de m" to know that a page fetch has been shown. Page
 * counts follow from four images a page: 6 images give 2 pages and 12 give 3. Tests that need a
 * fetch held back or finished work through AsyncTask.SERIAL_EXECUTOR, whose tasks run one at a
 * time in order.
 */
package com.mellatro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Adapter;
import android.widget.ImageView;

import com.google.ads.AdView;

import gallery.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;

/**
 * The gallery's pages, through MainActivity as the manifest starts it, against the stand-in
 * site with PER_PAGE (4) images a page.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest
{
  /**
   * Unchecked cast: the launcher activity is expected to be MainActivity.
   */
  private static ActivityController<? extends MainActivity> open(int images) throws Exception
  {
    Host.serve(Host.imageFolder(images));
    return (ActivityController<? extends MainActivity>) Host.launch();
  }

  private static void waitForLabel(MainActivity activity, String label) throws InterruptedException
  {
    // Compares the whole label text, so "Pagina 1 de 2" does not match "Pagina 1 de 3".
    Host.waitFor(label, () -> label.equals(activity.pagina_textview.getText().toString()));
  }

  /**
   * Collects every adapter item, not only the rows on screen.
   */
  private static List<String> rows(MainActivity activity)
  {
    List<String> urls = new ArrayList<String>();
    Adapter adapter = activity.listview.getAdapter();
    for (int i = 0; i < adapter.getCount(); i++)
      urls.add((String) adapter.getItem(i));
    return urls;
  }

  /**
   * URLs of img from through to − 1; e.g. images(4, 6) is img4 and img5.
   */
  private static List<String> images(int from, int to)
  {
    List<String> urls = new ArrayList<String>();
    for (int i = from; i < to; i++)
      urls.add("http://gallery.example/img" + i + ".png");
    return urls;
  }

  @Test
  public void opensPageOne() throws Exception
  {
    MainActivity activity = open(6).get();
    // The latest dialog is the progress dialog shown while page 1 is fetched.
    ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
    ArrayList<View> message = new ArrayList<View>();
    dialog.getWindow().getDecorView().findViewsWithText(message, "Recuperando datos...", View.FIND_VIEWS_WITH_TEXT);
    assertEquals(1, message.size());
    waitForLabel(activity, "Pagina 1 de 2");
    assertFalse(dialog.isShowing());
    // Page 1 holds the first four of the six images.
    assertEquals(images(0, 4), rows(activity));
    assertEquals(View.INVISIBLE, activity.anterior.getVisibility());
    assertEquals(View.VISIBLE, activity.siguiente.getVisibility());

    // a row animates loading1-3 until its image is downloaded, then shows it a third of the screen high
    ImageView row = (ImageView) activity.listview.getAdapter().getView(1, null, activity.listview);
    AnimationDrawable loading = (AnimationDrawable) row.getBackground();
    assertTrue(loading.isRunning());
    assertEquals(3, loading.getNumberOfFrames());
    // getCreatedFromResId ties each frame's bitmap, in order, to the drawable it was loaded from.
    int[] frames = {R.drawable.loading1, R.drawable.loading2, R.drawable.loading3};
    for (int i = 0; i < 3; i++)
      assertEquals(frames[i], shadowOf(((BitmapDrawable) loading.getFrame(i)).getBitmap()).getCreatedFromResId());
    Host.waitFor("the row's image", () -> row.getDrawable() != null);
    // The loading background is removed once the image is in.
    assertNull(row.getBackground());
    // The image is 21 pixels wide because row 1 shows img1.png.
    assertEquals(21, ((BitmapDrawable) row.getDrawable()).getBitmap().getWidth());
    Point screen = new Point();
    activity.getWindowManager().getDefaultDisplay().getSize(screen);
    // The height is a third of the screen height, by integer division.
    assertEquals(screen.y / 3, row.getLayoutParams().height);
  }

  @Test
  public void readsAnImageWhoseAddressHoldsAlt() throws Exception
  {
    File folder = Host.imageFolder(2);
    Files.copy(new File(folder, "img0.png").toPath(), new File(folder, "basalt.png").toPath());
    Host.serve(folder);
    MainActivity activity = (MainActivity) Host.launch().get();
    waitForLabel(activity, "Pagina 1 de 1");
    // The copied image, whose name contains alt, is listed along with the two generated ones,
    // first of the three.
    assertEquals(Arrays.asList("http://gallery.example/basalt.png", "http://gallery.example/img0.png", "http://gallery.example/img1.png"), rows(activity));
  }

  @Test
  public void nextFetchesTheNextPageAndHidesOnTheLast() throws Exception
  {
    MainActivity activity = open(6).get();
    waitForLabel(activity, "Pagina 1 de 2");
    activity.siguiente.performClick();
    // the list keeps the shown page's rows until the next page is in
    CountDownLatch fetched = new CountDownLatch(1);
    // This marker runs only after every AsyncTask queued before it. The next page's background
    // fetch is therefore done, while its result still waits on the paused main looper.
    AsyncTask.SERIAL_EXECUTOR.execute(fetched::countDown);
    fetched.await();
    assertEquals(images(0, 4), rows(activity));
    waitForLabel(activity, "Pagina 2 de 2");
    assertEquals(images(4, 6), rows(activity));
    // Page 2 holds img4 and img5, and no page follows it.
    assertEquals(View.INVISIBLE, activity.siguiente.getVisibility());
    assertEquals(View.VISIBLE, activity.anterior.getVisibility());
  }

  @Test
  public void previousGoesBackAndHidesOnPageOne() throws Exception
  {
    MainActivity activity = open(6).get();
    waitForLabel(activity, "Pagina 1 de 2");
    activity.siguiente.performClick();
    waitForLabel(activity, "Pagina 2 de 2");
    activity.anterior.performClick();
    waitForLabel(activity, "Pagina 1 de 2");
    assertEquals(images(0, 4), rows(activity));
    assertEquals(View.INVISIBLE, activity.anterior.getVisibility());
    assertEquals(View.VISIBLE, activity.siguiente.getVisibility());
  }

  @Test
  public void everySecondPageChangeShowsAnInterstitial() throws Exception
  {
    MainActivity activity = open(12).get();
    waitForLabel(activity, "Pagina 1 de 3");
    activity.siguiente.performClick();
    waitForLabel(activity, "Pagina 2 de 3");
    // The first page change shows no interstitial; the second one does.
    assertNull(activity.interstitial);
    activity.siguiente.performClick();
    waitForLabel(activity, "Pagina 3 de 3");
    assertNotNull(activity.interstitial);
    Dialog shown = ShadowDialog.getLatestDialog();
    // The latest dialog is the interstitial, not the fetch's progress dialog.
    assertFalse(shown instanceof ProgressDialog);
    assertTrue(shown.isShowing());
  }

  @Test
  public void cancelDismissesTheDialogAndLeavesThePageUnfilled() throws Exception
  {
    // hold the AsyncTasks' queue so that the cancel comes before the fetch is done
    CountDownLatch held = new CountDownLatch(1);
    // Holding the one serial queue keeps the launch's fetch from starting.
    AsyncTask.SERIAL_EXECUTOR.execute(() -> {
      try
      {
        held.await();
      }
      catch (InterruptedException e)
      {
      }
    });
    MainActivity activity;
    try
    {
      activity = open(6).get();
      assertTrue(activity.pDialog.isShowing());
      activity.pDialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
      // Runs what the button click posted, without moving the clock.
      Host.idle(0);
      assertFalse(activity.pDialog.isShowing());
    }
    finally
    {
      // Released in finally, because a queue left held would block every later AsyncTask in this
      // JVM.
      held.countDown();
    }
    Host.finishAsyncTasks();
    // After the queue drains, the cancelled fetch has set no label and no adapter.
    assertEquals("", activity.pagina_textview.getText().toString());
    assertNull(activity.listview.getAdapter());
  }

  @Test
  public void loadsTheBannerAndRunsTheAnalytics() throws Exception
  {
    ActivityController<? extends MainActivity> controller = open(1);
    MainActivity activity = controller.get();
    // A single log line under the tag Myin shows that Myin.All was called once.
    assertEquals(1, ShadowLog.getLogsForTag("Myin").size());
    // The banner must be in the layout under R.id.adView, and its text is compared.
    assertEquals("Ad banner (stand-in)", ((AdView) activity.findViewById(R.id.adView)).getText().toString());
    SharedPreferences umeng = activity.getSharedPreferences("umeng_general_config", 0);
    // The analytics record a session start in their preferences after onResume, and the activity's
    // name after pause.
    Host.waitFor("MobclickAgent.onResume's session", () -> umeng.contains("session_start_time"));
    controller.pause();
    Host.waitFor("MobclickAgent.onPause's activity", () -> umeng.getString("activities", "").contains("com.mellatro.MainActivity"));
  }
}
