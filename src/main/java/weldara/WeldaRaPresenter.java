/*
 * Drives a full-screen picture viewer fragment. A tap toggles the top icon and bottom bar,
 * incoming window insets push both clear of the system bars, and each picture change loads the
 * image and updates a current/total counter. The presenter keeps no state of its own: the
 * visibility flag, the view binding, and the gesture handler's picture list and index all live on
 * the fragment.
 */
package weldara;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import app.guide.view.ItemCallback;
import app.prefs.DispatchTask;
import app.task.TaskExecutor;
import app.util3.AppUtils;

import com.globus.avalon.guides.R;
import com.velbevik.view.component.SquareIconTextView;
import com.velbevik.view.component.ZoomableImageView;
import com.velbevik.view.component.police.TextViewStyleBase;
import com.velbevik.view.fragment.vcc.picture.WeldaRaFragment;
import com.velbevik.view.travel.destination.document.TalbeVoActivity;

import androidx.core.graphics.Insets;

import zoom.ResultCallback;

import androidx.core.view.WindowInsetsCompat;

import ui.gallery.PictureItem;
import ui.gallery.PictureListener;

public final class WeldaRaPresenter implements ResultCallback, PictureListener, ItemCallback {

    public final WeldaRaFragment fragment;

    public WeldaRaPresenter(WeldaRaFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onTap() {
        // isBusy doubles as the hidden flag. Each tap flips it and its new value decides
        // visibility, so false becomes true and both bars go GONE, and the next tap brings them
        // back.
        boolean busy = fragment.isBusy;
        fragment.isBusy = ! busy;
        boolean hidden = ! busy;
        if (hidden) {
            ((SquareIconTextView) fragment.binding.topIcon).setVisibility(View.GONE);
            ((ConstraintLayout) fragment.binding.bottomBar).setVisibility(View.GONE);
        } else {
            ((SquareIconTextView) fragment.binding.topIcon).setVisibility(View.VISIBLE);
            ((ConstraintLayout) fragment.binding.bottomBar).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onSelected(WindowInsetsCompat sessionStore, Insets insets) {
        ConstraintLayout cl = (ConstraintLayout) fragment.binding.root;
        // Both margins use the same default-margin dimension, with the system inset added on top.
        // For example, a 16px margin with a 24px status-bar inset places the top icon 40px from
        // the top.
        int startTop = (int) fragment.getResources().getDimension(R.dimen.md_default_margin);
        int endTop = (int) fragment.getResources().getDimension(R.dimen.md_default_margin);
        ConstraintSet cs = new ConstraintSet();
        // Cloning copies the layout's current constraints, so only these two margins change when
        // the set is applied back.
        cs.clone(cl);
        cs.setMargin(((SquareIconTextView) fragment.binding.topIcon).getId(), ConstraintSet.TOP, startTop + insets.top);
        cs.setMargin(((ConstraintLayout) fragment.binding.bottomBar).getId(), ConstraintSet.BOTTOM, endTop + insets.bottom);
        cs.applyTo(cl);
    }

    @Override
    public void onPictureChanged(PictureItem item) {
        if (item == null) {
            return;
        }

        String imagePath = item.name;

        // The names front_image and back_image (ignoring case), or anything starting with https,
        // are loaded through a DispatchTask on the disk thread. Every other name goes straight to
        // loadImage on the image view.
        boolean isUserPicture = AppUtils.nonNullOr(imagePath, "").equalsIgnoreCase("front_image") || AppUtils.nonNullOr(imagePath, "").equalsIgnoreCase("back_image");
        if (isUserPicture || AppUtils.nonNullOr(imagePath, "").startsWith("https")) {
            TaskExecutor.runOnDiskThread(new DispatchTask(fragment, imagePath, 9));
        } else {
            TalbeVoActivity.loadImage(imagePath, (ZoomableImageView) fragment.binding.imageView);
        }

        // The counter shows the 1-based position against the picture count, and only when there
        // are at least two pictures and the position is in range. Five pictures with currentIndex
        // 2 show 3/5, while a single picture hides the bar and clears the text.
        int indexOffset = AppUtils.sizeOrZero(fragment.gestureHandler.pictures);
        int screenItem = fragment.gestureHandler.currentIndex + 1;

        boolean showOffset = indexOffset > 1 && screenItem <= indexOffset;
        if (showOffset) {
            ((ConstraintLayout) fragment.binding.bottomBar).setVisibility(View.VISIBLE);
            TextViewStyleBase cur = (TextViewStyleBase) fragment.binding.counterText;
            cur.setText(AppUtils.formatLocalized(cur.getContext(), "%d/%d", screenItem, indexOffset));
        } else {
            ((ConstraintLayout) fragment.binding.bottomBar).setVisibility(View.GONE);
            ((TextViewStyleBase) fragment.binding.counterText).setText("");
        }
    }
}
