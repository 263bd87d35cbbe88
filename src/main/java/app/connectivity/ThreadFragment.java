/*
 * Shows one chat thread as a dialog fragment. onCreate derives the thread key from the session
 * share id and the group argument. onViewCreated wires the list, header, input and buttons to
 * ThreadClickListener, ThreadCallbacks and PictureActions instances that call back into this
 * fragment's public fields, and binds a MessageListViewModel to Firestore sources for that thread.
 * A network callback is registered once per instance, and a broadcast receiver is registered on
 * resume and unregistered on pause. onDestroy detaches the view model sources and releases the
 * launchers, leaving most fields null.
 */
package app.connectivity;

import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.activity.ComponentDialog;

import androidx.appcompat.widget.TextChangeListener;
import androidx.appcompat.widget.ListUpdateRunnable;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.SourceLiveData;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.ListScrollListener;

import app.map.util.CameraHelper;

import app.chat.data.ChatMessage;

import app.chat4.NamedGroup;

import app.chat2.MessageChangeListener;

import app.chat.ui.ChatMessageAdapter;

import com.globus.avalon.guides.R;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.Query;
import com.velbevik.view.BaseInAppActivity;
import com.velbevik.view.component.IconTextView;
import com.velbevik.view.component.list.StickyListHeadersRecyclerGridView;
import com.velbevik.view.component.police.BaseEditText;

import v1.ColorUtils;

import app.dialog.SimpleInfoDialog;
import app.dialog.SingleIntListener;

import app.guide.task.BackPressCallback;

import app.parcel.TaggedHolder;


import app.messages.MessageListViewModel;
import app.messages.MessageLiveDataObserver;
import app.messages.MessageSnapshotListener;

import app.misc.AlbumHelper;
import app.misc.ConversationListBinding;

import app.ui.ChangeObserver;

import receivers.NotificationReceiver;

import app.remote.UserGroupKeys;

import result.ActivityResultLauncherHolder;

import app.support.TripHelper;

import app.trip.util.TripUtils;

import app.util3.AnalyticsLogger2;
import util.AppUtils;
import app.util3.DeviceDisplayInfo;
import app.util3.UserSessionManager;

import java.util.Date;

public class ThreadFragment extends SimpleInfoDialog implements SingleIntListener {

    public ConversationListBinding binding;
    /**
     * Session share id read in onCreate; buildMessage uses it for creatorID, and it is half of the
     * thread key.
     */
    public int currentUserId;
    public int groupId;
    /**
     * Read from the travelId argument; buildMessage sends -1 instead when hideVoyageId is set.
     */
    public int voyageId;
    public boolean hideVoyageId;
    /**
     * Built in onCreate from currentUserId and groupId. It names the Firestore thread document and
     * its messages collection, and is stored as the view model's lastDateFilter.
     */
    public String threadId;
    public NamedGroup picture;
    public String lastText;
    public ChatMessageAdapter adapter;
    public int count;
    public Animation fadeIn;
    public Animation fadeOut;
    public boolean connected;
    public MessageListViewModel viewModel;
    /**
     * Both launchers are created in onViewCreated and released and nulled in onDestroy, so they
     * are null outside that span.
     */
    public ActivityResultLauncherHolder pickerDialog;
    public AlbumHelper threadDialog;
    public Handler handler = new Handler();
    public IntentFilter intentFilter = new IntentFilter("ba2.com.globus.avalon.guides");
    /**
     * setEditing keeps this in step with the header and send bar, and ThreadCallbacks reads it
     * when sizing bottom margins and paddings.
     */
    public boolean editing = false;
    /**
     * Added to the dialog's back dispatcher in onCreateDialog and removed in onDestroy.
     */
    public final BackPressCallback backCallback = new BackPressCallback(this, 1);

    public ChangeObserver threadObserver = new ChangeObserver(this, 1);

