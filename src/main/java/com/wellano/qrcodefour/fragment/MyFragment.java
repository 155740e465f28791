/*
 * Shows the "我的" page: a name label reflecting login state and five clickable rows. The label is
 * refreshed through showUser each time the page resumes. History and VIP start their activities
 * directly. Agreement, privacy and welfare all go through openWebPage, which starts the
 * framework's web view activity with a title, a config key and an app id as extras. Exceptions in
 * both paths are printed and swallowed, so a failure leaves the page as it was.
 */
package com.wellano.qrcodefour.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.wellano.qrcodefour.R;
import com.wellano.qrcodefour.activity.HistoryActivity;
import com.wellano.qrcodefour.activity.RechargeActivity;
import com.wellano.qrcodefour.bean.ResponseUtils;
import com.wellano.qrcodefour.util.EmptyUtils;
import com.galrera.framework.ui.BaseWebViewActivity;

/**
 * "我的" tab: the signed-in user's name and entries to history, VIP and the configured web pages.
 */
public class MyFragment extends Fragment implements View.OnClickListener {

    private String TAG = "MyFragment";
    private TextView userNameView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_my, container, false);
        userNameView = view.findViewById(R.id.my_user_name);
        view.findViewById(R.id.my_history).setOnClickListener(this);
        view.findViewById(R.id.my_vip).setOnClickListener(this);
        view.findViewById(R.id.my_agreement).setOnClickListener(this);
        view.findViewById(R.id.my_privacy).setOnClickListener(this);
        view.findViewById(R.id.my_welfare).setOnClickListener(this);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshing in onResume rather than onCreateView means a login made on another screen
        // shows up when the user returns here.
        showUser();
    }

    private void showUser() {
        try {
            if (ResponseUtils.isLogin()) {
                String name = ResponseUtils.getUserName();
                // A logged-in user with an empty name sees the generic 已登录 text instead of a blank
                // label.
                userNameView.setText(EmptyUtils.isNotEmpty(name) ? name : "已登录");
            } else {
                userNameView.setText("未登录");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // A click on a view whose id matches none of the five rows does nothing.
        int id = v.getId();
        try {
            if (id == R.id.my_history) {
                startActivity(new Intent(getActivity(), HistoryActivity.class));
            } else if (id == R.id.my_vip) {
                startActivity(new Intent(getActivity(), RechargeActivity.class));
            } else if (id == R.id.my_agreement) {
                openWebPage("用户协议", "user_agreement", false);
            } else if (id == R.id.my_privacy) {
                openWebPage("隐私政策", "privacy_policy", false);
            } else if (id == R.id.my_welfare) {
                // Only the welfare page is opened with the extra flag set.
                openWebPage("福利中心", "welfare_center", true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void openWebPage(String title, String configKey, boolean welfare) {
        Intent intent = new Intent(getActivity(), BaseWebViewActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("configKey", configKey);
        // Every page carries the same appId extra; only the welfare page adds the "welfare" extra
        // after it.
        intent.putExtra("appId", "qrcode4");
        if (welfare) {
            intent.putExtra("welfare", "welfare");
        }
        startActivity(intent);
    }
}
