/*
 * Checks that DatedKey equality follows the date alone. Keys built from four journal entries
 * collapse to two days, and the first key kept for a date wins. Null dates are equal to each other
 * but not to a real date, and a key is not equal to null.
 */
package app.model4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/** One journal day per calendar date, whichever journal entry it came from. */
public class DatedKeyTest {

    @Test
    public void entriesOfTheSameDayCollapseIntoOneKey() {
        List<DatedKey> days = new ArrayList<>();
        int journal = 1;
        for (String date : new String[] {"2024-05-01", "2024-05-01", "2024-05-02", "2024-05-01"}) {
            DatedKey key = new DatedKey(LocalDate.parse(date));
            key.index = journal++;
            if (!days.contains(key)) days.add(key);
        }
        assertEquals(2, days.size());
        // Index 1 survives because the later 2024-05-01 keys equal it and are never added.
        assertEquals(1, days.get(0).index);
        assertEquals(LocalDate.of(2024, 5, 2), days.get(1).date);
        assertEquals(new DatedKey(null), new DatedKey(null));
        assertNotEquals(new DatedKey(null), new DatedKey(LocalDate.of(2024, 5, 1)));
        assertFalse(new DatedKey(LocalDate.of(2024, 5, 1)).equals(null));
    }
}
