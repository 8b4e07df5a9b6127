/*
 * Checks the full-size view two ways: opened from a clicked gallery row, and opened from an intent
 * naming an image that the served folder lacks.
 */
package com.mellatro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;

import gallery.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FullImageActivityTest
{
  @Test
  public void clickingARowOpensItsImageFullSize() throws Exception
  {
    // The folder holds six images; row 1 is img1.png, which is 21 pixels wide (20 + 1).
    Host.serve(Host.imageFolder(6));
    MainActivity main = (MainActivity) Host.launch().get();
    Host.waitFor("the rows", () -> main.listview.getChildCount() > 1);
    main.listview.getChildAt(1).performClick();
    Intent started = shadowOf(main).getNextStartedActivity();
    assertEquals(FullImageActivity.class.getName(), started.getComponent().getClassName());
    assertEquals("http://gallery.example/img1.png", started.getStringExtra("imagen"));

    // Starts the viewer from the recorded intent, as the system would.
    FullImageActivity full = Robolectric.buildActivity(FullImageActivity.class, started).setup().get();
    Host.waitFor("the full image", () -> full.full_image_view.getDrawable() != null);
    assertEquals(21, ((BitmapDrawable) full.full_image_view.getDrawable()).getBitmap().getWidth());
  }

  @Test
  public void aFailedDownloadLeavesTheViewEmpty() throws Exception
  {
    Host.serve(Host.imageFolder(1));
    // The folder holds only img0.png, so this URL names no image.
    Intent missing = new Intent().putExtra("imagen", "http://gallery.example/missing.png");
    FullImageActivity full = Robolectric.buildActivity(FullImageActivity.class, missing).setup().get();
    Host.finishAsyncTasks();
    // setImageBitmap wraps even a null bitmap in a BitmapDrawable, so the drawable exists and its
    // bitmap is null.
    assertNull(((BitmapDrawable) full.full_image_view.getDrawable()).getBitmap());
  }
}
