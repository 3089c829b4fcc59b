// Replacement for the cube library's SliderBanner (in.srain.cube:cube-sdk, not used here): a
// RelativeLayout holding a ViewPager and a DotView, found by type among its descendants (first of
// each) once inflated. The pager shows the BannerAdapter's pages; the DotView follows the page.
package in.srain.cube.views.banner;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import in.srain.cube.views.DotView;

public class SliderBanner extends RelativeLayout {

    private ViewPager viewPager;
    private DotView dotView;
    private BannerAdapter bannerAdapter;
    private final PagerAdapter pagerAdapter = new PagerAdapter() {
        @Override
        public int getCount() {
            return bannerAdapter == null ? 0 : bannerAdapter.getCount();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View page = bannerAdapter.getView(LayoutInflater.from(getContext()), position);
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            // Pages are rebuilt on every data change.
            return POSITION_NONE;
        }
    };

    public SliderBanner(Context context) {
        super(context);
    }

    public SliderBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SliderBanner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        findParts();
    }

    /**
     * Cube's SliderBanner takes its pager and indicator from ids in XML attributes and can
     * auto-advance pages on a timer; here the first of each type is used and pages change only by
     * swiping.
     */
    private void findParts() {
        if (viewPager == null) {
            viewPager = findFirst(this, ViewPager.class);
            if (viewPager != null) {
                viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                    @Override
                    public void onPageSelected(int position) {
                        updateDot();
                    }
                });
            }
        }
        if (dotView == null) {
            dotView = findFirst(this, DotView.class);
        }
    }

    private static <T extends View> T findFirst(ViewGroup parent, Class<T> type) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (type.isInstance(child)) {
                return type.cast(child);
            }
        }
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (child instanceof ViewGroup) {
                T found = findFirst((ViewGroup) child, type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Shows adapter's pages in the banner's ViewPager.
     */
    public void setAdapter(BannerAdapter adapter) {
        if (bannerAdapter != null) {
            bannerAdapter.attachTo(null);
        }
        bannerAdapter = adapter;
        if (adapter != null) {
            adapter.attachTo(this);
        }
        findParts();
        if (viewPager == null) {
            throw new IllegalStateException("SliderBanner holds no ViewPager");
        }
        if (viewPager.getAdapter() == pagerAdapter) {
            pagerAdapter.notifyDataSetChanged();
        } else {
            viewPager.setAdapter(pagerAdapter);
        }
        updateDot();
    }

    /**
     * Number of indicator dots.
     */
    public void setDotNum(int num) {
        findParts();
        if (dotView != null) {
            dotView.setNum(num);
            updateDot();
        }
    }

    void onAdapterDataChanged() {
        pagerAdapter.notifyDataSetChanged();
        updateDot();
    }

    private void updateDot() {
        if (dotView == null || viewPager == null || bannerAdapter == null
                || bannerAdapter.getCount() == 0) {
            return;
        }
        dotView.setSelectedIndex(bannerAdapter.getPositionForIndicator(viewPager.getCurrentItem()));
    }
}
