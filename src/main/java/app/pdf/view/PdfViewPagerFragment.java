/*
 * Hosts a ViewPager2 of PDF pages, together with a page indicator, an error overlay and a loading
 * indicator. onCreateView binds the required child views by hand and throws if one is absent.
 * onViewCreated wires the buttons and the page-change callback, starts observing this fragment's
 * PDF view model and the activity's renderer view model, and requests the document described by
 * the DocumentItem parsed in onAttach. updatePageIndicator shows a 1-based position and page count
 * once the pager has an adapter. onDestroy removes both observers and detaches the callback and
 * adapter before dropping references.
 */
package app.pdf.view;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.adapter.PageSelectedCallback;
import androidx.viewpager2.widget.ViewPager2;

import app.camera.DispatchTask;
import document.ErrorOverlayBinding;
import app.dispatch7.SwitchObserver;
import app.document.model.DocumentItem;
import app.guide.sync.GuideSyncHelper;
import app.support.TripHelper;
import app.text2.MultiTaskAdapter;
import app.ui.ChangeObserver;

import journal6.ActionClickListener;

import com.globus.avalon.guides.R;
import com.velbevik.view.BaseInAppActivity;
import com.velbevik.view.component.police.TextViewStyleBase;
import com.velbevik.view.component.police.WaitingButton;
import com.velbevik.view.component.waiting.DotProgressView;

import fragments.BaseFragment;

import pdf.PdfRenderBase;
import pdf.PdfRendererViewModel;
import pdf.PdfViewModelFactory;
import pdf.PdfViewModelProviderLegacy;

import ui.guidemap.FragmentPdfViewpagerBinding;

import viewmodel.LiveDataViewModel;

public class PdfViewPagerFragment extends BaseFragment {
    public FragmentPdfViewpagerBinding binding;
    public PdfViewModelProviderLegacy pdfViewModel;
    public PdfViewModelFactory activityViewModel;
    public DocumentItem pdfArguments;

