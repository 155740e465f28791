/*
 * Shows one category's items in a two-column grid and opens another screen when an item is tapped.
 * onCreate reads the category id from the arguments, and onCreateView uses it to pick one of two
 * paths. The id "templ_self" loads ad material through setDataList into a SelfTemplateAdapter. Any
 * other id, null included, loads video rows through getVideoList into a TempletDataAdapter. Both
 * loads are asynchronous requests whose callbacks push the parsed rows into the adapter. Tap
 * handlers check the pay flag and VIP state to choose the destination screen.
 */
package com.wellano.qrcodefour.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SPUtils;
import com.google.gson.Gson;
import com.wellano.qrcodefour.R;
import com.wellano.qrcodefour.activity.EditPreviewActivity;
import com.wellano.qrcodefour.activity.EditViewActivity;
import com.wellano.qrcodefour.activity.GenerateActivity;
import com.wellano.qrcodefour.activity.RechargeActivity;
import com.wellano.qrcodefour.adapter.SelfTemplateAdapter;
import com.wellano.qrcodefour.adapter.TempletDataAdapter;
import com.wellano.qrcodefour.base.system.StatusBarUtil;
import com.wellano.qrcodefour.bean.ResponseUtils;
import com.wellano.qrcodefour.config.InitAdConfig;
import com.zhy.http.okhttp.callback.StringCallback;
import com.galrera.framework.bean.AdBean;
import com.galrera.framework.bean.AdMaterialBean;
import com.galrera.framework.bean.ResponseBaseUtils;
import com.galrera.framework.bean.VideoInfoBean;
import com.galrera.framework.bean.req.ReqGetAdListBean;
import com.galrera.framework.bean.req.ReqVideoBean;
import com.galrera.framework.bean.resp.RespAdBean;
import com.galrera.framework.bean.resp.RespVideoBean;
import com.galrera.framework.request.RequestGetAdList;
import com.galrera.framework.request.RequestGetVideo;

import java.util.ArrayList;
import java.util.List;

import me.leefeng.promptlibrary.PromptDialog;

import okhttp3.Call;

public class FindItemFragment extends Fragment {

