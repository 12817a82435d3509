/*
 * Stores the server's menu groups in two tables and reads them back: TMenuGroup links a group to
 * menu IDs with an ordering ID, and TDynamicMenu holds each menu's details. Saving only inserts
 * rows, so MenuManager empties both tables with clearMenus before saving a new list. Reads join
 * the tables on MENU_ID to rebuild the MenuItem objects of one group, while setGroupId and
 * clearGroupIds keep a separate in-memory list of group IDs.
 */
package com.brinevik.mbank.app.utils.menu;

import android.content.ContentValues;

import com.brinevik.log.Logger;
import com.brinevik.mbank.app.android.db.DbManager;

import java.util.ArrayList;
import java.util.List;

import net.sqlcipher.Cursor;
import net.sqlcipher.database.SQLiteDatabase;

public class MenuDao {
	private static final String TAG = "MenuDao";

	/**
	 * Holds at most one entry after setGroupId, which drops any earlier one.
	 */
	private List<String> groupIds = new ArrayList<String>();

	public void clearGroupIds() {
		groupIds.clear();
	}

	public void saveMenuGroup(MenuGroup group, int groupSort) {
		SQLiteDatabase db = DbManager.getInstance().getDatabase();
		try {
			db.beginTransaction();
			// Row IDs are groupSort times ten plus the item's position, e.g. group 2 with three
			// items gives "20", "21" and "22".
			int j = groupSort * 10;// 栏目排序
			// Every item is linked to the group here, even one without a menu ID; the loop below
			// writes details only for items that have one.
			for (MenuItem item : group.getDataList()) {
				ContentValues cv = new ContentValues();
				String groupId = group.getMenuGroup();
				cv.put("ID", "" + j);
				cv.put("GROUP_ID", groupId);
				cv.put("MENU_ID", item.getMenuId());
				j++;
				db.insert("TMenuGroup", null, cv);
			}
			for (MenuItem menu : group.getDataList()) {
				Logger.debug(TAG, "-->menu:" + menu);
				if (menu.getMenuId() != null) {
					ContentValues cv = new ContentValues();
					cv.put("MENU_ID", menu.getMenuId());
					// Null fields are left out of the row, so those columns keep the table's
					// default.
					if (menu.getMenuName()!=null) {
						cv.put("MENU_NAME", menu.getMenuName());
					}
					if (menu.getMenuUrl()!=null) {
						cv.put("MENU_URL", menu.getMenuUrl());
					}
					if (menu.getMenuSort()!=null) {
						cv.put("MENU_SORT", menu.getMenuSort());
					}
					if (menu.getMenuIconPath()!=null) {
						cv.put("MENU_ICON_PATH", menu.getMenuIconPath());
					}
					if (menu.getHasChild()!=null) {
						// These two flags are stored upper-cased.
						cv.put("HAS_CHILD", menu.getHasChild().toUpperCase());
					}
					if (menu.getIsNeedLogin()!=null) {
						cv.put("IS_NEED_LOGIN", menu.getIsNeedLogin().toUpperCase());
					}
					if (menu.getParMenuId()!=null) {
						cv.put("PAR_MENU_ID", menu.getParMenuId());
					}
					if (menu.getMenuDesc()!=null) {
						cv.put("MENU_DESC", menu.getMenuDesc());
					}
					if (menu.getMenuClazz()!=null) {
						cv.put("MENU_CLAZZ", menu.getMenuClazz());
					}
					if (menu.getFuncDoWay()!=null) {
						cv.put("FUNC_DO_WAY", menu.getFuncDoWay());
					}
					if (menu.getMenuInGroups()!=null) {
						cv.put("MENU_IN_GROUPS", menu.getMenuInGroups());
					}
					if (menu.getIsFavDefault()!=null) {
						cv.put("IS_FAV_DEFAULT", menu.getIsFavDefault());
					}
					if (menu.getMenuLvl()!=null) {
						cv.put("MENU_LVL", menu.getMenuLvl());
					}
					if (menu.getIsNeedVerify()!=null) {
						cv.put("IS_NEED_VERIFY", menu.getIsNeedVerify());
					}
					db.insert("TDynamicMenu", null, cv);
				}
			}
			// Reached only if every insert ran without an exception; otherwise endTransaction
			// rolls back all rows for this group.
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
		}
	}

