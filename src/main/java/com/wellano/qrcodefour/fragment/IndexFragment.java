/*
 * Builds the home screen: a scan button, a generate button, a self-template button, a fixed
 * three-image banner and a two-column grid of templates from the ad-list service. Scanning first
 * checks the camera permission, then launches CaptureActivity for a result. onActivityResult
 * forwards decoded text to ScanResultActivity, and a denied permission sends the user to the app's
 * settings page. Grid taps and the generate button both reach the four-argument toGenerate, which
 * starts GenerateActivity. When the network reply arrives, the grid's list field is replaced, and
 * the tap handler reads that same field.
 */
package com.wellano.qrcodefour.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.wellano.qrcodefour.R;
import com.wellano.qrcodefour.activity.EditViewActivity;
import com.wellano.qrcodefour.activity.GenerateActivity;
import com.wellano.qrcodefour.activity.RechargeActivity;
import com.wellano.qrcodefour.activity.ScanResultActivity;
import com.wellano.qrcodefour.adapter.IndexTempletDataAdapter;
import com.wellano.qrcodefour.base.system.StatusBarUtil;
import com.wellano.qrcodefour.bean.ResponseUtils;
import com.wellano.qrcodefour.config.InitAdConfig;
import com.wellano.qrcodefour.util.EmptyUtils;
import com.umeng.socialize.utils.ContextUtil;
import com.uuzuche.lib_zxing.activity.CaptureActivity;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;
import com.zhy.http.okhttp.callback.StringCallback;
import com.galrera.framework.bean.AdBean;
import com.galrera.framework.bean.AdMaterialBean;
import com.galrera.framework.bean.ResponseBaseUtils;
import com.galrera.framework.bean.req.ReqGetAdListBean;
import com.galrera.framework.bean.resp.RespAdBean;
import com.galrera.framework.request.RequestGetAdList;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * Implements OnClickListener so one onClick serves the three buttons and dispatches on the clicked
 * view's id.
 */
