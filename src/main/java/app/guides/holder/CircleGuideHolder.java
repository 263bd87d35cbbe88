/*
 * Binds subject rows from a view binding whose root is a fake card frame, and hands that root to
 * the card holder base for styling. bindRow records subtitle as itemType and flags as subjectId,
 * then uses both to pick the icon's font and colour. The label goes into the styled title view. A
 * click dispatcher with code 28 is attached in every case, including when the helper is null.
 */
package app.guides.holder;

import android.graphics.Color;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import guide.callbacks.GeofenceDialogHelper;
import cards.SubjectCardBinding;
import priritia.ClickDispatcher;
import app.model.GraphNode;
import app.util3.FontCache;

import com.velbevik.view.component.CircleIconSubjectTextView;
import com.velbevik.view.component.items.FakeCardViewFrameLayout;
import com.velbevik.view.component.police.TextViewStyleBase;

public final class CircleGuideHolder extends GuideCardHolder
{
    /**
     * Compared case-insensitively against the ancillary type names to choose the font and colour.
     */
    public String itemType;

    public int subjectId;

    public final SubjectCardBinding binding;

    @Override
    public final void bindRow(@NonNull final GraphNode row)
    {
        super.bindRow(row);
        itemType = row.subtitle;
        subjectId = row.flags;
        final TextView iconView = (CircleIconSubjectTextView) binding.iconView;
        iconView.setText(row.title);
        // Ancillary entries are drawn with the ancillaries icon font, all others with the subjects font
        if (!"ancillary".equalsIgnoreCase(itemType) && !"ancillary_article_list".equalsIgnoreCase(itemType)
            && !"ancillary_article".equalsIgnoreCase(itemType) && !"ancillary_article_category".equalsIgnoreCase(itemType))
        {
            iconView.setTypeface(FontCache.getSubjectsFont(itemView.getContext()));
        }
        else
        {
            iconView.setTypeface(FontCache.getAncillariesFont(itemView.getContext()));
        }

        // The colour test is narrower than the font test. Only the plain "ancillary" type, or a
        // subjectId of 900000 or more, gets the kind colour. For example, "ancillary_article" with
        // subjectId 5 uses the ancillaries font but the depth colour.
        if (!"ancillary".equalsIgnoreCase(itemType) && subjectId < 900000)
        {
            iconView.setTextColor(row.depth);
        }
        else
        {
            iconView.setTextColor(row.kind);
        }

        ((TextViewStyleBase) binding.titleView).setText(row.label);
    }

    public CircleGuideHolder(
        @NonNull final SubjectCardBinding binding,
        @Nullable final GeofenceDialogHelper geofenceDialogHelper)
    {
        super((FakeCardViewFrameLayout) binding.root);
        this.binding = binding;
        ((CircleIconSubjectTextView) binding.iconView).setBackgroundColor(Color.TRANSPARENT);
        // Set without a null check, so the dispatcher receives the helper even when it is null.
        itemView.setOnClickListener(new ClickDispatcher(this, geofenceDialogHelper, 28));
    }
}
