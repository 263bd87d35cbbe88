/*
 * A GuideSubjectItem that adds a selected2 flag to content comparison and hashing.
 */
package app.diff;

import java.util.Objects;

import app.poi2.GuideSubjectItem;

public final class ContentDiffItem extends GuideSubjectItem {
    public boolean selected2;

    @Override
    public final boolean areContentsTheSame(final Object o) {
        // o must be non-null, since getClass() on null throws; items must also pass the inherited
        // equals before selected2 is compared.
        if (ContentDiffItem.class != o.getClass() || !this.equals(o)) {
            return false;
        }
        final ContentDiffItem guideSubjectItem = (ContentDiffItem) o;
        return this.selected2 == guideSubjectItem.selected2;
    }

    @Override
    public final int hashCode() {
        return Objects.hash(super.hashCode(), this.selected2);
    }
}
