/*
 * Rebuilds the chat display list whenever one of its three sources (messages, user profiles,
 * voyage group) changes, and publishes it as a SearchFilter on resultLiveData. buildMessageList
 * reads each source's current value, hides pending pictures from other users, and inserts date
 * headers. It sets grouping and bubble styles from the neighbouring visible messages, schedules
 * re-uploads of the user's own pending pictures, and deletes local picture files that no message
 * refers to. The source listeners, currentUserId and initialLoad are public fields, and the
 * listeners must be set before the first build; the formatters are created lazily and reused.
 */
package app.chat2;

import android.app.Application;
import android.content.Context;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import app.chat.data.UserProfile;
import search2.PoiCache;
import search2.ResultList;
import search2.SearchFilter;
import app.chat4.ChatItem;
import app.chat4.VoyageGroup;
import dates.DateUtils;
import app.jobs.PictureUploadJob;
import app.messages.MessageSnapshotListener;
import app.model2.Place2;
import app.remote.DocumentUploadListener;
import format.SqlFormatter;
import app.support.GuidePaths;
import app.task.TaskExecutor;
import app.trip.util.TripUtils;
import app.util3.AppUtils;
import app.util3.UserSessionManager;

import com.globus.avalon.guides.R;
import com.google.firebase.firestore.DocumentChange;

import java.io.File;
import java.io.IOException;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * ViewModel for managing and preparing the chat message list for display.
 * It combines the messages, voyage information and user profiles
 * and constructs a processed list of {@link ChatItem} objects.
 * This list includes regular messages, date headers, and connectivity status items,
 * ready to be consumed by the UI layer.
 */
public class ChatViewModel extends AndroidViewModel {
    public static final int DEFAULT_VALUE = 0;
    /**
     * Receives one SearchFilter per build through setValue, so buildMessageList must run on the
     * main thread.
     */
    public final androidx.lifecycle.SourceLiveData<SearchFilter> resultLiveData = new androidx.lifecycle.SourceLiveData<>();
    public DateTimeFormatter timeFormatter;
    public DateTimeFormatter dateFormatter;
    public MessageChangeListener messageListener;
    public UserChangeListener userListener;
    public MessageSnapshotListener wallSource;
    /**
     * Passed to each retried PictureUploadJob and its DocumentUploadListener.
     */
    public String currentUserId;
    /**
     * Passed by ChangeObserver as the firstLoad argument of every rebuild.
     */
    public boolean initialLoad = false;

    public ChatViewModel(Application application) {
        super(application);
    }

    /**
     * Compares canonical paths, so a file name containing ".." or a symlink that resolves outside
     * the folder fails. The appended separator stops a sibling such as "/pics2" from matching the
     * folder "/pics". Returns false if either path cannot be resolved.
     */
    private static boolean isInsideFolder(File folder, File file) {
        try {
            String folderPath = folder.getCanonicalPath();
            return file.getCanonicalPath().startsWith(folderPath + File.separator);
        } catch (IOException ex) {
            return false;
        }
    }

    /**
     * Walks from index from in steps of step (+1 or -1) and returns the first item the list will
     * show: a non-picture, an uploaded picture, or the user's own picture. This mirrors the skip
     * rule in buildMessageList. Returns null once the walk leaves the list.
     */
    private static ChatItem visibleNeighbour(List<ChatItem> items, int from, int step, int userId) {
        for (int j = from; j >= 0 && j < items.size(); j += step) {
            ChatItem c = items.get(j);
            if (c.getType() != 1 || c.getUploaded() == 1 || AppUtils.toIntOrMinusOne(c.creatorID) == userId)
                return c;
        }
        return null;
    }

