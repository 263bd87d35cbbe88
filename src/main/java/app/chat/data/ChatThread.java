/*
 * Models a group chat thread under apps/avalon_guides/threads and wraps the Firestore writes on
 * it, on its messages subcollection and on the users' documents. Creation is chained.
 * createChatThread calls add() on the new thread, ThreadCreateCallback receives the add result,
 * and linkThreadToUsers then records the new id on both users' documents in one batch before the
 * caller's listener hears of it. Like toggles run as updateUserLike, then ChatCompleteListener
 * with kind 1, then applyLikeUpdate. The instance getters read the per-user maps in users the same
 * way as the agent thread class.
 */
package app.chat.data;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.FieldValue;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.WriteBatch;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import app.util3.AppUtils;
import format.SqlFormatter;
public class ChatThread {
    public String lastCreatedMessage = "";
    public Date lastUpdated;
    public String voyageID = "";
    public String displayName = "";
    /**
     * Threads built by createUserThread store false here; only setWall or a read document makes it
     * true.
     */
    public boolean wall;
    public Map<String, Map<String, Object>> users;

    public ChatThread(String lastCreatedMessage, Date lastUpdated, String voyageID, String displayName, boolean wall, Map<String, Map<String, Object>> users) {
        this.lastCreatedMessage = lastCreatedMessage;
        this.lastUpdated = lastUpdated;
        this.voyageID = voyageID;
        this.displayName = displayName;
        this.wall = wall;
        this.users = users;
    }

    public static HashMap<String, ChatThread> clone(HashMap<String, ChatThread> threads) {
        if (threads == null) {
            return new HashMap<>();
        }
        HashMap<String, ChatThread> clonedThreads = new HashMap<>(threads.size());
        clonedThreads.putAll(threads);
        return clonedThreads;
    }

    /**
     * The copy shares the users map and the lastUpdated Date with this object, since the
     * constructor stores references.
     */
    @Override
    public ChatThread clone() {
        return new ChatThread(lastCreatedMessage, lastUpdated, voyageID, displayName, wall, users);
    }

    public ChatThread() {
    }

    /**
     * Hands the listener task1 when task2 succeeded, else the failed task2, so the listener gets
     * exactly one task either way.
     */
    public static void notifyListener(OnCompleteListener listener, Task task1, Task task2) {
        notifyListenerImpl(listener, task1, task2);
    }

    public static void linkThreadToUsers(FirebaseFirestore firestore, String strUserId, ChatThread thread, String strOtherUserId, OnCompleteListener listener, Task complete) {
        linkThreadToUsersImpl(firestore, strUserId, thread, strOtherUserId, listener, complete);
    }

    public static void applyLikeUpdate(boolean liked, String userId, String messageId, Task task) {
        applyLikeUpdateImpl(liked, userId, messageId, task);
    }

    public static void createChatThread(String strUserId, String strOtherUserId, String voyageId, FirebaseFirestore firestore, OnCompleteListener<DocumentReference> onCompleteListener) {
        ChatThread thread = createUserThread(strUserId, strOtherUserId, voyageId);
        firestore.collection("apps/avalon_guides/threads").add(thread).addOnCompleteListener(new ThreadCreateCallback(firestore, strUserId, thread, strOtherUserId, onCompleteListener));
    }

    /**
     * Both participants start active. If the two ids are equal, the second put replaces the first
     * and users has one entry. displayName and lastCreatedMessage keep their "" defaults.
     */
    private static ChatThread createUserThread(String strUserId, String strOtherUserId, String voyageID) {
        ChatThread thread = new ChatThread();
        thread.lastUpdated = new Date();
        thread.users = new HashMap<>();
        Map<String, Object> user1Data = new HashMap<>();
        user1Data.put("active", true);
        thread.users.put(strUserId, user1Data);
        Map<String, Object> user2Data = new HashMap<>();
        user2Data.put("active", true);
        thread.users.put(strOtherUserId, user2Data);
        thread.voyageID = voyageID;
        thread.wall = false;
        return thread;
    }

    /**
     * Deletes the whole message document; the first argument is the thread id in the path.
     */
    public static Task<Void> deletePicture(String strUserId, String messageId) {
        return FirebaseFirestore.getInstance().document(String.format("apps/avalon_guides/threads/%s/messages/%s", strUserId, messageId)).delete();
    }

