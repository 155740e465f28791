/*
 * Binds stored QrcodeRecord rows to the history item layout. It formats the creation date and
 * shows a scan-count line only when the record has one.
 */
package com.wellano.qrcodefour.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.wellano.qrcodefour.Entity.QrcodeRecord;
import com.wellano.qrcodefour.R;
import com.wellano.qrcodefour.util.EmptyUtils;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

/**
 * History rows: content, create date, and the scan counts (param1 / param2) when known.
 */
public class HistoryDataHistory extends BaseDataAdapter<QrcodeRecord> {

    public HistoryDataHistory(Context context, List<QrcodeRecord> dataList) {
        super(context, dataList, R.layout.item_history);
    }

    @Override
    protected void bind(View view, QrcodeRecord record) {
        ((TextView) view.findViewById(R.id.his_content)).setText(record.getContent());
        TextView hisDate = view.findViewById(R.id.his_date);
        // The date is formatted as year-month-day hour:minute in the device locale. A missing date
        // leaves the field blank.
        hisDate.setText(record.getCreateDate() != null
                ? new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(record.getCreateDate()) : "");
        TextView hisScan = view.findViewById(R.id.his_scan);
        // param2 is appended only when param1 is present. For example, "5" and "10" give the label
        // followed by 5/10.
        if (EmptyUtils.isNotEmpty(record.getParam1())) {
            String scanText = "扫描次数：" + record.getParam1();
            if (EmptyUtils.isNotEmpty(record.getParam2())) {
                scanText = scanText + "/" + record.getParam2();
            }
            hisScan.setText(scanText);
            hisScan.setVisibility(View.VISIBLE);
        } else {
            // GONE collapses the row. Both visibility states are set on every bind because rows
            // are recycled.
            hisScan.setVisibility(View.GONE);
        }
    }
}
