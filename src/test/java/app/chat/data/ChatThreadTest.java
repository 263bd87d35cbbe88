/*
 * Checks ChatThread's member lookups against a users map of four travellers keyed by id string.
 * user() builds each entry and adds lastReadMessage only when one is given. The LinkedHashMap
 * keeps insertion order, and the expected answers follow from that order and each member's active
 * flag.
 */
package app.chat.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

/** Whom a chat thread is with, and where each traveller stopped reading. */
public class ChatThreadTest {

    @Test
    public void partnerAndRecipientsAreTheOtherActiveTravellers() {
        Map<String, Map<String, Object>> users = new LinkedHashMap<>();
        users.put("12", user(true, "m-7"));
        users.put("30", user(false, "m-2"));
        users.put("41", user(true, "m-9"));
        users.put("55", user(true, null));
        ChatThread thread = new ChatThread("m-9", new Date(), "7", "Rome group", true, users);

        // 12's partner is 41: 30 is inactive, and 41 comes before the also active 55.
        assertEquals("41", thread.getSecondUserId("12"));
        // Takes the id as an int; it drops 12 itself and the inactive 30.
        assertEquals(List.of("41", "55"), thread.toFilteredUser(12));
        // Id 0 gives an empty list, not the three active members, so 0 is handled as no user.
        assertEquals(new ArrayList<String>(), thread.toFilteredUser(0));
        assertEquals("m-7", thread.getLastReadMessageId(12));
        // An id that is not a member gives null, not an exception.
        assertNull(thread.getLastReadMessageId(99));
    }

    private static Map<String, Object> user(boolean active, String lastRead) {
        Map<String, Object> user = new LinkedHashMap<>();
        user.put("active", active);
        if (lastRead != null) {
            user.put("lastReadMessage", lastRead);
        }
        return user;
    }
}
