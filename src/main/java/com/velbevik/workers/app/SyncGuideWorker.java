/*
 * Uploads user content for the city SKU passed as KITNEWSK2: POI pictures first, then corrections
 * once, then suggestions, ratings and reviews for each city SKU derived from the input. Between
 * uploads it checks isRunning and returns success once the work is no longer running. Exceptions
 * end the uploads quietly, and the result is still success.
 */
package com.velbevik.workers.app;

import android.content.Context;

import androidx.work.WorkerParameters;

import com.velbevik.workers.BaseWorker;

import app.proto.TripUtils;

import androidx.work.Data;
import androidx.work.ListenableWorker;
import java.util.ArrayList;

import app.database.TripDatabase;

import app.util3.AppUtils;

import app.remote.SuggestionSender;

public class SyncGuideWorker extends BaseWorker {

    public SyncGuideWorker(Context context, WorkerParameters parameters) {
        super(context, parameters);
    }

    @Override
    public final int getWorkId() {
        return 0x88;
    }

    @Override
    public final ListenableWorker.Result doWork() {
        Data inputData = getInputData();
        String citySku = inputData.getString("KITNEWSK2");
        boolean isBlank = AppUtils.isBlank(citySku);
        // A blank or missing SKU ends the work with success before any database access.
        if (isBlank) {
            return ListenableWorker.Result.success();
        } else {
            TripDatabase database = TripDatabase.getInstance(context);
            SuggestionSender sender = new SuggestionSender(context, database);

            try {
                try {
                    sender.uploadPoiPictures(SyncGuideWorker.this);
                    boolean isRunning = isRunning();
                    if (!isRunning) {
                        return ListenableWorker.Result.success();
                    } else {
                        ArrayList<String> cities = TripUtils.getCitySkus(citySku, database);

                        // Corrections are sent once, before the per-city loop, not once per city.
                        sender.uploadPoiCorrections();

                        for (String cityItem : cities) {
                            // Checking before each upload lets a stop take effect between calls.
                            isRunning = isRunning();
                            if (!isRunning) {
                                return ListenableWorker.Result.success();
                            }
                            sender.uploadPoiSuggestions(cityItem, this);

                            isRunning = isRunning();
                            if (!isRunning) {
                                return ListenableWorker.Result.success();
                            }
                            sender.uploadPoiRatings(cityItem);

                            isRunning = isRunning();
                            if (!isRunning) {
                                return ListenableWorker.Result.success();
                            }
                            sender.uploadPoiReviews(cityItem);
                        }
                    }
                } catch (Exception ignored) {

                }
            } finally {
                // Runs on every exit, including the early returns, and clears the sender's
                // database field.
                sender.database = null;
            }

            return ListenableWorker.Result.success();
        }
    }
}