    private String TAG = "FindItemFragment";
    /**
     * categoryId goes in the fragment's arguments Bundle, so a page that the system recreates keeps it.
     */
    static public FindItemFragment getInstance(String categoryId){
        FindItemFragment findItemFragment = new FindItemFragment();
        Bundle args = new Bundle();
        args.putString("categoryId", categoryId);
        findItemFragment.setArguments(args);
        return findItemFragment;
    }
    private RecyclerView findListView;
    private TempletDataAdapter templAdapter;
    private SelfTemplateAdapter selfAdapter;
    private PromptDialog promptDialog;
    private String categoryId;
    /**
     * Holds the video rows. getVideoList's callback replaces the whole list, and the tap handler's
     * bounds check and toGenerate read whichever list is current.
     */
    private List<VideoInfoBean> templList = new ArrayList<>();
    /**
     * Handed to SelfTemplateAdapter at construction; the self-template tap handler bounds-checks
     * and indexes this list.
     */
    private List<AdMaterialBean> selfList = new ArrayList<>();
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Expects the fragment to have been built by getInstance; without arguments getArguments()
        // returns null and this line throws.
        categoryId = getArguments().getString("categoryId");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fr_simple_card,null);
        StatusBarUtil.setNavbarColor(getActivity());
        StatusBarUtil.setStatusBar(getActivity(),R.color.color_00000000);

        promptDialog = new PromptDialog(getActivity());

        findListView  = view.findViewById(R.id.find_list_view);
        // Two spans per row, so five items fill three rows with the last row half empty.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(),2);

        findListView.setLayoutManager(layoutManager);
        findListView.setFocusable(false);
        // With nested scrolling off, the list does not dispatch nested scroll events to a
        // scrolling parent.
        findListView.setNestedScrollingEnabled(false);

        // Putting the constant on the left keeps a null categoryId from throwing; null simply
        // takes the video branch.
        if("templ_self".equals(categoryId)){
            // The request is sent before selfAdapter exists; this relies on the reply arriving
            // after the next lines assign the adapter, because the callback calls
            // selfAdapter.updateData.
            setDataList(categoryId);
            selfAdapter = new SelfTemplateAdapter(getActivity(),selfList);
            findListView.setAdapter(selfAdapter);
            selfAdapter.setOnItemClickListener((position) -> {
                try {
                    // Guards against a position that no longer matches the list the handler reads.
                    if(position >= 0 && position < selfList.size()){
                        AdMaterialBean adMaterialBean = selfList.get(position);
                        // When the pay flag is on and the user is not VIP, the item opens in
                        // EditPreviewActivity; otherwise it opens in EditViewActivity. Both
                        // intents carry the same extras.
                        if(InitAdConfig.isOpenPayFlag() && !ResponseUtils.isVipUser()){
                            Intent intent = new Intent(getActivity(),EditPreviewActivity.class);
                            intent.putExtra("title","图文");
                            intent.putExtra("type","9");
                            // The material description becomes templContent and the title becomes
                            // templTtile, with the key spelled exactly as the receiver must read
                            // it.
                            intent.putExtra("templContent",adMaterialBean.getMaterialDesc());
                            intent.putExtra("templTtile",adMaterialBean.getTitle());
                            startActivity(intent);
                        }else{
                            Intent intent = new Intent(getActivity(),EditViewActivity.class);
                            intent.putExtra("title","图文");
                            intent.putExtra("type","9");
                            intent.putExtra("templContent",adMaterialBean.getMaterialDesc());
                            intent.putExtra("templTtile",adMaterialBean.getTitle());
                            startActivity(intent);
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            });
        }else {
            getVideoList(categoryId);
            templAdapter = new TempletDataAdapter(getActivity(),templList);
            findListView.setAdapter(templAdapter);
            templAdapter.setOnItemClickListener((position)->{
                try {
                    if (position >= 0 && position < templList.size()) {
                        toGenerate(position);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            });
        }
        return view;
    }
    /**
     * Under the pay flag a non-VIP user is sent to RechargeActivity without templList being read.
     * Otherwise the row's link and description go to GenerateActivity as templUrl and content,
     * with type "0".
     */
    private void toGenerate(int position){
        try {
            if (InitAdConfig.isOpenPayFlag() && !ResponseUtils.isVipUser()) {
                startActivity(new Intent(getContext(),RechargeActivity.class));
            }else {
                VideoInfoBean videoBean = templList.get(position);
                Intent intent = new Intent(getActivity(), GenerateActivity.class);
                intent.putExtra("title", "文本");
                intent.putExtra("type", "0");
                intent.putExtra("templUrl", videoBean.getLink());
                intent.putExtra("content", videoBean.getDescription());
                startActivity(intent);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    private void toGenerate(String title,int type,String content){
        try{
            Intent intent = new Intent(getActivity(),GenerateActivity.class);
            intent.putExtra("title",title);
            // The int type is sent as a string, so 3 arrives as "3".
            intent.putExtra("type",""+type);
            startActivity(intent);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

     /**
      * Asks the ad-list service for up to 50 entries under the given code. A successful reply with
      * code "0" and a non-empty list replaces the adapter's data. Errors are only logged, and an
      * empty or failed reply leaves the grid unchanged.
      */
     public void setDataList(String code){
         try {
             ReqGetAdListBean reqGetAdListBean = new ReqGetAdListBean();
             reqGetAdListBean.setCode(code);
             reqGetAdListBean.setPageSize("50");
             reqGetAdListBean.setAppId("qrcode4");
             RequestGetAdList.getData(reqGetAdListBean, new StringCallback() {
                 @Override
                 public void onError(Call call, Exception e, int i) {
                     Log.e(TAG,"网络错误:"+e.getMessage());
                 }

                 @Override
                 public void onResponse(String response, int i) {
                     // The raw body is unwrapped by getRealResponse before the success check and
                     // the Gson parse, so both see the same text.
                     response = ResponseBaseUtils.getRealResponse(response);
                     Log.d(TAG,"返回:" + response);
                     if(ResponseUtils.isSuccess(response)){
                         RespAdBean respAdBean = new Gson().fromJson(response,RespAdBean.class);
                         // The parsed bean, its code and its data are all checked before data is
                         // dereferenced.
                         if(respAdBean != null && "0".equals(respAdBean.getCode()) && respAdBean.getData() != null) {
                             AdBean adBean = respAdBean.getData();
                             if(adBean.getDataList() != null && adBean.getDataList().size() > 0) {
                                 List<AdMaterialBean> dataList = adBean.getDataList();
                                 selfAdapter.updateData(dataList);
                             }

                         }
                     }
                 }
             });
         }catch (Exception e){
             e.printStackTrace();
         }
     }

    /**
     * Requests video rows for the category with fixed type, ordering, app id and app code values.
     * A reply with code "0" and non-null rows replaces both templList and the adapter's data.
     */
    public void getVideoList(String categoryId){
        try {
            Log.d(TAG,"getVideoList： "+categoryId);
            ReqVideoBean videoBean = new ReqVideoBean();
            videoBean.setCategoryId(categoryId);
            videoBean.setAppCode("1.1.5");
            videoBean.setVideoType("2");
            videoBean.setOrderBy("1");
            videoBean.setAppId("qrcode4");
            // The channel number comes from SharedPreferences under "app_channel_no", and an empty
            // string is sent when it was never stored.
            videoBean.setChannelNumber(SPUtils.getInstance().getString("app_channel_no",""));
            RequestGetVideo.getData(videoBean, new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int i) {
                    Log.d(TAG,"网络错误:"+e.getMessage());
                }

                @Override
                public void onResponse(String response, int i) {
                    response = ResponseBaseUtils.getRealResponse(response);
                    // The dialog is dismissed on every reply before the success check, so a failed
                    // parse still clears it.
                    promptDialog.dismiss();
                    Log.d(TAG,"返回info:"+response);
                    if(ResponseUtils.isSuccess(response)){
                        RespVideoBean respVideoBean = new Gson().fromJson(response,RespVideoBean.class);
                        if(respVideoBean != null && "0".equals(respVideoBean.getCode())
                                && respVideoBean.getRows() != null) {
                            // Reassigns the field so the tap handler bounds-checks and indexes the
                            // same rows the adapter now shows.
                            templList = respVideoBean.getRows();
                            templAdapter.updateData(respVideoBean.getRows());
                        }
                    }
                }
            });
        }catch (Exception e){
            // Dismisses the dialog here too, because an exception while building or sending the
            // request means onResponse never runs.
            promptDialog.dismiss();
            e.printStackTrace();
        }
    }

}
