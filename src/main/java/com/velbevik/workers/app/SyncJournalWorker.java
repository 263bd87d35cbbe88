/*
 * Synchronises the user's journal with the server. For a logged-in user, syncJournal may first
 * post pub_j progress. Then, given a share id, network, an unlocked voyage and a journal menu
 * item, it deletes locally removed journals on the server, fetches the current journal by main
 * share id or else by main voyage id, merges it locally or deletes it, and finally updates or
 * posts unsynced entries when auto sync is on. The labelled block journalSync lets it drop the
 * remaining steps while still saving the fetch time and returning output. Every return yields
 * success with pub_j in the output data.
 */
package com.velbevik.workers.app;

import com.google.common.util.concurrent.ListenableFuture;

import android.content.Context;

import androidx.work.WorkerParameters;

import com.bumptech.glide.e_2;
import com.velbevik.workers.BaseWorker;

import androidx.concurrent.futures.CallbackToFutureAdapter;

import app.voyage.VoyageDao;

import androidx.work.Data;

import app.trip.util.TripUtils;
import androidx.work.ListenableWorker;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;

import app.database.GuideRepository;
import app.database.TripDatabase;

import org.apache.commons.io.input.OwnerCallback;

import app.journal4.Journal;

import app.util3.UserSessionManager;

import app.poi2.TripJournal;

import app.remote.TravelApi;

import app.network.ApiResponse;

public class SyncJournalWorker extends BaseWorker {

    public SyncJournalWorker(Context context, WorkerParameters parameters) {
        super(context, parameters);
    }

