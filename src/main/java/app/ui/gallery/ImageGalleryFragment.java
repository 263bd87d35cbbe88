/*
 * Photo gallery over the chat messages passed in the arguments under KY_DATA. getPictures keeps
 * only messages that have an image file name and opens on the one whose key matches the c_m_i
 * argument. Files live in the chat picture directory for travelId, which onCreate reads. That
 * directory is used for loading, for the downloaded check and for sharing.
 */
package app.ui.gallery;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.velbevik.view.component.ZoomableImageView;

import app.chat4.ChatItem;
import app.gallery2.PhotoGalleryFragment;
import app.support.GuidePaths;
import app.support.TripHelper;
import app.util3.AppUtils;
import app.widget.ImageLoader;

import accessibility.AccessibilityActionArgs;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import ui.gallery.PictureItem;

public class ImageGalleryFragment extends PhotoGalleryFragment {

    /**
     * Travel id read from the arguments in onCreate; every picture path depends on it.
     */
    public int travelId;

    @Override
    public final List<PictureItem> getPictures() {
        List<PictureItem> items = new ArrayList<>();

        ArrayList<ChatItem> msgs = TripHelper.getArrayList(getArguments(), "KY_DATA");
        if (msgs != null) {
            // pageIndex counts only messages that have an image, so selectedIndex matches a
            // position in the returned list, while each item's id is the index in the full message
            // list. For messages text, image, text, clicked image, the items get ids 1 and 3 and
            // selectedIndex becomes 1.
            int pageIndex = 0;
            String clickedId = getArguments().getString("c_m_i");
            // With a blank clicked id, selectedIndex keeps its inherited value.
            boolean ignoreSelection = AppUtils.isBlank(clickedId);

            for (int i = 0; i < msgs.size(); i++) {
                final ChatItem item = msgs.get(i);

                final String fileName = item.getImageFileName();
                if (!AppUtils.isBlank(fileName)) {
                    items.add(new PictureItem(i, fileName));
                    // Key matching ignores case, and if several messages match, the last one wins.
                    if (!ignoreSelection && clickedId.equalsIgnoreCase(item.key)) {
                        selectedIndex = pageIndex;
                    }
                    pageIndex++;
                }
            }
        }
        return items;
    }

    @Override
    public final boolean canShare() {
        return true;
    }

    @Override
    public final Intent createShareIntent(String fileName) {
        final Context context = getContext();
        final GuidePaths paths = GuidePaths.getInstance(context);
        final String pictureDirectory = paths.getChatPicturePath(travelId);
        final File file = new File(pictureDirectory + "/" + fileName);
        if (file.exists()) {
            return AccessibilityActionArgs.createFileShareIntent(context, pictureDirectory + "/" + fileName, null);
        } else {
            Intent emailIntent = new Intent(Intent.ACTION_SEND);
            emailIntent.setType("image/*");
            return emailIntent;
        }
    }

    @Override
    public final void loadPhoto(PictureItem data) {
        final GuidePaths paths = GuidePaths.getInstance(getContext());
        final String pictureDirectory = paths.getChatPicturePath(travelId);
        ImageLoader.loadImageAt(data.name, data.label, pictureDirectory, views.photoImageView);
    }

    @Override
    public final boolean isPictureDownloaded(String fileName) {
        final GuidePaths paths = GuidePaths.getInstance(getContext());
        final String pictureDirectory = paths.getChatPicturePath(travelId);
        final File file = new File(pictureDirectory + "/" + fileName);
        return file.exists();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        travelId = TripHelper.getIntOrDefault(getArguments(), "travelId");
    }
}
