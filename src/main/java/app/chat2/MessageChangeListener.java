/*
 * Keeps the chat messages of a Firestore query as a ResultList of ChatItems, applying each
 * snapshot's document changes to a copy of the previous list before publishing it. ChatViewModel
 * reads this value and uses each item's changeType to spot newly added messages. When a picture
 * message is removed, its locally stored image file is deleted as well.
 */
package app.chat2;

import android.content.Context;

import com.google.firebase.firestore.DocumentChange;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.Query;
import com.google.firebase.firestore.QuerySnapshot;

import app.chat.data.ChatMessage;
import search2.ResultList;
import app.chat4.ChatItem;
import data.live.FirestoreLiveData;
import app.support.GuidePaths;
import app.util3.AppUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public final class MessageChangeListener extends FirestoreLiveData {
    public final Context appContext;

    public MessageChangeListener(Query query, Context appContext) {
        super(query);
        this.appContext = appContext;
    }

    @Override
    public final void onQuery(boolean remote, QuerySnapshot value) {
        ResultList result = (ResultList) this.getValue();
        ArrayList<ChatItem> list = ChatItem.cloneAll(result);
        for (DocumentChange dc : value.getDocumentChanges()) {
            // If the listener goes inactive partway through, it returns without publishing, so the
            // changes already applied to the copy are dropped.
            if (!this.active) return;
            DocumentSnapshot doc = dc.getDocument();
            if (!doc.exists()) continue;
            ChatMessage chat;
            // A document that cannot be mapped to ChatMessage is reported and skipped; the
            // remaining changes are still applied.
            try {
                chat = doc.toObject(ChatMessage.class);
            } catch (Exception ex) {
                AppUtils.recordCrash(ex, true);
                continue;
            }
            final ChatItem chatItem = getChatItem(doc, chat, dc);
            switch (dc.getType()) {
                case MODIFIED:
                case ADDED: {
                    // An added or modified item replaces the equal entry at the same position, so
                    // edits keep their place in the order; an item with no equal entry is appended
                    // at the end.
                    int ix = list.indexOf(chatItem);
                    list.remove(chatItem);
                    if (ix != -1)
                        list.add(ix, chatItem);
                    else
                        list.add(chatItem);
                    break;
                }
                case REMOVED: {
                    // a removed picture message also drops its locally stored image
                    if (chatItem.getType() == 1) {
                        AppUtils.toIntOrMinusOne(chatItem.creatorID);
                        if (chatItem.voyageId > 0) {
                            String fname = chatItem.imageFileName;
                            String pictureDir = GuidePaths.getInstance(this.appContext).getChatPicturePath(chatItem.voyageId);
                            File place = new File(pictureDir + "/" + fname);
                            // The file is deleted only if its path resolves inside the voyage's
                            // picture folder and it exists.
                            if (isInsideFolder(new File(pictureDir), place) && place.exists()) place.delete();
                        }
                    }
                    list.remove(chatItem);
                    break;
                }
            }
        }
        // The published list carries whether this snapshot came from the local cache.
        ResultList resultList = new ResultList(list, value.getMetadata().isFromCache());
        setValue(resultList);
    }

    /**
     * Accepts the file only if its canonical path lies strictly below the folder's canonical path;
     * returns false on an I/O error.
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
     * Records the change type on the item so later readers can tell ADDED from MODIFIED.
     */
    private static ChatItem getChatItem(DocumentSnapshot doc, ChatMessage chat, DocumentChange dc) {
        final ChatItem chatItem = new ChatItem(doc.getId(), chat);
        chatItem.changeType = dc.getType();
        return chatItem;
    }

    @Override
    public final void onDocument(DocumentSnapshot value) {
    }
}
