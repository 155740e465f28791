package com.wellano.qrcodefour.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.galrera.framework.bean.VideoInfoBean;
import com.wellano.qrcodefour.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Video category templates: template image (link) and title.
 */
public class TempletDataAdapter extends RecyclerView.Adapter<TempletDataAdapter.ViewHolder> {

    private Context context;
    private List<VideoInfoBean> dataList;
    private OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public TempletDataAdapter(Context context, List<VideoInfoBean> dataList) {
        this.context = context;
        this.dataList = dataList != null ? dataList : new ArrayList<>();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Refills the list this adapter was built with and redraws.
     */
    public void updateData(List<VideoInfoBean> newList) {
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
        View view = LayoutInflater.from(context).inflate(R.layout.item_templet, parent, false);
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
        VideoInfoBean bean = dataList.get(position);
        holder.templTitle.setText(bean.getTitle());
        try {
            Glide.with(context).load(bean.getLink()).into(holder.templImg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView templImg;
        TextView templTitle;

        ViewHolder(View itemView) {
            super(itemView);
            templImg = itemView.findViewById(R.id.templ_img);
            templTitle = itemView.findViewById(R.id.templ_title);
        }
    }
}
