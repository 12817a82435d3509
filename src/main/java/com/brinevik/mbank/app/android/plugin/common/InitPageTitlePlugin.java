/*
 * Configures a web page's native title bar from its JSON request. execute picks one of three title
 * modes: a two- or three-choice radio bar, a search field, or a plain text title. It then sets the
 * left and right buttons. Every control stores a page function name on TitleBarState and calls it
 * through the JsCaller saved there, so taps reach the caller of the latest request. In search
 * mode, each keystroke queries assets and shows matches in a WebSearchPopup below the bar. Nothing
 * happens until setTopBar supplies a TitleBarState.
 */
package com.brinevik.mbank.app.android.plugin.common;

import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;

import com.brinevik.bridge.BridgeWebViewClient;
import com.brinevik.bridge.JsCaller;
import com.brinevik.bridge.plugin.BridgePlugin;
import com.brinevik.mbank.app.android.h5container.WebViewActivity;
import com.brinevik.mbank.app.android.model.AssetItem;
import com.brinevik.mbank.app.android.model.AssetsQueryResponse;
import com.brinevik.mbank.app.android.popup.WebSearchPopup;
import com.brinevik.mbank.app.android.widget.TitleBarState;
import com.brinevik.mbank.app.utils.LoginManager;
import com.brinevik.mbank.util.security.CryptoUtil;
import com.brinevik.url.UrlConfig;
import com.brinevik.url.body.RequestParams;
import com.brinevik.url.handler.ApiClient;
import com.brinevik.url.handler.ResponseHandler;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InitPageTitlePlugin extends BridgePlugin {

    private final String actionName = "initPageTitle";
    /**
     * Created on the first non-empty result and reused while it is showing; every non-search mode
     * dismisses it.
     */
    private WebSearchPopup popup;
    /**
     * Latest text in the search field; the asset handler reads it to drop replies that arrive
     * after the field was emptied.
     */
    private String searchText;
    /**
     * Holds the reply caller and every function name the listeners read at tap time.
     */
    private TitleBarState topBar;

    public InitPageTitlePlugin(Activity activity, BridgeWebViewClient client) {
        super(activity, client);
    }

    /**
     * Queries assets whose name matches txt for the logged-in user's dealer id and flag;
     * LoginManager must have a current user, because getUser() is dereferenced directly.
     */
    private void loadAssets(String txt) {

        final RequestParams params = new RequestParams(0);
        params.addParam("DEALER_ID", LoginManager.getInstance().getUser().getDEALER_ID());
        params.addParam("FLAG", LoginManager.getInstance().getUser().getDEALER_FLAG());
        params.addParam("ASSET_NAME", txt);

        //本次请求的标识
        String requestToken = CryptoUtil.generateKey();
        //服务器地址
        String url = UrlConfig.resolveServerPath("native/queryAssetsV2.do");
        ApiClient.getWithParams(url, params, new ResponseHandler<AssetsQueryResponse>(AssetsQueryResponse.class, requestToken) {
            @Override
            public void onSuccess(final AssetsQueryResponse response) {
                // Only STATUS "1" is handled; other statuses and failures leave the popup as it
                // was.
                if(response.getSTATUS() != null && response.getSTATUS().equals("1")){
                    // A missing or empty list, or a search field already emptied, closes the
                    // popup. For example, if "a" is typed and deleted before the reply arrives,
                    // searchText is empty and the late reply is dropped.
                    if (response.getList() == null || response.getList().size() <= 0 || searchText.length() <= 0) {
                        if (popup != null && popup.isShowing()) {
                            popup.dismiss();
                        }
                        return;
                    }

                    final List<AssetItem> assets = response.getList();
                    // A popup already on screen gets its list replaced, so a second popup is never
                    // stacked on top.
                    if (popup != null && popup.isShowing()) {
                        popup.setResults(assets);
                    } else {
                        // The cast requires the host activity to be a WebViewActivity.
                        popup = new WebSearchPopup((WebViewActivity) activity, assets, new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                // Sends the chosen item's PK_ASSET_MANAGEMENT to the page function
                                // stored as the hint, which setEdit set from title_func.
                                topBar.getCallback().callWithQuotedValue(topBar.getHint(), ((AssetItem) parent.getItemAtPosition(position)).getPK_ASSET_MANAGEMENT());
                                // Clearing the text fires the watcher with an empty string, which
                                // hides the clear control and dismisses the popup as well.
                                topBar.getSearchEdit().setText("");
                                popup.dismiss();
                            }
                        });
                        popup.showBelow(topBar.getRootView());
                    }
                }
            }

            @Override
            public void onFailure(String code, String message) {
            }
        }, requestToken);
    }

    /**
     * The function name is stored on topBar and read when the button is clicked, so the click
     * always uses the latest stored name.
     */
    private void setLeftButton(final String name, boolean exist, final String func) {
        topBar.setLeftButtonFunc(func);
        topBar.setLeftButton(name, exist, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                topBar.getCallback().callNoArgs(topBar.getLeftButtonFunc());
            }
        });

    }

    private void setRightButton(final String name, boolean exist, final String func) {

        topBar.setRightButtonFunc(func);
        topBar.setRightButton(name, exist, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The call is skipped when no function is stored, as happens when the button was
                // hidden with null.
                if (topBar.getRightButtonFunc() != null) {
                    topBar.getCallback().callNoArgs(topBar.getRightButtonFunc());
                }
            }
        });
    }

    @Override
    public void execute(String data, JsCaller responseCallback) {

        try {

            final JSONObject jsonObject = new JSONObject(data);

            // Only the title has a fallback text. Missing title_type or seg become empty strings,
            // which select the plain-title branch.
            String title = jsonObject.optString("title", "无标题");
            JSONObject leftBtnObj = jsonObject.optJSONObject("leftButton");
            JSONObject rightBtnObj = jsonObject.optJSONObject("rightButton");
            String titleType = jsonObject.optString("title_type");
            String titleDesc = jsonObject.optString("seg");

            // With no title bar set, the whole request is ignored and the page gets no reply.
            if (topBar != null) {
                // Set first so that every listener registered below replies through this request's
                // caller.
                topBar.setCallback(responseCallback);
                //配置title
                if (titleDesc.equals("YES")) {
                    JSONArray titleArr = jsonObject.optJSONArray("titleArr");
                    JSONArray funcArr = jsonObject.optJSONArray("funcArr");

                    // Only arrays of exactly two or three entries configure the radio bar; any
                    // other length leaves it unchanged. funcArr is read at the same indexes, so it
                    // needs at least as many entries as titleArr.
                    if (titleArr.length() == 2) {
                        JSONObject obj = titleArr.optJSONObject(0);
                        String titleL = obj.optString("value");
                        obj = titleArr.optJSONObject(1);
                        String titleR = obj.optString("value");

                        obj = funcArr.optJSONObject(0);
                        String funcL = obj.optString("value");
                        obj = funcArr.optJSONObject(1);
                        String funcR = obj.optString("value");

                        // Two choices pass null for the middle, which setRadioButton treats as
                        // having no middle button.
                        setRadioButton(titleL, funcL, null, null, titleR, funcR);
                    }
                    if (titleArr.length() == 3) {
                        JSONObject obj = titleArr.optJSONObject(0);
                        String titleL = obj.optString("value");
                        obj = titleArr.optJSONObject(1);
                        String titleM = obj.optString("value");
                        obj = titleArr.optJSONObject(2);
                        String titleR = obj.optString("value");

                        obj = funcArr.optJSONObject(0);
                        String funcL = obj.optString("value");
                        obj = funcArr.optJSONObject(1);
                        String funcM = obj.optString("value");
                        obj = funcArr.optJSONObject(2);
                        String funcR = obj.optString("value");

                        setRadioButton(titleL, funcL, titleM, funcM, titleR, funcR);
                    }
                    // Switching to the radio bar also closes any open search results.
                    if (popup != null && popup.isShowing()) {
                        popup.dismiss();
                    }
                } else {
                    // In search mode, title_func names the page function that receives the picked
                    // asset, and the title text is not used.
                    if (titleType.equals("search")) {
                        setEdit(jsonObject.optString("title_func"));
                    } else {
                        topBar.setTitle(title);
                        if (popup != null && popup.isShowing()) {
                            popup.dismiss();
                        }
                    }
                }
                // A missing button object keeps that button as earlier requests set it. An object
                // with exist false, or no exist key, hides the button and stores a null function.
                if (leftBtnObj != null) {
                    boolean leftExist = leftBtnObj.optBoolean("exist", false);
                    String leftName = leftBtnObj.optString("name");
                    String leftFunc = leftBtnObj.optString("func");
                    if (leftExist) {
                        setLeftButton(leftName, true, leftFunc);
                    } else {
                        setLeftButton("", false, null);
                    }
                }
                if (rightBtnObj != null) {
                    boolean rightExist = rightBtnObj.optBoolean("exist", false);
                    String rightName = rightBtnObj.optString("name");
                    String rightFunc = rightBtnObj.optString("func");
                    if (rightExist) {
                        setRightButton(rightName, true, rightFunc);
                    } else {
                        setRightButton("", false, null);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public String pluginName() {
        return actionName;
    }

    /**
     * Stores the function name as the hint and switches the bar to search mode with a watcher that
     * runs on every text change.
     */
    public void setEdit(String title) {
        topBar.setHint(title);

        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each non-empty change sends a new request, so typing "abc" sends three queries;
                // any reply that arrives while searchText is non-empty updates the popup.
                searchText = s.toString();
                if (searchText.length() > 0) {
                    loadAssets(searchText);
                    topBar.getSearchClearLayout().setVisibility(View.VISIBLE);
                } else {
                    // Emptying the field hides the clear control and closes any open popup without
                    // querying.
                    topBar.getSearchClearLayout().setVisibility(View.GONE);
                    if (popup != null && popup.isShowing()) {
                        popup.dismiss();
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };

        topBar.setSearchMode(true, watcher);
    }

    /**
     * Function names are saved on topBar before the listeners are built. Each listener reads its
     * name when its button becomes checked, and unchecking calls nothing.
     */
    public void setRadioButton(String titleLeft, String funcLeft,
                               String titleMiddle, String funcMiddle,
                               String titleRight, String funcRight) {

        topBar.setLeftRadioFunc(funcLeft);
        topBar.setMiddleRadioFunc(funcMiddle);
        topBar.setRightRadioFunc(funcRight);

        CompoundButton.OnCheckedChangeListener listener1 = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    String func = topBar.getLeftRadioFunc();
                    topBar.getCallback().callNoArgs(func);
                }
            }
        };

        CompoundButton.OnCheckedChangeListener listener3 = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    String func = topBar.getRightRadioFunc();
                    topBar.getCallback().callNoArgs(func);
                }
            }
        };

        CompoundButton.OnCheckedChangeListener listener2;
        // An empty or null middle title is passed on as null with a null listener, so only the
        // left and right choices get handlers.
        if(titleMiddle == null || titleMiddle.equals("") ){
            listener2 = null;
            titleMiddle = null;
            topBar.setRadioTitles(titleLeft, listener1, titleMiddle, listener2, titleRight, listener3);
        }else {
            listener2 = new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        String func = topBar.getMiddleRadioFunc();
                        topBar.getCallback().callNoArgs(func);
                    }
                }
            };
            topBar.setRadioTitles(titleLeft, listener1, titleMiddle, listener2, titleRight, listener3);
        }
    }

    /**
     * Until this is called, execute does nothing. The listeners read this field at event time, so
     * replacing the bar changes where later taps are read from.
     */
    public void setTopBar(TitleBarState topBar) {
        this.topBar = topBar;
    }
}
