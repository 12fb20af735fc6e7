/*
 * Edits up to three specialty tag names and returns them to the caller. The tag list passed in
 * under tagBeanList prefills the three fields in order. Saving needs at least one filled field. It
 * then builds one TagBean per filled field, each with the same fixed type code and type name, and
 * returns the list under tagBeanList with RESULT_OK.
 */
package com.ralbevex.cynevio.activity.usercenter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.base.BaseAc;
import com.ralbevex.cynevio.component.ClearEditText;
import com.ralbevex.cynevio.model.TagBean;
import com.ralbevex.cynevio.ui.UIUtils;
import com.ralbevex.cynevio.util.Strings;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 我:我的特长-编辑标签名称
 */
public class MySpecialtyTagActivity extends BaseAc {
    private ClearEditText et_tag,et_tag1,et_tag2;
    private TextView  tv_save;
    /**
     * Tags passed in by the caller; null when the extra is absent, which leaves the fields empty.
     */
    private List<TagBean> tagList = new ArrayList<>();

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.activity_specialty_tag);
        tagList = (List<TagBean>) getIntent().getSerializableExtra("tagBeanList");
        setTitle("特长名称");
        initView();
    }

    private void initView() {
        et_tag =findViewById(R.id.et_tag);
        et_tag1 =findViewById(R.id.et_tag1);
        et_tag2 =findViewById(R.id.et_tag2);
        tv_save= findViewById(R.id.tv_save);

        // Fills fields in list order; a list of four or more tags leaves all three fields empty.
        if (tagList != null && tagList.size() > 0) {
            if (tagList.size()==1){
                et_tag.setText(tagList.get(0).getName());
            }else if (tagList.size()==2){
                et_tag.setText(tagList.get(0).getName());
                et_tag1.setText(tagList.get(1).getName());
            }else if (tagList.size()==3){
                et_tag.setText(tagList.get(0).getName());
                et_tag1.setText(tagList.get(1).getName());
                et_tag2.setText(tagList.get(2).getName());
            }
        }

        tv_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saving needs at least one field that Strings.isNull does not reject; otherwise a
                // toast is shown and the screen stays open.
                if (Strings.isNull(et_tag.getText().toString())
                        && Strings.isNull(et_tag1.getText().toString())
                        && Strings.isNull(et_tag2.getText().toString())){
                    UIUtils.showToast(MySpecialtyTagActivity.this,"请输入特长");
                    return;
                }
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                // Builds one tag per filled field in field order. For fields A, empty and C the
                // result is the two tags A and C, so reopening shows C in the second field.
                List<TagBean> tbList = new ArrayList<>();
                if (!Strings.isNull(et_tag.getText().toString())){
                    TagBean tagBean = new TagBean();
                    tagBean.setTypeCode("TAGTYPE001");
                    tagBean.setTypeName("印象");
                    tagBean.setName(et_tag.getText().toString());
                    tbList.add(tagBean);
                }
                if (!Strings.isNull(et_tag1.getText().toString())){
                    TagBean tagBean1 = new TagBean();
                    tagBean1.setTypeCode("TAGTYPE001");
                    tagBean1.setTypeName("印象");
                    tagBean1.setName(et_tag1.getText().toString());
                    tbList.add(tagBean1);
                }
                if (!Strings.isNull(et_tag2.getText().toString())){
                    TagBean tagBean2 = new TagBean();
                    tagBean2.setTypeCode("TAGTYPE001");
                    tagBean2.setTypeName("印象");
                    tagBean2.setName(et_tag2.getText().toString());
                    tbList.add(tagBean2);
                }
                // Returned under the same tagBeanList key that the caller reads in
                // onActivityResult.
                bundle.putSerializable("tagBeanList", (Serializable) tbList);
                intent.putExtras(bundle);
                setResult(RESULT_OK, intent);
                finish();
            }
        });

    }
}
