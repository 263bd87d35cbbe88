/*
 * Jackson binds a guide configuration document onto the public fields, each JSON key to a
 * SubjectEntry, TimedUrl, array or map. updateSubjectActivity runs a fixed sequence of SQL updates
 * through GuideRepository.deleteBySku. These updates set subject and ancillary active flags from
 * the main trip relation and the guide's subject configuration, then show or hide the guide's POIs
 * by category. fetchAndStoreGuide and fetchGuideDefaults compare this config's timestamp with the
 * download record and call loadLanguageConf. They then start a bolts task chain over a shared
 * downloads map whose continuations sync the configuration and start synchronization.
 */
package app.sync2;

import bolts.TaskCompletionSource;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.velbevik.workers.BaseWorker;

import app.proto.TripUtils;
import format.SqlFormatter;
import app.database.DatabaseAccessor;
import app.database.GuideRepository;
import app.sync.db.PoiStatus;
import app.synctasks.ErrorContinuation;

import java.util.HashMap;

public class GuideConfig {

    /**
     * Each annotated field receives the JSON value under the key named in its annotation; a key
     * absent from the document leaves the field null.
     */
    @JsonProperty("subject_conf")
    public SubjectEntry subject_conf;

    @JsonProperty("period_type_conf")
    public SubjectEntry period_type_conf;

    @JsonProperty("screen_item_conf")
    public SubjectEntry screen_item_conf;

    @JsonProperty("source_conf")
    public SubjectEntry source_conf;

    @JsonProperty("price_category_conf")
    public SubjectEntry price_category_conf;

    @JsonProperty("tag_conf")
    public SubjectEntry tag_conf;

    /**
     * The Java name is camelCase but Jackson matches the annotation key, so renaming the field
     * does not change the JSON binding.
     */
    @JsonProperty("article_category_conf")
    public SubjectEntry articleCategoryConf;

    /**
     * Unlike the other configuration entries, this key holds an array of entries.
     */
    @JsonProperty("sort_key_conf")
    public SubjectEntry[] sort_key_conf;

    @JsonProperty("language_conf")
    public SubjectEntry languageConf;

    @JsonProperty("guide_pois")
    public SubjectEntry guide_pois;

    @JsonProperty("main")
    public TimedUrl main;

    @JsonProperty("preview_pois")
    public TimedUrl preview_pois;

    @JsonProperty("poi_relations")
    public TimedUrl poi_relations;

    /**
     * Compared by DownloadRecord.isNewer to decide whether a fetch proceeds; a missing key leaves
     * it at 0.
     */
    @JsonProperty("timestamp")
    public long timestamp;

    @JsonProperty("articles")
    public SubjectEntry articles;

    @JsonProperty("currency")
    public TimedUrl currency;


    /**
     * Keyed by the JSON object's property names; null when the key is absent.
     */
    @JsonProperty("languages")
    public HashMap<String, TimedUrl> languages;

    @JsonProperty("cities")
    public HashMap<String, SubjectsResponse> cities;

    /**
     * No-arg constructor marked for Jackson, which then populates the fields through their
     * annotations.
     */
    @JsonCreator
    public GuideConfig() {

    }

