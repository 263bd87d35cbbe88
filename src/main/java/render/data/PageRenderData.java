package render.data;

import android.graphics.Bitmap;
import android.graphics.pdf.content.PdfPageGotoLinkContent;
import android.graphics.pdf.content.PdfPageLinkContent;

import java.util.List;

/**
 * One rendered PDF page: its bitmap (null when nothing was drawn), its web and in-document links
 * (null before API 35) and the page size in points ({width, height}).
 */
public final class PageRenderData {
    public final Bitmap bitmap;
    public final List<PdfPageLinkContent> linkContents;
    public final List<PdfPageGotoLinkContent> gotoLinks;
    public final float[] pageSize;

    public PageRenderData(Bitmap bitmap, List<PdfPageLinkContent> linkContents, List<PdfPageGotoLinkContent> gotoLinks, float[] pageSize) {
        this.bitmap = bitmap;
        this.linkContents = linkContents;
        this.gotoLinks = gotoLinks;
        this.pageSize = pageSize;
    }
}
