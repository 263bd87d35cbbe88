/*
 * Orders TripItem entries for a schedule list through a chain of tie-breaks, and each step returns
 * as soon as it finds a difference. Pinned pseudo ids are settled first. Otherwise each item is
 * swapped for its root from parentsByEndMinute, and the roots are compared by end day, type pair,
 * category, transport index, multi-day flag, start day and start times, falling back to the end
 * instant. Nested items whose roots share a sort key are instead ordered by their link to each
 * other.
 */
package app.itinerary2;

import android.util.SparseArray;

import app.dispatch3.AppUtils;
import app.trip.TripItem;
import com.velbevik.dao.model.container.travel.ItemType;

import java.time.OffsetDateTime;
import java.util.Comparator;

public final class ScheduleItemComparator implements Comparator {

    /**
     * Maps an end-minute value to the furthest item reached by following end-minute links through
     * the item index, as built in ScheduleViewModel.sortAndLink.
     */
    public final SparseArray parentsByEndMinute;
    public final boolean locked;
    /**
     * Computed as min(0, first sorted category id), so it is never positive.
     */
    public final int firstCategory;
    public final int lastCategory;
    /**
     * Keyed by start minute like parentsByEndMinute; used only to choose whose start date is
     * compared.
     */
    public final SparseArray parentsByStartMinute;

    public ScheduleItemComparator(SparseArray parentsByEndMinute, boolean locked, int firstCategory, int lastCategory, SparseArray parentsByStartMinute) {
        this.parentsByEndMinute = parentsByEndMinute;
        this.locked = locked;
        this.firstCategory = firstCategory;
        this.lastCategory = lastCategory;
        this.parentsByStartMinute = parentsByStartMinute;
    }

