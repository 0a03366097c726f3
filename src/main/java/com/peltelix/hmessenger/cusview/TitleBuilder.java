/*
 * Wraps a title bar found by the id rl_title, which has left, middle and right slots. Its chained
 * setters show a slot when given content and hide it otherwise, and build() returns the bar at the
 * end. When built from an Activity, clicking the left area finishes that activity. When built from
 * a View, the activity stays null, so clicking the left area does nothing. A listener setter
 * throws unless its area is already visible, so set the content first.
 */
package com.peltelix.hmessenger.cusview;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.peltelix.hmessenger.R;

/**
 * Configures the title bar (rl_title) of an activity or a view.
 */

public class TitleBuilder {
	private View titleView;

	private ImageView leftImage;
	private ImageView rightImage;

	private TextView leftText;
	private TextView midText;
	private TextView rightText;

	private RelativeLayout leftlay;
	private RelativeLayout rightlay;
	private Activity activity;

	public TitleBuilder(Activity context) {
		this.activity = context;
		// If the activity's content has no rl_title view, the next lookup throws a
		// NullPointerException.
		titleView = context.findViewById(R.id.rl_title);
		leftText = (TextView) titleView.findViewById(R.id.tv_left_title);
		leftImage = (ImageView) titleView.findViewById(R.id.iv_left_title);
		midText = (TextView) titleView.findViewById(R.id.tv_mid_title);
		rightText = (TextView) titleView.findViewById(R.id.tv_right_title);
		rightImage = (ImageView) titleView.findViewById(R.id.iv_right_title);
		leftlay = (RelativeLayout) titleView.findViewById(R.id.rl_left_title);
		rightlay = (RelativeLayout) titleView.findViewById(R.id.rl_right_title);

		leftlay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				TitleBuilder.this.activity.finish();
			}
		});
	}
	public TitleBuilder(View title) {
		titleView = title.findViewById(R.id.rl_title);
		leftText = (TextView) titleView.findViewById(R.id.tv_left_title);
		leftImage = (ImageView) titleView.findViewById(R.id.iv_left_title);
		midText = (TextView) titleView.findViewById(R.id.tv_mid_title);
		rightText = (TextView) titleView.findViewById(R.id.tv_right_title);
		rightImage = (ImageView) titleView.findViewById(R.id.iv_right_title);
		leftlay = (RelativeLayout) titleView.findViewById(R.id.rl_left_title);
		rightlay = (RelativeLayout) titleView.findViewById(R.id.rl_right_title);

		leftlay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// no activity is known when built from a view
				if (TitleBuilder.this.activity != null) {
					TitleBuilder.this.activity.finish();
				}
			}
		});
	}

	public View build() {
		return titleView;
	}
	public TitleBuilder setLeftText(String text) {
		// TextUtils.isEmpty treats null and "" alike, so either one hides both the container and
		// the text.
		leftlay.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
		leftText.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
		leftText.setText(text);
		return this;
	}

	public TitleBuilder setLeftImage(int res) {
		// A value of 0 or less hides both the image and its container.
		leftlay.setVisibility(res > 0 ? View.VISIBLE : View.GONE);
		leftImage.setVisibility(res <= 0 ? View.GONE : View.VISIBLE);
		leftImage.setImageResource(res);
		return this;
	}

	/**
	 * Call this after setLeftText or setLeftImage has shown the area. It replaces the default
	 * listener set in the constructor.
	 */
	public TitleBuilder setLeftListener(View.OnClickListener lis) {
		if (leftlay.getVisibility() == View.VISIBLE) {
			leftlay.setOnClickListener(lis);
		} else
			throw new RuntimeException("leftlay is not visible");
		return this;
	}


	public TitleBuilder setRightText(String text) {
		rightlay.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);

		rightText.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
		rightText.setText(text);
		return this;
	}


	/**
	 * Changes only the image's visibility, not rightlay's. setRightListener checks rightlay, so
	 * the right area still has to be shown by setRightText or by the layout.
	 */
	public TitleBuilder setRightImage(int res) {
		rightImage.setVisibility(res > 0 ? View.VISIBLE : View.GONE);
		rightImage.setVisibility(res <= 0 ? View.GONE : View.VISIBLE);
		rightImage.setImageResource(res);
		return this;
	}

	public TitleBuilder setRightListener(View.OnClickListener lis) {
		if (rightlay.getVisibility() == View.VISIBLE) {
			rightlay.setOnClickListener(lis);
		} else
			throw new RuntimeException("rightlay is not visible");
		return this;
	}
	public TitleBuilder setTitleText(String text) {
		// Null or an empty string hides the middle title.
		midText.setVisibility(TextUtils.isEmpty(text) ? View.GONE:View.VISIBLE);
		midText.setText(text);
		return this;
	}




}
