/*
 * serve points every plain http connection in the JVM at a local server over a folder, and
 * imageFolder makes PNGs of known widths for it. launch, idle, waitFor and finishAsyncTasks start
 * activities and move the paused main looper's clock by hand, while background threads run in real
 * time.
 */
package gallery;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

/**
 * The host's part for the tests and the start: the stand-in server behind the JVM's http proxy
 * settings, a folder of images for it, and waiting on the paused main looper.
 */
public final class Host
{
  public static GalleryServer serve(File folder) throws IOException
  {
    GalleryServer server = new GalleryServer(folder, 0).start();
    // These JVM-wide properties route every http URL, whatever its host, to the latest server;
    // each call replaces the port set before.
    System.setProperty("http.proxyHost", "localhost");
    System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
    return server;
  }

  /** img0.png, img1.png, ...: image i is 20 + i pixels wide. */
  public static File imageFolder(int count) throws IOException
  {
    File folder = Files.createTempDirectory("gallery").toFile();
    for (int i = 0; i < count; i++)
    {
      // Width 20 + i and height 30, so tests tell images apart by width: img1 is 21 pixels wide.
      ImageIO.write(new BufferedImage(20 + i, 30, BufferedImage.TYPE_INT_RGB), "png", new File(folder, "img" + i + ".png"));
    }
    return folder;
  }

  /** Starts the manifest's launcher activity with the intent a launcher sends. */
  public static ActivityController<? extends Activity> launch() throws ClassNotFoundException
  {
    Application app = RuntimeEnvironment.getApplication();
    // This is null when the manifest has no launcher activity, and the next line then throws.
    Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    Class<? extends Activity> start = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
    // setup takes the activity through create, start and resume, and makes it visible.
    return Robolectric.buildActivity(start, launch).setup();
  }

  /** Waits until the AsyncTasks queued so far have run, then runs the main looper. */
  public static void finishAsyncTasks() throws InterruptedException
  {
    AtomicBoolean done = new AtomicBoolean();
    // The serial executor runs tasks one at a time, so this marker's turn comes after the
    // background work of every task queued before it.
    AsyncTask.SERIAL_EXECUTOR.execute(() -> done.set(true));
    waitFor("the queued AsyncTasks", done::get);
    // 100 ms of looper time lets the finished tasks' results reach the main thread.
    idle(100);
  }

  public static void idle(long millis)
  {
    // Moves the paused looper's clock and runs whatever falls due; no real time passes.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
  }

  /** Runs the main looper, 20 ms of its clock at a time, until done (at most 20 s). */
  public static void waitFor(String what, BooleanSupplier done) throws InterruptedException
  {
    long end = System.currentTimeMillis() + 20000;
    // The condition is checked before any idle, so one that is already true moves no clock.
    while (!done.getAsBoolean())
    {
      if (System.currentTimeMillis() > end)
        throw new AssertionError("timed out waiting for " + what);
      idle(20);
      // Each pass moves the looper 20 ms and sleeps 20 ms of real time so that worker threads keep
      // up; the 20 s limit is measured in real time.
      Thread.sleep(20);
    }
  }
}
