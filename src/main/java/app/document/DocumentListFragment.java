/*
 * Shows a document list as a full-screen dialog fragment, with an edit mode and a floating menu
 * offering camera, album and document-import sources. newInstance packs the arguments and shows
 * the fragment. onCreate reads the lock flag and title. onCreateView binds every view by hand.
 * onViewCreated attaches observers and result launchers, and onSetupView wires listeners and the
 * floating menu. getViewModelInput turns editMode and the optional document list into a
 * DocumentRequest. applyEditMode re-dispatches that request, and submitItems toggles the empty
 * state from the returned items. onDestroy releases each helper and nulls the references.
 */
package app.document;

import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import guide.adapter.GuideRowAdapter;
import app.dialog.SingleIntListener;
import app.dialog.ViewModelDialog;
import app.map.util.CameraHelper;
import app.prefs.DispatchTask;
import documentmodel.DocumentListViewModel;
import documentmodel.DocumentRequest;
import layoutbinding.DocumentListBinding;
import ui.listadapter.Consumer2;
import app.misc.AlbumHelper;
import app.misc.LinearPairBinding;
import app.guide.task.BackPressCallback;
import app.support.TripHelper;
import app.sync.AppUtils;
import app.task.TaskExecutor;
import app.task2.ContextTask;
import toolbar.BackBarBinding;
import app.poi2.TalbeVo;
import app.util3.CommonUtils;
import app.dispatch6.DialogItineraryNameBinding;
import views.RecyclerListBinding;
import app.widget.FloatingMenu;
import workers.WorkerStateObserver;

import com.globus.avalon.guides.R;
import com.velbevik.view.BaseInAppActivity;
import com.velbevik.view.component.IconTextView;
import com.velbevik.view.component.police.TextViewStyleBase;

import androidx.activity.ComponentDialog;

import result.ActivityResultLauncherHolder;

import androidx.work.WorkManager;

import java.util.ArrayList;
import java.util.List;

