/*
 * Shows the user's credit screen: a header with available and total credit, above a paged list of
 * credit entries. getData builds a URL from the stored customer id and the current page and size,
 * and LoadData starts a GetDataThread that posts its result to mHandler. The handler fills the
 * header through setValue and pushes the entries into the adapter. The progress dialog, the worker
 * thread and the pull-to-refresh indicator are shared state, and CommonMethod tears them down on
 * every outcome. onLoadingMore moves mPage forward; page 1 replaces queryData, while later pages
 * are appended to it.
 */
package com.brinevan.order.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinevan.order.adapter.TrustworthinessAdapter;
import com.brinevan.order.data.TrustworthinessData;
import com.brinevan.order.net.GetDataThread;
import com.brinevan.order.ui.CircleRefreshLayout;
import com.brinevan.order.ui.CustomListView;
import com.brinevan.order.util.Config;
import com.brinevan.order.util.Constants;
import com.brinevan.order.util.PrefsUtils;
import com.brinevan.order.util.Tools;

import java.util.ArrayList;

public class TrustworthinessActivity extends BaseActivity implements View.OnClickListener,
        CustomListView.OnRefreshListener {
    private LinearLayout fanhui;//点击回退
    private TextView titlename;//标题
    private TextView surplusCredit,//可用信用额度
            totalCredit,//总信用额度
            payout_credit_in;//动态监测支出和收入
    private CustomListView creditListView;//信用Listview
    private GetDataThread mThread;//网络请求线程
    /**
     * Handed to each new GetDataThread as its data object. It is replaced by the object carried in
     * each success message, and onLoadingMore reads its page count.
     */
    private TrustworthinessData trustworthinessData = new TrustworthinessData();//整体数据对象
    /**
     * Rows the adapter shows. On page 1 this field is replaced by the response list itself; on
     * later pages the response list is appended to it.
     */
    private ArrayList<TrustworthinessData.TrustworthinessDetailData> queryData = new ArrayList<TrustworthinessData.TrustworthinessDetailData>();
    private TrustworthinessAdapter trustworthinessAdapter;//适配器
    private View head_mycredit;
    /**
     * Kept as strings because they go straight into the URL builder. mPage starts at "1" and
     * changes only in onLoadingMore, where it is increased.
     */
    private String mPage = "1", mSize = "10", url;//分页的参数
    private ProgressDialog mDialog;//进度条
    private CircleRefreshLayout mRefreshLayout;//刷新


    @SuppressLint("ValidFragment")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mycredit);
        titlename = (TextView) findViewById(R.id.title_name);
        titlename.setText("我的信用");

        // The header is inflated with no parent and attached to the list further down, so its
        // views are looked up on the inflated view rather than on the activity.
        head_mycredit = getLayoutInflater().inflate(R.layout.head_mycredit,
                null);
        // 获取头布局中的控件
        surplusCredit = (TextView) head_mycredit.findViewById(R.id.surplusCredit);
        totalCredit = (TextView) head_mycredit.findViewById(R.id.totalCredit);
        payout_credit_in = (TextView) head_mycredit.findViewById(R.id.payout_credit_in);

        mDialog = Tools.createProgressDialog(this);

        // The first request starts before the list and refresh layout are looked up. Results
        // arrive through mHandler on the main thread, so none can be handled before onCreate
        // returns and these fields are set.
        getData();

        mRefreshLayout = (CircleRefreshLayout) findViewById(R.id.refresh_layout);

        creditListView = (CustomListView) findViewById(R.id.list);  //通过自定义控件CustomListView获得Listview
        trustworthinessAdapter = new TrustworthinessAdapter(this, queryData);
        creditListView.setAdapter(trustworthinessAdapter);  //把适配器绑定到ListView上
        creditListView.addHeaderView(head_mycredit);
        creditListView.setOnRefreshListener(this);
        // 点击回退
        fanhui = (LinearLayout) findViewById(R.id.fanhui);
        fanhui.setVisibility(View.VISIBLE);
        fanhui.setOnClickListener(this);

        // Pull-to-refresh reissues the request with the current mPage and mSize. Without a network
        // it posts the not-connected message, so CommonMethod still stops the spinner.
        mRefreshLayout.setOnRefreshListener(new CircleRefreshLayout.OnCircleRefreshListener() {
            @Override
            public void refreshing() {
                Log.d("aaa", "下拉刷新");
                if (Tools.isNetworkConnected(TrustworthinessActivity.this)) {
                    getData();
                } else {
                    mHandler.sendEmptyMessage(Constants.MSG_NET_NOT_CONNECTED);
                }
            }

            @Override
            public void completeRefresh() {
                Log.d("aaa", "更新");
            }
        });
    }

    /**
     * Cleanup run after every handler outcome. It hides the dialog, interrupts and drops the
     * worker so LoadData may start a new one, and stops the refresh animation if it is running.
     */
    private void CommonMethod() {
        dismissProgressDialog();
        if (mThread != null) {
            mThread.interrupt();
            mThread = null;
        }
        if (mRefreshLayout.isRefreshing()) {
            mRefreshLayout.finishRefreshing();
        }
    }

    /**
     * Rebuilds the request URL from the stored customer id and the current paging values, then
     * hands it to LoadData.
     */
    private void getData() {
        url = Config.getInstance().getURL_myCredit(
                PrefsUtils.getInstance().getValueFromKey("com.brinevan.logistics.customerid"),
                mPage, mSize);
        LoadData(url);
    }

    /**
     * Created on the main thread, so it handles GetDataThread results and not-connected signals
     * there. Each case calls CommonMethod first.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case Constants.MSG_NET_NOT_CONNECTED:// 网络错误
                    CommonMethod();
                    Tools.showToast(TrustworthinessActivity.this,
                            TrustworthinessActivity.this.getResources().getString(
                                    R.string.net_not_connected));
                    break;
                case Constants.HAND_GET_DATA_SUCCESS://数据传入成功
                    CommonMethod();
                    trustworthinessData = (TrustworthinessData) msg.obj;
                    // A null payload skips both the header update and the list update.
                    if (trustworthinessData != null) {
                        setValue();
                        ArrayList<TrustworthinessData.TrustworthinessDetailData> data = trustworthinessData.getcreditList();
                        // An empty or missing list is passed to the adapter as it is, which clears
                        // the rows; queryData is left untouched.
                        if (data == null || data.size() == 0) {
                            trustworthinessAdapter.resetData(data);
                        } else {
                            trustworthinessData = (TrustworthinessData) msg.obj;
                            // Example: with mSize "10", page 1 returns 10 entries and queryData
                            // becomes that list. After onLoadingMore moves mPage to "2", the next
                            // 10 are appended, giving 20 rows.
                            if ("1".equals(mPage)) {
                                queryData = trustworthinessData.getcreditList();
                            } else {
                                queryData.addAll(trustworthinessData.getcreditList());
                            }
                            trustworthinessAdapter.resetData(queryData);
                        }
                    }
                    break;
                case Constants.HAND_GET_DATA_FAIL://数据传入错误
                    CommonMethod();
                    Tools.showToast(TrustworthinessActivity.this, (String) msg.obj);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 执行网络请求
     */
    private void LoadData(String url) {
        if (Tools.isNetworkConnected(TrustworthinessActivity.this)) {
            // A new thread starts only when none exists or the current one reports that it is not
            // running. A call made while a request is in flight does nothing.
            if (mThread == null || !mThread.isRunning()) {
                // A thread that is no longer running but still alive is interrupted and discarded
                // before its replacement starts.
                if (mThread != null && mThread.isAlive()) {
                    mThread.interrupt();
                    mThread = null;
                }
                showProgressDialog();
                mThread = new GetDataThread(this, mHandler, url,
                        trustworthinessData);
                mThread.start();
            }
        } else {
            mHandler.sendEmptyMessage(Constants.MSG_NET_NOT_CONNECTED);// 网络错误
        }
    }

    /**
     * 本页上的数据处理页面
     */
    private void setValue() {
        if (trustworthinessData.getSurplusCredit() != null) {
            // 赋值到头布局中
            surplusCredit.setText(trustworthinessData.getSurplusCredit());
            // A remaining credit containing a minus sign, for example "-200", switches the income
            // and expense line to the main background color.
            if (trustworthinessData.getSurplusCredit().indexOf("-") >= 0) {
                payout_credit_in.setTextColor(getResources().getColor(
                        R.color.bg_main_color));
            }
        }
        if (trustworthinessData.getTotalCredit() != null) {
            // Example: a total of "5000" is displayed as 总信用额度5000元.
            totalCredit.setText("总信用额度"
                    + trustworthinessData.getTotalCredit() + "元");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fanhui:
                finish();
                break;
            default:
                break;
        }

    }

    /**
     * Called by the list when it reaches the end. Nothing is requested until a response has
     * supplied a page count.
     */
    @Override
    public void onLoadingMore() {
        if (Tools.isNetworkConnected(TrustworthinessActivity.this)) {
            if (!TextUtils.isEmpty(trustworthinessData.getPagenum())) {
                // Example: with a page count of "3" and mPage "3", 3 >= 3, so the last-page toast
                // appears and no request is sent. With mPage "2", it becomes "3" and page 3 is
                // loaded.
                if (Integer.parseInt(mPage) >= Integer
                        .parseInt(trustworthinessData.getPagenum())) {
                    Tools.showToast(TrustworthinessActivity.this, "已到最后一页");
                    if (creditListView != null) {
                        creditListView.hideFooterView();
                    }
                } else {
                    // mPage is advanced before the request, so the handler's page-1 check sees the
                    // new value and appends the results.
                    mPage = (Integer.parseInt(mPage) + 1) + "";
                    String url = Config.getInstance().getURL_myCredit(
                            PrefsUtils.getInstance().getValueFromKey(
                                    "com.brinevan.logistics.customerid"), mPage, mSize);
                    LoadData(url);
                    // The footer is hidden as soon as the request is issued, not when its results
                    // arrive.
                    if (creditListView != null) {
                        creditListView.hideFooterView();
                    }
                }
            }
        } else {
            mHandler.sendEmptyMessage(Constants.MSG_NET_NOT_CONNECTED);// 网络错误
        }
    }

    /**
     * 进度条显示
     */
    public void showProgressDialog() {
        if (mDialog != null) {
            mDialog.show();
        }
    }

    /**
     * 进度条消失
     */
    public void dismissProgressDialog() {
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }

}
