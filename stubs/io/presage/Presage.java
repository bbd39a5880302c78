// Stand-in for Ogury's ad SDK entry point (an ad service, not rebuilt): starting it does nothing.
package io.presage;

import android.app.Activity;

public class Presage {
    private static final Presage INSTANCE = new Presage();

    public static Presage getInstance() {
        return INSTANCE;
    }

    public void start(String apiKey, Activity activity) {
    }
}
