/*
 * Supplies ViewPager2 with one PdfViewFragment per page. Each fragment gets its page position and
 * the document id in a Bundle, which PdfViewFragment reads back in onCreate.
 */
package app.pdf.view;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager2.adapter.FragmentStateAdapter;

public final class PdfPagerAdapter extends FragmentStateAdapter {
    public final int itemCount;

    public final int fragmentId;

    public PdfPagerAdapter(int docId,
            int pagesCount,
            FragmentManager fragmentManager,
            Lifecycle lifecycle) {
        super(fragmentManager, lifecycle);
        itemCount     = pagesCount;
        fragmentId = docId;
    }

    @Override
    public Fragment createFragment(int position) {
        final Fragment fragment = new PdfViewFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("position", position);
        bundle.putInt("id", fragmentId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getItemCount() {
        return itemCount;
    }

    /**
     * Page positions double as item ids, so page 4 has id 4 and each page keeps the same identity
     * for as long as the page count stays fixed.
     */
    @Override
    public long getItemId(int position) {
        return (long)position;
    }
}
