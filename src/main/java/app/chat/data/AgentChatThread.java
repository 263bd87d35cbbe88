/*
 * Models a one-to-one agent chat thread under apps/avalon_guides/account_threads and wraps the
 * Firestore writes made on it and on its messages subcollection. The static update methods change
 * single fields through dotted paths, so the other entries in the users map survive. A like toggle
 * runs in two steps: updateUserLike writes the per-user flag, then ChatCompleteListener with kind
 * 0 calls applyLikeUpdate. That call changes likesCount only after the flag write succeeded. The
 * instance getters read the per-user maps held in users.
 */
package app.chat.data;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.FieldValue;
import com.google.firebase.firestore.FirebaseFirestore;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import app.util3.AppUtils;
import app.remote.UserGroupKeys;
import format.SqlFormatter;
public class AgentChatThread {
    public String lastCreatedMessage = "";
    public Date lastUpdated;
    /**
     * Per-participant maps keyed by id string; each may hold active, lastReadMessage and likes,
     * which maps a message id to a flag.
     */
    public Map<String, Map<String, Object>> users;
    public String userId;
    public int groupId;
    public String displayName = "";

    public AgentChatThread(String lastCreatedMessage, Date lastUpdated, String userId, int groupId, Map<String, Map<String, Object>> users) {
        this.lastCreatedMessage = lastCreatedMessage;
        this.lastUpdated = lastUpdated;
        this.users = users;
        this.userId = userId;
        this.groupId = groupId;
    }

    /**
     * set() replaces any document already at that key, so an existing thread is reset to an empty
     * users map.
     */
    public static void createAgentChatThread(String displayName, int userId, int groupId, FirebaseFirestore firestore, OnCompleteListener<Void> completeListener) {
        firestore.collection("apps/avalon_guides/account_threads").document(UserGroupKeys.formatGroupKey(userId, groupId)).set(createAgentChatThread(displayName, userId, groupId)).addOnCompleteListener(completeListener);
    }

    /**
     * Shallow copy: both maps hold the same thread objects. A null input gives an empty map, not
     * null.
     */
    public static HashMap<String, AgentChatThread> clone(HashMap<String, AgentChatThread> threads) {
        if (threads == null) {
            return new HashMap<>();
        }
        HashMap<String, AgentChatThread> clonedThreads = new HashMap<>(threads.size());
        clonedThreads.putAll(threads);
        return clonedThreads;
    }

    /**
     * The copy shares the users map and the lastUpdated Date with this object. displayName is
     * copied separately because the constructor does not take it.
     */
    @Override
    public AgentChatThread clone() {
        AgentChatThread copy = new AgentChatThread(lastCreatedMessage, lastUpdated, userId, groupId, users);
        copy.displayName = displayName;
        return copy;
    }

    /**
     * lastUpdated is the device clock, users starts empty and lastCreatedMessage stays "", so
     * getSecondUserId finds nobody until users is filled.
     */
    private static AgentChatThread createAgentChatThread(String displayName, int userId, int groupId) {
        AgentChatThread thread = new AgentChatThread();
        thread.displayName = displayName;
        thread.lastUpdated = new Date();
        thread.users = new HashMap<>();
        thread.userId = SqlFormatter.formatUserId(userId, "");
        thread.groupId = groupId;
        return thread;
    }

    public AgentChatThread() {
    }

    public static void applyLikeUpdate(boolean liked, String userId, String messageId, Task task) {
        applyLikeUpdateImpl(liked, userId, messageId, task);
    }

    /**
     * Deletes the whole message document; the first argument is the thread id in the path.
     */
    public static Task<Void> deletePicture(String strUserId, String messageId) {
        return FirebaseFirestore.getInstance().document(String.format("apps/avalon_guides/account_threads/%s/messages/%s", strUserId, messageId)).delete();
    }

    /**
     * Returns early when the flag write failed, so the count only moves once the flag is stored.
     * liked is the state before the toggle: true gives increment(-1) and false gives +1. The Task
     * of this update is not observed.
     */
    private static void applyLikeUpdateImpl(boolean liked, String userId, String messageId, Task task) {
        if (!task.isSuccessful()) {
            return;
        }
        HashMap<String, Object> updateMap = new HashMap<>();
        updateMap.put("likesCount", FieldValue.increment((long) (liked ? -1 : 1)));
        FirebaseFirestore.getInstance().document(String.format("apps/avalon_guides/account_threads/%s/messages/%s", userId, messageId)).update(updateMap);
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
        return FirebaseFirestore.getInstance().document(String.format("apps/avalon_guides/account_threads/%s", messageId)).update(updateMap);
    }

    /**
     * Example: liked true stores false at users.<formatted id>.likes.<messageId>, and likesCount
     * then drops by one. liked false stores true and adds one.
     */
    public static void updateLikesCount(boolean liked, String threadId, String messageId, int intGroupId) {
        updateUserLike(!liked, messageId, intGroupId, threadId).addOnCompleteListener(new ChatCompleteListener(0, threadId, messageId, liked));
    }

    /**
     * Firestore update() fails when the thread document is missing. lastCreatedMessage changes
     * only if updateLastCreated is true.
     */
    public static Task<Void> updateReadStatus(String threadId, int intGroupId, boolean updateLastCreated, String messageId) {
        HashMap<String, Object> updateMap = new HashMap<>();
        updateMap.put("lastUpdated", new Date());
        if (updateLastCreated) {
            updateMap.put("lastCreatedMessage", messageId);
        }
        updateMap.put("users." + SqlFormatter.formatUserId(intGroupId, "") + ".lastReadMessage", messageId);
        return FirebaseFirestore.getInstance().document(String.format("apps/avalon_guides/account_threads/%s", threadId)).update(updateMap);
    }

    public static Task<Void> updateUploadStatus(String strUserId, String messageId) {
        HashMap<String, Object> updateMap = new HashMap<>();
        updateMap.put("uploaded", 1);
        return FirebaseFirestore.getInstance().document(String.format("apps/avalon_guides/account_threads/%s/messages/%s", strUserId, messageId)).update(updateMap);
    }

    public static Task<Void> updateUserLike(boolean liked, String messageId, int intGroupId, String threadId) {
        HashMap<String, Object> updateMap = new HashMap<>();
        String formattedUserId = SqlFormatter.formatUserId(intGroupId, "");
        updateMap.put("users." + formattedUserId + ".likes." + messageId, liked);
        return FirebaseFirestore.getInstance().document(String.format("apps/avalon_guides/account_threads/%s", threadId)).update(updateMap);
    }

    public String getLastCreatedMessage() {
        return this.lastCreatedMessage;
    }

    /**
     * Keyed by the plain decimal group id. Returns null when users or that entry is missing, else
     * lastReadMessage passed through AppUtils.toStringOrEmpty.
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
     * Unchecked cast: the values in likes are not verified to be Boolean. Returns null when any
     * level is missing or likes is not a Map.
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
     * map's iteration order decides; null means none.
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

    public void setLastCreatedMessage(String lastCreatedMessage) {
        this.lastCreatedMessage = lastCreatedMessage;
    }

    public void setLastUpdated(Date lastUpdated) {
        this.lastUpdated = lastUpdated;
    }

    public void setUsers(Map<String, Map<String, Object>> users) {
        this.users = users;
    }

    /**
     * Collects the active participants other than intGroupId. A group id of 0 or below, or a null
     * users map, gives an empty list.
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
