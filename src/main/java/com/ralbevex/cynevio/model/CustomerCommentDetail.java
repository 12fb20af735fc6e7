/*
 * Turns one comment record in JSON into a CustomerCommentDetail, and turns arrays of such records
 * into lists. getModelFromJsonObject copies flat fields key by key and reads the "content" value
 * twice: once raw into contentString, and once through Content.getModelFromString. That method
 * parses the text as its own JSON object into text, comment, an anonymity flag, a tag list, a tag
 * map and images. getCommentListFromJsonArray calls getModelFromJsonObject for each array element,
 * and CustomerComment calls it to build its ownComments.
 */
package com.ralbevex.cynevio.model;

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

/**
 * Holds one comment record; its own anonymous flag and Content's isAnonymous come from different
 * keys and are kept apart.
 */
public class CustomerCommentDetail extends BaseModel implements Serializable {
    private String clerkName;
    private Date createdAt;
    private Content content;
    private String commentatorAvatar;
    private String commentatorName;
    private String shopName;
    private String code;
    private int id;
    private String status;
    private String commentType;
    /**
     * An int here, read with Strings.getInt, whereas CustomerComment keeps its commentRank as
     * text.
     */
    private int commentRank;
    private String bookingCode;
    private String courseCardName;
    private String courseCardCode;
    /**
     * Filled from the JSON key "updatedAt", not "updateAt".
     */
    private Date updateAt;
    private String commentatorPartyType;
    private String commentatorPartyCode;
    private String commentedPartyType;
    private String commentedPartyCode;
    /**
     * From the record's top-level "anonymous" key; Content reads its own flag from "isAnonymous"
     * inside the content text.
     */
    private boolean anonymous;

    public String getClerkName() {
        return clerkName;
    }

    public void setClerkName(String clerkName) {
        this.clerkName = clerkName;
    }

