/*
 * Builds the home screen: a banner carousel, a scrolling notice ticker, a role-based menu grid
 * and, for a logged-in user, a short list of open transactions. initData registers one broadcast
 * receiver for two actions, shows the banner cached in preferences, then requests fresh banner and
 * notice data. onResume re-applies login state, which swaps the logged-in and logged-out panels,
 * reloads the menu and, when logged in, requests the process list. Network replies arrive in
 * ResponseHandler callbacks that draw into the views found in initViews. A process request failing
 * with code "005" or "009" logs the user out and shows a dialog that leads to the login screen.
 */
package com.brinevik.mbank.app.android.fragment.home;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.brinevik.android.widget.NonScrollListView;
import com.brinevik.android.widget.viewflow.CircleFlowIndicator;
import com.brinevik.android.widget.viewflow.ViewFlow;
import com.brinevik.mbank.app.R;
import com.brinevik.mbank.app.android.adapter.AdBannerAdapter;
import com.brinevik.mbank.app.android.adapter.ProgressInfoAdapter;
import com.brinevik.mbank.app.android.activity.GoLoginActivity;
import com.brinevik.mbank.app.android.activity.MainActivity;
import com.brinevik.mbank.app.android.activity.SetIpActivity;
import com.brinevik.mbank.app.android.dialog.CommentPointDialog;
import com.brinevik.mbank.app.android.model.BannerItem;
import com.brinevik.mbank.app.android.model.BannerResponse;
import com.brinevik.mbank.app.android.model.Notice;
import com.brinevik.mbank.app.android.model.approval.ProcessItem;
import com.brinevik.mbank.app.android.model.approval.ProcessResponse;
import com.brinevik.mbank.app.android.fragment.menu.BaseMenuFragment;
import com.brinevik.mbank.app.android.h5container.WebViewActivity;
import com.brinevik.mbank.app.android.view.VerticalScrollTextView;
import com.brinevik.mbank.app.utils.LoginManager;
import com.brinevik.mbank.app.utils.menu.MenuManager;
import com.brinevik.mbank.app.utils.menu.MenuItem;
import com.brinevik.mbank.util.security.CryptoUtil;
import com.brinevik.url.UrlConfig;
import com.brinevik.url.body.RequestParams;
import com.brinevik.url.handler.ApiClient;
import com.brinevik.url.handler.ResponseHandler;
import com.brinevik.utils.prefs.PrefsUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Gets the menu grid, adapter and menuItems list from BaseMenuFragment; the onItemClick override
 * here filters one menu id before passing the tap to the base.
 */
