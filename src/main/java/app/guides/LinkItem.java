/*
 * List row for one link, carrying id, url, name and symbol. equals, hashCode and id() look at id
 * alone, so list diffing treats rows with the same id as the same row. areContentsTheSame compares
 * all four fields to decide whether that row must be redrawn.
 */
package app.guides;

import java.util.Objects;

import ui.listadapter.DiffItem;

public final class LinkItem implements DiffItem{
    public String url, name, symbol;
    public int id;

    @Override
    public boolean areContentsTheSame(Object o) {
        boolean out;
        // o must not be null here, unlike in equals; getClass on null throws NullPointerException.
        Class<?> type = o.getClass();
        if(LinkItem.class == type) {
            final LinkItem subject = (LinkItem) o;
            out = this.id == (subject.id)
                    && Objects.equals(url, subject.url)
                    && Objects.equals(name, subject.name)
                    && Objects.equals(symbol, subject.symbol);
        }else {
            out = false;
        }
        return out;
    }

    @Override
    public boolean equals(Object o) {
        boolean out;
        if(o != null) {
            Class<?> type = o.getClass();
            if(LinkItem.class == type) {
                final LinkItem subject = (LinkItem) o;
                out = this.id == (subject.id);
            }else {
                out = false;
            }
        }else {
            out = false;
        }
        return out;
    }

    @Override
    public int hashCode() {
        return Objects.hash(id);
    }


    @Override
    public int id() {
        return id;
    }
}
