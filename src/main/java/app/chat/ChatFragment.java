/*
 * Shows one chat thread as a dialog. newInstance packs threadId and travelId into the arguments,
 * and onCreate reads them along with the current user's id. onViewCreated then wires the list,
 * input, buttons and insets handler, plus a ChatViewModel whose resultLiveData merges three
 * Firestore-backed sources. Helper listeners get this fragment and act on its public fields, so
 * binding, viewModel and isEditing are shared with ChatClickListener and ChatCompleteListener. The
 * receiver is registered in onResume and unregistered in onPause, and onDestroy detaches the
 * view-model sources and drops the fragment's references. A thread counts as the trip's wall when
 * travelId equals threadId, ignoring case.
 */
package app.chat;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.widget.TextChangeListener;
import androidx.appcompat.widget.ListUpdateRunnable;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.SourceLiveData;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.ListScrollListener;

import app.chat.data.ChatMessage;
import app.chat.ui.ChatMessageAdapter;
import app.chat2.ChangeObserver;
import app.chat2.ChatViewModel;
import app.chat2.MessageChangeListener;
import app.chat2.UserChangeListener;
import app.chat4.VoyageGroup;
import app.connectivity.NetworkStateCallback;
import app.connectivity.PictureActions;
import app.dialog.SimpleInfoDialog;
import app.dialog.SingleIntListener;
import app.guide.task.BackPressCallback;
import app.map.util.CameraHelper;
import app.messages.MessageSnapshotListener;
import app.misc.AlbumHelper;
import app.misc.ConversationListBinding;
import app.parcel.TaggedHolder;
import receivers.NotificationReceiver;
import app.support.TripHelper;
import app.trip.util.TripUtils;
import app.util3.AnalyticsLogger2;
import app.util3.AppUtils;
import app.util3.UserSessionManager;

import com.globus.avalon.guides.R;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.Query;
import com.velbevik.view.BaseInAppActivity;
import com.velbevik.view.component.IconTextView;
import com.velbevik.view.component.list.StickyListHeadersRecyclerGridView;
import com.velbevik.view.component.police.BaseEditText;

import v1.ColorUtils;

import androidx.activity.ComponentDialog;

import result.ActivityResultLauncherHolder;

import app.text.StringConcat;
import java.util.Date;

public class ChatFragment extends SimpleInfoDialog implements SingleIntListener {

    /**
     * Registered as the default network callback in onViewCreated and unregistered in onDestroy.
     */
    public NetworkStateCallback networkCallback;
    /**
     * onViewCreated registers the callback only while this is false, and onDestroy unregisters it
     * only when this is true.
     */
    private boolean networkCallbackRegistered = false;
    public ListUpdateRunnable keyboardListener;
    public app.ui.ChangeObserver changeObserver;
    /**
     * Added to the dialog's back-press dispatcher in onCreateDialog, run directly by
     * ChatClickListener action 0, and removed in onDestroy.
     */
    public final BackPressCallback backPressCallback;
    public boolean isOnline;
    public NotificationReceiver receiver;
    public ActivityResultLauncherHolder photoLauncher;
    /**
     * The insets handler in ChatCompleteListener reads this to choose bottom margins and paddings.
     * Apart from the constructor, only setEditMode changes it.
     */
    public boolean isEditing;
    /**
     * Both this and travelId come from the arguments. When they are equal ignoring case, the
     * thread is the trip's wall, which changes the user query, the adapter and the last-message
     * updates.
     */
    public String threadId;
    public int userId;
    public String travelId;
    public IntentFilter filter;
    public Animation fadeInAnimation;
    public Animation fadeOutAnimation;
    public ChatViewModel viewModel;
    public PictureActions pictureActions;
    public AlbumHelper attachmentHelper;
    /**
     * Set in onCreateView and cleared in onDestroy. Among the listeners, only ChatClickListener
     * action 2 checks it for null.
     */
    public ConversationListBinding binding;

    public String threadType;
    /** Position in the list of the last message this user read (-1: none), from the last result. */
    public int filterType;
    public VoyageGroup mapState;
    public int index;
    public ChatMessageAdapter adapter;
    public Handler handler;

    @Override
    public final void onValueSelected(final int val) {
        // Handles the picker dialog choice: 0 opens the photo picker and 1 opens the album helper.
        // Other values do nothing.
        if (val == 0) CameraHelper.launchPhotoPicker(photoLauncher);
        else if (val == 1) AlbumHelper.open(attachmentHelper, this);

    }

