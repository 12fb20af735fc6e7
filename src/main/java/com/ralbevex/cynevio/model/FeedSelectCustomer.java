/*
 * A customer chosen for a feed post, carrying booking details and tags grouped by tag type.
 * getFeedSelectCustomerFromJson splits off the head through BaseModel, maps the body in one step
 * with JsonUtil.fromJson, and then sets the head on the result. FeedTag groups a TagBean list
 * under a tag type name and code. Both toString methods print every field, including nested tag
 * lists, for logging.
 */
package com.ralbevex.cynevio.model;

import com.ralbevex.cynevio.util.JsonUtil;
import com.ralbevex.cynevio.util.Strings;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class FeedSelectCustomer extends BaseModel implements Serializable {
    private String customerProfileCode;
    private String customerName;
    private String avatar;
    private String eventBookingCode;
    private String goodsName;
    /**
     * A primitive, so it is never null, and it keeps the field default of 0 unless a value is
     * assigned.
     */
    private int nursedTimes;
    /**
     * The raw tags string and tagList are separate fields; this class never derives one from the
     * other.
     */
    private String tags;
    private List<FeedTag> tagList;
    private Date bookingTime;

    public Date getBookingTime() {
        return bookingTime;
    }

    public void setBookingTime(Date bookingTime) {
        this.bookingTime = bookingTime;
    }

    public String getCustomerProfileCode() {
        return customerProfileCode;
    }

    public void setCustomerProfileCode(String customerProfileCode) {
        this.customerProfileCode = customerProfileCode;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getEventBookingCode() {
        return eventBookingCode;
    }

    public void setEventBookingCode(String eventBookingCode) {
        this.eventBookingCode = eventBookingCode;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public int getNursedTimes() {
        return nursedTimes;
    }

    public void setNursedTimes(int nursedTimes) {
        this.nursedTimes = nursedTimes;
    }

    public String getTags() {
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public List<FeedTag> getTagList() {
        return tagList;
    }

    public void setTagList(List<FeedTag> tagList) {
        this.tagList = tagList;
    }

    @Override
    public String toString() {
        return "FeedSelectCustomer{" +
                "customerProfileCode='" + customerProfileCode + '\'' +
                ", customerName='" + customerName + '\'' +
                ", avatar='" + avatar + '\'' +
                ", eventBookingCode='" + eventBookingCode + '\'' +
                ", goodsName='" + goodsName + '\'' +
                ", nursedTimes=" + nursedTimes +
                ", tags='" + tags + '\'' +
                ", tagList=" + tagList +
                ", bookingTime=" + bookingTime +
                '}';
    }

    /**
     * FeedTag is an inner, non-static class, so each instance is tied to an enclosing
     * FeedSelectCustomer. It can only be created as outer.new FeedTag(), not with a plain
     * constructor call.
     */
    public class FeedTag implements Serializable {
        String tagTypeName;
        String tagTypeCode;
        List<TagBean> tags;

        public String getTagTypeName() {
            return tagTypeName;
        }

        public void setTagTypeName(String tagTypeName) {
            this.tagTypeName = tagTypeName;
        }

        public String getTagTypeCode() {
            return tagTypeCode;
        }

        public void setTagTypeCode(String tagTypeCode) {
            this.tagTypeCode = tagTypeCode;
        }

        public List<TagBean> getTags() {
            return tags;
        }

        public void setTags(List<TagBean> tags) {
            this.tags = tags;
        }

        @Override
        public String toString() {
            return "FeedTag{" +
                    "tagTypeName='" + tagTypeName + '\'' +
                    ", tagTypeCode='" + tagTypeCode + '\'' +
                    ", tags=" + tags +
                    '}';
        }
    }

    /**
     * Returns null when the input passes Strings.isNull or when anything inside the try block
     * throws. That includes a NullPointerException from setHead if fromJson returns null, because
     * the catch covers every Exception.
     */
    public static FeedSelectCustomer getFeedSelectCustomerFromJson(String json) {
        if (!Strings.isNull(json)) {
            FeedSelectCustomer feedSelectCustomer = null;
            try {
                Head head = BaseModel.getHead(json);
                // JsonUtil maps body fields onto this class by field name; the head is read first
                // from the full response text.
                feedSelectCustomer = JsonUtil.fromJson(BaseModel.getBody(json), FeedSelectCustomer.class);
                feedSelectCustomer.setHead(head);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
            return feedSelectCustomer;
        }
        return null;
    }

}
