/*
 * Merges two live sources, wall chat threads and tour users, into the flat list of ChatUser rows
 * published on liveData. rebuildItems is the only producer, and ChangeObserver calls it on every
 * change of either source. It reads wallSource, friendSource, wallId and userId as they stand at
 * call time, and a null source just leaves its rows out. Rows can be an offline marker, a wall
 * row, and friends grouped under visibility headers with an unread flag and a color in rank.
 */
package app.guides3;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.SourceLiveData;

import app.chat.data.ChatThread;
import app.chat.data.UserProfile;

import app.chat4.ChatUser;

import com.globus.avalon.guides.R;

import trip.TripUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import app.util3.AppUtils;

public class GuideListViewModel extends AndroidViewModel {

	/**
	 * Holds the latest row list; each rebuild replaces it with a new ArrayList.
	 */
	public final SourceLiveData liveData = new SourceLiveData();
	public String userId;
	public String wallId;
	public TourUserQueryLiveData friendSource;
	public WallQueryLiveData wallSource;

	public GuideListViewModel(Application application) {
		super(application);
	}

	public final void rebuildItems() {
		ArrayList<ChatUser> items = new ArrayList<>();
		Application ctx = getApplication();
		// When offline the list starts with a muted placeholder row whose id is -34.
		if (!TripUtils.isNetworkAvailable(ctx)) {
			ChatUser offline = new ChatUser("-34");
			offline.isMuted = true;
			items.add(offline);
		}

		LiveData w = wallSource;
		// hasThreads also gates the friend loop below, so no friends are listed until wall threads
		// have loaded, even when friendSource has data.
		boolean hasThreads = w != null && !AppUtils.isMapEmpty((Map) w.getValue());
		ChatThread thread = null;
		if (hasThreads) {
			thread = ((HashMap<String, ChatThread>) wallSource.getValue()).get(wallId);
		}
		// The wall row appears only when wallId maps to a thread whose isWall is true.
		if (thread != null && thread.isWall()) {
			ChatUser wallItem = new ChatUser(wallId, new UserProfile(thread), false, -20, true);
			// Unread means the last created message is non-blank and differs, ignoring case, from
			// the message this user last read. userId is converted with AppUtils.toIntOrMinusOne
			// for that lookup.
			boolean hasMessage = !AppUtils.isBlank(thread.lastCreatedMessage)
					&& !thread.lastCreatedMessage.equalsIgnoreCase(thread.getLastReadMessageId(AppUtils.toIntOrMinusOne(userId)));
			int c1 = v1.ColorUtils.getColor(ctx, R.color.buttonDestructiveColor);
			int c2 = v1.ColorUtils.getColor(ctx, R.color.buttonDestructiveColor_pressed);
			// rank carries a color here: buttonDestructiveColor when online and its pressed
			// variant when offline.
			int c = TripUtils.isNetworkAvailable(ctx) ? c1 : c2;
			wallItem.isPremium = hasMessage;
			wallItem.rank = c;
			items.add(wallItem);
		}

		LiveData fs = friendSource;
		ArrayList<ChatUser> friends = fs != null ? (ArrayList) fs.getValue() : null;
		boolean friendsEmpty = AppUtils.isNullOrEmpty(friends);

		ChatUser dummy = null;
		for (int i = 0 ; hasThreads && !friendsEmpty && i < friends.size() ; i++) {
			// Flags are set on the object returned by clone(), not on the element taken from
			// friendSource.
			ChatUser friend = friends.get(i).clone();
			if (friend.isVisible) {
				// A header row is added whenever visibility changes between consecutive friends.
				// For example, visible A, visible B, hidden C, visible D yields -30, A, B, -31, C,
				// -30, D.
				if (dummy == null || !dummy.isVisible) {
					dummy = new ChatUser("-30");
					dummy.isVisible = true;
					dummy.isBlocked = true;
					items.add(dummy);
				}
			} else {
				if (dummy == null || dummy.isVisible) {
					dummy = new ChatUser("-31");
					dummy.isVisible = false;
					dummy.isBlocked = true;
					items.add(dummy);
				}
			}
			// Defaults are not unread and rank -1, which stay when the friend has no threads under
			// wallId.
			friend.isPremium = false;
			friend.rank = -1;
			Map<String, Map<String, Object>> threads = friend.threads;
			if (AppUtils.isMapEmpty(threads)) {
				items.add(friend);
			} else {
				Map<String, Object> threadNames = threads.get(wallId);
				if (AppUtils.isMapEmpty(threadNames)) {
					items.add(friend);
				} else {
					for (Map.Entry<String, Object> ent : threadNames.entrySet()) {
						String threadId = ent.getKey();
						// The wall thread itself is skipped. Only the other threads listed for
						// this friend under wallId are checked, and threads that are missing or
						// have no users are ignored.
						if (threadId.equalsIgnoreCase(wallId)) continue;
						String finalUserId = userId;
						ChatThread chatThread = ((HashMap<String, ChatThread>) wallSource.getValue()).get(threadId);
						if (chatThread == null) continue;
						Map<String, Map<String, Object>> m = chatThread.getUsers();
						if (AppUtils.isMapEmpty(m)) continue;
						Map<String, Object> threadFriend = m.get(friend.email);
						Map<String, Object> me = m.get(finalUserId);
						// Unread needs both the friend, keyed by email, and the current user,
						// keyed by userId, in the thread's users.
						boolean hasMessage = threadFriend != null && me != null
								&& !AppUtils.isBlank(chatThread.lastCreatedMessage)
								&& !chatThread.lastCreatedMessage.equalsIgnoreCase(chatThread.getLastReadMessageId(AppUtils.toIntOrMinusOne(finalUserId)));
						int c1 = v1.ColorUtils.getColor(ctx, R.color.buttonDestructiveColor);
						int c2 = v1.ColorUtils.getColor(ctx, R.color.buttonDestructiveColor_pressed);
						int c = TripUtils.isNetworkAvailable(ctx) ? c1 : c2;
						// Each matching thread overwrites both fields, so the last thread visited
						// decides them; the friend is still added only once.
						friend.isPremium = hasMessage;
						friend.rank = c;
					}
					items.add(friend);
				}
			}
		}

		liveData.setValue(items);
	}
}
