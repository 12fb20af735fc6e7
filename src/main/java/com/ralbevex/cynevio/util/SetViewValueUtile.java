/*
 * Reads and writes the selection state of the sharing-scope screens. There are three kinds of
 * data: store rows (SharingModel.DataList), family rows (SharingChildModel), and a map from store
 * code to Feed.ShareRange.Shop that holds the chosen scope. Row methods flip isTrue flags. Map
 * methods rebuild or patch the map from those flags, either as whole-store records carrying the
 * full head count or as managers-only records. Counting and list conversion then feed the final
 * ShareRange. Methods change the list or map they are given and return it, creating a new map when
 * given null. The rest are form helpers for checkmark icons, submit-button alpha, the
 * customer-type label, user role and summary dates.
 */
package com.ralbevex.cynevio.util;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.model.Feed;
import com.ralbevex.cynevio.model.SharingChildModel;
import com.ralbevex.cynevio.model.SharingModel;
import com.ralbevex.cynevio.model.UserDetail;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * 表单界面的取值、赋值工具，主要服务于分享范围的选择（AcSharingScope 门店一级、AcSharingScopeChild 家人二级）。
 * <p>
 * 分享范围的约定：
 * <ul>
 * <li>门店行 SharingModel.DataList：isTrue 为整店选中；CountNum 为门店的家人总数（取自服务端的 clerkCount，
 * 之后 clerkCount 被适配器改作"已选人数"）；shopManagers 为店长们。</li>
 * <li>已选范围 HashMap&lt;门店编号, Feed.ShareRange.Shop&gt;：整店选中的门店 allCode 为 true、clerkCount 为全店人数；
 * 部分选中的门店 allCode 为 false，clerkList 为选中的家人。</li>
 * <li>家人行 SharingChildModel：isTrue 为选中，objCode/objName/roles 为家人的编号、姓名、角色。</li>
 * </ul>
 */
public class SetViewValueUtile {

    // ================================================================ 图标

    /**
     * 按选中状态设置 id 处的勾选图标，返回该状态。
     */
    public static boolean isClickImageView(AQuery aq, boolean isClick, int id) {
        // A view that is missing or not an ImageView is left alone, but isClick is still returned
        // so the caller can store it.
        View view = aq.id(id).getView();
        if (view instanceof ImageView) {
            ((ImageView) view).setImageResource(isClick ? R.drawable.click_yuan : R.drawable.unclick_yuan);
        }
        return isClick;
    }

    /**
     * 按选中状态设置行内的勾选图标。
     */
    public static void setChangeChildImageIstrue(ImageView imageView, boolean isTrue) {
        if (imageView != null) {
            imageView.setImageResource(isTrue ? R.drawable.click_yuan : R.drawable.unclick_yuan);
        }
    }

    // ================================================================ 门店一级

    /**
     * 全部门店设为 isAll 的选中状态。
     */
    public static List<SharingModel.DataList> setAllChangeListItem(boolean isAll, List<SharingModel.DataList> list) {
        if (list != null) {
            for (SharingModel.DataList item : list) {
                item.setTrue(isAll);
            }
        }
        return list;
    }

    /**
     * 编号在 codes 中的门店选中，其余不选。
     */
    public static List<SharingModel.DataList> changeListItem(List<SharingModel.DataList> list, List<String> codes) {
        if (list != null) {
            for (SharingModel.DataList item : list) {
                // With null codes every store ends up unselected.
                item.setTrue(codes != null && codes.contains(item.getShopCode()));
            }
        }
        return list;
    }

    /**
     * 记下每个门店的家人总数（CountNum）：取服务端给的 clerkCount，没有时为 "0"。已记过的不再改动。
     */
    public static List<SharingModel.DataList> setChageCountNum(List<SharingModel.DataList> list) {
        if (list != null) {
            for (SharingModel.DataList item : list) {
                // CountNum is written only once, so the total survives after the adapter reuses
                // clerkCount for the selected count. This must run before that reuse.
                if (Strings.isNull(item.getCountNum())) {
                    item.setCountNum(Strings.isNull(item.getClerkCount()) ? "0" : item.getClerkCount());
                }
            }
        }
        return list;
    }

