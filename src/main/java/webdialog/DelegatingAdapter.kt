package webdialog

import androidx.concurrent.futures.CallbackToFutureAdapter

import app.context.ContextHolder
import android.view.View
import android.widget.FrameLayout
import app.core.CategoryConfItem
import app.core.ItemHandler
import app.dispatch2.TaggedDelegate
import app.guide.sync.ResultListener
import app.guide.sync.SyncState
import app.guide.sync.TranslationEntity
import app.guide.view.ItemCallback
import app.holders.MultiTypeViewHolder
import app.navigation2.Refreshable
import app.ui.action2.MapFragment
import app.source.FallbackSource
import com.globus.avalon.guides.R
import dateui.DateAdapter
import dateui.DateSelectListener
import androidx.core.view.WindowInsetsCompat
import itinerary2.ItineraryFragmentCallbacks
import app.cancel.CancelAction
import app.cancel.NoopCancel
import app.loader.AccountFilter
import app.loader.AsyncLoader
import app.loader.ClientProperty
import app.loader.Dispatcher
import app.rendering.RenderSource
import render.Renderer
import app.request.Request
import app.network.RequestFactory
import travel.copy.CopyItem
import app.image.ImageFormat
import app.image.ImageTools
import app.content.ContentSyncer
import ui.listadapter.Consumer2
import app.tracking.Tracker
import androidx.core.graphics.Insets
import java.io.File
import java.nio.file.Path
import java.time.chrono.ChronoZonedDateTime
import java.util.concurrent.Executor
import java.util.concurrent.atomic.AtomicBoolean
import java.util.function.Function
import java.util.function.Supplier
import kotlin.jvm.functions.Function0
import org.apache.commons.io.filefilter.AgeFileFilter
import org.apache.commons.io.filefilter.EmptyFileFilter
import org.apache.commons.io.filefilter.HiddenFileFilter
import org.apache.commons.io.filefilter.SizeFileFilter
import org.apache.commons.io.FileUtils
import org.apache.commons.io.function.IOBiConsumer
import org.apache.commons.io.function.IOBooleanSupplier
import org.apache.commons.io.function.IOFunction
import org.apache.commons.io.function.IOQuadFunction
import org.apache.commons.io.function.IOSupplier
import org.apache.commons.io.function.IOTriConsumer
import org.apache.commons.io.function.IOTriFunction
import org.apache.commons.lang3.ArrayUtils
import org.apache.commons.lang3.Functions
import org.apache.commons.lang3.function.Failable
import org.apache.commons.lang3.function.FailableBooleanSupplier
import org.apache.commons.lang3.function.FailableFunction
import org.apache.commons.lang3.function.FailableIntFunction
import org.apache.commons.lang3.function.FailablePredicate
import org.apache.commons.lang3.function.TriConsumer
import org.apache.commons.lang3.function.TriFunction

/**
 * Holds two captured values and runs the callback selected by [kind].
 */
class DelegatingAdapter : ItemCallback, ItemHandler, CallbackToFutureAdapter.Resolver<Any?>, RequestFactory, Tracker, Refreshable, IOBooleanSupplier, IOSupplier<Any?>, IOBiConsumer<Any?, Any?>, IOQuadFunction<Any?, Any?, Any?, Any?, Any?>, IOTriConsumer<Any?, Any?, Any?>, IOTriFunction<Any?, Any?, Any?, Any?>, FailableIntFunction<Any?, Throwable>, FailableBooleanSupplier<Throwable>, Functions.FailableSupplier<Any?, Throwable>, Functions.FailableRunnable<Throwable>, TriConsumer<Any?, Any?, Any?>, TriFunction<Any?, Any?, Any?, Any?>, DateSelectListener, ResultListener {
    /**
     * Chooses which branch each override runs, and so which types first and second are cast to.
     */
    val kind: Int
    val first: Any?
    val second: Any?

    constructor(executor: Executor, function: Function0<*>) {
        // This constructor always sets kind 4. The pair is read as an Executor and a Function0 in
        // o.
        kind = 4
        first = executor
        second = function
    }

    override fun accept(p1: Any?, p2: Any?) {
        IOBiConsumer.q(first as IOBiConsumer<Any?, Throwable?>, second as IOBiConsumer<Any?, Throwable?>, p1, p2)
    }

