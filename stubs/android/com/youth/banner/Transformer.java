// Stand-in for Banner 1.4.x (com.youth.banner): only the members this app calls.
package com.youth.banner;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/** Page animations for {@link Banner#setBannerAnimation}. */
public final class Transformer {
    private Transformer() {
    }

    /** The plain side-by-side slide: pages are left where the ViewPager puts them. */
    public static final ViewPager.PageTransformer Default = new ViewPager.PageTransformer() {
        @Override
        public void transformPage(View page, float position) {
            page.setTranslationX(0f);
            page.setAlpha(1f);
            page.setScaleX(1f);
            page.setScaleY(1f);
        }
    };
}