    public NotificationReceiver networkReceiver = new NotificationReceiver(this, 2);
    public ListUpdateRunnable textWatcher = new ListUpdateRunnable(this, 5);
    public NetworkStateCallback networkCallback = new NetworkStateCallback(this, 0);
    /**
     * Keeps networkCallback from being registered twice when the view is recreated; onDestroy
     * unregisters only when this is true.
     */
    private boolean networkCallbackRegistered = false;
    /**
     * Action 0 makes PictureActions treat this fragment as its owner; it is handed to the adapter
     * in onViewCreated.
     */
    public PictureActions pictureCallback = new PictureActions(this, 0);

    /**
     * Needs a live binding. true gives editButton the main color state list; false gives it the
     * fixed light grey pressed color.
     */
    public static void setSendButtonColor(ThreadFragment fragment, boolean state) {
        if (state) {
            ((android.widget.TextView) fragment.binding.editButton).setTextColor(ColorUtils.getColorStateList(fragment.getContext(), R.drawable._txt_icon_button_main_color));
        } else {
            ((android.widget.TextView) fragment.binding.editButton).setTextColor(ColorUtils.getColor(fragment.getContext(), R.color.lightGreyColor_pressed));
        }
    }

    /**
     * Stores userId under the "groupId" key and groupId under "travelId"; onCreate reads those
     * keys back into the groupId and voyageId fields.
     */
    public static void showThreadDialog(int userId, boolean hideVoyageId, int groupId, FragmentManager fragm) {
        ThreadFragment threadFragment = new ThreadFragment();
        threadFragment.setStyle(STYLE_NORMAL, R.style.m_theme_top_toolbar_bottom_none);
        Bundle args = new Bundle();
        args.putInt("groupId", userId);
        args.putInt("travelId", groupId);
        args.putBoolean("hideVoyageId", hideVoyageId);
        threadFragment.setArguments(args);
        threadFragment.show(fragm, ThreadFragment.class.toString());
    }

    /**
     * 0 opens the photo picker and 1 the album flow; any other value does nothing. Both launchers
     * exist only after onViewCreated.
     */
    @Override
    public final void onValueSelected(int value) {
        if (value == 0) {
            CameraHelper.launchPhotoPicker(pickerDialog);
        } else if (value == 1) {
            AlbumHelper.launch(threadDialog, this);
        }
    }

    /**
     * Fills only the sender side: the current time, device info, creator id, delivered false and
     * voyage id. The caller must set text and type.
     */
    public final ChatMessage buildMessage() {
        ChatMessage chatMessage = new ChatMessage();
        chatMessage.createdAt = new Date();
        chatMessage.deviceInfo = com.google.android.gms.maps.model.a_2.i(DeviceDisplayInfo.getInstance(getContext()).deviceInfo, " (3.0.0)");
        chatMessage.creatorID = android.support.v4.media.a_2.l(currentUserId, "", new StringBuilder());
        chatMessage.delivered = false;
        // For example, hideVoyageId true with voyageId 7 sends -1; false sends 7.
        int i = hideVoyageId ? -1 : voyageId;
        chatMessage.voyageID = i;
        return chatMessage;
    }

    @Override
    public final void onCreate(final Bundle input) {
        super.onCreate(input);
        // Arguments are read before any view exists, so threadId is ready when onViewCreated
        // builds paths and the adapter.
        currentUserId = UserSessionManager.getShareId(getContext());
        groupId = TripHelper.getIntOrDefault(getArguments(), "groupId");
        voyageId = TripHelper.getIntOrDefault(getArguments(), "travelId");
        hideVoyageId = TripHelper.getBooleanOrFalse(getArguments(), "hideVoyageId");
        threadId = UserGroupKeys.formatGroupKey(currentUserId, groupId);
    }

    @Override
    public final Dialog onCreateDialog(final Bundle Bundle) {
        ComponentDialog result = new ComponentDialog(requireContext(), getTheme());
        // Passing this fragment as lifecycle owner ties the back callback to the fragment's
        // lifecycle.
        result.getOnBackPressedDispatcher().addCallback(this, backCallback);
        return result;
    }

