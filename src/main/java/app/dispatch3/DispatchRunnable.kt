/*
 * Packs many small deferred actions into one Runnable: the constructor captures two untyped
 * arguments and a numeric kind, and run() switches on that kind, casts the arguments to the types
 * that branch expects, and performs the action. The kinds cover latch signalling, list and pager
 * positioning, map annotations and route overlays, street search results, form resets, expense
 * list changes and media session setup. Many branches that touch a fragment or activity first
 * check that it is still usable or not finishing, because the runnable may run after the screen
 * has gone. Any kind not matched explicitly falls to the route drawing branch.
 */
package app.dispatch3

import android.widget.EditText
import android.widget.RadioGroup
import android.widget.TextView

import androidx.viewpager2.widget.ViewPager2

import app.dispatch2.ActionRunnable
import app.map7.AnnotationLoadTask

import com.globus.avalon.guides.R
import com.velbevik.audio.PlaybackService
import com.velbevik.map.SKMapSurfaceViewIMap
import com.velbevik.view.component.list.StickyListHeadersRecyclerGridView
import com.velbevik.view.itinerary.suggested.FenvoLioActivity
import com.velbevik.view.travel.destination.document.TalbeVoActivity
import com.velbevik.view.travel.trip.fragment.TripFragment
import com.zentatec.ngx.map.SKAnimationSettings
import com.zentatec.ngx.routing.SKRouteListener
import com.zentatec.ngx.search.SKSearchResult

import app.prefs.DispatchTask
import app.prefs.UserPrefs
import converter.CurrencyConverterFragment
import expense.list.ExpenseListDialog
import app.viewmodel19.ItemBuffer
import app.task.TaskExecutor
import app.expense.ExpenseListAdapter
import accessibility.AccessibilityActionArgs
import map.poi2.RegionBounds
import app.support.TripHelper
import app.jobs.JobTask
import app.journal3.PublishJournalFragment
import visit.dialog.CheckedChangeListener
import app.dispatch7.WelmeRiaFragment
import app.dispatch7.TaskRunnable
import app.expense4.Expense
import pages.PageSelection
import app.route4.RouteData
import androidx.media3.exoplayer.video.VideoRendererEventListener as RendererListener
import binding.RecyclerIncludeBinding
import app.dispatch6.MultiRoleAdapter
import com.zentatec.ngx.SKCoordinate
import androidx.media3.common.VideoSize as VideoUpdate
import app.route3.RouteCallback
import ui.streetsearch.SearchResultsAdapter
import ui.streetsearch.StreetSearchFragment
import app.parcel.TaggedHolder
import browser.BackgroundTask
import app.util3.DeferredTask
import app.util3.StringUtils

import java.util.ArrayList
import java.util.concurrent.CountDownLatch


/**
 * Runs one of several deferred UI, map and playback actions on two captured arguments,
 * chosen by [kind].
 */
