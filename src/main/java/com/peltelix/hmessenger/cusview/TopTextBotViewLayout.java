/*
 * A tab-like item made of a text above two bottom bars, one for the selected state and one for the
 * unselected state. It overrides setSelected to switch the text color between the main and gray
 * colors and to show exactly one of the bars. It keeps its own flag, which isSelected returns.
 * Construction only sets the gray color, so the bars keep the visibility the layout XML gives them
 * until setSelected is first called.
 */
package com.peltelix.hmessenger.cusview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.peltelix.hmessenger.R;

public class TopTextBotViewLayout extends RelativeLayout {
    private TextView tv_text;
    private View v_bot_selected;
    private View v_bot_unselected;

    private String text;
    /**
     * Kept apart from the View's own selected state: the override never calls super.setSelected,
     * so the base selected state never changes.
     */
    private boolean isSelected = false;


    public TopTextBotViewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public TopTextBotViewLayout(Context context) {
        this(context, null);
    }

    private void initView(Context context, AttributeSet attrs) {
        View view = LayoutInflater.from(context).inflate(R.layout.view_toptextbotview, this);
        tv_text = (TextView) view.findViewById(R.id.tv_text_toptextbotview);
        tv_text.setTextColor(getResources().getColor(R.color.gray_font));
        v_bot_selected = view.findViewById(R.id.v_bot_selected_toptextbotview);
        v_bot_unselected = view.findViewById(R.id.v_bot_unselected_toptextbotview);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TopTextBotViewLayout);
        // With null attrs the text stays null, and the TextView keeps the text the layout gives
        // it.
        if (a != null) {
            text = (String) a.getText(R.styleable.TopTextBotViewLayout_ttbv_text);
        }
        if (text != null) {
            tv_text.setText(text);
        }
        a.recycle();
    }

    @Override
    public void setSelected(boolean selected) {
        if (selected) {
            tv_text.setTextColor(getResources().getColor(R.color.maincolor_font));
            v_bot_selected.setVisibility(View.VISIBLE);
            v_bot_unselected.setVisibility(View.GONE);
            isSelected=true;
        } else {
            tv_text.setTextColor(getResources().getColor(R.color.gray_font));
            v_bot_selected.setVisibility(View.GONE);
            v_bot_unselected.setVisibility(View.VISIBLE);
            isSelected=false;
        }

    }

    @Override
    public boolean isSelected() {
        return isSelected;
    }
}
