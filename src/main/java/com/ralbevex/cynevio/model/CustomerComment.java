/*
 * Builds CustomerComment objects from server JSON in three ways: from an already parsed
 * JSONObject, from a raw response string that also carries a nested "body" object, and as a list
 * from a response whose body is an array. The list builder hands each element to the JSONObject
 * overload. That overload, in turn, passes the "tags" and "ownComments" arrays to
 * Tag.getTagListFromJsonArray and CustomerCommentDetail.getCommentListFromJsonArray. The two
 * single-object parsers fill different fields. The JSONObject one reads shop, clerk, content,
 * time, rank and reward text, while the string one reads images, the per-star rank counts and the
 * head instead.
 */
package com.ralbevex.cynevio.model;

import com.ralbevex.cynevio.util.Strings;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CustomerComment extends BaseModel implements Serializable {
  private String shopName;
  private String name;
  private String code;
  private String avatar;
  /**
   * Stays 0.0f when "avgRank" is null by Strings.isNull, since both parsers skip the setter in
   * that case.
   */
  private float avgRank;
  private int serviceSum;
  private int commentSum;
  private String clerkName;
  private String commentatorName;
  private String commentTime;
  private String commentRank;
  private String content;
  private String reward;

  /**
   * Filled only by the String overload of getCustomerComment; the JSONObject overload leaves it
   * null.
   */
  private List<String> images;
  /**
   * Counts per star level, read only from the nested "body" object in the String overload; they
   * stay 0 otherwise.
   */
  private int commentRankOne;
  private int commentRankTwo;
  private int commentRankThr;
  private int commentRankFou;
  private int commentRankFiv;
  private String praiseRate;

  public List<String> getImages() {
    return images;
  }

  public void setImages(List<String> images) {
    this.images = images;
  }

  /**
   * Filled from the top-level "tags" array in both single-object parsers.
   */
  private List<Tag> tags;
  /**
   * Read from the top-level "ownComments" in the JSONObject overload, but from inside "body" in
   * the String overload.
   */
  private List<CustomerCommentDetail> ownComments;

  public String getReward() {
    return reward;
  }

  public void setReward(String reward) {
    this.reward = reward;
  }

  public String getCommentTime() {
    return commentTime;
  }

  public void setCommentTime(String commentTime) {
    this.commentTime = commentTime;
  }

  public String getCommentatorName() {
    return commentatorName;
  }

  public void setCommentatorName(String commentatorName) {
    this.commentatorName = commentatorName;
  }

  public String getClerkName() {
    return clerkName;
  }

  public void setClerkName(String clerkName) {
    this.clerkName = clerkName;
  }

  public String getContent() {
    return content;
  }

  public void setContent(String content) {
    this.content = content;
  }

  public String getPraiseRate() {
    return praiseRate;
  }

  public void setPraiseRate(String praiseRate) {
    this.praiseRate = praiseRate;
  }

  public String getShopName() {
    return shopName;
  }

  public void setShopName(String shopName) {
    this.shopName = shopName;
  }

  public int getCommentRankOne() {
    return commentRankOne;
  }

  public void setCommentRankOne(int commentRankOne) {
    this.commentRankOne = commentRankOne;
  }

  public int getCommentRankTwo() {
    return commentRankTwo;
  }

  public void setCommentRankTwo(int commentRankTwo) {
    this.commentRankTwo = commentRankTwo;
  }

  public int getCommentRankThr() {
    return commentRankThr;
  }

  public void setCommentRankThr(int commentRankThr) {
    this.commentRankThr = commentRankThr;
  }

  public int getCommentRankFou() {
    return commentRankFou;
  }

  public void setCommentRankFou(int commentRankFou) {
    this.commentRankFou = commentRankFou;
  }

  public int getCommentRankFiv() {
    return commentRankFiv;
  }

  public void setCommentRankFiv(int commentRankFiv) {
    this.commentRankFiv = commentRankFiv;
  }

  public List<CustomerCommentDetail> getOwnComments() {
    return ownComments;
  }

  public void setOwnComments(List<CustomerCommentDetail> ownComments) {
    this.ownComments = ownComments;
  }

  public String getCommentRank() {
    return commentRank;
  }

  public void setCommentRank(String commentRank) {
    this.commentRank = commentRank;
  }

  public String getCode() {
    return code;
  }

  public void setCode(String code) {
    this.code = code;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public String getAvatar() {
    return avatar;
  }

  public void setAvatar(String avatar) {
    this.avatar = avatar;
  }

  public float getAvgRank() {
    return avgRank;
  }

  public void setAvgRank(float avgRank) {
    this.avgRank = avgRank;
  }

  public int getServiceSum() {
    return serviceSum;
  }

  public void setServiceSum(int serviceSum) {
    this.serviceSum = serviceSum;
  }

  public int getCommentSum() {
    return commentSum;
  }

  public void setCommentSum(int commentSum) {
    this.commentSum = commentSum;
  }

  public List<Tag> getTags() {
    return tags;
  }

  public void setTags(List<Tag> tags) {
    this.tags = tags;
  }

  public static class Tag implements Serializable {
    private String tag;
    private int sum;

    public int getSum() {
      return sum;
    }

    public void setSum(int sum) {
      this.sum = sum;
    }

    public String getTag() {
      return tag;
    }

    public void setTag(String tag) {
      this.tag = tag;
    }

    /**
     * Each element is parsed in its own try, so one bad element is dropped while the rest are
     * kept. For [{"tag":"a","sum":2}, 7, {"tag":"b","sum":1}], the 7 fails getJSONObject and the
     * result holds two tags in array order. jsonArray must not be null, as length() is called on
     * it first.
     */
    public static List<CustomerComment.Tag> getTagListFromJsonArray(JSONArray jsonArray) {
      List<CustomerComment.Tag> list = new ArrayList<>();
      for (int i = 0; i < jsonArray.length(); i++) {
        JSONObject jsonObject = null;
        try {
          jsonObject = jsonArray.getJSONObject(i);
          CustomerComment.Tag tag = new CustomerComment.Tag();
          tag.setTag(Strings.getString(jsonObject, "tag"));
          tag.setSum(Strings.getInt(jsonObject, "sum"));
          list.add(tag);
        } catch (JSONException e) {
          e.printStackTrace();
        }
      }
      return list;
    }
  }

  /**
   * Reads one comment straight from a parsed object and attaches no head. If "avgRank" holds
   * non-numeric text, Float.valueOf throws NumberFormatException, which is not caught here.
   * Whenever the method returns normally, it returns a new object, never null.
   */
  public static CustomerComment getCustomerComment(JSONObject jsonObject) {
    CustomerComment comment = new CustomerComment();
    comment.setName(Strings.getString(jsonObject, "name"));
    comment.setCode(Strings.getString(jsonObject, "code"));
    comment.setAvatar(Strings.getString(jsonObject, "avatar"));
    if (!Strings.isNull(Strings.getString(jsonObject, "avgRank"))) {
      comment.setAvgRank(Float.valueOf(Strings.getString(jsonObject, "avgRank")));
    }
    comment.setPraiseRate(Strings.getString(jsonObject, "praiseRate"));

    comment.setServiceSum(Strings.getInt(jsonObject, "serviceSum"));
    comment.setCommentSum(Strings.getInt(jsonObject, "commentSum"));
    comment.setShopName(Strings.getString(jsonObject, "name"));
    comment.setShopName(Strings.getString(jsonObject, "shopName"));
    comment.setClerkName(Strings.getString(jsonObject, "clerkName"));
    comment.setContent(Strings.getString(jsonObject, "content"));
    comment.setCommentatorName(Strings.getString(jsonObject, "commentatorName"));
    comment.setCommentTime(Strings.getString(jsonObject, "commentTime"));
    comment.setCommentRank(Strings.getString(jsonObject, "commentRank"));
    comment.setReward(Strings.getString(jsonObject, "reward"));
    JSONArray tags = Strings.getArray(jsonObject, "tags");
    JSONArray ownComments = Strings.getArray(jsonObject, "ownComments");
    comment.setTags(Tag.getTagListFromJsonArray(tags));
    comment.setOwnComments(CustomerCommentDetail.getCommentListFromJsonArray(ownComments));
    return comment;
  }

  /**
   * Parses a full response string. The head comes from getHead on the same raw text, the top-level
   * fields from the outer object, and ownComments plus the five rank counts from the "body" value,
   * which must itself be JSON object text. Any JSONException discards the partly built comment and
   * returns null.
   */
  public static CustomerComment getCustomerComment(String jsonString) {
    try {
      JSONObject jsonObject = new JSONObject(jsonString);
      Head head = CustomerComment.getHead(jsonString);

      CustomerComment comment = new CustomerComment();
      comment.setName(Strings.getString(jsonObject, "name"));
      comment.setCode(Strings.getString(jsonObject, "code"));
      comment.setAvatar(Strings.getString(jsonObject, "avatar"));
      if (!Strings.isNull(Strings.getString(jsonObject, "avgRank"))) {
        comment.setAvgRank(Float.valueOf(Strings.getString(jsonObject, "avgRank")));
      }
      comment.setServiceSum(Strings.getInt(jsonObject, "serviceSum"));
      comment.setCommentSum(Strings.getInt(jsonObject, "commentSum"));
      JSONArray tags = Strings.getArray(jsonObject, "tags");
      // "images" is read as text and parsed again below, so it must be the string form of a JSON
      // array of strings.
      String images = Strings.getString(jsonObject, "images");
      String body = Strings.getString(jsonObject, "body");

      // A body that is not JSON object text throws here, and the method then returns null even
      // though the top-level fields were already read.
      JSONObject bodyJsonObject = new JSONObject(body);

      JSONArray ownComments = Strings.getArray(bodyJsonObject, "ownComments");
      comment.setTags(Tag.getTagListFromJsonArray(tags));
      // Images stay null when absent. Each element must be a JSON string, otherwise the cast
      // throws ClassCastException, which the JSONException catch does not handle.
      if (!Strings.isNull(images)) {
        JSONArray array = new JSONArray(images);
        List<String> s = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
          s.add((String) array.get(i));
        }
        comment.setImages(s);
      }
      comment.setOwnComments(CustomerCommentDetail.getCommentListFromJsonArray(ownComments));
      comment.setCommentRankFiv(Strings.getInt(bodyJsonObject, "commentRankFiv"));
      comment.setCommentRankFou(Strings.getInt(bodyJsonObject, "commentRankFou"));
      comment.setCommentRankThr(Strings.getInt(bodyJsonObject, "commentRankThr"));
      comment.setCommentRankTwo(Strings.getInt(bodyJsonObject, "commentRankTwo"));
      comment.setCommentRankOne(Strings.getInt(bodyJsonObject, "commentRankOne"));
      comment.setHead(head);
      return comment;
    } catch (JSONException e) {
      e.printStackTrace();
    }
    return null;
  }

  /**
   * Returns null for input that Strings.isNull rejects. Otherwise it returns a BaseListModel with
   * the head attached; when the body is not JSON array text, the list is simply empty.
   */
  public static BaseListModel<CustomerComment> getListFromJson(String jsonString) {
    if (!Strings.isNull(jsonString)) {
      Head head = CustomerComment.getHead(jsonString);
      String body = CustomerComment.getBody(jsonString);
      List<CustomerComment> lists = new ArrayList();
      JSONArray jsonArray = null;
      try {
        jsonArray = new JSONArray(body);
        // Items parsed before a failure are kept. A body of three entries whose second is not an
        // object yields a list holding only the first, because the exception leaves the loop
        // before the third is reached.
        for (int i = 0; i < jsonArray.length(); i++) {
          lists.add(CustomerComment.getCustomerComment(jsonArray.getJSONObject(i)));
        }
      } catch (JSONException e) {
        e.printStackTrace();
      }
      BaseListModel<CustomerComment> postListModel = new BaseListModel<>();
      postListModel.setLists(lists);
      postListModel.setHead(head);
      return postListModel;
    }
    return null;
  }
}
