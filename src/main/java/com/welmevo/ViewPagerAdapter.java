package com.welmevo;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import java.util.List;

/**
 * Pages of Home's ViewPager2, one per fragment of the list Home hands in, in that order.
 */
public class ViewPagerAdapter extends FragmentStateAdapter {
    /**
     * Kept as the list passed in. Its order is the page order.
     */
    private final List<Fragment> fragmentList;

    public ViewPagerAdapter(@NonNull FragmentActivity activity, List<Fragment> fragmentList) {
        super(activity);
        this.fragmentList = fragmentList;
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        // Position runs from 0 to getItemCount() - 1.
        return fragmentList.get(position);
    }

    @Override
    public int getItemCount() {
        return fragmentList.size();
    }
}
