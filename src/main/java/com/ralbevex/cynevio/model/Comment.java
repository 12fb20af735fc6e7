/*
 * Models one comment on a feed together with its structured content, which holds the text and a
 * map from @-mentioned names to their values. Parsing goes from a JSON object or array into
 * Comment instances, and each one's content string is decoded as JSON into a nested Content. toMap
 * goes the other way and builds a key/value map of selected fields. The display form is built
 * lazily: getSpannableContent asks SpannableUtil to fill the transient spannableContent when it is
 * empty.
 */
package com.ralbevex.cynevio.model;

import android.text.Spannable;
import android.text.TextUtils;

import com.ralbevex.cynevio.util.JsonUtil;
import com.ralbevex.cynevio.util.SpannableUtil;
import com.ralbevex.cynevio.util.Strings;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Comment extends BaseModel implements Serializable {
    private String content;
    /**
     * Marked transient, so Java serialization skips it. After deserialization it is null, and
     * getSpannableContent builds it again.
     */
    private transient Spannable spannableContent;

    private Integer id;


    private String clerkName;//	评论人

    private Integer userId;

    private Integer feedId;
    private Content contentEntity;
    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * TextUtils.isEmpty is true for both null and zero length, so the SpannableUtil call runs on
     * first access and again whenever the cached text is empty. The method returns whatever the
     * field holds after that call.
     */
    public Spannable getSpannableContent() {
        if (TextUtils.isEmpty(spannableContent))
            SpannableUtil.addJustHighLightLinks(this);
        return spannableContent;
    }

    public void setContentEntity(Content contentEntity) {
        this.contentEntity = contentEntity;
    }

    public Content getContentEntity() {
        return contentEntity;
    }

    public void setSpannableContent(Spannable spannableContent) {
        this.spannableContent = spannableContent;
    }

    public Integer getFeedId() {
        return feedId;
    }

    public void setFeedId(Integer feedId) {
        this.feedId = feedId;
    }

    private Date createdAt;

    public Date getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(Date createdAt) {
        this.createdAt = createdAt;
    }

    public String getClerkName() {
        return clerkName;
    }

    public void setClerkName(String clerkName) {
        this.clerkName = clerkName;
    }

    public String getClerkAvatar() {
        return clerkAvatar;
    }

    public void setClerkAvatar(String clerkAvatar) {
        this.clerkAvatar = clerkAvatar;
    }

    public String getFeedCode() {
        return feedCode;
    }

    public void setFeedCode(String feedCode) {
        this.feedCode = feedCode;
    }

    private String clerkAvatar;	//	评论人头像
    private String feedCode;
    private String createBy;	//	创建者
    private String createPartyType;	//	创建者类型

    public String getCreateBy() {
        return createBy;
    }

    public void setCreateBy(String createBy) {
        this.createBy = createBy;
    }

    public String getCreatePartyType() {
        return createPartyType;
    }

    public void setCreatePartyType(String createPartyType) {
        this.createPartyType = createPartyType;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    /**
     * Only six string fields go into the map. id, userId, feedId, createdAt and contentEntity are
     * left out, and content is the raw string, not the parsed entity.
     */
    public static HashMap<String, Object> toMap(Comment c) {
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("content", c.getContent());
        map.put("feedCode", c.getFeedCode());
        map.put("clerkName", c.getClerkName());
        map.put("clerkAvatar", c.getClerkAvatar());
        map.put("createBy", c.getCreateBy());
        map.put("createPartyType", c.getCreatePartyType());
        return map;
    }



    /**
     * The JSON content field is itself a JSON string, which is decoded into a Content entity. The
     * plain content field, id, userId and feedId are not set here.
     */
    public static Comment getCommentFromJSONObject(JSONObject object) {
        Comment comment = new Comment();
        comment.setFeedCode(Strings.getString(object, "feedCode"));
        comment.setClerkAvatar(Strings.getString(object, "clerkAvatar"));
        comment.setClerkName(Strings.getString(object, "clerkName"));
        comment.setCreateBy(Strings.getString(object, "createBy"));
        comment.setCreatedAt(Strings.getDateTime(object, "createdAt"));
        comment.setCreatePartyType(Strings.getString(object, "createPartyType"));
        comment.setContentEntity(Content.getFromJson(Strings.getString(object, "content")));
        return comment;
    }

    /**
     * An element that is not a JSON object throws inside the loop, and that element is printed and
     * skipped. The result can therefore be shorter than the array.
     */
    public static List<Comment> getCommentList(JSONArray arrays) {
        List<Comment> commentList = new ArrayList<>();
        for (int i = 0; i < arrays.length(); i++) {
            try {
                commentList.add(getCommentFromJSONObject(arrays.getJSONObject(i)));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return commentList;
    }

    /**
     * The head is always set. errMsg is read from the body only when the body parses as a JSON
     * object; if parsing fails, errMsg stays unset and nothing is reported.
     */
    public static BaseModel getFormBaseModel(String json) {
        BaseModel model = new BaseModel();
        Head head = getHead(json);
        model.setHead(head);
        try {
            String errMsg = Strings.getString(new JSONObject(getBody(json)), "errMsg");
            model.setErrMsg(errMsg);
        } catch (JSONException e) {
        }
        return model;
    }

    /**
     * Holds the comment text and ats, which maps each mentioned name, without its @, to the value
     * that getText uses as user_id in the link it builds.
     */
    public static class Content implements Serializable {

        private String text;
        private HashMap<String, String> ats;

        public String getText() {
            // Never returns null. A missing text becomes an empty string; otherwise the mentions
            // in it are turned into links.
            return text == null ? "" : replace(text);
        }

        public void setText(String text) {
            this.text = text;
        }

        public HashMap<String, String> getAts() {
            return ats;
        }

        public void setAts(HashMap<String, String> ats) {
            this.ats = ats;
            if (ats == null) this.ats = new HashMap<>();
            if (TextUtils.isEmpty(text)) this.ats.clear();
            // drop mentions whose name no longer appears in the text
            Iterator<String> iterator = this.ats.keySet().iterator();
            while (iterator.hasNext()) {
                String atName = iterator.next();
                if (!text.contains(atName)) {
                    iterator.remove();
                }
            }
        }

        public String toJson() {
            return JsonUtil.toJson(this);
        }

        public static Content getFromJson(String json) {
            return JsonUtil.fromJson(json, Content.class);
        }

        private String replace(String str) {
            if (ats != null && !ats.isEmpty()) {
                for (Map.Entry<String, String> entry : ats.entrySet()) {
                    if (str.contains(entry.getKey())) {
                        str = str.replace("@" + entry.getKey(), "<a href=\"" + "/feeds/of_user.json?user_id=" + entry.getValue() + "\">@" + entry.getKey() + "</a>");
                    }
                }
            }
            return str;
        }
    }

}