    private static void notifyListenerImpl(OnCompleteListener listener, Task task1, Task task2) {
        listener.onComplete(task2.isSuccessful() ? task1 : task2);
    }

    private static void linkThreadToUsersImpl(FirebaseFirestore firestore, String strUserId, ChatThread thread, String strOtherUserId, OnCompleteListener listener, Task complete) {
        // When the add failed, the listener gets the failed add task.
        if (complete.isSuccessful()) {
            // messageId here holds the id of the thread document that add() just created.
            String messageId = ((DocumentReference) complete.getResult()).getId();
            // The batch commits both users' updates together or neither. update() on a missing
            // user document fails the whole batch. Example: voyageID "12" and new id "abc" write
            // threads.12.abc = 1 on each user.
            WriteBatch batch = firestore.batch();
            DocumentReference userRef1 = firestore.collection("apps/avalon_guides/users").document(strUserId);
            String threadPath = "threads." + thread.voyageID + "." + messageId;
            batch.update(userRef1, threadPath, 1);
            DocumentReference userRef2 = firestore.collection("apps/avalon_guides/users").document(strOtherUserId);
            batch.update(userRef2, threadPath, 1);
            Task batchComplete = batch.commit();
            // A null listener skips notification, but the batch still commits.
            if (listener != null) {
                batchComplete.addOnCompleteListener(new CallbackAdapter(listener, complete, 0));
            }
        } else if (listener != null) {
            // On a failed add, the listener gets that failed task directly and no user documents
            // are touched.
            listener.onComplete(complete);
        }
    }

    /**
     * Runs the increment only after the per-user flag write succeeded. liked is the state before
     * the toggle, so true gives increment(-1) and false gives +1.
     */
    private static void applyLikeUpdateImpl(boolean liked, String userId, String messageId, Task task) {
        if (!task.isSuccessful()) {
            return;
        }
        HashMap<String, Object> updateMap = new HashMap<>();
        updateMap.put("likesCount", FieldValue.increment((long) (liked ? -1 : 1)));
        FirebaseFirestore.getInstance().document(String.format("apps/avalon_guides/threads/%s/messages/%s", userId, messageId)).update(updateMap);
    }

    /**
     * Writes strUserId into lastCreatedMessage and into users.<intGroupId>.lastReadMessage, with
     * the group id unformatted. It also stamps lastUpdated on the thread named by the third
     * argument.
     */
    public static Task<Void> updateLastCreatedMessage(String strUserId, int intGroupId, String messageId) {
        HashMap<String, Object> updateMap = new HashMap<>();
        updateMap.put("lastCreatedMessage", strUserId);
        updateMap.put("lastUpdated", new Date());
        updateMap.put("users." + intGroupId + ".lastReadMessage", strUserId);
        return FirebaseFirestore.getInstance().document(String.format("apps/avalon_guides/threads/%s", messageId)).update(updateMap);
    }

    /**
     * Kind 1 routes the completion back to this class's applyLikeUpdate. The stored flag is the
     * negation of liked.
     */
    public static void updateLikesCount(boolean liked, String threadId, String messageId, int intGroupId) {
        updateUserLike(!liked, messageId, intGroupId, threadId).addOnCompleteListener(new ChatCompleteListener(1, threadId, messageId, liked));
    }

    /**
     * Dotted keys change one nested field without replacing the user's other entries. lastUpdated
     * uses the device clock, not a server timestamp.
     */
    public static Task<Void> updateReadStatus(String threadId, int intGroupId, boolean updateLastCreated, String messageId) {
        HashMap<String, Object> updateMap = new HashMap<>();
        updateMap.put("lastUpdated", new Date());
        if (updateLastCreated) {
            updateMap.put("lastCreatedMessage", messageId);
        }
        updateMap.put("users." + SqlFormatter.formatUserId(intGroupId, "") + ".lastReadMessage", messageId);
        return FirebaseFirestore.getInstance().document(String.format("apps/avalon_guides/threads/%s", threadId)).update(updateMap);
    }

