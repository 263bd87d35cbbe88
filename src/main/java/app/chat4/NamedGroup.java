/*
 * An agent chat thread with a title, built by passing the source thread's fields to the superclass
 * constructor. equals matches a ChatItem whose key equals the title, ignoring case, so a
 * NamedGroup is never equal to another NamedGroup.
 */
package app.chat4;

import app.chat.data.AgentChatThread;
import app.util3.AppUtils;

public final class NamedGroup extends AgentChatThread {

    public final String title;

    public NamedGroup(String title, AgentChatThread source) {
        super(source.lastCreatedMessage, source.lastUpdated, source.userId, source.groupId, source.users);
        this.title = title;
    }

    @Override
    public final NamedGroup clone() {
        return new NamedGroup(title, super.clone());
    }

    @Override
    public final boolean equals(Object icon) {
        return icon instanceof ChatItem && AppUtils.nonNullOr(title, "").equalsIgnoreCase(((ChatItem) icon).key);
    }

}
