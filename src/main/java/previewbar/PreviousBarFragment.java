/*
 * Supplies a bar view, inflated from the previousbarll layout, that starts with GONE visibility
 * and so takes no layout space.
 */
package previewbar;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.globus.avalon.guides.R;

import fragments.BaseFragment;

public class PreviousBarFragment extends BaseFragment {


    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.previousbarll, container, false);

        getContext();
        view.setVisibility(View.GONE);

        return view;
    }
}
