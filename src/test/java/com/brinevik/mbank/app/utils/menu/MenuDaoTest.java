/*
 * Parses a server-shaped menu reply (STATUS plus a LIST of ROLE_ID and MENU_LIST pairs) with Gson
 * and saves it through MenuDao. It then reads the menus back per role group and clears them again.
 * The group with an empty ROLE_ID holds two items and group 1201 holds one. After clearMenus,
 * every group is empty and getFirstGroupId falls back to an empty string.
 */
package com.brinevik.mbank.app.utils.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MenuDaoTest {

    /**
     * The first item fills every field the test checks, while the second carries only id, name,
     * URL and login flag. Item 010002 appears under both roles, so the DAO must keep it once per
     * group rather than collapse duplicates.
     */
    private static final String MENU_LIST = "{\"STATUS\":\"1\",\"LIST\":["
            + "{\"ROLE_ID\":\"\",\"MENU_LIST\":["
            + "{\"MENU_ID\":\"010001\",\"MENU_NAME\":\"产品介绍\",\"MENU_URL\":\"page/01/01/P0101.html\",\"IS_NEED_LOGIN\":\"n\",\"FILE_PATH\":\"files/menu.png\","
            + "\"FUNC_DO_WAY\":\"N\",\"MENU_LVL\":\"1\",\"MENU_DESC\":\"车贷产品\",\"PAR_MENU_ID\":\"01\"},"
            + "{\"MENU_ID\":\"010002\",\"MENU_NAME\":\"业务审批\",\"MENU_URL\":\"page/01/02/P0102.html\",\"IS_NEED_LOGIN\":\"Y\"}]},"
            + "{\"ROLE_ID\":\"1201\",\"MENU_LIST\":["
            + "{\"MENU_ID\":\"010002\",\"MENU_NAME\":\"业务审批\",\"MENU_URL\":\"page/01/02/P0102.html\",\"IS_NEED_LOGIN\":\"Y\"}]}]}";

    @Test
    public void savedMenusReadBackByGroupUntilCleared() {
        MenuDao dao = new MenuDao();
        dao.saveMenuGroups(new Gson().fromJson(MENU_LIST, MenuGroupList.class));

        List<MenuItem> loggedOut = dao.getMenusByGroup("");
        assertEquals(2, loggedOut.size());
        MenuItem first = loggedOut.get(0);
        assertEquals("产品介绍", first.getMenuName());
        assertEquals("page/01/01/P0101.html", first.getMenuUrl());
        // The JSON key FILE_PATH is read back through getMenuIconPath.
        assertEquals("files/menu.png", first.getMenuIconPath());
        // The JSON holds a lower-case n here, but the value comes back upper-case.
        assertEquals("N", first.getIsNeedLogin());
        assertEquals("N", first.getFuncDoWay());
        assertEquals("1", first.getMenuLvl());
        assertEquals("车贷产品", first.getMenuDesc());
        assertEquals("01", first.getParMenuId());
        // 1201 counts only its own single item, so the groups do not merge.
        assertEquals(1, dao.getMenusByGroup("1201").size());

        dao.clearMenus();
        assertTrue(dao.getMenusByGroup("").isEmpty());
        // With nothing saved, the answer is an empty string, not null.
        assertEquals("", dao.getFirstGroupId());
    }
}
