/*
 * Shows chat pictures taken from a ChatItem list in the arguments under "KY_DATA", keeping only
 * items that name an image file. userId and groupId are read from the arguments in onCreate and
 * choose the chat picture folder that loading, existence checks and sharing all use. onCreate must
 * therefore run before any of those calls.
 */
package app.gallery;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.velbevik.view.component.ZoomableImageView;

import app.chat4.ChatItem;
import accessibility.AccessibilityActionArgs;
import app.gallery2.PhotoGalleryFragment;
import app.support.GuidePaths;
import app.support.TripHelper;
import app.util3.AppUtils;
import app.widget.ImageLoader;
import ui.gallery.PictureItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class GalleryFragment extends PhotoGalleryFragment {

    public int userId;
    public int groupId;

    @Override
    public final List getPictures() {

        List<PictureItem> pictures = new ArrayList<>();
        ArrayList<? extends ChatItem> imageList = TripHelper.getParcelableArrayListOrNull(getArguments(), "KY_DATA");

        if (imageList != null) {
            String photoGalleryKey = getArguments().getString("c_m_i");
            boolean isKeyBlank = AppUtils.isBlank(photoGalleryKey);
            int count = 0;

            for (int i = 0; i < imageList.size(); i++) {
                ChatItem item = imageList.get(i);

                if (!AppUtils.isBlank(item.getImageFileName())) {
                    // The PictureItem id is the index in the full chat list, while count tracks
                    // the position among kept pictures; e.g. for [no image, A, B] the pictures get
                    // ids 1 and 2 at positions 0 and 1.
                    pictures.add(new PictureItem(i, item.getImageFileName()));

                    // selectedIndex uses the kept-picture position. The key match ignores case,
                    // and if several items match, the last one wins.
                    if (!isKeyBlank && photoGalleryKey.equalsIgnoreCase(item.key)) {
                        selectedIndex = count;
                    }

                    count++;
                }
            }
        }

        return pictures;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userId = TripHelper.getIntOrDefault(getArguments(), "userId");
        groupId = TripHelper.getIntOrDefault(getArguments(), "groupId");
    }

    @Override
    public final void loadPhoto(PictureItem item) {
        ImageLoader.loadImageAt(item.name, item.label, GuidePaths.getInstance(getContext()).getChatArPicturePath(userId, groupId), views.photoImageView);
    }

    @Override
    public final boolean isPictureDownloaded(String fileName) {
        String path = GuidePaths.getInstance(getContext()).getChatArPicturePath(userId, groupId);
        File file = new File(com.google.android.gms.maps.model.a_2.j(path, "/", fileName));
        return file.exists();
    }

    @Override
    public final Intent createShareIntent(String fileName) {
        Context ctx = getContext();
        String path = GuidePaths.getInstance(ctx).getChatArPicturePath(userId, groupId);
        File shareFile = new File(com.google.android.gms.maps.model.a_2.j(path, "/", fileName));

        if (shareFile.exists()) {
            return AccessibilityActionArgs.createFileShareIntent(ctx, path + "/" + fileName, null);
        }

        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("image/*");
        return shareIntent;
    }
}
