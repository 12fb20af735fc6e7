/*
 * Shows an employee's details as a two-group list: group 0 holds one header row with the avatar,
 * name and gender icon, and group 1 holds three rows for mobile, roles and shop name. The user
 * comes from the "user" extra, or from saved state, and is saved again in onSaveInstanceState.
 * When permission checks pass, the role row opens AcEmployeeUpdateRole with request code
 * RESULT_REFRESH. The "data" user that comes back replaces the field and the list is redrawn. The
 * adapter also holds helpers that capture a view's drawing, blur it with FastBlur and set the
 * result as the view's background.
 */
package com.ralbevex.cynevio.activity.user;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import com.ralbevex.cynevio.R;
import com.ralbevex.cynevio.base.BaseAc;
import com.ralbevex.cynevio.base.BaseGroupListAdapter;
import com.ralbevex.cynevio.model.User;
import com.ralbevex.cynevio.ui.FastBlur;
import com.ralbevex.cynevio.ui.UIUtils;
import com.ralbevex.cynevio.util.GoPageUtil;
import com.ralbevex.cynevio.util.Local;
import com.ralbevex.cynevio.util.Strings;

public class EmployeeDetailActivity extends BaseAc {

    private User user;
    private MyAdapter adapter;
    public static final int RESULT_REFRESH = 1001;

    @Override
    protected void initViews(final Bundle savedInstanceState) {

        // Saved state is read first, but when extras are present, the "user" extra below
        // overwrites it.
        if (savedInstanceState != null) {
            user = (User) savedInstanceState.getSerializable("user");
        }

        setContentView(R.layout.ac_group_list);
        setTitle("家人详情");

        adapter = new MyAdapter(this);

        Bundle b = getIntent().getExtras();

        if (b != null) {
            user = (User) b.getSerializable("user");
            // The adapter is attached only when extras exist; without them the list shows nothing.
            aq.id(R.id.group_list).adapter(adapter);
        }
    }

    @Override
    protected void onSaveInstanceState(final Bundle outState) {
        outState.putSerializable("user", user);
        super.onSaveInstanceState(outState);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // A result without RESULT_OK or without data, such as leaving the editor with back, keeps
        // the current user; requestCode is not checked.
        if (resultCode == RESULT_OK && intent != null) {
            user = (User) intent.getSerializableExtra("data");
            adapter.notifyDataSetChanged();
        }
    }

    private class MyAdapter extends BaseGroupListAdapter<User> {

        public MyAdapter(Context context) {
            super(context);
        }

        @Override
        public int getGroupCount() {
            // The structure is fixed: 2 groups, group 0 with 1 row, group 1 with 3 rows, and 0
            // rows for any other index.
            return 2;
        }

        @Override
        public int getChildrenCount(int group) {

            if (group == 0) {
                return 1;
            } else if (group == 1) {
                return 3;
            }

            return 0;
        }

        @Override
        protected View initGroupView(int s, boolean expand, View convertView, ViewGroup parent) {
            switch (s) {
                case 0:
                    aq.id(R.id.linLeft).gone();
                    aq.id(R.id.linRight).gone();
                    break;
                case 1:
                    aq.id(R.id.linLeft).visible();
                    setGroupTexts("");
                    break;
            }

            return convertView;
        }

