/*
 * A place value with a name, subtitle, title, a mutable tag and an index. The three-argument
 * constructor stores locStr as title and linkStr as subtitle, the reverse of their argument order.
 * isComplete needs a non-blank name and subtitle, so a Place2 from either shorter constructor is
 * never complete because their subtitle is null. equals and hashCode cover all five fields,
 * including the mutable tag and index, so changing either after inserting into a hash set moves
 * its hash.
 */
package app.model2;

import java.util.Objects;

import app.util3.AppUtils;

public final class Place2 {

    public final String name;
    public final String subtitle;
    public final String title;
    public       String tag;
    public       int    index;

    public Place2(String name, String ti) {
        this.name = name;
        this.subtitle = null;
        this.title = ti;
    }

    public Place2(String name, int index) {
        this(name, null, null);
        this.index = index;
    }

    public Place2(String name, String locStr, String linkStr) {
        this.name = name;
        this.subtitle = linkStr;
        title = locStr;
    }

    public static boolean isComplete(Place2 pp) {
        return pp != null && !AppUtils.isBlank(pp.name) && !AppUtils.isBlank(pp.subtitle);
    }

    public static boolean hasName(Place2 pp) {
        return pp != null && !AppUtils.isBlank(pp.name);
    }

    @Override
    public final boolean equals(Object o) {
        if (o != null && Place2.class == o.getClass()) {
            final Place2 place2 = (Place2) o;
            return index == place2.index &&
                   Objects.equals(name, place2.name) &&
                   Objects.equals(tag, place2.tag) &&
                   Objects.equals(subtitle, place2.subtitle) &&
                   Objects.equals(title, place2.title);
        }
        return false;
    }

    @Override
    public final int hashCode() {
        return Objects.hash(name, subtitle, title, index, tag);
    }
}