    /**
     * 切换 position 行的选中状态（wasTrue 为切换前的状态）。
     */
    public static List<SharingModel.DataList> setChangeListItem(List<SharingModel.DataList> list, int position, boolean wasTrue) {
        // wasTrue comes from the caller and is not read from the row. The row ends as !wasTrue
        // whatever it held. An out-of-range position throws.
        list.get(position).setTrue(!wasTrue);
        return list;
    }

    /**
     * 由门店的选中状态重建已选范围：选中的门店以整店放入，未选的门店移出。
     */
    public static HashMap<String, Feed.ShareRange.Shop> getCopyClickDianCode(HashMap<String, Feed.ShareRange.Shop> map,
                                                                            List<SharingModel.DataList> list) {
        if (map == null) {
            map = new HashMap<String, Feed.ShareRange.Shop>();
        }
        if (list != null) {
            for (SharingModel.DataList item : list) {
                // An unticked row removes its store even if the map held a partial (allCode false)
                // pick for it, so per-person choices are lost for unticked stores.
                if (item.isTrue()) {
                    map.put(item.getShopCode(), wholeShop(item));
                } else {
                    map.remove(item.getShopCode());
                }
            }
        }
        return map;
    }

    /**
     * 单击门店行后更新已选范围：原来选中（wasTrue）的门店移出，原来未选的以整店放入。
     */
    public static HashMap<String, Feed.ShareRange.Shop> setItemClickDianCode(HashMap<String, Feed.ShareRange.Shop> map,
                                                                            boolean wasTrue, List<SharingModel.DataList> list, int position) {
        if (map == null) {
            map = new HashMap<String, Feed.ShareRange.Shop>();
        }
        SharingModel.DataList item = list.get(position);
        // Decides from wasTrue, not from the row, so it gives the same result whether it is called
        // before or after setChangeListItem, as long as wasTrue is the pre-click state.
        if (wasTrue) {
            map.remove(item.getShopCode());
        } else {
            map.put(item.getShopCode(), wholeShop(item));
        }
        return map;
    }

    /**
     * 单击门店行后，让该门店（编号 shopCode）在已选范围里的记录与行的新状态一致：
     * 选中则为整店、人数为全店人数，取消则移出。
     */
    public static HashMap<String, Feed.ShareRange.Shop> getCopyUnClickDianCode(HashMap<String, Feed.ShareRange.Shop> map,
                                                                              String shopCode, boolean wasTrue,
                                                                              List<SharingModel.DataList> list, int position) {
        if (map == null) {
            map = new HashMap<String, Feed.ShareRange.Shop>();
        }
        SharingModel.DataList item = list.get(position);
        // Reads the row's current flag, so it must be called after the row has been toggled. The
        // record is keyed by the shopCode argument, not the row's own code.
        if (item.isTrue()) {
            map.put(shopCode, wholeShop(item));
        } else {
            map.remove(shopCode);
        }
        return map;
    }

    /**
     * 点"全部"时的已选范围：wasAll 为点之前是否全选。
     * 由全选变为全不选时，每个门店只保留其店长（店长总能看到，见适配器的人数显示）；
     * 由不全选变为全选时，每个门店以整店放入。
     */
    public static HashMap<String, Feed.ShareRange.Shop> aLLDeleteOrAddInfo(boolean wasAll, HashMap<String, Feed.ShareRange.Shop> map,
                                                                          List<SharingModel.DataList> list) {
        if (map == null) {
            map = new HashMap<String, Feed.ShareRange.Shop>();
        }
        // Cleared first, so any partial picks made in the second-level screen are dropped in both
        // directions.
        map.clear();
        if (list != null) {
            for (SharingModel.DataList item : list) {
                if (wasAll) {
                    Feed.ShareRange.Shop shop = managersOnly(item);
                    // A store with no managers gets no record at all. A store with two managers
                    // gets allCode false and clerkCount 2.
                    if (shop.getClerkCount() > 0) {
                        map.put(item.getShopCode(), shop);
                    }
                } else {
                    map.put(item.getShopCode(), wholeShop(item));
                }
            }
        }
        return map;
    }