    @Override
    public final int compare(Object first, Object second) {
        TripItem left = (TripItem) first;
        TripItem right = (TripItem) second;
        int leftId = left.itemId;
        // Stays 0 when both start roots lack a start, so the start-day step then decides nothing.
        int startDayOrder = 0;
        int pinnedOrder;
        // Fixed pseudo items (-800 .. -803) are always ordered before or after regular ones
        if (leftId != -800) {
            int rightId = right.itemId;
            if (rightId != -800) {
                if (leftId == -801) {
                    pinnedOrder = -1;
                } else if (rightId != -801 && leftId != -803) {
                    if (rightId == -803) {
                        pinnedOrder = -1;
                    } else if (leftId != -802) {
                        if (rightId == -802) {
                            pinnedOrder = -1;
                        } else {
                            pinnedOrder = 0;
                        }
                    } else {
                        pinnedOrder = 1;
                    }
                } else {
                    pinnedOrder = 1;
                }
            } else {
                pinnedOrder = 1;
            }
        } else {
            pinnedOrder = -1;
        }
        if (pinnedOrder != 0) {
            return pinnedOrder;
        }

        TripItem leftRoot;
        boolean leftNested;
        // An item counts as nested only when its end minute is positive and that key has a root;
        // otherwise it stands for itself.
        if (left.getEndMinute() > 0 && (leftRoot = (TripItem) parentsByEndMinute.get(left.getEndMinute())) != null) {
            leftNested = true;
        } else {
            leftRoot = left;
            leftNested = false;
        }

        TripItem rightRoot;
        boolean rightNested;
        if (right.getEndMinute() > 0 && (rightRoot = (TripItem) parentsByEndMinute.get(right.getEndMinute())) != null) {
            rightNested = true;
        } else {
            rightRoot = right;
            rightNested = false;
        }

        int rightType = rightRoot.type;
        // Roots are compared unless at least one item is nested and both roots have the same sort
        // key, which skips to the link rule at the end.
        if (!leftNested && !rightNested || leftRoot.getSortKey() != rightRoot.getSortKey()) {
            // The full end-instant order is the final fallback, and order == 0 below marks an
            // exact tie.
            int order = AppUtils.compareOffsetDateTimes(leftRoot.getEnd(), rightRoot.getEnd());
            OffsetDateTime leftEnd = leftRoot.getEnd();
            OffsetDateTime rightEnd = rightRoot.getEnd();
            int dayOrder;
            // Ends are compared by calendar day only, and a missing end sorts after a present one.
            // For example, ends on day 3 and day 5 give a negative result whatever the times.
            if (leftEnd == null && rightEnd == null) {
                dayOrder = 0;
            } else if (leftEnd == null) {
                dayOrder = 1;
            } else if (rightEnd == null) {
                dayOrder = -1;
            } else {
                dayOrder = leftEnd.toLocalDate().compareTo(rightEnd.toLocalDate());
            }
            if (dayOrder != 0) {
                return dayOrder;
            }

            int leftType = leftRoot.type;
            // Between types 14154 and 1415423 only, the 14154 item comes first; negating
            // Boolean.compare puts true before false.
            if (leftType == 14154 && rightType == 1415423 || leftType == 1415423 && rightType == 14154) {
                int compare = Boolean.compare(leftType == 14154, rightType == 14154);
                if (compare != 0) {
                    return -compare;
                }
            }

            int leftCategory = leftRoot.getCategory();
            int rightCategory = rightRoot.getCategory();
            if (locked) {
                int compare = Integer.compare(leftCategory, rightCategory);
                if (compare != 0) {
                    return compare;
                }
            }

            // Reached only when locked with a positive lastCategory and the left root has
            // firstCategory; roots whose index equals the transport id then go first.
            if (leftCategory == firstCategory && lastCategory > 0) {
                ItemType transport = ItemType.TRANSPORT;
                int compare = Boolean.compare(leftRoot.index == transport.getId(), rightRoot.index == transport.getId());
                if (compare != 0) {
                    return -compare;
                }
            }

            if (locked) {
                int compare = Boolean.compare(leftRoot.isMultiDay(), rightRoot.isMultiDay());
                if (compare != 0) {
                    return -compare;
                }
            }

            // Start-based refinements run only when either end is unconfirmed or the end instants
            // tie; otherwise the end order stands.
            if (!leftRoot.isEndConfirmed() || !rightRoot.isEndConfirmed() || order == 0) {
                if (leftRoot.getStart() != null && rightRoot.getStart() != null) {
                    // If neither root is multi-day, or neither is a target multi-day, an ambiguous
                    // multi-day root goes first when either side is a target. Otherwise an end or
                    // start instant per side, picked by isMultiDay, is compared.
                    if (!leftRoot.isMultiDay() && !rightRoot.isMultiDay() || !rightRoot.isTargetMultiday() && !leftRoot.isTargetMultiday()) {
                        if ((leftRoot.isAmbiguousMultiday() || rightRoot.isAmbiguousMultiday()) && (rightRoot.isTargetMultiday() || leftRoot.isTargetMultiday())) {
                            int compare = Boolean.compare(leftRoot.isAmbiguousMultiday(), rightRoot.isAmbiguousMultiday());
                            if (compare != 0) {
                                return -compare;
                            }
                        }
                    } else {
                        int spanOrder = AppUtils.compareOffsetDateTimes(
                                leftRoot.isMultiDay() ? leftRoot.getEnd() : rightRoot.getStart(),
                                rightRoot.isMultiDay() ? rightRoot.getEnd() : leftRoot.getStart());
                        if (spanOrder != 0) {
                            return spanOrder;
                        }
                    }

                    TripItem leftStartRoot;
                    if (leftRoot.getStartMinute() <= 0 || (leftStartRoot = (TripItem) parentsByStartMinute.get(leftRoot.getStartMinute())) == null) {
                        leftStartRoot = leftRoot;
                    }
                    TripItem rightStartRoot;
                    if (rightRoot.getStartMinute() <= 0 || (rightStartRoot = (TripItem) parentsByStartMinute.get(rightRoot.getStartMinute())) == null) {
                        rightStartRoot = rightRoot;
                    }

                    OffsetDateTime leftStart = leftStartRoot.getStart();
                    OffsetDateTime rightStart = rightStartRoot.getStart();
                    // Start dates are compared by day, with a missing start last, as in the
                    // end-day step.
                    if (leftStart != null || rightStart != null) {
                        if (leftStart == null) {
                            startDayOrder = 1;
                        } else if (rightStart == null) {
                            startDayOrder = -1;
                        } else {
                            startDayOrder = leftStart.toLocalDate().compareTo(rightStart.toLocalDate());
                        }
                    }
                    if (startDayOrder != 0) {
                        return startDayOrder;
                    }

                    if ((leftRoot.isStartConfirmed() || leftRoot.isAmbiguousMultiday() || leftRoot.isTargetMultiday() || leftRoot.isMultiDay())
                            && (rightRoot.isStartConfirmed() || rightRoot.isAmbiguousMultiday() || rightRoot.isTargetMultiday() || rightRoot.isMultiDay())) {
                        int timeOrder = AppUtils.compareOffsetDateTimes(leftRoot.getStart(), rightRoot.getStart());
                        if (timeOrder != 0) {
                            return timeOrder;
                        }
                    }
                }

                // This step runs on an end tie or when neither root is all-day. Display starts
                // decide if both sides are end-confirmed or multi-day flagged; then sequence
                // settles exact end ties.
                if (order == 0 || !leftRoot.isAllDay() && !rightRoot.isAllDay()) {
                    if ((leftRoot.isEndConfirmed() || leftRoot.isAmbiguousMultiday() || leftRoot.isTargetMultiday() || leftRoot.isMultiDay())
                            && (rightRoot.isEndConfirmed() || rightRoot.isAmbiguousMultiday() || rightRoot.isTargetMultiday() || rightRoot.isMultiDay())) {
                        int timeOrder = AppUtils.compareOffsetDateTimes(leftRoot.getDisplayStart(), rightRoot.getDisplayStart());
                        if (timeOrder != 0) {
                            return timeOrder;
                        }
                    }
                    if (order == 0) {
                        return Integer.compare(leftRoot.sequence, rightRoot.sequence);
                    }
                }
            }
            return order;
        }

        // Both items share the same parent: order them by their link to each other
        if (left.getSortKey() == right.getEndMinute()) {
            return -1;
        }
        if (right.getSortKey() == left.getEndMinute()) {
            return 1;
        }
        return Integer.compare(left.sequence, right.sequence);
    }
}
