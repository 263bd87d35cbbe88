/*
 * Pages through a list of route advices and builds one RouteAdvicePage per index. Each page is
 * bound to its advice, the whole list, its position and the fragment's start coordinate. The page
 * count follows the list's size, and each page's root view also serves as the key object the pager
 * tracks, which is why isViewFromObject compares by identity.
 */
package routing;

import android.view.View;
import android.view.ViewGroup;
import androidx.viewpager.widget.ViewPager;
import app.route3.RouteAdvicePage;
import app.ui.holder.GenericBaseHolder;
import com.zentatec.ngx.routing.SKRouteAdvice;
import java.util.List;

public final class RouteAdvicePagerAdapter extends GenericBaseHolder {
    public final List advices;
    public final RoutingMapFragment fragment;

    public RouteAdvicePagerAdapter(RoutingMapFragment fragment, List advices) {
        this.fragment = fragment;
        this.advices = advices;
    }

    @Override
    public final void destroyItem(ViewPager viewPager, Object obj) {
        viewPager.removeView((ViewGroup) obj);
    }

    @Override
    public final int getCount() {
        return advices.size();
    }

    @Override
    public final View instantiateItem(ViewPager viewPager, int i) {
        RouteAdvicePage task = new RouteAdvicePage(viewPager);
        task.bind((SKRouteAdvice) advices.get(i), advices, i, fragment.buildRouteOptions(), viewPager.getContext());
        return task.rootView;
    }

    @Override
    public final boolean isViewFromObject(View view, Object obj) {
        return view == obj;
    }
}
