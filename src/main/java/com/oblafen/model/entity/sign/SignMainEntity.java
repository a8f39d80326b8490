/*
 * Wraps the sign list data and turns its SignEntity records into a list of offset signDay values,
 * built once and then cached.
 */
package com.oblafen.model.entity.sign;

import com.oblafen.util.CollectionUtils;
import com.oblafen.util.DensityUtil;
import com.oblafen.util.ListSorter;

import java.util.ArrayList;
import java.util.List;

public class SignMainEntity {
    public ArrayList<SignEntity> vos; //签到列表数据
    public int signNum; //签到天数
    public int signCount; //签到的总天数


    private ArrayList<Long> sortList;
    private boolean isSort = false;

    /**
     * The first call builds sortList from vos and sets isSort. Later calls return that same list,
     * so changes made to vos afterwards are not seen.
     */
    public ArrayList<Long> getSignList() {
        if (isSort) {
            return sortList;
        } else {
            sortList = getSignList(vos);
            isSort = true;
            return sortList;
        }
    }

    public static ArrayList<Long>  getSignList(List<SignEntity> signEntities) {
        ArrayList<Long> list = CollectionUtils.newArrayList();
        // A null or empty input yields an empty list, which the instance method then caches.
        if (signEntities == null || signEntities.size() == 0) {
            return list;
        }
        ListSorter<SignEntity> listSorter = new ListSorter<>();
        listSorter.sortByGetter(signEntities, "getSignDay", "asc");
        for (SignEntity signEntity : signEntities) {
            // Each signDay passes through DensityUtil.safeLong and gets a fixed 86400000 added, in
            // the order ListSorter left the caller's list.
            list.add(DensityUtil.safeLong(signEntity.signDay) + 86400000);
        }
        return list;
    }
}
