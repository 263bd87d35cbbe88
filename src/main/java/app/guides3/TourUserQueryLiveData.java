/*
 * Keeps a sorted list of tour users from a Firestore query. Each snapshot's document changes are
 * applied to a new working list built from the current value, and the result is published. The
 * current user and users with a blank uid are left out. Each user's leader flag and isFriend state
 * are derived for tourId. A batch cut short by the live data turning inactive publishes nothing.
 */
package app.guides3;

import app.chat.data.UserProfile;

import app.chat4.ChatUser;

import com.google.firebase.firestore.DocumentChange;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.Query;
import com.google.firebase.firestore.QuerySnapshot;

import data.live.FirestoreLiveData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import java.util.Comparator;
import com.google.firebase.firestore.DocumentSnapshot;

import app.util3.AppUtils;

public final class TourUserQueryLiveData extends FirestoreLiveData {

	/** Users in name order, case ignored. */
	public final Comparator<ChatUser> comparator = (a, b) -> AppUtils.nonNullOr(a.userName, "")
			.compareToIgnoreCase(AppUtils.nonNullOr(b.userName, ""));
	public final String tourId;
	public final String userId;

	public TourUserQueryLiveData(String userId, String tourId, Query query) {
		super(query);
		this.tourId = tourId;
		this.userId = userId;
	}

	@Override
	public final void onQuery(boolean fromCache, QuerySnapshot data) {
		List<ChatUser> current = (List) getValue();
		ArrayList<ChatUser> userList;
		if (current == null) userList = new ArrayList<>();
		else {
			// The working list is new and holds clones of the current users, and it is published
			// whole at the end.
			userList = new ArrayList<>(current.size());
			for (ChatUser user : current) {
				userList.add(user.clone());
			}
		}

		// New ranks continue after the existing rows. With 3 users already listed, this batch
		// numbers users 4, 5 and onward, counting every user built, including removals.
		int rank = userList.size() + 1;

		for (DocumentChange dc : data.getDocumentChanges()) {
			// Returns without setValue, so changes already applied to the working list are
			// dropped.
			if (!active) {
				return;
			}
			DocumentSnapshot doc = dc.getDocument();
			if (!doc.exists()) continue;
			UserProfile tmpUser;
			try {
				tmpUser = doc.toObject(UserProfile.class);
			} catch (Exception e) {
				// in case of parsing error
				AppUtils.recordCrash(e, true);
				continue;
			}
			// Skips the current user, matched ignoring case, and any user with a blank uid.
			if (userId.equalsIgnoreCase(tmpUser.uid) || AppUtils.isBlank(tmpUser.uid)) continue;

			ChatUser user = new ChatUser(doc.getId(), tmpUser, tmpUser.isTourLeader(tourId),
					rank++, false);
			Map<String, Boolean> loggedIn = user.hasLoggedIn;
			// isFriend is false only when hasLoggedIn maps tourId to false; a null map or a
			// missing key counts as true.
			user.isFriend = loggedIn == null || loggedIn.get(tourId) == null || loggedIn.get(tourId);

			switch (dc.getType()) {
				case ADDED:
				case MODIFIED:
					// Relies on ChatUser equality. A changed user keeps its slot, but only
					// until the sort below reorders the list.
					int i = userList.indexOf(user);
					if (i != -1) {
						userList.remove(user);
						userList.add(i, user);
					} else userList.add(user);
					break;
				case REMOVED:
					// A removal for a user not in the list leaves the list unchanged.
					userList.remove(user);
					break;
			}
		}

		// Sorting by userName ignoring case, with null names treated as empty, sets the published
		// order whatever positions were kept above.
		Collections.sort(userList, comparator);

		setValue(userList);
	}

	/** This live data follows a query; a single document is never delivered to it. */
	@Override
	public final void onDocument(DocumentSnapshot value) {
	}
}
