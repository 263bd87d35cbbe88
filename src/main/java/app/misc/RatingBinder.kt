package app.misc

import android.os.Build
import android.view.View
import android.widget.FrameLayout
import app.camera.CameraDevice2
import app.camera.CameraState
import app.camera.SessionConfig
import app.core.ConfigurationException
import app.core.OutputConfig
import app.dispatch7.TaskRunnable
import app.guide.sync.FeatureResult
import app.image.ImageViewController
import app.support.GuidePaths
import app.util3.AppUtils
import app.widget.ImageLoader
import androidx.viewbinding.ViewBinding
import com.bumptech.glide.Priority
import com.bumptech.glide.d_2
import com.bumptech.glide.f_2
import com.globus.avalon.guides.R
import com.velbevik.view.component.ImageViewWithCallBack
import extractor.MediaExtractor
import future.CloseCallback
import imaging.ImageTarget
import imaging.ImageTargetListener
import org.apache.commons.lang3.function.t0_2
import registry.ClassPair
import java.lang.reflect.Constructor
import java.util.ArrayList
import java.util.Collections
import java.util.HashMap
import java.util.Objects
import java.util.concurrent.CancellationException
import java.util.concurrent.atomic.AtomicBoolean

class RatingBinder : ViewBinding, ImageTargetListener, CloseCallback<Void?> {
    @JvmField
    var source: Any? = null

    @JvmField
    var cache: Any? = null

    /** The photo's ImageViewController in the view-built binder (the same object as source). */
    @JvmField
    var imageController: Any? = null

    constructor(cache: Any?, source: Any?) {
        this.cache = cache
        this.source = source
    }

    constructor(mode: Int) {
        // Mode 10 backs the snapshot map; any other mode backs the keyed lists
        when (mode) {
            10 -> source = HashMap<Any?, Any?>()
            else -> {
                source = ArrayList<Any?>()
                cache = HashMap<Any?, Any?>()
            }
        }
    }

    constructor(view: View) {
        val sizePercent = 1.0f
        val maxHeightPercent = AppUtils.getFloatResource(R.dimen.appVideoPercentHeight, view.context)
        source = ImageViewController(sizePercent, maxHeightPercent, view.findViewById<ImageViewWithCallBack>(R.id.photoIV))
        imageController = source
        cache = view.findViewById<View>(R.id.shadowPhotoView)
    }

    constructor(query: String, bindArgs: Array<Any?>?) {
        source = query
        cache = bindArgs
    }

    constructor(query: String) : this(query, null as Array<Any?>?)

    constructor(stream: t0_2) {
        source = stream
        // Starts false, so the first createExtractor call attempts the lookup.
        cache = AtomicBoolean(false)
    }

    constructor()

    fun createExtractor(vararg args: Any?): MediaExtractor? {
        var ext: Constructor<*>? = null
        // The flag doubles as the lock, so only one caller looks up the extension at a time, and
        // once set, lookups stop for good.
        synchronized(this.cache as AtomicBoolean) {
            if (!(this.cache as AtomicBoolean).get()) {
                try {
                    // A missing class sets the flag so later calls return null without retrying;
                    // other lookup errors are rethrown and leave the flag clear.
                    ext = (this.source as t0_2).l()
                } catch (e: ClassNotFoundException) {
                    (this.cache as AtomicBoolean).set(true)
                } catch (e2: Exception) {
                    throw RuntimeException("Error instantiating extension", e2)
                }
            }
        }
        // Null here means the extension class is absent, found on this call or an earlier one.
        val safeExt = ext ?: return null
        try {
            // Construction failures surface as IllegalStateException, unlike the null returned for
            // a missing class.
            return safeExt.newInstance(*args) as MediaExtractor
        } catch (e3: Exception) {
            throw IllegalStateException("Unexpected error creating extractor", e3)
        }
    }

    @Synchronized
    fun getOrAddList(url: String): MutableList<ClassPair> {
        val l = this.source as ArrayList<String>
        // The key list keeps first registration order and holds each url once.
        if (!l.contains(url)) {
            l.add(url)
        }

        val _hashmap = this.cache as HashMap<String, MutableList<ClassPair>>
        var list = _hashmap[url]

        // The returned list is the stored one, so callers add entries to it directly.
        if (list == null) {
            list = ArrayList()
            _hashmap[url] = list
        }

        return list
    }

