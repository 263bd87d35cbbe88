/*
 * Steps through an ArrayList of items, keeping currentIndex and currentItem in step and enabling
 * the next or previous view only when a neighbor exists. In single mode, which the view-binding
 * constructor sets, no list is used: each move just fires the step hook and both views stay
 * disabled. Otherwise setItems or setPosition must supply a non-empty list before moveNext and
 * movePrevious do anything.
 */
package app.guide.nav;

import android.view.View;

import java.util.ArrayList;

public abstract class ListGuideNavigator extends GuideNavigator
{
    public ArrayList items;
    public boolean singleMode;
    
    /**
     * Binds the views before calling setItems, since setItems hands nextView and prevView to the
     * enable hooks; with singleMode already true it only disables both.
     */
    public ListGuideNavigator(final View view, final View view2) {
        super();
        this.singleMode = true;
        this.bindViews(view, view2);
        this.setItems(null, 0);
    }
    
    /**
     * A null or empty list returns with no change to items, index or views. An out-of-range index
     * falls back to 0: with 3 items and index 5 the index becomes 0, next is enabled because 1 <
     * 3, and previous is disabled because -1 is not above -1.
     */
    public void setItems(final ArrayList items, final int currentIndex) {
        if (this.singleMode) {
            this.setNextEnabled(this.nextView, false);
            this.setPrevEnabled(this.prevView, false);
            return;
        }
        if (items != null && !items.isEmpty()) {
            this.items = items;
            final int size = items.size();
            if (currentIndex > -1 && currentIndex < size) {
                this.currentIndex = currentIndex;
            }
            else {
                this.currentIndex = 0;
            }
            this.currentItem = items.get(this.currentIndex);
            final int currentIndex2 = this.currentIndex;
            final boolean nextEnabled = currentIndex2 + 1 > -1 && currentIndex2 + 1 < size;
            final int currentIndex3 = this.currentIndex;
            final boolean prevEnabled = currentIndex3 - 1 > -1 && currentIndex3 - 1 < size;
            this.setNextEnabled(this.nextView, nextEnabled);
            this.setPrevEnabled(this.prevView, prevEnabled);
        }
    }
    
    @Override
    public final void moveNext() {
        if (this.singleMode) {
            this.onStepForward();
            this.setNextEnabled(this.nextView, false);
            this.setPrevEnabled(this.prevView, false);
            return;
        }
        if (this.items != null) {
            final int nextIndex = this.currentIndex + 1;
            final int size = this.items.size();
            // Stops at the last item, and the index and item change before onStepForward so the
            // hook sees the new position. With 3 items at index 1 the move goes to 2, and next is
            // then disabled since 3 is not below 3.
            if (nextIndex > -1 && nextIndex < size) {
                this.currentItem = this.items.get(nextIndex);
                this.currentIndex = nextIndex;
                this.onStepForward();
                this.setNextEnabled(this.nextView, this.currentIndex + 1 > -1 && this.currentIndex + 1 < size);
                this.setPrevEnabled(this.prevView, true);
            }
        }
    }
    
    @Override
    public final void movePrevious() {
        if (this.singleMode) {
            this.onStepBackward();
            this.setNextEnabled(this.nextView, false);
            this.setPrevEnabled(this.prevView, false);
            return;
        }
        if (this.items != null) {
            final int previousIndex = this.currentIndex - 1;
            final int size = this.items.size();
            // Mirrors moveNext: index 0 has no predecessor, so the call does nothing there.
            if (previousIndex > -1 && previousIndex < size) {
                this.currentItem = this.items.get(previousIndex);
                this.currentIndex = previousIndex;
                this.onStepBackward();
                this.setPrevEnabled(this.prevView, this.currentIndex - 1 > -1 && this.currentIndex - 1 < size);
                this.setNextEnabled(this.nextView, true);
            }
        }
    }
    
    /**
     * Reuses the current list, so only the index changes; an out-of-range position lands on 0
     * through setItems.
     */
    public void setPosition(final int position) {
        if (this.items != null && this.items.size() > 0) {
            this.setItems(this.items, position);
        }
    }
    
    /**
     * Leaves singleMode false, items null and no views bound, so moves do nothing until setItems
     * supplies a list.
     */
    public ListGuideNavigator() {}
}
