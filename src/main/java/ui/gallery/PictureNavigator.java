package ui.gallery;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.globus.avalon.guides.R;

import java.util.List;

import app.guide.nav.GuideNavigator;
import app.util3.AppUtils;

/**
 * Behavior controller over a portion or group of related guide images that
 * enables displaying and managing states for a single guide picture
 * at a time among a range of them.
 */
public class PictureNavigator extends GuideNavigator {
    /**
     * The range of media pictures over which this will navigate (may be {@code null}).
     */
    public List pictures;
    
    /**
     * The active listener of this navigator.
     */
    public PictureListener listener;
    
    /**
     * Constructs a new navigator starting at the given index.
     * @param previousView prev view
     * @param nextView next view
     * @param startIndex the index of the first picture in this navigator range
     * @param ls the listener to which picture states will be dispatched
     */
    public PictureNavigator(View previousView, View nextView, int startIndex, PictureListener ls) {
        super();
        // The listener and views must be set before setPictures, which enables the views and
        // notifies the listener.
        listener = ls;
        currentIndex = startIndex;
        bindViews(previousView, nextView);
        setPictures(currentIndex, pictures);
        onBind();
    }
    
    @Override
    public final void setNextEnabled(View view, boolean enabled) {
        // onBind runs before every enable change, so subclasses can prepare the colours and views.
        onBind();
        if (view instanceof ViewGroup) {
            TextView textView;
            // Find the 'next' label inside the view
            textView = view.findViewById(R.id.nextPictureIV);
            // Apply the color according to state
            textView.setTextColor(enabled ? activeColor: inactiveColor);
        }
        
        // The view is enabled or disabled whether or not it holds a label.
        view.setEnabled(enabled);
    }
    
    @Override
    public final void setPrevEnabled(View view, boolean enabled) {
        onBind();
        if (view instanceof ViewGroup) {
            TextView mView;
            // Find the 'previous' label inside the view
            mView = view.findViewById(R.id.previousPictureIV);
            // Apply the color according to state
            mView.setTextColor(enabled ? activeColor: inactiveColor);
        }
        
        view.setEnabled(enabled);
    }
    
    @Override
    public final void moveNext() {
        // If valid pictures
        if (!AppUtils.isNullOrEmpty(pictures)) {
            // Nothing happens on a null or empty list or at the last picture.
            int min, max, v;
            // Determine next index and bounds
            min = currentIndex +1;
            
            // For example, from index 2 of 4 pictures it moves to 3, then 4 is out of range, so
            // next is disabled.
            max = pictures.size();
            
            // If new index is in bounds
            if (min > -1 && min < max) {
                if (!AppUtils.isNullOrEmpty(pictures)) {
                    // Look up the item at the new index
                    currentItem = AppUtils.getListItemOrNull(min, pictures);
                }
                
                // Assign new index, trigger picture enter
                currentIndex = min;
                // The listener receives the newly current item.
                onStepBackward();
                
                // Next stays enabled only if another picture follows
                v = currentIndex +1;
                boolean enabled = v > -1 && v < max? true: false;
                
                setNextEnabled(nextView, enabled);
                
                // Enable related backward view
                setPrevEnabled(prevView, true);
            }
        }
    }
    
    @Override
    public final void onStepForward() {
        onBind();
        PictureItem openedPicture = (PictureItem) currentItem;
        listener.onPictureChanged(openedPicture);
    }
    
    @Override
    public final void onStepBackward() {
        // This hook and onStepForward do the same thing: report currentItem to the listener.
        onBind();
        PictureItem closedPicture = (PictureItem) currentItem;
        listener.onPictureChanged(closedPicture);
    }
    
    /**
     * Hook for subclasses, called before each state update.
     */
    public void onBind() {
    }
    
    @Override
    public final void movePrevious() {
        // If valid model
        if (!AppUtils.isNullOrEmpty(pictures)) {
            // Nothing happens on a null or empty list or at index 0.
            int min, max, v;
            // Determine Backward index and bounds
            min = currentIndex -1;
            
            // For example, from index 1 it moves to 0, then -1 is out of range, so previous is
            // disabled.
            max = pictures.size();
            
            // If new index is in bounds
            if (min > -1 && min < max) {
                if (!AppUtils.isNullOrEmpty(pictures)) {
                    // Look up the item at the new index
                    currentItem = AppUtils.getListItemOrNull(min, pictures);
                }
                
                // Assign new index, trigger picture enter
                currentIndex = min;
                onStepForward();
                
                // Previous stays enabled only if another picture precedes
                v = currentIndex -1;
                boolean enabled = v > -1 && v < max? true: false;
                
                setPrevEnabled(prevView, enabled);
                
                // Enable related forward view
                setNextEnabled(nextView, true);
            }
        }
    }
    
    /**
     * Sets the pictures over which this navigator moves and selects the start index,
     * or 0 if the index is out of range. Does nothing else if {@code pictures} is {@code null}.
     * @param pictures the list of PictureItems instances (may be {@code null})
     * @param startIndex the index of the picture to select initially
     */
    public final void setPictures(int startIndex, List pictures) {
        // A null list is stored, but the index, views and listener are left unchanged.
        boolean enabled;
        // Publish in active pictures reference
        this.pictures = pictures;
        
        // If ready model
        if (pictures != null) {
            int min;
            // Get count in pictures object
            int max = pictures.size();
            
            // Determine new active index based on count and argument value
            if (startIndex > -1 && startIndex < max)
                currentIndex = startIndex;
            else currentIndex = 0;
            
            // Look up the item at the active index
            min = currentIndex;
            // For an empty list currentItem keeps its old value, although currentIndex is reset to
            // 0.
            if (!AppUtils.isNullOrEmpty(this.pictures)) {
                currentItem = AppUtils.getListItemOrNull(min, this.pictures);
            }
            
            // Determine next and previous indices
            min = currentIndex +1;
            int v = currentIndex -1;
            
            // Next is enabled if the next index is in bounds
            enabled = min > -1 && min < max? true : false;
            
            setNextEnabled(nextView, enabled);
            
            // Previous is enabled if the previous index is in bounds
            enabled = v > -1 && v < max? true: false;
            
            setPrevEnabled(prevView, enabled);
            
            // Submit the active item to the listener
            PictureItem activeItem = (PictureItem) AppUtils.getListItemOrNull(currentIndex, this.pictures);
            listener.onPictureChanged(activeItem);
        }
    }
}
