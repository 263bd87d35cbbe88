/*
 * Holds the views of a form rooted at a ScrollView: three input fields, two TextViewWithError
 * texts, three styled texts, two SquareRedTextView badges, an expense icon text, a dot progress
 * view, an image view with a callback, a CoordinatorLayout and three LinearLayouts. The only
 * constructor copies each argument into the field of the same name without any checks, and getRoot
 * returns the ScrollView. Nothing is looked up here, so the caller must pass views already found.
 */
package app.misc;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.velbevik.view.component.EditTextFrameLayout;
import com.velbevik.view.component.IconExpenseTextView;
import com.velbevik.view.component.IconTextView;
import com.velbevik.view.component.ImageViewWithCallBack;
import com.velbevik.view.component.SquareRedTextView;
import com.velbevik.view.component.TextViewWithError;
import com.velbevik.view.component.police.ButtonBaseStyle;
import com.velbevik.view.component.police.TextViewStyleBase;
import com.velbevik.view.component.waiting.DotProgressView;

import androidx.viewbinding.ViewBinding;

import app.dispatch6.MultiRoleAdapter;

public final class ScrollFormBinding implements ViewBinding {
    /**
     * Same type as squareTextView; the two are passed at the fourth and sixteenth constructor
     * positions and are easy to swap.
     */
    public final SquareRedTextView badgeTextView;
    public final ButtonBaseStyle buttonStyle;
    public final IconExpenseTextView expenseTextView;
    public final IconTextView iconTextView;
    public final EditTextFrameLayout inputField;
    public final DotProgressView progressView;
    public final SquareRedTextView squareTextView;
    public final TextViewStyleBase subtitleStyle;
    public final TextViewStyleBase titleStyle;
    /**
     * Same type as secondErrorView; passed at positions eleven and eighteen.
     */
    public final TextViewWithError firstErrorView;
    public final TextViewWithError secondErrorView;
    public final TextViewStyleBase captionStyle;
    /**
     * One of three EditTextFrameLayout fields, together with inputField and thirdInputField,
     * passed at positions three, fifteen and twenty.
     */
    public final EditTextFrameLayout secondInputField;
    public final EditTextFrameLayout thirdInputField;
    public final ImageViewWithCallBack imageView;
    public final CoordinatorLayout coordinatorLayout;
    public final LinearLayout leftLayout;
    public final LinearLayout middleLayout;
    public final LinearLayout rightLayout;
    public final ScrollView rootScroll;
    /**
     * Binding of the waiting progress include (its root is the ProgressBar); the only field that
     * is not a view.
     */
    public final MultiRoleAdapter headerBinding;

    /**
     * Several parameters share a type (three EditTextFrameLayout, three LinearLayout, three
     * TextViewStyleBase, two SquareRedTextView, two TextViewWithError), so mixing up their
     * positions compiles and binds the wrong view; the parameter order here is not the field
     * order.
     */
    public ScrollFormBinding(
            ScrollView rootScroll,
            IconTextView iconTextView,
            EditTextFrameLayout inputField,
            SquareRedTextView squareTextView,
            LinearLayout leftLayout,
            LinearLayout middleLayout,
            LinearLayout rightLayout,
            ButtonBaseStyle buttonStyle,
            TextViewStyleBase titleStyle,
            TextViewStyleBase subtitleStyle,
            TextViewWithError firstErrorView,
            DotProgressView progressView,
            TextViewStyleBase captionStyle,
            CoordinatorLayout coordinatorLayout,
            EditTextFrameLayout secondInputField,
            SquareRedTextView badgeTextView,
            IconExpenseTextView expenseTextView,
            TextViewWithError secondErrorView,
            ImageViewWithCallBack imageView,
            EditTextFrameLayout thirdInputField,
            MultiRoleAdapter headerBinding) {
        this.rootScroll = rootScroll;
        this.iconTextView = iconTextView;
        this.inputField = inputField;
        this.squareTextView = squareTextView;
        this.leftLayout = leftLayout;
        this.middleLayout = middleLayout;
        this.rightLayout = rightLayout;
        this.buttonStyle = buttonStyle;
        this.titleStyle = titleStyle;
        this.subtitleStyle = subtitleStyle;
        this.firstErrorView = firstErrorView;
        this.progressView = progressView;
        this.captionStyle = captionStyle;
        this.coordinatorLayout = coordinatorLayout;
        this.secondInputField = secondInputField;
        this.badgeTextView = badgeTextView;
        this.expenseTextView = expenseTextView;
        this.secondErrorView = secondErrorView;
        this.imageView = imageView;
        this.thirdInputField = thirdInputField;
        this.headerBinding = headerBinding;
    }

    @Override
    public final View getRoot() {
        // The ScrollView is the root; coordinatorLayout is held separately and is never what
        // getRoot returns.
        return rootScroll;
    }

}
