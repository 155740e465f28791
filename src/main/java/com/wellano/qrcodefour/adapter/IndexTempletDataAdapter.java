/*
 * Fills home-page template rows with an AdMaterialBean's title and the image Glide loads from its
 * link.
 */
package com.wellano.qrcodefour.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.galrera.framework.bean.AdMaterialBean;
import com.wellano.qrcodefour.R;

import java.util.List;

/**
 * Home page templates: template image (link) and title.
 */
public class IndexTempletDataAdapter extends BaseDataAdapter<AdMaterialBean> {

    public IndexTempletDataAdapter(Context context, List<AdMaterialBean> dataList) {
        super(context, dataList, R.layout.item_templet);
    }

    @Override
    protected void bind(View view, AdMaterialBean bean) {
        ((TextView) view.findViewById(R.id.templ_title)).setText(bean.getTitle());
        // Loading into the row's ImageView makes Glide drop any earlier request on a recycled row.
        Glide.with(context).load(bean.getLink()).into((ImageView) view.findViewById(R.id.templ_img));
    }
}
