/*
 * A chat thread with a title, built by passing the source thread's voyage id, display name, wall
 * and users to the superclass. equals matches a ChatItem whose key equals the title, ignoring
 * case, so a VoyageGroup is never equal to another VoyageGroup.
 */
package app.chat4;

import app.chat.data.ChatThread;
import app.util3.AppUtils;

public final class VoyageGroup extends ChatThread {

    public final String title;

    public VoyageGroup(String title, ChatThread source) {
        super(source.lastCreatedMessage, source.lastUpdated, source.voyageID, source.displayName, source.wall, source.users);
        this.title = title;
    }

    @Override
    public final VoyageGroup clone() {
        return new VoyageGroup(title, super.clone());
    }

    @Override
    public final boolean equals(Object icon) {

        return icon instanceof ChatItem && AppUtils.nonNullOr(title, "").equalsIgnoreCase(((ChatItem) icon).key);
    }

}
