/*
 * Keeps the stored menu in step with the server. requestMenus asks ConfigManager whether the "MN"
 * config needs an update and, if so, fetches the menu list; otherwise it reports completion at
 * once. A successful fetch saves the response body as the new "MN" content, replaces the stored
 * menus through MenuDao and then calls the listener, and a failure calls it too. getMenus reads
 * the stored menus of one group.
 */
package com.brinevik.mbank.app.utils.menu;

import android.content.Context;

import com.brinevik.log.Logger;
import com.brinevik.mbank.util.security.CryptoUtil;
import com.brinevik.mbank.app.utils.config.ConfigManager;
import com.brinevik.url.UrlConfig;
import com.brinevik.url.body.RequestParams;
import com.brinevik.url.handler.ApiClient;
import com.brinevik.url.handler.ResponseHandler;
import com.brinevik.utils.StringUtils;

import java.util.ArrayList;
import java.util.Comparator;

public class MenuManager {

	public interface Listener {
		public void onFinished();
	}

	/**
	 * Created on the first getInstance call; later calls return it and ignore their context
	 * argument.
	 */
	private static MenuManager instance;

	private Context context;

	/**
	 * Only the listener from the latest requestMenus call is notified.
	 */
	private Listener listener;

	private MenuDao dao;

	private MenuComparator comparator;

	private MenuManager(Context context) {
		this.context = context;
		comparator = new MenuComparator();
		dao = new MenuDao();
	}

	public static MenuManager getInstance(Context context) {
		if (instance == null) {
			instance = new MenuManager(context);
		}
		return instance;
	}

	private void fetchMenus() {
		RequestParams params = new RequestParams(0);
		// The same generated key is given to both the handler and the request.
		String key = CryptoUtil.generateKey();
		ApiClient.getWithParams(UrlConfig.resolveServerPath("common/queryMenuList.do"), params,
				new ResponseHandler<MenuGroupList>(MenuGroupList.class, key) {
					@Override
					public void onSuccess(MenuGroupList data) {
						// The body is saved before the data check, so an existing "MN" entry
						// becomes current even when the response carries no list.
						ConfigManager.getInstance().saveConfigContent("MN", getBody());
						if (data != null && data.getDataList() != null) {
							// Old rows are deleted first because saving only adds rows.
							dao.clearMenus();
							dao.saveMenuGroups(data);
						}
						if (listener != null) {
							listener.onFinished();
						}
					}

					@Override
					public void onFailure(String errorCode, String msg) {
						if (listener != null) {
							listener.onFinished();
						}
					}

					@Override
					public void onFinish() {
						super.onFinish();
					}
				}, key);
	}

	public void clearGroupIds() {
		dao.clearGroupIds();
	}

	public void requestMenus(Listener listener) {
		// Stored before the check so that both the immediate and the later callback reach this
		// listener.
		this.listener = listener;
		if(ConfigManager.getInstance().needsUpdate("MN")){
			fetchMenus();
		}else{
			if (this.listener != null) {
				this.listener.onFinished();
			}
		}
	}

	public void setGroupId(String groupId) {
		// Empty IDs and the ID of the first stored group are ignored; any other ID replaces the
		// one the DAO holds.
		if (StringUtils.isEmpty(groupId)) {
			return;
		}
		String firstGroupId = dao.getFirstGroupId();
		if (groupId.equals(firstGroupId)) {
			return;
		}
		dao.setGroupId(groupId);
	}

	public ArrayList<MenuItem> getMenus(String groupId) {
		return (ArrayList<MenuItem>) dao.getMenusByGroup(groupId);
	}

	public class MenuComparator implements Comparator<MenuItem> {
		public int compareSort(MenuItem o1, MenuItem o2) {
			try {
				// Both MENU_SORT strings are parsed as integers; the result is 1 only when the
				// first is larger, and every other case, including a parse failure that gets
				// logged, gives -1.
				if (Integer.valueOf(o1.getMenuSort()) > Integer.valueOf(o2.getMenuSort())) {
					return 1;
				}
			} catch (Exception e) {
				Logger.debug("PID_COMPARE0", "arg0 " + o1.getMenuSort());
				Logger.debug("PID_COMPARE0", "arg0 " + o1.getMenuId());
				Logger.debug("PID_COMPARE0", "arg1 " + o2.getMenuSort());
				Logger.debug("PID_COMPARE0", "arg0 " + o2.getMenuId());
			}
			return -1;
		}

		@Override
		public int compare(MenuItem o1, MenuItem o2) {
			return compareSort(o1, o2);
		}
	}

}
