package photos;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.guide.poi.PoiDetailListener;

/**
 * The photo strip of a visit row: a horizontal RecyclerView (found as the row's first
 * RecyclerView child; a row without one gets a strip appended to its root group) with its PhotoAdapter.
 * recycler and adapter are typed Object as the row holders cast them.
 */
public final class PhotoStrip {

    public final View root;
    public final Object recycler;
    public final Object adapter;
    public final PoiDetailListener listener;

    public PhotoStrip(View itemView, PoiDetailListener listener) {
        this.root = itemView;
        this.listener = listener;
        RecyclerView strip = findRecycler(itemView);
        if (strip == null && itemView instanceof android.view.ViewGroup) {
            strip = new RecyclerView(itemView.getContext());
            ((android.view.ViewGroup) itemView).addView(strip, new android.view.ViewGroup.LayoutParams(
                    android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        int cell = Math.round(96 * itemView.getResources().getDisplayMetrics().density);
        PhotoAdapter photoAdapter = new PhotoAdapter(cell);
        if (strip != null) {
            strip.setLayoutManager(new LinearLayoutManager(itemView.getContext(), RecyclerView.HORIZONTAL, false));
            strip.setAdapter(photoAdapter);
        }
        this.recycler = strip;
        this.adapter = photoAdapter;
    }

    private static RecyclerView findRecycler(View view) {
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                RecyclerView found = findRecycler(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