    /**
     * The statements run strictly in order, each relying on the flags left by the previous ones,
     * with clearAll invoked between groups of them. The sku is embedded only in the guide-filtered
     * statements; the others touch every row matching their conditions.
     */
    public static void updateSubjectActivity(final String sku, final boolean isMain, final GuideRepository guideRepo) {

        // Le sku est inséré dans les requêtes SQL : échapper les apostrophes
        final String escapedSku = sku == null ? null : sku.replace("'", "''");

        if (!isMain) {
            // Sans voyage principal : activer tous les sujets ; sinon désactiver les sujets configurés du guide
            try {
                // Only takes effect when no trip-role relation has zismain=1, since ifnull turns
                // the missing voyage id into -1. An exception here is swallowed so the remaining
                // updates still run.
                guideRepo.deleteBySku(" update zsubject set zisactive=1 where zisactive!=1  and ifnull( ( select ZTI_TRIPROLE_RELATION.ZVOYAGEID FROM  ZTI_TRIPROLE_RELATION  WHERE   ZTI_TRIPROLE_RELATION.zismain=1  LIMIT 1),-1)==-1 ");
            } catch (Exception e) {
                // Do nothing
            }
            // The opposite guard (a main voyage id above 0) makes this and the preceding statement
            // mutually exclusive. Without a main trip, every subject ends active. With one, the
            // guide's configured subjects are first switched off so the next steps can re-enable
            // only those listed for that voyage.
            guideRepo.deleteBySku("update zsubject set zisactive=0  where  zisactive=1  and zsubject.zidmtrip in ( select distinct ZSUBJECTCONFITEM.zsubject from zguide  left join ZSUBJECTCONFITEM on ZSUBJECTCONFITEM.ZSUBJECTCONF=ZGUIDE.ZSUBJECTCONF  left join zsubject on zsubject.zidmtrip=ZSUBJECTCONFITEM.zsubject  where ZGUIDE.zsku='" + escapedSku + "' ) and ifnull( ( select ZTI_TRIPROLE_RELATION.ZVOYAGEID FROM  ZTI_TRIPROLE_RELATION  WHERE   ZTI_TRIPROLE_RELATION.zismain=1  LIMIT 1),-1)>0 ");


            //-------------------- Active and De-Active Ancillary ---------------//
            guideRepo.deleteBySku("update zAncillary set zisactive=0 where zisactive=1 ");
            guideRepo.clearAll();

            // Every ancillary was just deactivated, so only ancillaries recorded as active
            // 'Ancillary' items of the main voyage come back on; one missing from ZACTIVEITEM
            // stays at 0.
            guideRepo.deleteBySku(" update ZANCILLARY set ZISACTIVE=1 WHERE ZIDMTRIP IN ( select ZACTIVEITEM.ZIDMTRIP FROM ZACTIVEITEM WHERE ZVOYAGEID IN ( select ZTI_TRIPROLE_RELATION.ZVOYAGEID FROM  ZTI_TRIPROLE_RELATION  WHERE   ZTI_TRIPROLE_RELATION.zismain=1  LIMIT 1) AND ZISACTIVE=1 AND ZACTIVEITEMTYPE='Ancillary' )");


            //-------------------- Activer les sujets du voyage principal ----------------//
            guideRepo.deleteBySku(" update ZSUBJECT set ZISACTIVE=1 WHERE ZIDMTRIP IN ( select ZACTIVEITEM.ZIDMTRIP FROM ZACTIVEITEM WHERE ZVOYAGEID IN ( select ZTI_TRIPROLE_RELATION.ZVOYAGEID FROM  ZTI_TRIPROLE_RELATION  WHERE   ZTI_TRIPROLE_RELATION.zismain=1  LIMIT 1) AND ZISACTIVE=1 AND ZACTIVEITEMTYPE='Subject')");


            //-------------------- Désactiver les sujets du guide dont l'ancillary n'est pas actif ------------//
            guideRepo.clearAll();
            // Must follow the ancillary reactivation so the NOT IN list reflects the final
            // ancillary state; subjects whose ZANCILLARY is 0 or less are never touched here.
            guideRepo.deleteBySku("update ZSUBJECT set ZISACTIVE=0 WHERE ZISACTIVE=1 and ZANCILLARY>0  AND ZANCILLARY NOT IN ( SELECT ZIDMTRIP FROM ZANCILLARY where ZISACTIVE=1) and zsubject.zidmtrip in  ( select distinct ZSUBJECTCONFITEM.zsubject from zguide  left join ZSUBJECTCONFITEM on ZSUBJECTCONFITEM.ZSUBJECTCONF=ZGUIDE.ZSUBJECTCONF  left join zsubject on zsubject.zidmtrip=ZSUBJECTCONFITEM.zsubject  where ZGUIDE.zsku='" + escapedSku + "' )");
            guideRepo.clearAll();


            //-----------------------    UPDATE AFFILIATE ID Ancillary ------------------//
            guideRepo.deleteBySku("update zancillary set ZAFFILIATE_ID=(select ZAFFILIATEID from zactiveitem where zvoyageid=( SELECT ZTI_TRIPROLE_RELATION.ZVOYAGEID  FROM  ZTI_TRIPROLE_RELATION  WHERE   ZTI_TRIPROLE_RELATION.zismain=1 ) and zactiveitemtype='Ancillary' and zancillary.zidmtrip=zactiveitem.zidmtrip ), ZAFFILIATE_SUB_ID=(select ZAFFILIATESUBID from zactiveitem where zvoyageid=( select ZTI_TRIPROLE_RELATION.ZVOYAGEID FROM  ZTI_TRIPROLE_RELATION  WHERE   ZTI_TRIPROLE_RELATION.zismain=1  LIMIT 1) and zactiveitemtype='Ancillary' and zancillary.zidmtrip=zactiveitem.zidmtrip  )");
        } else if (isMain) {
            // This branch only re-enables the guide's configured subjects that are inactive;
            // ancillary and affiliate values are left as they are.
            guideRepo.deleteBySku("update zsubject set zisactive=1 where  ZISACTIVE!=1  and zsubject.zidmtrip in ( select distinct ZSUBJECTCONFITEM.zsubject from zguide  left join ZSUBJECTCONFITEM on ZSUBJECTCONFITEM.ZSUBJECTCONF=ZGUIDE.ZSUBJECTCONF  left join zsubject on zsubject.zidmtrip=ZSUBJECTCONFITEM.zsubject where ZGUIDE.zsku='" + escapedSku + "' )");

        } else {
            guideRepo.deleteBySku("update zsubject set zisactive=1 where zisactive!=1 ");
        }


        // Afficher les POI des catégories configurées du guide et cacher les autres
        guideRepo.deleteBySku(SqlFormatter.concat("update zpoi set zhidden=0 where  zpoi.zidmtrip>0  and ZPOI.Z_PK in ( SELECT ZPOI.Z_PK       FROM ZGUIDE            LEFT JOIN            ZCITY CITY ON CITY.zguide = zguide.zidmtrip            LEFT JOIN            ZPOI ON ZPOI.ZCITY = CITY.zidmtrip      WHERE ZGUIDE.zsku ='",escapedSku,"'  AND zpoi.zidmtrip > 0    AND ZPOI.ZISACTIVE = 1   AND zpoi.ZHIDDEN  = 1    AND zpoi.zcategory IN (                SELECT zsubjectconfcategoryitem.ZCATEGORY                  FROM ZGUIDE                       LEFT JOIN                       zsubjectconfcategoryitem ON zsubjectconfcategoryitem.zsubjectconf = zguide.zsubjectconf                 WHERE ZGUIDE.zsku ='",escapedSku,"'            ) )"));
        // Both POI statements run after any branch and together make zhidden follow the guide's
        // configured categories, for active POIs with positive zidmtrip in the guide's cities. An
        // active hidden POI in a configured category gets zhidden=0 above, and a visible one
        // outside those categories gets zhidden=1 here. The joinGuideCity fragment must define the
        // CITY alias used by the following join.
        guideRepo.deleteBySku(SqlFormatter.concatToBuilder("update zpoi set zhidden=1 where  zpoi.zidmtrip>0  and ZPOI.Z_PK in ( SELECT ZPOI.Z_PK  FROM ZGUIDE", DatabaseAccessor.joinGuideCity(), " LEFT JOIN ZPOI ON ZPOI.ZCITY = CITY.zidmtrip WHERE  ZGUIDE.zsku='", escapedSku, "'  and zpoi.zidmtrip>0  AND ZPOI.ZISACTIVE = 1  AND zpoi.ZHIDDEN =0  and zpoi.zcategory not in  (               SELECT zsubjectconfcategoryitem.ZCATEGORY                FROM ZGUIDE                     left join zsubjectconfcategoryitem on zsubjectconfcategoryitem.zsubjectconf=zguide.zsubjectconf                WHERE                ZGUIDE.zsku='").append(escapedSku).append("' ))").toString());

        guideRepo.clearAll();
    }

