/*
 * Adds nothing to GatedMutableLiveData; PdfViewModelFactory creates it.
 */
package pdf;

import data.live.GatedMutableLiveData;

public final class PdfRendererViewModel extends GatedMutableLiveData {

}
