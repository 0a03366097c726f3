/*
 * Binds article entries to list rows through BaseQuickAdapter. The library calls convert for each
 * row, and convert hands the holder and item to bindArticle. bindArticle resizes the row's picture
 * into a full-width banner, loads the title image or a placeholder through Glide, and sets the
 * title text.
 */
package com.peltelix.hmessenger.adapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.peltelix.hmessenger.R;
import com.peltelix.hmessenger.entity.Article;
import com.peltelix.hmessenger.util.ScreenUtils;
import com.peltelix.hmessenger.util.StringUtils;

import java.util.List;

public class ArticleAdapter extends BaseQuickAdapter<Article.MessageJsonBean,BaseViewHolder> {

    /**
     * Used by bindArticle both for Glide requests and to convert the 8 dp top margin into pixels.
     */
    private Context context;

    public ArticleAdapter(Context context,@Nullable List<Article.MessageJsonBean> data) {
        super(R.layout.item_rv_article, data);
        this.context=context;
    }

    @Override
    protected void convert(BaseViewHolder helper, Article.MessageJsonBean item) {
        bindArticle(helper, item);
    }

    protected void bindArticle(BaseViewHolder helper, Article.MessageJsonBean item){
        ImageView imageView=helper.getView(R.id.iv_pic_item_mainarticle);
        // Width is the whole screen and height is that width divided by 2.5, so a 1080 px screen
        // gives a 1080 by 432 px image. These params are rebuilt on every bind and replace the
        // layout file's own.
        LinearLayout.LayoutParams linearParams=new LinearLayout.LayoutParams(ScreenUtils.getScreenWidth(),(int) (ScreenUtils.getScreenWidth()/2.5));
        linearParams.setMargins(0, ScreenUtils.dp2px(context, 8),0,0);
        imageView.setLayoutParams(linearParams);

        // An empty title image skips the remote load and shows the placeholder drawable directly;
        // otherwise the same drawable covers both the wait and a failed load.
        if(!StringUtils.isEmpty(item.getTitleImage())){
            Glide.with(context).load(item.getTitleImage()).centerCrop().error(R.drawable.ic_placeholder_article).placeholder(R.drawable.ic_placeholder_article).into((ImageView)helper.getView(R.id.iv_pic_item_mainarticle));
        }else{
            Glide.with(context).load(R.drawable.ic_placeholder_article).into((ImageView)helper.getView(R.id.iv_pic_item_mainarticle));
        }
        helper.setText(R.id.tv_title_item_mainarticle,item.getTitle());
    }
}