    /**
     * Reads the downloads map for date, may stop early when the stored download is not older than
     * this config, then runs a task chain on the resolved language codes. The map and repository
     * are handed to every continuation, so they share one state.
     */
    public final void fetchAndStoreGuide(String date,
                                    String[] lang,
                                    boolean post,
                                    boolean setPush,
                                    boolean notifyGuide,
                                    boolean all,
                                    boolean refreshLogin,
                                    PoiStatus captureListener,
                                    double[] locations,
                                    String city,
                                    String countryCode,
                                    BaseWorker baseWorker,
                                    GuideRepository downloadRecord) {

        final HashMap map = downloadRecord.getDownloadsBySku(date);
        // When setPush is true the freshness check is skipped entirely; otherwise it runs only if
        // markAvailable returns true.
        if (!setPush && downloadRecord.markAvailable(date, refreshLogin, post)) {
            DownloadRecord
                    status
                    = DownloadRecord
                    .create(
                            -1,
                            "index",
                            "",
                            -1,
                            -1,
                            false, date
                    );
            Long latest = this.timestamp;
            // An index record is built for date and compared with this config's timestamp; when
            // isNewer is false, nothing is loaded and no continuation runs.
            if (!DownloadRecord.isNewer(status, latest, map)) {
                return;
            }
        }
        // The language configuration fetch starts only when all is set, independently of the chain
        // below.
        if (all) {
            loadLanguageConf(map, countryCode, downloadRecord);

        }
        // The source is completed immediately, so the chain starts from an already-finished task.
        TaskCompletionSource languages = new TaskCompletionSource<>();
        try {
            languages.setResult(downloadRecord.getLanguageCodes(date, lang));
            // onSuccessTask runs ConfigSyncContinuation only if the codes resolved, but both
            // continueWith steps run after it whatever its outcome, so cleanup and sync start
            // happen even when config sync fails.
            languages.getTask()
                    .onSuccessTask(new ConfigSyncContinuation(this, captureListener, locations, city, countryCode, map, baseWorker, downloadRecord))
                    .continueWith(new GuideCleanupContinuation(downloadRecord, date, 0))
                    .continueWith(new SyncStartContinuation(this, baseWorker, date, post, refreshLogin, notifyGuide, city, countryCode, map, locations, captureListener, downloadRecord));
        } catch (Exception exc1) {
            // An exception thrown by getLanguageCodes is stored on the source rather than reaching
            // the caller; in that case no continuation has been attached yet.
            languages.setError(exc1);
        }
    }

