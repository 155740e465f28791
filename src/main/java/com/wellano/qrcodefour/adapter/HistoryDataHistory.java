package com.wellano.qrcodefour.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.wellano.qrcodefour.Entity.QrcodeRecord;
import com.wellano.qrcodefour.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * History records: content, create time and, when known, scan count / max visits.
 */
public class HistoryDataHistory extends RecyclerView.Adapter<HistoryDataHistory.ViewHolder> {

    private Context context;
    private List<QrcodeRecord> dataList;
    private OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public HistoryDataHistory(Context context, List<QrcodeRecord> dataList) {
        this.context = context;
        this.dataList = dataList != null ? dataList : new ArrayList<>();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Refills the list this adapter was built with and redraws.
     */
    public void updateData(List<QrcodeRecord> newList) {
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
        View view = LayoutInflater.from(context).inflate(R.layout.item_history, parent, false);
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
        QrcodeRecord record = dataList.get(position);
        holder.hisContent.setText(record.getContent());
        if (record.getCreateDate() != null) {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
            holder.hisDate.setText(format.format(record.getCreateDate()));
        } else {
            holder.hisDate.setText("");
        }
        String scanNum = record.getParam1();
        String maxVisits = record.getParam2();
        if (scanNum != null && scanNum.length() > 0) {
            String scanText = "扫描次数：" + scanNum;
            if (maxVisits != null && maxVisits.length() > 0) {
                scanText = scanText + "/" + maxVisits;
            }
            holder.hisScan.setText(scanText);
            holder.hisScan.setVisibility(View.VISIBLE);
        } else {
            holder.hisScan.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView hisContent;
        TextView hisDate;
        TextView hisScan;

        ViewHolder(View itemView) {
            super(itemView);
            hisContent = itemView.findViewById(R.id.his_content);
            hisDate = itemView.findViewById(R.id.his_date);
            hisScan = itemView.findViewById(R.id.his_scan);
        }
    }
}
