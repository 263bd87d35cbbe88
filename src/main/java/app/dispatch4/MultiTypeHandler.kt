package app.dispatch4

import android.content.Context
import android.graphics.Rect
import android.hardware.camera2.CaptureResult
import android.hardware.camera2.TotalCaptureResult
import android.location.Location
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.work.impl.WorkDatabase

import asyncwork.AsyncWork

import background.BackgroundExecutor

import binding.RootViewHolder

import broadcasts.EventBroadcaster

import cameracore.AutoExposureState
import cameracore.AutoFocusState
import cameracore.AutoWhiteBalanceState
import cameracore.CaptureResultSource
import cameracore.CaptureTags
import cameracore.SharedSurface

import capturesession.SessionController
import capturesession.SessionRegistry
import capturesession.SyncedSession

import cipher.CryptoEngine

import com.bumptech.glide.Priority
import com.bumptech.glide.d_2
import com.globus.avalon.guides.R
import com.google.android.material.dockedtoolbar.DockedToolbarLayout
import com.google.android.material.internal.ScrimInsetsFrameLayout
import com.velbevik.view.BaseActivity
import com.velbevik.view.component.CircleImageView
import com.velbevik.view.component.RatingBarWithView
import com.velbevik.view.component.police.BaseEditText
import com.velbevik.view.expense.edit.ExpenseEditFragment
import com.velbevik.view.settings.app.GeneralSettingsFragment
import com.velbevik.workers.BaseWorker
import com.velbevik.workers.app.SyncUserReviewWorker

import decryption.Decrypter

import destinations.DestinationImageHolder

import downloads.Downloader

import eventstore.EventSchemaManager

import flowimpl.AtomicStateFlow

import flowinternal.NullSurrogate

import app.support.TripHelper as FragmentChecks

import com.google.common.util.concurrent.FutureCallback as ResultCallback

import gallery.GalleryItemHolder

import headers.HeaderImageHolder

import imageload.ImageLoadListener
import app.widget.ImageLoader

import imageview.ImageSlot

import imageviewer.ImageViewerFragment

import insets.InsetsCompat
import insets.WindowInsetsListener

import insetvalues.InsetValues

import java.io.File
import java.lang.ref.WeakReference
import java.time.OffsetDateTime
import java.util.concurrent.CancellationException

import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

import lifecycle.Stoppable

import loadstate.IdleLoadState
import loadstate.LoadState
import loadstate.LockedLoadState
import loadstate.RankedLoadState
import loadstate.ReplaceableLoadState

import location.LocationResultCallback

import locationdata.LocationUpdate

import actions.PhotoActionListener

import org.maplibre.android.location.s_2

import photos.PhotoPicker

import placeimages.PlaceImageHolder

import profile.ProfileFragment

import provider.InstanceProvider

import providers.DependencyProvider

import ratingviews.RatingRowBinding

import results.TaskResult

import reviews.ReviewDialog

import routes.RouteEditorFragment

import screens.ScreenHelper

import app.journal3.SettingsActionListener
import settingsui.SettingsRenderer

import storage.ReviewStore

import tasks.DeferredAction

import toasts.Toaster

import trips.TripIds

import util.AccountPrefs
import util.ActionTracker
import util.Strings

import videoviewer.VideoViewerFragment

import widgets.InsetsPaddingListener
import widgets.PaddingValues
import widgets.SettingsDialogCallback

import work.WorkConditions
import work.WorkPolicy

import ziperrors.ZipCryptoException

/**
 * One object serves many roles: `kind` selects the branch, and `second` holds the object that role
 * works on. Each method casts `second` to the type its branch expects, so calling a method meant
 * for another kind throws ClassCastException.
 */
