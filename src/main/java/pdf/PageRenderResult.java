/*
 * Carries the outcome of one page render to observers. The first constructor describes a success:
 * bitmap, link lists, page size and page count, with isError false, source null and pageIndex 0.
 * The second describes a failure: it keeps only the code, the BitmapSpec and the page index, sets
 * isError true and pageCount -1, and leaves every other reference null.
 */
package pdf;

import android.graphics.Bitmap;

import java.util.List;

import imaging.BitmapSpec;

public final class PageRenderResult {

    public final Bitmap bitmap;
    public final List linkContents;
    public final List gotoLinks;
    public final float[] pageSize;
    public final BitmapSpec source;
    public final int pageIndex;
    public final boolean isError;
    public final int code;
    public final int pageCount;

    /**
     * Every field not passed in gets a fixed default, so isError is false even when bitmap is
     * null.
     */
    public PageRenderResult(int code, int pageCount, Bitmap bitmap, List linkContents, List gotoLinks, float[] pageSize) {
        this.code = code;
        this.bitmap = bitmap;
        this.linkContents = linkContents;
        this.gotoLinks = gotoLinks;
        this.pageSize = pageSize;
        this.source = null;
        this.pageIndex = 0;
        this.isError = false;
        this.pageCount = pageCount;
    }

    /**
     * Here linkContents, gotoLinks and pageSize are null, so readers must check isError before
     * using them.
     */
    public PageRenderResult(int code, BitmapSpec source, int pageIndex) {
        this.code = code;
        this.source = source;
        this.pageIndex = pageIndex;
        this.bitmap = null;
        this.linkContents = null;
        this.gotoLinks = null;
        this.pageSize = null;
        this.isError = true;
        this.pageCount = -1;
    }

}
