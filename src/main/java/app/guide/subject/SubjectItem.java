/*
 * Immutable list row that pairs an integer id with a display name, used both as a record and as a
 * diffable list item. Equality, content comparison and hash all use the same two fields, so two
 * rows with the same id and name are interchangeable.
 */
package app.guide.subject;

import java.util.Objects;

import app.records.BaseRecord;

import ui.listadapter.DiffItem;

public final class SubjectItem extends BaseRecord implements DiffItem
{
    public final int id;
    public final String name;
    
    public SubjectItem(final int id, final String name) {
        super(0);
        this.id = id;
        this.name = name;
    }
    
    @Override
    public final boolean areContentsTheSame(final Object o) {
        // Requires the exact SubjectItem class rather than any DiffItem; an object of another
        // class gives false.
        if (SubjectItem.class == o.getClass()) {
            final SubjectItem subjectItem = (SubjectItem)o;
            if (this.id == subjectItem.id && Objects.equals(this.name, subjectItem.name)) {
                return true;
            }
        }
        return false;
    }
    
    public final boolean equals(final Object o) {
        if (o instanceof SubjectItem) {
            final SubjectItem subjectItem = (SubjectItem)o;
            if (this.id == subjectItem.id && Objects.equals(this.name, subjectItem.name)) {
                return true;
            }
        }
        return false;
    }
    
    public final int hashCode() {
        // The name may be null, in which case its hash is 0, so id 2 with no name hashes to 62.
        return this.id * 31 + Objects.hashCode(this.name);
    }
    
    @Override
    public final int id() {
        return this.id;
    }
    
    @Override
    public final String toString() {
        final String[] split;
        if ("a;b".length() == 0) {
            split = new String[0];
        }
        else {
            // The split yields the labels "a" and "b", paired by position with id and name: id 5
            // and name Rome append "a=5, b=Rome" after the class prefix, then the closing bracket.
            split = "a;b".split(";");
        }
        final StringBuilder sb = new StringBuilder();
        appendClassPrefix(SubjectItem.class, sb, "[");
        for (int i = 0; i < split.length; ++i) {
            sb.append(split[i]);
            sb.append("=");
            sb.append(new Object[] { this.id, this.name }[i]);
            if (i != split.length - 1) {
                sb.append(", ");
            }
        }
        return sb.append("]").toString();
    }
}
