/*
 * Screen for writing an announcement with a title and body and publishing it to a chosen audience.
 * Two text watchers keep the title to 15 characters and the body to 500. Tapping the share label
 * opens AcSharingScope with the current selection, and onActivityResult stores the returned codes,
 * names, label text and ShareRange. The right-hand button checks the label text, fills in the
 * user's company as the range when the label still shows the default, then doSaveFeed sends title,
 * body and mShareRange through SettingService and closes the screen when the result code is 0.
 */
package com.ralbevex.cynevio.activity.notice;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.activity.feed.AcSharingScope;
import com.ralbevex.cynevio.base.Action;
import com.ralbevex.cynevio.base.BaseAc;
import com.ralbevex.cynevio.model.BaseModel;
import com.ralbevex.cynevio.model.Feed;
import com.ralbevex.cynevio.service.SettingService;
import com.ralbevex.cynevio.ui.UIUtils;
import com.ralbevex.cynevio.util.GoPageUtil;
import com.ralbevex.cynevio.util.Local;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

/**
 * 创建公告的界面
 */
public class NoticeActivity extends BaseAc {
    private TextView tv_share;
    private EditText et_title, et_content;
    private static final int REQUEST_SHARE = 30;
    /**
     * Sent to the sharing screen and replaced by its "istrue" extra; when true the label shows the
     * returned allName, otherwise a member count.
     */
    private boolean isb = true;
    private HashMap<String, Feed.ShareRange.Shop> mMapCode;
    private String yuan_Name = "";
    private List<String> strCode;
    /**
     * Starts as an empty range so onRightClick can read getAllCode before any scope has been
     * chosen; replaced by the "mShareRange" extra after each accepted selection.
     */
    private Feed.ShareRange mShareRange = new Feed.ShareRange();
    private String allName = "";

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.activity_notice);
        setTitle("公告");
        setRightText("发布");
        initView();
    }

    /**
     * 初始化控件
     */
    private void initView() {
        tv_share = (TextView) findViewById(R.id.tv_share);
        et_title = (EditText) findViewById(R.id.et_title);
        et_content = (EditText) findViewById(R.id.et_content);
        et_title.clearFocus();
        et_content.clearFocus();
        et_title.addTextChangedListener(new TextWatcher() {
            private CharSequence temp;
            private int editStart;
            private int editEnd;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Keeps the text as it was before the edit; afterTextChanged tests its length
                // against the limit.
                temp = s;
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    editStart = et_title.getSelectionStart();
                    editEnd = et_title.getSelectionEnd();
                    // Over the limit, one character before the cursor is removed. Example: typing
                    // a 16th character at the end leaves the cursor at 16, so the range 15 to 16
                    // is deleted.
                    if (temp.length() > 15) {
                        UIUtils.showToast(NoticeActivity.this, "字数不能超过15个字");
                        s.delete(editStart - 1, editEnd);
                        int tempSelection = editStart;
                        // Setting the text again moves the cursor, so the saved start position is
                        // applied afterwards.
                        et_title.setText(s);
                        et_title.setSelection(tempSelection);
                    }
                }
            }
        });
        et_content.addTextChangedListener(new TextWatcher() {
            private CharSequence temp;
            private int editStart;
            private int editEnd;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                temp = s;
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    editStart = et_content.getSelectionStart();
                    editEnd = et_content.getSelectionEnd();
                    // Same trimming as the title watcher, with a limit of 500 characters.
                    if (temp.length() > 500) {
                        UIUtils.showToast(NoticeActivity.this, "字数不能超过500个字");
                        s.delete(editStart - 1, editEnd);
                        int tempSelection = editStart;
                        et_content.setText(s);
                        et_content.setSelection(tempSelection);
                    }
                }
            }
        });
        tv_share.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // Passes the current selection so the scope screen can show what was picked
                // before; both values are null until a result has come back.
                bundle.putSerializable("strCode", (Serializable) strCode);
                bundle.putString("yuan_Name", yuan_Name);
                bundle.putBoolean("isb", isb);
                bundle.putSerializable("map", (Serializable) mMapCode);
                GoPageUtil.goPage(NoticeActivity.this, AcSharingScope.class, bundle, REQUEST_SHARE);
                UIUtils.anim2Left(NoticeActivity.this);
            }
        });
        // Default label; onRightClick compares the label against this exact text to detect that no
        // scope was chosen.
        tv_share.setText("全部家人");
    }

    /**
     * 保存一条公告
     */
    private void doSaveFeed() {
        aq.action(new Action<BaseModel>() {
            @Override
            public BaseModel action() {
                SettingService mSettingService = SettingService.getInstance();
                return mSettingService.add(et_title.getText().toString(), et_content.getText().toString(), mShareRange);
            }

            @Override
            public void callback(int code, String message, BaseModel model, AjaxStatus status) {
                // Only code 0 is acted on: a toast, RESULT_OK for the caller, then the screen
                // closes; other codes leave the screen open with no message here.
                if (code == 0) {
                    UIUtils.showToast(NoticeActivity.this, "发布成功");
                    setResult(RESULT_OK);
                    onBackPressed();
                    finish();
                }
            }
        });
    }

    @Override
    public void onRightClick() {
        super.onRightClick();
        // Default label means the whole company is the audience, so an empty range gets the
        // logged-in user's company code and name.
        if (tv_share.getText().toString().equals("全部家人")) {
            if (mShareRange.getAllCode() == null || mShareRange.getAllCode().equals("")) {
                mShareRange.setAllCode(Local.getUser().getCompanyCode());
                mShareRange.setAllName(Local.getUser().getCompanyName());
            }
        }
        // A zero count from the scope screen blocks publishing.
        if (tv_share.getText().toString().equals("共选择0个家人")) {
            UIUtils.showToast(this, "请选择分享范围");
            return;
        }
        doSaveFeed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled result or one without data keeps the previous selection and label.
        if (requestCode == REQUEST_SHARE && resultCode == RESULT_OK && data != null) {
            isb = data.getBooleanExtra("istrue", false);
            if (isb == true) {
                allName = data.getStringExtra("allName");
                yuan_Name = data.getStringExtra("yuan_Name");
                strCode = data.getStringArrayListExtra("code");
                tv_share.setText(allName);
            } else {
                strCode = data.getStringArrayListExtra("code");
                int num = data.getIntExtra("num", 0);
                yuan_Name = data.getStringExtra("yuan_Name");
                // A non-empty yuan_Name adds one to the count. Example: num 2 with a yuan_Name
                // gives "共选择3个家人"; num 0 with a yuan_Name gives "共选择1个家人".
                if (num == 0 && yuan_Name != null && !yuan_Name.equals("")) {
                    tv_share.setText("共选择1个家人");
                } else if (num > 0 && yuan_Name != null && !yuan_Name.equals("")) {
                    tv_share.setText("共选择" + (num + 1) + "个家人");
                } else {
                    tv_share.setText("共选择" + num + "个家人");
                }
            }
            // Map and share range are read in both branches, so they always match the latest
            // accepted selection.
            mMapCode = (HashMap<String, Feed.ShareRange.Shop>) data.getSerializableExtra("map");
            mShareRange = (Feed.ShareRange) data.getSerializableExtra("mShareRange");
        }
    }
}
