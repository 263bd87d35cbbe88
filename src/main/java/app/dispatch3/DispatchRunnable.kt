package app.dispatch3

import android.graphics.SurfaceTexture
import android.view.Surface
import android.view.View
import android.widget.EditText
import android.widget.RadioGroup
import android.widget.TextView

import androidx.lifecycle.e0_2
import androidx.media3.exoplayer.video.spherical.SphericalGLSurfaceView
import androidx.viewpager2.widget.ViewPager2

import app.dispatch2.ActionRunnable
import webdialog.DelegatingAdapter
import app.map7.AnnotationLoadTask
import app.guide.sync.CityHolder
import app.guide.sync.TranslationEntity
import app.playback.EventAction
import app.playback.PlaybackControllerHolder
import app.playback.PlaybackEvent
import camera.core.SurfaceCallback

import com.globus.avalon.guides.R
import com.google.firebase.firestore.local.t_2
import com.velbevik.audio.PlaybackService
import com.velbevik.map.SKMapSurfaceViewIMap
import com.velbevik.view.component.list.StickyListHeadersRecyclerGridView
import com.velbevik.view.itinerary.suggested.FenvoLioActivity
import com.velbevik.view.travel.destination.document.TalbeVoActivity
import com.velbevik.view.travel.trip.fragment.TripFragment
import com.zentatec.ngx.map.SKAnimationSettings
import com.zentatec.ngx.routing.SKRouteListener
import com.zentatec.ngx.search.SKSearchResult

import common.GuideUtils
import common.SubjectData
import consumers.Sink
import app.prefs.DispatchTask
import app.prefs.UserPrefs
import converter.CurrencyConverterFragment
import app.dispatch6.DialogItineraryNameBinding
import databinding.ListBinding
import expense.list.ExpenseListDialog
import a10.MultiDispatchListener
import app.viewmodel19.ItemBuffer
import events.SignalEvent
import app.task.TaskExecutor
import app.expense.ExpenseListAdapter
import accessibility.AccessibilityActionArgs
import map.poi2.RegionBounds
import app.document.GlUtils
import guard.ExecutionGuard
import app.support.TripHelper
import app.jobs.JobTask
import app.journal3.PublishJournalFragment
import layout.BindingHolder
import visit.dialog.CheckedChangeListener
import loader.AsyncLoaderInfo
import app.dispatch7.WelmeRiaFragment
import app.dispatch7.TaskRunnable
import media.ButtonClickListener
import app.expense4.Expense
import pages.PageSelection
import properties.ClientProperty
import records.EventRecord
import rendering.City
import render.SurfaceReleaseConsumer
import rendering.SurfaceRenderer
import reviews.ReviewEntity
import reviews.ReviewEntityKey
import app.route4.RouteData
import app.route3.RouteCallback
import ui.streetsearch.SearchResultsAdapter
import ui.streetsearch.StreetSearchFragment
import session.SessionHolder
import signals.EventListener
import app.parcel.TaggedHolder
import browser.BackgroundTask
import translation.GuideTranslation
import app.util3.DeferredTask
import app.util3.StringUtils

import java.util.ArrayList
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.CountDownLatch
import java.util.concurrent.atomic.AtomicReference

import org.apache.commons.io.input.ReadAheadInputStream

/**
 * Runs one of several deferred UI, map and playback actions on two captured arguments,
 * chosen by [kind].
 */