    /**
     * 点"全部"之后：全选时按门店状态重建已选范围，全不选时保持 aLLDeleteOrAddInfo 留下的店长记录。
     */
    public static HashMap<String, Feed.ShareRange.Shop> setCopyClickDianCode(HashMap<String, Feed.ShareRange.Shop> map,
                                                                            boolean isAll, List<SharingModel.DataList> list) {
        // getCopyClickDianCode stores ticked rows as whole stores, so rows must already be ticked
        // (setAllChangeListItem) for the select-all case to cover every store.
        if (isAll) {
            return getCopyClickDianCode(map, list);
        }
        return map != null ? map : new HashMap<String, Feed.ShareRange.Shop>();
    }

    /**
     * 以上次的已选范围恢复门店行（未记过家人总数的门店先记下）：有记录的门店按记录的 allCode 设选中状态、已选人数为记录的人数，没有记录的不选、人数为空。
     */
    public static List<SharingModel.DataList> setListDataInfo(List<SharingModel.DataList> list,
                                                              HashMap<String, Feed.ShareRange.Shop> map) {
        if (list != null) {
            for (SharingModel.DataList item : list) {
                // With a null map every row is restored as unselected.
                Feed.ShareRange.Shop shop = map != null ? map.get(item.getShopCode()) : null;
                if (Strings.isNull(item.getCountNum())) {
                    item.setCountNum(Strings.isNull(item.getClerkCount()) ? "0" : item.getClerkCount());
                }
                if (shop != null) {
                    item.setTrue(shop.isAllCode());
                    // clerkCount now holds the selected count. A partial record with 3 clerks
                    // gives "3" with the row unticked.
                    item.setClerkCount(String.valueOf(shop.getClerkCount()));
                } else {
                    item.setTrue(false);
                    item.setClerkCount("");
                }
            }
        }
        return list;
    }

    /**
     * 同 setListDataInfo：调用方带着门店编号表又带着已选范围时，以已选范围为准恢复。
     */
    public static List<SharingModel.DataList> setListDataInfoDuo(List<SharingModel.DataList> list,
                                                                 HashMap<String, Feed.ShareRange.Shop> map) {
        return setListDataInfo(list, map);
    }

    /**
     * 把 copy 中的记录并入 map（同一门店以 copy 为准）。
     */
    public static HashMap<String, Feed.ShareRange.Shop> setMergeMapInfo(HashMap<String, Feed.ShareRange.Shop> map,
                                                                       HashMap<String, Feed.ShareRange.Shop> copy) {
        if (map == null) {
            map = new HashMap<String, Feed.ShareRange.Shop>();
        }
        if (copy != null) {
            // Entries in copy replace those in map with the same key. Keys only in map are kept.
            map.putAll(copy);
        }
        return map;
    }

    /**
     * 门店是否全部选中（单击门店行后判断"全部"的状态）。
     */
    public static boolean ListDataChangeImage(List<SharingModel.DataList> list, boolean wasTrue) {
        return allSharingModelListData(list);
    }

    /**
     * 门店是否全部选中；没有门店时为 false。
     */
    public static boolean allSharingModelListData(List<SharingModel.DataList> list) {
        // An empty list reports false, so the "all" icon is not ticked when there is nothing to
        // pick.
        if (list == null || list.isEmpty()) {
            return false;
        }
        for (SharingModel.DataList item : list) {
            if (!item.isTrue()) {
                return false;
            }
        }
        return true;
    }

    /**
     * 选中门店的编号。
     */
    public static List<String> getClickCode(List<SharingModel.DataList> list) {
        ArrayList<String> codes = new ArrayList<String>();
        if (list != null) {
            for (SharingModel.DataList item : list) {
                if (item.isTrue()) {
                    codes.add(item.getShopCode());
                }
            }
        }
        return codes;
    }

    /**
     * 已选范围里的总人数。
     */
    public static int getClickNum(HashMap<String, Feed.ShareRange.Shop> map) {
        int num = 0;
        if (map != null) {
            for (Feed.ShareRange.Shop shop : map.values()) {
                // Whole-store records add their full head count, and partial or managers-only
                // records add their pick count. A whole store with CountNum "12" plus a store with
                // 2 managers gives 14.
                num += shop.getClerkCount();
            }
        }
        return num;
    }

