/*
 * Entry screen for the instrument feature. It shows a fixed title and a remote picture, and its
 * button forwards the customer received in the intent extras to FitInformationAC.
 */
package com.ralbevex.cynevio.activity.intelligentinstrument;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.base.BaseAc;
import com.ralbevex.cynevio.model.Customer;
import com.ralbevex.cynevio.ui.UIUtils;
import com.ralbevex.cynevio.util.GlideUtil;

/**
 * 智能仪器首页
 */
public class FitMainAC extends BaseAc {
    /**
     * Stays an empty Customer unless the caller passed a "customer" extra, and is forwarded as is.
     */
    Customer customer = new Customer();

    private ImageView img_data;//智能仪器图
    private Button btn_data;//点击进入智能仪器界面
    private TextView tv_title;//头部文字

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.activity_fit_main);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            customer = (Customer) bundle.getSerializable("customer");
        }
        img_data = (ImageView) findViewById(R.id.img_data);
        btn_data = (Button) findViewById(R.id.btn_data);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("智能仪器");
        btn_data.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Repacks the customer under the same "customer" key that FitInformationAC reads
                // in initViews.
                Intent intent = new Intent(FitMainAC.this, FitInformationAC.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("customer", customer);
                intent.putExtras(bundle);
                startActivity(intent);
                UIUtils.anim2Left(FitMainAC.this);
            }
        });

        // Loads the picture into img_data, passing default_cover for both fallback drawables.
        GlideUtil.loadImageWithSize(this, "http://images.example/tzc/WechatIMG10.png", img_data, R.drawable.default_cover, R.drawable.default_cover);

    }
}
