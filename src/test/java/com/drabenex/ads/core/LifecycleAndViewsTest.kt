/*
 * Checks the ads library's lifecycle plumbing and views under Robolectric. Covered are the
 * per-activity monitor and the application-wide callbacks that turn activity transitions into
 * events, and the process lifecycle observer that passes ON_STOP on to its handlers. Also covered
 * are the click mask, whose clicks and close label wait for a minimum time that restarts on each
 * resume, the main-thread delayed dispatcher and the test banner's layout. Each test gets fresh
 * activities from the fields and advances the main looper's clock by hand, so delays are checked
 * to the millisecond.
 */
package com.drabenex.ads.core

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Looper
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import com.drabenex.ads.core.space.domain.XAdsActivityLifecycleCallbacks
import com.drabenex.ads.core.space.infrastructure.OldDefaultDelayedTaskHandler
import com.drabenex.ads.core.space.infrastructure.adapter.mask.view.MaskView
import com.drabenex.ads.core.utils.ActivityLifecycleEvent
import com.drabenex.ads.core.utils.ActivityLifecycleEventType
import com.drabenex.ads.core.utils.ActivityLifecycleEventType.DESTROYED
import com.drabenex.ads.core.utils.ActivityLifecycleEventType.PAUSED
import com.drabenex.ads.core.utils.ActivityLifecycleEventType.RESUMED
import com.drabenex.ads.core.utils.ActivityLifecycleEventType.STARTED
import com.drabenex.ads.core.utils.ActivityLifecycleEventType.STOPPED
import com.drabenex.ads.core.utils.ActivityLifecycleMonitor
import com.drabenex.ads.core.utils.Observer
import com.drabenex.ads.core.utils.createUIDelayedTaskDispatcher
import com.drabenex.ads.metrics.domain.AdLifecycleObserver
import com.drabenex.ads.metrics.domain.LifecycleActionHandler
import com.drabenex.ads.testserver.R
import com.drabenex.ads.testserver.TestBannerView
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

@RunWith(RobolectricTestRunner::class)
class LifecycleAndViewsTest {

    /**
     * setup() creates, starts and resumes the activity, so every test begins with it resumed and
     * can pause or destroy it.
     */
    private val controller: ActivityController<Activity> = Robolectric.buildActivity(Activity::class.java).setup()
    private val activity = controller.get()
    /**
     * A second resumed activity, cycled along with the tested one, so its events would show up if
     * a monitor or callback failed to filter by activity.
     */
    private val other = Robolectric.buildActivity(Activity::class.java).setup()
    private val mainLooper = shadowOf(Looper.getMainLooper())

    /**
     * The other activity goes first, then the tested one; restart() runs onRestart and onStart, so
     * the tested activity contributes PAUSED, STOPPED, STARTED and RESUMED.
     */
    private fun cycleThroughBackground() {
        listOf(other, controller).forEach { it.pause().stop().restart().resume() }
    }

    @Test
    fun monitorDeliversItsActivityEventsUntilDestroyed() {
        val monitor = ActivityLifecycleMonitor(activity)
        val heard = mutableListOf<ActivityLifecycleEventType>()
        monitor.register(object : Observer<ActivityLifecycleEvent> {
            override fun notify(event: ActivityLifecycleEvent) {
                assertSame(activity, event.activity)
                heard += event.type
            }
        })
        // Events count only from start on: the four from the cycle, then PAUSED, STOPPED and
        // DESTROYED from the teardown, and none from the other activity.
        monitor.start()
        cycleThroughBackground()
        controller.pause().stop().destroy()
        assertEquals(listOf(PAUSED, STOPPED, STARTED, RESUMED, PAUSED, STOPPED, DESTROYED), heard)

        // An event pushed straight into the observable after DESTROYED is not heard, so the
        // observers were cleared once the activity was destroyed.
        monitor.observableSupport.notify(ActivityLifecycleEvent(RESUMED, activity))
        assertEquals(DESTROYED, heard.last())
    }

    @Test
    fun applicationCallbacksDeliverEventsOfTheRegisteredActivityOnly() {
        val callbacks = XAdsActivityLifecycleCallbacks()
        // Registered on the application, the callbacks see every activity; passing the activity to
        // register limits delivery to that one.
        activity.application.registerActivityLifecycleCallbacks(callbacks)
        val heard = mutableListOf<ActivityLifecycleEventType>()
        callbacks.register(object : Observer<XAdsActivityLifecycleCallbacks.ActivityLifecycleEvent> {
            override fun notify(event: XAdsActivityLifecycleCallbacks.ActivityLifecycleEvent) {
                assertSame(activity, event.activity.get())
                heard += event.type
            }
        }, activity)
        cycleThroughBackground()
        controller.pause().stop().destroy()
        assertEquals(listOf(PAUSED, STOPPED, STARTED, RESUMED, PAUSED, STOPPED, DESTROYED), heard)

        // A direct call for the same activity after destruction is not heard, so the registration
        // ended with DESTROYED.
        callbacks.onActivityResumed(activity)
        assertEquals(DESTROYED, heard.last())
    }

