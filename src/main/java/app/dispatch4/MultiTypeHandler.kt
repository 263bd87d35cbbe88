/*
 * Routes many unrelated screen callbacks through one class: `kind` picks a branch, and `second`
 * holds the screen object that branch casts to. For kind 17, isEmpty2 checks the review input,
 * getSelection stamps and saves the review model, and contains finishes the dialog and may queue a
 * sync. Kinds 18 and the default delete and re-download a document file in getSelection, then show
 * it in contains. The lifecycle methods assume a GeneralSettingsFragment, and start and
 * runInBackground put a waiting dialog around a task.
 */
package app.dispatch4

import android.view.View

import androidx.constraintlayout.widget.ConstraintLayout

import app.common.source.ItemSource
import app.database.GuideRepository
import app.image.ImageViewController
import app.journal.ui.JournalMediaViewHolder
import app.location5.LocationFlowCallbacks
import app.playback.ToggleState
import app.profile.UserProfileFragment
import app.support.TripHelper as FragmentChecks
import app.util3.UserSessionManager
import app.waiting.ui.WaitingDialog
import app.widget.ImageLoadCallback
import app.widget.ImageLoader

import com.bumptech.glide.Priority
import com.bumptech.glide.d_2
import com.globus.avalon.guides.R
import com.velbevik.view.BaseActivity
import com.velbevik.view.component.CircleImageView
import com.velbevik.view.component.RatingBarWithView
import com.velbevik.view.expense.edit.ExpenseEditFragment
import com.velbevik.view.settings.app.GeneralSettingsFragment
import com.velbevik.workers.BaseWorker
import com.velbevik.workers.app.SyncUserReviewWorker

import document.DocumentAudioFragment

import events.EventBus

import fenvoLio.TripDateViewHolder

import java.io.File
import java.time.OffsetDateTime

import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

import org.slf4j.helpers.HttpClient

import review.RateReviewDialog

import talbevo.TalbeVoImageFragment

import tasks.SyncTask

/**
 * Each method casts `second` to the type its `kind` branch expects, so a mismatched kind and
 * object throws ClassCastException.
 */
