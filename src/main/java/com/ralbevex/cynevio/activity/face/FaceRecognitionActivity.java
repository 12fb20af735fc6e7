/*
 * Settings screen for face-recognition devices, one row per shop. onResume reloads the device list
 * from FaceService into the faces field. FaceListAdapter reads that field directly, so replacing
 * it and calling notifyDataSetChanged shows the new data. Each row switches its Face's isOpen
 * between 1 and 2 in memory only, while verify and unbind call the server at once and update the
 * Face's device id and serial. The "保存" button copies every face's id, status, company and shop
 * code into paras, sends them in one call, then closes the screen.
 */
package com.ralbevex.cynevio.activity.face;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.base.Action;
import com.ralbevex.cynevio.base.BaseAc;
import com.ralbevex.cynevio.component.XListView;
import com.ralbevex.cynevio.model.BaseListModel;
import com.ralbevex.cynevio.model.Face;
import com.ralbevex.cynevio.service.FaceService;
import com.ralbevex.cynevio.ui.UIUtils;
import com.ralbevex.cynevio.ui.pop.PWPrompt;
import com.ralbevex.cynevio.util.Local;
import com.ralbevex.cynevio.util.Strings;

import java.util.ArrayList;
import java.util.List;

/**
 * 识别设备设置
 */
