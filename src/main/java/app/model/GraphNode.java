/*
 * A list node that groups entries by index while copying them into a flat list. visit returns the
 * node to pass as navi on the next call. A node held that way is appended to target only by the
 * following visit or link call, which may first close its state. Runs of nodes sharing an index
 * are tagged with the STATE_ constants, and each node's order is set to the size of target when it
 * is appended or skipped. equals, hashCode and id() use order alone, while areContentsTheSame
 * compares every field.
 */
package app.model;

import java.util.ArrayList;
import java.util.Objects;

import ui.listadapter.DiffItem;

public final class GraphNode implements DiffItem{
    /**
     * Values for state; visit and link set them, and create starts a node at STATE_NEW.
     */
    private static final int STATE_HOME = 0;

    private static final int STATE_TAIL = 1;

    private static final int STATE_INRANGE = 2;

    private static final int STATE_SIBLING = 3;

    private static final int STATE_NEW = 4;

    public String label;
    public String title;
    public String subtitle;
    /**
     * Set from the position passed to visit; a node whose index equals the pending node's is
     * treated as its sibling.
     */
    public int index;
    public int state;
    /**
     * Size of target when the node was appended or skipped; equality and id() depend on it.
     */
    public int order;
    public int count;
    public int rank;
    public int kind;

    /**
     * A negative priority keeps the node out of target, though its order is still set.
     */
    public int priority;
    public int weight;
    public int depth;
    public int flags;

    public boolean visible;
    public String tag, code;

    // closes the previous node and appends it, then appends this node; nodes only get added while priority is not negative
    public void link(ArrayList target, GraphNode navi) {
        if (navi != null) {
            int a,w;
            a = navi.state;
            // Closes the pending node: a lone TAIL becomes NEW and the last of a sibling run
            // becomes INRANGE; other states are kept.
            if (a == STATE_TAIL) {
                w = STATE_NEW;
                navi.state = w;
            } else if (a == STATE_SIBLING) {
                w = STATE_INRANGE;
                navi.state = w;
            }

            w = target.size();
            navi.order = w;
            a = navi.priority;
            // w is a list size and cannot be negative, so only priority decides whether navi is
            // added.
            if(w > -1 && a > -1){
                target.add(navi);
            }

        }

        int a,w;
        // order is assigned even when the node is skipped, so a skipped node shares its order, and
        // therefore equals and id(), with whichever node is appended next.
        w = target.size();
        order = w;
        a = priority;
        if(a > -1 && w > -1){
            target.add(this);
        }

    }

    // appends the previous node and returns this one as the new previous node, or null when position is negative
    public GraphNode visit(ArrayList target, GraphNode navi, int position) {
        // Trace for indexes 3, 3, 5, starting with navi null. A becomes TAIL and nothing is added.
        // B finds A at the same index, so A is added with order 0, still TAIL, and B becomes
        // SIBLING. C has a new index, so B is closed to INRANGE and added with order 1, and C
        // becomes TAIL. A later link(target, C) on node D turns C into NEW with order 2 and adds D
        // with order 3.
        GraphNode out;
        int state = STATE_HOME;
        // A negative position appends this node at once and returns null; navi is neither closed
        // nor appended here.
        if (position <= -1) {
            int headIndex = target.size();
            order = headIndex;
            if (headIndex > -1 && priority > -1) {
                target.add(this);
            }
            out = null;
        } else {
            index = position;
            // First node with a position: nothing is added yet; it just becomes the pending TAIL.
            if (navi == null) {
                state = STATE_TAIL;
                this.state = state;
                out = this;
            } else {
                int target1 = navi.index;
                // Same index as the pending node: navi is appended without closing its state, and
                // this node continues the run as SIBLING.
                if (target1 == position) {
                    state = target.size();
                    navi.order = state;
                    if (state > -1 && navi.priority > -1) {
                        target.add(navi);
                    }
                    state = STATE_SIBLING;
                    this.state = state;
                    out = this;
                } else {
                    state = navi.state;
                    if (state == STATE_TAIL) {
                        state = STATE_NEW;
                        navi.state = state;
                    } else if (state == STATE_SIBLING) {
                        state = STATE_INRANGE;
                        navi.state = state;
                    }
                    target1 = target.size();
                    navi.order = target1;
                    int rank = navi.priority;
                    if(target1 > -1 && rank > -1){
                        target.add(navi);
                    }
                    state = STATE_TAIL;
                    this.state = state;
                    out = this;
                }
            }
        }
        return out;
    }

    @Override
    public boolean areContentsTheSame(Object o) {
        boolean flag;
        // o must not be null, since getClass is called before any check.
        Class<?> type = o.getClass();
        if(GraphNode.class == type){
            final GraphNode other = (GraphNode) o;
            if(this.index == other.index
                    && this.state == other.state
                    && this.order == other.order
                    && this.depth == other.depth
                    && this.flags == other.flags
                    && this.kind == other.kind
                    && this.count == other.count
                    && this.rank == other.rank
                    && this.priority == other.priority
                    && this.visible == other.visible
                    && this.weight == other.weight
            ){
                if(Objects.equals(this.label, other.label)
                        && Objects.equals(this.title, other.title)
                        && Objects.equals(this.subtitle, other.subtitle)
                        && Objects.equals(this.tag, other.tag)
                        && Objects.equals(this.code, other.code)
                ){
                    flag = true;
                }else {
                    flag = false;
                }
            }else {
                flag = false;
            }
        }else {
            flag = false;
        }
        return flag;
    }

    /**
     * Starts a node as STATE_NEW at depth 0 with priority 18. That priority is non-negative, so
     * link and visit will append the node unless it is changed.
     */
    public static GraphNode create() {
        GraphNode out = new GraphNode();
        int a = STATE_NEW;
        out.state = a;
        a = 0;
        out.depth = a;
        a = 18;
        out.priority = a;
        return out;
    }

    @Override
    public boolean equals(Object o) {
        boolean flag;
        if(o != null){
            Class<?> type = o.getClass();
            if(GraphNode.class == type){
                // Only order is compared, so two different nodes given the same list position are
                // equal.
                if(this.order == ((GraphNode)o).order){
                    flag = true;
                }else {
                    flag = false;
                }
            }else {
                flag = false;
            }
        }else {
            flag = false;
        }
        return flag;
    }

    @Override
    public int hashCode() {
        int out = Objects.hash(order);
        return out;
    }

    @Override
    public int id() {
        return order;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public void setDepth(int depth) {
        this.depth = depth;
    }

    public void setKind(int kind) {
        this.kind = kind;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }
}
