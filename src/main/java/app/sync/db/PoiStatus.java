/*
 * Holds flags describing how far a guide's data has been prepared, plus its name and item count.
 * It has no database mapping. Several checks read these flags: isComplete() needs every readiness
 * flag, with either map flag sufficing; needsReview() looks at a subset of them; and isUsable()
 * accepts only incomplete statuses that still carry a name or items.
 */
package app.sync.db;

import app.util3.AppUtils;

public final class PoiStatus {
    public boolean isDataMapped;
    public boolean isDetailed;
    public boolean isReadyForSync;
    public boolean isRemoteMatched;
    public boolean isPublished;
    public boolean isMultiWindow;
    public boolean isMultiWindowMap;
    public boolean isMapView;
    public boolean isMapFull;
    public boolean isEditable;
    public boolean isPriceSet;
    public boolean isPrivacySet;
    public boolean isUnlocked;

    /**
     * isArchived, isHidden, itemCount, isTransport and noContent are not read by isComplete(), and
     * of these, toString() shows none.
     */
    public boolean isArchived;
    public boolean isHidden;
    public int itemCount;
    public String guideName;
    /** The "guide" is an airport or other transport stop (buildTripState's 5th argument). */
    public boolean isTransport;
    /** Maps and content are skipped (buildTripState's 2nd argument). */
    public boolean noContent;

    /**
     * True for a status that is not yet complete and has a guide name or items.
     */
    public static boolean isUsable(PoiStatus cache) {
        // Example: an incomplete status with a blank guideName and itemCount 0 returns false,
        // while the same status with itemCount 3 returns true. A complete status always returns
        // false.
        return cache != null && !cache.isComplete() && (!AppUtils.isBlank(cache.guideName)
                || cache.itemCount > 0);
    }

    @Override
    public final String toString() {
        // Produces a pipe-separated line such as "G:name|DM:1|D:0|IP:0|…|NU:1". The IP slot is
        // always 0, and isMapFull is not shown.
        StringBuilder builder = new StringBuilder();
        builder.append("G:").append(guideName).append("|")
                .append("DM:").append(isDataMapped ? 1 : 0).append("|")
                .append("D:").append(isDetailed ? 1 : 0).append("|")
                .append("IP:").append(0).append("|")
                .append("RS:").append(isReadyForSync ? 1 : 0).append("|")
                .append("RM:").append(isRemoteMatched ? 1 : 0).append("|")
                .append("P:").append(isPublished ? 1 : 0).append("|")
                .append("MW:").append(isMultiWindow ? 1 : 0).append("|")
                .append("MWM:").append(isMultiWindowMap ? 1 : 0).append("|")
                .append("M:").append(isMapView ? 1 : 0).append("|")
                .append("ED:").append(isEditable ? 1 : 0).append("|")
                .append("EP:").append(isPriceSet ? 1 : 0).append("|")
                .append("PS:").append(isPrivacySet ? 1 : 0).append("|")
                .append("NU:").append(isUnlocked ? 1 : 0);
        return builder.toString();
    }

    public final boolean isComplete() {
        // Either isMapView or isMapFull satisfies the map requirement, and every other listed flag
        // must be true.
        return this.isDetailed && this.isDataMapped && this.isReadyForSync && this.isRemoteMatched
               && this.isPublished && this.isMultiWindow && this.isMultiWindowMap
               && (this.isMapView || this.isMapFull) && this.isEditable && this.isPriceSet
              && this.isPrivacySet && this.isUnlocked;
    }

    public final boolean isSynced() {
        return this.isReadyForSync && this.isRemoteMatched;
    }

    /** A guide without separate data: the ghost city or the shared "avalon_guides" guide. */
    public final boolean isSimple() {
        // The "avalon_guides" check is case-sensitive, while the ghost check inside isGhostGuide()
        // ignores case.
        return isGhostGuide() || "avalon_guides".equals(guideName);
    }

    public final boolean isGhostGuide() {
        // A null or blank name also counts as ghost, so a status without a name is always simple.
        return AppUtils.isBlank(this.guideName) || "ghost_city".equalsIgnoreCase(this.guideName);
    }

    public final boolean needsReview() {
        // A false result does not mean the status is complete, because isReadyForSync,
        // isPublished, isPriceSet and the other flags are not checked here.
        return !this.isDataMapped || !this.isDetailed || (!this.isMapView && !this.isMapFull) || !this.isEditable;
    }

}