public class FaceRecognitionActivity extends BaseAc {
    private XListView xList;
    private FaceListAdapter adapter;
    /**
     * Shared by the adapter, the load callback and the save; row actions change the Face objects
     * in it in place, and the save reads those changes back.
     */
    private List<Face> faces = new ArrayList<>();
    /**
     * Rebuilt from faces on every save.
     */
    private List<Face.Paras> paras = new ArrayList<>();

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.activity_face_recognition);
        super.setTitle("人脸识别器设置");
        super.setRightText("保存");

        // The list is fetched through getListView and cast to XListView.
        xList = (XListView) aq.id(R.id.face_detail_listView).getListView();
        adapter = new FaceListAdapter(this);
        xList.setAdapter(adapter);
    }


    private void doLoadProductList() {
        // aq.action runs action() and hands its result to callback; here only a code of 0 is
        // treated as success.
        aq.action(new Action<BaseListModel<Face>>() {
            @Override
            public BaseListModel<Face> action() {
                return FaceService.getInstance().getDeviceList();
            }

            @Override
            public void callback(int actiong, String url, BaseListModel<Face> object, AjaxStatus status) {
                if (actiong == 0) {
                    if (object != null) {
                        faces.clear();
                        // The field is reassigned rather than refilled, which works because the
                        // adapter reads faces through the outer class; a null list from the server
                        // becomes an empty one.
                        faces = object.getLists() == null ? new ArrayList<Face>() : object.getLists();

                        xList.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                        // The whole device list comes from one request, so load-more is switched
                        // off.
                        xList.setPullLoadEnable(false);
                    }
                }
            }
        });
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume replaces faces with server data, so toggles made but not saved
        // are lost when the screen comes back.
        doLoadProductList();
    }

    @Override
    public void onRightClick() {
        super.onRightClick();
        updata();
    }

    /**
     * 保存用户编辑数据
     */
    private void updata() {
        if (this.paras.size() > 0 || this.paras != null) {
            // Drops the entries of any earlier save before the list is rebuilt.
            this.paras.clear();
        }
        if (faces.size() <= 0 && faces == null) {
            return;
        }
        Face.Paras para;
        // One entry per face; status is the in-memory isOpen value (1 or 2 after a toggle), and id
        // is 0 for a face whose device was unbound.
        for (int i = 0; i < faces.size(); i++) {
            para = new Face.Paras();
            para.setId(faces.get(i).getDeviceId());
            para.setStatus(faces.get(i).getIsOpen());
            // Company code comes from the logged-in user and is the same for every entry; shop
            // code comes from each face.
            para.setCompanyCode(Local.getUser().getCompanyCode());
            para.setShopCode(faces.get(i).getShopCode());
            this.paras.add(para);
        }
        aq.action(new Action<Face>() {
            @Override
            public Face action() {
                return FaceService.getInstance().getDeviceDisable(paras);
            }

            @Override
            public void callback(int actiong, String url, Face object, AjaxStatus status) {
                if (actiong == 0) {
                    // Only a success code closes the screen and shows the toast; on any other code
                    // the screen stays open with the edits kept.
                    finish();
                    UIUtils.showToast(FaceRecognitionActivity.this, "保存成功");

                }
            }
        });
    }

    /**
     * 人脸识别设置适配器
     */
    public class FaceListAdapter extends BaseAdapter {
        private Context mContext;

        public FaceListAdapter(Context c) {
            mContext = c;
        }

        @Override
        public int getCount() {
            // Counts the current faces list, so it follows the reassignment done by the load
            // callback.
            return faces.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final Face face = faces.get(position);
            // A new holder is made on every call but is replaced by the tagged one when a row is
            // recycled.
            ViewHolder holder = new ViewHolder();
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_face, null);
                holder.enable_text = (TextView) convertView.findViewById(R.id.enable_text);
                holder.tv_face = (TextView) convertView.findViewById(R.id.tv_face);
                holder.enable = (ImageView) convertView.findViewById(R.id.enable);
                holder.ed_face = (EditText) convertView.findViewById(R.id.ed_face);
                holder.ll_face = (LinearLayout) convertView.findViewById(R.id.ll_face);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The edit field is tagged with the face bound now, so a text watcher writes to that
            // face even if it was added while the row showed another one.
            holder.ed_face.setTag(face);

            aq.id(holder.enable_text).text(Strings.text(face.getShopName()));
            // An isOpen of 1 means enabled and shows the device section; any other value shows the
            // disabled switch and hides it.
            if (face.getIsOpen() == 1) {
                aq.id(holder.enable).background(R.drawable.btn_handle_true);
                holder.ll_face.setVisibility(View.VISIBLE);
            } else {
                aq.id(holder.enable).background(R.drawable.btn_handle_false);
                holder.ll_face.setVisibility(View.GONE);
            }
            // A non-empty serial means a device is bound: the field is locked and the button
            // offers unbind; otherwise the field is editable and the button offers verify.
            if (!Strings.isNull(face.getDeviceSn())) {

                holder.ed_face.setEnabled(false);
                aq.id(holder.ed_face).text(Strings.text(face.getDeviceSn()));
                face.setDeviceSn(Strings.text(face.getDeviceSn()));
                holder.tv_face.setText("解绑");
                holder.tv_face.setTextColor(getResources().getColor(R.color.stock_red));
            } else {
                holder.ed_face.setEnabled(true);
                // Clearing the field sets empty text, which the watchers ignore, so this does not
                // change any face's stored serial.
                aq.id(holder.ed_face).text("");
                holder.tv_face.setText("验证");
                holder.tv_face.setTextColor(getResources().getColor(R.color.tv_face));
            }

            final ViewHolder finalHolder = holder;
            holder.enable.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Switches between 1 and 2 and updates the switch and section right away;
                    // nothing is sent until save.
                    if (face.getIsOpen() == 1) {
                        face.setIsOpen(2);
                        aq.id(finalHolder.enable).background(R.drawable.btn_handle_false);
                        finalHolder.ll_face.setVisibility(View.GONE);
                    } else {
                        face.setIsOpen(1);
                        aq.id(finalHolder.enable).background(R.drawable.btn_handle_true);
                        finalHolder.ll_face.setVisibility(View.VISIBLE);
                    }
                }
            });

            // Focus is cleared so a recycled field does not keep focus from the row it showed
            // before.
            holder.ed_face.clearFocus();
            holder.ed_face.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Empty text is skipped, so deleting the whole entry leaves the face with its
                    // last non-empty serial.
                    if (s.length() > 0) {
                        ((Face) (finalHolder.ed_face.getTag())).setDeviceSn(Strings.text(s.toString()));
                    }
                }
            });
            holder.tv_face.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The action is chosen by the label text, so it depends on the exact strings
                    // set in getView and in the verify and unbind callbacks.
                    if (finalHolder.tv_face.getText().toString().equals("解绑")) {
                        PWPrompt pw = new PWPrompt(FaceRecognitionActivity.this, "是否确定解绑机器识别码!", "取消", "确认");
                        // The listener passed to the prompt is what runs the unbind call; nothing
                        // is sent until it fires.
                        pw.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                aq.action(new Action<Face>() {
                                    @Override
                                    public Face action() {
                                        // Unbinds by the face's shop code and current device id.
                                        return FaceService.getInstance().getDeviceDisable(face.getShopCode(), face.getDeviceId());
                                    }

                                    @Override
                                    public void callback(int actiong, String url, Face object, AjaxStatus status) {
                                        if (actiong == 0) {
                                            aq.id(finalHolder.ed_face).text("");
                                            finalHolder.ed_face.setEnabled(true);
                                            finalHolder.tv_face.setText("验证");
                                            finalHolder.tv_face.setTextColor(getResources().getColor(R.color.tv_face));
                                            // Device id 0 and an empty serial put the face back
                                            // into verify mode on the next bind and are what a
                                            // later save sends.
                                            face.setDeviceId(0);
                                            face.setDeviceSn("");
                                            UIUtils.showToast(FaceRecognitionActivity.this, "解绑成功");
                                        }
                                    }
                                });
                            }
                        }).show();
                    } else {
                        // Verify needs a serial typed into the field; an empty one only shows an
                        // alert.
                        if (Strings.isNull(face.getDeviceSn())) {
                            UIUtils.alert1(FaceRecognitionActivity.this, "机器识别码不能为空!");
                            return;
                        }
                        aq.action(new Action<Face>() {
                            @Override
                            public Face action() {
                                // Registers the typed serial for the face's shop; the server's
                                // reply supplies the device id.
                                return FaceService.getInstance().getRegisterDecice(face.getShopCode(), face.getDeviceSn());
                            }

                            @Override
                            public void callback(int actiong, String url, Face object, AjaxStatus status) {
                                if (actiong == 0) {
                                    // An empty error message means success: the button switches to
                                    // unbind and the face takes the id and serial from the reply.
                                    // The field stays editable until the row is bound again, when
                                    // the stored serial locks it.
                                    if (Strings.isNull(object.getErrMsg())) {
                                        finalHolder.tv_face.setText("解绑");
                                        finalHolder.tv_face.setTextColor(getResources().getColor(R.color.stock_red));
                                        face.setDeviceId(object.getDeviceId());
                                        face.setDeviceSn(object.getDeviceSn());
                                        UIUtils.alert1(FaceRecognitionActivity.this, "验证成功!");
                                    } else {
                                        // Otherwise the server's error message is shown and the
                                        // face is left as it was.
                                        UIUtils.alert1(FaceRecognitionActivity.this, object.getErrMsg());
                                    }
                                }
                            }
                        });
                    }

                }
            });


            return convertView;
        }

        /**
         * Holds a row's views; it is stored as the row's tag and reused when the row is recycled.
         */
        class ViewHolder {
            private TextView enable_text;
            private TextView tv_face;
            private EditText ed_face;
            private ImageView enable;
            private LinearLayout ll_face;
        }
    }

}
