/*
 * Combines three callback interfaces in one class whose behavior is chosen by the kind fixed at
 * construction, with first and second cast per case. refresh hands an item to a consumer, the
 * inset callback pads web dialog, upselling, or map layouts, and the position callback forwards a
 * date selection. A kind that does not match the captured values fails with ClassCastException
 * only when the callback runs.
 */
package webdialog

import android.view.View
import android.widget.FrameLayout
import app.guide.view.ItemCallback
import app.holders.MultiTypeViewHolder
import app.navigation2.Refreshable
import app.ui.action2.MapFragment
import com.globus.avalon.guides.R
import dateui.DateAdapter
import dateui.DateSelectListener
import androidx.core.view.WindowInsetsCompat
import itinerary2.ItineraryFragmentCallbacks
import travel.copy.CopyItem
import ui.listadapter.Consumer2
import androidx.core.graphics.Insets

/**
 * Holds two captured values and runs the callback selected by [kind].
 */
class DelegatingAdapter : ItemCallback, Refreshable, DateSelectListener {
    /**
     * refresh uses 8 and treats every other kind as the holder case; the inset callback uses 0, 1,
     * 2, and the map case for any other.
     */
    val kind: Int
    val first: Any?
    val second: Any?

    override fun refresh() {
        when (kind) {
            8 -> (first as Consumer2<Any?>).accept(second as CopyItem)
            else -> {
                val alSet = first as MultiTypeViewHolder
                // A null consumer makes refresh do nothing.
                val cb = second as Consumer2<Any?>?
                if (cb != null) {
                    cb.accept(alSet.item)
                }
            }
        }
    }

    override fun onSelected(wvs: WindowInsetsCompat, s: Insets) {
        when (kind) {
            0 -> {
                val v: View = second as View
                // Pushes web content below the status bar and lifts the bottom bar above the
                // navigation bar.
                v.findViewById<View>(R.id.web_view_cont_layout)!!.setPadding(0, s.top, 0, 0)
                //Bottom bar
                v.findViewById<View>(R.id.bottom_bar_layout)!!.setPadding(0, 0, 0, s.bottom)
            }

            1 -> {
                val v: View = second as View
                val upsellingDialog = first as UpsellingDialog
                v.findViewById<View>(R.id.web_view_cont_layout)!!.setPadding(0, s.top, 0, 0)
                val topMargin = (upsellingDialog.getResources().getDimension(R.dimen.md_default_margin)).toInt()
                val params = upsellingDialog.webView!!.getLayoutParams() as FrameLayout.LayoutParams
                // Example: with a 16px default margin and a 48px bottom inset, the web view gets
                // margins 16, 16, 16, 64.
                params.setMargins(topMargin, topMargin, topMargin, s.bottom + topMargin)
                v.findViewById<View>(R.id.actionLL)!!.setPadding(0, 0, 0, s.bottom)
            }
            2 -> {
                var v: View? = second as View?
                val wv = first as WebViewDialog
                // When a top bar is shown, it absorbs the top inset and the content keeps its own
                // top padding; otherwise, the content takes the inset.
                if (wv.shouldShowTopBar()) {
                    var topBar: View? = v!!.findViewById<View?>(R.id.top_bar_layout)
                    topBar?.setPadding(0, s.top, 0, 0)
                }
                val topPadding = s.top
                var contentLayout: View? = v!!.findViewById<View?>(R.id.web_view_cont_layout)
                // Start and end padding are kept; the bottom padding is always replaced by the
                // bottom inset.
                contentLayout?.setPadding(
                    contentLayout!!.getPaddingStart(),
                    if (wv.shouldShowTopBar()) contentLayout!!.getPaddingTop() else topPadding,
                    contentLayout!!.getPaddingEnd(),
                    s.bottom
                )
            }

            else -> {
                val view = second as View?
                val mf = first as MapFragment<*, *>
                // The bottom inset is stored on the fragment as well as applied to the view, which
                // may be null.
                mf.bottomInset = s.bottom
                val inset = mf.bottomInset
                if (view != null) view.setPadding(0, 0, 0, inset)
            }
        }
    }

    constructor(first: Any?, second: Any?, kind: Int) {
        this.kind = kind
        this.first = first
        this.second = second
    }

    /**
     * Ignores kind: first must be the date adapter and second the itinerary callbacks, and the
     * adapter is updated before the listener is told.
     */
    override fun onSelected(i: Int) {
        val adapter = first as DateAdapter
        val listener = second as ItineraryFragmentCallbacks
        (adapter).setSelectedPosition(i)
        listener.onSelected(i)
    }
}
