/*
 * Binds AdMaterialBean entries to the self-made template rows, showing the title and the material
 * description as text, with no image loading.
 */
package com.wellano.qrcodefour.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.galrera.framework.bean.AdMaterialBean;
import com.wellano.qrcodefour.R;

import java.util.List;

/**
 * Self-made templates: title and text.
 */
public class SelfTemplateAdapter extends BaseDataAdapter<AdMaterialBean> {

    public SelfTemplateAdapter(Context context, List<AdMaterialBean> dataList) {
        super(context, dataList, R.layout.item_self_templ);
    }

    /**
     * The template text shown comes from getMaterialDesc, not from a content field.
     */
    @Override
    protected void bind(View view, AdMaterialBean bean) {
        ((TextView) view.findViewById(R.id.self_title)).setText(bean.getTitle());
        ((TextView) view.findViewById(R.id.self_desc)).setText(bean.getMaterialDesc());
    }
}
