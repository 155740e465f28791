/*
 * Shows the QR code records stored in the local database, newest first, after trying to add visit
 * counts from a server. getHistoryList runs on create and on each later resume, and passes the
 * queried records to getQrcodeVistiInfo. That method collects request numbers through
 * getRequestNoList, then either displays the records at once or sends the numbers through
 * findDataList. Scan counts and visit limits from the reply are merged into the records; on a
 * network error, a failed reply or a caught exception the local records are shown as they are.
 * Tapping a row opens a result screen through toGenerate.
 */
package com.wellano.qrcodefour.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.wellano.qrcodefour.App;
import com.wellano.qrcodefour.Entity.QrcodeRecord;
import com.wellano.qrcodefour.R;
import com.wellano.qrcodefour.adapter.HistoryDataHistory;
import com.wellano.qrcodefour.base.system.StatusBarUtil;
import com.wellano.qrcodefour.bean.ResponseUtils;
import com.wellano.qrcodefour.dao.QrcodeRecordDao;
import com.wellano.qrcodefour.util.EmptyUtils;
import com.zhy.http.okhttp.callback.StringCallback;
import com.galrera.framework.bean.QrcodeRecodeBean;
import com.galrera.framework.bean.ResponseBaseUtils;
import com.galrera.framework.bean.req.ReqQrcodeListBean;
import com.galrera.framework.bean.resp.RespQrcodeListBean;
import com.galrera.framework.request.RequestQrcodeList;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.greendao.query.Query;

public class HistoryActivity extends AppCompatActivity implements View.OnClickListener {

    private static final String TAG = "HistroyActivity";



    private ImageView ivBack;
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView historyRecView;
    private HistoryDataHistory hisDataAdapter;
    /**
     * Passed to the adapter when it is built and read by the click handler; updateHisDataAdapter
     * is the only code that replaces its contents.
     */
    private List<QrcodeRecord> recordList = new ArrayList<>();

    private LinearLayout dataMessage;
    private LinearLayout noMessage;

