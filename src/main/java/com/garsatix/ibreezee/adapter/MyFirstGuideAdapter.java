package com.garsatix.ibreezee.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.garsatix.ibreezee.R;

/**
 * The pages of the first-run guide (FirstGuideView draws one dot per page): each page is a
 * full-screen picture.
 */
public class MyFirstGuideAdapter extends FragmentPagerAdapter {

    private static final int[] PAGES = {R.drawable.first_guide_page1, R.drawable.first_guide_page2};

    public MyFirstGuideAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        return GuidePageFragment.newInstance(PAGES[position]);
    }

    @Override
    public int getCount() {
        return PAGES.length;
    }

    public static class GuidePageFragment extends Fragment {
        private static final String KEY_IMAGE = "image";

        public static GuidePageFragment newInstance(int imageRes) {
            GuidePageFragment fragment = new GuidePageFragment();
            Bundle args = new Bundle();
            args.putInt(KEY_IMAGE, imageRes);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            ImageView imageView = new ImageView(getActivity());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setImageResource(getArguments().getInt(KEY_IMAGE));
            return imageView;
        }
    }
}