    @Test
    fun adLifecycleObserverCallsItsHandlersOnStopOnly() {
        var backgrounds = 0
        val observer = AdLifecycleObserver()
        // Two handlers, so the count shows that every handler is called once per ON_STOP.
        repeat(2) { observer.lifecycleActions += object : LifecycleActionHandler { override fun onBackground() { backgrounds++ } } }
        // createUnsafe skips the main-thread check; the test would fail if the owner were asked
        // for its lifecycle, since it throws.
        val registry = LifecycleRegistry.createUnsafe(object : LifecycleOwner {
            override fun getLifecycle(): Lifecycle = throw UnsupportedOperationException()
        })
        registry.addObserver(observer)
        // ON_RESUME moves the registry up through ON_CREATE and ON_START too; none of those
        // events, nor ON_PAUSE, counts as background.
        registry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME)
        registry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE)
        assertEquals(0, backgrounds)
        registry.handleLifecycleEvent(Lifecycle.Event.ON_STOP)
        assertEquals(2, backgrounds)
    }

    @Test
    fun maskCoversTheContentAndTakesClicksAfterTheMinimumTime() {
        var clicks = 0
        val content = activity.findViewById<ViewGroup>(android.R.id.content)
        // Minimum time 1000 ms; the mask is added as the last child of the content view, which is
        // how the next lines find it.
        val mask = MaskView(OldDefaultDelayedTaskHandler(), activity, 1000)
        mask.attach { clicks++ }
        val layer = content.getChildAt(content.childCount - 1) as FrameLayout
        val label = layer.getChildAt(0) as TextView
        assertEquals(Color.BLACK, (layer.background as ColorDrawable).color)
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, layer.layoutParams.width)
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, layer.layoutParams.height)
        assertEquals("X", label.text)
        assertEquals(View.INVISIBLE, label.visibility)

        // Clicks at 0 ms and 999 ms are dropped; at exactly 1000 ms the callback runs once.
        layer.performClick()
        mainLooper.idleFor(Duration.ofMillis(999))
        layer.performClick()
        assertEquals(0, clicks)
        mainLooper.idleFor(Duration.ofMillis(1))
        layer.performClick()
        assertEquals(1, clicks)

        // After a pause and resume the label waits again for a full 1000 ms from the resume, not
        // from the attach.
        controller.pause()
        controller.resume()
        mainLooper.idleFor(Duration.ofMillis(999))
        assertEquals(View.INVISIBLE, label.visibility)
        mainLooper.idleFor(Duration.ofMillis(1))
        assertEquals(View.VISIBLE, label.visibility)

        // Pausing hides the label, and a pause right after a resume stops the wait, so even 2000
        // ms later it stays hidden.
        controller.pause()
        assertEquals(View.INVISIBLE, label.visibility)
        controller.resume()
        controller.pause()
        mainLooper.idleFor(Duration.ofMillis(2000))
        assertEquals(View.INVISIBLE, label.visibility)

        mask.detach()
        // detach has taken the layer out of the content view.
        assertEquals(-1, content.indexOfChild(layer))
    }

    @Test
    fun maskPausedBeforeTheMinimumTimeTakesClicksOnceResumedForIt() {
        var clicks = 0
        val content = activity.findViewById<ViewGroup>(android.R.id.content)
        MaskView(OldDefaultDelayedTaskHandler(), activity, 1000).attach { clicks++ }
        // A pause and resume at 300 ms still lets clicks through after a further 1000 ms.
        mainLooper.idleFor(Duration.ofMillis(300))
        controller.pause().resume()
        mainLooper.idleFor(Duration.ofMillis(1000))
        content.getChildAt(content.childCount - 1).performClick()
        assertEquals(1, clicks)
    }

    @Test
    fun maskWithNoMinimumTimeTakesClicksAtOnce() {
        var clicks = 0
        val content = activity.findViewById<ViewGroup>(android.R.id.content)
        MaskView(OldDefaultDelayedTaskHandler(), activity, 0).attach { clicks++ }
        // With a zero minimum the click goes through without the looper being advanced.
        content.getChildAt(content.childCount - 1).performClick()
        assertEquals(1, clicks)
    }

    @Test
    fun uiDelayedTaskRunsOnTheMainThreadAfterTheDelay() {
        val threads = mutableListOf<Thread>()
        // The dispatcher's delay is in seconds: 2 gives 2000 ms, so nothing has run at 1999 ms and
        // the task runs on the main thread at 2000 ms.
        createUIDelayedTaskDispatcher(2)({ threads += Thread.currentThread() })
        mainLooper.idleFor(Duration.ofMillis(1999))
        assertTrue(threads.isEmpty())
        mainLooper.idleFor(Duration.ofMillis(1))
        assertEquals(listOf(Looper.getMainLooper().thread), threads)
    }

    @Test
    fun testBannerViewSizesItsAdTo320x50DpCentred() {
        val view = TestBannerView(RuntimeEnvironment.getApplication())
        val params = view.findViewById<View>(R.id.test_banner_view_ad).layoutParams as FrameLayout.LayoutParams
        val density = android.content.res.Resources.getSystem().displayMetrics.density
        // Layout sizes are pixels: 320 and 50 dp times the system density, truncated to Int.
        assertEquals((320 * density).toInt(), params.width)
        assertEquals((50 * density).toInt(), params.height)
        assertEquals(Gravity.CENTER_HORIZONTAL, params.gravity)
    }
}
