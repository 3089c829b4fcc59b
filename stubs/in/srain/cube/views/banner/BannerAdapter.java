// Replacement for the cube library's BannerAdapter (in.srain.cube:cube-sdk, not used here): the
// pages of a SliderBanner. notifyDataSetChanged tells the banner the pages changed.
package in.srain.cube.views.banner;

import android.view.LayoutInflater;
import android.view.View;

/**
 * Not a PagerAdapter as in cube; SliderBanner wraps it in one.
 */
public abstract class BannerAdapter {

    private SliderBanner banner;

    /**
     * The view of page position (0..getCount()-1).
     */
    public abstract View getView(LayoutInflater layoutInflater, int position);

    public abstract int getCount();

    /**
     * The indicator dot that stands for page position. By default the page number itself.
     */
    public int getPositionForIndicator(int position) {
        return position;
    }

    /**
     * Rebuilds the banner's pages from getCount and getView.
     */
    public void notifyDataSetChanged() {
        if (banner != null) {
            banner.onAdapterDataChanged();
        }
    }

    void attachTo(SliderBanner banner) {
        this.banner = banner;
    }
}
