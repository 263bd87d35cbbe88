/*
 * Lists seven item table names in alphabetical order; they match every ItemType constant except
 * VISIT.
 */
package com.velbevik.dao.model.container.travel;

public abstract class TableNames {
    public static final String[] TABLE_NAMES = {
            "ZTI_ACCOMMODATION",
            "ZTI_ACTIVITY",
            "ZTI_CRUISE",
            "ZTI_DESTINATION",
            "ZTI_MAINSCREENVISIT",
            "ZTI_SERVICE",
            "ZTI_TRANSPORT"
    };
}
