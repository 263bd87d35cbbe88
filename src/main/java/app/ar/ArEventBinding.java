/*
 * Serves two roles through one set of untyped slots: a view binding whose root is the
 * ConstraintLayout in transportName, and a builder that collects event properties and turns them
 * into an EventInternal. The view constructors fill the slots in different orders, so the same
 * field holds different widgets depending on which constructor ran, and callers cast each slot
 * back to what they stored. For event building, autoMetadata must hold a HashMap before
 * putMetadata or build is called.
 */
package app.ar;

import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.velbevik.view.component.SwitchButton;
import com.velbevik.view.component.police.TextViewStyleBase;
import com.velbevik.view.component.police.WaitingButton;

import androidx.viewbinding.ViewBinding;
import app.parcel.TaggedHolder;
import com.google.android.datatransport.runtime.EventInternal;
import com.google.android.datatransport.runtime.EncodedPayload;

import java.util.HashMap;

public final class ArEventBinding implements ViewBinding {
    /**
     * Picks the variant that getRoot switches on; the second view constructor always sets it to 3.
     */
    public final int kind;
    public Object transportName;
    public Object code;
    public Object encodedPayload;
    public Object eventMillis;
    public Object uptimeMillis;
    public Object autoMetadata;
    public Object sourceCode;
    public Object productId;
    public Object payloadBytes;
    public Object secondaryPayload;
    /** The AR screen's distance seek bar listener, kept here and cleared in onDestroy. */
    public Object listener;

    /**
     * Leaves every slot null, so calling build before the required slots are set throws.
     */
    public ArEventBinding(int kind) {
        this.kind = kind;
    }

    public ArEventBinding(ConstraintLayout constraintLayout, Object appCompatTextView, Object relativeLayout, View view, AppCompatTextView appCompatTextView2, View view2, View view3, Object viewPager, Object relativeLayout2, Object viewPager2, int kind) {
        this.kind = kind;
        this.transportName = constraintLayout;
        this.code = appCompatTextView;
        this.encodedPayload = relativeLayout;
        this.eventMillis = view;
        this.uptimeMillis = appCompatTextView2;
        this.autoMetadata = view2;
        this.sourceCode = view3;
        this.productId = viewPager;
        this.payloadBytes = relativeLayout2;
        this.secondaryPayload = viewPager2;
    }

    /**
     * Unlike the positional constructor, this one stores view in productId, so a slot name does
     * not mean the same widget across variants.
     */
    public ArEventBinding(ConstraintLayout constraintLayout, TaggedHolder editText, View view, CoordinatorLayout coordinatorLayout, TextViewStyleBase circularImageView, TextViewStyleBase textViewStyleBase, SwitchButton switchButton, LinearLayout errorMessage, TextViewStyleBase loadMoreButton, WaitingButton promoCodeTextView) {
        this.kind = 3;
        this.transportName = constraintLayout;
        this.code = editText;
        this.productId = view;
        this.encodedPayload = coordinatorLayout;
        this.eventMillis = circularImageView;
        this.uptimeMillis = textViewStyleBase;
        this.autoMetadata = switchButton;
        this.sourceCode = errorMessage;
        this.payloadBytes = loadMoreButton;
        this.secondaryPayload = promoCodeTextView;
    }

    @Override
    public View getRoot() {
        // Every branch returns transportName cast to ConstraintLayout, so the result depends only
        // on that slot, and any other type stored there makes the cast throw.
        switch (this.kind) {
            case 2:
                return (ConstraintLayout) this.transportName;
            case 3:
                return (ConstraintLayout) this.transportName;
            case 4:
                return (ConstraintLayout) this.transportName;
            default:
                return (ConstraintLayout) this.transportName;
        }
    }

    /**
     * Does not create the map when it is missing; it throws instead. A repeated name replaces the
     * earlier value, as HashMap.put does.
     */
    public void putMetadata(String name, String value) {
        HashMap metadata = (HashMap) autoMetadata;
        if (metadata != null) {
            metadata.put(name, value);
            return;
        }
        throw new IllegalStateException("Property \"autoMetadata\" has not been set");
    }

    public EventInternal build() {
        // Collects the names of required slots that are null; only an empty result after all five
        // checks lets the event be built.
        String missing = "";
        if ((String) transportName == null) {
            missing = " transportName";
        }
        if ((EncodedPayload) encodedPayload == null) {
            missing = missing + " encodedPayload";
        }
        if ((Long) eventMillis == null) {
            missing = com.google.android.gms.maps.model.a_2.i(missing, " eventMillis");
        }
        if ((Long) uptimeMillis == null) {
            missing = com.google.android.gms.maps.model.a_2.i(missing, " uptimeMillis");
        }
        if ((HashMap) autoMetadata == null) {
            missing = com.google.android.gms.maps.model.a_2.i(missing, " autoMetadata");
        }
        // The code, sourceCode, productId and two byte-array slots are not checked, so they reach
        // the builder as stored.
        if (missing.isEmpty()) {
            EventInternal.Builder event = EventInternal.builder().setTransportName((String) transportName).setCode((Integer) code)
                    .setEncodedPayload((EncodedPayload) encodedPayload).setEventMillis((Long) eventMillis)
                    .setUptimeMillis((Long) uptimeMillis).setProductId((Integer) sourceCode).setPseudonymousId((String) productId)
                    .setExperimentIdsClear((byte[]) payloadBytes).setExperimentIdsEncrypted((byte[]) secondaryPayload);
            // Copies each metadata entry after the fixed properties; keys and values must be
            // Strings or the casts throw.
            for (Object entry : ((HashMap) autoMetadata).entrySet()) {
                java.util.Map.Entry metadata = (java.util.Map.Entry) entry;
                event.addMetadata((String) metadata.getKey(), (String) metadata.getValue());
            }
            return event.build();
        }
        // Reports every missing slot at once rather than only the first.
        throw new IllegalStateException("Missing required properties:" + missing);
    }
}
