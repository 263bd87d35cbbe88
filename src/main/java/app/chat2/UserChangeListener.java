/*
 * Keeps user profiles from a Firestore query in a PoiCache keyed by uid. The map is updated from
 * each snapshot's document changes and then published.
 */
package app.chat2;

import com.google.firebase.firestore.DocumentChange;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.Query;
import com.google.firebase.firestore.QuerySnapshot;

import app.chat.data.UserProfile;
import search2.PoiCache;
import data.live.FirestoreLiveData;
import app.util3.AppUtils;

import java.util.List;

public final class UserChangeListener extends FirestoreLiveData {
    public UserChangeListener(Query query) {
        super(query);
    }

    @Override
    public final void onQuery(boolean remote, QuerySnapshot value) {
        PoiCache poiCache;
        // A remote snapshot starts from an empty cache. A cached snapshot applies its changes on
        // top of the current value, so a value must already exist.
        if (remote) {
            poiCache = new PoiCache();
        } else {
            poiCache = (PoiCache) this.getValue();
        }
        List<DocumentChange> value2 = value.getDocumentChanges();
        for (DocumentChange dc : value2) {
            // If the listener goes inactive partway through, it returns without publishing.
            if (!this.active) return;
            DocumentSnapshot doc = dc.getDocument();
            if (!doc.exists()) {
                continue;
            }
            switch (dc.getType()) {
                case ADDED, MODIFIED ->  {
                        UserProfile data;
                        try {
                            data = doc.toObject(UserProfile.class);
                        } catch (Exception ex) {
                            AppUtils.recordCrash(ex, true);
                            continue;
                        }
                        // Profiles with a blank uid are never stored; a profile that cannot be
                        // mapped is reported and skipped.
                        if (data != null && !AppUtils.isBlank(data.getUid())) {
                            poiCache.cache.put(data.getUid(), data.clone());
                        }
                    }
                // A removal is keyed by the document's "uid" field and not by the document id, so
                // a document without that field removes nothing.
                case REMOVED ->  {
                        String userId = "";
                        Object object = doc.get("uid");
                        userId = AppUtils.toStringOrEmpty(object);
                        if (AppUtils.isBlank(userId)) {
                            continue;
                        }
                        poiCache.cache.remove(userId);
                    }
            }
        }
        this.setValue(poiCache);
    }

    @Override
    public final void onDocument(DocumentSnapshot value) {
    }
}
