/*
 * Pages route advice for a ViewPager, one page per list entry. instantiateItem builds a
 * RouteAdvicePage and binds it with the entry, the whole list, its position, and the fragment's
 * start point and context. It returns the page's root view as the item key, so isViewFromObject
 * compares by identity and destroyItem removes that same view.
 */
package app.route3;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import app.ui.holder.GenericBaseHolder;

import com.zentatec.ngx.routing.SKRouteAdvice;

import geo.GeoCoordinate;

import java.util.List;

public final class RouteAdvicePagerAdapter extends GenericBaseHolder
{
	public final SkRouteFragment fragment;
	/**
	 * Holds SKRouteAdvice entries, which are cast on each instantiateItem; the list passed in is
	 * kept as is.
	 */
	public final List advices;

	@Override
	public final void destroyItem(ViewPager pager, Object o)
	{
		pager.removeView((ViewGroup) o);
	}

	@Override
	public final int getCount()
	{
		return advices.size();
	}

	@Override
	public final View instantiateItem(ViewPager pager, int position)
	{
		RouteAdvicePage detailBinding = new RouteAdvicePage(pager);
		SKRouteAdvice routeAdvice = (SKRouteAdvice) advices.get(position);
		SkRouteFragment f = fragment;
		GeoCoordinate startPoint = f.getStartPoint();
		Context context = f.getContext();
		detailBinding.bind(routeAdvice, advices, position, startPoint, context);
		return (View) detailBinding.rootView;
	}

	@Override
	public final boolean isViewFromObject(View view, Object o)
	{
		return view == o;
	}

	public RouteAdvicePagerAdapter(SkRouteFragment fragment, List list)
	{
		this.fragment = fragment;
		this.advices = list;
	}
}
