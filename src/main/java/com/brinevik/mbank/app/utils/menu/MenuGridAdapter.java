/*
 * Fills each cell of a menu grid from the adapter's list of MenuItem objects. Views are inflated
 * once and then reused through a ViewHolder kept in the view's tag. The icon comes from a server
 * path or a local resource, and one menu ID gets a numeric badge read from preferences for the
 * logged-in user.
 */
package com.brinevik.mbank.app.utils.menu;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinevik.android.adapter.BaseListAdapter;
import com.brinevik.mbank.app.R;
import com.brinevik.mbank.app.utils.LoginManager;
import com.brinevik.url.UrlConfig;
import com.brinevik.utils.prefs.PrefsUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

public class MenuGridAdapter extends BaseListAdapter {
	public MenuGridAdapter(Activity context) {
		this.context = context;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Only a new view is inflated; a recycled one reuses its holder, and every field below is
		// set again.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.menu_gridview_item, null);
			holder.icon = (ImageView) convertView.findViewById(R.id.ivIcon);
			holder.name = (TextView) convertView.findViewById(R.id.tvName);			
			holder.dot = (TextView)convertView.findViewById(R.id.ivMenuDot);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		MenuItem item = (MenuItem) items.get(position);
		
		// A server icon path wins; without it a nonzero local resource ID is used, and zero falls
		// back to default_icon.
		if (item.getMenuIconPath()!=null) {
			ImageLoader.getInstance().displayImage(UrlConfig.resolveServerPath(item.getMenuIconPath()), holder.icon);
		}else {
			if (item.getMenuImgRes()!=0) {
				holder.icon.setImageResource(item.getMenuImgRes());
			}else if (item.getMenuImgRes()==0) {
				holder.icon.setImageResource(R.drawable.default_icon);
			}
		}
		
		String menuName = item.getMenuName();
		holder.name.setText(menuName);
		
		if (LoginManager.getInstance().isLoggedIn() && item.getMenuId().equals("010002")) {
			// The count key joins the remembered account, the user's DEALER_FLAG and DEALER_ID
			// with "PageTempNum", so each user's count is kept apart.
			String pageTempNumKey = PrefsUtil.getRawValue("name_memory_acc") +
					LoginManager.getInstance().getUser().getDEALER_FLAG() + LoginManager.getInstance().getUser().getDEALER_ID() + "PageTempNum";
			int num = PrefsUtil.getInt(pageTempNumKey,0);
			if (num > 0) {
				// The count is capped for display, so 150 shows as "99"; zero or a missing key
				// (default 0) hides the badge.
				if (num > 99) {
					num = 99;
				}
				holder.dot.setVisibility(View.VISIBLE);
				holder.dot.setText(num+"");
			}else {
				holder.dot.setVisibility(View.GONE);
			}			
		} else {
			// 复用的格子或退出登录后不显示角标
			holder.dot.setVisibility(View.GONE);
		}
		
		return convertView;
	}
	
	class ViewHolder {
		public ImageView icon;
		public TextView name;
		private TextView dot;
		
	}
}
