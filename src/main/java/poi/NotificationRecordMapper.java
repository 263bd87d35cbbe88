package poi;

import android.database.Cursor;

import com.bumptech.glide.TravelDataUtils;

import app.database.DatabaseAccessor;
import app.notification2.NotificationRecord;

/**
 * Scheduled-notification rows of the location triggers: reads one row of the znotification query
 * (columns aliased znotification_*) and marks fired notifications.
 */
public final class NotificationRecordMapper {

    private NotificationRecordMapper() {
    }

    public static NotificationRecord fromCursor(Cursor cursor) {
        NotificationRecord record = new NotificationRecord();
        record.zSku = TravelDataUtils.getStringByColumn("znotification_zsku", cursor);
        record.zData = TravelDataUtils.getStringByColumn("znotification_zdata", cursor);
        record.zMessage = TravelDataUtils.getStringByColumn("znotification_zmessage", cursor);
        record.voyageId = TravelDataUtils.getIntByColumn("znotification_ZVOYAGEID", cursor);
        record.zUserId = TravelDataUtils.getIntByColumn("znotification_ZUSERID", cursor);
        return record;
    }

    /** Sets ZFIRED on the notifications of these SKUs, so a trigger fires them once. */
    public static void markNotified(String[] skus, DatabaseAccessor db) {
        if (skus == null || skus.length == 0) return;
        StringBuilder placeholders = new StringBuilder();
        for (int i = 0; i < skus.length; i++) {
            placeholders.append(i == 0 ? "?" : ",?");
        }
        db.executeSqlSafely("update ZNOTIFICATION set ZFIRED=1 where ZSKU in (" + placeholders + ")", skus);
    }
}
