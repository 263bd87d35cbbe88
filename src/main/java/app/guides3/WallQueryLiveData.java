/*
 * Keeps a map of chat threads from a Firestore query, keyed by document id. Each snapshot's added,
 * modified and removed documents are applied to a map built from the current value, and the whole
 * map is then published. Parse failures are recorded and skipped.
 */
package app.guides3;

import app.chat.data.ChatThread;

import com.google.firebase.firestore.DocumentChange;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.Query;
import com.google.firebase.firestore.QuerySnapshot;

import data.live.FirestoreLiveData;

import java.util.HashMap;

import app.util3.AppUtils;

public final class WallQueryLiveData extends FirestoreLiveData {

	public WallQueryLiveData(Query query) {
		super(query);
	}

	@Override
	public final void onQuery(boolean fromCache, QuerySnapshot data) {
		HashMap<String, ChatThread> threads = ChatThread.clone((HashMap) getValue());

		for (DocumentChange dc : data.getDocumentChanges()) {
			// An inactive live data stops mid-batch and publishes nothing.
			if (!active) {
				return;
			}
			DocumentSnapshot doc = dc.getDocument();
			if (!doc.exists()) continue;
			DocumentChange.Type      type   = dc.getType();
			ChatThread               thread;
			if (type == DocumentChange.Type.ADDED || type == DocumentChange.Type.MODIFIED) {
				try {
					thread = doc.toObject(ChatThread.class);
				} catch (Exception e) {
					// in case of parsing error
					AppUtils.recordCrash(e, true);
					continue;
				}
				// ADDED and MODIFIED both replace the entry, so a modification fully overwrites
				// the stored thread.
				threads.put(doc.getId(), thread);
			} else if (type == DocumentChange.Type.REMOVED) {
				threads.remove(doc.getId());
			}
		}

		setValue(threads);
	}

	@Override
	public final void onDocument(DocumentSnapshot value) {
	}
}
