/*
 * Covers the activity's content area with a black overlay holding an initially hidden "X" label,
 * and leaves timing to MaskPresenter. attach stores the click callback, builds the overlay and
 * adds it to android.R.id.content, then notifies the presenter. The presenter decides when clicks
 * are wired and when the label shows. detach removes the overlay from the same root.
 */
package com.drabenex.ads.core.space.infrastructure.adapter.mask.view

import android.app.Activity
import android.graphics.Color
import android.util.TypedValue
import android.widget.FrameLayout
import android.widget.TextView
import android.view.Gravity
import android.view.View
import android.view.ViewGroup

import com.drabenex.ads.core.space.domain.DelayedTask
import com.drabenex.ads.core.space.infrastructure.OldDefaultDelayedTaskHandler
import com.drabenex.ads.core.utils.ActivityLifecycleMonitor

/**
 * The task is passed to the presenter, which uses it for both delayed click registration and
 * delayed label display.
 */
class MaskView(
    task: DelayedTask = OldDefaultDelayedTaskHandler(),
    private val activity: Activity,
    minShowTimeInMillis: Long
) : MaskContract.View {

    private var backgroundMask: FrameLayout? = null
    private var closeLabel: TextView? = null
    private var closeBackgroundMask: (() -> Unit)? = null

    /**
     * The listener reads this field when tapped, so it invokes the callback from the latest
     * attach.
     */
    private var onClickCallback: (() -> Unit)? = null

    private val presenter: MaskContract.Presenter = MaskPresenter(
        this,
        task,
        ActivityLifecycleMonitor(activity),
        minShowTimeInMillis
    )

    override fun attach(onClickCallback: () -> Unit) {
        this.onClickCallback = onClickCallback
        val rootView = findRootView()

        buildBackgroundMask(rootView)
        rootView.addView(backgroundMask, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)

        // The presenter runs after the overlay and label exist; before that, the view's safe calls
        // would do nothing.
        presenter.onViewAttached()
    }

    override fun registerOnClickListener() {
        // setOnClickListener replaces any previous listener, so repeated registrations on RESUMED
        // do not stack callbacks.
        backgroundMask?.setOnClickListener {
            onClickCallback?.invoke()
        }
    }

    override fun showCloseLabel() {
        closeLabel?.visibility = View.VISIBLE
    }

    override fun hideCloseLabel() {
        // INVISIBLE keeps the label's layout space, so showing it again does not shift the
        // overlay's contents.
        closeLabel?.visibility = View.INVISIBLE
    }

    override fun detach() {
        // Before attach the closure is null, so this does nothing.
        closeBackgroundMask?.invoke()
    }

    private fun buildBackgroundMask(rootView: ViewGroup) {
        backgroundMask = FrameLayout(activity).apply {
            setBackgroundColor(Color.BLACK)
        }
        // The closure captures the root the overlay is added to, so detach removes it from that
        // same view.
        closeBackgroundMask = { rootView.removeView(backgroundMask) }

        closeLabel = buildCloseLabel().also {
            backgroundMask?.addView(it)
            it.visibility = View.INVISIBLE
        }
    }

    private fun buildCloseLabel() =
        TextView(activity).apply {
            gravity = Gravity.END
            text = "X"
            val density = resources.displayMetrics
            val dp = 25f
            // Converts 25 dp of padding to pixels; at density 2.0 this gives 50 px. The text size
            // is passed with its dp unit, so it needs no conversion.
            val px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, density).toInt()
            val textSize = 25f
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize)
            setPadding(px, px, px, px)
            setTextColor(Color.WHITE)
        }


    private fun findRootView(): ViewGroup {
        return activity.findViewById(android.R.id.content) as ViewGroup
    }
}
