/*
 * When audio ad playback completes, restores the music volume saved in the controller, releases
 * the player, notifies the audio listener and clears the controller's player reference.
 */
package com.bramenia;

import android.media.AudioManager;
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
    controller.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, controller.savedVolume, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
    // The callback's own player argument is not used; the controller's mediaPlayer field is the
    // one released.
    if (controller.mediaPlayer != null)
      controller.mediaPlayer.release();
    if (controller.audioAdListener != null)
      controller.audioAdListener.onAdFinished();
    controller.setAudioAdPlayer(null);
  }
}
