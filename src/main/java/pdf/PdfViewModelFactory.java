/*
 * View model whose live data is a PdfRendererViewModel, created by createLiveData; removeObserver
 * forwards to it once it exists.
 */
package pdf;

import android.app.Application;

import androidx.lifecycle.Observer;
import androidx.lifecycle.LiveData;

import viewmodel.PlainViewModel;

public class PdfViewModelFactory extends PlainViewModel {

    public PdfViewModelFactory(Application application) {
        super(application);
    }

    @Override
    public final LiveData createLiveData(Application application) {
        return new PdfRendererViewModel();
    }

    @Override
    public final void removeObserver(Observer observer) {
        // Before the live data exists, removing an observer does nothing; the cast relies on
        // createLiveData having produced a PdfRendererViewModel.
        if (liveData != null) {
            ((PdfRendererViewModel) liveData).removeObserver(observer);
        }
    }

}
