/*
 * A RecyclerView adapter that shows one thumbnail per ScoredPlaceItem in a list it holds by
 * reference. onCreateViewHolder inflates the thumbnail layout, finds its image view and attaches a
 * ClickDispatcher given the holder and the loader callback. onBindViewHolder stores the position
 * in the holder and loads the item's image from the guide's graphics directory. The list is the
 * caller's own, so anyone changing it must also notify the adapter.
 */
package app.gallery3;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.globus.avalon.guides.R;

import app.document.model.ScoredPlaceItem;
import app.support.GuidePaths;
import app.support.TripHelper;
import app.ui.holder2.ImageViewHolder;
import app.widget.ImageLoader;
import priritia.ClickDispatcher;

import java.util.ArrayList;

import org.apache.commons.io.input.OwnerCallback;

public final class ThumbnailAdapter extends RecyclerView.Adapter<ImageViewHolder> {

    public final OwnerCallback   loader;
    public final ArrayList items;

    public ThumbnailAdapter(ArrayList items, OwnerCallback loader) {
        this.loader = loader;
        this.items = items;
    }

    @Override
    public final int getItemCount() { return items.size(); }

    /**
     * boundPosition is refreshed on every bind, because a recycled holder keeps the click listener
     * made when it was created. Elements that are not ScoredPlaceItem make the cast throw.
     */
    @Override
    public final void onBindViewHolder(@NonNull ImageViewHolder holder, int position) {
        final ScoredPlaceItem item = (ScoredPlaceItem) items.get(position);
        final Context  ctx   = holder.itemView.getContext();
        holder.boundPosition = position;
        final GuidePaths paths = GuidePaths.getInstance(ctx);
        ImageLoader.loadImageAt(item.title, item.balloonInfo, paths.getGraphicsDir(), holder.imageView);
    }

    @NonNull
    @Override
    public final ImageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final View view = TripHelper.inflateViewInGroup(parent, R.layout.image_thumb_layout);
        final ImageViewHolder ho   = new ImageViewHolder(view);
        ho.imageView = view.findViewById(R.id.picture_if);
        // The listener is attached once per holder rather than on each bind.
        view.setOnClickListener(new ClickDispatcher(ho, loader, 19));
        return ho;
    }
}