    /**
     * Takes the downloads map from the caller, forces refreshLogin to true in the freshness check,
     * always loads the language configuration and uses every known language code.
     */
    public final void fetchGuideDefaults(final String date,
                                    final boolean post,
                                    final boolean setPush,
                                    final boolean notifyGuide,
                                    final PoiStatus captureListener,
                                    final double[] locations,
                                    final String city,
                                    final String countryCode,
                                    final HashMap map,
                                    final BaseWorker baseWorker,
                                    final GuideRepository downloadRecord) {


        // Here setPush does not skip the check; it is passed on to SyncContinuation instead.
        if (downloadRecord.markAvailable(date, true, post)) {
            DownloadRecord
                    status
                    = DownloadRecord
                    .create(
                            -1,
                            "index",
                            "",
                            -1,
                            -1,
                            false, date
                    );
            Long latest = this.timestamp;
            if (!DownloadRecord.isNewer(status, latest, map)) {
                return;
            }
        }

        this.loadLanguageConf(map, countryCode, downloadRecord);
        TaskCompletionSource languages = new TaskCompletionSource<>();

        try {
            languages.setResult(downloadRecord.getAllLanguageCodes());
            // Only SyncContinuation is attached, and only for a successful task; the cleanup and
            // sync start steps used by fetchAndStoreGuide are not chained here.
            languages.getTask()
                    .onSuccessTask(new SyncContinuation(
                            this,
                            date, post, setPush, notifyGuide,
                            captureListener, locations, city, countryCode, baseWorker,
                            downloadRecord));
        } catch (Exception exc) {
            languages.setError(exc);
        }
    }

    /**
     * Both requests read languageConf, falling back to id -1 and a null URL when the entry is
     * missing. Callers in this class pass their countryCode as languageCode.
     */
    public final void loadLanguageConf(HashMap downloads, String languageCode, GuideRepository guideRepository) {

        SubjectEntry entry = this.languageConf;
        int entryId;
        if (entry != null) {
            entryId = entry.id;
        } else {
            entryId = -1;
        }
        TimedUrl urlMain = entry != null ? entry.urlMain : null;
        int i2 = entryId;
        // TableSyncContinuation runs only when the fetch succeeds, ErrorContinuation is chained
        // with continueWithTask so it runs after success or failure, and the buildMainRequest task
        // follows it.
        TripUtils.fetchUrlTask(urlMain, i2, "", "language_conf", null, -1, -1, false, languageCode, downloads)
                .onSuccessTask(new TableSyncContinuation(guideRepository, 18))
                .continueWithTask(new ErrorContinuation(guideRepository))
                .continueWithTask(TripUtils.buildMainRequest(this.languageConf, this.languageConf != null ? this.languageConf.id : -1, "", "language_conf", -1, -1, false, downloads, guideRepository));

    }
}
