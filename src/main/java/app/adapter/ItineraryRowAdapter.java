/*
 * Builds RecyclerView rows for itinerary pictures from "##"-joined strings in the differ's current
 * list, in one of two layouts chosen once at construction. createViewHolder inflates the layout
 * and wraps it in the matching holder with the listener it receives. onBindViewHolder splits the
 * row's string and writes its fields into that holder. It casts the holder to the same class, so
 * both methods must branch on the same viewType.
 */
package app.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.globus.avalon.guides.R;
import com.velbevik.view.component.PositionImageView;

import app.support.TripHelper;

import app.guide.poi.PoiDetailListener;

import app.guides2.PictureViewHolder;

import app.util3.AppUtils;

import app.widget.ImageLoader;

import app.image.ImageViewController;

import guide.adapter2.PhotoViewHolder;

import ui.listadapter.BaseListAdapter;

public final class ItineraryRowAdapter extends BaseListAdapter {
    /**
     * Fixed for the adapter's life: 0 selects picture rows with PhotoViewHolder, and any other
     * value selects related rows with PictureViewHolder.
     */
    public final int viewType;

    public ItineraryRowAdapter(PoiDetailListener listener, int viewType) {
        super(listener);
        this.viewType = viewType;
    }

    @Override
    public final RecyclerView.ViewHolder createViewHolder(ViewGroup parent, int viewType, Object history) {
        // The switch reads the field, not the viewType parameter, so every row of one adapter gets
        // the same holder class.
        switch (this.viewType) {
            case 0: {
                // The history argument carries the listener and is cast, so any other type throws
                // ClassCastException.
                PoiDetailListener listener = (PoiDetailListener) history;
                View v = TripHelper.inflateViewInGroup(parent, R.layout.itinerary_picture_row);
                return new PhotoViewHolder(v, listener);
            }
            default: {
                PoiDetailListener listener = (PoiDetailListener) history;
                View v = TripHelper.inflateViewInGroup(parent, R.layout.visit_poi_related);
                return new PictureViewHolder(v, listener);
            }
        }
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (this.viewType) {
            case 0: {
                PhotoViewHolder photoViewHolder = (PhotoViewHolder) holder;

                String data = (String) AppUtils.getListItemOrNull(position, differ.getCurrentList());
                // Set before the null check, so the holder records its position even when the item
                // is missing.
                photoViewHolder.selectedPosition = position;

                if (data != null) {
                    String[] splitArray = data.split("##");
                    // Only strings of exactly five fields load an image, and field 0 is not read.
                    // For "x##p.jpg##3##t##7", lastPosition comes from "3" and the loader gets
                    // "p.jpg", the number 7 and "t".
                    if (splitArray != null && splitArray.length == 5) {
                        photoViewHolder.lastPosition = AppUtils.toIntOrMinusOne(splitArray[2]);
                        ImageLoader.loadImageWithPlaceholder(splitArray[1],
                                AppUtils.toIntOrMinusOne(splitArray[4]),
                                AppUtils.nonNullOr(splitArray[3], ""),
                                photoViewHolder.photoHolder.imageView);
                    }
                }
                break;
            }
            default: {
                PictureViewHolder h = (PictureViewHolder) holder;
                String pictureStringData = (String) AppUtils.getListItemOrNull(position, differ.getCurrentList());

                ImageViewController holder2 = h.pictureLoader;
                if (!AppUtils.isBlank(pictureStringData)) {
                    String[] splitArray = pictureStringData.split("##");
                    // A string without exactly seven fields leaves the holder showing whatever it
                    // held before.
                    if (splitArray.length != 7) {
                        break;
                    }
                    // Integer.parseInt throws NumberFormatException if field 0, 4 or 5 is not an
                    // integer.
                    h.photoHeight = Integer.parseInt(splitArray[0]);
                    // photoWidth receives the adapter position, not a field of the string.
                    h.photoWidth = position;
                    h.photoIndex = Integer.parseInt(splitArray[4]);

                    h.titleView.setText(splitArray[2]);
                    ((PositionImageView) holder2.imageView).setSymbol(splitArray[1]);
                    String picturePath = splitArray[6];
                    // A blank path or "_none_" in any letter case clears the image instead of
                    // loading one.
                    if (!AppUtils.isBlank(picturePath) && !"_none_".equalsIgnoreCase(picturePath)) {
                        ImageLoader.loadImageWithPlaceholder(picturePath,
                                Integer.parseInt(splitArray[5]), null, holder2.imageView);
                    } else {
                        holder2.clearImage();
                    }
                }
            }
        }
    }
}
