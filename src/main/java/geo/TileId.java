/*
 * Mutable key naming one map tile by zoom level, tile column and tile row. It has value equality,
 * and pixelX and pixelY give the tile's pixel origin.
 */
package geo;

import java.io.Serializable;

public final class TileId implements Serializable {
    public long tileX;
    public long tileY;
    public byte zoomLevel;

    public TileId(byte zoomLevel, long tileX, long tileY) {
        this.tileX = tileX;
        this.tileY = tileY;
        this.zoomLevel = zoomLevel;
    }

    public TileId() {
    }

    public static int computeHash(byte zoomLevel, long tileX, long tileY) {
        // Computes ((xHash + 217) * 31 + yHash) * 31 + zoom, so zoom 0 at tile (0, 0) gives 217 *
        // 31 * 31 = 208537. Being static, it yields a key's hash without building a TileId.
        return (((((int) (tileX ^ (tileX >>> 32))) + 217) * 31) + ((int) (tileY ^ (tileY >>> 32)))) * 31 + zoomLevel;
    }

    public final long pixelX() {
        // Multiplies by 256, so tile column 3 starts at pixel 768.
        return this.tileX * 256;
    }

    public final long pixelY() {
        return this.tileY * 256;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof TileId)) {
            return false;
        }
        TileId geoTileId = (TileId) obj;
        if (this.tileX != geoTileId.tileX) {
            return false;
        }
        if (this.tileY != geoTileId.tileY) {
            return false;
        }
        return this.zoomLevel == geoTileId.zoomLevel;
    }

    public final int hashCode() {
        // The fields are public and mutable, so a TileId must not change while it sits in a
        // hash-based collection.
        return computeHash(this.zoomLevel, this.tileX, this.tileY);
    }

    public final String toString() {
        StringBuilder sb = new StringBuilder("tileX=");
        sb.append(this.tileX);
        sb.append(", tileY=");
        sb.append(this.tileY);
        sb.append(", zoomLevel=");
        sb.append((int) this.zoomLevel);
        return sb.toString();
    }
}
