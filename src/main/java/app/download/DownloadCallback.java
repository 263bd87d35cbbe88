package app.download;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.velbevik.view.component.police.WaitingButton;

import java.io.IOException;

import app.photo.PhotoViewerFragment;
import app.support.TripHelper;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import util.AppUtils;

/**
 * Saves a requested picture to its local path. Back on the main thread the waiting button stops
 * loading and, once the file is saved, the viewer reads its pictures again so the new one shows.
 */
public final class DownloadCallback implements Callback {
    public final String requestedName;
    public final PhotoViewerFragment viewer;
    public final WaitingButton button;
    public final String targetPath;

    public DownloadCallback(String requestedName, PhotoViewerFragment viewer, WaitingButton button, String targetPath) {
        this.requestedName = requestedName;
        this.viewer = viewer;
        this.button = button;
        this.targetPath = targetPath;
    }

    @Override
    public void onFailure(@NonNull Call call, @NonNull IOException e) {
        finish(false);
    }

    @Override
    public void onResponse(@NonNull Call call, @NonNull Response response) {
        boolean saved;
        try (response) {
            saved = AppUtils.saveResponseBody(targetPath, response);
        }
        finish(saved);
    }

    private void finish(boolean saved) {
        new Handler(Looper.getMainLooper()).post(() -> {
            button.hideLoading();
            if (saved && !TripHelper.isFragmentUnavailable(viewer)) {
                viewer.setPictures(viewer.getPictures());
            }
        });
    }
}