public class IndexFragment extends Fragment implements View.OnClickListener {
    private ImageView img_scan;
    private LinearLayout img_code;
    private LinearLayout self_templ_btn;
    private String TAG="IndexFrament";
    private IndexTempletDataAdapter templAdapter;
    /**
     * Starts empty and is replaced by setDataList's reply. The adapter and the tap handler must
     * see the same list for positions to line up.
     */
    private List<AdMaterialBean> templList = new ArrayList<>();
    private RecyclerView templRecView;
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Inflates with the activity's inflater and a null root instead of the supplied inflater
        // and container.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_index,null);
        StatusBarUtil.setNavbarColor(getActivity());
        StatusBarUtil.setStatusBar(getActivity(),R.color.color_00000000);
        initView(view);
        return view;
    }

    private void initView(View view) {
        img_scan = view.findViewById(R.id.index_scan_img);
        img_code=view.findViewById(R.id.img_code);
        self_templ_btn=view.findViewById(R.id.self_templ_btn);
        img_code.setOnClickListener(this);
        img_scan.setOnClickListener(this);
        self_templ_btn.setOnClickListener(this);

        templRecView = view.findViewById(R.id.index_templet_rec_view);
        Banner banner=view.findViewById(R.id.Lunbotu);
        // Sent before the adapter is built below; the callback calls templAdapter.updateData, so
        // it relies on the reply arriving after these lines run.
        setDataList("index_templ");
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(),2);
        templAdapter = new IndexTempletDataAdapter(getActivity(),templList);
        templRecView.setLayoutManager(layoutManager);
        templRecView.setAdapter(templAdapter);
        templRecView.setFocusable(false);
        templRecView.setNestedScrollingEnabled(false);
        templAdapter.setOnItemClickListener((position)->{
            try {
                // The pay check comes before the bounds check, so under the pay flag a non-VIP
                // user goes to RechargeActivity whatever the position.
                if (InitAdConfig.isOpenPayFlag() && !ResponseUtils.isVipUser()) {
                    startActivity(new Intent(getContext(), RechargeActivity.class));
                } else if (position >= 0 && position < templList.size()) {
                    AdMaterialBean materialBean = templList.get(position);
                    // Entries whose link is empty start nothing.
                    if (EmptyUtils.isNotEmpty(materialBean.getLink())) {
                        toGenerate(materialBean.getLink(), materialBean.getMaterialDesc());
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        });
        // A raw list of drawable resource ids, which BannerImageLoader passes straight to Glide.
        List list = new ArrayList();
        list.add(R.mipmap.banner1);
        list.add(R.mipmap.banner2);
        list.add(R.mipmap.banner3);
        // Slides change every 4000 ms, and start() begins the rotation once images and loader are
        // set.
        banner.setImages(list).
                setDelayTime(4000).
                setImageLoader(new BannerImageLoader()).
                start();
        banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                // A banner tap only logs its position.
                Log.d("提示：",""+position);
            }
        });



    }

    /**
     * Inner non-static class. Glide loads whatever path object the banner supplies; here that is
     * an Integer resource id.
     */
    public class BannerImageLoader extends ImageLoader{
        @Override
        public void displayImage(Context context, Object path, ImageView imageView) {
            Glide.with(context).load(path).into(imageView);

        }
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.index_scan_img:
                scanQrCode();
                break;
            case R.id.img_code:
                // Opens the generator with an empty title, type 0 and no template URL or content.
                toGenerate("",0);
                break;
            case R.id.self_templ_btn:
                // Opens the editor with no extras at all.
                startActivity(new Intent(getActivity(),EditViewActivity.class));
                break;
        }
    }

    /**
     * Template taps always use the fixed title and type 0; only the URL and content vary.
     */
    private void toGenerate(String templUrl,String content){
        toGenerate("文本",0,templUrl,content);
    }
    private void toGenerate(String title,int type){
          toGenerate(title,type,"","");
    }

    private void toGenerate(String title,int type,String templUrl,String content){
        try{
            Intent intent = new Intent(getActivity(),GenerateActivity.class);
            intent.putExtra("title",title);
            // The int type is sent as a string, so 0 arrives as "0".
            intent.putExtra("type",""+type);
            intent.putExtra("templUrl",templUrl);
            intent.putExtra("content",content);
            startActivity(intent);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Without camera permission, the rationale toast shows only when the system says a rationale
     * is due, and the permission is requested under 11003 either way. With permission,
     * CaptureActivity starts under 11002, which onActivityResult matches.
     */
    private void scanQrCode(){
        try {
            if(ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA)
                    != PackageManager.PERMISSION_GRANTED){
                if(ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),Manifest.permission.CAMERA)){
                    Toast.makeText(getActivity(),"请至权限中心打开本应用的相机访问权限",Toast.LENGTH_LONG).show();
                }
                requestPermissions(new String[]{Manifest.permission.CAMERA},11003);

            }else {
                Intent intent = new Intent(getActivity(), CaptureActivity.class);
                startActivityForResult(intent, 11002);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if(requestCode  == 11003){
            // A cancelled request can deliver an empty results array, so the length check comes
            // first. Empty or denied results go to the settings branch.
            if(grantResults.length > 0 && grantResults[0]==PackageManager.PERMISSION_GRANTED){
                // Calls scanQrCode again; the permission is now granted, so that call launches the
                // capture screen.
                scanQrCode();
            }else {
                Toast.makeText(getContext(),"请在设置中打开权限后继续",Toast.LENGTH_SHORT).show();
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                // Points the settings page at this app's package so its permission screen opens
                // directly.
                intent.setData(Uri.fromParts("package", ContextUtil.getPackageName(),null));
                startActivityForResult(intent, 200);
            }
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the scan request code is handled here; returns from the settings page (code 200)
        // fall through.
        if(requestCode == 11002){
            if(resultCode == Activity.RESULT_OK){
                //处理扫描结果
                if (null != data) {
                    Bundle bundle = data.getExtras();
                    if (bundle == null) {
                        return;
                    }
                    // result_type 1 carries the decoded text under result_string; result_type 2
                    // means decoding failed, and any other value is ignored.
                    if (bundle.getInt("result_type") == 1) {
                        String result = bundle.getString("result_string");
                        toScanResult(result);
                    } else if (bundle.getInt("result_type") == 2) {
                        Toast.makeText(getActivity(), "解析二维码失败", Toast.LENGTH_LONG).show();
                    }
                }

            }
        }
    }

    private void toScanResult(String result){
        try{
            Intent intent = new Intent(getActivity(), ScanResultActivity.class);
            intent.putExtra("content",result);
            startActivity(intent);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Requests ad material for the given code without a page size. A reply with code "0" and a
     * non-empty list replaces both templList and the adapter's data, while an empty list keeps
     * what is shown.
     */
    public void setDataList(String code){
        ReqGetAdListBean reqGetAdListBean = new ReqGetAdListBean();
        reqGetAdListBean.setAppId("qrcode4");
        reqGetAdListBean.setCode(code);
        try {
            RequestGetAdList.getData(reqGetAdListBean, new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int i) {
                    Log.e(TAG,"网络错误:"+e.getMessage());
                }

                @Override
                public void onResponse(String response, int i) {
                    // The body is unwrapped by getRealResponse first, so the success check and the
                    // parse see the same text.
                    response = ResponseBaseUtils.getRealResponse(response);
                    Log.d(TAG,"返回:" + response);
                    if(ResponseUtils.isSuccess(response)){
                        RespAdBean respAdBean = new Gson().fromJson(response,RespAdBean.class);
                        if(respAdBean != null && "0".equals(respAdBean.getCode()) && respAdBean.getData() != null) {
                            AdBean adBean = respAdBean.getData();
                            if(adBean.getDataList() != null && adBean.getDataList().size() >0) {
                                List<AdMaterialBean> dataList = adBean.getDataList();
                                // Reassigns the field so the tap handler's bounds check and lookup
                                // use the rows the adapter now displays.
                                templList = dataList;
                                templAdapter.updateData(dataList);
                            }

                        }
                    }
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
