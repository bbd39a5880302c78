// Stand-in for Ogury's ad configuration of one ad unit.
package io.presage.common;

public class AdConfig {
    /**
     * Discards the ad unit id.
     */
    public AdConfig(String adUnitId) {
    }
}
