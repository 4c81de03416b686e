// Stand-in for the ads consent SDK (com.google.ads.consent.ConsentInformation). It asks no
// server: the status is the one last set with setConsentStatus, kept in SharedPreferences
// (UNKNOWN until then), and the location is unknown unless a debug geography says otherwise.
package com.google.ads.consent;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

public final class ConsentInformation {
    private static final String PREFS = "mobileads_consent";
    private static final String KEY_STATUS = "consent_status";
    private static ConsentInformation instance;

    private final Context context;
    private DebugGeography debugGeography = DebugGeography.DEBUG_GEOGRAPHY_DISABLED;

    private ConsentInformation(Context context) {
        this.context = context;
    }

    /** One instance per application context. */
    public static synchronized ConsentInformation getInstance(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (instance == null || instance.context != app) {
            instance = new ConsentInformation(app);
        }
        return instance;
    }

    /** Without a server there is no device check: every device is treated alike. */
    public void addTestDevice(String hashedDeviceId) {
    }

    public void setDebugGeography(DebugGeography geography) {
        debugGeography = geography;
    }

    /** Answers on the main thread with the stored status. */
    public void requestConsentInfoUpdate(String[] publisherIds, ConsentInfoUpdateListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onConsentInfoUpdated(getConsentStatus()));
    }

    /** The real location is unknown here, so only a debug geography outside the EEA gives false. */
    public boolean isRequestLocationInEeaOrUnknown() {
        return debugGeography != DebugGeography.DEBUG_GEOGRAPHY_NOT_EEA;
    }

    public void setConsentStatus(ConsentStatus status) {
        prefs().edit().putString(KEY_STATUS, status.name()).apply();
    }

    public ConsentStatus getConsentStatus() {
        return ConsentStatus.valueOf(prefs().getString(KEY_STATUS, ConsentStatus.UNKNOWN.name()));
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
