/*
 * Builds a catalogue of accessibility action descriptors, each holding an integer id, a platform
 * AccessibilityNodeInfo.AccessibilityAction, an optional view predicate and an optional argument
 * class. Field initializers and static blocks run top to bottom as one class initializer, so every
 * descriptor, kept or not, is built in textual order when the class first loads. Where a platform
 * action constant is missing on the running SDK, the caller passes null and the constructor makes
 * a new platform action from the id and label. Equality and hashing follow the wrapped action, and
 * toString finds a readable name by reflection.
 */
package app.accessibility;

import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;
import android.R;
import android.os.Build;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.accessibility.AccessibilityNodeInfo.AccessibilityAction;


/**
 * Instances are immutable: all four fields are final and set once by the five-argument
 * constructor, which the two shorter constructors delegate to. Callers read the public fields
 * directly, since getId is the only accessor.
 */
@SuppressWarnings({"LombokGetterMayBeUsed", "LombokSetterMayBeUsed"})
public final class AccessibilityActionCompat {

    /** @see AccessibilityAction#ACTION_FOCUS */
    public static final AccessibilityActionCompat
        ACTION_FOCUS = new AccessibilityActionCompat(AccessibilityNodeInfo.ACTION_FOCUS, (String) null);

    /** @see AccessibilityAction#ACTION_CLEAR_FOCUS */
    public static final AccessibilityActionCompat
        ACTION_CLEAR_FOCUS = new AccessibilityActionCompat(AccessibilityNodeInfo.ACTION_CLEAR_FOCUS, (String) null);

    // The remaining standard actions are created in order but not kept.
    static {
        // Each call goes through the (int, String) constructor with a null label, so a fresh
        // platform AccessibilityAction with that id and no label is built and then dropped.
        new AccessibilityActionCompat(AccessibilityNodeInfo.ACTION_SELECT, (String) null);
        new AccessibilityActionCompat(AccessibilityNodeInfo.ACTION_CLEAR_SELECTION, (String) null);
    }

    /** @see AccessibilityAction#ACTION_CLICK */
    public static final AccessibilityActionCompat
        ACTION_CLICK = new AccessibilityActionCompat(AccessibilityNodeInfo.ACTION_CLICK, (String) null);

    static {
        new AccessibilityActionCompat(AccessibilityNodeInfo.ACTION_LONG_CLICK, (String) null);
        new AccessibilityActionCompat(AccessibilityNodeInfo.ACTION_ACCESSIBILITY_FOCUS, (String) null);
        new AccessibilityActionCompat(AccessibilityNodeInfo.ACTION_CLEAR_ACCESSIBILITY_FOCUS, (String) null);
        // The argument class records that this action takes arguments of the
        // MovementGranularityAction type; the HTML element moves below pair with
        // HtmlNavigationAction in the same way.
        new AccessibilityActionCompat(AccessibilityNodeInfo.ACTION_NEXT_AT_MOVEMENT_GRANULARITY,
            MovementGranularityAction.class);
        new AccessibilityActionCompat(AccessibilityNodeInfo.ACTION_PREVIOUS_AT_MOVEMENT_GRANULARITY,
            MovementGranularityAction.class);
        new AccessibilityActionCompat(AccessibilityNodeInfo.ACTION_NEXT_HTML_ELEMENT,
            HtmlNavigationAction.class);
        new AccessibilityActionCompat(AccessibilityNodeInfo.ACTION_PREVIOUS_HTML_ELEMENT,
            HtmlNavigationAction.class);
    }

    /** @see AccessibilityAction#ACTION_SCROLL_FORWARD */
    public static final AccessibilityActionCompat
        ACTION_SCROLL_FORWARD = new AccessibilityActionCompat(AccessibilityNodeInfo.ACTION_SCROLL_FORWARD, (String) null);

    /** @see AccessibilityAction#ACTION_SCROLL_BACKWARD */
    public static final AccessibilityActionCompat
        ACTION_SCROLL_BACKWARD = new AccessibilityActionCompat(AccessibilityNodeInfo.ACTION_SCROLL_BACKWARD, (String) null);

    static {
        new AccessibilityActionCompat(AccessibilityNodeInfo.ACTION_COPY, (String) null);
        new AccessibilityActionCompat(AccessibilityNodeInfo.ACTION_PASTE, (String) null);
        new AccessibilityActionCompat(AccessibilityNodeInfo.ACTION_CUT, (String) null);
        new AccessibilityActionCompat(AccessibilityNodeInfo.ACTION_SET_SELECTION,
            SetSelectionAction.class);
    }

    /** @see AccessibilityAction#ACTION_EXPAND */
    public static final AccessibilityActionCompat
        ACTION_EXPAND = new AccessibilityActionCompat(AccessibilityNodeInfo.ACTION_EXPAND, (String) null);

    /** @see AccessibilityAction#ACTION_COLLAPSE */
    public static final AccessibilityActionCompat
        ACTION_COLLAPSE = new AccessibilityActionCompat(AccessibilityNodeInfo.ACTION_COLLAPSE, (String) null);

