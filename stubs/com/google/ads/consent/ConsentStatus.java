// Stand-in for the ads consent SDK's status (com.google.ads.consent.ConsentStatus).
package com.google.ads.consent;

public enum ConsentStatus {
    UNKNOWN,
    NON_PERSONALIZED,
    PERSONALIZED
}
