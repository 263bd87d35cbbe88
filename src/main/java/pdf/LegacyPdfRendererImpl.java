/*
 * Renders pages of a PDF document using PdfRendererPreV. loadPage records the document as
 * currentSource and hands a MultiPurposeTask to TaskExecutor.runOnImageThread; updatePage does the
 * same with an AsyncPageTask, but only while the id still matches the current document. renderPage
 * opens the file lazily through open, draws one page into a new bitmap and returns it with the
 * page's links and size, or an empty result on a stale id or failure. currentSource, renderer and
 * descriptor are shared between these calls.
 */
package pdf;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.pdf.PdfRendererPreV;
import android.graphics.pdf.RenderParams;
import android.graphics.pdf.content.PdfPageGotoLinkContent;
import android.graphics.pdf.content.PdfPageLinkContent;
import android.os.ParcelFileDescriptor;

import render.data.PageRenderData;
import app.document.model.DocumentItem;
import app.render.AsyncPageTask;
import app.task.TaskExecutor;
import app.tasks2.MultiPurposeTask;
import app.util3.AnalyticsLogger2;
import com.bumptech.glide.g_2;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import imaging.BitmapSpec;

public final class LegacyPdfRendererImpl extends PdfRenderBase {
    public final Context context;
    public PdfRendererPreV renderer;
    public DocumentItem currentSource;
    public ParcelFileDescriptor descriptor;
    public BitmapSpec pdfSource;

    public LegacyPdfRendererImpl(Application application) {
        this.context = application;
    }

    @Override
    public final void loadPage(final DocumentItem _id, final int pageNation, Context context) {
        // currentSource is replaced before the task is queued, so renders already requested for
        // the previous document see a mismatched id.
        currentSource = _id;
        TaskExecutor.runOnImageThread(new MultiPurposeTask(this, _id, context, pageNation, 26));
    }

    @Override
    public final void updatePage(final int _id, final int mViewId) {
        // loadPage must have run first, since currentSource is dereferenced here; requests for any
        // other document are dropped.
        if (currentSource.id != _id) {
            return;
        }
        TaskExecutor.runOnImageThread(new AsyncPageTask(_id, this, mViewId, 9));
    }

    public final boolean open(String path) {
        try {
            descriptor = g_2.K(context, path);
            // No renderer is created when g_2.K yields no descriptor.
            if (null == descriptor) {
                return  false;
            }
            renderer = new PdfRendererPreV(descriptor);
            return true;
        } catch (Throwable ignore) {
            // On any failure, an opened descriptor is closed and cleared so a later open starts
            // again from nothing; the renderer field keeps its previous value.
            if (descriptor != null) {
                try {
                    descriptor.close();
                } catch (IOException ignored) {
                }
                descriptor = null;
            }
        }
        return false;
    }

    public static PageRenderData renderPage(LegacyPdfRendererImpl loader, int _id, int pageNation, BitmapSpec pdfSource) {
        try {
            final PdfRendererPreV.Page page;
            // Reads as stale id OR (no renderer AND open fails): a renderer, once open, is reused,
            // and the file is opened only on the first page request for the current source.
            if (loader.currentSource.id != _id || null == loader.renderer && !loader.open(getCachePath(loader.currentSource))) {
                page = null;
            } else {
                page = loader.renderer.openPage(pageNation);
            }
            try {
                if (null != page) {
                    // The bitmap size and config come from the given BitmapSpec, not from the
                    // page; the page is drawn scaled into it.
                    Bitmap bitmap = Bitmap.createBitmap(pdfSource.width, pdfSource.height, pdfSource.config);
                    RenderParams params = new RenderParams.Builder(RenderParams.RENDER_MODE_FOR_DISPLAY).build();
                    // The null clip and null transform make the whole page fill the whole bitmap.
                    page.render(bitmap, null, null, params);
                    List<PdfPageLinkContent> linkContents = page.getLinkContents();
                    List<PdfPageGotoLinkContent> pdfPageGotoLinkContents = page.getGotoLinks();
                    float pageWidth = page.getWidth();
                    float pageHeight = page.getHeight();
                    return new PageRenderData(bitmap, linkContents, pdfPageGotoLinkContents, new float[]{pageWidth, pageHeight});
                }
                ArrayList linkContents = new ArrayList();
                ArrayList gotoLinks = new ArrayList();
                // No page here means a stale id or a failed open: null bitmap, empty link lists
                // and size {0, 0}.
                return new PageRenderData(null, linkContents, gotoLinks, new float[]{0, 0});
            } finally {
                if (page != null) {
                    // The page is closed in every case, after its size and links have been read
                    // into the result.
                    page.close();
                }
            }
        } catch (OutOfMemoryError e) {
            // Only OutOfMemoryError is logged, naming the document's image file or "nopdf"; other
            // exceptions fall through silently to the empty result below.
            AnalyticsLogger2.logNonFatal("Memory issue while loading "
                    + (null == loader.currentSource ? "nopdf" : loader.currentSource.imageFileName));
        } catch (Exception ignore) {
        }
        ArrayList linkContents = new ArrayList();
        ArrayList gotoLinks = new ArrayList();
        return new PageRenderData(null, linkContents, gotoLinks, new float[]{0, 0});
    }
}
