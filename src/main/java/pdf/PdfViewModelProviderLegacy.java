/*
 * View model that chooses a PDF renderer for the device when its live data is created.
 */
package pdf;

import android.app.Application;
import android.os.Build;

import androidx.lifecycle.LiveData;


import viewmodel.BaseAndroidViewModel;

public class PdfViewModelProviderLegacy extends BaseAndroidViewModel {

    public PdfViewModelProviderLegacy(Application application) {
        super(application);
    }

    @Override
    public final LiveData createLiveData(Application application) {
        int sdk = Build.VERSION.SDK_INT;
        // sdk >= R is tested before getExtensionVersion, so that call is reached only on API 30 or
        // later. Example: API 33 with S extension 13 gets LegacyPdfRendererImpl, while API 35, or
        // API 29, gets PdfRendererImpl.
        if (sdk < Build.VERSION_CODES.VANILLA_ICE_CREAM
                && sdk >= Build.VERSION_CODES.R
                && android.os.ext.SdkExtensions.getExtensionVersion(Build.VERSION_CODES.S) >= 13) {
            return new LegacyPdfRendererImpl(application);
        } else {
            return new PdfRendererImpl(application);
        }
    }
}