public class DocumentListFragment extends ViewModelDialog<DocumentRequest, TalbeVo, ArrayList<TalbeVo>, DocumentListViewModel, GuideRowAdapter, RecyclerView>
        implements SingleIntListener
{
    /**
     * Attached in onViewCreated with a DocumentObserver, then detached and cleared in onDestroy.
     */
    public DialogItineraryNameBinding dialogBinding;
    /**
     * Built in onCreateView and cleared in onDestroy, so code that reads it is only valid between
     * those two callbacks.
     */
    public DocumentListBinding binding;
    /**
     * Read from the "title" argument in onCreate and defaults to an empty string; onSetupView
     * shows it only when it is not blank.
     */
    public String title;
    /**
     * Read from the "isLockedTravel" argument in onCreate and is false when the argument is
     * absent.
     */
    public boolean locked;
    /**
     * Current edit state; getViewModelInput copies it into every DocumentRequest it builds.
     */
    public boolean editMode;
    /**
     * Created in onSetupView and released in onDestroy; that is why onDestroy checks it for null
     * before releasing it.
     */
    public FloatingMenu listHelper;
    /**
     * The three pickers below are created in onViewCreated and handed back to their helpers in
     * onDestroy.
     */
    public AlbumHelper albumPicker;
    public ActivityResultLauncherHolder photoPicker;
    public ActivityResultLauncherHolder docPicker;

    /**
     * Builds the argument bundle and shows the dialog under the class name as tag; documents is
     * only read when isListMode is true.
     */
    public static void newInstance(int fensaRiaId, boolean isLockedTravel, boolean isListMode, ArrayList<TalbeVo> documents, String title, @NonNull FragmentManager fm)
    {
        DocumentListFragment docList = new DocumentListFragment();
        docList.setStyle(STYLE_NORMAL, R.style.m_theme_top_toolbar_bottom_none);
        Bundle bundle = new Bundle();
        bundle.putBoolean("isLockedTravel", isLockedTravel);
        bundle.putBoolean("isListMode", isListMode);
        bundle.putInt("fensaRiaId", fensaRiaId);
        bundle.putString("title", title);
        // When list mode is off, documents is never stored, so getViewModelInput later builds a
        // request with a null list.
        if(isListMode)
            bundle.putParcelableArrayList("documents", documents);
        docList.setArguments(bundle);
        docList.show(fm, DocumentListFragment.class.getName());
    }

    /**
     * Switches the edit button icon and hides the back bar's secondary button while editing, then
     * asks the view model to reload with the new state.
     */
    public final void applyEditMode(boolean isEditMode)
    {
        if(isEditMode)
        {
            ((IconTextView) binding.editBtnTV).setText("T");
            ((IconTextView) ((BackBarBinding) binding.backInc).secondary).setVisibility(View.INVISIBLE);
        }
        else
        {
            ((IconTextView) ((BackBarBinding) binding.backInc).secondary).setVisibility(View.VISIBLE);
            ((IconTextView) binding.editBtnTV).setText(getString(R.string.edit_icon));
        }

        // editMode must be set before getViewModelInput runs, because the request copies the
        // field; reversing the two lines would send the previous state.
        editMode = isEditMode;
        DocumentRequest viewModelInput = getViewModelInput();
        // The view model's liveData is cast to ContextTask and dispatched together with the fresh
        // request and the fixed code 13 on TaskExecutor.
        ContextTask contextTask = (ContextTask) viewModel.liveData;
        TaskExecutor.execute(new DispatchTask(contextTask, viewModelInput, 13));

        // The floating menu is hidden while editing and shown again when editing ends.
        listHelper.setMenuVisibility(isEditMode ? View.GONE : View.VISIBLE);
    }

    /**
     * Routes a chosen menu index to a picker: 0 launches the photo launcher, 1 opens the album,
     * and 2 opens the document picker. Any other value does nothing.
     */
    @Override
    public final void onValueSelected(int which)
    {
        int CAM = 0;
        int ALBUM = 1;
        int IMPORT = 2;
        if (which == CAM)
            CameraHelper.launchPhotoPicker(photoPicker);
        else if (which == ALBUM)
            AlbumHelper.openAlbum(albumPicker, this);
        else if (which == IMPORT)
            util.AppUtils.openDocumentPicker(docPicker);
    }

    /**
     * Argument reads happen here, before any view exists, so title is ready when onSetupView runs.
     */
    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        locked = TripHelper.getBooleanOrFalse(getArguments(), "isLockedTravel");
        title = TripHelper.getStringOrDefault("title", "", getArguments());
    }

    /**
     * Uses a ComponentDialog so back presses reach its OnBackPressedDispatcher. Because the
     * callback is added with this fragment as lifecycle owner, it is only active while the
     * fragment is started.
     */
    @NonNull
    @Override
    public final Dialog onCreateDialog(@Nullable Bundle savedInstanceState)
    {
        Context context = requireContext();
        ComponentDialog dialog = new ComponentDialog(context, getTheme());

        dialog.getOnBackPressedDispatcher().addCallback(this, backPressedCallback);
        return dialog;
    }

    /**
     * Initialised at construction, so it already exists when onCreateDialog registers it;
     * onDestroy removes it.
     */
    public final BackPressCallback backPressedCallback = new BackPressCallback(this, 4);

    /**
     * Tears down in a fixed order: the floating menu, the dialog binding, the album helper, both
     * result launchers, the back callback, and finally the view binding.
     */
    @Override
    public final void onDestroy()
    {
        super.onDestroy();
        if( listHelper != null )
        {
            listHelper.release();
            listHelper = null;
        }
        DialogItineraryNameBinding.detach(dialogBinding);
        dialogBinding = null;

        AlbumHelper.release(albumPicker);
        albumPicker = null;
        TripHelper.cancelCallback(photoPicker);
        photoPicker = null;
        TripHelper.cancelCallback(docPicker);
        docPicker = null;
        backPressedCallback.remove();
        binding = null;
    }

    /**
     * Inflates the layout and checks each required child by id. A missing view throws
     * NullPointerException with the resource name, so a layout change fails here rather than
     * later.
     */
    @Nullable
    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.document_list_layout, container, false);

        // The back bar include is bound through its own BackBarBinding and then stored in the
        // fragment binding as backInc.
        View backIncView = androidx.viewbinding.ViewBindings.findChildViewById(view, R.id.backInc);
        if(backIncView == null)
            throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(R.id.backInc)));
        BackBarBinding backInc = BackBarBinding.bind(backIncView);

        View docEmptyView = androidx.viewbinding.ViewBindings.findChildViewById(view, R.id.docEmptyInc);
        if(docEmptyView == null)
            throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(R.id.docEmptyInc)));
        // The empty-state include root is cast to LinearLayout and used as both arguments of the
        // pair binding.
        LinearLayout docEmptyLayout = (LinearLayout) docEmptyView;
        LinearPairBinding docEmptyInc = new LinearPairBinding(docEmptyLayout, docEmptyLayout, 0);

        IconTextView editBtnTV = (IconTextView) androidx.viewbinding.ViewBindings.findChildViewById(view, R.id.editBtnTV);
        if(editBtnTV == null)
            throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(R.id.editBtnTV)));

        // The floating-button include is checked view by view; fabBarrier and fabIconTV are only
        // required to exist and are not kept.
        View fabView = androidx.viewbinding.ViewBindings.findChildViewById(view, R.id.fabInc);
        if(fabView == null)
            throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(R.id.fabInc)));

        // views missing inside the fab include are reported with the include's resources
        if((Barrier) androidx.viewbinding.ViewBindings.findChildViewById(fabView, R.id.fabBarrier) == null)
            throw new NullPointerException("Missing required view with ID: ".concat(fabView.getResources().getResourceName(R.id.fabBarrier)));
        FrameLayout fabFromAlbumLL = (FrameLayout) androidx.viewbinding.ViewBindings.findChildViewById(fabView, R.id.fabFromAlbumLL);
        if(fabFromAlbumLL == null)
            throw new NullPointerException("Missing required view with ID: ".concat(fabView.getResources().getResourceName(R.id.fabFromAlbumLL)));
        TextViewStyleBase fabFromAlbumTitleTV = (TextViewStyleBase) androidx.viewbinding.ViewBindings.findChildViewById(fabView, R.id.fabFromAlbumTitleTV);
        if(fabFromAlbumTitleTV == null)
            throw new NullPointerException("Missing required view with ID: ".concat(fabView.getResources().getResourceName(R.id.fabFromAlbumTitleTV)));
        if((IconTextView) androidx.viewbinding.ViewBindings.findChildViewById(fabView, R.id.fabIconTV) == null)
            throw new NullPointerException("Missing required view with ID: ".concat(fabView.getResources().getResourceName(R.id.fabIconTV)));
        FrameLayout fabImportDocLL = (FrameLayout) androidx.viewbinding.ViewBindings.findChildViewById(fabView, R.id.fabImportDocLL);
        if(fabImportDocLL == null)
            throw new NullPointerException("Missing required view with ID: ".concat(fabView.getResources().getResourceName(R.id.fabImportDocLL)));
        TextViewStyleBase fabImportDocTitleTV = (TextViewStyleBase) androidx.viewbinding.ViewBindings.findChildViewById(fabView, R.id.fabImportDocTitleTV);
        if(fabImportDocTitleTV == null)
            throw new NullPointerException("Missing required view with ID: ".concat(fabView.getResources().getResourceName(R.id.fabImportDocTitleTV)));
        ConstraintLayout fabRoot = (ConstraintLayout) fabView;
        FrameLayout fabTakePhotoLL = (FrameLayout) androidx.viewbinding.ViewBindings.findChildViewById(fabView, R.id.fabTakePhotoLL);
        if(fabTakePhotoLL == null)
            throw new NullPointerException("Missing required view with ID: ".concat(fabView.getResources().getResourceName(R.id.fabTakePhotoLL)));
        TextViewStyleBase fabTakePhotoTitleTV = (TextViewStyleBase) androidx.viewbinding.ViewBindings.findChildViewById(fabView, R.id.fabTakePhotoTitleTV);
        if(fabTakePhotoTitleTV == null)
            throw new NullPointerException("Missing required view with ID: ".concat(fabView.getResources().getResourceName(R.id.fabTakePhotoTitleTV)));
        FrameLayout mainFABLL = (FrameLayout) androidx.viewbinding.ViewBindings.findChildViewById(fabView, R.id.mainFABLL);
        if(mainFABLL == null)
            throw new NullPointerException("Missing required view with ID: ".concat(fabView.getResources().getResourceName(R.id.mainFABLL)));
        // Collects the include root and its three container/title pairs plus the main button into
        // one binding; onSetupView later reads these pairs through short fields.
        com.google.android.material.datepicker.SevenViewBinding fabInc = new com.google.android.material.datepicker.SevenViewBinding(fabRoot,
                fabFromAlbumLL, fabFromAlbumTitleTV, fabImportDocLL, fabImportDocTitleTV, fabTakePhotoLL, fabTakePhotoTitleTV,
                mainFABLL, 3);

        TextViewStyleBase headerTV = (TextViewStyleBase) androidx.viewbinding.ViewBindings.findChildViewById(view, R.id.headerTV);
        if(headerTV == null)
            throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(R.id.headerTV)));

        View recyclerViewList = androidx.viewbinding.ViewBindings.findChildViewById(view, R.id.recyclerViewList);
        if(recyclerViewList == null)
            throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(R.id.recyclerViewList)));
        // recyclerViewList is required to exist and is bound on its own; it is not passed into
        // DocumentListBinding.
        RecyclerListBinding.bind(recyclerViewList);

        View shadowView = androidx.viewbinding.ViewBindings.findChildViewById(view, R.id.shadowView);
        if(shadowView == null)
            throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(R.id.shadowView)));

        SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) androidx.viewbinding.ViewBindings.findChildViewById(view, R.id.swipeRefreshLayout);
        if(swipeRefreshLayout == null)
            throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(R.id.swipeRefreshLayout)));

        FrameLayout topBarLayout = (FrameLayout) androidx.viewbinding.ViewBindings.findChildViewById(view, R.id.top_bar_layout);
        if(topBarLayout == null)
            throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(R.id.top_bar_layout)));

        // The inflated root must be a ConstraintLayout; it becomes binding.root and is what
        // onViewCreated later pads for system margins.
        ConstraintLayout root = (ConstraintLayout) view;
        binding = new DocumentListBinding(root, backInc, docEmptyInc, editBtnTV, fabInc, headerTV, shadowView,
                swipeRefreshLayout, topBarLayout, 4);
        return root;
    }

    /**
     * Forwards only the button index, together with the album helper and this fragment, to
     * AlbumHelper.onPositiveClick.
     */
    @Override
    public final void onPositiveBtnClick(int which, String enteredText, Object tag)
    {
        AlbumHelper.onPositiveClick(which, albumPicker, this);
    }

    /**
     * Runs after onCreateView, so binding is already set when the system margin listener is
     * installed on its root.
     */
    @Override
    public final void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        TripHelper.setSecureFlag(this);
        ConstraintLayout v = (ConstraintLayout) binding.root;
        BaseInAppActivity.setupSystemMargin(v, new DocumentActionListener(this, 0));

        // The dialog binding is attached to the hosting activity, while its events go to a
        // DocumentObserver with code 1.
        dialogBinding = DialogItineraryNameBinding.attach(new DocumentObserver(this, 1), getActivity());
        // Observes WorkManager work infos for the unique work name built from the AppUtils class
        // name plus a fixed suffix. The observation follows this fragment's lifecycle, and state
        // changes reach a DocumentObserver with code 2.
        WorkManager.getInstance(getContext()).getWorkInfosForUniqueWorkLiveData(AppUtils.class.getName().concat("::2009_2001")).observe(this, new WorkerStateObserver(new DocumentObserver(this, 2)));

        // Each picker gets its own DocumentActionListener code (2 album, 3 photo, 4 document),
        // which tells the listener which result arrived.
        albumPicker = new AlbumHelper(new DocumentActionListener(this, 2), this);
        photoPicker = TripHelper.registerPhotoLauncher(new DocumentActionListener(this, 3), this);
        docPicker = TripHelper.registerDocumentLauncher(new DocumentActionListener(this, 4), this);
    }

    @Override
    public final boolean usesActivityScope()
    {
        return false;
    }

    /**
     * The base class creates the view model from this class.
     */
    @Override
    public final Class<DocumentListViewModel> getViewModelClass()
    {
        return DocumentListViewModel.class;
    }

    /**
     * Wires the back bar button (code 0), the edit button (code 1) and the empty-state tap (code
     * 2) to separate DocumentClickListener codes.
     */
    @Override
    public final void onSetupView(View view)
    {
        ((IconTextView) ((BackBarBinding) binding.backInc).secondary).setOnClickListener(new DocumentClickListener(this, 0));
        // A blank title leaves the layout's own header text in place.
        if(!CommonUtils.isBlank(title))
            ((TextViewStyleBase) binding.headerTV).setText(title);

        ((IconTextView) binding.editBtnTV).setVisibility(View.GONE);
        ((IconTextView) binding.editBtnTV).setOnClickListener(new DocumentClickListener(this, 1));

        ((LinearPairBinding) binding.docEmptyInc).contentLayout.setOnClickListener(new DocumentClickListener(this, 2));

        // The refresh spinner started by a swipe is stopped in submitItems once items arrive.
        SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) binding.swipeRefreshLayout;
        CommonUtils.styleSwipeRefresh(swipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(new DocumentActionListener(this, 5));

        // The menu starts visible; applyEditMode hides it while editing. Its selection callback is
        // a DocumentActionListener with code 1.
        listHelper = new FloatingMenu((View) binding.shadowView, view, getContext()); listHelper.callback = new DocumentActionListener(this, 1); listHelper.setMenuVisibility(View.VISIBLE);
        com.google.android.material.datepicker.SevenViewBinding fab = (com.google.android.material.datepicker.SevenViewBinding) binding.fabInc;
        // Registers the three title/container pairs from the floating-button binding with the
        // menu, one pair per call.
        listHelper.addSubViews((TextViewStyleBase) fab.d, (FrameLayout) fab.c);
        listHelper.addSubViews((TextViewStyleBase) fab.t, (FrameLayout) fab.i);
        listHelper.addSubViews((TextViewStyleBase) fab.f, (FrameLayout) fab.e);
    }

    @Override
    public final GuideRowAdapter createAdapter(Consumer2 onClick)
    {
        return new GuideRowAdapter(this, 2);
    }

    /**
     * The base class receives the items first; the rest is skipped when TripHelper reports the
     * fragment as unavailable, so a detached fragment never touches the views.
     */
    @Override
    public final void submitItems(List photos)
    {
        super.submitItems(photos);
        if(TripHelper.isFragmentUnavailable(this))
            return;

        // A null or empty list counts as empty. For example, 0 items shows the empty layout and
        // hides the edit button, while 3 items does the reverse.
        boolean isPhotoLyDisplayed = photos == null || photos.size() < 1;
        ((IconTextView) binding.editBtnTV).setVisibility( (!isPhotoLyDisplayed) ? View.VISIBLE : View.GONE);
        ((LinearPairBinding) binding.docEmptyInc).contentLayout.setVisibility((isPhotoLyDisplayed) ? View.VISIBLE : View.GONE);
        // Leaving edit mode when the list empties restores the back button and menu; applyEditMode
        // then dispatches a fresh request with editMode false.
        if (editMode && isPhotoLyDisplayed)
            applyEditMode(false);
        ((SwipeRefreshLayout) binding.swipeRefreshLayout).setRefreshing(false);
    }

    @Override
    public final int getColumnCount()
    {
        return 33;
    }

    @Override
    public final void accept(Object item)
    {
    }

    /**
     * Rebuilds the request from the arguments on every call. In list mode it carries the stored
     * documents, or null when the key is absent; otherwise the list is null and the flag is false.
     */
    @Override
    public final DocumentRequest getViewModelInput()
    {
        boolean isListMode = TripHelper.getBooleanOrFalse(getArguments(), "isListMode");
        return isListMode
                ? new DocumentRequest(editMode,true, TripHelper.getParcelableArrayListOrNull(getArguments(), "documents") )
                : new DocumentRequest(editMode,false, null);
    }

    /**
     * Opens CreateDocumentDialog on the child fragment manager, so it belongs to this fragment,
     * and passes the URI as a string under "uriUrl".
     */
    public final void showUriDialog(Uri uri)
    {
        FragmentManager fragmentManager = getChildFragmentManager();
        CreateDocumentDialog fragment = new CreateDocumentDialog();
        fragment.setStyle(STYLE_NORMAL, R.style.MtripAlertDialogStyle_translucent);
        Bundle args = new Bundle();
        args.putString("uriUrl", uri.toString());
        fragment.setArguments(args);
        fragment.show(fragmentManager, CreateDocumentDialog.class.getName());
    }

}