class DispatchRunnable(val first: Any?, val second: Any?, val kind: Int) : Runnable {
    override fun run() {
        // Only the kind selects the branch, and each branch trusts its casts, so arguments that
        // don't match the kind throw at the first cast.
        when (this.kind) {
            1 -> {
                val t = this.first as DeferredTask
                val latch = this.second as CountDownLatch?
                try {
                    // countDown sits in finally so a thread waiting on the latch is released even
                    // when the task throws.
                    t.run()
                } finally {
                    latch!!.countDown()
                }
            }
            5 -> {
                val activity = this.first as FenvoLioActivity
                val list = this.second as ArrayList<*>?
                val item = FenvoLioActivity.DEFAULT_FLAG
                if (!activity.isFinishing) {
                    // Restores a saved list position from the int stored under the activity's
                    // selection key.
                    val key = activity.getSelectionKey()
                    val pref = UserPrefs.getInstance(activity.applicationContext)
                    val posCheck = pref.getInt(0, key)
                    val size = list!!.size
                    // The saved position is used only when it lies strictly between 0 and the list
                    // size. For example, saved 3 with 10 items selects row 3, while a saved 0 or
                    // 12 scrolls to the top instead.
                    if (posCheck > 0 && size > 0 && posCheck < size) {
                        (((activity.binding.listInclude as RecyclerIncludeBinding).listHolder as MultiRoleAdapter).secondary as StickyListHeadersRecyclerGridView).setSelection(posCheck)
                        // The key is removed only after a successful restore, so a rejected value
                        // stays stored.
                        pref.removeKey(key)
                    } else {
                        (((activity.binding.listInclude as RecyclerIncludeBinding).listHolder as MultiRoleAdapter).secondary as StickyListHeadersRecyclerGridView).scrollToPosition(0)
                    }
                }
            }
            6 -> {
                val task = this.first as AnnotationLoadTask
                (second as ArrayList<*>?).also {
                    (task.owner.mapView as SKMapSurfaceViewIMap).addAnnotations(
                        it,
                        SKAnimationSettings.d,
                        true
                    )
                }
            }
            7 -> {
                val cb = first as RouteCallback
                val errCode = second as SKRouteListener.SKRoutingErrorCode?
                val fragment = cb.fragment
                if (!TripHelper.isFragmentUnavailable(fragment)) {
                    // 8 is View.GONE; the waiting indicator is hidden before the routing failure
                    // message is shown.
                    fragment.waitingView?.visibility = 8
                    val msgId = if (errCode == SKRouteListener.SKRoutingErrorCode.NO_RESULTS_FOUND) R.string.We_cannot_calculate_the_routing_between_the_specified_locations else R.string.We_cannot_calculate_the_routing_between_the_specified_locations
                    AccessibilityActionArgs.showMessage(fragment.activity, 1, fragment.getString(msgId))
                }
            }
            8 -> {
                val fragment = this.first as StreetSearchFragment
                val results = this.second as List<*>?
                try {
                    if (!TripHelper.isFragmentUnavailable(fragment)) {
                        // emptyQuery picks the mode. When set, the results fill the list, or an
                        // empty list restores the address fields. When clear, the first result is
                        // taken as the city.
                        if (fragment.emptyQuery) {
                            if (results!!.isEmpty()) {
                                fragment.resultsView.adapter = null
                                // 0 is View.VISIBLE. The search button is shown only once a city
                                // result has been stored in the city field's tag.
                                fragment.streetLayout.visibility = 0
                                fragment.cityLayout.visibility = 0
                                fragment.houseLayout.visibility = 0
                                fragment.searchButton.visibility =
                                    if (fragment.cityEditText.tag != null) 0 else 8
                            } else {
                                fragment.resultsView.adapter = SearchResultsAdapter(fragment, results)
                            }
                        } else {
                            if (results != null && !results.isEmpty()) {
                                val res = results[0] as SKSearchResult
                                val address = res.c
                                if (!StringUtils.isBlank(address)) {
                                    fragment.cityEditText.tag = res
                                    StringUtils.setTextAndPost(fragment.cityEditText, address)
                                    fragment.resultsView.adapter = null
                                    // The address fields are revealed only if a street was already
                                    // typed, and the search button stays hidden here.
                                    if (!StringUtils.isBlank(fragment.streetEditText.text.toString())) {
                                        fragment.streetLayout.visibility = 0
                                        fragment.cityLayout.visibility = 0
                                        fragment.houseLayout.visibility = 0
                                        fragment.searchButton.visibility = 8
                                    }
                                }
                            }
                            // Set even when no usable result arrived, so the next delivery uses
                            // list mode again.
                            fragment.emptyQuery = true
                        }
                    }
                } catch (ignored: Exception) {
                }
            }
            9 -> {
                val task = this.first as BackgroundTask
                val view = second as RadioGroup
                val fragment = task.owner as PublishJournalFragment
                // A privacy value of 2 checks the private button; any other value checks the
                // public one.
                if (fragment.journal.privacy == 2)
                    view.check(R.id.privateJournalRB)
                else
                    view.check(R.id.publicJournalRB)

                // The listener is attached after check(), so setting the initial state does not
                // fire it.
                view.setOnCheckedChangeListener(CheckedChangeListener(fragment, 2))
            }
            10 -> {
                val fragment = this.first as CurrencyConverterFragment
                val dropdown = this.second as TextView?
                if (!TripHelper.isFragmentUnavailable(fragment)) {
                    // Clears both fields and forces a redraw and relayout. Nothing happens if
                    // either view is null.
                    if (dropdown != null && fragment.inputField != null) {
                        dropdown.text = ""
                        fragment.inputField.text = ""
                        dropdown.invalidate()
                        dropdown.forceLayout()
                        fragment.inputField.invalidate()
                        fragment.inputField.forceLayout()
                    }
                }
            }
            12 -> {
                val adapter = this.first as ExpenseListAdapter
                val item = this.second as Expense?
                val dialog = (adapter.callback.target as ExpenseListDialog)
                // The expense work runs on the I/O thread through a JobTask bound to the dialog,
                // not on the calling thread.
                TaskExecutor.runOnIoThread(JobTask(dialog, item, false, 9))
            }
            13 -> {
                val adapter = this.first as ExpenseListAdapter
                val action = this.second as ActionRunnable?
                adapter.removeItem(StringUtils.getListItemOrNull(0, adapter.items) as Expense?)
                action!!.run()
            }
            16 -> {
                val any = this.first
                val loader = this.second as app.parcel.BackgroundTask?
                try {

                    // Each pending argument array is replayed through dispatchArgs before the
                    // result is delivered. A failure while replaying is swallowed.
                    val pending = loader!!.pending as ArrayList<*>?
                    pending?.forEach { args ->
                        loader.dispatchArgs(args as Array<Any>?)
                    }

                } catch (ignored: Exception) {
                }
                // Delivery has its own try, so it is still attempted even when the replay threw.
                try {
                    loader!!.deliverResult(any)
                } catch (ignored: Exception) {
                }
            }
            18 -> {
                val editText = this.first as EditText
                // Uses the captured string's length as the cursor index. For example, "abc" puts
                // the cursor at 3, after its last character when that string is the field's text.
                val cursor = (this.second as String).length
                editText.setSelection(cursor) // setCursorPosAtEnd
            }
            19 -> {
                val fragment = this.first as TripFragment
                val item = this.second as PageSelection?
                if (!TripHelper.isFragmentUnavailable(fragment)) {
                    val binding = fragment.mBinding
                    // The pager moves only if the fragment is usable and its binding still exists.
                    if (binding != null) {
                        (binding.pager as ViewPager2).currentItem = item!!.index
                    }
                }
            }
            21 -> {
                val holder = this.first as TaggedHolder
                val update = this.second as VideoUpdate
                // The listener handed to the holder (kind 24) receives each update on its handler.
                (holder.secondary as RendererListener).onVideoSizeChanged(update)
            }
            23 -> {
                val fragment = this.first as TalbeVoActivity
                val result = this.second as ItemBuffer?
                val flag = TalbeVoActivity.DEFAULT_MODE
                if (!fragment.isFinishing) {
                    val idx = fragment.sessionId
                    // A sessionId of -1 means no pending page. A pending index is applied without
                    // animation and then cleared, so it is applied once.
                    if (idx != -1) {
                        (fragment.binding.viewPager as ViewPager2).setCurrentItem(idx, false)
                        fragment.sessionId = -1
                    }
                    // For a dirty buffer, page change callbacks are detached and a playback
                    // session is requested. SessionReadyListener gets the buffer, the future and
                    // the index read before the reset; directExecutor runs it on whichever thread
                    // completes the future.
                    if (result!!.dirty) {
                        (fragment.binding.viewPager as ViewPager2).unregisterOnPageChangeCallback(fragment.pageChangeCallback)
                        val future = PlaybackService.createSession(fragment)
                        future.addListener(SessionReadyListener(fragment, result, future, idx), com.google.common.util.concurrent.MoreExecutors.directExecutor())
                    }
                }
            }
            28 -> {
                val fragment = this.first as WelmeRiaFragment
                val pois = this.second as ArrayList<*>?
                (fragment.mapView as SKMapSurfaceViewIMap).addAnnotations(pois, SKAnimationSettings.d, true)
            }
            else -> {
                // Redraws the route for the fragment behind the task, then queues TaskRunnable
                // with the route points on the map view and schedules a refresh.
                val poiTask = this.first as DispatchTask
                val routeLines = this.second as RouteData
                val fragment = (poiTask.target as WelmeRiaFragment)
                if (!TripHelper.isFragmentUnavailable(fragment)) {
                    val searchResults = routeLines.points
                    val legSizes = routeLines.legs
                    (fragment.mapView as SKMapSurfaceViewIMap).clearOverlay(189)
                    if (routeLines.hasMultipleLegs()) {
                        // The polyline is built from the leg list and tagged with the same overlay
                        // number, so the next clear removes it.
                        val polyline = StringUtils.createPolyline(legSizes as ArrayList<SKCoordinate>).apply { a = 189 }
                        (fragment.mapView as SKMapSurfaceViewIMap).addPolyline(polyline)

                        if (fragment.followLocation) {
                            val bb = RegionBounds.boundingBoxOfPoints(legSizes)
                            // The camera fits the legs' bounding box with the given padding
                            // values. followLocation is then cleared, so later runs do not refit.
                            fragment.fitBox(bb, 80, 300)
                            fragment.followLocation = false
                        }
                    }
                    (fragment.mapView as SKMapSurfaceViewIMap).queueEvent(TaskRunnable(poiTask, searchResults, 0))
                    // The refresh is scheduled after the point work has been queued.
                    fragment.scheduleRefresh()
                }
            }
        }
    }
}
