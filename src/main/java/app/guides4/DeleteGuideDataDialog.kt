/*
 * Lists guide skus through GuideSkuLoader and ArListAdapter and deletes the one the user picks by
 * enqueueing a DeleteGuideDataWorker. A pick enters accept. A guide flagged by
 * UserPrefs.isAccommodationShown goes to d_2.P under code 59100 and resumes only through
 * onNegativeBtnClick. Any other guide is checked against WorkManager for an active periodic trip
 * sync, which sends it to d_2.T instead. startGuideDeletion sets deleteStarted, enqueues unique
 * work and reloads the list once that work finishes. onDismiss enqueues a travel sync only when
 * deleteStarted was set.
 */
package app.guides4

import app.ar.ArListAdapter
import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.work.Constraints
import androidx.work.Data
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.WorkQuery
import com.bumptech.glide.d_2
import com.globus.avalon.guides.R
import com.velbevik.view.settings.delete.worker.DeleteGuideDataWorker
import com.velbevik.workers.BaseWorker
import com.velbevik.workers.travel.PeriodicTripSyncWorker
import app.util3.AnalyticsLogger2
import app.util3.CommonUtils
import app.dialog.NullDataListDialog
import ui.listadapter.BaseListAdapter
import ui.listadapter.Consumer2
import app.prefs.UserPrefs
import app.util.RecyclerUtils
import app.sync.AppUtils as SyncUtils

