package app.dispatch3

import androidx.media3.session.MediaController
import androidx.viewpager2.widget.ViewPager2

import app.viewmodel19.ItemBuffer

import com.google.common.util.concurrent.ListenableFuture
import com.velbevik.view.travel.destination.document.TalbeVoActivity

/**
 * Runs once the playback session of a document screen is connected: the page callback that was
 * taken off while the session connected is put back, and the screen returns to the page it was on
 * (index -1: none).
 */
class SessionReadyListener(
    val activity: TalbeVoActivity,
    val buffer: ItemBuffer,
    val future: ListenableFuture<MediaController>,
    val index: Int,
) : Runnable {
    override fun run() {
        if (activity.isFinishing || !future.isDone) return
        val pager = activity.binding.viewPager as ViewPager2
        pager.registerOnPageChangeCallback(activity.pageChangeCallback)
        if (index != -1 && index < buffer.items.size) {
            pager.setCurrentItem(index, false)
        }
    }
}