    public static ListenableWorker.Result syncJournal(boolean publish, boolean autoSync, BaseWorker worker) {
        Context context = worker.context;
        boolean LoggedIn = UserSessionManager.isLoggedIn(context);
        if (LoggedIn) {
            // Posted only for logged-in users and before the share-id and network checks, so
            // observers learn of the publish even when no sync follows.
            if (publish) {
                LinkedHashMap<String, Object> output = new LinkedHashMap<>();

                output.put("pub_j", true);

                Data parameters = new Data(output);
                e_2.A(parameters);

                worker.setProgressAsync(parameters);
            }
            LinkedHashMap<String, Object> output = new LinkedHashMap<>();

            int shareId = UserSessionManager.getShareId(context);
            if (shareId >= 1) {
                boolean networkAvailable = TripUtils.isNetworkAvailable(context);
                if (networkAvailable) {
                    try {
                        TripDatabase database = TripDatabase.getInstance(context);
                        boolean locked = VoyageDao.isVoyageLocked(true, database);
                        if (!locked) {
                            boolean hasMenuItem = VoyageDao.hasMenuItemUrl("mtrip://journal", database);
                            // break journalSync leaves this if block, skipping the later steps but
                            // still reaching the finally block and the output below.
                            journalSync:
                            if (hasMenuItem) {
                                ArrayList<Integer> arrayList = TripJournal.getRemovedJournalIds(database);
                                Iterator<Integer> iterator = arrayList.iterator();
                                while (iterator.hasNext()) {
                                    // Running is checked before each server deletion; stopping
                                    // leaves the remaining ids untouched.
                                    boolean running = worker.isRunning();
                                    if (!running) {
                                        break journalSync;
                                    }
                                    Integer id = iterator.next();
                                    ApiResponse response = TravelApi.deleteJournal(id, database.context);
                                    boolean successCode = response.isSuccessCode();
                                    // A 404 counts as already deleted, so the local row goes too;
                                    // any other failure keeps the local row.
                                    if (successCode || response.responseCode == 404) {
                                        TripJournal.deleteJournalById(id, database);
                                    }
                                }

                                int journalMainShareId = TripJournal.getMainShareId(database);
                                int voyageId = -1;
                                int shareId2 = -1;
                                ApiResponse response = null;
                                // A positive main share id takes precedence over the voyage;
                                // shareId2 and voyageId record which path was used, so a later 404
                                // deletes the matching local data.
                                if (journalMainShareId > 0) {
                                    response = TravelApi.getJournal(journalMainShareId, context);
                                    shareId2 = journalMainShareId;
                                } else {
                                    voyageId = VoyageDao.loadFirstMainVoyageId(database);
                                    // Without a main voyage id of at least 1, nothing is fetched
                                    // or uploaded.
                                    if (voyageId < 1) {
                                        break journalSync;
                                    }
                                    response = TravelApi.getGuideJournal(voyageId, context);
                                }

                                Journal journal = null;
                                boolean running = worker.isRunning();
                                if (running) {
                                    // Parsing errors from the mapper fall into the outer catch and
                                    // skip the rest of the sync.
                                    if (ApiResponse.hasNonEmptyData(response)) {
                                        String data = (String) response.data;
                                        Journal entity = GuideRepository.mapper.readValue(data, Journal.class);
                                        // The value returned here is kept as the journal used for
                                        // the later upload decision.
                                        journal = TripJournal.syncJournal(entity, worker, database);
                                    } else {
                                        // On a 404 the local copy is dropped and journal stays
                                        // null, so a following auto sync posts a new journal
                                        // instead of updating.
                                        boolean notFound = ApiResponse.hasCodeOf(404, response);
                                        if (notFound) {
                                            if (shareId2 > 0) {
                                                TripJournal.deleteJournalWithEntries(shareId2, database);
                                            } else if (voyageId > 0) {
                                                TripJournal.deleteVoyageJournals(voyageId, database);
                                            }
                                        }
                                    }

                                    running = worker.isRunning();
                                    if (running) {
                                        if (autoSync) {
                                            boolean hasUnsyncedEntries = TripJournal.hasUnsyncedEntries(database);
                                            if (hasUnsyncedEntries) {
                                                // A journal with an id of at least 1 is updated on
                                                // the server; otherwise the export is posted as a
                                                // new journal.
                                                if (journal != null && journal.id >= 1) {
                                                    int id = journal.id;
                                                    org.json.JSONObject journalJson = TripJournal.buildJsonExport(database);
                                                    response = TravelApi.updateJournal(id, context, journalJson);
                                                    if (ApiResponse.hasNonEmptyData(response)) {
                                                        journal = GuideRepository.mapper.readValue((String) response.data, Journal.class);
                                                        TripJournal.uploadJournal(journal, worker, database);
                                                    } else {
                                                        // On a 404 from the update, the local journal is
                                                        // deleted by both its local id and its id.
                                                        boolean notFound = ApiResponse.hasCodeOf(404, response);
                                                        if (notFound) {
                                                            TripJournal.deleteJournalByLocalId(journal.idLocal, database);
                                                            id = journal.id;
                                                            TripJournal.deleteJournalById(id, database);
                                                        }
                                                    }
                                                } else {
                                                    org.json.JSONObject journalJson = TripJournal.buildJsonExport(database);
                                                    response = TravelApi.postJournal(journalJson, context);
                                                    if (ApiResponse.hasNonEmptyData(response)) {
                                                        Journal entity = GuideRepository.mapper.readValue((String) response.data, Journal.class);
                                                        TripJournal.uploadJournal(entity, worker, database);
                                                    }
                                                }
                                            }
                                        }
                                        // HAS_GUIDE false is added only when the second running
                                        // check passes, whether or not auto sync ran.
                                        output.put("HAS_GUIDE", false);
                                    }
                                }
                            }
                        }
                    } catch (Exception ignored) {
                    } finally {
                        // The fetch time is saved even after an exception or a break, but only
                        // when the share-id and network checks passed.
                        VoyageDao.saveLastJournalFetch(context);
                    }
                }

                output.put("pub_j", publish);

                Data parameters = new Data(output);
                e_2.A(parameters);
                return ListenableWorker.Result.success(parameters);
            } else {
                output.put("pub_j", publish);

                Data parameters = new Data(output);
                e_2.A(parameters);
                return ListenableWorker.Result.success(parameters);
            }
        } else {
            LinkedHashMap<String, Object> output = new LinkedHashMap<>();

            output.put("pub_j", publish);

            Data parameters = new Data(output);
            e_2.A(parameters);
            return ListenableWorker.Result.success(parameters);
        }
    }

    @Override
    public final ListenableFuture startWork() {
        try {
            // A throwable while going to the foreground fails the future, and the sync never
            // starts.
            BaseWorker.setForeground(buildForegroundInfo(getWorkId(), getNotificationText()), this);
        } catch (Throwable ignored) {
            return BaseWorker.newFailedFuture(this.getClass());
        }
        OwnerCallback runnable = new OwnerCallback(this, 0x8);
        return CallbackToFutureAdapter.getFuture(runnable);
    }

    @Override
    public final int getWorkId() {
        return 0x89;
    }

    @Override
    public final ListenableWorker.Result doWork() {
        Data bundle = getInputData();
        // pub_j defaults to false and au_sync_j to true when they are absent from the input.
        boolean publish = bundle.getBoolean("pub_j", false);
        boolean autoSync = bundle.getBoolean("au_sync_j", true);
        return syncJournal(publish, autoSync, this);
    }
}
