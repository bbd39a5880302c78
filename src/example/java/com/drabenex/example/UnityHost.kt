package com.drabenex.example

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import com.unity3d.player.UnityPlayer
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The host's launcher activity (Unity's player activity in the game), which notifications open.
 */
class HostActivity : Activity()

/**
 * Does the host's part: installs its launcher activity, starts it and makes it Unity's current one.
 */
fun startUnityHost(): Activity {
    val application = RuntimeEnvironment.getApplication()
    val launcher = ComponentName(application, HostActivity::class.java)
    shadowOf(application.packageManager).apply {
        addActivityIfNotPresent(launcher)
        // Without the MAIN/LAUNCHER filter, asking the package for its launch intent finds no
        // activity.
        addIntentFilterForActivity(launcher, IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) })
    }
    val activity = Robolectric.buildActivity(HostActivity::class.java).setup().get()
    /**
     * Set before returning, so later Unity-side calls find this activity.
     */
    UnityPlayer.currentActivity = activity
    return activity
}