    override fun apply(p1: Int): Any? {
        return ArrayUtils.i(first as FailableFunction<Any?, Any?, Throwable>, second as Array<Any?>, p1)
    }

    override fun accept(p1: Any?, p2: Any?, p3: Any?) {
        // Kind 18 takes the IO variant. Every other kind expects first and second to be
        // TriConsumers.
        when (kind) {
            18 -> IOTriConsumer.t(first as IOTriConsumer<Any?, Any?, Any?>, second as IOTriConsumer<Any?, Any?, Any?>, p1, p2, p3)
            else -> TriConsumer.a(first as TriConsumer<Any?, Any?, Any?>, second as TriConsumer<Any?, Any?, Any?>, p1, p2, p3)
        }
    }

    override fun apply(p1: Any?, p2: Any?, p3: Any?): Any? {
        // Kind 19 casts second to IOFunction. Any other kind expects a
        // java.util.function.Function.
        return when (kind) {
            19 -> IOTriFunction.d(first as IOTriFunction<Any?, Any?, Any?, Any?>, second as IOFunction<Any?, Any?>, p1, p2, p3)
            else -> TriFunction.i(first as TriFunction<Any?, Any?, Any?, Any?>, second as Function<Any?, Any?>, p1, p2, p3)
        }
    }

    /**
     * First must be a ContextHolder whose property is a ClientProperty, or the casts throw.
     */
    override fun accept(option: Any) {
        val holder = this.first as ContextHolder
        val filter = this.second as AccountFilter
        (option as AsyncLoader).dispatch(holder.key, holder.property as ClientProperty, filter)
    }

    override fun apply(p1: Any?, p2: Any?, p3: Any?, p4: Any?): Any? {
        return IOQuadFunction.g(first as IOQuadFunction<Any?, Any?, Any?, Any?, Any?>, second as IOFunction<Any?, Any?>, p1, p2, p3, p4)
    }

    /**
     * The TaggedDelegate held in first is passed to the handler, not the incoming item.
     */
    override fun onCategory(item: CategoryConfItem) {
        val td = this.first as TaggedDelegate
        val dg = this.second as ItemHandler
        dg.onCategory(td)
    }

    /**
     * Kind 8 hands second straight to first. Other kinds read the holder's item at call time and
     * do nothing when no consumer is set.
     */
    override fun refresh() {
        when (kind) {
            8 -> (first as Consumer2).accept(second as CopyItem)
            else -> {
                val alSet = first as MultiTypeViewHolder
                val cb = second as Consumer2?
                if (cb != null) {
                    cb.accept(alSet.item)
                }
            }
        }
    }

    /**
     * Kinds 0 to 2 pad dialog views from the insets. Any other kind treats first as a MapFragment.
     */
    override fun onSelected(wvs: WindowInsetsCompat, s: Insets) {
        when (kind) {
            0 -> {
                val v: View = second as View
                // The top inset goes to the content container and the bottom inset to the bottom
                // bar.
                v.findViewById<View>(R.id.web_view_cont_layout).setPadding(0, s.top, 0, 0)
                //Bottom bar
                v.findViewById<View>(R.id.bottom_bar_layout).setPadding(0, 0, 0, s.bottom)
            }

            1 -> {
                val v: View = second as View
                val upsellingDialog = first as UpsellingDialog
                v.findViewById<View>(R.id.web_view_cont_layout).setPadding(0, s.top, 0, 0)
                // The default margin surrounds the content, and the bottom inset is added to it.
                // For example, a 16px margin and a 48px inset give a 64px bottom margin.
                val topMargin = (upsellingDialog.getResources().getDimension(R.dimen.md_default_margin)).toInt()
                val params = upsellingDialog.contentView.getLayoutParams() as FrameLayout.LayoutParams
                params.setMargins(topMargin, topMargin, topMargin, s.bottom + topMargin)
                v.findViewById<View>(R.id.actionLL).setPadding(0, 0, 0, s.bottom)
            }
            2 -> {
                var v: View? = second as View?
                val wv = first as WebViewDialog
                // With a top bar, the bar takes the top inset and the content keeps its own top
                // padding. Without one, the content takes it.
                if (wv.hasTopBar()) {
                    var topBar: View? = v!!.findViewById<View?>(R.id.top_bar_layout)
                    topBar?.setPadding(0, s.top, 0, 0)
                }
                val topPadding = s.top
                var contentLayout: View? = v!!.findViewById<View?>(R.id.web_view_cont_layout)
                // Start and end padding are kept. Bottom padding is replaced by the inset, not
                // added to it.
                contentLayout?.setPadding(
                    contentLayout!!.getPaddingStart(),
                    if (wv.hasTopBar()) contentLayout!!.getPaddingTop() else topPadding,
                    contentLayout!!.getPaddingEnd(),
                    s.bottom
                )
            }

            else -> {
                val view = second as View?
                val mf = first as MapFragment
                mf.bottomInset = s.bottom
                val inset = mf.bottomInset
                // A null view still records the inset on the fragment.
                if (view != null) view.setPadding(0, 0, 0, inset)
            }
        }
    }

