/*
 * Lets one object act as a SQLite query, a view binding, a photo binder or a snapshot map,
 * depending on which constructor filled its two untyped fields. Each member casts source or cache
 * to the type its own form stores, so calling a member meant for another form throws a
 * ClassCastException. The photo form keeps an ImageViewController in source and the overlay view
 * in cache.
 */
package app.misc

import android.view.View
import android.widget.FrameLayout
import app.image.ImageViewController
import app.support.GuidePaths
import app.util3.AppUtils
import app.widget.ImageLoader
import androidx.sqlite.db.SimpleSQLiteQuery
import androidx.sqlite.db.SupportSQLiteProgram
import androidx.sqlite.db.SupportSQLiteQuery
import androidx.viewbinding.ViewBinding
import com.bumptech.glide.Priority
import com.globus.avalon.guides.R
import com.velbevik.view.component.ImageViewWithCallBack
import java.util.ArrayList
import java.util.Collections
import java.util.HashMap

class RatingBinder : ViewBinding, SupportSQLiteQuery {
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
                // Mode 10 leaves cache null, so getSnapshot builds its copy on first call; in
                // these other modes it returns this HashMap instead.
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
        // The aliases are set after the fields, so reassigning a field later leaves its alias
        // pointing at the old object.
        starsView = cache
    }

    /** The cover view over the photo (view-built form). */
    @JvmField
    var starsView: Any? = null

    /** Shows or hides the photo (view-built form). */
    fun setVisibility(visibility: Int) = setProgress(visibility)

    constructor(query: String, bindArgs: Array<Any?>?) {
        source = query
        cache = bindArgs
    }

    constructor(query: String) : this(query, null as Array<Any?>?)

    constructor()

    override val sql: String
        get() = this.source as String

    /**
     * A null argument array counts as zero, so a query built from text alone reports no arguments.
     */
    override val argCount: Int
        get() = (this.cache as Array<Any?>?)?.size ?: 0

    @Synchronized
    fun getSnapshot(): Map<*, *> {
        // The copy is made once and kept, so later changes to the source map never appear in it;
        // synchronization stops two first calls from each building a copy.
        if (this.cache == null)
            this.cache = Collections.unmodifiableMap(HashMap<Any?, Any?>(this.source as HashMap<Any?, Any?>))

        return this.cache as Map<*, *> 

    }

    /**
     * Loads the photo into the image view and toggles the shadow overlay.
     */
    fun bindPhoto(url: String?, picName: String?, isNotificationShown: Boolean) {
        val photoImageView = (this.source as ImageViewController).imageView
        if (photoImageView != null) {
            ImageLoader.loadFromCacheOrNetwork(
                picName,
                url,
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
        // Only the two-argument constructor can place a FrameLayout in source; the other forms
        // fail this cast.
        return this.source as FrameLayout
    }

    override fun bindTo(value: SupportSQLiteProgram) {
        // Binds the arguments in array order to positions starting at 1; a null array binds
        // nothing.
        SimpleSQLiteQuery.bind(value, this.cache as Array<Any?>?)
    }
}
