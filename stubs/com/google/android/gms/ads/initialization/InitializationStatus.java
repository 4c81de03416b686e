// Stand-in for the Google Mobile Ads start-up status
// (com.google.android.gms.ads.initialization.InitializationStatus); the stand-in has no adapters to report.
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
