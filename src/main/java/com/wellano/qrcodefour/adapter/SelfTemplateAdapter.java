package com.wellano.qrcodefour.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galrera.framework.bean.AdMaterialBean;
import com.wellano.qrcodefour.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Self-made text templates: title and template text.
 */
public class SelfTemplateAdapter extends RecyclerView.Adapter<SelfTemplateAdapter.ViewHolder> {

    private Context context;
    private List<AdMaterialBean> dataList;
    private OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public SelfTemplateAdapter(Context context, List<AdMaterialBean> dataList) {
        this.context = context;
        this.dataList = dataList != null ? dataList : new ArrayList<>();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Refills the list this adapter was built with and redraws.
     */
    public void updateData(List<AdMaterialBean> newList) {
        if (newList != dataList) {
            dataList.clear();
            if (newList != null) {
                dataList.addAll(newList);
            }
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_self_templ, parent, false);
        ViewHolder holder = new ViewHolder(view);
        view.setOnClickListener(v -> {
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(holder.getAdapterPosition());
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        AdMaterialBean bean = dataList.get(position);
        holder.selfTitle.setText(bean.getTitle());
        holder.selfDesc.setText(bean.getMaterialDesc());
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView selfTitle;
        TextView selfDesc;

        ViewHolder(View itemView) {
            super(itemView);
            selfTitle = itemView.findViewById(R.id.self_title);
            selfDesc = itemView.findViewById(R.id.self_desc);
        }
    }
}
