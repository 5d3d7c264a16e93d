/*
 * Pager adapter that turns a list of news channels into one fragment per tab. appendList swaps in
 * a new channel list and notifies, and getItem picks a fragment class from the channel's id and
 * type. getItemPosition always returns POSITION_NONE, so each notify rebuilds every page, and
 * destroyItem removes the old fragment before the base class handles it.
 */
package com.melrario.news.adapter;

import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.melrario.news.bean.NewsChannel;
import com.melrario.news.fragment.CustomNewsFragment;
import com.melrario.news.fragment.H5NewsFragment;
import com.melrario.news.fragment.NewsFragment;
import com.melrario.news.fragment.NewsSubscribeFragment;
import com.melrario.news.fragment.VoiceListFragment;

import java.util.ArrayList;
import java.util.List;

public class NewsFragmentStatePagerAdapter extends FragmentStatePagerAdapter {

    private List<NewsChannel> mChannelList = new ArrayList<>();

    public NewsFragmentStatePagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public void appendList(List<NewsChannel> channelList) {
        if (channelList != null) {

            // The new list replaces the current one only when it is non-empty and holds at least
            // one channel not already present. The reference is adopted, not copied, and the
            // notify below runs for any non-null argument.
            if (mChannelList != null && !(mChannelList.containsAll(channelList)) && channelList.size() > 0) {
                mChannelList = channelList;
            }
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return mChannelList != null ? mChannelList.size() : 0;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;
        // A position past the end yields null.
        if (position < mChannelList.size()) {
            NewsChannel newsChannel = mChannelList.get(position);
            // Channel ids 80 and 85 are checked before type. After that, type 4 is custom, type 3
            // is H5, and types 1, 2 and anything else use NewsFragment.
            if (80 == newsChannel.getId()) {
                fragment = new VoiceListFragment();
            } else if (85 == (newsChannel.getId())) {
                fragment = new NewsSubscribeFragment(newsChannel);
            } else if (4 == newsChannel.getType()) {
                fragment = new CustomNewsFragment(newsChannel);
            } else if (1 == newsChannel.getType() || 2 == newsChannel.getType()) {
                fragment = new NewsFragment(newsChannel);
            } else if (3 == newsChannel.getType()) {
                fragment = new H5NewsFragment(newsChannel);
            } else {
                fragment = new NewsFragment(newsChannel);
            }
        }
        return fragment;
    }

    @Override
    public int getItemPosition(Object object) {
        // Returning POSITION_NONE makes the pager discard and recreate every fragment whenever the
        // data set changes.
        return POSITION_NONE;
    }

    public NewsChannel getChannel(int position) {
        return mChannelList.get(position);
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        // The fragment is removed through its own manager using commitAllowingStateLoss, so this
        // step does not throw after state has been saved.
        FragmentTransaction transaction = ((Fragment) object).getFragmentManager().beginTransaction();
        if (transaction != null) {
            transaction.remove((Fragment) object);
            transaction.commitAllowingStateLoss();
        }
        super.destroyItem(container, position, object);
    }

    @Override
    public void restoreState(Parcelable arg0, ClassLoader arg1) {

    }

    @Override
    public CharSequence getPageTitle(int position) {

        // The tab title is the channel name, and the position must be in range.
        return mChannelList.get(position).getName();
    }
}
