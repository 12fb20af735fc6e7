/*
 * Creates or edits the user's company. Whether the stored user has a company id picks the mode:
 * create starts from an empty Company, and edit loads the company by its code and pre-fills the
 * name. A city popup fills a shared AddressObj and records the chosen city code. Saving requires a
 * name and a chosen city. Create inserts the company plus a first shop, stores the new company on
 * the local user and starts the AcCompanyDetail setup flow. Edit updates the company, refreshes
 * the local user and returns RESULT_OK.
 */
package com.ralbevex.cynevio.activity.company;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.androidquery.callback.AjaxStatus;
import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.base.Action;
import com.ralbevex.cynevio.base.BaseAc;
import com.ralbevex.cynevio.base.EventAction;
import com.ralbevex.cynevio.base.OnEventListener;
import com.ralbevex.cynevio.model.AddressObj;
import com.ralbevex.cynevio.model.BaseModel;
import com.ralbevex.cynevio.model.Company;
import com.ralbevex.cynevio.model.ProvinceAndCity;
import com.ralbevex.cynevio.model.Shop;
import com.ralbevex.cynevio.model.UserDetail;
import com.ralbevex.cynevio.service.CompanyService;
import com.ralbevex.cynevio.service.ShopService;
import com.ralbevex.cynevio.ui.UIUtils;
import com.ralbevex.cynevio.ui.pop.PWSelCity;
import com.ralbevex.cynevio.util.GoPageUtil;
import com.ralbevex.cynevio.util.Local;
import com.ralbevex.cynevio.util.Strings;

import java.util.ArrayList;
import java.util.List;

public class AcCompanyForm extends BaseAc {

    /**
     * Stays null in edit mode until the load callback runs; saving writes the name into it.
     */
    private Company company;

    /**
     * True only when the stored user had no company id on entry.
     */
    private boolean isCreate;
    private List<ProvinceAndCity> list = new ArrayList<ProvinceAndCity>();

    /**
     * One instance is shared by every city pick and attached to the company, so later picks
     * overwrite it in place.
     */
    private AddressObj addressObj = new AddressObj();


