/*
 * Marks the controller's section as an audio track in the private "Preference" store, with commit
 * writing synchronously, then starts loading the audio ad.
 */
package com.bramenia;

import android.content.Context;
import android.content.SharedPreferences;

final class AudioTrackTask
  implements Runnable
{
  private AdController controller;

  AudioTrackTask(AdController controller)
  {
    this.controller = controller;
  }

  public final void run()
  {
    SharedPreferences.Editor editor = controller.context.getSharedPreferences("Preference", Context.MODE_PRIVATE).edit();
    editor.putBoolean("SD_IS_AUDIOTRACK_" + controller.sectionId, true);
    editor.commit();
    controller.loadAudioAd();
  }
}
