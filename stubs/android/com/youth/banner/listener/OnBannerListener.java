// Stand-in for Banner 1.4.x (com.youth.banner): only the members this app calls.
package com.youth.banner.listener;

/** Told the index (in the image list) of a tapped banner page. */
public interface OnBannerListener {
    void OnBannerClick(int position);
}
