/*
 * Same row binding as the home template adapter, but for VideoInfoBean entries: the title as text,
 * and the image at the bean's link loaded by Glide into the shared item_templet layout.
 */
package com.wellano.qrcodefour.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.galrera.framework.bean.VideoInfoBean;
import com.wellano.qrcodefour.R;

import java.util.List;

/**
 * Video category templates: template image (link) and title.
 */
public class TempletDataAdapter extends BaseDataAdapter<VideoInfoBean> {

    public TempletDataAdapter(Context context, List<VideoInfoBean> dataList) {
        super(context, dataList, R.layout.item_templet);
    }

    @Override
    protected void bind(View view, VideoInfoBean bean) {
        ((TextView) view.findViewById(R.id.templ_title)).setText(bean.getTitle());
        // Each bind starts a new load into the row's image view, replacing the request made for
        // the row's previous item.
        Glide.with(context).load(bean.getLink()).into((ImageView) view.findViewById(R.id.templ_img));
    }
}
