package app.poi2;

import app.database.DatabaseAccessor;

/**
 * SQL sub-selects for the optional features ("flavours") a voyage's group switches on with an
 * ancillary of that type. They need zvoyage in scope.
 */
public final class FlavorQueries {
    private FlavorQueries() {
    }

    /** Number of the group's active ancillaries of the type (0 when the feature is off). */
    public static String displayFlav(String type) {
        return " ( select count(zancillary.zidmtrip) from zgroupancillary left join zancillary on zancillary.zidmtrip=ZGROUPANCILLARY.zancillary and zancillary.ZISCUSTOM=ZGROUPANCILLARY.ZANCILLARYISCUSTOM where zgroupancillary.zgroupid=zvoyage.zgroupid and zancillary.zisactive=1 and zancillary.ztype="
                + DatabaseAccessor.quote(type) + " ) ";
    }

    /** The group's ancillary of the type packed as AncillaryInfo.fromColumn reads it (id, name …), NULL when there is none. */
    public static String displayFlavValue(String type) {
        return AncillaryInfo.buildDetailsSubquery(type);
    }
}
