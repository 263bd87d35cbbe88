/*
 * Holds the views of the video album screen exactly as the constructor receives them: the root,
 * the player view, and the included progress typed as MultiRoleAdapter. getRoot returns the root
 * unchanged.
 */
package com.velbevik.view.journal.entry.dialog.album.video;

import android.view.View;

import androidx.viewbinding.ViewBinding;

import app.dispatch6.MultiRoleAdapter;

/** Views of journal_album_video_fragment: the player view and the included waiting progress. */
public final class VideoAlbumBinding implements ViewBinding {
    public final View root;
    public final View playerView;
    public final MultiRoleAdapter secondary;

    public VideoAlbumBinding(View root, View playerView, MultiRoleAdapter secondary) {
        this.root = root;
        this.playerView = playerView;
        this.secondary = secondary;
    }

    @Override
    public View getRoot() {
        return root;
    }
}
