// Stand-in for the AdMob mediation adapter (com.google.ads.mediation.admob.AdMobAdapter); it is
// only named as the key of the network extras in an AdRequest.
package com.google.ads.mediation.admob;

public final class AdMobAdapter {
    private AdMobAdapter() {
    }
}
