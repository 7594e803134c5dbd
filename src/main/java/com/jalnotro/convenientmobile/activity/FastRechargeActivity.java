/*
 * Shows the signed-in user's one-tap recharge orders in a pull-to-refresh list, with an
 * empty-state panel in place of the list when there is nothing to show. initView wires the views
 * and runs the first load; each later pull-to-refresh runs the same queryFastRechargeList. That
 * query sends the current account id to the server, and both of its callbacks decide whether the
 * list or the empty panel is visible. Both callbacks also hide the progress dialog and stop the
 * refresh spinner.
 */
package com.jalnotro.convenientmobile.activity;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.jalnotro.convenientmobile.BaseActivity;
import com.jalnotro.convenientmobile.BaseApplication;
import com.jalnotro.convenientmobile.R;
import com.jalnotro.convenientmobile.adapter.FastRechargeAdapter;
import com.jalnotro.convenientmobile.constants.ResponseConstants;
import com.jalnotro.convenientmobile.entity.FastRechargeResponse;
import com.jalnotro.convenientmobile.entity.OrderInfo;
import com.jalnotro.convenientmobile.http.B2CError;
import com.jalnotro.convenientmobile.http.B2CHttpRequest;
import com.jalnotro.convenientmobile.http.B2CListener;
import com.jalnotro.convenientmobile.utils.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class FastRechargeActivity extends BaseActivity{
    /**
     * Holds the most recently fetched orders. Each response replaces it outright, so it can become
     * null when the server returns no order list.
     */
    private List<OrderInfo> list = new ArrayList<>();
    private ListView lv_fast_recharge;
    private RelativeLayout rel_empty;
    private SwipeRefreshLayout srl_list;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fast_recharge);
        initBackTitle("一键充值");
        initView();
    }

    private void initView() {
        rel_empty = (RelativeLayout) findViewById(R.id.rel_empty);
        srl_list = (SwipeRefreshLayout) findViewById(R.id.srl_list);
        srl_list.setColorScheme(android.R.color.holo_green_dark,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        lv_fast_recharge = (ListView) findViewById(R.id.lv_fast_recharge);
        // The first load runs here, before the refresh listener is attached; after that, only a
        // user pull starts a load.
        queryFastRechargeList();
        srl_list.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                queryFastRechargeList();
            }
        });
    }

    /**
     * 一键充值订单列表
     */
    private void queryFastRechargeList(){
        // The dialog is also shown on pull-to-refresh, so it appears alongside the swipe
        // indicator.
        progressDialog.show();
        // Reads the account id from BaseApplication.curUser, so a signed-in user must already be
        // set, or this line throws. The literal "1" is passed through as is.
        B2CHttpRequest.requestFastRechargeList(BaseApplication.curUser.getAcc_id(), "1", new B2CListener<FastRechargeResponse>() {
            @Override
            public void onResponse(FastRechargeResponse response) {
                list = response.getOrder_lst();
                // A null list and an empty list are handled the same way: the empty panel is shown
                // and the list is hidden.
                if (list != null && list.size() >0) {
                    rel_empty.setVisibility(View.GONE);
                    srl_list.setVisibility(View.VISIBLE);
                    // A new adapter is built on every successful load instead of updating the old
                    // one.
                    lv_fast_recharge.setAdapter(new FastRechargeAdapter(list, FastRechargeActivity.this));
                }else {
                    rel_empty.setVisibility(View.VISIBLE);
                    srl_list.setVisibility(View.GONE);
                }
                progressDialog.dismiss();
                // Without this call the pull-to-refresh indicator would keep spinning after a
                // pull.
                srl_list.setRefreshing(false);
            }

            @Override
            public void onErrorResponse(B2CError error) {
                progressDialog.dismiss();
                // A failed load hides any previously shown list and shows the empty panel, plus a
                // toast with the mapped error text.
                rel_empty.setVisibility(View.VISIBLE);
                srl_list.setVisibility(View.GONE);
                srl_list.setRefreshing(false);
                ToastUtils.showToast(FastRechargeActivity.this, ResponseConstants.getErrorInfo(error));
            }
        });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the analytics event for this screen when the activity is destroyed.
        MobclickAgent.onEventEnd(this,"btn_fast");
    }
}
