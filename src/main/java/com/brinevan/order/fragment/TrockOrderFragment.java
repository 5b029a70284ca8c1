/*
 * Shows a paged list of waybill orders filtered by five status tabs, with row actions for
 * evaluation, details and tracking. getData starts each reload at page 1: it marks the tab for
 * queryType, clears the rows, bumps mRequest and passes the URL to LoadData, which starts a
 * GetDataThread that reports back through mHandler. mHandler ignores stale replies, replaces or
 * appends rows in querys, stores the reply in querydata and updates the tab badges. onLoadingMore
 * raises mPage until it reaches querydata's page count, and a failed later page rolls it back. Tab
 * clicks, pull-to-refresh and a successful return from evaluation all reload through getData.
 */
package com.brinevan.order.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brinevan.order.activity.EvaluateActivity;
import com.brinevan.order.activity.R;
import com.brinevan.order.activity.TrackingActivity;
import com.brinevan.order.activity.WaybillDetailsActivity;
import com.brinevan.order.adapter.TailAfterAdapter;
import com.brinevan.order.data.QueryOrderData;
import com.brinevan.order.net.GetDataThread;
import com.brinevan.order.ui.CircleRefreshLayout;
import com.brinevan.order.ui.CustomListView;
import com.brinevan.order.util.Config;
import com.brinevan.order.util.Constants;
import com.brinevan.order.util.PrefsUtils;
import com.brinevan.order.util.Tools;

import java.util.ArrayList;

/**
 * 运单fragment
 *
 */
