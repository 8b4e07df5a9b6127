/*
 * Receives an ad's events; AdController keeps one listener for display ads and one for audio.
 */
package com.bramenia;

/**
 * What an app hears of its ad: the display ad's, or the audio ad's.
 */
public interface AdListener
{
  void onAdCached();

  void onAdLoaded();

  void onAdProgress();

  void onAdFinished();
}