    public String getShopName() {
        return shopName;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public Content getContent() {
        return content;
    }

    public void setContent(Content content) {
        this.content = content;
    }

    public boolean getAnonymous() {
        return anonymous;
    }

    public void setAnonymous(boolean anonymous) {
        this.anonymous = anonymous;
    }

    public String getBookingCode() {
        return bookingCode;
    }

    public void setBookingCode(String bookingCode) {
        this.bookingCode = bookingCode;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public int getCommentRank() {
        return commentRank;
    }

    public void setCommentRank(int commentRank) {
        this.commentRank = commentRank;
    }

    public String getCommentType() {
        return commentType;
    }

    public void setCommentType(String commentType) {
        this.commentType = commentType;
    }

    public String getCommentatorAvatar() {
        return commentatorAvatar;
    }

    public void setCommentatorAvatar(String commentatorAvatar) {
        this.commentatorAvatar = commentatorAvatar;
    }

    public String getCommentatorName() {
        return commentatorName;
    }

    public void setCommentatorName(String commentatorName) {
        this.commentatorName = commentatorName;
    }

    public String getCommentatorPartyCode() {
        return commentatorPartyCode;
    }

    public void setCommentatorPartyCode(String commentatorPartyCode) {
        this.commentatorPartyCode = commentatorPartyCode;
    }

    public String getCommentatorPartyType() {
        return commentatorPartyType;
    }

    public void setCommentatorPartyType(String commentatorPartyType) {
        this.commentatorPartyType = commentatorPartyType;
    }

    public String getCommentedPartyCode() {
        return commentedPartyCode;
    }

    public void setCommentedPartyCode(String commentedPartyCode) {
        this.commentedPartyCode = commentedPartyCode;
    }

    public String getCommentedPartyType() {
        return commentedPartyType;
    }

    public void setCommentedPartyType(String commentedPartyType) {
        this.commentedPartyType = commentedPartyType;
    }

    public String getContentString() {
        return contentString;
    }

    public void setContentString(String contentString) {
        this.contentString = contentString;
    }

    public String getCourseCardCode() {
        return courseCardCode;
    }

    public void setCourseCardCode(String courseCardCode) {
        this.courseCardCode = courseCardCode;
    }

    public String getCourseCardName() {
        return courseCardName;
    }

    public void setCourseCardName(String courseCardName) {
        this.courseCardName = courseCardName;
    }

    public Date getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(Date createdAt) {
        this.createdAt = createdAt;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public Date getUpdateAt() {
        return updateAt;
    }

    public void setUpdateAt(Date updateAt) {
        this.updateAt = updateAt;
    }

    /**
     * Raw text of the "content" key, kept beside the parsed content field so the original string
     * is still at hand when Content parsing stops partway.
     */
    private String contentString;

    /**
     * Parsed form of the content text. text and tags are public and assigned directly by
     * getModelFromString, while the other fields go through setters.
     */
    public static class Content {
        public String text;
        private String comment;
        private boolean isAnonymous;
        /**
         * Built from the JSON object under the singular key "tag", with each of its keys mapped to
         * a string value.
         */
        public Map<String, String> tags;
        private java.util.List<String> images;
        /**
         * Built from the JSON array under the plural key "tags"; it is not derived from the tags
         * map.
         */
        private java.util.List<String> tagList;

        public java.util.List<String> getImages() {
            return images;
        }

        public void setImages(java.util.List<String> images) {
            this.images = images;
        }

        public java.util.List<String> getTagList() {
            return tagList;
        }

        public void setTagList(java.util.List<String> tagList) {
            this.tagList = tagList;
        }

        public boolean isAnonymous() {
            return isAnonymous;
        }

        public void setAnonymous(boolean anonymous) {
            isAnonymous = anonymous;
        }

        public String getComment() {
            return comment;
        }

        public void setComment(String comment) {
            this.comment = comment;
        }

        /**
         * Always returns a Content, never null. Steps run in order, and a JSONException stops at
         * the failing step. Everything set before it stays, and everything after it stays null.
         * For example, a "tags" value that does not parse as a JSON array leaves text, comment and
         * isAnonymous set, but tagList, tags and images null. A missing or empty string reads as
         * an empty object.
         */
        public static Content getModelFromString(String string) {
            Content content = new Content();

            try {
                JSONObject jsonObject = new JSONObject(Strings.isNull(string) ? "{}" : string);
                content.text = Strings.getString(jsonObject, "text");
                content.comment = Strings.getString(jsonObject, "comment");
                content.isAnonymous = Strings.getBool(jsonObject, "isAnonymous");

                // "tag" and "tags" are read as strings and parsed again below, so each must hold
                // JSON text: an object for "tag" and an array of strings for "tags".
                String jsonObj=Strings.getString(jsonObject,"tag");
                String jsonArr=Strings.getString(jsonObject,"tags");
                // Skipped when absent, like "tag" and "images". This step runs before
                // the tag map and the images, so its failure skips both.
                if(!Strings.isNull(jsonArr)){
                JSONArray jsonArray=new JSONArray(jsonArr);

                List<String> ltag=new ArrayList<String>();
                for(int i=0;i<jsonArray.length();i++){
                    // An element that is not a JSON string throws ClassCastException. The
                    // JSONException catch below does not stop it, so it also leaves
                    // getModelFromJsonObject.
                    ltag.add((String)jsonArray.get(i));
                }
                content.setTagList(ltag);}

                // Assigned even when "tag" is absent, so a parse that gets this far leaves tags as
                // an empty map rather than null.
                Map<String, String> tags = new HashMap<String, String>();
                if(!Strings.isNull(jsonObj)){
                JSONObject jsonTag=new JSONObject(jsonObj);

                // The result is a HashMap, so the key order of the "tag" object is not kept.
                Iterator iKeys = jsonTag.keys();
                while (iKeys.hasNext()) {
                    String key = (String) iKeys.next();
                    String value;
                    value = Strings.getString(jsonTag, key);
                    tags.put(key, value);
                }}
                content.tags = tags;

                String images=Strings.getString(jsonObject,"images");
                if(!Strings.isNull(images)){
                JSONArray imgs = new JSONArray(images);
                List<String> limgs=new ArrayList<String>();
                for(int i=0;i<imgs.length();i++){
                    // Same cast rule as the tag list: a non-string image entry raises
                    // ClassCastException past the catch.
                    limgs.add((String)imgs.get(i));
                }
                content.setImages(limgs);}
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return content;
        }

    }

    /**
     * Builds one detail with no try block. JSONException failures in content parsing are absorbed
     * inside Content.getModelFromString, so content is a non-null Content whenever this returns,
     * while contentString keeps whatever text was sent.
     */
    public static CustomerCommentDetail getModelFromJsonObject(JSONObject jsonObject){
        CustomerCommentDetail customerCommentDetail = new CustomerCommentDetail();
        customerCommentDetail.setCommentatorAvatar(Strings.getString(jsonObject, "commentatorAvatar"));
        customerCommentDetail.setCommentatorName(Strings.getString(jsonObject, "commentatorName"));
        // createdAt and updateAt both go through Strings.getDate, so any date format handling
        // lives there.
        customerCommentDetail.setCreatedAt(Strings.getDate(jsonObject, "createdAt"));
        customerCommentDetail.setUpdateAt(Strings.getDate(jsonObject,"updatedAt"));
        customerCommentDetail.setCode(Strings.getString(jsonObject, "code"));
        customerCommentDetail.setCommentatorPartyType(Strings.getString(jsonObject, "commentatorPartyType"));
        customerCommentDetail.setCommentatorPartyCode(Strings.getString(jsonObject, "commentatorPartyCode"));
        customerCommentDetail.setCommentedPartyType(Strings.getString(jsonObject,"commentedPartyType"));
        customerCommentDetail.setCommentedPartyCode(Strings.getString(jsonObject, "commentedPartyCode"));
        // The same "content" string feeds both contentString and the parsed Content, so the two
        // stay consistent only while both calls read the same key.
        customerCommentDetail.setContentString(Strings.getString(jsonObject, "content"));
        customerCommentDetail.setContent(Content.getModelFromString(Strings.getString(jsonObject, "content")));
        customerCommentDetail.setCommentType(Strings.getString(jsonObject, "commentType"));
        customerCommentDetail.setCommentRank(Strings.getInt(jsonObject, "commentRank"));
        customerCommentDetail.setBookingCode(Strings.getString(jsonObject, "bookingCode"));
        customerCommentDetail.setCourseCardName(Strings.getString(jsonObject, "courseCardName"));
        customerCommentDetail.setCourseCardCode(Strings.getString(jsonObject, "courseCardCode"));
        customerCommentDetail.setStatus(Strings.getString(jsonObject, "status"));
        customerCommentDetail.setAnonymous(Strings.getBool(jsonObject, "anonymous"));
        customerCommentDetail.setShopName(Strings.getString(jsonObject, "shopName"));
        customerCommentDetail.setClerkName(Strings.getString(jsonObject,"clerkName"));
        return customerCommentDetail;
    }

    /**
     * Each element gets its own try, so an element that is not a JSON object is skipped and later
     * ones still load. jsonArray must be non-null because length() is read first. A
     * ClassCastException from Content parsing is not caught and aborts the whole list.
     */
    public static List<CustomerCommentDetail> getCommentListFromJsonArray(JSONArray jsonArray){
        List<CustomerCommentDetail> list = new ArrayList<>();
        for (int i=0;i<jsonArray.length();i++){
            JSONObject jsonObject = null;
            try {
                jsonObject = jsonArray.getJSONObject(i);
                CustomerCommentDetail customerCommentDetail = CustomerCommentDetail.getModelFromJsonObject(jsonObject);
                list.add(customerCommentDetail);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return list;
    }
}