    /** @see AccessibilityAction#ACTION_DISMISS */
    public static final AccessibilityActionCompat
        ACTION_DISMISS = new AccessibilityActionCompat(AccessibilityNodeInfo.ACTION_DISMISS, (String) null);

    static {
        new AccessibilityActionCompat(AccessibilityNodeInfo.ACTION_SET_TEXT, SetTextAction.class);
        // When a platform constant is passed, the constructor keeps that object as the action and
        // stores the android R.id value only in actionId; getId still reads from the platform
        // object.
        new AccessibilityActionCompat(AccessibilityAction.ACTION_SHOW_ON_SCREEN, R.id.accessibilityActionShowOnScreen, null, null, null);
    }

    /** @see AccessibilityAction#ACTION_SCROLL_TO_POSITION */
    public static final AccessibilityActionCompat
        ACTION_SCROLL_TO_POSITION =
        new AccessibilityActionCompat(AccessibilityAction.ACTION_SCROLL_TO_POSITION, R.id.accessibilityActionScrollToPosition, null, null,
            ScrollToPositionAction.class);

    /** @see AccessibilityAction#ACTION_SCROLL_UP */
    public static final AccessibilityActionCompat
        ACTION_SCROLL_UP =
        new AccessibilityActionCompat(AccessibilityAction.ACTION_SCROLL_UP, R.id.accessibilityActionScrollUp, null, null, null);

    static {
        new AccessibilityActionCompat(AccessibilityAction.ACTION_SCROLL_LEFT, R.id.accessibilityActionScrollLeft, null, null, null);
    }

    /** @see AccessibilityAction#ACTION_SCROLL_DOWN */
    public static final AccessibilityActionCompat
        ACTION_SCROLL_DOWN =
        new AccessibilityActionCompat(AccessibilityAction.ACTION_SCROLL_DOWN, R.id.accessibilityActionScrollDown, null, null, null);

    static {
        new AccessibilityActionCompat(AccessibilityAction.ACTION_SCROLL_RIGHT, R.id.accessibilityActionScrollRight, null, null, null);
        // Below SDK 29 the conditional yields null, so the constructor builds a new
        // AccessibilityAction from the R.id value with a null label; on SDK 29 and up the platform
        // constant is used.
        new AccessibilityActionCompat(Build.VERSION.SDK_INT >= 29 ? AccessibilityAction.ACTION_PAGE_UP : null,
            R.id.accessibilityActionPageUp, null, null, null);
        new AccessibilityActionCompat(Build.VERSION.SDK_INT >= 29 ? AccessibilityAction.ACTION_PAGE_DOWN : null,
            R.id.accessibilityActionPageDown, null, null, null);
        new AccessibilityActionCompat(Build.VERSION.SDK_INT >= 29 ? AccessibilityAction.ACTION_PAGE_LEFT : null,
            R.id.accessibilityActionPageLeft, null, null, null);
        new AccessibilityActionCompat(Build.VERSION.SDK_INT >= 29 ? AccessibilityAction.ACTION_PAGE_RIGHT : null,
            R.id.accessibilityActionPageRight, null, null, null);
        new AccessibilityActionCompat(AccessibilityAction.ACTION_CONTEXT_CLICK, R.id.accessibilityActionContextClick, null, null, null);
    }

    /** @see AccessibilityAction#ACTION_SET_PROGRESS */
    public static final AccessibilityActionCompat
        ACTION_SET_PROGRESS =
        new AccessibilityActionCompat(AccessibilityAction.ACTION_SET_PROGRESS, R.id.accessibilityActionSetProgress, null, null,
            SetProgressAction.class);

    static {
        new AccessibilityActionCompat(AccessibilityAction.ACTION_MOVE_WINDOW, R.id.accessibilityActionMoveWindow, null, null,
            MoveWindowAction.class);
        // The same fallback applies with other thresholds: 28 for tooltips, 30 for press-and-hold
        // and IME enter, 32 for the drag actions and 33 for text suggestions.
        new AccessibilityActionCompat(Build.VERSION.SDK_INT >= 28 ? AccessibilityAction.ACTION_SHOW_TOOLTIP : null,
            R.id.accessibilityActionShowTooltip, null, null, null);
        new AccessibilityActionCompat(Build.VERSION.SDK_INT >= 28 ? AccessibilityAction.ACTION_HIDE_TOOLTIP : null,
            R.id.accessibilityActionHideTooltip, null, null, null);
        new AccessibilityActionCompat(Build.VERSION.SDK_INT >= 30 ? AccessibilityAction.ACTION_PRESS_AND_HOLD : null,
            R.id.accessibilityActionPressAndHold, null, null, null);
        new AccessibilityActionCompat(Build.VERSION.SDK_INT >= 30 ? AccessibilityAction.ACTION_IME_ENTER : null,
            R.id.accessibilityActionImeEnter, null, null, null);
        new AccessibilityActionCompat(Build.VERSION.SDK_INT >= 32 ? AccessibilityAction.ACTION_DRAG_START : null,
            R.id.accessibilityActionDragStart, null, null, null);
        new AccessibilityActionCompat(Build.VERSION.SDK_INT >= 32 ? AccessibilityAction.ACTION_DRAG_DROP : null,
            R.id.accessibilityActionDragDrop, null, null, null);
        new AccessibilityActionCompat(Build.VERSION.SDK_INT >= 32 ? AccessibilityAction.ACTION_DRAG_CANCEL : null,
            R.id.accessibilityActionDragCancel, null, null, null);
        new AccessibilityActionCompat(Build.VERSION.SDK_INT >= 33 ? AccessibilityAction.ACTION_SHOW_TEXT_SUGGESTIONS : null,
            R.id.accessibilityActionShowTextSuggestions, null, null, null);
    }