class DispatchRunnable(val first: Any?, val second: Any?, val kind: Int) : Runnable {
    override fun run() {
        // Each branch casts first and second to the types it expects, so a kind paired with other
        // argument types throws ClassCastException. Any kind outside 0..28 takes the else branch.
        when (this.kind) {
            0 -> {
                LifecycleTask.dispatch(this.first as LifecycleTask, this.second as e0_2?)
            }
            1 -> {
                val t = this.first as DeferredTask
                val latch = this.second as CountDownLatch?
                try {
                    t.run()
                } finally {
                    latch!!.countDown()
                }
            }
            2 -> {
                (this.first as SubjectData).accept(this.second)
            }
            3 -> {
                (this.first as ReviewEntity).process(this.second as GuideTranslation?)
            }
            4 -> {
                (((first as ButtonClickListener).owner) as DialogItineraryNameBinding).show(second as AsyncLoaderInfo?, 3)
            }
            5 -> {
                val activity = this.first as FenvoLioActivity
                val list = this.second as ArrayList<*>?
                val item = FenvoLioActivity.DEFAULT_FLAG
                if (!activity.isFinishing) {
                    val key = activity.getSelectionKey()
                    val pref = UserPrefs.getInstance(activity.applicationContext)
                    val posCheck = pref.findPosition(0, key)
                    val size = list!!.size
                    // Position 0 counts as nothing saved. A saved position is cleared only once it
                    // has been restored inside the list's bounds. An out-of-range position falls
                    // back to the top and stays stored.
                    if (posCheck > 0 && size > 0 && posCheck < size) {
                        (((activity.binding.content as BindingHolder).child as ListBinding).list as StickyListHeadersRecyclerGridView).setSelection(posCheck)
                        pref.clearPosition(key)
                    } else {
                        (((activity.binding.content as BindingHolder).child as ListBinding).list as StickyListHeadersRecyclerGridView).scrollToPosition(0)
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
                    // 8 is View.GONE.
                    fragment.progressView?.visibility = 8
                    val msgId = if (errCode == SKRouteListener.SKRoutingErrorCode.NO_RESULTS_FOUND) R.string.We_cannot_calculate_the_routing_between_the_specified_locations else R.string.We_cannot_calculate_the_routing_between_the_specified_locations
                    AccessibilityActionArgs.showMessage(fragment.activity, 1, fragment.getString(msgId))
                }
            }
            8 -> {
                val fragment = this.first as StreetSearchFragment
                val results = this.second as List<*>?
                try {
                    if (!TripHelper.isFragmentUnavailable(fragment)) {
                        if (fragment.cityResolved) {
                            if (results!!.isEmpty()) {
                                fragment.resultsView.adapter = null
                                fragment.streetLayout.visibility = 0
                                fragment.cityLayout.visibility = 0
                                fragment.houseLayout.visibility = 0
                                // 0 is View.VISIBLE and 8 is View.GONE. The empty state shows only
                                // when a search result is tagged on the city field.
                                fragment.emptyStateView.visibility =
                                    if (fragment.cityEditText.tag != null) 0 else 8
                            } else {
                                fragment.resultsView.adapter = SearchResultsAdapter(fragment, results)
                            }
                        } else {
                            // The first result fills the city field and is kept as its tag.
                            // Remaining results are ignored.
                            if (results != null && !results.isEmpty()) {
                                val res = results[0] as SKSearchResult
                                val address = res.c
                                if (!StringUtils.isBlank(address)) {
                                    fragment.cityEditText.tag = res
                                    StringUtils.setTextAndPost(fragment.cityEditText, address)
                                    fragment.resultsView.adapter = null
                                    if (!StringUtils.isBlank(fragment.streetEditText.text.toString())) {
                                        fragment.streetLayout.visibility = 0
                                        fragment.cityLayout.visibility = 0
                                        fragment.houseLayout.visibility = 0
                                        fragment.emptyStateView.visibility = 8
                                    }
                                }
                            }
                            // Set even when nothing was found, so the next delivered list is
                            // treated as street results.
                            fragment.cityResolved = true
                        }
                    }
                } catch (ignored: Exception) {
                }
            }
            9 -> {
                val task = this.first as BackgroundTask
                val view = second as RadioGroup
                val fragment = task.owner as PublishJournalFragment
                if (fragment.journal.journalType == 2)
                    view.check(R.id.privateJournalRB)
                else
                    view.check(R.id.publicJournalRB)

                // Attached after check(), so selecting the stored journal type does not fire this
                // listener.
                view.setOnCheckedChangeListener(CheckedChangeListener(fragment, 2))
            }
            10 -> {
                val fragment = this.first as CurrencyConverterFragment
                val dropdown = this.second as TextView?
                if (!TripHelper.isFragmentUnavailable(fragment)) {
                    // Both views are cleared together, or neither is if either is null.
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
            11 -> {
                val t = this.first as ClientProperty
                val iterator = this.second as Array<View>?
                if (t.tagKey != -1) {
                    // The array must be non-null whenever tagKey or clearTagKey is not -1. Each
                    // view is stamped with System.nanoTime() read at that moment.
                    for (v in iterator!!) {
                        v.setTag(t.tagKey, System.nanoTime())
                    }
                }
                // Runs after stamping. If both keys are equal, the stamp just written is cleared.
                if (t.clearTagKey != -1) {
                    val length = iterator!!.size
                    var i = 0
                    while (i < length) {
                        iterator[i].setTag(t.clearTagKey, null)
                        i++
                    }
                }
            }
            12 -> {
                val adapter = this.first as ExpenseListAdapter
                val item = this.second as Expense?
                val dialog = (adapter.callback.owner as ExpenseListDialog)
                // The dialog work is handed to the IO thread, not run on the calling thread.
                TaskExecutor.runOnIoThread(JobTask(dialog, item, false, 9))
            }
            13 -> {
                val adapter = this.first as ExpenseListAdapter
                val action = this.second as ActionRunnable?
                adapter.removeItem(StringUtils.getListItemOrNull(0, adapter.items) as Expense?)
                // Runs only after the first item has been removed. A null action throws here.
                action!!.run()
            }
            14 -> {
                val r = this.first as Runnable
                val guard = this.second as ExecutionGuard
                try {
                    // The guard is unlocked even when the runnable throws.
                    r.run()
                } finally {
                    guard.unlock()
                }
            }
            15 -> {
                ReadAheadInputStream.c(this.first as ReadAheadInputStream, this.second as ByteArray?)
            }
            16 -> {
                val any = this.first
                val loader = this.second as app.parcel.BackgroundTask?
                try {

                    // Pending argument sets are replayed in order before the result is delivered.
                    // Each stage swallows its own exceptions, so a failed replay still lets
                    // delivery run.
                    val pending = loader!!.pending as ArrayList<*>?
                    pending?.forEach { args ->
                        loader.dispatchArgs(args as Array<Any>?)
                    }

                } catch (ignored: Exception) {
                }
                try {
                    loader!!.deliverResult(any)
                } catch (ignored: Exception) {
                }
            }
            17 -> {
                val callbacks = this.first as List<*>
                val second = this.second as SignalEvent?
                val iterator = callbacks.iterator()
                // Every listener gets the same payload. An empty list never touches the event, so
                // a null event passes only then.
                while (iterator.hasNext()) {
                    val any = iterator.next()
                    val callback = any as EventListener
                    callback.dispatch(second!!.payload)
                }
            }
            18 -> {
                val editText = this.first as EditText
                // The length of second becomes the cursor index. If it exceeds the current text
                // length, setSelection throws IndexOutOfBoundsException.
                val cursor = (this.second as String).length
                editText.setSelection(cursor) // setCursorPosAtEnd
            }
            19 -> {
                val fragment = this.first as TripFragment
                val item = this.second as PageSelection?
                if (!TripHelper.isFragmentUnavailable(fragment)) {
                    val binding = fragment.binding
                    if (binding != null) {
                        (binding.child as ViewPager2).currentItem = item!!.index
                    }
                }
            }
            20 -> {
                val binding = this.first as DialogItineraryNameBinding
                val `val` = this.second as EventRecord?
                (binding.session as SessionHolder).callbacks.onEvent(`val`)
            }
            21 -> {
                val holder = this.first as TaggedHolder
                val record = this.second as EventRecord?
                val controller = holder.target as PlaybackControllerHolder

                var log = GuideUtils.TAG

                var timezone = controller.player
                // Stored before listeners are notified, so a listener reading lastEvent sees this
                // record.
                timezone.lastEvent = record
                timezone.listeners.sendEvent(25, EventAction(record))
            }
            22 -> {
                val holder = this.first as TaggedHolder
                val event = this.second as PlaybackEvent
                synchronized(event) {}
                val controller = holder.target as PlaybackControllerHolder

                var log = GuideUtils.TAG
                val player = controller.player
                val playbackEvent = player.eventCollector
                val queue = playbackEvent.queue
                val resolvedCall = playbackEvent.resolve(queue.current as ReviewEntityKey)
                playbackEvent.dispatch(resolvedCall, 1020, MultiDispatchListener(resolvedCall, event))
            }
            23 -> {
                val fragment = this.first as TalbeVoActivity
                val result = this.second as ItemBuffer?
                val flag = TalbeVoActivity.DEFAULT_FLAG
                if (!fragment.isFinishing) {
                    val idx = fragment.sessionId
                    // -1 means no pending page. The page is restored once and then reset. The idx
                    // captured beforehand, possibly -1, still goes to the session listener.
                    if (idx != -1) {
                        (fragment.binding.pager as ViewPager2).d(idx, false)
                        fragment.sessionId = -1
                    }
                    // A null result throws here whenever the activity is not finishing.
                    if (result!!.dirty) {
                        (fragment.binding.pager as ViewPager2).f(fragment.pageChangeCallback)
                        val future = PlaybackService.createSession(fragment)
                        future.addListener(t_2(fragment, result, future, idx), com.google.common.util.concurrent.MoreExecutors.directExecutor())
                    }
                }
            }
            24 -> {
                val renderer = this.first as SurfaceRenderer
                val city = this.second as City
                val winobj = city.createSurface(renderer.executor, SurfaceCallback(renderer, city, 1))
                // The surface is attached to the pipeline first and then recorded under its key,
                // so the map only holds surfaces already added.
                renderer.pipeline.addOutputSurface(winobj)
                renderer.outputSurfaces.put(city, winobj)
            }
            25 -> {
                val renderer = this.first as SurfaceRenderer
                val city = this.second as TranslationEntity?
                renderer.activeRequests++
                val overlay = renderer.pipeline
                // Requires an initialized pipeline and the GL thread. activeRequests has already
                // been incremented when either check fails.
                GlUtils.checkState(overlay.initialized, true)
                GlUtils.checkThread(overlay.glThread)
                val texId = overlay.textureId
                val surfaceTexture = SurfaceTexture(texId)
                val size = city!!.size
                // The buffer size is set before the texture is wrapped in a Surface, so produced
                // frames match the requested size.
                surfaceTexture.setDefaultBufferSize(size.width, size.height)
                val surface = Surface(surfaceTexture)
                val sink = renderer.executor
                city.setListener(sink, DelegatingAdapter(renderer, city, 29))
                // The release consumer receives both the texture and the surface, so both are
                // freed together once the consumer is done.
                city.provideSurface(surface, sink, SurfaceReleaseConsumer(renderer, city, surfaceTexture, surface))
                // Frame callbacks are registered last, after the surface has been handed out, and
                // are delivered on renderer.handler.
                surfaceTexture.setOnFrameAvailableListener(renderer, renderer.handler)
            }
            26 -> {
                val city = this.first as City?
                ((this.second as AtomicReference<*>).get() as Sink).accept(CityHolder(city))
            }
            27 -> {
                val view = this.first as SphericalGLSurfaceView
                val texture = second as SurfaceTexture
                val playButtonTexture = view.i
                val playButtonSurface = view.t
                val playButtonSurface2 = Surface(texture)
                view.i = texture
                view.t = playButtonSurface2
                // CopyOnWriteArrayList iterates a snapshot, so holders added or removed meanwhile
                // do not break the loop.
                val iterator = (view.a as CopyOnWriteArrayList<PlaybackControllerHolder>).iterator()
                while (iterator.hasNext()) {
                    iterator.next().player.setVideoOutput(playButtonSurface2)
                }
                // The old texture and surface are released only after every player has switched to
                // the new surface. No player is left pointing at a released one.
                playButtonTexture?.release()
                playButtonSurface?.release()
            }
            28 -> {
                val fragment = this.first as WelmeRiaFragment
                val pois = this.second as ArrayList<*>?
                (fragment.mapView as SKMapSurfaceViewIMap).addAnnotations(pois, SKAnimationSettings.d, true)
            }
            else -> {
                val poiTask = this.first as DispatchTask
                val routeLines = this.second as RouteData
                val fragment = (poiTask.target as WelmeRiaFragment)
                if (!TripHelper.isFragmentUnavailable(fragment)) {
                    val searchResults = routeLines.points
                    val legSizes = routeLines.legs
                    (fragment.mapView as SKMapSurfaceViewIMap).clearOverlay(189)
                    if (routeLines.hasMultipleLegs()) {
                        val polyline = StringUtils.createPolyline(legSizes).apply { a = 189 }
                        (fragment.mapView as SKMapSurfaceViewIMap).addPolyline(polyline)

                        // The map fits the route only once; after that, followLocation stays off
                        // until set elsewhere.
                        if (fragment.followLocation) {
                            val bb = RegionBounds.boundingBoxOfPoints(legSizes)
                            fragment.fitBox(bb, 80, 300)
                            fragment.followLocation = false
                        }
                    }
                    (fragment.mapView as SKMapSurfaceViewIMap).queueEvent(TaskRunnable(poiTask, searchResults, 0))
                    fragment.scheduleRefresh()
                }
            }
        }
    }
}
