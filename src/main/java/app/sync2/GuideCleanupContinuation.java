/*
 * Runs one of three guide-maintenance steps after a task, chosen by mode. Mode 0 deletes the
 * 'main' download record of a sku that no guide uses. Mode 1 replaces a guide's article set from
 * the downloaded JSON. Any other mode marks a default language for the guide. The second
 * constructor stores its sql argument in sku and fixes mode 1. Modes other than 0 build their SQL
 * by splicing sku in through literal().
 */
package app.sync2;

import bolts.Continuation;
import bolts.Task;

import android.content.Context;

import core.ContextHolder;

import app.database.GuideRepository;

import app.database.TripDatabase;

import app.sync.db.Article;

import app.sync.db.ArticleLink;

import app.util3.AppUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

public final class GuideCleanupContinuation implements Continuation {
    public final int mode;
    public final String sku;
    public final GuideRepository database;

    public GuideCleanupContinuation(GuideRepository database, String sku, int mode) {
        this.mode = mode;
        this.database = database;
        this.sku = sku;
    }

    /**
     * Doubles each single quote so the value can sit inside a quoted SQL string, e.g. a'b becomes
     * a''b. A null value becomes the text null.
     */
    private static String literal(String value) {
        return String.valueOf(value).replace("'", "''");
    }

    public GuideCleanupContinuation(String sql, GuideRepository database) {
        this.mode = 1;
        this.sku = sql;
        this.database = database;
    }

    @Override
    public Object then(Task task) throws JSONException {
        switch (mode){
            case 0:{
                // drop the main download record when no guide uses this sku any more
                String[] sqlArgs = {sku, sku};
                ContextHolder contextHolder = database.helper;
                // Failures of the delete are swallowed, and the incoming task is returned either
                // way.
                try {
                    TripDatabase.getInstance((Context) contextHolder.context).executeSqlArgs(
                            " delete from ZDATADOWNLOAD where zsku = ? and zfile='main' and zsku not in ( select zsku from zguide  where zsku=?) ", sqlArgs);
                } catch (Exception e) {
                }
                return task;
            }
            case 1:{
                String guide_string = (String) task.getResult();
                if(!AppUtils.isBlank(guide_string)) {
                    JSONObject guideArticle = new JSONObject(guide_string);
                    JSONArray articles = guideArticle.optJSONArray("Article");
                    if(!AppUtils.isBlank(sku) && articles != null){

                        StringBuilder articleIdList = new StringBuilder();
                        // Builds a comma list of the delivered ids, e.g. ids 4 and 9 give 4,9. An
                        // entry without guide_article_id adds 0.
                        for (int index = 0; index < articles.length(); index++) {
                            articleIdList.append(articles.optJSONObject(index).optInt("guide_article_id"));
                            if (index < articles.length() - 1) {
                                articleIdList.append(",");
                            }
                        }

                        String query = articleIdList.toString();
                        // An empty Article array leaves the list blank, so nothing is deleted.
                        if (!AppUtils.isBlank(query)) {
                            // remove articles of this guide's categories that are no longer delivered
                            String sql = " delete from zarticle  where zarticle.zguidearticleid in  " +
                                    "(  select zarticle.zguidearticleid  from zarticle  left join zguide on zguide.zsku='" + literal(sku) +
                                    "'  where  zarticle.zarticlecategory in ( select zarticlecategoryconfitem.zarticlecategory from zarticlecategoryconfitem  where zarticlecategoryconfitem.ZARTICLECATEGORYCONF= zguide.ZARTICLECATEGORYCONF  ) and ( zarticle.zguide <1 or zarticle.zguide is null   or zarticle.zguide=zguide.zidmtrip  )  and zarticle.zguidearticleid not in (" +
                                    query + ")) ";

                            // Articles count as this guide's when their category belongs to the
                            // guide's article category config and their zguide is unset, below 1
                            // or equal to the guide's id. Of those, only the ones missing from the
                            // list are removed, and this happens before the new articles are
                            // saved.
                            database.deleteBySku(sql);
                        }
                    }

                    // Each article, then each article link, is saved from its raw JSON text, and
                    // clearAll is called after each group.
                    int index = 0;
                    while (articles != null && index < articles.length()) {
                        database.parseAndSave(Article.class, articles.optString(index));
                        index += 1;
                    }
                    database.clearAll();

                    JSONArray links = guideArticle.optJSONArray("ArticleSubarticle");
                    index = 0;
                    while (links != null && index < links.length()) {
                        database.parseAndSave(ArticleLink.class, links.optString(index));
                        index += 1;
                    }
                    database.clearAll();

                }
                // Mode 1 and the default mode return null, while mode 0 passes the incoming task
                // through.
                return null;
            }
            default:{
                // make a language the default one when the guide's language config has none
                String copy_sql = ("update ZLANGUAGECONFITEM set zdefaultlanguage=1 where  ( select ZLANGUAGECONFITEM.zidmtrip from zguide  left join ZLANGUAGECONFITEM on ZLANGUAGECONFITEM.ZLANGUAGECONF=zguide.ZLANGUAGECONF  where zguide.zsku='"+literal(sku)+"' and  ZLANGUAGECONFITEM.zdefaultlanguage=1  limit 1 ) is null  and zidmtrip=( select ZLANGUAGECONFITEM.zidmtrip from zguide  left join ZLANGUAGECONFITEM on ZLANGUAGECONFITEM.ZLANGUAGECONF=zguide.ZLANGUAGECONF  where zguide.zsku='"+literal(sku)+"'  limit 1)");
                // The update statement is run through deleteBySku. The value it sets comes from
                // the first language item the join finds for the sku, and nothing changes when one
                // item already has zdefaultlanguage=1.
                database.deleteBySku(copy_sql);
                return null;
            }
        }

    }
}
