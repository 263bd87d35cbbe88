package photos;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import app.support.GuidePaths;
import app.util3.StringUtils;
import app.widget.ImageLoader;

/**
 * The pictures of a visit row (a horizontal strip): each entry is a picture URL or file name,
 * shown in a square image cell. submitList replaces the whole list and then runs the commit
 * callback on the caller's thread.
 */
public final class PhotoAdapter extends RecyclerView.Adapter<PhotoAdapter.PhotoCell> {

    private final List<Object> pictures = new ArrayList<>();

    /** Cell height and width in pixels. */
    public final int cellSize;

    public PhotoAdapter(int cellSize) {
        this.cellSize = cellSize;
    }

    /** Replaces the pictures (null clears them), then runs commit when given. */
    public void submitList(List list, Runnable commit) {
        pictures.clear();
        if (list != null) {
            pictures.addAll(list);
        }
        notifyDataSetChanged();
        if (commit != null) {
            commit.run();
        }
    }

    @Override
    public int getItemCount() {
        return pictures.size();
    }

    @NonNull
    @Override
    public PhotoCell onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        AppCompatImageView imageView = new AppCompatImageView(parent.getContext());
        imageView.setLayoutParams(new RecyclerView.LayoutParams(cellSize, cellSize));
        imageView.setScaleType(AppCompatImageView.ScaleType.CENTER_CROP);
        return new PhotoCell(imageView);
    }

    @Override
    public void onBindViewHolder(@NonNull PhotoCell holder, int position) {
        Object picture = pictures.get(position);
        holder.imageView.setImageDrawable(null);
        if (picture != null) {
            // A picture URL is cached under its file name in the graphics directory.
            String url = String.valueOf(picture);
            ImageLoader.loadImageAt(StringUtils.getFileNameFromUrl(url), url,
                    GuidePaths.getInstance(holder.imageView.getContext()).getGraphicsDir(), holder.imageView);
        }
    }

    /** One picture cell. */
    public static final class PhotoCell extends RecyclerView.ViewHolder {
        public final AppCompatImageView imageView;

        public PhotoCell(AppCompatImageView imageView) {
            super(imageView);
            this.imageView = imageView;
        }
    }
}
