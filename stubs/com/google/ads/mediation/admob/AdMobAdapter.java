/*
 * Stand-in for Google Mobile Ads' AdMobAdapter, the key of the AdMob network extras (an ad
 * service: not rebuilt).
 */
package com.google.ads.mediation.admob;

public class AdMobAdapter {
}
