/*
 * Builds each guide page from three parallel resource arrays indexed by position, so PAGES, TITLES
 * and TEXTS must keep the same length, while getCount follows PAGES alone. Each page is a
 * GuidePageFragment whose resource ids travel in its arguments Bundle and are read back in
 * onCreateView. The pager adapter asks for a page only when it needs one, and a page recreated by
 * the framework can rebuild itself from those arguments.
 */
package com.garsatix.ibreezee.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garsatix.ibreezee.R;

/**
 * The pages of the first-run guide (FirstGuideView draws one dot per page): each page is a
 * full-screen picture with a title and a line of text.
 */
public class MyFirstGuideAdapter extends FragmentPagerAdapter {

    private static final int[] PAGES = {R.drawable.first_guide_page1, R.drawable.first_guide_page2};
    private static final int[] TITLES = {R.string.first_guide_title1, R.string.first_guide_title2};
    private static final int[] TEXTS = {R.string.first_guide_text1, R.string.first_guide_text2};

    public MyFirstGuideAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        // Position runs from 0 to getCount() - 1; position 1 takes the second picture, title and
        // text.
        return GuidePageFragment.newInstance(PAGES[position], TITLES[position], TEXTS[position]);
    }

    @Override
    public int getCount() {
        return PAGES.length;
    }

    public static class GuidePageFragment extends Fragment {
        private static final String KEY_IMAGE = "image";
        private static final String KEY_TITLE = "title";
        private static final String KEY_TEXT = "text";

        /**
         * A static factory that stores the ids as arguments, since a fragment recreated by the
         * framework gets its arguments back but not constructor parameters.
         */
        public static GuidePageFragment newInstance(int imageRes, int titleRes, int textRes) {
            GuidePageFragment fragment = new GuidePageFragment();
            Bundle args = new Bundle();
            args.putInt(KEY_IMAGE, imageRes);
            args.putInt(KEY_TITLE, titleRes);
            args.putInt(KEY_TEXT, textRes);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View page = inflater.inflate(R.layout.first_guide_page, container, false);
            // The picture is the page background, so it fills the whole page behind the title and
            // text.
            page.setBackgroundResource(getArguments().getInt(KEY_IMAGE));
            ((TextView) page.findViewById(R.id.first_guide_title)).setText(getArguments().getInt(KEY_TITLE));
            ((TextView) page.findViewById(R.id.first_guide_text)).setText(getArguments().getInt(KEY_TEXT));
            return page;
        }
    }
}
