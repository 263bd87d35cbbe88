package model;

/** The state a POI detail page keeps between loads; cleared when the page is destroyed. */
public final class PoiState {
}
