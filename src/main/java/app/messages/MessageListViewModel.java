/*
 * Builds the chat screen's row list and publishes it as a PagerListState. It reads messages from
 * sharedViewModel and the current group from pagerAdapter, so both must be set before
 * buildMessageList runs. The rows are a welcome row, a date header per day, each message with
 * bubble grouping flags, and an offline notice when there is no network. While building, it queues
 * uploads for the user's own pictures that are not yet uploaded, and it can delete local chat
 * pictures that no message refers to. The two formatters are created on first use and then reused.
 */
package app.messages;

import android.app.Application;
import android.content.Context;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.SourceLiveData;

import app.chat.data.ChatMessage;
import app.chat2.MessageChangeListener;
import app.chat4.ChatItem;
import app.chat4.NamedGroup;
import app.map.util2.MapDataUtilsKt;
import search2.ResultList;
import app.model2.Place2;
import app.remote.FileUploadTask;
import app.remote.GroupUploadListener;
import app.support.GuidePaths;
import app.task.TaskExecutor;
import app.trip.util.TripUtils;
import app.util3.AppUtils;
import app.util3.UserSessionManager;
import model.liststate.PagerListState;

import com.globus.avalon.guides.R;
import com.google.firebase.firestore.DocumentChange;

import java.io.File;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Objects;

public class MessageListViewModel extends AndroidViewModel {

    public final SourceLiveData<PagerListState> messagesLiveData;
    /**
     * Source of the message results list, read at the start of every build.
     */
    public MessageChangeListener sharedViewModel;
    /**
     * Source of the current group, read at the start of every build; a null value means no group,
     * which gives groupId -1.
     */
    public MessageSnapshotListener pagerAdapter;
    public DateTimeFormatter dateFormatter;
    public DateTimeFormatter timeFormatter;
    /**
     * Passed by MessageLiveDataObserver as updateTimers and ends up in each message's initialLoad.
     */
    public boolean initialized = false;
    public String lastDateFilter;

    public MessageListViewModel(Application application) {
        super(application);
        this.messagesLiveData = new SourceLiveData<>();
    }