public class MultiTypeHandler(
  @JvmField var second: Any?,
  @JvmField val kind: Int,
) :
  ImageLoadListener,
  AsyncWork,
  ReadWriteProperty<Any?, Any>,
  InstanceProvider<Any>,
  Decrypter,
  InsetsPaddingListener,
  Stoppable,
  RootViewHolder,
  LocationResultCallback,
  PhotoActionListener,
  SettingsActionListener,
  SettingsDialogCallback,
  WindowInsetsListener,
  CaptureResultSource,
  ResultCallback<Void> {

  public constructor(kind: Int) : this(null, kind)

  /**
   * Starts the shared state at IdleLoadState; mergeState and currentState read and write this
   * flow.
   */
  public constructor() : this(AtomicStateFlow(IdleLoadState.INSTANCE), 28)

  public constructor(workDatabase: WorkDatabase) : this(workDatabase, 14)

  public constructor(tags: CaptureTags, result: TotalCaptureResult) : this(result, 25)

  /**
   * Holds the component weakly, so this callback does not keep it alive; updates arriving after it
   * is cleared are dropped.
   */
  public constructor(component: s_2) : this(WeakReference(component), 5)

  override fun setValue(thisRef: Any?, property: KProperty<*>, value: Any) {
    second = value
  }

  override fun getValue(thisRef: Any?, property: KProperty<*>): Any {
    // A null `second` means "not set yet", so reading before the first setValue throws rather than
    // returning null.
    return second ?: throw IllegalStateException("Property ${property.name} should be initialized before get.")
  }

  /**
   * PRECAPTURE is reported as SEARCHING. A missing key (null) and any value not listed both map to
   * UNKNOWN.
   */
  override fun getAeState(): AutoExposureState {
    return (second as CaptureResult).get(CaptureResult.CONTROL_AE_STATE)
      .let {
        when (it) {
          CaptureResult.CONTROL_AE_STATE_INACTIVE       -> AutoExposureState.INACTIVE
          CaptureResult.CONTROL_AE_STATE_CONVERGED      -> AutoExposureState.CONVERGED
          CaptureResult.CONTROL_AE_STATE_LOCKED         -> AutoExposureState.LOCKED
          CaptureResult.CONTROL_AE_STATE_SEARCHING,
          CaptureResult.CONTROL_AE_STATE_PRECAPTURE,
            -> AutoExposureState.SEARCHING
          CaptureResult.CONTROL_AE_STATE_FLASH_REQUIRED -> AutoExposureState.FLASH_REQUIRED
          null                                          -> AutoExposureState.UNKNOWN
          else                                          -> AutoExposureState.UNKNOWN
        }
      }
  }

  override fun getAfState(): AutoFocusState {
    return (second as CaptureResult).get(CaptureResult.CONTROL_AF_STATE)
      .let {
        when (it) {
          CaptureResult.CONTROL_AF_STATE_INACTIVE           -> AutoFocusState.INACTIVE
          CaptureResult.CONTROL_AF_STATE_PASSIVE_FOCUSED    -> AutoFocusState.PASSIVE_FOCUSED
          CaptureResult.CONTROL_AF_STATE_PASSIVE_SCAN,
          CaptureResult.CONTROL_AF_STATE_ACTIVE_SCAN,
            -> AutoFocusState.SCANNING
          CaptureResult.CONTROL_AF_STATE_FOCUSED_LOCKED     -> AutoFocusState.LOCKED_FOCUSED
          CaptureResult.CONTROL_AF_STATE_NOT_FOCUSED_LOCKED -> AutoFocusState.LOCKED_NOT_FOCUSED
          CaptureResult.CONTROL_AF_STATE_PASSIVE_UNFOCUSED  -> AutoFocusState.PASSIVE_NOT_FOCUSED
          null                                              -> AutoFocusState.UNKNOWN
          else                                              -> AutoFocusState.UNKNOWN
        }
      }
  }

  override fun getAwbState(): AutoWhiteBalanceState {
    return (second as CaptureResult).get(CaptureResult.CONTROL_AWB_STATE)
      .let {
        when (it) {
          CaptureResult.CONTROL_AWB_STATE_CONVERGED -> AutoWhiteBalanceState.CONVERGED
          CaptureResult.CONTROL_AWB_STATE_LOCKED    -> AutoWhiteBalanceState.LOCKED
          CaptureResult.CONTROL_AWB_STATE_SEARCHING -> AutoWhiteBalanceState.METERING
          CaptureResult.CONTROL_AWB_STATE_INACTIVE  -> AutoWhiteBalanceState.INACTIVE
          null                                      -> AutoWhiteBalanceState.UNKNOWN
          else                                      -> AutoWhiteBalanceState.UNKNOWN
        }
      }
  }

  override fun getSensorTimestamp(): Long {
    // Returns -1 when the result carries no sensor timestamp.
    return (second as CaptureResult).get(CaptureResult.SENSOR_TIMESTAMP) ?: -1L
  }

  override fun getCaptureResult(): CaptureResult {
    return second as CaptureResult
  }

  /**
   * Every branch returns false. Any kind not listed is treated as a HeaderImageHolder.
   */
  override fun cancelLoad(): Boolean {
    return when (kind) {
      1    -> (second as DestinationImageHolder)
        .bandViewDefaultImage
        .run {
          clearImage()
          setImageAlpha(0)
          setImageResource(R.drawable.default_destination_bkg)
          false
        }

      // Unlike kind 1, no default drawable is set here; the image is only cleared and hidden.
      4    -> (second as PlaceImageHolder)
        .bandViewDefaultImage
        .run {
          setImageAlpha(0)
          clearImage()
          false
        }

      9    -> (second as ExpenseEditFragment)
        .run {
          isLoading = false
          setViewEnabled()
          binding.countryFlag.visibility = View.VISIBLE
          false
        }

      10   -> (second as GalleryItemHolder)
        .run {
          // For image 12 at version 3 the tag is "loaded_12_3". The tag is stored before the
          // background work is queued, so a repeat call with the same id and version queues
          // nothing.
          val tag = "loaded_" + imageId + "_" + imageVersion
          val itemBinding = binding
          if (!tag.equals(Strings.asText((itemBinding.image as ImageSlot).imageView.tag), ignoreCase = true)) {
            (itemBinding.image as ImageSlot).imageView.tag = tag
            val context = itemView.context
            BackgroundExecutor.execute(DeferredAction(this, context, tag, 19))
          }
          false
        }

      11   -> (second as RouteEditorFragment)
        .run {
          stopListener()
          false
        }

      else -> (second as HeaderImageHolder)
        .image
        .run {
          setImageAlpha(0)
          imageView.setImageResource(R.drawable.default_destination_bkg)
          false
        }
    }
  }

  override fun getSelection(): Any? {
    return when (kind) {
      17   -> {
        val result = TaskResult()
        val currentDateTime = OffsetDateTime.now()
        val reviewDialog = second as ReviewDialog
        val model = reviewDialog.model
        // createdAt is set only on the first save; updatedAt changes on every save.
        if (model.createdAt == null) {
          model.createdAt = currentDateTime
        }
        model.updatedAt = currentDateTime
        model.text = (reviewDialog.binding.bodyView as BaseEditText).text.toString()
        // ratingPosition is zero-based and negative when nothing is picked. A negative value is
        // clamped to 0 first, so -1 gives 1.0 and 2 gives 3.0.
        reviewDialog.model.rating =
          Math.max(0.0f, ((reviewDialog.binding.ratingRow as RatingRowBinding).ratingBar as RatingBarWithView).ratingPosition) + 1.0f
        reviewDialog.model.user_id = AccountPrefs.getUserId(reviewDialog.context)
        reviewDialog.model.travelId = TripIds.idOf(reviewDialog.getTrip())
        ReviewStore
          .getInstance(reviewDialog.context)
          .save(reviewDialog.model, true)
        result.code = 201
        result
      }

      18   -> {
        val viewer = second as ImageViewerFragment
        // The existing file is deleted before the forced download, so the new copy does not mix
        // with the old one.
        File(viewer.media.folder + "/" + viewer.media.fileName).delete()
        val media = viewer.media
        Downloader.download(
          media.resourceId,
          media.url,
          viewer.media.folder + "/" + viewer.media.fileName,
          true,
          viewer.media.resourceType,
          viewer.context,
        )
      }

      else -> {
        val viewer = second as VideoViewerFragment
        File(viewer.media.folder + "/" + viewer.media.fileName).delete()
        val media = viewer.media
        Downloader.download(
          media.resourceId,
          media.url,
          viewer.media.folder + "/" + viewer.media.fileName,
          true,
          viewer.media.resourceType,
          viewer.context,
        )
      }
    }
  }

  override fun onSuccess(result: Void?) {
    when (kind) {
      26   -> {
      }

      else -> {}
    }
  }

  override fun onFailure(throwable: Throwable) {
    when (kind) {
      26   -> {
        val session = second as SessionController
        synchronized(session.lock) {
          session.opener.stop()
          val ordinal = session.state.ordinal
          // Only closing-related states finish the close when the failure is not a cancellation.
          if ((ordinal == 4 || ordinal == 5 || ordinal == 6) && throwable !is CancellationException) {
            session.finishClose()
          }
        }
      }

      else -> {
        // Surfaces are released and the list set to null under the session lock, so a second
        // failure finds null and releases nothing again.
        val session = second as SyncedSession
        synchronized(session.lock) {
          val surfaces = session.heldSurfaces
          if (surfaces != null) {
            for (surface: SharedSurface in surfaces) {
              surface.release()
            }
            session.heldSurfaces = null
          }
        }
        // The close handler and registry are notified outside the session lock. Only the removal
        // from closingSessions runs under the registry lock.
        session.closeHandler.onClosed()
        val registry: SessionRegistry = session.registry
        registry.onSessionClosed(session)
        synchronized(registry.lock) {
          registry.closingSessions.remove(session)
        }
      }
    }
  }

  override fun onLoadStart() {
    when (kind) {
      1, 4 -> {}

      9    -> {
        (second as ExpenseEditFragment).run {
          isLoading = true
          setViewEnabled()
          binding.countryFlag.visibility = View.GONE
        }
      }

      11   -> {
        val fragment = second as RouteEditorFragment
        fragment.isUploading = false
        FragmentChecks.updateProgress(false, true, fragment)
      }

      10   -> {}

      else -> {}
    }
  }

  /**
   * Returns true only when a rating is picked and the text is not empty. The rating is checked
   * first, so at most one message is shown.
   */
  override fun isEmpty2(): Boolean {
    return when (kind) {
      17   -> {
        val reviewDialog = second as ReviewDialog
        val ratingPosition =
          ((reviewDialog.binding.ratingRow as RatingRowBinding).ratingBar as RatingBarWithView).ratingPosition
        var valid = false
        if (ratingPosition < 0.0f) {
          d_2.X(R.string.Please_rate_this_place_by_taping_on_the_stars, reviewDialog.activity)
        } else {
          val text = (reviewDialog.binding.bodyView as BaseEditText).text.toString()
          if (text.isNotEmpty()) {
            valid = true
          } else {
            d_2.W(
              reviewDialog.getString(R.string.The_description_must_have_at_least_decimalValue__characters, 1),
              reviewDialog.activity,
            )
          }
        }
        valid
      }

      18   -> true

      else -> true
    }
  }

  /**
   * For each edge a flag of null means automatic: pad only when the toolbar sits at that edge and
   * fits system windows. True always pads with the inset; false never pads.
   */
  override fun applyPadding(
    view: View,
    insets: InsetsCompat,
    initialPadding: PaddingValues,
  ): InsetsCompat {
    val toolbar = second as DockedToolbarLayout
    val bottomFlag = toolbar.b
    val topFlag = toolbar.a
    // When both flags are false, nothing is padded and the insets pass through unchanged.
    if (topFlag != null && bottomFlag != null && !topFlag && !bottomFlag) {
      return insets
    }
    val systemInsets = insets.impl.insetsOf(655)
    val bottomInset = systemInsets.bottom
    val topInset = systemInsets.top
    val layoutParams = view.layoutParams
    val autoTop =
      if (DockedToolbarLayout.a(toolbar, layoutParams, Gravity.TOP) && topFlag == null && toolbar.fitsSystemWindows) topInset else 0
    val autoBottom =
      if (DockedToolbarLayout.a(toolbar, layoutParams, Gravity.BOTTOM) && bottomFlag == null && toolbar.fitsSystemWindows) bottomInset else 0
    val bottomPadding = if (bottomFlag != null) (if (!bottomFlag) 0 else bottomInset) else autoBottom
    val topPadding = if (topFlag != null) (if (!topFlag) 0 else topInset) else autoTop
    // Adds to the fields of initialPadding in place. With the top flag null, the toolbar at TOP,
    // fitsSystemWindows set and a top inset of 48, the top padding grows by 48.
    initialPadding.top += topPadding
    initialPadding.bottom += bottomPadding
    view.setPaddingRelative(initialPadding.start, initialPadding.top, initialPadding.end, initialPadding.bottom)
    return insets
  }

  override fun onPause() {
    val fragment = second as GeneralSettingsFragment
    fragment.refreshSettings()
    EventBroadcaster.send(901, fragment.activity)
  }

  override fun onConfirm() {
    val fragment = second as GeneralSettingsFragment
    fragment.refreshSettings()
    EventBroadcaster.send(901, fragment.activity)
  }

  override fun onCancel() {
    (second as GeneralSettingsFragment).refreshSettings()
  }

  /**
   * Builds a new EventSchemaManager on every call.
   */
  override fun get(): Any {
    val context = (second as DependencyProvider).get() as Context
    val schemaVersion = EventSchemaManager.SCHEMA_VERSION
    return EventSchemaManager(context, schemaVersion, "com.google.android.datatransport.events")
  }

  override fun containsKey(value: Any?): Boolean {
    return when (kind) {
      17   -> {
        val result = value as TaskResult
        val reviewDialog = second as ReviewDialog
        // Nothing runs once the dialog is unavailable. Otherwise it is dismissed whether or not
        // the save succeeded; the sync is queued only on success.
        if (!FragmentChecks.isFragmentUnavailable(reviewDialog)) {
          if (TaskResult.isSuccessful(result) && WorkConditions.canRun(reviewDialog.context)) {
            val workerClass = SyncUserReviewWorker::class.java
            val context = reviewDialog.context
            // With KEEP, an already queued sync of this work is not replaced.
            BaseWorker.enqueue(2014, true, "", workerClass, null, WorkPolicy.KEEP, context)
            Toaster.show(R.string.Done, reviewDialog.activity, 0)
          }
          reviewDialog.dismiss()
        }
        false
      }

      18   -> {
        val viewer = second as ImageViewerFragment
        if (!FragmentChecks.isFragmentUnavailable(viewer)) {
          viewer.contentView.visibility = View.VISIBLE
          val media = viewer.media
          ImageLoader.load(media.fileName, media.url, media.folder, Priority.IMMEDIATE, viewer.imageView)
        }
        false
      }

      else -> {
        val viewer = second as VideoViewerFragment
        if (!FragmentChecks.isFragmentUnavailable(viewer)) {
          viewer.playerView.visibility = View.VISIBLE
          viewer.placeholder.visibility = View.GONE
          // If no player is attached yet, only the visibility changes.
          viewer.playerView.player?.play()
        }
        false
      }
    }
  }

  override fun onTaskFailed() {
    when (kind) {
      17   -> {}

      18   -> {
        val viewer = second as ImageViewerFragment
        ActionTracker.track(viewer.context, "re-download-5:" + viewer.media.fileName)
      }

      else -> {
        val viewer = second as VideoViewerFragment
        ActionTracker.track(viewer.context, "re-download-3:" + viewer.media.fileName)
      }
    }
  }

  override fun getRoot(): View {
    return second as ConstraintLayout
  }

  override fun stop() {
  }

  override fun onBeforeStartStop() {
    when (kind) {
      20   -> {
        (second as BaseActivity).run {
          applicationContext
          ScreenHelper.refresh(this)
        }
      }

      else -> {
        val fragment = second as ProfileFragment
        if (!FragmentChecks.isFragmentUnavailable(fragment)) {
          PhotoPicker.resetPhoto(fragment)
          ScreenHelper.refresh(fragment.activity)
          (fragment.binding.citizenPhoto as CircleImageView).setImageBitmap(null)
        }
      }
    }
  }

  /**
   * Decrypts buffer[start, start+length) in place and returns length. Each plain byte updates the
   * keys before the next byte is read, so bytes must go through once and in order; 0x41 xor a key
   * byte of 0x3C gives 0x7D.
   */
  @Throws(ZipCryptoException::class)
  override fun processBlocks(
    start: Int,
    length: Int,
    buffer: ByteArray,
  ): Int {
    val engine = second as CryptoEngine
    // Negative start or length throws here; a range past the end of the buffer fails on the array
    // access instead.
    if (start < 0 || length < 0) {
      throw ZipCryptoException("one of the input parameters were null in standard decrypt data")
    }
    for (index in start until start + length) {
      val decrypted = (((buffer[index].toInt() and 0xff) xor engine.decryptByte().toInt()) and 0xff).toByte()
      engine.updateKeys(decrypted)
      buffer[index] = decrypted
    }
    return length
  }

  override fun onLocationChanged(update: LocationUpdate) {
    val component = (second as WeakReference<*>).get() as s_2?
    if (component != null) {
      val locations = update.locations as List<*>
      // Only the first location is passed on; an empty list passes null.
      component.m(if (locations.isEmpty()) null else locations[0] as Location, false)
    }
  }

  override fun onBeforeStart() {
    when (kind) {
      20   -> PhotoPicker.openPhotoPicker(second as BaseActivity)

      else -> {
        val fragment = second as ProfileFragment
        (fragment.binding.photoButton as LinearLayout).isEnabled = false
        PhotoPicker.pickImageFromGalleryOrCamera(56500, fragment)
      }
    }
  }

  override fun onStop() {
    val fragment = second as GeneralSettingsFragment
    SettingsRenderer.render(false, fragment.settingsList, fragment)
    EventBroadcaster.send(901, fragment.activity)
  }

  override fun onApplyWindowInsets(view: View, insets: InsetsCompat): InsetsCompat {
    val layout = second as ScrimInsetsFrameLayout
    // The Rect is created once and reused on later calls.
    if (layout.b == null) {
      layout.b = Rect()
    }
    val insetRect = layout.b
    val left = insets.getLeftInset()
    val impl = insets.impl
    insetRect.set(left, insets.getTopInset(), insets.getRightInset(), insets.getBottomInset())
    layout.e(insets)
    // Drawing is skipped when there are no system window insets or when a_3 is null.
    layout.setWillNotDraw(impl.systemWindowInsets() == InsetValues.NONE || layout.a_3 == null)
    layout.postInvalidateOnAnimation()
    // Returns consumed insets, so children do not see the system window insets again.
    return impl.consumeSystemWindowInsets()
  }

  // Keeps the stronger of the current and the new state, retrying until the swap succeeds.
  fun mergeState(newState: LoadState) {
    val flow = second as AtomicStateFlow
    // NullSurrogate.NULL stands for null in the slot. It is turned into null to inspect the state,
    // then back again, because compareAndSet compares against the stored object.
    do {
      var expected = AtomicStateFlow.STATE.get(flow)
      var update: Any? = NullSurrogate.NULL
      if (expected === update) {
        expected = null
      }
      var next = expected as LoadState?
      if (next !is ReplaceableLoadState && next != IdleLoadState.INSTANCE) {
        if (next !is RankedLoadState) {
          if (next !is LockedLoadState) {
            throw NoWhenBranchMatchedException()
          }
        } else if (newState.priority > next.priority) {
          next = newState
        }
      } else {
        next = newState
      }
      if (expected == null) {
        expected = NullSurrogate.NULL
      }
      if (next != null) {
        update = next
      }
    } while (!flow.compareAndSet(expected, update))
  }

  fun currentState(): LoadState? {
    val flow = second as AtomicStateFlow
    val state = AtomicStateFlow.STATE.get(flow)
    // Maps the surrogate back to null, so an empty slot reads as null.
    return (if (state === NullSurrogate.NULL) null else state) as LoadState?
  }

  public override fun toString(): String {
    return when (kind) {
      // Kind 3 prints like a not-null delegate, e.g. "NotNullProperty(value=5)" or
      // "NotNullProperty(value not initialized yet)".
      3    ->
        "NotNullProperty(${second?.let { "value=$it" } ?: "value not initialized yet"})"
      else -> super.toString()
    }
  }
}
