/*
 * Runs as a JUnit test only so that Robolectric supplies the Android runtime; it asserts nothing,
 * and it fails only through a timeout or an exception.
 */
package com.mellatro;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ImageView;

import gallery.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The app's start in its host (not a test: the normal test run leaves it out). Serves the folder
 * that -Dgallery.dir names through the stand-in site, starts MainActivity in Robolectric as a
 * launcher does, waits for page 1, prints its label and the rows' image URLs, and writes the screen
 * to target/gallery-start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GalleryStart
{
  @Test
  public void start() throws Exception
  {
    // With gallery.dir unset, getProperty gives null and new File throws a NullPointerException.
    Host.serve(new File(System.getProperty("gallery.dir")));
    MainActivity activity = (MainActivity) Host.launch().get();
    Host.waitFor("page 1", () -> activity.listview.getAdapter() != null);
    // The cast assumes every visible row is an ImageView; only the rows on screen are awaited.
    Host.waitFor("the shown rows' images", () -> {
      for (int i = 0; i < activity.listview.getChildCount(); i++)
        if (((ImageView) activity.listview.getChildAt(i)).getDrawable() == null)
          return false;
      return true;
    });
    System.out.println(activity.pagina_textview.getText());
    // Prints every adapter item, including rows that are not on screen.
    for (int i = 0; i < activity.listview.getAdapter().getCount(); i++)
      System.out.println(activity.listview.getAdapter().getItem(i));
    // NATIVE graphics mode makes drawing the decor view produce real pixels.
    View screen = activity.getWindow().getDecorView();
    Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
    screen.draw(new Canvas(shot));
    // The path is relative to the working directory, and the target folder must already exist.
    try (FileOutputStream out = new FileOutputStream("target/gallery-start.png"))
    {
      shot.compress(Bitmap.CompressFormat.PNG, 100, out);
    }
    System.out.println("Screen: target/gallery-start.png");
  }
}