    public final void buildMessageList(boolean append, boolean updateTimers, boolean reloadArticles) {
        ResultList results = (ResultList) this.sharedViewModel.getValue();
        ArrayList items = ChatItem.cloneAll(results);
        NamedGroup group = (NamedGroup) this.pagerAdapter.getValue();
        NamedGroup groupCopy = null;
        if (group != null) {
            groupCopy = group.clone();
        }

        ArrayList list = new ArrayList();
        Context context = this.getApplication();
        // Synthetic rows use negative keys: -53 is the welcome row, -50 Today, -51 Yesterday and
        // -52 the offline notice.
        ChatItem firstChatItem = new ChatItem("-53");
        firstChatItem.text = context.getString(R.string.Feel_free_to_send_us_a_message_if_you_have_any_questions_or_comments_about_your_trip__We_will_get_back_to_you_as_soon_as_possible__);
        firstChatItem.isWelcomeHeader = true;
        list.add(firstChatItem);
        context = this.getApplication().getBaseContext();
        String lastReadId = null;
        int userId = UserSessionManager.getShareId(context);
        if (groupCopy != null) {
            lastReadId = groupCopy.getLastReadMessageId(userId);
        }

        // -1 when there is no group. Uploads and per-message picture checks need a group id of at
        // least 1.
        int groupId = groupCopy == null ? -1 : AppUtils.toIntOrMinusOne(groupCopy.groupId);
        String picturePath = GuidePaths.getInstance(context).getChatArPicturePath(userId, groupId);
        ArrayList pendingUploads = new ArrayList();
        ArrayList localFiles = null;
        // Local picture files are listed only for an append build that is not reloading articles
        // and whose results are not enabled. If the directory cannot be listed, localFiles stays
        // null and no cleanup happens.
        if (results != null && !results.enabled) {
            if (append && !reloadArticles) {
                String[] strings = (new File(GuidePaths.getInstance(context).getChatArPicturePath(userId, groupId))).list();
                if (strings != null) {
                    localFiles = new ArrayList(Arrays.asList(strings));
                }

            }
        }
        int itemIndex = 0;
        int highlightIndex = -1;
        ChatItem lastHeader = null;

        for (int i = 0; i < items.size(); ++i) {
            ChatItem chatItem = (ChatItem) items.get(i);
            // Each picture message removes its file name, so the names left after the loop belong
            // to no message and are deleted further down.
            if (localFiles != null) {
                if (chatItem.getType() == 1) {
                    localFiles.remove(chatItem.imageFileName);
                }
            }

            // A picture message that is not uploaded and belongs to another user is skipped
            // entirely: no row and no header. For the user's own picture, it is queued for upload
            // only in append builds with a real group and an existing local file.
            if (chatItem.getType() == 1 && chatItem.getUploaded() != 1L) {

                if (AppUtils.toIntOrMinusOne(chatItem.creatorID) != userId) {
                    continue;
                }

                if (groupId > 0) {
                    if (append) {
                        File localPicture = new File(GuidePaths.getInstance(context).getChatArPicturePath(userId, groupId) + "/" + chatItem.imageFileName);
                        if (localPicture.exists()) {
                            pendingUploads.add(chatItem);
                        }
                    }
                }
            }

            chatItem.lastMessage = groupCopy == null ? "" : groupCopy.getLastCreatedMessage();
            chatItem.highlighted = false;
            chatItem.expanded = false;
            // Only the first match counts. The index counts the rows added before this message's
            // own date header and leaves out the welcome row, so if the first message is the last
            // read one, highlightIndex is 0.
            if (groupCopy != null && highlightIndex == -1 && !AppUtils.isBlank(lastReadId) && chatItem.key.equalsIgnoreCase(lastReadId)) {
                highlightIndex = itemIndex;
            }

            if (this.dateFormatter == null) {
                this.dateFormatter = AppUtils.getTimeFormatter(this.getApplication());
            }

            // The per-message label uses dateFormatter, which comes from getTimeFormatter. Day
            // headers for older dates use timeFormatter, which comes from
            // getLocalizedDateFormatter.
            chatItem.timeLabel = this.dateFormatter.format(MapDataUtilsKt.toZonedDateTime(chatItem.createdAt));
            boolean own = userId > 0 && userId == AppUtils.toIntOrMinusOne(chatItem.creatorID);
            if (MapDataUtilsKt.toZonedDateTime(chatItem.createdAt).toLocalDate().isEqual(LocalDate.now())) {
                // Each header is compared only with the most recent header, so a day that shows up
                // again after another day gets a second header.
                if (lastHeader == null || !"-50".equalsIgnoreCase(lastHeader.key)) {
                    lastHeader = new ChatItem("-50");
                    lastHeader.text = context.getString(R.string.Today);
                    lastHeader.isDateHeader = true;
                    list.add(lastHeader);
                    ++itemIndex;
                }
            } else if (MapDataUtilsKt.isYesterday(chatItem.createdAt)) {
                if (lastHeader == null || !"-51".equalsIgnoreCase(lastHeader.key)) {
                    lastHeader = new ChatItem("-51");
                    lastHeader.text = context.getString(R.string.Yesterday);
                    lastHeader.isDateHeader = true;
                    list.add(lastHeader);
                    ++itemIndex;
                }
            } else {
                if (this.timeFormatter == null) {
                    this.timeFormatter = AppUtils.getLocalizedDateFormatter(this.getApplication());
                }

                String dateKey = this.timeFormatter.format(MapDataUtilsKt.toZonedDateTime(chatItem.createdAt));
                if (lastHeader == null || !Objects.equals(lastHeader.text, dateKey)) {
                    lastHeader = new ChatItem(dateKey);
                    lastHeader.text = dateKey;
                    lastHeader.isDateHeader = true;
                    list.add(lastHeader);
                    ++itemIndex;
                }
            }

            chatItem.isMine = own;
            ChatMessage next = (ChatItem) AppUtils.getListItemOrNull(i + 1, items);
            ChatMessage previous = (ChatItem) AppUtils.getListItemOrNull(i - 1, items);
            // Messages of one sender less than a minute apart are grouped together
            boolean closeToPrevious = previous != null && app.dispatch3.AppUtils.durationBetweenEpochs(previous.createdAt.getTime(), chatItem.createdAt.getTime()).getSeconds() <= 60L && previous.creatorID.equalsIgnoreCase(chatItem.creatorID);
            boolean closeToNext = next != null && (app.dispatch3.AppUtils.durationBetweenEpochs(chatItem.createdAt.getTime(), next.createdAt.getTime()).getSeconds() <= 60L) && (chatItem.creatorID.equalsIgnoreCase(next.creatorID));
            // Because closeToPrevious already requires a previous message from the same creator,
            // endGroup is true exactly when closeToPrevious is false.
            boolean endGroup = !own && (previous == null || !chatItem.creatorID.equalsIgnoreCase(previous.creatorID)) || !closeToPrevious;
            boolean startGroup = next == null || !chatItem.creatorID.equalsIgnoreCase(next.creatorID) || !closeToNext;
            chatItem.grouped = closeToNext && !startGroup;
            chatItem.showAvatar = true;
            // Example: three messages from another user at 10:00:00, 10:00:30 and 10:00:50. The
            // first gets style 2 with no avatar. The second gets style 3 with an avatar. The third
            // gets style 4 with an avatar and grouped false. A lone message gets style 1 with no
            // avatar.
            if (startGroup && endGroup) {
                chatItem.showAvatar = false;
                chatItem.bubbleStyle = 1;
            } else if (startGroup) {
                chatItem.grouped = false;
                chatItem.bubbleStyle = 4;
            } else if (endGroup) {
                chatItem.showAvatar = false;
                chatItem.bubbleStyle = 2;
            } else {
                chatItem.bubbleStyle = 3;
            }

            if (chatItem.getType() == 1) {
                // Picture messages get a Place2 that points at the file name inside this user's
                // and group's chat picture directory.
                Place2 attachment = new Place2(chatItem.imageFileName, null, picturePath);
                chatItem.place = attachment;
            }

            chatItem.enabled = true;
            chatItem.initialLoad = updateTimers;
            list.add(chatItem);
            ++itemIndex;
        }

        int uploadCount = pendingUploads.size();

        // An upload is started only while the network is available, with user and group ids of at
        // least 1 and a file name that is not blank. Exceptions are swallowed so that one failed
        // upload does not stop the rest.
        for (int a = 0; a < uploadCount; ++a) {
            ChatItem pending = (ChatItem) pendingUploads.get(a);
            if (TripUtils.isNetworkAvailable(context)) {
                String imageFileName = pending.imageFileName;
                String messageKey = pending.key;
                GroupUploadListener uploadListener = new GroupUploadListener(messageKey, userId, groupId);
                if (userId >= 1 && groupId >= 1) {
                    try {
                        if (!AppUtils.isBlank(imageFileName)) {
                            FileUploadTask uploadTask = new FileUploadTask(userId, groupId, imageFileName, context, messageKey, uploadListener);
                            TaskExecutor.runOnDiskThread(uploadTask);
                        }
                    } catch (Exception ignored) {
                    }
                }
            }
        }

        // Deletes every local picture that was never matched to a message; localFiles can only be
        // non-null in append builds.
        if (localFiles != null) {
            if (append) {
                for (int a = 0; a < localFiles.size(); ++a) {
                    String name = (String) localFiles.get(a);
                    File staleFile = new File(GuidePaths.getInstance(context).getChatArPicturePath(userId, groupId) + "/" + name);
                    staleFile.delete();
                }
            }
        }

        ChatItem lastItem = (ChatItem) AppUtils.getListItemOrNull(items.size() - 1, items);
        // A last message that arrived as a Firestore ADDED change counts as new unless it is the
        // last read message. With no lastReadId, equalsIgnoreCase(null) is false, so the change
        // type alone decides.
        boolean newlyAdded = lastItem != null && lastItem.changeType == DocumentChange.Type.ADDED && !lastItem.key.equalsIgnoreCase(lastReadId);
        boolean jumpToBottom;
        boolean scrollToEnd;
        // A results change (append) jumps to the bottom when the last message is the group's last
        // created message or a new message sent by this user. A group change scrolls to the end
        // only for a new message from someone else.
        if (append) {
            jumpToBottom = groupCopy != null && lastItem != null && lastItem.key.equalsIgnoreCase(groupCopy.getLastCreatedMessage())
                    || newlyAdded && userId > 0 && userId == AppUtils.toIntOrMinusOne(lastItem.creatorID);
            scrollToEnd = false;
        } else {
            scrollToEnd = newlyAdded && userId > 0 && userId != AppUtils.toIntOrMinusOne(lastItem.creatorID);
            jumpToBottom = false;
        }

        // The offline notice goes after all messages and always forces jumpToBottom, whatever was
        // worked out above.
        if (!TripUtils.isNetworkAvailable(this.getApplication())) {
            ChatItem offlineItem = new ChatItem("-52");
            offlineItem.text = context.getString(R.string.You_are_not_connected_to_the_Internet);
            offlineItem.isDateHeader = true;
            list.add(offlineItem);
            jumpToBottom = true;
        }

        PagerListState state = new PagerListState(highlightIndex, jumpToBottom, scrollToEnd, groupCopy, list);
        this.messagesLiveData.setValue(state);
    }
}