	public void saveMenuGroups(MenuGroupList groupList) {
		// The list index becomes groupSort, so a null group is skipped while later groups keep
		// their positions.
		for (int i = 0; i < groupList.getDataList().size(); i++) {
			if (groupList.getDataList().get(i) != null && groupList.getDataList().size() > 0) {
				saveMenuGroup(groupList.getDataList().get(i), i);
			}
		}
	}

	/**
	 * 设置栏目号
	 */
	public void setGroupId(String groupId) {
		groupIds.clear();
		groupIds.add(groupId);
	}

	/**
	 * 根据组Id获取菜单列表
	 */
	public List<MenuItem> getMenusByGroup(String groupId) {
		List<MenuItem> list = new ArrayList<MenuItem>();
		// The join has no ORDER BY, so rows come in whatever order the database returns them.
		Cursor cursor = DbManager
				.getInstance()
				.getDatabase()
				.rawQuery("select b.* from TMenuGroup a, TDynamicMenu b where a.MENU_ID = b.MENU_ID and a.GROUP_ID = ?",
						new String[] { groupId });
		// A null cursor gives an empty list, not null.
		if (cursor == null) {
			return list;
		}
		while (cursor.moveToNext()) {
			MenuItem item = new MenuItem();
			// Columns are found by name, so their order in the table does not matter.
			item.setMenuId(cursor.getString(cursor.getColumnIndex("MENU_ID")));
			item.setMenuName(cursor.getString(cursor.getColumnIndex("MENU_NAME")));
			item.setParMenuId(cursor.getString(cursor.getColumnIndex("PAR_MENU_ID")));
			item.setMenuUrl(cursor.getString(cursor.getColumnIndex("MENU_URL")));
			item.setMenuSort(cursor.getString(cursor.getColumnIndex("MENU_SORT")));
			item.setMenuIconPath(cursor.getString(cursor.getColumnIndex("MENU_ICON_PATH")));
			item.setHasChild(cursor.getString(cursor.getColumnIndex("HAS_CHILD")));
			item.setMenuDesc(cursor.getString(cursor.getColumnIndex("MENU_DESC")));
			item.setMenuClazz(cursor.getString(cursor.getColumnIndex("MENU_CLAZZ")));
			item.setIsNeedLogin(cursor.getString(cursor.getColumnIndex("IS_NEED_LOGIN")));
			item.setFuncDoWay(cursor.getString(cursor.getColumnIndex("FUNC_DO_WAY")));
			item.setMenuInGroups(cursor.getString(cursor.getColumnIndex("MENU_IN_GROUPS")));
			item.setIsFavDefault(cursor.getString(cursor.getColumnIndex("IS_FAV_DEFAULT")));
			item.setMenuLvl(cursor.getString(cursor.getColumnIndex("MENU_LVL")));
			item.setIsNeedVerify(cursor.getString(cursor.getColumnIndex("IS_NEED_VERIFY")));
			list.add(item);
		}
		DbManager.getInstance().closeCursor(cursor);
		return list;
	}

	public void clearMenus() {
		SQLiteDatabase db = DbManager.getInstance().getDatabase();
		try {
			db.beginTransaction();
			// Both deletes share one transaction; if either throws, only the message is logged and
			// neither table is emptied.
			db.delete("TDynamicMenu", null, null);
			db.delete("TMenuGroup", null, null);
			db.setTransactionSuccessful();
		} catch (Exception e) {
			Logger.debug("", e.getMessage());
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * 获取首个栏目的GroupId
	 */
	public String getFirstGroupId() {
		Cursor cursor = null;
		try {
			// Takes GROUP_ID from whichever row the unordered query returns first; an empty table
			// or an error gives an empty string.
			cursor = DbManager.getInstance().getDatabase().rawQuery("select * from TMenuGroup", null);
			if (cursor != null && cursor.moveToNext()) {
				return cursor.getString(cursor.getColumnIndex("GROUP_ID"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return "";
	}
}
