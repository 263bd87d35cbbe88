package map.overlay2;

/**
 * Provide an ItemOverlay which is only visible below a maximum zoom level.
 */
public final class ZoomLimitedOverlay extends ItemOverlay {
	public int maxZoom;

	@Override
	public final boolean isVisibleAtZoom(byte zoomLevel) {
		// A negative maxZoom disables the limit. Otherwise the overlay is visible strictly below
		// maxZoom: with maxZoom 15, zoom 14 shows and 15 does not.
		return (maxZoom > -1 ? zoomLevel < maxZoom : true);
	}

	// disables item selection
	@Override
	public final void setSelected(MarkerItem selected) {
	}

	/**
	 * Create a new Item overlay
	 * @param minZoom minimum zoom level for touch handling
	 */
	public ZoomLimitedOverlay(int minZoom, int id) {
		super(minZoom, id);
	}

}
