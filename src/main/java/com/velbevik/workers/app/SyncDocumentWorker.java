/*
 * Keeps the main voyage's document files in step with the database. First it starts a download for
 * each document of the main trip role that has download status 1, a non-empty temporary URL and no
 * local file yet. Then it deletes the local files of voyage documents whose relation has no trip
 * role, and removes document rows that no relation points to. Each phase swallows its own
 * exceptions, so a failed download phase still lets cleanup run, and every return yields success.
 */
package com.velbevik.workers.app;

import android.content.Context;
import android.database.Cursor;

import androidx.work.WorkerParameters;

import com.bumptech.glide.g_2;
import com.velbevik.workers.BaseWorker;

import app.support.GuidePaths;


import androidx.work.ListenableWorker;
import app.database.DatabaseAccessor;
import app.database.TripDatabase;

import app.util3.UserSessionManager;
import app.util3.AppUtils;

import app.voyage.VoyageDao;

import app.remote.HttpExecutor;

import app.presign.PresignCallback;

import java.io.File;

public class SyncDocumentWorker extends BaseWorker {

    public SyncDocumentWorker(Context context, WorkerParameters parameters) {
        super(context, parameters);
    }

    public static ListenableWorker.Result syncDocuments(BaseWorker worker) {
        Context context = worker.context;
        boolean isLoggedIn = UserSessionManager.isLoggedIn(context);
        // Signed-out users, and voyages with an id below 1, end the work at once with success.
        if (!isLoggedIn) {
            return ListenableWorker.Result.success();
        } else {
            DatabaseAccessor db = TripDatabase.getInstance(context);
            int nVoyageId = VoyageDao.loadFirstMainVoyageId(db);
            if (nVoyageId < 1) {
                return ListenableWorker.Result.success();
            } else {
                Context contextLocal = db.context;
                // All document files live directly under the graphics directory.
                String uniqueId = GuidePaths.getInstance(contextLocal).getGraphicsDir();
                String select1 = "select ZDOCUMENT.ZIDMTRIP as ZDOC_ZIDMTRIP,ZDOCUMENT.ZURL_TMP as ZDOC_ZURL_TMP,ZDOCUMENT.ZTYPE as ZDOC_ZTYPE FROM  ZTI_TRIPROLE_RELATION " +
                        " LEFT JOIN ZDOCUMENTRELATION on ZDOCUMENTRELATION.ZTRAVELID=" + nVoyageId +
                        " left join ZDOCUMENT on ZDOCUMENTRELATION.ZDOCUMENTID=ZDOCUMENT.ZIDMTRIP" +
                        " where  " +
                        " ZTI_TRIPROLE_RELATION.zismain=1 " +
                        " and ZDOCUMENTRELATION.ZTRIPROLEID=ZTI_TRIPROLE_RELATION.ZTRIPROLEID and zdocument.ZDOWNLOADSTATUS="
                        + 1 + " and ZDOCUMENT.ZURL_TMP !='' ";

                TripDatabase db2 = TripDatabase.getInstance(contextLocal);
                try (Cursor cursor = db2.rawQuery2(select1, null)) {
                    while (cursor != null && cursor.moveToNext() && worker.isRunning()) {
                        int idmTrip = g_2.H("ZDOC_ZIDMTRIP", cursor);
                        int type = g_2.H("ZDOC_ZTYPE", cursor);
                        // Type 2 documents get the doc_2_ prefix and others get doc_; for example,
                        // type 2 with id 57 gives <graphics dir>/doc_2_57.
                        String uniqueIdD = (type == 2) ? "doc_2_" : "doc_";
                        uniqueIdD = uniqueIdD + idmTrip;
                        String remoteUrl = g_2.L("ZDOC_ZURL_TMP", cursor);
                        String localPath = uniqueId + "/" + uniqueIdD;
                        File laxeCorr = new File(localPath);
                        boolean laxeCorrExists = laxeCorr.exists();
                        // An existing file is never downloaded again, so reruns fetch only what is
                        // missing.
                        if (!laxeCorrExists) {
                            boolean isBlank = AppUtils.isBlank(uniqueIdD);
                            if (!isBlank) {
                                isBlank = AppUtils.isBlank(remoteUrl);
                                if (!isBlank) {
                                    String temVal = AppUtils.nonNullOr(remoteUrl, "");
                                    // URLs beginning with mtrip:local are not downloaded.
                                    boolean starts = temVal.startsWith("mtrip:local");
                                    if (!starts) {
                                        // The callback is given the worker, both ids, the type-2
                                        // flag, the context and the target path.
                                        PresignCallback callback = new PresignCallback(worker, idmTrip, nVoyageId, (type == 2), contextLocal, localPath);
                                        HttpExecutor.executeWithCallback(remoteUrl, localPath, callback);
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception ignored) {

                }

                // Selects documents whose relation for this voyage carries no trip role; their
                // file names are rebuilt with the same prefix rule as the download.
                String deleteDoc = "select  ZDOCUMENT.ZIDMTRIP as ZDOC_ZIDMTRIP,ZDOCUMENT.ZTYPE as ZDOC_ZTYPE from ZDOCUMENT " +
                        " left join ZTI_TRIPROLE_RELATION ON ZTI_TRIPROLE_RELATION.zismain=1 " +
                        " left join ZDOCUMENTRELATION on ZDOCUMENTRELATION.ZDOCUMENTID=ZDOCUMENT.ZIDMTRIP" +
                        " where  ZDOCUMENTRELATION.ZTRIPROLEID is null and ZDOCUMENTRELATION.ZTRAVELID=" + nVoyageId;

                TripDatabase db3 = TripDatabase.getInstance(contextLocal);
                try (Cursor childCurTemp = db3.rawQuery2(deleteDoc, null)) {
                    while (childCurTemp != null && childCurTemp.moveToNext() && worker.isRunning()) {
                        int type = g_2.H("ZDOC_ZTYPE", childCurTemp);
                        int idmTrip = g_2.H("ZDOC_ZIDMTRIP", childCurTemp);
                        String nameH = (type == 2) ? "doc_2_" : "doc_";
                        nameH = nameH + idmTrip;
                        File son = new File(uniqueId + "/" + nameH);
                        // The delete result is ignored, so a file that is already missing causes
                        // no error.
                        son.delete();
                    }

                    // Rows are removed only if the worker is still running after all files have
                    // been handled.
                    if (worker.isRunning()) {
                        // The correlated subquery yields null when no relation row refers to the
                        // document, so only documents without any relation are deleted.
                        String whereClause = " (  select ZDOCUMENTID from ZDOCUMENTRELATION "
                                + " where "
                                + " ZDOCUMENTRELATION.ZDOCUMENTID=ZDOCUMENT.ZIDMTRIP "
                                + ") "
                                + "is null ";
                        db.deleteWhere("ZDOCUMENT", whereClause);
                    }
                } catch (Exception ignoredx) {

                }

                return ListenableWorker.Result.success();
            }
        }
    }

    @Override
    public final int getWorkId() {
        return 0x96;
    }

    @Override
    public final ListenableWorker.Result doWork() {
        return syncDocuments(this);
    }
}
