/*
 * Lists the trip item kinds, each with a fixed numeric id from 12 to 19 that getId returns.
 */
package com.velbevik.dao.model.container.travel;

public enum ItemType {
    TRANSPORT(12),
    SERVICE(13),
    CRUISE(14),
    MAIN_SCREEN_VISIT(15),
    ACTIVITY(16),
    DESTINATION(17),
    ACCOMMODATION(18),
    VISIT(19)
    ;

    final int id;

    ItemType(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

}
