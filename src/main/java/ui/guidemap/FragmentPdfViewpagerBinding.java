/*
 * Binds the PDF pager layout. inflate inflates fragment_pdf_viewpager and hands the view to bind.
 * bind finds the page label, loading dots, pager and error include by id, and fails at once with a
 * NullPointerException naming the first id it cannot find. The error include is wrapped as a
 * ViewBinding whose getRoot returns the found view, so callers reach it the way they reach the
 * other views.
 */
package ui.guidemap;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager2.widget.ViewPager2;
import com.globus.avalon.guides.R;
import com.velbevik.view.component.police.TextViewStyleBase;
import com.velbevik.view.component.waiting.DotProgressView;

/** View binding of layout fragment_pdf_viewpager.xml: the PDF document pager (page indicator, loading dots, error include) */
public final class FragmentPdfViewpagerBinding implements ViewBinding {
    public final ConstraintLayout root;
    public final TextViewStyleBase label;
    /** Binding of the error include (errorRenderingInc) shown when a page can't be rendered. */
    public final ViewBinding errorBinding;
    public final DotProgressView progress;
    public final ViewPager2 content;

    public FragmentPdfViewpagerBinding(ConstraintLayout root, TextViewStyleBase label, ViewBinding errorBinding, DotProgressView progress, ViewPager2 content) {
        this.root = root;
        this.label = label;
        this.errorBinding = errorBinding;
        this.progress = progress;
        this.content = content;
    }

    @Override
    public ConstraintLayout getRoot() {
        return root;
    }

    /**
     * Inflates with no parent and no attaching, so the root gets no layout params from a parent.
     */
    public static FragmentPdfViewpagerBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static FragmentPdfViewpagerBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Always inflated without attaching, so bind sees the layout's own root; attaching is done
        // afterwards by addView, which needs a non-null parent when attachToParent is true.
        View view = inflater.inflate(R.layout.fragment_pdf_viewpager, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    public static FragmentPdfViewpagerBinding bind(View view) {
        // Lookups run in this order: label, progress, pager, error include. The exception message
        // gives the resource name of the first one that is missing.
        TextViewStyleBase label = view.findViewById(R.id.currentPageTV);
        if (label == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(R.id.currentPageTV));
        }
        DotProgressView progress = view.findViewById(R.id.loadingViewProgress);
        if (progress == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(R.id.loadingViewProgress));
        }
        ViewPager2 content = view.findViewById(R.id.pdfViewPager);
        if (content == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(R.id.pdfViewPager));
        }
        View errorView = view.findViewById(R.id.errorRenderingInc);
        if (errorView == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(R.id.errorRenderingInc));
        }
        // The cast assumes the layout's root is a ConstraintLayout. A lambda can stand for the
        // error binding because getRoot is ViewBinding's single abstract method.
        return new FragmentPdfViewpagerBinding((ConstraintLayout) view, label, () -> errorView, progress, content);
    }
}
