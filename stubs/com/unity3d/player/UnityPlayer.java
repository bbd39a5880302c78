// Stand-in for Unity's player (the host engine, not rebuilt here): only the current activity that
// the host sets and the plug-ins read.
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayer {
    public static Activity currentActivity;
}