    override fun get(): Any? {
        // Kinds other than 10 to 13, 15 and 16 fall to Functions, with second passed uncast.
        return when (kind) {
            10 -> AgeFileFilter.a(first as AgeFileFilter, second as Path)
            11 -> EmptyFileFilter.a(first as EmptyFileFilter, second as Path)
            12 -> HiddenFileFilter.a(first as HiddenFileFilter, second as Path)
            13 -> SizeFileFilter.a(first as SizeFileFilter, second as Path)
            15 -> IOFunction.r(first as IOFunction<Any?, Any?>, second as IOSupplier<Any?>)
            16 -> IOFunction.p(first as IOFunction<Any?, Any?>, second as Supplier<Any?>)
            else -> Functions.c(first as Functions.FailableFunction<Any?, Any?, Throwable>, second)
        }
    }

    override fun getAsBoolean(): Boolean {
        // Kinds other than 9 and 21 fall to Failable, with second passed uncast.
        return when (kind) {
            9 -> FileUtils.t(first as File, second as ChronoZonedDateTime<*>)
            21 -> Functions.k(first as Functions.FailablePredicate<Any?, Throwable>, second)
            else -> Failable.q(first as FailablePredicate<Any?, Throwable>, second)
        }
    }

    /**
     * The kind decides how each override casts first and second. A mismatched pair fails with
     * ClassCastException only when a method is called.
     */
    constructor(first: Any?, second: Any?, kind: Int) {
        this.kind = kind
        this.first = first
        this.second = second
    }

    override fun onSelected(i: Int) {
        val adapter = first as DateAdapter
        val listener = second as ItineraryFragmentCallbacks
        (adapter).setSelectedPosition(i)
        listener.onSelected(i)
    }

    override fun onStateChanged(state: SyncState) {
        val ab = this.first as Renderer
        val rt = this.second as TranslationEntity
        var ori: ImageFormat = ImageFormat.DEFAULT
        // YUV is used only when the options support it and the state requests it. Otherwise the
        // default format is used.
        if (rt.options.isSupported() && state.yuvRequested) {
            ori = ImageFormat.YUV
        }
        val abs = ab.engine
        // Both checks run before the engine's format is touched.
        ImageTools.checkInitialized(abs.initialized, true)
        ImageTools.checkThread(abs.thread)
        // This is a reference comparison. Activation runs only when a different format is set.
        if (abs.inputFormat !== ori) {
            abs.inputFormat = ori
            abs.activate(abs.currentSurface)
        }
    }

    override fun createRequests(): Array<Request> {
        val icSource = this.first as Dispatcher
        val cm = this.second as ContentSyncer
        // Always returns exactly one request: a RenderSource when the factory supports the syncer,
        // otherwise a FallbackSource.
        return arrayOf(if (icSource.factory.supports(cm)) RenderSource(
            icSource.factory.create(cm),
            null
        ) else FallbackSource(cm))
    }

    override fun attachCompleter(completer: CallbackToFutureAdapter.Completer<Any?>): Any {
        val exec = this.first as Executor
        val task = this.second as Function0<*>
        // The same flag, created unset, goes to both the cancel action and the executed task.
        val ntc = AtomicBoolean(
            false
        )
        completer.a(CancelAction(ntc, 1), NoopCancel)
        exec.execute(androidx.fragment.app.e_2(ntc, completer, task as Function0<Any?>))
        // Returns Unit once the task is handed to exec.
        return Unit
    }

    override fun run() {
        Functions.g(first as Functions.FailableConsumer<Any?, Throwable>, second)
    }
}
