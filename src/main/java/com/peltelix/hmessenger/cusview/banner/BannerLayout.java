package com.peltelix.hmessenger.cusview.banner;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.peltelix.hmessenger.entity.Banner;
import com.peltelix.hmessenger.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Banner carousel: one page per banner, the image of each (its TitleImage) drawn by the
 * ImageLoader, a row of dots at the bottom for the page shown, and a turn to the next page every
 * few seconds (from the last page back to the first). Auto paging stops while a finger is down,
 * while the view is detached or hidden, and when there is only one banner. A tap on a page hands
 * its banner to the OnBannerItemClickListener.
 */
public class BannerLayout extends FrameLayout {

    /**
     * Time each page stays before the next one is shown.
     */
    private static final long AUTO_PLAY_INTERVAL = 3000;

    private ViewPager viewPager;

    private LinearLayout indicatorLayout;

    private BannerAdapter adapter;

    private List<Banner.MessageJsonBean> banners = new ArrayList<>();

    private ImageLoader imageLoader;

    private OnBannerItemClickListener onBannerItemClickListener;

    private Handler autoPlayHandler = new Handler(Looper.getMainLooper());

    private boolean isTouching = false;

    private Runnable autoPlayTask = new Runnable() {
        @Override
        public void run() {
            int count = banners.size();
            if (count > 1) {
                viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % count, true);
                autoPlayHandler.postDelayed(this, AUTO_PLAY_INTERVAL);
            }
        }
    };

    public BannerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        viewPager = new ViewPager(context);
        adapter = new BannerAdapter();
        viewPager.setAdapter(adapter);
        addView(viewPager, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        indicatorLayout = new LinearLayout(context);
        indicatorLayout.setOrientation(LinearLayout.HORIZONTAL);
        indicatorLayout.setGravity(Gravity.CENTER);
        LayoutParams indicatorParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
        indicatorParams.bottomMargin = dp2px(8);
        addView(indicatorLayout, indicatorParams);

        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectIndicator(position);
            }
        });
    }

    /**
     * Set before the first setViewUrls.
     */
    public void setImageLoader(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
    }

    public void setOnBannerItemClickListener(OnBannerItemClickListener onBannerItemClickListener) {
        this.onBannerItemClickListener = onBannerItemClickListener;
    }

    /**
     * Replaces the banners shown and starts again from the first one.
     */
    public void setViewUrls(List<Banner.MessageJsonBean> urls) {
        stopAutoPlay();
        banners.clear();
        banners.addAll(urls);
        adapter.notifyDataSetChanged();
        viewPager.setCurrentItem(0, false);
        buildIndicators();
        startAutoPlay();
    }

    private void buildIndicators() {
        indicatorLayout.removeAllViews();
        // A single banner has nothing to page to, so it gets no dots.
        if (banners.size() <= 1) {
            return;
        }
        int size = dp2px(6);
        int margin = dp2px(3);
        for (int i = 0; i < banners.size(); i++) {
            View dot = new View(getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.leftMargin = margin;
            params.rightMargin = margin;
            indicatorLayout.addView(dot, params);
        }
        selectIndicator(viewPager.getCurrentItem());
    }

    private void selectIndicator(int position) {
        for (int i = 0; i < indicatorLayout.getChildCount(); i++) {
            GradientDrawable drawable = new GradientDrawable();
            drawable.setShape(GradientDrawable.OVAL);
            drawable.setColor(i == position ? Color.WHITE : 0x80FFFFFF);
            indicatorLayout.getChildAt(i).setBackgroundDrawable(drawable);
        }
    }

    private void startAutoPlay() {
        autoPlayHandler.removeCallbacks(autoPlayTask);
        if (banners.size() > 1 && !isTouching && getWindowToken() != null && getVisibility() == VISIBLE) {
            autoPlayHandler.postDelayed(autoPlayTask, AUTO_PLAY_INTERVAL);
        }
    }

    private void stopAutoPlay() {
        autoPlayHandler.removeCallbacks(autoPlayTask);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                isTouching = true;
                stopAutoPlay();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                isTouching = false;
                startAutoPlay();
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startAutoPlay();
    }

    @Override
    protected void onDetachedFromWindow() {
        stopAutoPlay();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        if (visibility == VISIBLE) {
            startAutoPlay();
        } else {
            stopAutoPlay();
        }
    }

    private int dp2px(int dp) {
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getResources().getDisplayMetrics()) + 0.5f);
    }

    /**
     * Draws one banner image into its page.
     */
    public interface ImageLoader {
        void displayImage(Context context, String path, ImageView imageView);
    }

    public interface OnBannerItemClickListener {
        void onItemClick(Banner.MessageJsonBean messageJsonBean);
    }

    private class BannerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return banners.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            final Banner.MessageJsonBean bean = banners.get(position);
            ImageView imageView = new ImageView(container.getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setBackgroundColor(0xFFEEEEEE);
            // A blank banner (nothing stored yet) keeps the plain background.
            if (!StringUtils.isBlank(bean.getTitleImage())) {
                imageLoader.displayImage(container.getContext(), bean.getTitleImage(), imageView);
            }
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBannerItemClickListener.onItemClick(bean);
                }
            });
            container.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        /**
         * Every page is rebuilt when the banners are replaced.
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }
}