    /**
     * 已选范围转为门店列表（分享范围 ShareRange 的 shopList）。
     */
    public static List<Feed.ShareRange.Shop> shopMapChangeListShop(HashMap<String, Feed.ShareRange.Shop> map) {
        List<Feed.ShareRange.Shop> shops = new ArrayList<Feed.ShareRange.Shop>();
        if (map != null) {
            // Order follows the HashMap's iteration, not the row order on screen.
            shops.addAll(map.values());
        }
        return shops;
    }

    /**
     * Builds a record that stands for the whole store.
     */
    private static Feed.ShareRange.Shop wholeShop(SharingModel.DataList item) {
        Feed.ShareRange.Shop shop = new Feed.ShareRange.Shop();
        shop.setShopCode(item.getShopCode());
        shop.setShopName(item.getShopName());
        shop.setAllCode(true);
        // CountNum is preferred because clerkCount may already hold a selected count. CountNum
        // "12" gives 12. An empty CountNum with clerkCount " 7 " gives 7. Blank or non-numeric
        // values give 0.
        shop.setClerkCount(parseInt(!Strings.isNull(item.getCountNum()) ? item.getCountNum() : item.getClerkCount()));
        // The clerk list is left empty because allCode true already covers everyone in the store.
        shop.setClerkList(new ArrayList<Feed.ShareRange.Shop.Clerk>());
        return shop;
    }

    /**
     * Builds a partial record listing only the store's managers, with clerkCount equal to their
     * number.
     */
    private static Feed.ShareRange.Shop managersOnly(SharingModel.DataList item) {
        List<Feed.ShareRange.Shop.Clerk> clerks = new ArrayList<Feed.ShareRange.Shop.Clerk>();
        if (item.getShopManagers() != null) {
            for (SharingModel.DataList.ShopManagers manager : item.getShopManagers()) {
                clerks.add(new Feed.ShareRange.Shop.Clerk(manager.getClerkCode(), manager.getClerkName(), manager.getRole()));
            }
        }
        Feed.ShareRange.Shop shop = new Feed.ShareRange.Shop();
        shop.setShopCode(item.getShopCode());
        shop.setShopName(item.getShopName());
        shop.setAllCode(false);
        shop.setClerkList(clerks);
        shop.setClerkCount(clerks.size());
        return shop;
    }

    private static int parseInt(String value) {
        try {
            // Catching RuntimeException covers both a NumberFormatException and a null value, so
            // the result is 0 in either case.
            return Integer.parseInt(value.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    // ================================================================ 家人二级

    /**
     * 全部家人设为 isAll 的选中状态。
     */
    public static List<SharingChildModel> setAllDianChangeListItem(boolean isAll, List<SharingChildModel> list) {
        if (list != null) {
            for (SharingChildModel item : list) {
                item.setTrue(isAll);
            }
        }
        return list;
    }

    /**
     * 切换 pos 行的选中状态（wasTrue 为切换前的状态）。
     */
    public static List<SharingChildModel> setDianChangeListItem(List<SharingChildModel> list, int pos, boolean wasTrue) {
        list.get(pos).setTrue(!wasTrue);
        return list;
    }

    /**
     * 上次选中的家人（clerks）在新列表里选中，其余不选。
     */
    public static List<SharingChildModel> changeChildListItem(List<SharingChildModel> list, List<Feed.ShareRange.Shop.Clerk> clerks) {
        // Codes go into a set so each row is a single lookup. A row with a null objCode is never
        // selected.
        Set<String> codes = new HashSet<String>();
        if (clerks != null) {
            for (Feed.ShareRange.Shop.Clerk clerk : clerks) {
                codes.add(clerk.getClerkCode());
            }
        }
        if (list != null) {
            for (SharingChildModel item : list) {
                item.setTrue(item.getObjCode() != null && codes.contains(item.getObjCode()));
            }
        }
        return list;
    }

    /**
     * 家人是否全部选中（单击一行后判断"全部"的状态）。
     */
    public static boolean ListDataDianChangeImage(List<SharingChildModel> list, boolean isTrue) {
        return allListData(list);
    }

    /**
     * 家人是否全部选中；没有家人时为 false。
     */
    public static boolean allListData(List<SharingChildModel> list) {
        if (list == null || list.isEmpty()) {
            return false;
        }
        for (SharingChildModel item : list) {
            if (!item.isTrue()) {
                return false;
            }
        }
        return true;
    }

    /**
     * 选中的家人。
     */
    public static List<Feed.ShareRange.Shop.Clerk> getClickDianListCode(List<SharingChildModel> list) {
        List<Feed.ShareRange.Shop.Clerk> clerks = new ArrayList<Feed.ShareRange.Shop.Clerk>();
        if (list != null) {
            for (SharingChildModel item : list) {
                if (item.isTrue()) {
                    // Each chosen row becomes a Clerk carrying its code, name and roles, in list
                    // order.
                    clerks.add(new Feed.ShareRange.Shop.Clerk(item.getObjCode(), item.getObjName(), item.getRoles()));
                }
            }
        }
        return clerks;
    }

    // ================================================================ 表单

    /**
     * 输入框有内容时右上角按钮为正常显示，为空时半透明，提示还不能提交；输入内容后按钮恢复可点击。
     */
    public static void setIsEditText(AQuery aq, int editId, final int rightId) {
        final View edit = aq.id(editId).getView();
        final View right = aq.id(rightId).getView();
        if (!(edit instanceof EditText) || right == null) {
            return;
        }
        final EditText editText = (EditText) edit;
        // The alpha is set once from the current text, so pre-filled text shows the button opaque
        // before any typing.
        right.setAlpha(editText.getText().toString().trim().length() > 0 ? 1f : 0.5f);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Whitespace-only input counts as empty.
                boolean typed = s.toString().trim().length() > 0;
                right.setAlpha(typed ? 1f : 0.5f);
                if (typed) {
                    right.setClickable(true);
                }
            }
        });
    }