    public static Task<Void> updateUploadStatus(String strUserId, String messageId) {
        HashMap<String, Object> updateMap = new HashMap<>();
        updateMap.put("uploaded", 1);
        return FirebaseFirestore.getInstance().document(String.format("apps/avalon_guides/threads/%s/messages/%s", strUserId, messageId)).update(updateMap);
    }

    public static Task<Void> updateUserLike(boolean liked, String messageId, int intGroupId, String threadId) {
        HashMap<String, Object> updateMap = new HashMap<>();
        String formattedUserId = SqlFormatter.formatUserId(intGroupId, "");
        updateMap.put("users." + formattedUserId + ".likes." + messageId, liked);
        return FirebaseFirestore.getInstance().document(String.format("apps/avalon_guides/threads/%s", threadId)).update(updateMap);
    }

    /**
     * Sets only the caller's lastReadMessage, to the first argument, on the thread named by the
     * third. lastUpdated and lastCreatedMessage stay as they are.
     */
    public static Task<Void> updateWallLastReadCreatedMessage(String strUserId, int intGroupId, String messageId) {
        HashMap<String, Object> updateMap = new HashMap<>();
        updateMap.put("users." + SqlFormatter.formatUserId(intGroupId, "") + ".lastReadMessage", strUserId);
        return FirebaseFirestore.getInstance().document(String.format("apps/avalon_guides/threads/%s", messageId)).update(updateMap);
    }

    public String getDisplayName() {
        return this.displayName;
    }

    public String getLastCreatedMessage() {
        return this.lastCreatedMessage;
    }

    /**
     * Looks up users by the plain decimal group id; returns null when users or that entry is
     * missing.
     */
    public String getLastReadMessageId(int intGroupId) {
        if (this.users != null) {
            Map<String, Object> user = this.users.get("" + intGroupId);
            return user != null ? AppUtils.toStringOrEmpty(user.get("lastReadMessage")) : null;
        } else {
            return null;
        }
    }

    public Date getLastUpdated() {
        return this.lastUpdated;
    }

    /**
     * Unchecked cast: the values inside likes are not verified to be Boolean. Returns null when
     * any level is absent or likes is not a Map.
     */
    public Map<String, Boolean> getLikes(int intGroupId) {
        if (this.users != null) {
            Map<String, Object> user = this.users.get("" + intGroupId);
            if (user != null) {
                Object likes = user.get("likes");
                if (likes instanceof Map) {
                    return (Map) likes;
                }
                return null;
            }
            return null;
        }
        return null;
    }

    /**
     * Returns the first active participant whose id differs, ignoring case. Among several, the
     * map's iteration order decides.
     */
    public String getSecondUserId(String strUserId) {
        if (this.users != null) {
            for (Map.Entry<String, Map<String, Object>> entry : this.users.entrySet()) {
                String key = entry.getKey();
                if (!key.equalsIgnoreCase(strUserId) && AppUtils.parseBooleanFromObject(entry.getValue().get("active"))) {
                    return key;
                }
            }
        }
        return null;
    }

    public Map<String, Map<String, Object>> getUsers() {
        return this.users;
    }

    public String getVoyageID() {
        return this.voyageID;
    }

    public boolean isWall() {
        return this.wall;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setLastCreatedMessage(String lastCreatedMessage) {
        this.lastCreatedMessage = lastCreatedMessage;
    }

    public void setLastUpdated(Date lastUpdated) {
        this.lastUpdated = lastUpdated;
    }

    public void setUsers(Map<String, Map<String, Object>> users) {
        this.users = users;
    }

    public void setVoyageID(String voyageID) {
        this.voyageID = voyageID;
    }

    public void setWall(boolean wall) {
        this.wall = wall;
    }

    /**
     * Returns the active participants except intGroupId. An intGroupId of 0 or below gives an
     * empty list without scanning.
     */
    public ArrayList<String> toFilteredUser(int intGroupId) {
        ArrayList<String> userList = new ArrayList<>();
        if (this.users != null && intGroupId > 0) {
            for (Map.Entry<String, Map<String, Object>> entry : this.users.entrySet()) {
                String key = entry.getKey();
                if (AppUtils.toIntOrMinusOne(key) != intGroupId && AppUtils.parseBooleanFromObject(entry.getValue().get("active"))) {
                    userList.add(key);
                }
            }
            return userList;
        }
        return userList;
    }
}