open class DeleteGuideDataDialog :
    NullDataListDialog<GuideSku, ArrayList<GuideSku>,
            GuideSkuLoader, ArListAdapter>() {

    /**
     * Set by startGuideDeletion once a deletion is actually enqueued and read by onDismiss.
     * Nothing here resets it, so it stays true for the rest of this dialog instance.
     */
    @JvmField
    var deleteStarted = false

    final override fun getLayoutId(): Int = R.layout.delete_data_dialog


    final override fun onViewCreated(v: View, savedInstanceState: Bundle?) {
        super.onViewCreated(v, savedInstanceState)
        applySystemMargin()
        // The safe call leaves the layout free to omit backBtn.
        v.findViewById<View>(R.id.backBtn)?.setOnClickListener { dismiss() }

        AnalyticsLogger2.logActivityView(
            context,
            "Clean-data"
        )
    }

    final override fun getViewModelClass(): Class<GuideSkuLoader> {
        return GuideSkuLoader::class.java
    }

    final override fun createAdapter(d: Consumer2<*>?): BaseListAdapter {
        return ArListAdapter(d, 6)
    }

    /**
     * The cast throws ClassCastException for a null item or one that is not a GuideSku.
     */
    final override fun accept(item: Any?) {
        val gd = item as GuideSku
        val guideCode = gd.sku
        val img = UserPrefs.isAccommodationShown(requireContext(), guideCode)
        // Flagged guides skip the WorkManager check entirely; their deletion starts later in
        // onNegativeBtnClick with the sku passed here.
        if (img) {
            d_2.P(
                59100,
                getString(R.string.Delete),
                getString(R.string.Cancel),
                getString(R.string.This_guide_may_not_be_downloaded_again_using_the_same_code___Are_you_sure_you_want_to_delete_it__),
                gd.sku,
                this
            )
            return
        }


        val wm = WorkManager.getInstance(requireContext())
        // Matches only work that has not yet finished; succeeded, failed and cancelled work are
        // ignored.
        val q = WorkQuery.Builder
            .fromStates(
                listOf(
                    WorkInfo.State.BLOCKED,
                    WorkInfo.State.RUNNING,
                    WorkInfo.State.ENQUEUED
                )
            )
            .build()

        val status = wm.getWorkInfos(q)
        var isWorkRunning: Boolean
        try {
            // get() waits for the query future; an interrupt or a failed query lands in the catch
            // below.
            val results = status.get()
            // A trip sync that is already running blocks the deletion, unless a deletion is part of it
            isWorkRunning = results != null &&

                    results.any { resulData ->
                        val tags = resulData.tags
                        // Because ENQUEUED is excluded in the last test, only a BLOCKED or RUNNING
                        // sync counts.
                        val exceptTag = BaseWorker.getWorkTag(2025, DeleteGuideDataWorker::class.java)
                        val containExceptTag = tags.contains(exceptTag)

                        val hasPeriodicSync =
                            tags.contains(BaseWorker.getWorkTag(1268940, PeriodicTripSyncWorker::class.java))

                        (!containExceptTag && hasPeriodicSync) && resulData.state != WorkInfo.State.ENQUEUED
                    }
        } catch (e: Exception) {
            // A failed query counts as nothing running, so the deletion goes ahead.
            isWorkRunning = false
        }

        if (isWorkRunning) {
            d_2.T(guideCode, this)
        } else {
            startGuideDeletion(guideCode)
        }
    }

    /**
     * Start guide deletion work
     */
    fun startGuideDeletion(item: String?) {
        // An empty sku returns before deleteStarted is set, so a later dismiss does not trigger
        // the travel sync.
        if (CommonUtils.isEmpty(item)) return
        deleteStarted = true
        // Any finished state, including failed or cancelled, reloads the list so it matches what
        // is left on disk.
        val progressObserver = Observer<WorkInfo?> { workInfo ->
            if (workInfo != null && workInfo.state.isFinished) {
                setupRecyclerView()
            }
        }

        val activity = activity
        val context = requireContext()
        val wm = WorkManager.getInstance(context)

        val request = OneTimeWorkRequest.Builder(DeleteGuideDataWorker::class.java)
            .addTag(BaseWorker.getWorkTag(2025, DeleteGuideDataWorker::class.java))
            .setInputData(Data.Builder().putString("KITNEWSK2", item).build())
            .setConstraints(Constraints.Builder().build())
            .build()

        // The unique name is derived from the sku. With KEEP, if work under that name is still
        // pending, it is left in place and this request is not enqueued.
        WorkManager.getInstance(context).enqueueUniqueWork(
            BaseWorker.getUniqueWorkName(context, DeleteGuideDataWorker::class.java, item),
            ExistingWorkPolicy.KEEP,
            request
        )
        // activity!! throws if the dialog is no longer attached. The observer lives as long as the
        // activity, not the dialog.
        wm.getWorkInfoByIdLiveData(request.id).observe(activity!!, progressObserver)

    }

    final override fun onNegativeBtnClick(v: Int, obj: String?, any: Any?) {
        // Only code 59100, the one accept passes to d_2.P, starts a deletion here.
        if (v == 59100) {
            startGuideDeletion(obj)
        }
    }

    final override fun onDialogDismiss(v: Int) {

    }

    final override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // The travel sync runs only after a deletion was started during this dialog's life.
        if (deleteStarted) {
            SyncUtils.enqueueTravelSync(
                false,
                false,
                false,
                false,
                false,
                false,
                false,
                context
            )
        }
    }

    final override fun setupRecyclerView() {
        emptyView = requireView().findViewById(R.id.emptyView)
        // The empty view is shown only when an adapter exists and has no items; with a null
        // adapter it stays hidden.
        emptyView?.visibility = View.GONE
        adapter?.let {
            if (emptyView != null && it.itemCount == 0) {
                emptyView?.visibility = View.VISIBLE
            }
        }
        RecyclerUtils.setupRecyclerView(
            recyclerView,
            false,
            4,
            context
        )

    }



    final override fun onPositiveBtnClick(v: Int, obj: String?, any: Any?) {
        // Code 57900 defers the deletion to the callback given to
        // SyncUtils.scheduleBackgroundWork, with the same sku string.
        if (v == 57900) {
            SyncUtils.scheduleBackgroundWork(
                true,
                viewLifecycleOwner,
                { startGuideDeletion(obj) },
                context
            )
        }
    }

}
