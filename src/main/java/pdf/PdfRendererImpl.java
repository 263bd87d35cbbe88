/*
 * Renders pages of a PDF document using the platform PdfRenderer, in the same way as
 * LegacyPdfRendererImpl. loadPage records the document and queues a MultiPurposeTask; updatePage
 * queues an AsyncPageTask only while the id matches currentSource; open creates the renderer from
 * a descriptor obtained by g_2.K.
 */
package pdf;

import android.app.Application;
import android.content.Context;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;

import app.document.model.DocumentItem;
import app.render.AsyncPageTask;
import app.task.TaskExecutor;
import app.tasks2.MultiPurposeTask;
import com.bumptech.glide.g_2;

import java.io.IOException;

import imaging.BitmapSpec;

public final class PdfRendererImpl extends PdfRenderBase {

    public final Context context;
    public ParcelFileDescriptor descriptor;
    public PdfRenderer renderer;
    public DocumentItem currentSource;
    public BitmapSpec pdfSource;

    public PdfRendererImpl(Application application) {
        this.context = application;
    }

    @Override
    public final void loadPage(final DocumentItem _id, final int pageNation, Context context) {
        // Replacing currentSource first makes updatePage drop requests for the previous document.
        this.currentSource = _id;
        TaskExecutor.runOnImageThread(new MultiPurposeTask(this, _id, context, pageNation, 25));
    }

    @Override
    public final void updatePage(final int _id, final int mViewId) {
        // loadPage must run before this, or currentSource is null here.
        if (currentSource.id != _id) {
            return;
        }
        TaskExecutor.runOnImageThread(new AsyncPageTask(_id,
                this, mViewId, 8));

    }

    public final boolean open(String path) {
        try {
            descriptor = g_2.K(context, path);
            if (descriptor == null) {
                return false;
            }
            renderer = new PdfRenderer(descriptor);
            return true;
        } catch (Throwable ignore) {
            // A failed open leaves descriptor null and does not touch the renderer field.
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
}
