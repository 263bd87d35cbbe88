package guideholder;

import android.view.View;

import androidx.annotation.NonNull;

import app.guides.holder.GuideCardHolder;

/**
 * The premium-guide upgrade row. Its title, icon and click are wired by the adapter that creates
 * it; a bind only styles the card from the row's place in its group.
 */
public final class UpgradeRowHolder extends GuideCardHolder
{
    public UpgradeRowHolder(@NonNull final View itemView)
    {
        super(itemView);
    }
}
