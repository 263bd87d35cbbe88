/*
 * Holds one JSON entry that Jackson fills through the no-argument creator: a name, document type,
 * position, url, text, presigned url and an order. A list adapter diffs these entries. Identity is
 * the id alone, shared by equals, hashCode and id(), while areContentsTheSame compares every
 * mapped field. Sorting follows the order value.
 */
package app.guide;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Objects;

import ui.listadapter.DiffItem;

public class TalbeVo implements Comparable, DiffItem {

    @JsonProperty("id")
    public int id;

    @JsonProperty("name")
    public String name;

    @JsonProperty("document_type")
    public String document_type;

    @JsonProperty("position")
    public String position;

    @JsonProperty("url")
    public String url;

    @JsonProperty("text")
    public String text;

    @JsonProperty("presigned_url")
    public String presignedUrl;

    @JsonProperty("order")
    public int order;

    /**
     * Not mapped from JSON, and left out of equality, hashing and the content comparison.
     */
    public int index;

    @JsonCreator
    public TalbeVo() {

    }

    @Override
    public final boolean areContentsTheSame(Object other) {
        if (this.getClass() != other.getClass()) return false;
        TalbeVo that = (TalbeVo) other;
        return this.id == that.id &&
                order == that.order &&
                Objects.equals(name, that.name) &&
                Objects.equals(document_type, that.document_type) &&
                Objects.equals(position, that.position) &&
                Objects.equals(url, that.url) &&
                Objects.equals(text, that.text) &&
                Objects.equals(presignedUrl, that.presignedUrl);
    }

    @Override
    public final int compareTo(Object o) {
        TalbeVo c = (TalbeVo) o;
        // A null argument sorts after this entry. Equal order values give 0 even when the ids
        // differ, so a sort keeps such entries together in no set order.
        return c == null ? 1 : Integer.compare(this.order, c.order);
    }

    @Override
    public final boolean equals(Object o) {
        if (o == null || getClass() != o.getClass()) return false;
        TalbeVo that = (TalbeVo) o;
        return id == that.id;
    }

    @Override
    public final int id() {
        return id;
    }

    @Override
    public final int hashCode() {
        return Objects.hash(id);
    }
}
