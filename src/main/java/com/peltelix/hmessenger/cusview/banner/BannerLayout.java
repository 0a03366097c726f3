package com.peltelix.hmessenger.cusview.banner;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.peltelix.hmessenger.entity.Banner;
import com.peltelix.hmessenger.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Banners to swipe through: one page per banner, the image of each (its TitleImage) drawn by the
 * ImageLoader. A tap on a page hands its banner to the OnBannerItemClickListener.
 */
public class BannerLayout extends ViewPager {

    private List<Banner.MessageJsonBean> banners = new ArrayList<>();

    private ImageLoader imageLoader;

    private OnBannerItemClickListener onBannerItemClickListener;

    public BannerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setAdapter(new BannerAdapter());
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
        banners.clear();
        banners.addAll(urls);
        getAdapter().notifyDataSetChanged();
        setCurrentItem(0, false);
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
            container.addView(imageView);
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
