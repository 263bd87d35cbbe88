/*
 * Static tables built at class load map each listed category id to an ItemGroup holding its group
 * id and 1-based position in that group. They also map group ids 21 to 24 to three strings: a
 * name, a one-character string and a hex color. Groups 1 and 30 have items but no categoryInfo
 * entry, so looking them up there yields null. Equality and hashing use only the category id.
 */
package app.sync2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

public final class ItemGroup {

    public static final HashMap<Integer, ItemGroup> itemsById;
    public static final HashMap<Integer, String[]> categoryInfo;

    static {
        // Modifier les tableaux de constantes pour hydrater le mappage

        ArrayList<Integer> groupe1Infos = new ArrayList<>(Arrays.asList(
                2762, 2794, 2771, 2780, 2775, 2790));
        ArrayList<Integer> groupeVisits = new ArrayList<>(Arrays.asList(
                2781, 2786, 2761));
        ArrayList<Integer> groupeFood = new ArrayList<>(Arrays.asList(
                2782, 2785, 2788));
        ArrayList<Integer> groupeInspiration = new ArrayList<>(Arrays.asList(
                2773, 2776, 2789, 2795, 2796));
        ArrayList<Integer> groupeFamilly = new ArrayList<>(Arrays.asList(
                2778, 2779, 2784, 2791));

        ArrayList<Integer> groupePoi = new ArrayList<>(Arrays.asList(
                2797, 2798));

        categoryInfo = new HashMap<Integer, String[]>();
        categoryInfo.put(21, new String[] { "Visits", "\ue91b", "#324E63"} );
        categoryInfo.put(22, new String[] { "Food", "\ue917" ,"#265680"});
        categoryInfo.put(23, new String[] { "Inspiration", "\ue911", "#6d98b5" });
        categoryInfo.put(24, new String[] { "Familly", "\ue908", "#3F7D7F" });

        itemsById = new HashMap<>();

        // Registration order would matter only if an id appeared in two lists, since the later
        // group would overwrite it.
        registerGroup(1, groupe1Infos);
        registerGroup(21, groupeVisits);
        registerGroup(22, groupeFood);
        registerGroup(23, groupeInspiration);
        registerGroup(24, groupeFamilly);
        registerGroup(30, groupePoi);
    }

    /**
     * The position in the list becomes order, starting at 1; for groupeVisits, 2781 gets order 1
     * and 2761 gets order 3. A duplicate id replaces the earlier entry in itemsById.
     */
    public static void registerGroup(int _groupId, ArrayList<Integer> _rawData) {
        for (int index = 0; index < _rawData.size(); ++index) {
            Integer id = _rawData.get(index);
            ItemGroup item = new ItemGroup(id, _groupId, (index + 1));
            itemsById.put(id, item);
        }
    }

    /**
     * The ID of the represented Category
     */
    public final int id;
    /**
     * The group to which the Category belongs
     */
    public final int group;

    /**
     * 1-based position of the category within its group's registration list.
     */
    public final int order;

    public ItemGroup(int _categoryId, int _groupId, int _order) {
        id = _categoryId;
        group = _groupId;
        order = _order;
    }

    /**
     * Two instances are equal when they are of exactly the same class and share id, regardless of
     * group and order.
     */
    @Override
    public final boolean equals(Object otherObject) {
        // Vérifier d'abord que l'objet existe.
        if (otherObject != null) {
            // Vérifier si les classes correspondent exactement.
            Class<?> sourceClass = getClass();
            Class<?> comparedClass = otherObject.getClass();
            if (sourceClass != comparedClass) {
                return false;
            }
            // Par conséquent, l'objet s'avère être le même type.
            ItemGroup other = (ItemGroup) otherObject;
            if (id == other.id)
                return true;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Uses only id, matching equals; the result equals id itself.
        return Integer.valueOf(id).hashCode();
    }

}
