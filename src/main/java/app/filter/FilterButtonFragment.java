/*
 * Inflates the filter button layout and hides it at once. On destroy it detaches the observer held
 * in controller.target. controller is a public field set from outside; when it is null, onDestroy
 * does nothing extra.
 */
package app.filter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.globus.avalon.guides.R;

import app.database.MultiHandler;
import fragments.BaseFragment;
import app.guide.task.LiveDataObserver;
import app.util3.AppSettings;
import viewmodel.LiveDataViewModel;

public class FilterButtonFragment extends BaseFragment {
	public MultiHandler controller;

	@Nullable
	@Override
	public final View onCreateView(LayoutInflater inflater, @Nullable ViewGroup vg, @Nullable Bundle savedInstanceState) {
		return inflater.inflate(R.layout.filter_btn, vg, false);
	}

	@Override
	public final void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		AppSettings.getInstance(getContext());
		// The view stays GONE after creation, so the button takes no space.
		view.setVisibility(View.GONE);
	}

	@Override
	public final void onDestroy() {
		super.onDestroy();
		MultiHandler multiHandler = controller;
		if (multiHandler != null) {
			// The observer is removed first and the references cleared afterwards, so the observer
			// is not left registered. This cast requires target to be a LiveDataObserver.
			LiveDataViewModel.removeObserverSafely(null, (LiveDataObserver) multiHandler.target);
			multiHandler.target = null;
			controller = null;
		}
	}
}
