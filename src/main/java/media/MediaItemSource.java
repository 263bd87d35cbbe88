package media;

/** Something a media item is played from. */
public interface MediaItemSource {
}
