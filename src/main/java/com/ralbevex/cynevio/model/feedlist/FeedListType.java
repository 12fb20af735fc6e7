/*
 * Carries the options a feed list page is opened with: an entry type (TYPE_* values 0 to 4), a
 * filter range (TYPE_RANGE_* values 10 to 13), a payload object and a code. toFeedListPage fills a
 * new instance, stores it in a Bundle under the FeedListType key and opens FeedListActivity
 * through GoPageUtil.
 */
package com.ralbevex.cynevio.model.feedlist;

import android.content.Context;
import android.os.Bundle;

import com.ralbevex.cynevio.activity.feedlist.FeedListActivity;
import com.ralbevex.cynevio.util.GoPageUtil;

import java.io.Serializable;

public class FeedListType implements Serializable {


    /**
     * Bundle key under which toFeedListPage stores the instance; a page reading the options needs
     * this same key.
     */
    public static final String FeedListType="FeedListType";
    private int type=TYPE_NOTYPE;//打开时的类型

    public static final int TYPE_NOTYPE=0;
    public static final int TYPE_SHARE=1;
    public static final int TYPE_VISIT=2;
    public static final int TYPE_SUMMARY=3;
    public static final int TYPE_RECORD=4;

    /**
     * Starts at 0, which matches none of the TYPE_RANGE_* constants, so an instance built without
     * setTypeRange carries no range.
     */
    private int typeRange=0;//不同级别的筛选，有全公司，客户下，话题下
    public static final int TYPE_RANGE_ALL=10;
    public static final int TYPE_RANGE_TOPIC=11;
    public static final int TYPE_RANGE_CUSTOMER=12;
    public static final int TYPE_RANGE_EMPLOPEE=13;


    private Object object=null;
    private String code;



    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getTypeRange() {
        return typeRange;
    }

    public void setTypeRange(int typeRange) {
        this.typeRange = typeRange;
    }

    public Object getObject() {
        return object;
    }

    public void setObject(Object object) {
        this.object = object;
    }

    /**
     * code is not set here and stays null. The whole instance goes into the Bundle as a
     * Serializable, so object must itself be Serializable once the bundle is written out.
     */
    public static void toFeedListPage(Context context,int type,int typeRange,Object object){
        Bundle bundle=new Bundle();
        FeedListType feedListType=new FeedListType();
        feedListType.setType(type);
        feedListType.setTypeRange(typeRange);
        feedListType.setObject(object);
        bundle.putSerializable(FeedListType,feedListType);
        GoPageUtil.goPage(context, FeedListActivity.class, bundle);

    }
}