    /** @see android.view.accessibility.AccessibilityNodeInfo.AccessibilityAction#ACTION_SCROLL_IN_DIRECTION */
    public static final AccessibilityActionCompat
        ACTION_SCROLL_IN_DIRECTION = new AccessibilityActionCompat(Build.VERSION.SDK_INT >= 34 ? AccessibilityNodeInfo.AccessibilityAction.ACTION_SCROLL_IN_DIRECTION : null,
        R.id.accessibilityActionScrollInDirection, null, null, null);

    /**
     * The id for this action object.
     */
    public final  int             actionId;
    // Optional test of whether the action applies to a view; every descriptor built in this class
    // passes null here.
    public final  ViewPredicate   filter;
    // Holds an AccessibilityNodeInfo.AccessibilityAction and is never null once construction
    // finishes, because the constructor replaces a null argument with a newly built action.
    public final  Object          action;
    // Names the AccessibilityActionArgs subtype describing this action's arguments, or null when
    // the action takes none, as for click or focus.
    public final  Class           argumentClass;

    // Passes a null action, so the five-argument constructor always makes a new platform action
    // from this id and label.
    public AccessibilityActionCompat(int id, String label) {
        this(null, id, label, null, null);
    }

    public AccessibilityActionCompat(int id, Class argumentClass) {
        this(null, id, null, null, argumentClass);
    }

    // actionId is stored as given and is not checked against the supplied action's own id. The
    // label is used only when action is null; with a platform action object it is ignored.
    public AccessibilityActionCompat(Object action, int actionId, CharSequence label, ViewPredicate filter, Class argumentClass) {
        this.actionId = actionId;
        this.filter = filter;
        if (action == null)
            action = new AccessibilityNodeInfo.AccessibilityAction(actionId, label);
        this.action = action;
        this.argumentClass = argumentClass;
    }

    // Reads the id from the wrapped platform action, not from actionId. The cast requires action
    // to be an AccessibilityNodeInfo.AccessibilityAction; any other object given to the public
    // constructor makes it throw ClassCastException.
    public final int getId() {
        return ((AccessibilityNodeInfo.AccessibilityAction) action).getId();
    }

    @Override public final boolean equals(Object o) {
        if (o == null) {
            return false;
        }
        if (!(o instanceof AccessibilityActionCompat)) {
            return false;
        }
        // Two descriptors are equal when their wrapped actions are equal by the platform class's
        // own equals; actionId, filter and argumentClass take no part in the comparison.
        return action == null ? ((AccessibilityActionCompat) o).action == null
                               : action.equals(((AccessibilityActionCompat) o).action);
    }

    @Override public final int hashCode() {
        // Hashes the same object that equals compares, so equal descriptors share a hash code.
        return action != null ? action.hashCode() : 0;
    }

    @Override public final String toString() {
        // Tries the constant name first, then the action's label. For example, a descriptor with
        // actionId AccessibilityNodeInfo.ACTION_CLICK prints as "AccessibilityActionCompat:
        // ACTION_CLICK", while one keyed by an R.id value matches no constant and prints its
        // label, or ACTION_UNKNOWN when the label is null.
        String label = actionName(actionId);
        if (label.equals("ACTION_UNKNOWN") && ((AccessibilityNodeInfo.AccessibilityAction) action).getLabel() != null)
            label = ((AccessibilityNodeInfo.AccessibilityAction) action).getLabel().toString();

        return "AccessibilityActionCompat: " + label;
    }

    // The name of the AccessibilityNodeInfo.ACTION_* constant with this id, or ACTION_UNKNOWN.
    private static String actionName(int actionId) {
        // Scans the class's public fields on every call with no caching, keeping only static int
        // fields whose name starts with ACTION_, which leaves out the String argument keys.
        // getFields has no fixed order, so if two such constants shared a value either name could
        // come back.
        for (java.lang.reflect.Field field : AccessibilityNodeInfo.class.getFields()) {
            try {
                if (field.getName().startsWith("ACTION_") && field.getType() == int.class
                        && java.lang.reflect.Modifier.isStatic(field.getModifiers()) && field.getInt(null) == actionId) {
                    return field.getName();
                }
            } catch (IllegalAccessException ignored) {
                // public constants are always readable
            }
        }
        return "ACTION_UNKNOWN";
    }
}