public class HomeFragment extends BaseMenuFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    private ViewFlow bannerFlow;
    private CircleFlowIndicator bannerIndicator;
    private ImageView messageIcon;
    private ImageView titleIcon;
    private ImageView userIcon;
    private VerticalScrollTextView noticeScroll;
    private LinearLayout noLoginLayout;
    private TextView noLoginLoginText;
    private LinearLayout loginLayout;
    private TextView processMoreText;
    private NonScrollListView processList;

    private AdBannerAdapter bannerAdapter;
    private List<ProcessItem> processItems;

    private View topBarView;
    private int currentIndex = 0;
    /**
     * Set only after showNotice has given the ticker a text list and started it; onPause and
     * onResume stop or restart scrolling only when it is true.
     */
    private boolean hasNotice;
    /**
     * Lets onDestroy unregister the receiver only after initData has registered it, and only once.
     */
    private boolean receiverRegistered = false;

    /**
     * One receiver handles both actions: the close-drawer action re-applies the whole login state,
     * while the refresh-home action reloads the menu, the process list and the user's image in the
     * title icon.
     */
    private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.brinevik.ydyx.jrzl.action_close_drawer")) {
                refreshLoginState();
            }
            if (intent.getAction().equals("com.brinevik.ydyx.jrzl.action_refresh_home")) {
                refreshMenu();
                requestProcess();
                ImageLoader.getInstance().displayImage(UrlConfig.resolveServerPath(LoginManager.getInstance().getUser().getFILE_PATH()), titleIcon);
            }
        }
    };
    private TextView noProcessText;
    private LinearLayout menuGreyLayout;

    /**
     * When the notice list is null or empty, a single placeholder title is shown so the ticker
     * always has text to scroll.
     */
    private void showNotice(final BannerResponse response) {

        final ArrayList<String> titles = new ArrayList<String>();

        if (response.getNoticeList() == null || response.getNoticeList().size() == 0) {
            titles.add("暂无消息");
        } else {
            for (Notice item : response.getNoticeList()) {
                titles.add(item.getNOTICE_TITLE());
            }
        }

        noticeScroll.setTextList(titles);
        noticeScroll.setTextStyle(14, 0, activity.getResources().getColor(R.color.textColor_notice));

        noticeScroll.setTextStillTime(3000);
        noticeScroll.setAnimTime(300);
        noticeScroll.startScroll();
        hasNotice = true;

        noticeScroll.setOnItemClickListener(new VerticalScrollTextView.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {

                // A null or empty notice list means the ticker shows only the placeholder, so a
                // click on it returns here and opens nothing.
                if (response.getNoticeList() != null) {
                    if (response.getNoticeList().size() == 0) {
                        return;
                    }
                } else {
                    return;
                }

                // Maps the ticker position back onto a notice by taking it modulo the title count;
                // with 3 titles, position 7 gives index 1.
                int currentPosition = position % titles.size();

                // A notice with a null id opens nothing; otherwise its id goes into the detail
                // page's query string.
                if (response.getNoticeList().get(currentPosition).getNOTICE_ID() != null) {
                    String noticeId = response.getNoticeList().get(currentPosition).getNOTICE_ID();
                    openPage("/page/android.html#page/01/08/P0109.html?bannerAdId=" + noticeId);
                }
            }
        });
    }

    /**
     * Resolves a relative page path against the server through UrlConfig and passes it to
     * WebViewActivity as the "URL" extra; banner clicks pass their click URL without this
     * resolution.
     */
    private void openPage(String url) {
        Intent intent = new Intent(activity, WebViewActivity.class);
        intent.putExtra("URL", UrlConfig.resolveServerPath(url));
        startActivity(intent);
    }

    /**
     * A null or empty list is replaced by one placeholder item that loads a bundled drawable, so
     * the carousel is never empty. That item has no click URL, so the banner click handler ignores
     * it. Each call builds a new adapter, which replaces the previous items entirely.
     */
    private void showBanner(List<BannerItem> bannerItems) {

        if (bannerItems == null || bannerItems.size() == 0) {
            bannerItems = new ArrayList<>();
            BannerItem item = new BannerItem();
            item.setFILE_PATH("drawable://2131165302");
            bannerItems.add(item);
            bannerAdapter = new AdBannerAdapter(activity);
        } else {
            bannerAdapter = new AdBannerAdapter(activity);
        }

        bannerAdapter.setItems(bannerItems);

        bannerFlow.setAdapter(bannerAdapter);
        bannerFlow.setFlowIndicator(bannerIndicator);
        bannerFlow.setAutoFlow(true);
    }

    // 登录失效：注销并提示重新登录
    private void showSessionExpired(String content) {

        // If the user is already logged out, nothing happens, so later expiry replies after the
        // first logout show no second dialog.
        if (!LoginManager.getInstance().isLoggedIn()) {
            return;
        }

        LoginManager.getInstance().logout(activity);

        // The logout has already happened at this point; only the dialog is skipped when the
        // activity is finishing.
        if (activity.isFinishing()) {
            return;
        }

        new CommentPointDialog.Builder(activity)
        .setContent(content)
        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Intent intent = new Intent(activity, GoLoginActivity.class);
                intent.setFlags(272);
                startActivity(intent);
            }
        }).create();
    }

    /**
     * Each call rebuilds processItems and clears the old adapter. Only items whose BILLSTATUS is
     * non-null and not "001" are kept: for statuses "001", "002" and null, only the "002" item is
     * shown. If nothing is kept, the adapter stays null and the no-data text is shown instead.
     */
    private void showProcessList(List<ProcessItem> list) {

        processItems = new ArrayList<>();
        // 清掉上次的列表，没有数据时只显示无数据提示
        processList.setAdapter(null);

        if (list != null && list.size() > 0) {

            for (ProcessItem item : list) {
                if (item.getBILLSTATUS() != null && !"001".equals(item.getBILLSTATUS())) {
                    processItems.add(item);
                }
            }

            if (processItems.size() > 0) {
                ProgressInfoAdapter progressInfoAdapter = new ProgressInfoAdapter(activity);
                progressInfoAdapter.setItems(processItems);
                processList.setAdapter(progressInfoAdapter);
                noProcessText.setVisibility(View.GONE);
            } else {
                noProcessText.setVisibility(View.VISIBLE);
            }
        } else {
            noProcessText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sends fixed ADAP_FBL and BANNER_CODE values. DEALER_ID is added only for a logged-in user,
     * so a logged-out request carries just the two fixed parameters.
     */
    private void requestNotice() {
        RequestParams params = new RequestParams(0);

        params.addParam("ADAP_FBL", "2");
        params.addParam("BANNER_CODE", "01");

        // 登录了，则传当前用户id
        if (LoginManager.getInstance().isLoggedIn()) {
            params.addParam("DEALER_ID", LoginManager.getInstance().getUser().getDEALER_ID());
        }

        // 未登录，则不传

        String key = CryptoUtil.generateKey();

        // The same freshly generated key goes both to the response handler and to the call itself.
        ApiClient.getWithParams(UrlConfig.resolveServerPath("common/queryStarNotice.do"), params, new ResponseHandler<BannerResponse>(BannerResponse.class, key) {
            @Override
            public void onSuccess(BannerResponse response) {

                // When logged in, the banner changes only if the reply has items, and notices are
                // not shown. When logged out, the whole reply is cached under "HomeBanner" for
                // initData's next start, the banner is shown even when the reply is empty (which
                // falls back to the placeholder), and the notice ticker starts.
                if (LoginManager.getInstance().isLoggedIn()) {
                    if (response.getDataList() != null && response.getDataList().size() > 0) {
                        showBanner(response.getDataList());
                    }

                } else {
                    PrefsUtil.putString("HomeBanner", new Gson().toJson(response));
                    showBanner(response.getDataList());
                    showNotice(response);
                }
            }

            // Failures are ignored, so the cached or previous banner stays on screen.
            @Override
            public void onFailure(String code, String message) {

            }

        }, key);
    }

    /**
     * The menu is refreshed first, then the panels. Only the logged-in branch requests the process
     * list. It shows the user's FILE_PATH image, or the default logo when that path is null.
     */
    private void refreshLoginState() {
        refreshMenu();
        // 登录
        if (LoginManager.getInstance().isLoggedIn()) {
            loginLayout.setVisibility(View.VISIBLE);
            noLoginLayout.setVisibility(View.GONE);

            requestProcess();

            if (LoginManager.getInstance().getUser().getFILE_PATH() != null) {
                String imagePath = LoginManager.getInstance().getUser().getFILE_PATH();
                ImageLoader.getInstance().displayImage(UrlConfig.resolveServerPath(imagePath), titleIcon);
            } else {
                titleIcon.setImageDrawable(activity.getBitmapDrawable(R.drawable.main_logo));
            }
        } else {
            loginLayout.setVisibility(View.GONE);
            noLoginLayout.setVisibility(View.VISIBLE);

            titleIcon.setImageDrawable(activity.getBitmapDrawable(R.drawable.main_logo));
        }

    }

    /**
     * Fills the inherited menuItems, which onItemClick indexes into, using the user's role id or
     * "" when logged out. An empty or null result hides both the grid and its grey background
     * layout.
     */
    private void refreshMenu() {
        if (LoginManager.getInstance().isLoggedIn()) {
            menuItems = MenuManager.getInstance(activity).getMenus(LoginManager.getInstance().getUser().getROLE_ID());
        } else {
            menuItems = MenuManager.getInstance(activity).getMenus("");
        }

        if (menuItems != null && menuItems.size() > 0) {
            menuGrid.setVisibility(View.VISIBLE);
            menuGreyLayout.setVisibility(View.VISIBLE);
            menuAdapter.setItems(menuItems);
            menuGrid.setAdapter(menuAdapter);
        } else {
            menuGrid.setVisibility(View.GONE);
            menuGreyLayout.setVisibility(View.GONE);
        }
    }

    private void goLogin() {
        startActivity(new Intent(activity, GoLoginActivity.class));
    }

    /**
     * Expects a logged-in user, because it reads the dealer id, role id and login id from
     * getUser(). It asks for START_PAGE "0" to END_PAGE "3". APP_INTERFACE_PERSON carries the
     * login id only for role "1201"; for any other role, including a null one, it is an empty
     * string.
     */
    private void requestProcess() {
        RequestParams params = new RequestParams(0);

        params.addParam("PK_DEALER", LoginManager.getInstance().getUser().getDEALER_ID());
        params.addParam("START_PAGE", "0");
        params.addParam("END_PAGE", "3");

        if (LoginManager.getInstance().getUser().getROLE_ID() != null && LoginManager.getInstance().getUser().getROLE_ID().equals("1201")) {
            params.addParam("APP_INTERFACE_PERSON", LoginManager.getInstance().getUser().getLOGIN_ID());
        } else {
            params.addParam("APP_INTERFACE_PERSON", "");
        }

        String key = CryptoUtil.generateKey();

        ApiClient.getWithParams(UrlConfig.resolveServerPath("easy/queryTransactionProcess.do"), params, new ResponseHandler<ProcessResponse>(ProcessResponse.class, key) {
            @Override
            public void onSuccess(ProcessResponse response) {
                // Only STATUS "1" is drawn; any other status leaves the current list and no-data
                // text as they were.
                if (response.getSTATUS() != null && "1".equals(response.getSTATUS())) {
                    showProcessList(response.getDATA());
                }
            }

            @Override
            public void onFailure(String errorCode, String errorMsg) {
                // Only error codes "005" and "009" end the session; all other failures are
                // ignored.
                if (errorCode != null && (errorCode.equals("005") || errorCode.equals("009"))) {
                    showSessionExpired(errorMsg);
                }
            }
        }, key);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_home;
    }

    @Override
    @SuppressLint("NewApi")
    public void initViews() {
        // The base call must come first: it finds the menu grid and creates the adapter that
        // refreshMenu later uses.
        super.initViews();

        topBarView = findView(R.id.top_bar_home);
        bannerFlow = (ViewFlow) findView(R.id.viewFlow);
        bannerIndicator = (CircleFlowIndicator) findView(R.id.viewFlowIndic);

        activity.resetTopBar(topBarView);

        messageIcon = (ImageView) findView(R.id.ivMainTitleMessage);
        titleIcon = (ImageView) findView(R.id.ivHomeTitleIcon);
        userIcon = (ImageView) findView(R.id.ivMainTitleUser);

        noticeScroll = (VerticalScrollTextView) findView(R.id.tvHomeScroll);

        noLoginLayout = (LinearLayout) findView(R.id.lLayoutHomeNoLogin);
        noLoginLoginText = (TextView) findView(R.id.tvHomeNoLoginLogin);

        processMoreText = (TextView) findView(R.id.tvHomeProcessMore);
        loginLayout = (LinearLayout) findView(R.id.lLayoutHomeLogin);
        processList = (NonScrollListView) findView(R.id.lvHomeProgressInfo);
        noProcessText = (TextView) findView(R.id.tvHomeProcessNoData);

        menuGreyLayout = (LinearLayout) findView(R.id.lLayoutMenuGrey);
    }

    @Override
    public void bindListeners() {
        super.bindListeners();


        /**
         * 设置IP地址
         */
        ImageView settingsIcon = (ImageView) findView(R.id.main_img_setting);
        settingsIcon.setVisibility(View.GONE);
        settingsIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, SetIpActivity.class);
                startActivity(intent);
            }
        });
        // These four views share this fragment's onClick switch, keyed by view id.
        messageIcon.setOnClickListener(this);
        userIcon.setOnClickListener(this);
        processMoreText.setOnClickListener(this);
        noLoginLoginText.setOnClickListener(this);

        // Opens the item's ADV_CLICK_URL unchanged in WebViewActivity, and only when it is
        // non-null and non-empty.
        bannerFlow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                BannerItem item = (BannerItem) bannerAdapter.getItem(position);

                if (item.getADV_CLICK_URL() != null && !item.getADV_CLICK_URL().equals("")) {

                    String url = item.getADV_CLICK_URL();

                    Intent intent = new Intent(activity, WebViewActivity.class);
                    intent.putExtra("URL", url);
                    startActivity(intent);
                }
            }
        });
    }


    @Override
    public void initData() {
        super.initData();

        // The same receiver is registered once per action; the single unregisterReceiver call in
        // onDestroy removes both registrations.
        activity.registerReceiver(refreshReceiver, new IntentFilter("com.brinevik.ydyx.jrzl.action_close_drawer"));
        activity.registerReceiver(refreshReceiver, new IntentFilter("com.brinevik.ydyx.jrzl.action_refresh_home"));
        receiverRegistered = true;

        // Shows the banner cached by the last logged-out reply right away, before requestNotice's
        // reply arrives.
        String bannerResponseStr = PrefsUtil.getRawValue("HomeBanner");

        if (bannerResponseStr != null && !bannerResponseStr.equals("")) {
            Gson gson = new Gson();
            BannerResponse bannerResponse = gson.fromJson(bannerResponseStr, BannerResponse.class);
            showBanner(bannerResponse.getDataList());
        }

        requestNotice();
    }

    @Override
    public void onClick(View v) {

        // Cases that need a page only set openUrl, and the page is opened once at the end; the
        // login and drawer branches leave it null.
        String openUrl = null;

        switch (v.getId()) {
            case R.id.ivMainTitleMessage:
                // 消息中心
                openUrl = "/page/android.html#page/04/12/P0412.html";
                break;
            case R.id.ivMainTitleUser:
                // 用户中心
                if (LoginManager.getInstance().isLoggedIn()) {
                    // The cast assumes the host activity is MainActivity, whose drawerLayout holds
                    // the user drawer on the right.
                    MainActivity activity = (MainActivity) this.activity;
                    activity.drawerLayout.openDrawer(Gravity.RIGHT);
                } else {
                    goLogin();
                }
                break;

            case R.id.tvHomeNoLoginLogin:
                startActivity(new Intent(activity, GoLoginActivity.class));
                break;
            case R.id.tvHomeProcessMore:
                if (LoginManager.getInstance().isLoggedIn()) {
                    openUrl = "/page/android.html#page/02/02/P0202.html";
                } else {
                    goLogin();
                }
                break;
            default:
                break;
        }
        if (openUrl != null) {
            openPage(openUrl);
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();

        if (receiverRegistered) {
            activity.unregisterReceiver(refreshReceiver);
            receiverRegistered = false;
        }
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // An item with menu id "999999" does nothing; any other item goes to the base class, which
        // opens its page or the login screen.
        MenuItem item = menuItems.get(position);
        if (item.getMenuId().equals("999999")) {
            return;
        }
        super.onItemClick(parent, view, position, id);
    }

    @Override
    public void onPause() {
        // Stops the ticker while the fragment is paused; onResume restarts it.
        if (hasNotice) {
            noticeScroll.stopScroll();
        }
        super.onPause();
    }


    @Override
    public void onResume() {
        // Re-applies login state on every resume, then restarts the ticker and clears any listener
        // that openMenuItem left pending in LoginManager. It also refetches banner and notices
        // once when the static flag is set, then clears the flag.
        refreshLoginState();
        if (hasNotice) {
            noticeScroll.startScroll();
        }
        if (LoginManager.getInstance().getListener() != null) {
            LoginManager.getInstance().setListener(null);
        }
        if (isRefreshNeeded) {
            requestNotice();
            isRefreshNeeded = false;
        }
        super.onResume();
    }

    /**
     * 为 true 时，onResume 中重新请求公告和广告数据
     */
    public static boolean isRefreshNeeded = false;

}