    /**
     * Builds the chat list for display, merging messages with user profiles and voyage metadata.
     * Handles grouping, date headers, read markers, image cleanup, and upload retries.
     *
     * @param snap      true when the message list itself changed; enables upload retries and local image cleanup.
     * @param firstLoad copied onto every message as its initial-load flag.
     * @param invalid   when true, local images are not collected for cleanup.
     */
    public final void buildMessageList(boolean snap, boolean firstLoad, boolean invalid) {
        ResultList messageList = (ResultList) this.messageListener.getValue();
        List<ChatItem> chatItems = ChatItem.cloneAll(messageList);
        final PoiCache users = (PoiCache) this.userListener.getValue();
        PoiCache NO_NULL_USERS = null;
        // Rebuilds the profile map keyed by each profile's own uid, skipping null profiles and
        // blank uids, so the creatorID lookups below only find profiles that have a uid.
        if (users != null) {
            NO_NULL_USERS = new PoiCache();
            for (Object o : users.cache.entrySet()) {
                UserProfile profile = (UserProfile) ((Map.Entry) o).getValue();
                if (profile != null && !AppUtils.isBlank(profile.getUid())) {
                    NO_NULL_USERS.cache.put(profile.getUid(), profile.clone());
                }
            }
        }
        final VoyageGroup vg = (VoyageGroup) this.wallSource.getValue();
        VoyageGroup NO_NULL_VG = null;
        if (vg != null)
            NO_NULL_VG = vg.clone();
        List<ChatItem> displayItems = new ArrayList();
        Application application = getApplication();
        final Context appContext = application.getBaseContext();
        int userId = UserSessionManager.getShareId(appContext);
        final VoyageGroup tempVg = NO_NULL_VG;
        // With no voyage group, there is no read marker and no likes, and voyageID is -1, so the
        // picture path uses -1 and no retries are queued (they need voyageID > 0).
        final String lastReadMessageId = tempVg == null ? null : tempVg.getLastReadMessageId(userId);
        Map<String, Boolean> likes = tempVg == null ? null : tempVg.getLikes(userId);
        int voyageID = tempVg == null ? -1 : AppUtils.toIntOrMinusOne(tempVg.voyageID);
        String picturePath = GuidePaths.getInstance(appContext).getChatPicturePath(voyageID);
        List<ChatItem> imagesToRetry = new ArrayList();
        List<String> localImages = null;
        // The local file names are gathered only for a message-list change (snap) that is not
        // marked invalid and whose list is not flagged enabled. If the directory listing is null,
        // localImages stays null and nothing is deleted later.
        if (messageList != null && !messageList.enabled && snap && !invalid) {
            File dirKeys = new File(GuidePaths.getInstance(appContext).getChatPicturePath(voyageID));
            String[] parList = dirKeys.list();
            if (parList != null)
                localImages = new ArrayList<>(Arrays.asList(parList));
        }
        // chatItemz counts every entry added to displayItems, headers and messages alike, so
        // lastReadMessage is a position in displayItems and not in chatItems.
        int lastReadMessage = -1;
        // The most recent date header added; each message is compared against it to decide whether
        // it starts a new day.
        ChatItem parentItem = null;
        int chatItemz = 0;
        for (int i = 0; i < chatItems.size(); i++) {
            ChatItem item = chatItems.get(i);
            // Each picture message strikes its file name from the listing, so what is left after
            // the loop is unreferenced.
            if (localImages != null && item.getType() == 1) {
                localImages.remove(item.imageFileName);
            }
            final String key = item.key;

            //pictures not yet uploaded: only own ones are shown, and retried if still stored locally
            if (item.getType() == 1) {
                long uploadStatus = item.getUploaded();
                // A pending picture from another user is skipped entirely: it is not displayed and
                // not counted. The user's own pending picture is queued for retry only on a
                // message change and only if its file still exists inside the picture folder.
                if (uploadStatus != 1) {
                    long tz = AppUtils.toIntOrMinusOne(item.creatorID);
                    if (tz != userId) continue;
                    if (voyageID > 0 && snap) {
                        String bar = item.imageFileName;
                        String pictureDir = GuidePaths.getInstance(appContext).getChatPicturePath(voyageID);
                        File tmp2 = new File(pictureDir + "/" + bar);
                        if (isInsideFolder(new File(pictureDir), tmp2) && tmp2.exists()) {
                            imagesToRetry.add(item);
                        }
                    }
                }
            }
            item.lastMessage = tempVg == null ? "" : tempVg.getLastCreatedMessage();

            //fill in missing creator names from the user profiles
            if (NO_NULL_USERS != null && AppUtils.isBlank(item.creatorName)) {
                String cid = item.creatorID;
                UserProfile u = (UserProfile) NO_NULL_USERS.cache.get(cid);
                item.creatorName = u == null ? "" : u.getUserName();
            }
            boolean isLeader = false;
            // The creator counts as leader only if a profile exists for creatorID and it reports
            // isTourLeader for the key formatted from voyageID.
            if (NO_NULL_USERS != null) {
                String cid = item.creatorID;
                final String tmp = SqlFormatter.formatUserKey(voyageID, "");
                if (!AppUtils.isBlank(cid)) {
                    UserProfile leader = (UserProfile) NO_NULL_USERS.cache.get(cid);
                    isLeader = leader != null && leader.isTourLeader(tmp);
                }
            }
            item.creatorIsLeader = isLeader;
            item.liked = likes != null && AppUtils.unboxBoolean(likes.get(key));
            // Only the first case-insensitive match of the stored last-read id is recorded.
            if (tempVg != null && lastReadMessage == -1 && !AppUtils.isBlank(lastReadMessageId) && key.equalsIgnoreCase(lastReadMessageId))
                lastReadMessage = chatItemz;

            //setting the timestamp
            if (this.timeFormatter == null)
                this.timeFormatter = AppUtils.getTimeFormatter(getApplication());
            item.timeLabel = this.timeFormatter.format(DateUtils.toZonedDateTime(item.createdAt));
            boolean isMine;
            boolean isNewDate;
            String headerKey = null;
            String newString = null;

            //date headers
            isMine = userId > 0 && userId == AppUtils.toIntOrMinusOne(item.creatorID);
            LocalDate localDate = DateUtils.toZonedDateTime(item.createdAt).toLocalDate();
            isNewDate = false;
            // Today and yesterday use the fixed header keys "-50" and "-51"; other days are keyed
            // and labelled by the formatted date. A header is added only when the day differs from
            // the last header. For example, two messages from yesterday followed by one from today
            // give a "-51" header, two messages, a "-50" header, and the last message.
            if (localDate.isEqual(LocalDate.now())) {
                isNewDate = parentItem == null || !"-50".equalsIgnoreCase(parentItem.key);
                headerKey = "-50";
                newString = appContext.getString(R.string.Today);
            } else if (DateUtils.isYesterday(item.createdAt)) {
                isNewDate = parentItem == null || !"-51".equalsIgnoreCase(parentItem.key);
                headerKey = "-51";
                newString = appContext.getString(R.string.Yesterday);
            } else {
                if (this.dateFormatter == null)
                    this.dateFormatter = AppUtils.getLocalizedDateFormatter(getApplication());
                newString = this.dateFormatter.format(DateUtils.toZonedDateTime(item.createdAt));
                headerKey = newString;
                isNewDate = parentItem == null || !Objects.equals(parentItem.label, newString);
            }
            if (isNewDate) {
                parentItem = new ChatItem(headerKey);
                parentItem.label = newString;
                parentItem.isDateHeader = true;
                displayItems.add(parentItem);
                ++chatItemz;
            }
            item.isMine = isMine;
            // Neighbours skip hidden pictures, so a hidden picture never splits or joins a group.
            ChatItem nextItem = visibleNeighbour(chatItems, i + 1, 1, userId);
            ChatItem prevItem = visibleNeighbour(chatItems, i - 1, -1, userId);
            // Two messages are related when they are at most 60 seconds apart and have the same
            // creator, ignoring case. For example, 10:00:00 and 10:00:45 from one creator are
            // related, but 10:00:00 and 10:02:00 are not.
            boolean prevRelatedGroup = prevItem != null && app.dispatch3.AppUtils.durationBetweenEpochs(prevItem.createdAt.getTime(), item.createdAt.getTime()).getSeconds() <= 60L && prevItem.creatorID.equalsIgnoreCase(item.creatorID);
            boolean nextRelatedGroup = nextItem != null && app.dispatch3.AppUtils.durationBetweenEpochs(item.createdAt.getTime(), nextItem.createdAt.getTime()).getSeconds() <= 60L && item.creatorID.equalsIgnoreCase(nextItem.creatorID);
            // A group boundary lies on a side that has no related neighbour.
            boolean prevGroupEnd = !isMine && (prevItem == null || !item.creatorID.equalsIgnoreCase(prevItem.creatorID));
            prevGroupEnd = !prevRelatedGroup || prevGroupEnd;
            boolean nextGroupEnd = nextItem != null && !item.creatorID.equalsIgnoreCase(nextItem.creatorID);
            nextGroupEnd = !nextRelatedGroup || nextGroupEnd;
            if (nextRelatedGroup && !nextGroupEnd) {
                item.grouped = true;
            } else {
                item.grouped = false;
            }
            item.showAvatar = true;
            // Both sides end gives a standalone bubble (style 1, no avatar). Only the next side
            // ends gives the last bubble (4, avatar). Only the previous side ends gives the first
            // bubble (2, no avatar). Neither ends gives a middle bubble (3, avatar).
            if (nextGroupEnd && prevGroupEnd) {
                item.showAvatar = false;
                item.bubbleStyle = 1;
            } else if (nextGroupEnd) {
                item.grouped = false;
                item.bubbleStyle = 4;
            } else if (prevGroupEnd) {
                item.showAvatar = false;
                item.bubbleStyle = 2;
            } else {
                item.bubbleStyle = 3;
            }

            //setting images
            if (item.getType() == 1) {
                item.place = new Place2(item.imageFileName, null, picturePath);
            }

            item.voyageId = voyageID;
            item.enabled = true;
            item.initialLoad = firstLoad;
            displayItems.add(item);
            ++chatItemz;
        }

        // Each retry is skipped when offline, when userId or voyageID is below 1, or when the file
        // name is blank. The upload job runs on the disk thread, and any exception thrown while
        // creating or scheduling it is ignored.
        for (ChatItem imageToRetry : imagesToRetry) {
            if (!TripUtils.isNetworkAvailable(appContext)) continue;
            String imgName = imageToRetry.imageFileName;
            String ts = imageToRetry.key;
            DocumentUploadListener mResultReceiver = new DocumentUploadListener(ts, this.currentUserId, userId);
            try {
                if (userId >= 1 && voyageID >= 1) {
                    if (AppUtils.isBlank(imgName)) continue;
                    PictureUploadJob pictureUploadJob = new PictureUploadJob(voyageID, imgName, appContext, this.currentUserId, ts, mResultReceiver);
                    TaskExecutor.runOnDiskThread(pictureUploadJob);
                }
            } catch (Exception ex) {
            }
        }
        //local images no longer referenced by any message are deleted
        if (localImages != null && snap) {
            for (String target : localImages) {
                File fullFile = new File(GuidePaths.getInstance(appContext).getChatPicturePath(voyageID) + "/" + target);
                fullFile.delete();
            }
        }
        // The last raw message, which may be a hidden picture, decides the new-message flags. It
        // counts as unconsumed when it was freshly ADDED and is not the last-read message.
        ChatItem lastItem = (ChatItem) AppUtils.getListItemOrNull(chatItems.size() - 1, chatItems);
        final String finalLastReadMessageId = lastReadMessageId;
        boolean notConsumedYet = lastItem != null && lastItem.changeType == DocumentChange.Type.ADDED && !lastItem.key.equalsIgnoreCase(finalLastReadMessageId);
        boolean newMyHead = false;
        boolean newHead = false;
        // A message-list change flags the user's own new message (newMyHead); any other rebuild
        // flags a new message from someone else (newHead).
        if (snap) {
            newMyHead = notConsumedYet && userId > 0 && userId == AppUtils.toIntOrMinusOne(lastItem.creatorID);
        } else {
            newHead = notConsumedYet && userId > 0 && userId != AppUtils.toIntOrMinusOne(lastItem.creatorID);
        }
        String creatorName = null;
        // For a non-wall voyage, this takes the name of a user other than the current one. With
        // several such users, the last one iterated wins, and a user with no profile gives "". It
        // stays null for a wall or when there is no data.
        if (NO_NULL_USERS != null && tempVg != null && !tempVg.isWall()) {
            for (String otherUserId : tempVg.getUsers().keySet()) {
                if (otherUserId.equalsIgnoreCase(userId + ""))
                    continue;
                UserProfile otherUser = (UserProfile) NO_NULL_USERS.cache.get(otherUserId);
                creatorName = otherUser == null ? "" : otherUser.getUserName();
            }
        }
        // When offline, a "-52" notice is appended as a header after all messages, and newMyHead
        // is forced to true.
        if (!TripUtils.isNetworkAvailable(getApplication())) {
            ChatItem disconnectHeader = new ChatItem("-52");
            disconnectHeader.label = appContext.getString(R.string.You_are_not_connected_to_the_Internet);
            disconnectHeader.isDateHeader = true;
            displayItems.add(disconnectHeader);
            newMyHead = true;
        }
        SearchFilter searchFilter = new SearchFilter(lastReadMessage, creatorName, newMyHead, newHead, tempVg, (ArrayList) displayItems);
        resultLiveData.setValue(searchFilter);
    }
}
