/*
 * Shows a centered dialog listing trip documents for either the "before" or the "after" position,
 * chosen by the isBefore argument read in onCreate. getDataList loads those documents from the
 * local trip database as TalbeVo rows, and the base delegate renders them with the holders from
 * createViewHolder. Clicks come back through the DocumentClickForwarder from createEventSource,
 * and onItemSelected opens a "text" document as an HTML description or hands a "link" document's
 * url to a task on the IO thread.
 */
package app.guide.ui;

import ui.listadapter.DiffItem;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import app.dialog.BaseTripDelegate;
import app.database.DatabaseAccessor;
import app.database.TripDatabase;
import app.guide.TalbeVo;
import app.support.TripHelper;
import app.fensaria.ActivityActionTask;
import app.task.TaskExecutor;
import app.util3.StringUtils;
import app.web.DescriptionDialog;

import com.bumptech.glide.TravelDataUtils;
import com.globus.avalon.guides.R;

import java.util.ArrayList;
import java.util.List;

import ui.listadapter.Consumer2;
import ui.viewholder.BaseViewHolder;

public class TripDocumentsDialog extends BaseTripDelegate<Void, TalbeVo> {

    /**
     * True selects documents whose ZPOSITION is "before", false those marked "after"; it is filled
     * from the arguments in onCreate, before getDataList runs.
     */
    public boolean isBefore; // otherwise after

    @Override
    public final int getLayoutId() {
        return R.layout.recycler_view_dialog_center_with_title;
    }

    @Override
    public final void onItemSelected(DiffItem item) {
        // Items come from getDataList, so each is a TalbeVo. A null document_type becomes "",
        // which matches neither branch, so such items and any other type do nothing on click.
        TalbeVo trip = (TalbeVo) item;
        String type = StringUtils.nonNullOr(trip.document_type, "");
        if ("text".equals(type)) {
            // Newlines become <br/> because the description is rendered as HTML; a null text shows
            // an empty description.
            DescriptionDialog.showDescription(trip.name, (trip.text != null) ? trip.text.replaceAll("\n", "<br/>") : "", getChildFragmentManager());
        } else if ("link".equals(type)) {
            String url = trip.url;
            final FragmentActivity activity = this.getActivity();
            // The task needs a live activity, so a detached or unavailable fragment skips opening
            // the link.
            if ((!TripHelper.isFragmentActivityUnavailable(activity))) {
                TaskExecutor.runOnIoThread(new ActivityActionTask(activity, url, 3));
            }
        }
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.isBefore = TripHelper.getBooleanOrFalse(this.getArguments(), "isBefore");
    }

    @Override
    public final void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        TripHelper.setSecureFlag(this);
        ((TextView) (view.findViewById(R.id.titleTV))).setText(R.string.button_text_trip_information);
    }

    @Override
    public final BaseViewHolder createViewHolder(ViewGroup viewGroup, int viewType,
                                                 Consumer2 eventSourceInterface) {
        // The cast relies on createEventSource returning a DocumentClickForwarder, which the base
        // passes back here as the event source.
        return new ItemViewHolder(TripHelper.inflateViewInGroup(viewGroup, R.layout.trip_document_view_holder),
                (DocumentClickForwarder) eventSourceInterface);
    }

    @Override
    public final Consumer2 createEventSource() {
        return new DocumentClickForwarder(this);
    }

    @Override
    public final List<TalbeVo> getDataList() {
        boolean isBefore = this.isBefore;
        DatabaseAccessor databaseAccessor = TripDatabase.getInstance(getContext());
        List<TalbeVo> result = new ArrayList<>();
        // Rows start from the main trip role (zismain=1). Although the joins are LEFT JOINs, the
        // WHERE conditions on ZDOCUMENTRELATION and ZDOCUMENT drop roles without a matching
        // document, so only linked documents of ZTYPE 2 at the requested position come back,
        // ascending by ZORDER. Columns carry a ZDOC_ prefix because the loop reads them by those
        // aliases.
        String query = " SELECT " +
                " ZDOCUMENT.ZIDMTRIP as ZDOC_ZIDMTRIP,ZDOCUMENT.ZFILE_NAME as ZDOC_ZFILE_NAME,ZDOCUMENT.ZURL as ZDOC_ZURL,ZDOCUMENT.ZURL_TMP as ZDOC_ZURL_TMP," +
                "ZDOCUMENTRELATION.ZTRAVELID as ZDOC_ZTRAVELID,ZDOCUMENT.ZORDER as ZDOC_ZORDER,ZDOCUMENT.ZDOCUMENTTYPE as ZDOC_ZDOCUMENTTYPE,ZDOCUMENT.ZDESCRIPTION as ZDOC_ZDESCRIPTION" +
                " FROM  ZTI_TRIPROLE_RELATION  " +
                "LEFT JOIN ZDOCUMENTRELATION on ZDOCUMENTRELATION.ZTRAVELID=ZTI_TRIPROLE_RELATION.ZVOYAGEID and ZDOCUMENTRELATION.ZMODELTYPE=16 " +
                "left join ZDOCUMENT on ZDOCUMENTRELATION.ZDOCUMENTID=ZDOCUMENT.ZIDMTRIP " +
                "where   ZTI_TRIPROLE_RELATION.zismain=1" +
                "  and ZDOCUMENTRELATION.ZTRIPROLEID=ZTI_TRIPROLE_RELATION.ZTRIPROLEID" +
                " and ZDOCUMENT.ZTYPE= 2 " +
                "and ZDOCUMENT.ZPOSITION='" + (isBefore ? "before" : "after") + "'" +
                " order by  ZDOCUMENT.ZORDER asc ";

        // Any failure in the query or a row read is swallowed by the catch below, so the dialog
        // gets the rows collected so far, possibly none; a null cursor skips the loop.
        try (Cursor cursor = databaseAccessor.rawQuery2(query, null)) {
            while (cursor != null && cursor.moveToNext()) {
                TalbeVo trip = new TalbeVo();
                trip.id = TravelDataUtils.getIntByColumn("ZDOC_ZIDMTRIP", cursor);
                trip.name = TravelDataUtils.getStringByColumn("ZDOC_ZFILE_NAME", cursor);
                trip.url = TravelDataUtils.getStringByColumn("ZDOC_ZURL", cursor);
                trip.presignedUrl = TravelDataUtils.getStringByColumn("ZDOC_ZURL_TMP", cursor);
                trip.document_type = TravelDataUtils.getStringByColumn("ZDOC_ZDOCUMENTTYPE", cursor);
                trip.order = TravelDataUtils.getIntByColumn("ZDOC_ZORDER", cursor);
                // index holds the relation's travel id, not a list position.
                trip.index = TravelDataUtils.getIntByColumn("ZDOC_ZTRAVELID", cursor);
                trip.text = TravelDataUtils.getStringByColumn("ZDOC_ZDESCRIPTION", cursor);
                result.add(trip);
            }
        } catch (Throwable ignore) {
        }

        return result;
    }
}