    /**
     * 顾客类型标签：1 A类、2 B类、3 C类、4 AA类；0（未分配）、null 或其它值隐藏标签。
     */
    public static void setUserLevel(AQuery aq, int id, Integer level) {
        View view = aq.id(id).getView();
        if (!(view instanceof TextView)) {
            return;
        }
        // level indexes the array directly. The checks keep it between 1 and names.length - 1, so
        // level 2 shows names[2].
        String[] names = Strings.getCustomerTypeStrings();
        if (level != null && level > 0 && level < names.length) {
            ((TextView) view).setText(names[level]);
            view.setVisibility(View.VISIBLE);
        } else {
            ((TextView) view).setText("");
            view.setVisibility(View.GONE);
        }
    }

    /**
     * 当前用户的身份：3 公司（老板，userType 为 4），1 门店（店长），2 家人（其他员工）。
     */
    public static int getUserType() {
        // With no stored user the result is 2.
        UserDetail user = Local.getUser();
        if (user == null) {
            return 2;
        }
        // The Integer is null-checked before unboxing. userType 4 is tested before roles, so it
        // wins even when the role string also matches.
        if (user.getUserType() != null && user.getUserType() == 4) {
            return 3;
        }
        String roles = user.getRoleNames();
        // This is a substring test, so any role text containing the token matches.
        if (roles != null && roles.contains("DIANZHANG")) {
            return 1;
        }
        return 2;
    }

    /**
     * 工作总结的日期文本：21 日总结为今天（yyyy-MM-dd），22 周总结为本周一至周日，其它（23 月总结）为本月（yyyy-MM）。
     */
    public static String getDate(int feedSubType) {
        Date now = new Date();
        // Locale.CHINA fixes the digits and separators whatever the device locale is.
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        if (feedSubType == 21) {
            return day.format(now);
        } else if (feedSubType == 22) {
            Calendar c = Calendar.getInstance();
            // Monday is set as the first day before DAY_OF_WEEK, so the Monday chosen lies in the
            // current Monday–Sunday week. On a Sunday the start is the Monday six days earlier.
            c.setFirstDayOfWeek(Calendar.MONDAY);
            c.setTime(now);
            c.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
            String start = day.format(c.getTime());
            // Monday plus 6 days gives that week's Sunday.
            c.add(Calendar.DAY_OF_MONTH, 6);
            return start + " 至 " + day.format(c.getTime());
        }
        // Any subtype other than 21 or 22 falls through to the month format.
        return new SimpleDateFormat("yyyy-MM", Locale.CHINA).format(now);
    }
}