public class MultiTypeHandler(
  @JvmField var second: Any?,
  @JvmField val kind: Int,
) :
  ImageLoadCallback,
  ItemSource,
  ReadWriteProperty<Any?, Any>,
  SyncTask,
  LocationFlowCallbacks {

  /**
   * Leaves `second` null, so getValue throws until setValue stores a value.
   */
  public constructor(kind: Int) : this(null, kind)

  /** Kind 13: the root layout of the login form. */
  @JvmField val root: Any? = second

  /**
   * Later casts in every method see the new object, but `root` keeps the value `second` had when
   * the object was built.
   */
  override fun setValue(thisRef: Any?, property: KProperty<*>, value: Any) {
    second = value
  }

  override fun getValue(thisRef: Any?, property: KProperty<*>): Any {
    return second ?: throw IllegalStateException("Property ${property.name} should be initialized before get.")
  }

  /**
   * Every branch returns false.
   */
  override fun cancelLoad(): Boolean {
    return when (kind) {
      // Kind 1 resets the photo to the default background at full opacity; 255 is the top of the
      // imageAlpha range.
      1    -> (second as TripDateViewHolder)
        .photo
        .run {
          clearImage()
          imageView.imageAlpha = 255
          imageView.setImageResource(R.drawable.default_destination_bkg)
          false
        }

      // Kind 9 marks the form as not loaded; onLoadStart sets the same flag back to true.
      9    -> (second as ExpenseEditFragment)
        .run {
          isLoaded = false
          hideProgress()
          false
        }

      else -> (second as JournalMediaViewHolder)
        .run {
          // For share 12 of journal 3 the tag is "loaded_3_12". The tag is stored on the view, so
          // a repeat call for the same item does nothing.
          val tag = "loaded_" + journalShareId + "_" + shareId2
          // Throws if the holder uses a controller other than ImageViewController.
          val imageView = (imageHolder.imageController as ImageViewController).imageView
          // A missing tag becomes null, which never matches, so the first call for a view always
          // tags it and clears the image.
          if (!tag.equals(imageView.tag?.toString(), ignoreCase = true)) {
            imageView.tag = tag
            clearImage()
          }
          false
        }
    }
  }

  override fun getSelection(): Any? {
    return when (kind) {
      17   -> {
        val currentDateTime = OffsetDateTime.now()
        val reviewDialog = second as RateReviewDialog
        val model = reviewDialog.presenter
        // createdAt is set only on the first save, while updatedAt is refreshed on every save.
        if (model.createdAt == null) {
          model.createdAt = currentDateTime
        }
        model.updatedAt = currentDateTime
        model.text = reviewDialog.binding.textEdit.text.toString()
        // A star position of 2.0 gives a rating of 3.0. A negative position is first raised to 0,
        // which gives 1.0.
        model.rating = Math.max(0.0f, ratingOf(reviewDialog).ratingPosition) + 1.0f
        model.user_id = UserSessionManager.getUserId(reviewDialog.context)
        GuideRepository.getInstance(reviewDialog.context).saveSafely(model, true)
      }

      18   -> {
        val viewer = second as TalbeVoImageFragment
        val media = viewer.documentArgs
        // A path of "/docs" and a file name of "a.jpg" give "/docs/a.jpg". Any old copy is deleted
        // before the download writes the file again; if no file exists, the result of delete is
        // ignored.
        val path = media.path + "/" + media.imageFileName
        File(path).delete()
        HttpClient.download(media.url, null, path, viewer.context)
      }

      else -> {
        val viewer = second as DocumentAudioFragment
        val media = viewer.args
        val path = media.path + "/" + media.fileName
        File(path).delete()
        HttpClient.download(media.url, null, path, viewer.context)
      }
    }
  }

  /**
   * Only kind 9 reacts when loading starts; every other kind does nothing.
   */
  override fun onLoadStart() {
    when (kind) {
      9    -> {
        (second as ExpenseEditFragment).run {
          isLoaded = true
          hideProgress()
        }
      }

      else -> {}
    }
  }

  override fun isEmpty2(): Boolean {
    return when (kind) {
      17   -> {
        val reviewDialog = second as RateReviewDialog
        var valid = false
        // A negative star position means no star was picked, so validation stops at that point and
        // the text is not checked.
        if (ratingOf(reviewDialog).ratingPosition < 0.0f) {
          d_2.X(R.string.Please_rate_this_place_by_taping_on_the_stars, reviewDialog)
        } else {
          val text = reviewDialog.binding.textEdit.text.toString()
          // One character is enough, which matches the minimum of 1 passed to the message below.
          if (text.isNotEmpty()) {
            valid = true
          } else {
            d_2.W(
              reviewDialog.getString(R.string.The_description_must_have_at_least_decimalValue__characters, 1),
              reviewDialog,
            )
          }
        }
        valid
      }

      else -> true
    }
  }

  private fun ratingOf(reviewDialog: RateReviewDialog): RatingBarWithView =
    reviewDialog.binding.ratingBinding.ratingView

  /**
   * The lifecycle methods cast without checking `kind`, so they only work when `second` is a
   * GeneralSettingsFragment.
   */
  override fun onStart() {
    (second as GeneralSettingsFragment).refreshSwitches()
  }

  override fun onResume() {
  }

  override fun onPause() {
    val fragment = second as GeneralSettingsFragment
    fragment.refreshSwitches()
    EventBus.post(901, fragment.activity)
  }

  /**
   * Does the same as onPause: it refreshes the switches and posts event 901.
   */
  override fun onStop() {
    val fragment = second as GeneralSettingsFragment
    fragment.refreshSwitches()
    EventBus.post(901, fragment.activity)
  }

  override fun onDestroy() {
    val fragment = second as GeneralSettingsFragment
    // Turns the toggle off instead of refreshing the switches, then posts the same event as
    // onPause and onStop.
    ToggleState.update(false, fragment.toggleState, fragment)
    EventBus.post(901, fragment.activity)
  }

  override fun contains(item: Any?): Boolean {
    return when (kind) {
      17   -> {
        val reviewDialog = second as RateReviewDialog
        if (!FragmentChecks.isFragmentUnavailable(reviewDialog)) {
          // `item` is Any?, so only a Boolean true queues the sync and shows the message, but the
          // dialog is dismissed for any item.
          if (item == true) {
            BaseWorker.enqueueWork(2014, true, "", SyncUserReviewWorker::class.java, null,
              androidx.work.ExistingWorkPolicy.KEEP, reviewDialog.requireContext())
            d_2.X(R.string.Done, reviewDialog)
          }
          reviewDialog.dismiss()
        }
        false
      }

      18   -> {
        val viewer = second as TalbeVoImageFragment
        if (!FragmentChecks.isFragmentUnavailable(viewer)) {
          // The loading view is shown before the load starts, which may come from the cache or the
          // network.
          viewer.loadingView.visibility = View.VISIBLE
          val media = viewer.documentArgs
          ImageLoader.loadFromCacheOrNetwork(media.imageFileName, media.url, media.path, Priority.IMMEDIATE, viewer.imageView)
        }
        false
      }

      else -> {
        val viewer = second as DocumentAudioFragment
        if (!FragmentChecks.isFragmentUnavailable(viewer)) {
          viewer.playerView.visibility = View.VISIBLE
          viewer.errorView.visibility = View.GONE
          // If the player is not set yet, the safe call skips play, but the player view still
          // becomes visible.
          viewer.playerView.player?.play()
        }
        false
      }
    }
  }

  override fun clear2() {
  }

  /** Kinds 20 (logout) and 29 (push token): shows the waiting dialog before the task starts. */
  override fun start() {
    when (kind) {
      20   -> WaitingDialog.showDefaultDialog(second as BaseActivity)

      else -> {
        // The root view is disabled before the dialog appears; runInBackground enables it again.
        val fragment = second as UserProfileFragment
        (fragment.binding.rootView as View).isEnabled = false
        WaitingDialog.showDialogForType(56500, fragment)
      }
    }
  }

  override fun clearState() {
  }

  /** Removes the waiting dialog once the task has run. */
  override fun runInBackground() {
    when (kind) {
      // Kind 20 dismisses the dialog without checking whether the activity is still usable.
      20   -> WaitingDialog.dismissExistingDialog(second as BaseActivity)

      else -> {
        val fragment = second as UserProfileFragment
        // When the fragment is unavailable, nothing is done, so the root view stays disabled.
        if (!FragmentChecks.isFragmentUnavailable(fragment)) {
          WaitingDialog.dismissExistingDialog(fragment)
          (fragment.binding.rootView as View).isEnabled = true
          (fragment.binding.firstChild as CircleImageView).setImageBitmap(null)
        }
      }
    }
  }

  public override fun toString(): String {
    return when (kind) {
      // Kind 3 prints the held value, or a not-initialized note while `second` is null.
      3    ->
        "NotNullProperty(${second?.let { "value=$it" } ?: "value not initialized yet"})"
      else -> super.toString()
    }
  }
}
