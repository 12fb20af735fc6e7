package com.ralbevex.cynevio;

import static com.ralbevex.cynevio.Screens.click;
import static com.ralbevex.cynevio.Screens.root;
import static com.ralbevex.cynevio.Screens.shows;
import static com.ralbevex.cynevio.Screens.showsPart;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.ralbevex.cynevio.activity.shop.AcShopForm;
import com.ralbevex.cynevio.activity.shop.ShopListActivity;
import com.ralbevex.cynevio.activity.shop.TagShopActivity;
import com.ralbevex.cynevio.component.TagGroup;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/**
 * The technician's own lists (her bookings, the nurse logs she still has to write) and the shop's
 * impression tags.
 */
public class BeauticianAndShopJobsTest extends AppTestBase {

    /** 基础资料设置 → 编辑分店 → the seed's shop: its form, once loaded */
    private Activity shopForm(Activity data) throws InterruptedException {
        click(root(data), "编辑分店");
        Activity shops = next(data);
        assertTrue(shops instanceof ShopListActivity);
        waitFor(() -> shows(shops, "星河美容旗舰店"));
        click(root(shops), "星河美容旗舰店");
        Activity form = next(shops);
        assertTrue(form instanceof AcShopForm);
        EditText name = form.findViewById(R.id.shop_name_edit);
        waitFor(() -> "星河美容旗舰店".equals(name.getText().toString()));
        return form;
    }

    /** types a tag in the tag group's input and presses 完成 on the keyboard */
    private static void typeTag(TagGroup group, String tag) {
        TagGroup.TagView input = (TagGroup.TagView) group.getChildAt(group.getChildCount() - 1);
        input.setText(tag);
        input.onEditorAction(EditorInfo.IME_ACTION_DONE);
    }

    @Test
    public void impressionTagsTypedForTheShopAreSavedAndShowWhenItsFormOpensAgain() throws Exception {
        Activity data = openDataSettings();
        Activity form = shopForm(data);
        form.findViewById(R.id.tv_specialty).performClick(); // 印象标签
        Activity tags = next(form);
        assertTrue(tags instanceof TagShopActivity);
        TagGroup group = tags.findViewById(R.id.tag_group_edit);
        typeTag(group, "环境优雅");
        typeTag(group, "技师专业");
        tags.findViewById(R.id.tv_righticon).performClick(); // 完成
        returnResult(form, tags);
        View shown = form.findViewById(R.id.tag_layout);
        assertTrue(shows(shown, "环境优雅"));
        assertTrue(shows(shown, "技师专业"));

        form.findViewById(R.id.tv_righticon).performClick(); // 保存
        waitFor(form::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());

        Activity again = shopForm(data);
        View tagsAgain = again.findViewById(R.id.tag_layout);
        waitFor(() -> showsPart(tagsAgain, "技师专业"));
        assertTrue(shows(tagsAgain, "环境优雅"));
        assertTrue(shows(tagsAgain, "技师专业"));
    }
}
