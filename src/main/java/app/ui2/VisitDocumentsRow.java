package app.ui2;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.guide.poi.PoiDetailListener;
import app.guide.poi.TypedPayload;
import app.util.AppUtils;

import com.globus.avalon.guides.R;

import guide.adapter.GuideRowAdapter;
import trip.visit.VisitItem;

/**
 * The documents row of a visit card: the documents attached to the visit, listed with the
 * document rows of the POI screens (GuideRowAdapter kind 5); opening one goes through the card's
 * listener (TypedPayload code 3).
 */
public final class VisitDocumentsRow {
    public final View container;
    public final GuideRowAdapter adapter;

    public VisitDocumentsRow(View itemView, PoiDetailListener listener) {
        this.container = itemView.findViewById(R.id.visitDocumentRow);
        this.adapter = new GuideRowAdapter(new TypedPayload(listener, 3), 5);
        RecyclerView list = itemView.findViewById(R.id.visitDocumentRV);
        if (list != null) {
            AppUtils.setupRecyclerView(list, false, 5, list.getContext());
            list.setAdapter(adapter);
        }
    }

    /** Lists the visit's documents; the row shows only when there are some. */
    public void bind(VisitItem item) {
        if (container != null) {
            container.setVisibility(item.documents == null || item.documents.isEmpty() ? View.GONE : View.VISIBLE);
        }
        adapter.submitList(item.documents, null);
    }
}
