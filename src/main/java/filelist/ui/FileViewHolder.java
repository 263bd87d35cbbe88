/*
 * Holds one file row in a list. The constructor looks up the name text and two other child views
 * and checks that each exists. It wraps the row and the name text in a binding and attaches an
 * action handler to the row's waiting button. bind then shows the bound item's file name.
 */
package filelist.ui;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import app.guide.ui.ActionHandler;

import binding.TripleViewBinding;

import com.globus.avalon.guides.R;
import com.velbevik.view.component.IconTextView;
import com.velbevik.view.component.police.TextViewStyleBase;
import com.velbevik.view.component.police.WaitingButton;

import app.poi2.TalbeVo;

import app.guide.poi.TypedPayload;

import ui.viewholder.BaseViewHolder;

import ui.listadapter.DiffItem;

import util.AppUtils;

import app.guide.sync.GuideSyncHelper;

public final class FileViewHolder extends BaseViewHolder {

    public final TripleViewBinding binding;

    public FileViewHolder(View view, TypedPayload payload) {
        super(view);
        Context context = view.getContext();
        // Each view is found by a recursive search under the row. The checks are nested, so
        // success returns from the innermost level, and each outer throw names exactly the id
        // whose lookup came back null.
        TextViewStyleBase viewStyleBase = (TextViewStyleBase) GuideSyncHelper.findViewByIdRecursive(view, R.id.fileNameTV);
        if (viewStyleBase != null) {
            LinearLayout linear = (LinearLayout) GuideSyncHelper.findViewByIdRecursive(view, R.id.mainLL);
            if (linear != null) {
                // The row view itself must be a WaitingButton, or this cast throws
                // ClassCastException.
                WaitingButton button = (WaitingButton) view;
                IconTextView button1 = (IconTextView) GuideSyncHelper.findViewByIdRecursive(view, R.id.separatorChevronIV);
                if (button1 != null) {
                    // The row button fills two of the binding's three slots, and the name text
                    // fills the remaining one.
                    binding = new TripleViewBinding(button, viewStyleBase, button);
                    // The handler is given this holder, the view's context and the payload passed
                    // in at construction.
                    button.setWaitingTask(new ActionHandler(this, context, payload, 3));
                    return;
                }
                // This is reached only when the chevron lookup returned null, and the message
                // gives that view's resource name.
                throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(R.id.separatorChevronIV)));
            }
            throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(R.id.mainLL)));
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(R.id.fileNameTV)));
    }

    @Override
    public final void bind(DiffItem item) {
        // Only TalbeVo items are accepted. On the next lines, a null file name is shown as
        // empty text.
        TalbeVo talbeVo = (TalbeVo) item;
        this.item = talbeVo;
        ((TextViewStyleBase) this.binding.secondary).setText(AppUtils.nonNullOr(talbeVo.fileName, ""));
    }
}
