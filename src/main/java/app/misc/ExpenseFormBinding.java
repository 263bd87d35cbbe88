/*
 * Shares one set of fields between two layouts: variant 0, rooted at a LinearLayout with edit
 * fields, waiting buttons, an image and a place autocomplete field, and variant 1, rooted at a
 * ScrollView where the same fields hold ConstraintLayout Groups, switches and texts. Most fields
 * are typed as View so that both constructors can fill them, and their concrete type depends on
 * variant. Variant 1 also fills six settings fields that point at views already held in the shared
 * fields; in variant 0 they stay null. getRoot casts rootLayout back to the root type of the
 * active variant.
 */
package app.misc;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.Group;

import com.velbevik.view.component.AutoCompleteGooglePlaceEditText;
import com.velbevik.view.component.EditTextFrameLayout;
import com.velbevik.view.component.SwitchButton;
import com.velbevik.view.component.police.ButtonBaseStyle;
import com.velbevik.view.component.police.TextViewStyleBase;
import com.velbevik.view.component.police.WaitingButton;

import androidx.viewbinding.ViewBinding;
import app.dispatch6.MultiRoleAdapter;

public final class ExpenseFormBinding implements ViewBinding {
    // 0 for the LinearLayout-rooted layout, 1 for the ScrollView-rooted one.
    public final int variant;
    /**
     * A LinearLayout in variant 0 and a ConstraintLayout Group in variant 1; a Group only controls
     * the visibility of the views it references.
     */
    public final View contentLayout;
    /**
     * A WaitingButton in variant 0 and a Group in variant 1; the same split holds for
     * secondaryButton.
     */
    public final View primaryButton;
    public final View secondaryButton;
    /**
     * An EditTextFrameLayout in variant 0 and a SwitchButton in variant 1.
     */
    public final View firstEditField;
    public final View secondEditField;
    public final View thirdEditField;
    /**
     * An AutoCompleteGooglePlaceEditText in variant 0 and a SwitchButton in variant 1.
     */
    public final View placeTextField;
    public final View fourthEditField;
    /**
     * A FrameLayout in variant 0 and a Group in variant 1.
     */
    public final View frameLayout;
    public final ViewGroup rootLayout;
    /**
     * An AppCompatImageView in variant 0 and a SwitchButton in variant 1.
     */
    public final View iconView;
    public final TextViewStyleBase titleView;
    public final ButtonBaseStyle firstButton;
    public final ButtonBaseStyle secondButton;
    public final SwitchButton switchButton;
    /**
     * A MultiRoleAdapter in variant 0 and a SubjectData in variant 1; both must implement
     * ViewBinding to be stored here.
     */
    public final ViewBinding holder;
    /**
     * The general settings form (variant 1) under its own names: the units and language buttons,
     * the language label, and the tracking, exact-alarm and notification-permission groups.
     */
    public ButtonBaseStyle unitsView, languageView;
    /**
     * Unlike the shared fields these are not final, and only the variant-1 constructor assigns
     * them, so in variant 0 all six stay null.
     */
    public View languageLabelView, sharingGroup, notificationsGroup, newApiGroup;

    /**
     * Variant 0: each argument goes into the field of the same name, and the settings fields stay
     * null.
     */
    public ExpenseFormBinding(
            LinearLayout rootLayout,
            LinearLayout contentLayout,
            WaitingButton primaryButton,
            AppCompatImageView iconView,
            TextViewStyleBase titleView,
            WaitingButton secondaryButton,
            EditTextFrameLayout firstEditField,
            MultiRoleAdapter holder,
            ButtonBaseStyle firstButton,
            EditTextFrameLayout secondEditField,
            EditTextFrameLayout thirdEditField,
            ButtonBaseStyle secondButton,
            AutoCompleteGooglePlaceEditText placeTextField,
            EditTextFrameLayout fourthEditField,
            SwitchButton switchButton,
            FrameLayout frameLayout) {
        variant = 0;
        this.rootLayout = rootLayout;
        this.contentLayout = contentLayout;
        this.primaryButton = primaryButton;
        this.iconView = iconView;
        this.titleView = titleView;
        this.secondaryButton = secondaryButton;
        this.firstEditField = firstEditField;
        this.holder = holder;
        this.firstButton = firstButton;
        this.secondEditField = secondEditField;
        this.thirdEditField = thirdEditField;
        this.secondButton = secondButton;
        this.placeTextField = placeTextField;
        this.fourthEditField = fourthEditField;
        this.switchButton = switchButton;
        this.frameLayout = frameLayout;
    }

    /**
     * Variant 1: the views keep the variant-0 field names, so for example firstButton holds the
     * units button and fourthEditField the language label; the last six assignments give those
     * same views their settings names.
     */
    public ExpenseFormBinding(
            ScrollView rootLayout,
            Group contentLayout,
            Group primaryButton,
            Group secondaryButton,
            SwitchButton switchButton,
            SwitchButton iconView,
            SwitchButton firstEditField,
            TextViewStyleBase titleView,
            TextViewStyleBase secondEditField,
            ButtonBaseStyle firstButton,
            TextViewStyleBase thirdEditField,
            ButtonBaseStyle secondButton,
            TextViewStyleBase fourthEditField,
            SubjectData holder,
            SwitchButton placeTextField,
            Group frameLayout) {
        variant = 1;
        this.rootLayout = rootLayout;
        this.contentLayout = contentLayout;
        this.primaryButton = primaryButton;
        this.secondaryButton = secondaryButton;
        this.switchButton = switchButton;
        this.iconView = iconView;
        this.firstEditField = firstEditField;
        this.titleView = titleView;
        this.secondEditField = secondEditField;
        this.firstButton = firstButton;
        this.thirdEditField = thirdEditField;
        this.secondButton = secondButton;
        this.fourthEditField = fourthEditField;
        this.holder = holder;
        this.placeTextField = placeTextField;
        this.frameLayout = frameLayout;
        // These are extra names, not copies: notificationsGroup is the same Group object as
        // primaryButton, so a visibility change made through either field shows in both.
        this.unitsView = firstButton;
        this.languageView = secondButton;
        this.languageLabelView = fourthEditField;
        this.sharingGroup = frameLayout;
        this.notificationsGroup = primaryButton;
        this.newApiGroup = secondaryButton;
    }

    @Override
    public final View getRoot() {
        // The cast matches the constructor that set variant; any value other than 0 is treated as
        // the ScrollView root.
        switch (variant) {
            case 0:
                return (LinearLayout) rootLayout;
            default:
                return (ScrollView) rootLayout;
        }
    }

}
