// Stand-in for the AdMob SDK's mediation ad request, which the host hands to custom events.
package com.google.android.gms.ads.mediation;

/**
 * Declares none of the SDK interface's methods.
 */
public interface MediationAdRequest {
}