    @Override
    public final View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        binding = ConversationListBinding.inflate(inflater, container);
        return binding.rootLayout;
    }

    /**
     * The observer is removed and both sources detached before viewModel is nulled. Clearing
     * lastDateFilter makes a later onViewCreated with this view model rebuild its sources even for
     * the same thread.
     */
    @Override
    public final void onDestroy() {
        super.onDestroy();
        threadId = null;
        picture = null;
        AppUtils.cancelQuietly(adapter);
        adapter = null;
        networkReceiver = null;
        intentFilter = null;
        lastText = null;
        if (viewModel != null) {
            SourceLiveData group = viewModel.messagesLiveData;
            ChangeObserver changeObserver = threadObserver;
            group.removeObserver(changeObserver);
            viewModel.initialized = false;
            viewModel.lastDateFilter = null;
            viewModel.messagesLiveData.removeSource(viewModel.pagerAdapter);
            viewModel.messagesLiveData.removeSource(viewModel.sharedViewModel);
            viewModel = null;
        }

        threadObserver = null;
        fadeIn = null;
        fadeOut = null;
        pictureCallback = null;
        ConnectivityManager connectivityManager = TripUtils.getConnectivityManager(getContext());
        // Unregistering only when registered avoids the exception ConnectivityManager throws for a
        // callback it does not hold.
        if (networkCallbackRegistered) {
            connectivityManager.unregisterNetworkCallback(networkCallback);
        }
        networkCallback = null;
        textWatcher = null;
        handler = null;
        AlbumHelper.release(threadDialog);
        threadDialog = null;
        TripHelper.cancelCallback(pickerDialog);
        pickerDialog = null;
        backCallback.remove();
        binding = null;
    }

    /**
     * Unregistering a receiver that is not registered throws IllegalArgumentException, so any
     * failure here is swallowed.
     */
    @Override
    public final void onPause() {
        super.onPause();
        try {
            Context context = getActivity();
            if (context != null) {
                context.unregisterReceiver(networkReceiver);
            }
        } catch (Exception ignored) {
        }
    }

    @Override
    public final void onPositiveBtnClick(final int requestCode, final String promptText, final Object data) {
        AlbumHelper.onPositiveClick(requestCode, threadDialog, this);
    }

    /**
     * Registers the receiver on every resume to match the unregister in onPause, then cancels all
     * notifications this app has posted; errors getting or using NotificationManager are ignored.
     */
    @Override
    public final void onResume() {
        super.onResume();
        Context context = getContext();
        if (context != null) {
            ColorUtils.registerReceiver(context, networkReceiver, intentFilter, 4);
        }

        Context serviceContext = getContext();
        try {
            NotificationManager manager = null;
            if (serviceContext != null) {
                Object svc = serviceContext.getSystemService(Context.NOTIFICATION_SERVICE);
                manager = (NotificationManager) svc;
            }

            if (manager != null) {
                manager.cancelAll();
            }
        } catch (Exception ignored) {
        }
    }

    @Override
    public final void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Action 3 makes ThreadCallbacks.onSelected lay out the bars and list margins from the
        // window insets.
        ThreadCallbacks insetsCallback = new ThreadCallbacks(this, 3);

        BaseInAppActivity.setupSystemMargin(getView(), insetsCallback);
        connected = TripUtils.isNetworkAvailable(getContext());
        ConnectivityManager manager = TripUtils.getConnectivityManager(getContext());
        NetworkStateCallback callback = this.networkCallback;
        if (!networkCallbackRegistered) {
            manager.registerDefaultNetworkCallback(callback);
            networkCallbackRegistered = true;
        }
        binding.currentNameText.setText(R.string.app_icon_name);
        ((IconTextView) ((TaggedHolder) binding.headerBinding).secondary).setOnClickListener(new ThreadClickListener(this, 0));
        Context context = getContext();
        fadeIn = AnimationUtils.loadAnimation(context, R.anim.fade_in);
        Context context2 = getContext();
        fadeOut = AnimationUtils.loadAnimation(context2, R.anim.fade_out);
        Object backButton = binding.editButton;
        ((IconTextView) backButton).setOnClickListener(new ThreadClickListener(this, 1));
        StickyListHeadersRecyclerGridView recyclerList = (StickyListHeadersRecyclerGridView) binding.recyclerList;
        Context listContext = getContext();
        app.util.AppUtils.setupRecyclerView(recyclerList, false, 1, listContext);
        ((StickyListHeadersRecyclerGridView) binding.recyclerList).setHasFixedSize(false);
        getContext();
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), 1, false);
        // Stacking from the end fills the list from the bottom, so the newest messages sit next to
        // the input.
        layoutManager.setStackFromEnd(true);
        ((StickyListHeadersRecyclerGridView) binding.recyclerList).setLayoutManager(layoutManager);
        ((StickyListHeadersRecyclerGridView) binding.recyclerList).setItemAnimator(null);
        ((StickyListHeadersRecyclerGridView) binding.recyclerList).addOnScrollListener(new ListScrollListener(this, 1));
        ((FrameLayout) binding.goToBottomParentLayout).setOnClickListener(new ThreadClickListener(this, 2));
        // The send button starts disabled.
        binding.sendButton.setEnabled(false);
        binding.sendButton.setOnClickListener(new ThreadClickListener(this, 3));
        ((IconTextView) binding.addButton).setOnClickListener(new ThreadClickListener(this, 4));
        ((BaseEditText) binding.messageInput).addTextChangedListener(new TextChangeListener(this, 4));
        String threadKey = this.threadId;
        // The adapter gets the thread key and pictureCallback, so picture and link actions in rows
        // reach PictureActions action 0.
        adapter = new ChatMessageAdapter(this.currentUserId, threadKey, false, this.pictureCallback);
        ((StickyListHeadersRecyclerGridView) binding.recyclerList).setAdapter(adapter);

        MessageListViewModel viewModel = (MessageListViewModel) TripHelper.getViewModelForFragment(MessageListViewModel.class, this);
        viewModel.messagesLiveData.observe(this, threadObserver);
        this.viewModel = viewModel;
        String threadId = this.threadId;

        // Sources are only rebuilt when the view model is bound to another thread
        if (!AppUtils.nonNullOr(threadId, "").equalsIgnoreCase(viewModel.lastDateFilter)) {
            viewModel.initialized = false;
            viewModel.lastDateFilter = threadId;
            DocumentReference reference = FirebaseFirestore.getInstance().document("apps/avalon_guides/account_threads/" + threadId);
            MessageListViewModel model = this.viewModel;
            model.pagerAdapter = new MessageSnapshotListener(reference, 0);
            Query q = FirebaseFirestore.getInstance().collection("apps/avalon_guides/account_threads/" + threadId + "/messages").orderBy("createdAt", Query.Direction.ASCENDING);
            Application app = model.getApplication();
            model.sharedViewModel = new MessageChangeListener(q, app.getBaseContext());
            model.messagesLiveData.addSource(model.pagerAdapter, new MessageLiveDataObserver(model, 0));
            model.messagesLiveData.addSource(model.sharedViewModel, new MessageLiveDataObserver(model, 1));
        }
        // Action 1 receives an ActivityResultParcel from the album flow and action 2 a Uri from
        // the document launcher; both end in a GuideTask.
        threadDialog = new AlbumHelper(new ThreadCallbacks(this, 1), this);
        pickerDialog = TripHelper.registerDocumentLauncher(new ThreadCallbacks(this, 2), this);
        AnalyticsLogger2.logActivityView(getContext(), "Chat-conversation");
    }

    /**
     * Needs a live binding and viewModel, so it may be called only between onViewCreated and
     * onDestroy. While editing, the header button is invisible but keeps its space, and the send
     * bar is gone.
     */
    public final void setEditing(boolean state) {
        if (state) {
            ((IconTextView) binding.editButton).setText(getString(R.string.close_icon));
            ((IconTextView) ((TaggedHolder) binding.headerBinding).secondary).setVisibility(4);
        } else {
            ((IconTextView) ((TaggedHolder) binding.headerBinding).secondary).setVisibility(0);
            ((IconTextView) binding.editButton).setText(getString(R.string.edit_icon));
        }
        // The list is rebuilt with the new mode before editing is stored.
        viewModel.initialized = state;
        viewModel.buildMessageList(false, state, true);
        editing = state;
        ((LinearLayout) binding.sendLayout).setVisibility(state ? 8 : 0);
    }
}
