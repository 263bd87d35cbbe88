package picker;

import journal.album.JournalAlbumPoiFragment;

/**
 * Full-screen album of a note's pictures: JournalAlbumPoiFragment, whose layout holds the
 * JournalPoiAlbumFragment; its arguments go to that album unchanged: "current_selection" the
 * picture shown first, "KY_JEIDLOCAL" the entry ids of the pictures and "KY_JEIDLOCAL1" the entry
 * the album was opened from.
 */
public class PicturePickerDialog extends JournalAlbumPoiFragment {
}
