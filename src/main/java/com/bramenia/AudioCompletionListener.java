package com.bramenia;

import android.media.MediaPlayer;

final class AudioCompletionListener
implements MediaPlayer.OnCompletionListener
{
  private AdController controller;

  AudioCompletionListener(AdController controller)
  {
    this.controller = controller;
  }

  public final void onCompletion(MediaPlayer player)
  {
    // restore the music stream volume
    controller.audioManager.setStreamVolume(3, controller.savedVolume, 8);
    // Volume is restored first, so it is back even if releasing the player or the listener
    // callback throws.
    if (controller.mediaPlayer != null)
      controller.mediaPlayer.release();
    if (controller.audioAdListener != null)
      controller.audioAdListener.onAdFinished();
    controller.setAudioAdPlayer(null);
  }
}
