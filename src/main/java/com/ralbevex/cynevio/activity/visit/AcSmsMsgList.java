/*
 * Shows a paged list of message templates for the article type passed in by the caller, and
 * returns the tapped template's text as the activity result. initList reads the launching extras
 * and wires the adapter, the paged loader and the row click handler, then starts the first load.
 * The adapter reports row actions back through setOnItemClick. Action type 1 asks for
 * confirmation, sends the template to the service, and on success reloads the list from page one.
 */
package com.ralbevex.cynevio.activity.visit;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.androidquery.callback.AjaxStatus;
import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.adapter.SmsMessageInfoListAdapter;
import com.ralbevex.cynevio.base.Action;
import com.ralbevex.cynevio.base.BaseAc;
import com.ralbevex.cynevio.base.PagedListListener;
import com.ralbevex.cynevio.component.XListView;
import com.ralbevex.cynevio.model.BaseListModel;
import com.ralbevex.cynevio.model.BaseModel;
import com.ralbevex.cynevio.model.VisitTemplate;
import com.ralbevex.cynevio.service.VisitTemplateService;
import com.ralbevex.cynevio.ui.UIUtils;
import com.ralbevex.cynevio.ui.pop.PWConfirmDel;

/**
 * 短信内容列表
 */
public class AcSmsMsgList extends BaseAc implements SmsMessageInfoListAdapter.OnMyListItemClickListener {

    private int categoryId = 0;
    private XListView listview = null;
    private SmsMessageInfoListAdapter adapter;
    private PagedListListener<VisitTemplate> pagedListListener;

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.common_xlistview);
        initList();
    }

    private void initList() {
        Bundle bundle = this.getIntent().getExtras();
        // getExtras() returns null when the launching Intent carries no extras, so the caller must
        // supply categoryId, categoryName and articleTypeCode or this line throws.
        categoryId = bundle.getInt("categoryId");
        setTitle(bundle.getString("categoryName"));
        final String articleTypeCode = bundle.getString("articleTypeCode");
        listview = (XListView) findViewById(R.id.common_xlistview);
        adapter = new SmsMessageInfoListAdapter(this);
        adapter.setListItemClickListener(this);

        pagedListListener = new PagedListListener<VisitTemplate>(aq, listview, adapter) {
            @Override
            protected BaseListModel<VisitTemplate> doLoad(int curPage, int perPage) {
                // Runs for each page the loader requests; only the page number and the article
                // type code reach the service, and the page size is not passed on.
                return VisitTemplateService.getInstance().templateList(curPage, articleTypeCode);
            }
        };

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                Intent data = new Intent();
                // The row is read through the AdapterView, which maps the clicked position to its
                // item; the template's content is handed back under the key content.
                VisitTemplate template = (VisitTemplate) parent.getItemAtPosition(pos);
                data.putExtra("content", template.getContent());
                // The result is set before onBackPressed closes the screen, so the caller receives
                // RESULT_OK together with the chosen text.
                AcSmsMsgList.this.setResult(Activity.RESULT_OK, data);
                onBackPressed();
            }
        });

        pagedListListener.startLoad();
    }

    /**
     * 删除某行
     */
    @Override
    public void setOnItemClick(int type, final int position) {
        // Only action type 1 is handled; any other type reported by the adapter is ignored.
        if (type == 1) {  //删除
            new PWConfirmDel(this).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    aq.action(new Action<BaseModel>() {
                        @Override
                        public BaseModel action() {
                            // The template is looked up when the action runs, by the position
                            // captured when the row was tapped; the returned model is what the
                            // callback below receives.
                            return VisitTemplateService.getInstance().updateTemplate(adapter.getItem(position));
                        }

                        @Override
                        public void callback(int what, String url, BaseModel msg, AjaxStatus status) {
                            // A what of 0 is treated as success; for any other value no message is
                            // shown and the list is not reloaded.
                            if (what == 0) {
                                UIUtils.showToast(AcSmsMsgList.this, "删除成功!");
                                // Resets to the first page before reloading, so the refreshed data
                                // replaces what was shown from the start.
                                pagedListListener.setCurPage(1);
                                pagedListListener.startLoad();
                            }
                        }
                    });
                }
            }).show();
        }
    }

}