    override fun getKey(): String {
        return this.source as String
    }

    @Synchronized
    fun findMatchingTypes(inputType: Class<*>, outputType: Class<*>): ArrayList<Class<*>> {
        val matches = ArrayList<Class<*>>()

        val l = this.source as ArrayList<String>
        val map = this.cache as HashMap<String, MutableList<ClassPair>>

        // Walks the keys in registration order and collects each distinct
        // output class that accepts the input type and yields the requested type
        val s = l.size
        for (i in 0 until s) {
            val sourceItem = l[i]
            val items = map[sourceItem] ?: continue

            for (item in items) {
                if (item.fromClass.isAssignableFrom(inputType) && 
                    outputType.isAssignableFrom(item.toClass)) {
                    // The result keeps the order in which each class is first found.
                    if (!matches.contains(item.toClass)) {
                        matches.add(item.toClass)
                    }
                }
            }
        }


        return matches
    }

    @Synchronized
    fun getSnapshot(): Map<*, *> {
        // The copy is made once; writes to the source map after the first call are not reflected.
        if (this.cache == null)
            this.cache = Collections.unmodifiableMap(HashMap<Any?, Any?>(this.source as HashMap<Any?, Any?>))

        return this.cache as Map<*, *> 

    }

    /**
     * Loads the photo into the image view and toggles the shadow overlay.
     */
    fun bindPhoto(url: String?, picName: String?, isNotificationShown: Boolean) {
        val photoImageView = (this.source as ImageViewController).imageView
        // When the view is absent the load is skipped, but the shadow still follows
        // isNotificationShown.
        if (photoImageView != null) {
            ImageLoader.loadFromCacheOrNetwork(
                url,
                picName,
                GuidePaths.getInstance(photoImageView.context).journalPicDir as String,
                Priority.NORMAL,
                photoImageView)
        }
        (this.cache as View).visibility = if (isNotificationShown) View.VISIBLE else View.GONE   


    }

    fun setProgress(visibility: Int) {
        (this.source as ImageViewController).setVisibility(visibility)
    }

    override fun getRoot(): View {
        return this.source as FrameLayout
    }

    override fun loadInto(value: ImageTarget) {
        f_2.a(value, this.cache as Array<Any?>?)
    }

    override fun onFailure(e: Throwable) {
        if (e is ConfigurationException) {
            val cameraDevice2 = this.cache as CameraDevice2
            val code = e.errorCode

            // Find config
            var config: OutputConfig? = null
            // The first active config listing the error code wins.
            for (c in cameraDevice2.configRegistry.activeConfigs()) {
                if (c.errorCodes().contains(code)) {
                    config = c
                    break
                }
            }

            if (config != null) {
                val postHandler = d_2.I()
                val surface = config.surface
                // Without a surface nothing is posted; a configuration error never changes the
                // camera state.
                if (surface != null) {
                    val error = Throwable()
                    cameraDevice2.debugLog("Posting surface closed")
                    postHandler.execute(
                        TaskRunnable(
                            surface,
                            config,
                            17))
                    return
                }
            }
            return
        }
        // Cancellation is only logged; state and session stay unchanged.
        if (e is CancellationException) {
            (this.cache as CameraDevice2).debugLog("Unable to configure camera cancelled")
            return
        }
        val cameraDevice2 = this.cache as CameraDevice2
        val currentState = cameraDevice2.state
        val state = CameraState.OPENED
        // The failure is recorded only when the camera is still OPENED.
        if (currentState == state) {
            cameraDevice2.updateState(state, FeatureResult(4, e), true)
        }
        Objects.toString(cameraDevice2)
        val sdkInt = Build.VERSION.SDK_INT

        // Identity check: only the session this callback was built for is reset.
        if (cameraDevice2.session === this.source as SessionConfig?) {
            cameraDevice2.resetSession()
        }
    }

    override fun onSuccess(result: Void?) {
        val cameraDevice2 = this.cache as CameraDevice2
        // Both checks must pass before the state moves to CONFIGURED; otherwise success is
        // ignored.
        if (cameraDevice2.sessionStatus.value() != 2) {
            return
        }
        if (cameraDevice2.state != CameraState.OPENED) {
            return
        }
        cameraDevice2.setState(CameraState.CONFIGURED)
    }
}
