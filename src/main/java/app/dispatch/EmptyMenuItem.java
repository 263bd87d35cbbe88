/*
 * A MenuItem that holds no state and does nothing. Every getter returns null, 0, (char) 0 or
 * false, and every setter ignores its argument. Each setter that returns MenuItem returns null
 * instead of this item, so a chained call such as setTitle(..).setIcon(..) throws a
 * NullPointerException at its second step. setShowAsAction is the one void method, and its body is
 * empty. Because isVisible and isEnabled both report false, code that checks them treats the item
 * as hidden and disabled.
 */
package app.dispatch;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.ActionProvider;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;

public final class EmptyMenuItem implements MenuItem {
    @Override // android.view.MenuItem
    public final MenuItem setActionView(int resId) {
        return null;
    }

    @Override // android.view.MenuItem
    public final MenuItem setActionView(View view) {
        return null;
    }

    @Override // android.view.MenuItem
    public final MenuItem setIcon(int iconRes) {
        return null;
    }

    @Override // android.view.MenuItem
    public final MenuItem setIcon(Drawable drawable) {
        return null;
    }

    @Override // android.view.MenuItem
    public final MenuItem setTitle(int title) {
        return null;
    }

    @Override // android.view.MenuItem
    public final MenuItem setTitle(CharSequence charSequence) {
        return null;
    }

    @Override // android.view.MenuItem
    public final boolean collapseActionView() {
        // Returns false because there is never an action view to expand or collapse; getActionView
        // returns null to match.
        return false;
    }

    @Override // android.view.MenuItem
    public final boolean expandActionView() {
        return false;
    }

    @Override // android.view.MenuItem
    public final ActionProvider getActionProvider() {
        return null;
    }

    @Override // android.view.MenuItem
    public final View getActionView() {
        return null;
    }

    @Override // android.view.MenuItem
    public final char getAlphabeticShortcut() {
        // The value (char) 0 means no shortcut is assigned.
        return (char) 0;
    }

    @Override // android.view.MenuItem
    public final int getGroupId() {
        // The value 0 equals Menu.NONE, the constant for an item with no group.
        return 0;
    }

    @Override // android.view.MenuItem
    public final Drawable getIcon() {
        return null;
    }

    @Override // android.view.MenuItem
    public final Intent getIntent() {
        return null;
    }

    @Override // android.view.MenuItem
    public final int getItemId() {
        // The value 0 equals Menu.NONE, so any lookup by id must not expect a real identifier from
        // this item.
        return 0;
    }

    @Override // android.view.MenuItem
    public final ContextMenu.ContextMenuInfo getMenuInfo() {
        return null;
    }

    @Override // android.view.MenuItem
    public final char getNumericShortcut() {
        return (char) 0;
    }

    @Override // android.view.MenuItem
    public final int getOrder() {
        // The order 0 is the lowest value, so a menu that sorts items by order gives this item no
        // distinct position.
        return 0;
    }

    @Override // android.view.MenuItem
    public final SubMenu getSubMenu() {
        // Returns null, consistent with hasSubMenu returning false.
        return null;
    }

    @Override // android.view.MenuItem
    public final CharSequence getTitle() {
        // Callers that render the title must handle null, because this method and
        // getTitleCondensed never return text.
        return null;
    }

    @Override // android.view.MenuItem
    public final CharSequence getTitleCondensed() {
        return null;
    }

    @Override // android.view.MenuItem
    public final boolean hasSubMenu() {
        return false;
    }

    @Override // android.view.MenuItem
    public final boolean isActionViewExpanded() {
        return false;
    }

    @Override // android.view.MenuItem
    public final boolean isCheckable() {
        return false;
    }

    @Override // android.view.MenuItem
    public final boolean isChecked() {
        return false;
    }

    @Override // android.view.MenuItem
    public final boolean isEnabled() {
        // Returns false, as does isVisible, so any check made before use treats the item as
        // disabled.
        return false;
    }

    @Override // android.view.MenuItem
    public final boolean isVisible() {
        return false;
    }

    @Override // android.view.MenuItem
    public final MenuItem setActionProvider(ActionProvider actionProvider) {
        return null;
    }

    @Override // android.view.MenuItem
    public final MenuItem setAlphabeticShortcut(char c) {
        return null;
    }

    @Override // android.view.MenuItem
    public final MenuItem setCheckable(boolean checkable) {
        return null;
    }

    /**
     * The checked state is never stored, so isChecked still returns false after this call.
     */
    @Override // android.view.MenuItem
    public final MenuItem setChecked(boolean checked) {
        return null;
    }

    @Override // android.view.MenuItem
    public final MenuItem setEnabled(boolean enabled) {
        return null;
    }

    @Override // android.view.MenuItem
    public final MenuItem setIntent(Intent intent) {
        return null;
    }

    @Override // android.view.MenuItem
    public final MenuItem setNumericShortcut(char c) {
        return null;
    }

    @Override // android.view.MenuItem
    public final MenuItem setOnActionExpandListener(MenuItem.OnActionExpandListener onActionExpandListener) {
        return null;
    }

    @Override // android.view.MenuItem
    public final MenuItem setOnMenuItemClickListener(MenuItem.OnMenuItemClickListener onMenuItemClickListener) {
        // The listener is dropped and never called, so clicks on this item run no callback.
        return null;
    }

    @Override // android.view.MenuItem
    public final MenuItem setShortcut(char numericChar, char alphaChar) {
        return null;
    }

    @Override // android.view.MenuItem
    public final void setShowAsAction(int actionEnum) {
    }

    @Override // android.view.MenuItem
    public final MenuItem setShowAsActionFlags(int actionEnum) {
        return null;
    }

    @Override // android.view.MenuItem
    public final MenuItem setTitleCondensed(CharSequence charSequence) {
        return null;
    }

    @Override // android.view.MenuItem
    public final MenuItem setVisible(boolean visible) {
        return null;
    }
}