public class TrockOrderFragment extends BaseFragment implements View.OnClickListener,
        CustomListView.OnRefreshListener,
        AdapterView.OnItemClickListener {
    /**
     * Root view inflated in initView; initViewPager looks up every widget field below from it.
     */
    private View trockorder;
    /**
     * 进度条
     */
    private ProgressBar mProgressBar;

    /**
     * 请求数据线程
     */
    private GetDataThread mThread;
    /**
     * Counts the reloads from page 1 in getData. Every request carries the count in arg1, so the
     * reply of a query that a later getData has replaced is known.
     */
    private int mRequest = 0;
    /**
     * Holds the latest reply that was acted on: num reads the badge counts from it and
     * onLoadingMore reads the page count from it. It is also handed to each GetDataThread.
     */
    private QueryOrderData querydata = new QueryOrderData();
    /**
     * Rows on screen, shared with the adapter; the three row listeners and onItemClick index it by
     * position, so it has to stay in step with what the adapter shows.
     */
    private ArrayList<QueryOrderData.Order> querys = new ArrayList<QueryOrderData.Order>();

    //查询类型
    private String queryType = "00";
    /**
     * Page number kept as text; "1" makes the handler replace the rows, and any other value makes
     * it append.
     */
    private String mPage = "1";
    /**
     * Rows asked for per page, sent in every query URL.
     */
    private String mSize = "10";

    //全部
    private LinearLayout all;
    //待装车
    private LinearLayout with_vehicle;
    //待提货
    private LinearLayout pick_up_goods;
    //待到达
    private LinearLayout reach;
    //待评价
    private LinearLayout evaluate;

    //字体
    private TextView alltext;
    private TextView with_vehicletext;
    private TextView pick_up_goodstext;
    private TextView reachtext;
    private TextView evaluatetext;

    //无数据
    private TextView bgt;

    //订单数量
    private TextView with_vehicle_num;
    private TextView pick_up_goods_num;
    private TextView reach_num;
    private TextView evaluate_num;

    //下画线
    private View allbot;
    private View with_vehiclebot;
    private View pick_up_goodsbot;
    private View reachbot;
    private View evaluatebot;

    /**
     * URL of the last page-1 query built by getData.
     */
    private String url;

    /******
     *****
     ***下拉刷新*/
    private TailAfterAdapter tafadapter;
    private CustomListView mList;// 自定义ListView
    /**
     * Pull-to-refresh container; CommonMethod ends its refresh animation once a reply or a network
     * error arrives.
     */
    private CircleRefreshLayout mRefreshLayout;

    /**
     * Receives the outcome of each GetDataThread and of the no-network checks; each case that is
     * acted on first calls CommonMethod, so the progress bar and the refresh animation stop.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message mesg) {
            super.handleMessage(mesg);
            switch (mesg.what) {
                // Page "1" replaces the list and later pages append to it. The tab badges are
                // refreshed on every reply, even one with no orders. A reply to a request that a
                // tab change or refresh has replaced is dropped.
                case Constants.HAND_GET_DATA_SUCCESS:
                    if (mesg.arg1 != mRequest) {
                        break;
                    }
                    CommonMethod();
                    // querydata takes the reply before num runs, so the badges show this reply's
                    // counts.
                    querydata = (QueryOrderData) mesg.obj;
                    ArrayList<QueryOrderData.Order> orders = querydata.getOrder();
                    num();
                    if (orders != null && orders.size() != 0) {
                        querydata = (QueryOrderData) mesg.obj;
                        if ("1".equals(mPage)) {
                            // The reply's own list becomes querys, and later pages are appended to
                            // that list.
                            querys = querydata.getOrder();
                        } else {
                            querys.addAll(querydata.getOrder());
                        }
                        if (querys.size() == 0) {
                            bgt.setVisibility(View.VISIBLE);
                        } else {
                            bgt.setVisibility(View.GONE);
                            Log.d("aaa", "拉取数据的 URL：");
                        }

                        // The adapter is given the current list each time, because page 1 swaps
                        // querys for a new list object.
                        tafadapter.resetData(querys);
                    } else if ("1".equals(mPage)) {
                        // An empty or missing first page shows the "no data" text instead of the
                        // rows; an empty later page keeps the rows loaded so far.
                        tafadapter.resetData(orders);
                        bgt.setVisibility(View.VISIBLE);
                    }
                    break;
                case Constants.HAND_GET_DATA_FAIL:
                    CommonMethod();
                    // A later page that failed is asked for again by the next load-more.
                    if (!"1".equals(mPage)) {
                        // Example: a failed page "3" sets mPage back to "2".
                        mPage = String.valueOf(Integer.parseInt(mPage) - 1);
                    }
                    // mesg.obj is taken as the error text to show.
                    Tools.showToast(getActivity(), (String) mesg.obj);
                    break;
                case Constants.MSG_NET_NOT_CONNECTED:
                    CommonMethod();
                    Tools.showToast(getActivity(), getResources().getString(R.string.net_not_connected));
                    break;

                default:
                    break;
            }
        }
    };

    //评价点击
    private TailAfterAdapter.MyClickListener mListener = new TailAfterAdapter.MyClickListener() {

        @Override
        public void myOnClick(int position, View v) {
            Log.d("aaa", String.valueOf(position));
            Log.d("aaa", querys.get(position).getWaybillId());
            Intent intent = new Intent(getActivity(), EvaluateActivity.class);
            intent.putExtra("waybillId", querys.get(position).getWaybillId());
            // Request code 10 is the one onActivityResult checks before it reloads the list after
            // an evaluation.
            startActivityForResult(intent, 10);
        }

    };

    //运单详情点击
    private TailAfterAdapter.MyClickListener mListener1 = new TailAfterAdapter.MyClickListener() {
        @Override
        public void myOnClick(int position, View v) {
            // Opens the details screen for the tapped row's waybill, as onItemClick does.
            Intent intent = new Intent(getActivity(), WaybillDetailsActivity.class);
            intent.putExtra("waybillId", querys.get(position).getWaybillId());
            startActivity(intent);
        }

    };
    //轨迹详情点击
    private TailAfterAdapter.MyClickListener mListener2 = new TailAfterAdapter.MyClickListener() {
        @Override
        public void myOnClick(int position, View v) {
            // Opens the tracking screen for the tapped row's waybill.
            Intent intent = new Intent(getActivity(), TrackingActivity.class);
            intent.putExtra("waybillId", querys.get(position).getWaybillId());
            startActivity(intent);
        }

    };

    /*
     * 关闭进度条、结束请求线程并停止下拉刷新
     */
    private void CommonMethod() {

        dismissProgressDialog();
        // Dropping the thread reference lets the next LoadData start a new request at once.
        if (mThread != null) {
            mThread.interrupt();
            mThread = null;
        }
        // Ends the refresh animation only when one is running, because replies also come from tab
        // clicks and load-more.
        if (mRefreshLayout.isRefreshing()) {
            mRefreshLayout.finishRefreshing();
        }


    }

    /**
     * Updates the four status badges from querydata; the all tab has no badge.
     */
    private void num() {
        // A badge shows its count unless the count is "0": for example, NotCarNum "5" shows 5 on
        // the with_vehicle tab, while "0" hides the badge.
        if (!"0".equals(querydata.getNotCarNum())) {
            with_vehicle_num.setText(querydata.getNotCarNum());
            with_vehicle_num.setVisibility(View.VISIBLE);
        } else {
            with_vehicle_num.setVisibility(View.GONE);
        }
        if (!"0".equals(querydata.getNotDeliveryNum())) {
            pick_up_goods_num.setText(querydata.getNotDeliveryNum());
            pick_up_goods_num.setVisibility(View.VISIBLE);
        } else {
            pick_up_goods_num.setVisibility(View.GONE);
        }
        if (!"0".equals(querydata.getNotArriveNum())) {
            reach_num.setText(querydata.getNotArriveNum());
            reach_num.setVisibility(View.VISIBLE);
        } else {
            reach_num.setVisibility(View.GONE);
        }
        if (!"0".equals(querydata.getNotEvaluationNum())) {
            evaluate_num.setText(querydata.getNotEvaluationNum());
            evaluate_num.setVisibility(View.VISIBLE);
        } else {
            evaluate_num.setVisibility(View.GONE);
        }
    }

    @Override
    protected void startToFetchData(View parent, Bundle savedInstanceState) {

    }

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Passing null as the root inflates without a parent, so the layout's root gets no
        // LayoutParams from container.
        trockorder = inflater.inflate(R.layout.fragment_trockorder, null);
        // initViewPager has to run first, because it finds the tab views that setonClice then
        // binds.
        initViewPager();
        setonClice();
        return trockorder;

    }

    /**
     * Binds all widgets, applies any starting tab from the activity intent, starts the first load,
     * then wires up the list, the adapter and pull-to-refresh.
     */
    private void initViewPager() {
        all = (LinearLayout) trockorder.findViewById(R.id.all);
        with_vehicle = (LinearLayout) trockorder.findViewById(R.id.with_vehicle);
        pick_up_goods = (LinearLayout) trockorder.findViewById(R.id.pick_up_goods);
        reach = (LinearLayout) trockorder.findViewById(R.id.reach);
        evaluate = (LinearLayout) trockorder.findViewById(R.id.evaluate);

        alltext = (TextView) trockorder.findViewById(R.id.all_text);
        with_vehicletext = (TextView) trockorder.findViewById(R.id.with_vehicle_text);
        pick_up_goodstext = (TextView) trockorder.findViewById(R.id.pick_up_goods_text);
        reachtext = (TextView) trockorder.findViewById(R.id.reach_text);
        evaluatetext = (TextView) trockorder.findViewById(R.id.evaluate_text);

        bgt = (TextView) trockorder.findViewById(R.id.bgt);

        with_vehicle_num = (TextView) trockorder.findViewById(R.id.with_vehicle_num);
        pick_up_goods_num = (TextView) trockorder.findViewById(R.id.pick_up_goods_num);
        reach_num = (TextView) trockorder.findViewById(R.id.reach_num);
        evaluate_num = (TextView) trockorder.findViewById(R.id.evaluate_num);

        allbot = trockorder.findViewById(R.id.all_bot);
        with_vehiclebot = trockorder.findViewById(R.id.with_vehicle_bot);
        pick_up_goodsbot = trockorder.findViewById(R.id.pick_up_goods_bot);
        reachbot = trockorder.findViewById(R.id.reach_bot);
        evaluatebot = trockorder.findViewById(R.id.evaluate_bot);

        mProgressBar = (ProgressBar) trockorder.findViewById(R.id.jindutiao);
        // A "status" extra in the hosting activity's intent picks the starting tab; for example,
        // "20" opens the pick-up tab. Any other code still queries but marks no tab.
        if (getActivity().getIntent().getStringExtra("status") != null) {
            queryType = getActivity().getIntent().getStringExtra("status");
        }
        // Runs before the list and adapter exist; its reply is handled through mHandler after this
        // setup finishes.
        getData();

        mRefreshLayout = (CircleRefreshLayout) trockorder.findViewById(R.id.refresh_layout);
        mList = (CustomListView) trockorder.findViewById(R.id.list);

        // The adapter holds the same querys list and receives the three row listeners.
        tafadapter = new TailAfterAdapter(getActivity(), querys, mListener, mListener1, mListener2);
        mList.setAdapter(tafadapter);
        // The list calls onLoadingMore for later pages, while pull-to-refresh on the outer layout
        // reloads page 1.
        mList.setOnRefreshListener(this);
        mRefreshLayout.setOnRefreshListener(new CircleRefreshLayout.OnCircleRefreshListener() {

            @Override
            public void refreshing() {
                Log.d("aaa", "下拉刷新");
                if (Tools.isNetworkConnected(getActivity())) {
                    getData();
                } else {
                    // Without a network the handler still runs CommonMethod, which ends the
                    // refresh animation.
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
     * 拉取数据
     *
     * @param url
     */
    private void LoadData(String url) {
        // The no-data text is hidden while a request is pending; the handler shows it again for an
        // empty first page.
        bgt.setVisibility(View.GONE);
        if (Tools.isNetworkConnected(getActivity())) {
            // A new request starts only when there is no thread or the current one reports that it
            // is not running; otherwise this call does nothing.
            if (mThread == null || !mThread.isRunning()) {
                // A thread that is no longer running but still alive is interrupted and dropped
                // before its replacement starts.
                if (mThread != null && mThread.isAlive()) {
                    mThread.interrupt();
                    mThread = null;
                }
                // mRequest is passed in so the handler can match the reply; load-more reuses the
                // current count, so only getData makes older replies stale.
                mThread = new GetDataThread(getActivity(), mHandler, url, querydata, mRequest);
                mThread.start();
                showProgressDialog();
            }
        } else {
            mHandler.sendEmptyMessage(Constants.MSG_NET_NOT_CONNECTED);
        }
    }

    private void setonClice() {
        all.setOnClickListener(this);
        with_vehicle.setOnClickListener(this);
        pick_up_goods.setOnClickListener(this);
        reach.setOnClickListener(this);
        evaluate.setOnClickListener(this);

    }

    /**
     * 显示进度条
     */
    private void showProgressDialog() {
        if (mProgressBar.getVisibility() == View.GONE) {
            mProgressBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 关闭进度条
     */
    private void dismissProgressDialog() {
        if (mProgressBar.getVisibility() == View.VISIBLE) {
            mProgressBar.setVisibility(View.GONE);
        }
    }

    /**
     * 获取数据
     */
    private void getData() {

        // queryType codes "00" to "40" map to tabs 0 to 4; any other code marks no tab.
        if (queryType.equals("00")) {
            tabcolor(0);
        }
        if (queryType.equals("10")) {
            tabcolor(1);
        }
        if (queryType.equals("20")) {
            tabcolor(2);
        }
        if (queryType.equals("30")) {
            tabcolor(3);
        }
        if (queryType.equals("40")) {
            tabcolor(4);
        }

        // Clears the rows at once so the old tab's orders do not show while the new query runs;
        // the null checks matter because initViewPager calls this before the adapter exists.
        if (querys != null && tafadapter != null) {
            querys.clear();
            tafadapter.resetData(querys);
        }
        // Every reload restarts at page 1 so that the reply replaces the rows.
        mPage = "1";
        // The URL carries the page, the page size, the customer id stored in preferences and the
        // tab code.
        url = Config.getInstance().getQueryOrder(mPage, mSize, PrefsUtils.getInstance().getValueFromKey(
                "com.brinevan.logistics.customerid"), queryType, "10");
        // A request still running for the previous tab is let go, so this one is not dropped; its
        // reply no longer matches mRequest.
        mRequest++;
        mThread = null;
        LoadData(url);
    }

    /**
     * Highlights one tab's text and underline and resets the other four; an index outside 0 to 4
     * changes nothing.
     */
    public void tabcolor(int tabIndex) {
        switch (tabIndex) {
            case 0:
                alltext.setTextColor(getResources().getColor(R.color.font_tab_select));
                with_vehicletext.setTextColor(getResources().getColor(R.color.font_tab_unselect));
                pick_up_goodstext.setTextColor(getResources().getColor(R.color.font_tab_unselect));
                reachtext.setTextColor(getResources().getColor(R.color.font_tab_unselect));
                evaluatetext.setTextColor(getResources().getColor(R.color.font_tab_unselect));
                allbot.setBackgroundResource(R.color.bg_main_color);
                with_vehiclebot.setBackgroundResource(R.color.bg_white);
                pick_up_goodsbot.setBackgroundResource(R.color.bg_white);
                reachbot.setBackgroundResource(R.color.bg_white);
                evaluatebot.setBackgroundResource(R.color.bg_white);
                break;
            case 1:
                alltext.setTextColor(getResources().getColor(R.color.font_tab_unselect));
                with_vehicletext.setTextColor(getResources().getColor(R.color.font_tab_select));
                pick_up_goodstext.setTextColor(getResources().getColor(R.color.font_tab_unselect));
                reachtext.setTextColor(getResources().getColor(R.color.font_tab_unselect));
                evaluatetext.setTextColor(getResources().getColor(R.color.font_tab_unselect));
                allbot.setBackgroundResource(R.color.bg_white);
                with_vehiclebot.setBackgroundResource(R.color.bg_main_color);
                pick_up_goodsbot.setBackgroundResource(R.color.bg_white);
                reachbot.setBackgroundResource(R.color.bg_white);
                evaluatebot.setBackgroundResource(R.color.bg_white);
                break;
            case 2:
                alltext.setTextColor(getResources().getColor(R.color.font_tab_unselect));
                with_vehicletext.setTextColor(getResources().getColor(R.color.font_tab_unselect));
                pick_up_goodstext.setTextColor(getResources().getColor(R.color.font_tab_select));
                reachtext.setTextColor(getResources().getColor(R.color.font_tab_unselect));
                evaluatetext.setTextColor(getResources().getColor(R.color.font_tab_unselect));
                allbot.setBackgroundResource(R.color.bg_white);
                with_vehiclebot.setBackgroundResource(R.color.bg_white);
                pick_up_goodsbot.setBackgroundResource(R.color.bg_main_color);
                reachbot.setBackgroundResource(R.color.bg_white);
                evaluatebot.setBackgroundResource(R.color.bg_white);
                break;
            case 3:
                alltext.setTextColor(getResources().getColor(R.color.font_tab_unselect));
                with_vehicletext.setTextColor(getResources().getColor(R.color.font_tab_unselect));
                pick_up_goodstext.setTextColor(getResources().getColor(R.color.font_tab_unselect));
                reachtext.setTextColor(getResources().getColor(R.color.font_tab_select));
                evaluatetext.setTextColor(getResources().getColor(R.color.font_tab_unselect));
                allbot.setBackgroundResource(R.color.bg_white);
                with_vehiclebot.setBackgroundResource(R.color.bg_white);
                pick_up_goodsbot.setBackgroundResource(R.color.bg_white);
                reachbot.setBackgroundResource(R.color.bg_main_color);
                evaluatebot.setBackgroundResource(R.color.bg_white);
                break;
            case 4:
                alltext.setTextColor(getResources().getColor(R.color.font_tab_unselect));
                with_vehicletext.setTextColor(getResources().getColor(R.color.font_tab_unselect));
                pick_up_goodstext.setTextColor(getResources().getColor(R.color.font_tab_unselect));
                reachtext.setTextColor(getResources().getColor(R.color.font_tab_unselect));
                evaluatetext.setTextColor(getResources().getColor(R.color.font_tab_select));
                allbot.setBackgroundResource(R.color.bg_white);
                with_vehiclebot.setBackgroundResource(R.color.bg_white);
                pick_up_goodsbot.setBackgroundResource(R.color.bg_white);
                reachbot.setBackgroundResource(R.color.bg_white);
                evaluatebot.setBackgroundResource(R.color.bg_main_color);
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Each tab sets its status code and reloads from page 1; the codes must match the tab
        // mapping in getData.
        switch (v.getId()) {
            //全部
            case R.id.all:
                queryType = "00";
                getData();
                break;
            //待装车
            case R.id.with_vehicle:
                queryType = "10";
                getData();
                break;
            //待提货
            case R.id.pick_up_goods:
                queryType = "20";
                getData();
                break;
            //待到达
            case R.id.reach:
                queryType = "30";
                getData();
                break;
            //待评价
            case R.id.evaluate:
                queryType = "40";
                getData();
                break;

            default:
                break;
        }
    }

    @Override
    public void onLoadingMore() {
        // Without a network, the no-network message ends the loading state through CommonMethod.
        if (Tools.isNetworkConnected(getActivity())) {
            // Until a reply has set a page count this does nothing, not even hiding the footer.
            if (!TextUtils.isEmpty(querydata.getPageNum())) {
                // Example: on page "2" of "2" it shows the last-page toast, and on page "1" of "3"
                // it asks for page "2". Both values must parse as ints.
                if (Integer.parseInt(mPage) >= Integer.parseInt(querydata.getPageNum())) {
                    Tools.showToast(getActivity(), "已到最后一页");
                    if (mList != null) {
                        mList.hideFooterView();
                    }
                } else {
                    // The page number goes up before the request is sent, so the handler appends
                    // the reply to the list. It goes up only when LoadData sends the request: while
                    // one is running it drops a new one.
                    if (mThread == null || !mThread.isRunning()) {
                        mPage = String.valueOf(Integer.parseInt(mPage) + 1);
                        String url = Config.getInstance().getQueryOrder(mPage, mSize, PrefsUtils.getInstance()
                                .getValueFromKey("com.brinevan.logistics.customerid"), queryType, "10");
                        LoadData(url);
                    }
                    // The footer is hidden whether or not a request was sent.
                    if (mList != null) {
                        mList.hideFooterView();
                    }
                }
            }
        } else {
            mHandler.sendEmptyMessage(Constants.MSG_NET_NOT_CONNECTED);
        }
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(getActivity(), WaybillDetailsActivity.class);
        // position is used as an index into querys.
        intent.putExtra("waybillId", querys.get(position).getWaybillId());
        startActivity(intent);
    }

    /**
     * 处理返回状态
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads page 1 only for the evaluation request code 10, a RESULT_OK result and a
        // non-null intent.
        if (requestCode == 10) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    getData();
                }
            }
        }
    }

}