    private String cityName;
    /**
     * Chosen city code; 0 means no city has been picked yet, and onRightClick refuses to save
     * while it is 0.
     */
    private int provinceAndCityCode;


    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.company_form);

        aq.id(R.id.company_form_tv_company_name).text(UIUtils.showRedStar("名称"));
        // setMaxEms caps the field's width in ems; it does not limit how many characters can be
        // typed.
        aq.id(R.id.company_form_et_company_name).getTextView().setMaxEms(25);

        aq.id(R.id.item_common_left_text_view).text(UIUtils.showRedStar("城市"));
        aq.id(R.id.company_form_et_company_location).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final PWSelCity pwSelCity = new PWSelCity(AcCompanyForm.this);
                pwSelCity.setOnEventListener(new OnEventListener() {
                    @Override
                    public void onEvent(View view, EventAction action) {
                        // Index 0 of codeArray and provinceAndCityName is the province and index 1
                        // is the city.
                        int provinceCode = pwSelCity.codeArray[0];
                        int cityCode = pwSelCity.codeArray[1];
                        String provinceName = pwSelCity.provinceAndCityName[0];
                        String cityName = pwSelCity.provinceAndCityName[1];
                        provinceAndCityCode = cityCode;
                        addressObj.setProvinceCode(provinceCode+"");
                        addressObj.setCityCode(cityCode+"");
                        addressObj.setProvinceName(provinceName);
                        addressObj.setCityName(cityName);
                        // In edit mode the company may not have loaded yet; the load callback
                        // attaches addressObj later if a city was already picked.
                        if (company != null) {
                            company.setAddressObj(addressObj);
                        }
                        aq.id(R.id.company_form_et_company_location).text(provinceName + " " + cityName);
                    }
                }).show(v);
            }
        });

        setRightText("保存");

        final UserDetail user = Local.getUser();
        // A missing company id is what selects create mode.
        if (user.getCompanyId() == null) {
            setTitle("创建美容院");
            company = new Company();
            isCreate = true;
        } else {
            setTitle("修改美容院");
            // Only the name is pre-filled and provinceAndCityCode stays 0, so in edit mode a city
            // must be picked again before saving succeeds.
            aq.action(new Action<Company>() {
                @Override
                public Company action() {
                    return CompanyService.getInstance().get(user.getCompanyCode());
                }

                @Override
                public void callback(int what, String url, Company obj, AjaxStatus status) {
                    if (what == 0 && obj != null) {
                        company = obj;
                        // Carries over a city picked before the load finished, which would
                        // otherwise be lost when company is replaced.
                        if (provinceAndCityCode != 0) {
                            company.setAddressObj(addressObj);
                        }
                        aq.id(R.id.company_form_et_company_name).text(company.getName());
                    }
                }
            });

        }
    }


    /**
     * Inside one action it inserts the company, keeps the returned object for its id and code, and
     * then adds a first shop named after the company with an empty address. The action's result is
     * the shop insert. On success the callback stores the new company id, code and name on the
     * local user and opens AcCompanyDetail with isInit and isUpdate set.
     */
    private void insertAction() {
        aq.action(new Action<BaseModel>() {
            @Override
            public BaseModel action() {
                // Replaces the field so the code used for the shop and the id stored on the user
                // come from the saved company.
                company = CompanyService.getInstance().insert(company);

                Shop shop = new Shop();
                shop.setName(company.getName());
                shop.setCompanyCode(company.getCode());
                shop.setAddressObj(new AddressObj());
                return ShopService.getInstance().add(shop);
            }

            @Override
            public void callback(int what, String url, BaseModel baseModel, AjaxStatus ajaxStatus) {
                if (what == 0) {
                    UserDetail user = Local.getUser();
                    user.setCompanyId(company.getId());
                    user.setCompanyCode(company.getCode());
                    user.setCompanyName(company.getName());
                    Local.setUser(user);

                    Bundle bundle = new Bundle();
                    bundle.putBoolean("isInit", true);
                    bundle.putBoolean("isUpdate", true);
                    GoPageUtil.goPage(AcCompanyForm.this,AcCompanyDetail.class, bundle);
                    UIUtils.anim2Left(AcCompanyForm.this);
                    AcCompanyForm.this.finish();
                }
            }
        });
    }

    /**
     * Called after a successful update; RESULT_OK tells the caller to refresh.
     */
    public void done() {
        UIUtils.showToast(this, "修改成功");
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (resultCode) {
            case RESULT_OK:
                setResult(RESULT_OK);
                finish();
                break;
        }
    }

    @Override
    public void onRightClick() {
        // The name is trimmed, so leading and trailing spaces are never saved.
        String name = aq.id(R.id.company_form_et_company_name).getText().toString().trim();
        String location = aq.id(R.id.company_form_et_company_location).getText().toString().trim();

        if (Strings.isNull(name)) {
            UIUtils.showToast(this, "请输入美容院名称");
            return;
        }

        if (provinceAndCityCode == 0) {
            UIUtils.showToast(this, "请选择城市");
            return;
        }

        // The name is only copied in once both checks pass, so a failed validation leaves company
        // unchanged.
        company.setName(name);
        if (isCreate) {//添加
            insertAction();

        } else {//更新
            aq.action(new Action<BaseModel>() {
                @Override
                public BaseModel action() {
                    return CompanyService.getInstance().update(company);
                }

                @Override
                public void callback(int what, String url, BaseModel baseModel, AjaxStatus ajaxStatus) {
                    // Only the id and name are refreshed on the local user here; the stored
                    // company code is kept as it was.
                    if (what == 0) {
                        UserDetail user = Local.getUser();
                        user.setCompanyId(company.getId());
                        user.setCompanyName(company.getName());
                        Local.setUser(user);
                        AcCompanyForm.this.done();
                    }
                }
            });
        }
    }

}
