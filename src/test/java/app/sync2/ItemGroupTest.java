package app.sync2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/** The built-in section and position of tip tags that the guide sync stores when the server gives none (E8). */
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

    @Test
    public void aTagRegisteredAgainTakesTheLaterSection() {
        ItemGroup before = ItemGroup.itemsById.get(2797);
        try {
            ItemGroup.registerGroup(99, new ArrayList<>(List.of(5000, 2797)));
            assertEquals(99, ItemGroup.itemsById.get(2797).group);
            assertEquals(2, ItemGroup.itemsById.get(2797).order);
            assertEquals(1, ItemGroup.itemsById.get(5000).order);
        } finally {
            ItemGroup.itemsById.put(2797, before);
            ItemGroup.itemsById.remove(5000);
        }
    }
}
