package com.google.ads.mediation.admob;

/**
 * Stand-in for the Google Mobile Ads SDK, which no registry here serves: only a key for network
 * extras in an AdRequest.
 */
public final class AdMobAdapter {
}