    /**
     * Colours editButton: when enabled it uses the main icon-button colour state list, and when
     * disabled a fixed light grey.
     */
    public static void updateSendButtonColor(final ChatFragment fragment, final boolean enabled) {

            if (enabled) {
                ((IconTextView) fragment.binding.editButton).setTextColor(ColorUtils.getColorStateList(fragment.getContext(), R.drawable._txt_icon_button_main_color));
            } else {
                ((IconTextView) fragment.binding.editButton).setTextColor(ColorUtils.getColor(fragment.getContext(), R.color.lightGreyColor_pressed));
            }
        }

    /**
     * Creates an unsent message stamped with the current time and this user's creator id. Callers
     * such as ChatClickListener action 3 fill in the text and type before writing it.
     */
    public final ChatMessage createMessage() {
        final ChatMessage message = new ChatMessage();
        message.createdAt = new Date();
        final StringBuilder systemText = new StringBuilder();
        message.creatorID = android.support.v4.media.a_2.l(userId, "", systemText);
        message.delivered = false;
        return message;
    }

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The user id comes from the session, and the thread and trip ids come from the arguments
        // that newInstance set.
        this.userId = UserSessionManager.getShareId(getContext());
        this.threadId = TripHelper.getStringOrDefault("threadId", "", getArguments());
        this.travelId = TripHelper.getStringOrDefault("travelId", "", getArguments());
    }

    @Override
    public final Dialog onCreateDialog(final Bundle savedInstanceState) {
        // A ComponentDialog routes Back through its OnBackPressedDispatcher, and the callback
        // added there is bound to this fragment's lifecycle.
        final ComponentDialog dialog = new ComponentDialog(this.requireContext(), this.getTheme());
        dialog.getOnBackPressedDispatcher().addCallback(this, this.backPressCallback);
        return dialog;
    }

    @Override
    public final View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final ConversationListBinding inflate = ConversationListBinding.inflate(inflater, container);
        this.binding = inflate;
        return inflate.rootLayout;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        this.threadId = null;
        this.mapState = null;
        AppUtils.cancelQuietly(this.adapter);
        this.adapter = null;
        this.receiver = null;
        this.filter = null;
        this.threadType = null;
        final ChatViewModel viewModel = this.viewModel;
        // Detaches the observer and all three live sources, then resets currentUserId. The next
        // onViewCreated compares its threadId against null, never gets a match, and so rebuilds
        // the sources.
        if (viewModel != null) {
            final app.ui.ChangeObserver changeObserver = this.changeObserver;
            viewModel.resultLiveData.removeObserver(changeObserver);
            viewModel.initialLoad = false;
            final SourceLiveData resultLiveData = viewModel.resultLiveData;
            resultLiveData.removeSource(viewModel.userListener);
            resultLiveData.removeSource(viewModel.wallSource);
            resultLiveData.removeSource(viewModel.messageListener);
            viewModel.currentUserId = null;
            this.viewModel = null;
        }
        this.changeObserver = null;
        this.travelId = null;
        this.fadeInAnimation = null;
        this.fadeOutAnimation = null;
        this.pictureActions = null;
        // The callback is unregistered only if onViewCreated registered it.
        if (this.networkCallbackRegistered) {
            TripUtils.getConnectivityManager(this.getContext()).unregisterNetworkCallback(this.networkCallback);
        }
        this.networkCallback = null;
        this.keyboardListener = null;
        this.handler = null;
        AlbumHelper.release(this.attachmentHelper);
        this.attachmentHelper = null;
        TripHelper.cancelCallback(this.photoLauncher);
        this.photoLauncher = null;
        this.backPressCallback.remove();
        this.binding = null;
    }

    @Override
    public final void onPause() {
        super.onPause();
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered, so any exception here is swallowed.
        try {
            final Context activity = getActivity();
            if (activity != null) {
                activity.unregisterReceiver(this.receiver);
            }
        } catch (Exception ex) {}
    }

    @Override
    public final void onPositiveBtnClick(final int mode, final String tag, final Object object) {
        AlbumHelper.onPositiveClick(mode, this.attachmentHelper, this);
    }

    @Override
    public final void onResume() {
        super.onResume();
        Context activity;
        activity = getContext();
        if (activity != null) {
            // Listens for the broadcast action in filter while the chat is visible, and onPause
            // undoes this.
            ColorUtils.registerReceiver(activity, this.receiver, this.filter, 4);
        }
        activity = this.getContext();
        try {
            // Opening the chat clears all of this app's notifications. A null context or any error
            // is ignored.
            final NotificationManager notificationManager = (NotificationManager) ((activity == null) ? null : activity.getSystemService("notification"));
            if (notificationManager != null) {
                notificationManager.cancelAll();
            }
        } catch (Exception ex) {}
    }

    @Override
    public final void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Kind 1 makes ChatCompleteListener.onSelected this view's insets handler.
        BaseInAppActivity.setupSystemMargin(this.getView(), new ChatCompleteListener(this, 1));
        // Sets the starting connectivity state, and the network callback then tracks later
        // changes.
        this.isOnline = TripUtils.isNetworkAvailable(this.getContext());
        if (!this.networkCallbackRegistered) {
            TripUtils.getConnectivityManager(this.getContext()).registerDefaultNetworkCallback(this.networkCallback);
            this.networkCallbackRegistered = true;
        }
        ((IconTextView) ((TaggedHolder) this.binding.headerBinding).secondary).setOnClickListener(new ChatClickListener(this, 0));
        this.fadeInAnimation = AnimationUtils.loadAnimation(this.getContext(), R.anim.fade_in);
        this.fadeOutAnimation = AnimationUtils.loadAnimation(this.getContext(), R.anim.fade_out);
        ((IconTextView) this.binding.editButton).setOnClickListener(new ChatClickListener(this, 1));
        final StickyListHeadersRecyclerGridView recyclerList = (StickyListHeadersRecyclerGridView) this.binding.recyclerList;
        app.util.AppUtils.setupRecyclerView(recyclerList, false, 1, this.getContext());
        recyclerList.setHasFixedSize(false);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(this.getContext());
        // The newest message is at the bottom, so the list fills from the end.
        layoutManager.setStackFromEnd(true);
        ((StickyListHeadersRecyclerGridView) this.binding.recyclerList).setLayoutManager(layoutManager);

        ((StickyListHeadersRecyclerGridView) this.binding.recyclerList).setItemAnimator(null);
        ((StickyListHeadersRecyclerGridView) this.binding.recyclerList).addOnScrollListener(new ListScrollListener(this, 3));
        ((FrameLayout) this.binding.goToBottomParentLayout).setOnClickListener(new ChatClickListener(this, 2));
        this.binding.sendButton.setEnabled(false);
       // These are ChatClickListener action codes: 3 here sends the message, and 4 on addButton
       // opens the image picker.
       this.binding.sendButton.setOnClickListener(new ChatClickListener(this, 3));
       ((IconTextView) this.binding.addButton).setOnClickListener(new ChatClickListener(this, 4));
        ((BaseEditText) this.binding.messageInput).addTextChangedListener(new TextChangeListener(this, 8));
        final int userId = this.userId;
        final String typeParameter = this.threadId;
        // This is true for the wall thread, for example travelId "abc" and threadId "ABC", and the
        // adapter applies it to the whole list.
        final boolean isSameType = this.travelId.equalsIgnoreCase(typeParameter);
        ChatMessageAdapter adapter = new ChatMessageAdapter(userId, typeParameter, isSameType, this.pictureActions);
        this.adapter = adapter;
        ((StickyListHeadersRecyclerGridView) this.binding.recyclerList).setAdapter(adapter);
        final app.ui.ChangeObserver changeObserver = this.changeObserver;
        // The view model may still hold sources from an earlier view, and the check below reuses
        // them when the thread is the same.
        final ChatViewModel viewModel = (ChatViewModel) TripHelper.getViewModelForFragment(ChatViewModel.class, this);
        final SourceLiveData resultLiveData = viewModel.resultLiveData;
        // Observed with this fragment as the lifecycle owner, so LiveData removes the observer
        // when the fragment is destroyed.
        resultLiveData.observe(this, changeObserver);
        this.viewModel = viewModel;
        final String travelId = this.travelId;
        final String threadId = this.threadId;
        // Rebuild the live sources only when the thread changes
        if (!AppUtils.nonNullOr(threadId, "").equalsIgnoreCase(viewModel.currentUserId)) {
            viewModel.initialLoad = false;
            viewModel.currentUserId = threadId;
            final boolean isWallId = AppUtils.nonNullOr(travelId, "").equalsIgnoreCase(threadId);
            // Firestore whereNotEqualTo(field, null) matches documents whose field exists and is
            // not null. The wall thread uses the field "threads." joined with travelId, and other
            // threads use a deeper path built from travelId and threadId.
            final Query whereNotEquals = FirebaseFirestore.getInstance().collection("apps/avalon_guides/users").whereNotEqualTo(isWallId ? StringConcat.join("threads.", travelId) : com.google.android.gms.maps.model.a_2.k("threads.", travelId, ".", threadId), null);
            viewModel.userListener = new UserChangeListener(whereNotEquals);
            final DocumentReference document = FirebaseFirestore.getInstance().document("apps/avalon_guides/threads/" + threadId);
            // Watches the thread document itself. Its messages are then read oldest first, which
            // with stackFromEnd puts the newest at the bottom.
            viewModel.wallSource = new MessageSnapshotListener(document, 1);
            final Query queryListener = FirebaseFirestore.getInstance().collection("apps/avalon_guides/threads/" + threadId + "/messages").orderBy("createdAt", Query.Direction.ASCENDING);
            final Context context2 = viewModel.getApplication().getBaseContext();
            viewModel.messageListener = new MessageChangeListener(queryListener, context2);
            // Each source gets its own ChangeObserver code (0 users, 1 thread document, 2
            // messages), so the view model can tell which one changed.
            resultLiveData.addSource(viewModel.userListener, new ChangeObserver(viewModel, 0));
            resultLiveData.addSource(viewModel.wallSource, new ChangeObserver(viewModel, 1));
            resultLiveData.addSource(viewModel.messageListener, new ChangeObserver(viewModel, 2));
         }
        // Album results come back to ChatCompleteListener kind 3, and documents picked through
        // photoLauncher come back to kind 4.
        final ChatCompleteListener forAlbumResult = new ChatCompleteListener(this, 3);
        this.attachmentHelper = new AlbumHelper(forAlbumResult, this);
        final ChatCompleteListener forPhotoPicker2 = new ChatCompleteListener(this, 4);
        this.photoLauncher = TripHelper.registerDocumentLauncher(forPhotoPicker2, this);
        // Logs a view of the chat screen each time the view is created.
        AnalyticsLogger2.logActivityView(this.getContext(), "Chat-conversation");

    }

    public static void newInstance(final String threadId, final String travelId, final FragmentManager fragmentManager) {
        final ChatFragment fragment = new ChatFragment();
        // Style 0 is DialogFragment.STYLE_NORMAL. The tag is the class's toString, which is "class
        // app.chat.ChatFragment" for this class.
        fragment.setStyle(0, R.style.m_theme_top_toolbar_bottom_none);
        final Bundle arguments = new Bundle();
        arguments.putString("threadId", threadId);
        arguments.putString("travelId", travelId);
        fragment.setArguments(arguments);
        fragment.show(fragmentManager, fragment.getClass().toString());

    }

    /**
     * Needs viewModel, so it works only after onViewCreated. Entering edit mode swaps the edit
     * icon for a close icon and hides the header button (4 is View.INVISIBLE, which keeps its
     * space). It also hides the send layout (8 is View.GONE) and rebuilds the message list with
     * the edit flags. Leaving edit mode reverses all of this.
     */
    public final void setEditMode(final boolean isEditing) {
        if (isEditing) {
            ((IconTextView) this.binding.editButton).setText(this.getString(R.string.close_icon));
            ((IconTextView) ((TaggedHolder) this.binding.headerBinding).secondary).setVisibility(4);
        } else {
            ((IconTextView) ((TaggedHolder) this.binding.headerBinding).secondary).setVisibility(0);
            ((IconTextView) this.binding.editButton).setText(this.getString(R.string.edit_icon));
        }
        final ChatViewModel viewModel = this.viewModel;
        viewModel.initialLoad = isEditing;
        viewModel.buildMessageList(false, isEditing, true);
        this.isEditing = isEditing;
        ((LinearLayout) this.binding.sendLayout).setVisibility(isEditing ? 8 : 0);
    }

    public ChatFragment() {
        super();
        // The filter, handler and listener objects are created here, bound to this fragment, so
        // they already exist when onCreateDialog and onViewCreated hand them out.
        this.filter = new IntentFilter("ba1.com.globus.avalon.guides");
        // Handler() binds to the looper of the thread that creates the fragment.
        this.handler = new Handler();
        this.isEditing = false;
        this.backPressCallback = new BackPressCallback(this, 7);
        this.changeObserver = new app.ui.ChangeObserver(this, 6);
        this.receiver = new NotificationReceiver(this, 3);
        this.keyboardListener = new ListUpdateRunnable(this, 10);
        this.networkCallback = new NetworkStateCallback(this, 1);
        this.pictureActions = new PictureActions(this, 1);
    }
}