        @Override
        public View getChildView(int section, int row, boolean b, View view, ViewGroup parent) {
            switch (section) {

                case 0:

                    // A new row is inflated on every call instead of reusing the passed view.
                    view = getView(R.layout.employee_detail_item, null);

                    // With no avatar, the raw manager01 image fills both the background and the
                    // avatar; otherwise the small avatar URL from Strings.getSmallAvatar is
                    // loaded.
                    if (user.getAvatar() != null) {
                        aq.id(R.id.item_user_avatar).image(Strings.getSmallAvatar(user.getAvatar()));
                    } else {
                        aq.id(R.id.item_all_bg_image_view).image(R.raw.manager01);
                        aq.id(R.id.item_user_avatar).image(R.raw.manager01);
                    }

                    aq.id(R.id.item_name_text_view).text(Strings.text(user.getName()));

                    // A gender of 1 shows the male icon; any other value shows the female icon.
                    if (user.getGender().equals(1)) {
                        aq.id(R.id.item_sex_image_view).image(R.drawable.icon_sex_man);
                    } else {
                        aq.id(R.id.item_sex_image_view).image(R.drawable.icon_sex_women);
                    }

                    break;
                case 1:
                    view = getView(R.layout.item_common_sel, null);
                    if (row == 0) {
                        setContent("电话", user.getMobile());
                        aq.id(R.id.item_action).gone();
                    } else if (row == 1) {

                        StringBuilder stringBuilder = new StringBuilder();

                        // Labels are checked in the fixed order DIANZHANG, QIANTAI, MEIRONGSHI,
                        // each added with a trailing comma; for example "QIANTAIMEIRONGSHI" gives
                        // "接待,技师," and the trim below turns it into "接待,技师".
                        if (!Strings.isNull(user.getRoleNames())) {
                            if (user.getRoleNames().indexOf("DIANZHANG") != -1) {
                                stringBuilder.append("店长,");
                            }
                            if (user.getRoleNames().indexOf("QIANTAI") != -1) {
                                stringBuilder.append("接待,");
                            }
                            if (user.getRoleNames().indexOf("MEIRONGSHI") != -1) {
                                stringBuilder.append("技师,");
                            }
                        } else {
                            // An empty role string shows the same label as MEIRONGSHI, matching
                            // the editor's default role.
                            stringBuilder.append("技师,");
                        }

                        if (stringBuilder.length() > 0) {
                            stringBuilder.deleteCharAt(stringBuilder.length() - 1);
                        }
                        setContent("角色", stringBuilder.toString());

                        // For any level key except P0, P1 and PF, editing needs NORMAL status plus
                        // either user type 4 or a change role of 1 within the same shop; those
                        // three levels need only NORMAL status.
                        if (!Local.getKeySLevel().equals("P0") && !Local.getKeySLevel().equals("P1") && !Local.getKeySLevel().equals("PF")) {

                            if (user.getStatus().equals("NORMAL") &&
                                    (Local.getUser().getUserType().equals(4) ||
                                            (Local.getChageRole() == 1 && Local.getUser().getShopCode().equals(user.getShopCode())))) {
                                aq.id(R.id.item_action).visible();
                                aq.id(R.id.item_all).clicked(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // These extras match the keys AcEmployeeUpdateRole reads,
                                        // and isUpdate=true with isUnbind=false opens it in save
                                        // mode.
                                        Bundle b = new Bundle();
                                        b.putSerializable("item", user);
                                        b.putBoolean("isUpdate", true);
                                        b.putBoolean("isUnbind", false);
                                        GoPageUtil.goPage(EmployeeDetailActivity.this, AcEmployeeUpdateRole.class, b, RESULT_REFRESH);
                                        UIUtils.anim2Left(EmployeeDetailActivity.this);
                                    }
                                });
                            } else {
                                aq.id(R.id.item_action).gone();
                            }

                        } else {

                            if (user.getStatus().equals("NORMAL")) {
                                aq.id(R.id.item_action).visible();
                                aq.id(R.id.item_all).clicked(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // This gives the same launch as the branch above, used
                                        // when only the status check applies.
                                        Bundle b = new Bundle();
                                        b.putSerializable("item", user);
                                        b.putBoolean("isUpdate", true);
                                        b.putBoolean("isUnbind", false);
                                        GoPageUtil.goPage(EmployeeDetailActivity.this, AcEmployeeUpdateRole.class, b, RESULT_REFRESH);
                                        UIUtils.anim2Left(EmployeeDetailActivity.this);
                                    }
                                });
                            } else {
                                aq.id(R.id.item_action).gone();
                            }
                        }
                    } else if (row == 2) {
                        // Row 2 is read-only, so its action arrow is hidden.
                        aq.id(R.id.item_action).gone();
                        setContent("所在分店", user.getShopName());
                    }
                    break;
            }

            return view;
        }

        /**
         * The pre-draw listener removes itself before capturing, so the capture runs on only one
         * frame, and returning true lets that frame draw.
         */
        private void appBlur() {
            LinearLayout view = (LinearLayout) aq.id(R.id.employee_detail_item_linear_layout).getView();
            final LinearLayout finalView = view;
            view.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    finalView.getViewTreeObserver().removeOnPreDrawListener(this);
                    finalView.buildDrawingCache();
                    Bitmap bmp = finalView.getDrawingCache();
                    blur(bmp, finalView);
                    return true;
                }
            });
        }

        /**
         * Draws the captured bitmap into an overlay the size of the measured view, offset by the
         * view's left/top, blurs it with radius 90 and sets it as the background, logging the
         * elapsed milliseconds.
         */
        private void blur(Bitmap bkg, View view) {
            long startMs = System.currentTimeMillis();
            float radius = 90;
            Bitmap overlay = Bitmap.createBitmap(view.getMeasuredWidth(),
                    view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(overlay);
            canvas.translate(-view.getLeft(), -view.getTop());
            canvas.scale(1.0F, 1.0F);
            Paint paint = new Paint();
            paint.setFlags(Paint.FILTER_BITMAP_FLAG);
            canvas.drawBitmap(bkg, 0, 0, paint);
            overlay = FastBlur.doBlur(overlay, (int) radius, true);
            view.setBackgroundDrawable(new BitmapDrawable(EmployeeDetailActivity.this.getResources(), overlay));
            Log.e("", System.currentTimeMillis() - startMs + "ms");
        }

        /**
         * Puts the label in item_name and the value, passed through Strings.text, in item_content
         * of the current row.
         */
        private void setContent(String groupName, String text) {
            aq.id(R.id.item_name).text(groupName);
            aq.id(R.id.item_content).text(Strings.text(text));
        }
    }

}
