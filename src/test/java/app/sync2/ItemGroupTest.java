package app.sync2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

/** The built-in section and position of tip tags that the guide sync stores when the server gives none. */
public class ItemGroupTest {

    @Test
    public void knownTagsHaveTheirSectionAndOneBasedPosition() {
        assertEquals(21, ItemGroup.itemsById.get(2786).group);
        assertEquals(2, ItemGroup.itemsById.get(2786).order);
        assertEquals(24, ItemGroup.itemsById.get(2791).group);
        assertEquals(4, ItemGroup.itemsById.get(2791).order);
        assertEquals(1, ItemGroup.itemsById.get(2762).order);
        assertNull(ItemGroup.itemsById.get(1));
        assertEquals("Food", ItemGroup.categoryInfo.get(22)[0]);
        assertEquals("#3F7D7F", ItemGroup.categoryInfo.get(24)[2]);
        assertNull(ItemGroup.categoryInfo.get(30));
    }
}
