/*
 * Shared constants: the adapter's version string and a debug flag, set off.
 */
package com.pollfish.mediation;

public interface PollfishAdMobAdapterConstants {
    String POLLFISH_ADAPTER_VERSION = "5.3.3.2";
    boolean DEBUGMODE = false;
}