    public PageSelectedCallback pageChangeCallback = new PageSelectedCallback(this, 11);
    public SwitchObserver documentObserver = new SwitchObserver(this, 28);
    public ChangeObserver activityObserver = new ChangeObserver(this, 19);

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Parsed here so pdfArguments is ready before onViewCreated calls loadDocument.
        this.pdfArguments = DocumentItem.fromBundle(getArguments());
    }
    @Override
    public final View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pdf_viewpager, container, false);
        // id of the child view reported when it is missing
        int missingId = R.id.currentPageTV;
        TextViewStyleBase pageIndicator =
                (TextViewStyleBase) androidx.viewbinding.ViewBindings.findChildViewById(view, R.id.currentPageTV);
        // Each successful lookup advances missingId to the next required view, so a failure at any
        // step reports exactly the ID that was not found.
        if (pageIndicator != null) {
            missingId = R.id.errorRenderingInc;
            View errorView = androidx.viewbinding.ViewBindings.findChildViewById(view, R.id.errorRenderingInc);
            if (errorView != null) {
                ErrorOverlayBinding errorBinding = ErrorOverlayBinding.bind(errorView);
                missingId = R.id.loadingViewProgress;
                DotProgressView progressView =
                        (DotProgressView) androidx.viewbinding.ViewBindings.findChildViewById(view, R.id.loadingViewProgress);
                if (progressView != null) {
                    missingId = R.id.pdfViewPager;
                    ViewPager2 pager = (ViewPager2) androidx.viewbinding.ViewBindings.findChildViewById(view, R.id.pdfViewPager);
                    if (pager != null) {
                        // The inflated root must be a ConstraintLayout to build the binding.
                        ConstraintLayout root = (ConstraintLayout) view;
                        binding = new FragmentPdfViewpagerBinding(root, pageIndicator, errorBinding, progressView, pager);
                        return root;
                    }
                }
            }
        }
        // Example: if pdfViewPager is absent, missingId still holds R.id.pdfViewPager and the
        // exception message names that resource.
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        if(pdfViewModel != null) {
            // Observers are removed before the model references are dropped: documentObserver
            // watches this fragment's model, and activityObserver is bound to the activity, which
            // can outlive this fragment.
            LiveDataViewModel.removeViewModelObserverSafely(pdfViewModel, documentObserver);
            pdfViewModel = null;
            documentObserver = null;
        }
        if(activityViewModel != null) {
            LiveDataViewModel.removeViewModelObserverSafely(activityViewModel, activityObserver);
            activityViewModel = null;
            activityObserver = null;
        }
        // Clear references
        if(binding != null){
            ((ViewPager2) binding.content).unregisterOnPageChangeCallback(pageChangeCallback);
            ((ViewPager2) binding.content).setAdapter(null);
        }
        // binding is cleared only after the pager has lost its callback and adapter; from then on
        // updatePageIndicator returns early.
        binding = null;
        pageChangeCallback = null;
        pdfArguments = null;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        //--------------- system insets --------------------
        BaseInAppActivity.setupSystemMargin(view, new MultiTaskAdapter(this, 22));
        //------------------- buttons -----------------------
        WaitingButton clickBtn = view.findViewById(R.id.waitingOpenLinkBtn);
        clickBtn.setWaitingTask(new DispatchTask(this, 1));
        //---------------- single tap -----------------------
        ActionClickListener clickListener = new ActionClickListener(this, 2);
        view.findViewById(R.id.reDownload).setOnClickListener(clickListener);
        //---------------- view pager ------------------------
        ((ViewPager2) binding.content).registerOnPageChangeCallback(pageChangeCallback);
        //--------------- page indicator ---------------------
        ((TextViewStyleBase) binding.label).setVisibility(View.INVISIBLE);
        //------------------ view model ------------------
        pdfViewModel = TripHelper.getViewModelForFragment(PdfViewModelProviderLegacy.class, this);
        ((PdfRenderBase)pdfViewModel.getLiveData(true)).observe(this, documentObserver);
        // loadDocument reads binding, pdfViewModel and pdfArguments, so it runs only after all
        // three are set.
        loadDocument();

        // This model is scoped to the activity, so its observer is registered with the activity as
        // lifecycle owner.
        activityViewModel = TripHelper.getViewModelForActivity(PdfViewModelFactory.class, getActivity());
        ((PdfRendererViewModel)activityViewModel.getLiveData(true)).observe(getActivity(), activityObserver);
    }
    /**
     * Shows the progress indicator and asks the view model to load the document, passing the
     * pager's offscreen page limit as the count; it needs binding, pdfViewModel and pdfArguments
     * already set.
     */
    public final void loadDocument(){
        // Show loading view
        ((DotProgressView) binding.progress).setVisibility(View.VISIBLE);
        // Load document
        int count = ((ViewPager2) binding.content).getOffscreenPageLimit();
        ((PdfRenderBase)pdfViewModel.getLiveData(false)).loadPage(pdfArguments, count, getContext());
    }
    public final void updatePageIndicator(int position) {
        // Returns without change if the fragment is unavailable, binding is gone or the pager has
        // no adapter yet, so the page callback can fire at any point in the lifecycle.
        if(TripHelper.isFragmentUnavailable(this)){
            return;
        }
        if (binding == null) {
            return; // Binding is not initialized
        }
        // Get the adapter to retrieve the total number of pages
        RecyclerView.Adapter adapter = ((ViewPager2) binding.content).getAdapter();
        if (adapter == null) {
            return;
        }
        int pageCount = adapter.getItemCount(); // Total number of pages
        // Example: position 0 of 5 pages fills the label with 1 and 5; a count of one or zero
        // hides it instead.
        if (pageCount < 2) {
            ((TextViewStyleBase) binding.label).setVisibility(View.INVISIBLE); // Hide if only one page
        } else {
            ((TextViewStyleBase) binding.label).setVisibility(View.VISIBLE); // Show for multiple pages
            ((TextViewStyleBase) binding.label).setText(
                    getString(
                            R.string._1_DECIMAL_of__2_DECIMAL,
                            position + 1,  // Display 1-based index
                            pageCount
                    )
            );
        }
    }
}