    /**
     * Checked before switching from the empty-state panel to the data panel; while it is false,
     * each non-empty update hides noMessage and shows dataMessage.
     */
    private boolean hasDataFlag = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history);
        this.ivBack = findViewById(R.id.iv_back);
        ivBack.setOnClickListener(this);
        StatusBarUtil.setMyBarHeight(findViewById(R.id.my_topbar),this);
        this.dataMessage = findViewById(R.id.data_message);
        this.noMessage = findViewById(R.id.no_message);
        this.historyRecView = findViewById(R.id.history_rec_view);
        // A span count of 1 lays the grid out as a single column, one record per row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 1);
        // Item clicks read from recordList by position, so updateHisDataAdapter refills that
        // same list whenever it passes new data to the adapter.
        this.hisDataAdapter = new HistoryDataHistory(this,
                recordList);
        historyRecView.setLayoutManager(gridLayoutManager);
        historyRecView.setAdapter(hisDataAdapter);
        hisDataAdapter.setOnItemClickListener(position -> {
            // Only a non-negative position on a non-empty list reaches toGenerate, so a tap before
            // any data is shown does nothing but log.
            if (position>=0){
                if (recordList!=null&&recordList.size()>0){
                    if (recordList.size()>=position){
                        //跳转
                        toGenerate(recordList.get(position));
                    }
                }
            }
            Log.d(TAG, "current -- position" + position);
        });
        // The first load happens here; firstLoad makes the onResume that follows skip its own
        // load, so the database is not queried twice at start.
        getHistoryList();
    }


    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_back) {
            //返回
            supportFinishAfterTransition();
        }
    }
    /**
     * Starts true and is cleared by the first onResume; every later resume, such as coming back
     * from a result screen, reloads the list from the database.
     */
    private boolean firstLoad = true;

    @Override
    public void onResume() {
        Log.d(TAG, "加载onResume...");
        if (firstLoad) {
            Log.d(TAG, "第一次加载...");
            firstLoad = false;
        } else {
            Log.d(TAG, "非第一次加载...");
            getHistoryList();

        }
        super.onResume();
    }

    @Override
    public void onStop() {
        Log.d(TAG, "加载onStop...");
        super.onStop();
    }



    /**
     * 加载历史数据
     */
    private void getHistoryList() {
        try {
            Log.d(TAG, "加载历史记录...");
            // Orders by CreateDate descending, so the newest record is at index 0 of the list and
            // of the adapter.
            Query qb = App.getDaoSession().queryBuilder(QrcodeRecord.class).orderDesc(QrcodeRecordDao.Properties.CreateDate).build();
            if (qb==null){
                return;
            }
            List<QrcodeRecord> hisDatas = qb.list();
            // With no stored records nothing is updated, so the panels and any list shown before
            // stay as they were.
            if (hisDatas != null && hisDatas.size() > 0) {
                getQrcodeVistiInfo(hisDatas);
            } else {
                //没有数据
                Log.d(TAG, "暂无历史数据数据");
            }
        } catch (Exception e) {
            Log.e(TAG, "加载历史数据异常：" + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Ignores null or empty input, so an empty result never clears rows already shown; otherwise
     * the clear before addAll keeps records from piling up across reloads.
     */
    private void updateHisDataAdapter(List<QrcodeRecord> hisDatas) {
        if (hisDatas!=null&&hisDatas.size()>0){
            if (!hasDataFlag){
                //有数据
                noMessage.setVisibility(View.GONE);
                dataMessage.setVisibility(View.VISIBLE);
            }
            recordList.clear();
            recordList.addAll(hisDatas);
            Log.d(TAG, "数据=" + new Gson().toJson(hisDatas));
            hisDataAdapter.updateData(hisDatas);
        }
    }

    /**
     * 获取二维码访问信息
     * @param hisDatas
     */
    private void getQrcodeVistiInfo(List<QrcodeRecord> hisDatas) {
        if (hisDatas==null||hisDatas.size()<=0) return;
        List<String> requestNoList = getRequestNoList(hisDatas);
        if (requestNoList==null||requestNoList.size()<=0){
            updateHisDataAdapter(hisDatas);
        }else{
            findDataList( hisDatas,requestNoList);
        }
    }

    /**
     * Returns one entry per record that has or can derive a request number. A record missing its
     * number gets one parsed from content and stored back with setRequestNo, so findDataList can
     * match server replies against it.
     */
    private List<String> getRequestNoList(List<QrcodeRecord> recordList) {
        List<String> codeList = new ArrayList<>();
        for (QrcodeRecord bean : recordList) {
            String requestNo = bean.getRequestNo();
            String content = bean.getContent();
            // Patterns are tried in order, and 'qrcode/get/' must come before the broader
            // 'qrcode/'. For 'a/qrcode/get/AB12' the text after the last slash gives 'AB12'; for
            // 'a?code=X9' the text after the last '=' gives 'X9'. Each test needs the pattern
            // after index 0, so content that starts with 'qrcode/' yields nothing.
            if (EmptyUtils.isEmpty(requestNo) && EmptyUtils.isNotEmpty(bean.getContent())) {
                //analysis request
                if (content.indexOf("qrcode/get/")>0){
                    //qrcode/get/xxx
                    requestNo = content.substring(content.lastIndexOf("/")+1);
                }else if (content.indexOf("?code=")>0){
                    //xxxx?code=xxx
                    requestNo = content.substring(content.lastIndexOf("=")+1);
                }else if (content.indexOf("qrcode/")>0){
                    //qrcode/xxx
                    requestNo = content.substring(content.lastIndexOf("/")+1);
                }
                bean.setRequestNo(requestNo);
            }
            // Null or empty numbers are skipped; a number shared by several records is added once
            // for each.
            if (EmptyUtils.isNotEmpty(requestNo)) {
                codeList.add(requestNo);
            }
        }
        return codeList;
    }

    /**
     * Each branch of the callback and the catch below ends in updateHisDataAdapter, so the local
     * records still appear when the lookup fails.
     */
    public void findDataList( List<QrcodeRecord> hisDatas, List<String> codeList) {
        try {
            ReqQrcodeListBean req = new ReqQrcodeListBean();
            req.setAppId("qrcode4");
            req.setOrderList(codeList);
            RequestQrcodeList.findData(req, new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    Log.e(TAG, "网络错误:" + e.getMessage());
                    updateHisDataAdapter(hisDatas);
                }

                @Override
                public void onResponse(String response, int id) {
                    String responseText = ResponseBaseUtils.getRealResponse(response);
                    Log.d(TAG, "返回:" + responseText);
                    if (ResponseUtils.isSuccess(responseText)){
                        RespQrcodeListBean respQrcodeListBean = new Gson().fromJson(responseText, RespQrcodeListBean.class);
                        // Only a parsed body whose code is "0" has its data merged.
                        if (respQrcodeListBean!=null&&"0".equals(respQrcodeListBean.getCode())) {
                            List<QrcodeRecodeBean> hisVisitList = respQrcodeListBean.getData();
                            if (hisVisitList!=null&&hisVisitList.size()>0){
                                // For each returned entry, only the first record with an equal
                                // request number gets scanNum in param1 and maxVisits in param2.
                                // Example: records A and B both numbered 'AB12' and a reply with
                                // scanNum 5 update only A, the newer one.
                                for (QrcodeRecodeBean visitInfo : hisVisitList) {
                                    for (QrcodeRecord bean : hisDatas) {
                                        if (visitInfo.getRequestNo().equals(bean.getRequestNo())) {
                                            bean.setParam1( visitInfo.getScanNum());
                                            bean.setParam2(visitInfo.getMaxVisits());
                                            break;
                                        }
                                    }
                                }
                                updateHisDataAdapter(hisDatas);
                            }else{
                                updateHisDataAdapter(hisDatas);
                            }
                        } else {
                            //访问有误
                            updateHisDataAdapter(hisDatas);
                        }
                    }else{
                        updateHisDataAdapter(hisDatas);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            // Exceptions thrown while building or sending the request fall back to the local
            // records; network failures arrive in onError instead.
            updateHisDataAdapter(hisDatas);
        }
    }


    /**
     * A record with a template image opens GenerateResultActivity with content, template URL and
     * id; any other opens ResultActivity with content and id. The id is sent as a string, and a
     * launch failure is only printed.
     */
    private void  toGenerate(QrcodeRecord qrcodeRecord){
        if (qrcodeRecord==null) return;
        try {
            if (EmptyUtils.isNotEmpty(qrcodeRecord.getTemplImg())) {
                //有模板
                Intent  intent = new Intent(this, GenerateResultActivity.class);
                intent.putExtra("gen_content", qrcodeRecord.getContent());
                intent.putExtra("templUrl", qrcodeRecord.getTemplImg());
                intent.putExtra("recordId",  "" + qrcodeRecord.getId());
                startActivity(intent);
            } else {
                Intent intent = new Intent(this, ResultActivity.class);
                intent.putExtra("gen_content", qrcodeRecord.getContent());
                intent.putExtra("recordId",  "" + qrcodeRecord.getId());
                startActivity(intent);
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    private  void toScanResult(String content){
        try{
            Intent intent = new Intent(this,ScanResultActivity.class);
            intent.putExtra("content", content);
            startActivity(intent);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

}
