// Stand-in for the legacy Google AdMob SDK's Ad (no registry here serves that SDK, and ad services
// are not rebuilt): the type that AdView and InterstitialAd hand to an AdListener.
package com.google.ads;

/**
 * Empty here, whereas the SDK's Ad declares loadAd and isReady.
 */
public interface Ad {
}
