/*
 * Models a reply made of an article page plus banner, guide and common-message lists, each held in
 * a field named after its JSON key. getDiscoverMessageFromJson splits the raw reply into head and
 * body with the BaseModel helpers, maps the body with JsonUtil.fromJson and then attaches the
 * head. getModel does the same for the smaller UrlMessage shape. Both return null instead of
 * throwing, so callers must check the result. The nested classes are non-static inner classes, so
 * code that creates one directly needs an enclosing DiscoverMessage instance.
 */
package com.ralbevex.cynevio.model;

import com.ralbevex.cynevio.util.JsonUtil;
import com.ralbevex.cynevio.util.Strings;

import java.util.List;

public class DiscoverMessage extends BaseModel {
    // field names are the JSON keys
    private DiscoverArticle _9; //文章列表对象
    /**
     * Banner items are kept in the order received; no code in this class applies the sort field of
     * each item.
     */
    private List<DiscoverBanner> _5;//Banner图列表对象
    /**
     * Guide items are held as a plain list, like the banners.
     */
    private List<DiscoverGuide> _6;//导览图列表
    /**
     * CommonMessage carries authorName but no articleTypeCode, the reverse of DiscoverGuide.
     */
    private List<CommonMessage> _7;//公共消息model

    /**
     * Returns the stored list reference itself, so changes made through it show in this model.
     */
    public List<CommonMessage> get_7() {
        return _7;
    }

    public void set_7(List<CommonMessage> _7) {
        this._7 = _7;
    }

    /**
     * Returns the article page object, or null when none has been set.
     */
    public DiscoverArticle get_9() {
        return _9;
    }

    public void set_9(DiscoverArticle _9) {
        this._9 = _9;
    }

    public List<DiscoverBanner> get_5() {
        return _5;
    }

    public void set_5(List<DiscoverBanner> _5) {
        this._5 = _5;
    }

    public List<DiscoverGuide> get_6() {
        return _6;
    }

    public void set_6(List<DiscoverGuide> _6) {
        this._6 = _6;
    }


    /**
     * Builds the full reply from raw text. It returns null when the text is empty per
     * Strings.isNull, and also when mapping or setHead throws, because the catch resets model. A
     * non-null result always has its head set.
     */
    public static DiscoverMessage getDiscoverMessageFromJson(String json) {
        // Starts as null so that any path which does not finish mapping returns null.
        DiscoverMessage model = null;

        // Head and body are extracted only for non-empty text; the empty case falls straight
        // through to the null return.
        if (!Strings.isNull(json)) {
            Head head = getHead(json);
            String body = getBody(json);
            try {
                // If fromJson returns null here, the setHead call below throws, and the catch
                // turns that into a null result as well.
                model = JsonUtil.fromJson(body, DiscoverMessage.class);
                // The head is attached after mapping because fromJson builds a fresh object from
                // the body alone.
                model.setHead(head);
            } catch (Exception e) {
                // The error is printed and not rethrown, so callers see a failed parse only as a
                // null return.
                e.printStackTrace();
                model = null;
            }
        }
        return model;
    }


    /**
     * Parses a reply whose body is a single UrlMessage rather than the discover layout. It follows
     * the same rules as getDiscoverMessageFromJson: null on empty text and null on any error. The
     * head can be attached because UrlMessage extends BaseModel.
     */
    public static UrlMessage getModel(String json) {
        UrlMessage model = null;

        if (!Strings.isNull(json)) {
            Head head = getHead(json);
            String body = getBody(json);
            try {
                // Same mapping as in getDiscoverMessageFromJson, but into the UrlMessage shape.
                model = JsonUtil.fromJson(body, UrlMessage.class);
                model.setHead(head);
            } catch (Exception e) {
                e.printStackTrace();
                model = null;
            }
        }
        return model;
    }

    //文章對象
    public class DiscoverArticle {
        /**
         * Paging values are stored as received and nothing here derives one from another. For
         * example, with recordCount 45 and pageSize 20, a totalPage of 3 is not computed here and
         * must come from the reply.
         */
        private int pageSize;//-------每页显示记录数
        private int pageIndex;//-----当前页码
        private int totalPage;//----总页数
        /**
         * As primitive ints these read as 0 until set, so a real 0 cannot be told apart from an
         * unset value.
         */
        private int recordCount;//总记录数

        /**
         * Holds the articles of the current page only, each wrapped in the inner Article type.
         */
        private List<Article> content;//-----文章数据

        public List<Article> getContent() {
            return content;
        }

        public void setContent(List<Article> content) {
            this.content = content;
        }

        public int getPageSize() {
            return pageSize;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        public int getPageIndex() {
            return pageIndex;
        }

        public void setPageIndex(int pageIndex) {
            this.pageIndex = pageIndex;
        }

        public int getTotalPage() {
            return totalPage;
        }

        public void setTotalPage(int totalPage) {
            this.totalPage = totalPage;
        }

        public int getRecordCount() {
            return recordCount;
        }

        public void setRecordCount(int recordCount) {
            this.recordCount = recordCount;
        }

        //文章内容
        public class Article {
            /**
             * code, title, cover, the two belongToParty fields, publishDate and the block from
             * locationCode to contentSummary are repeated in all four item classes. They share no
             * base type, so a field added to one must be added to each separately.
             */
            private String code;
            private String title;
            /**
             * The article type is held both as display text and as a code; DiscoverGuide keeps
             * only the code.
             */
            private String articleTypeName;
            private String articleTypeCode;
            private String cover;
            private String authorName;
            /**
             * Among the item classes in this file, only Article has source.
             */
            private String source;
            private String belongToPartyCode;
            private String belongToPartyType;
            /**
             * publishDate is a primitive long, so it reads as 0 rather than null until set.
             */
            private long publishDate;
            private String locationCode;//-----所属位置（Banner、导览等）
            private int sort;//---排序
            private String outerUrl;
            private String labelName;
            private String resourceTypeName;
            private String displayTypeShortName;
            private String contentSummary;

            public String getOuterUrl() {
                return outerUrl;
            }

            public void setOuterUrl(String outerUrl) {
                this.outerUrl = outerUrl;
            }

            public String getLabelName() {
                return labelName;
            }

            public void setLabelName(String labelName) {
                this.labelName = labelName;
            }

            public String getContentSummary() {
                return contentSummary;
            }

            public void setContentSummary(String contentSummary) {
                this.contentSummary = contentSummary;
            }

            public String getResourceTypeName() {
                return resourceTypeName;
            }

            public void setResourceTypeName(String resourceTypeName) {
                this.resourceTypeName = resourceTypeName;
            }

            public String getDisplayTypeShortName() {
                return displayTypeShortName;
            }

            public void setDisplayTypeShortName(
                    String displayTypeShortName) {
                this.displayTypeShortName = displayTypeShortName;
            }

            public String getCode() {
                return code;
            }

            public void setCode(String code) {
                this.code = code;
            }

            /**
             * Returns the raw long as stored; no date conversion happens here.
             */
            public long getPublishDate() {
                return publishDate;
            }

            public void setPublishDate(long publishDate) {
                this.publishDate = publishDate;
            }


            public int getSort() {
                return sort;
            }

            public void setSort(int sort) {
                this.sort = sort;
            }

            public String getSource() {
                return source;
            }

            public void setSource(String source) {
                this.source = source;
            }

            public String getArticleTypeName() {
                return articleTypeName;
            }

            public void setArticleTypeName(String articleTypeName) {
                this.articleTypeName = articleTypeName;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getArticleTypeCode() {
                return articleTypeCode;
            }

            public void setArticleTypeCode(String articleTypeCode) {
                this.articleTypeCode = articleTypeCode;
            }

            public String getCover() {
                return cover;
            }

            public void setCover(String cover) {
                this.cover = cover;
            }

            public String getBelongToPartyType() {
                return belongToPartyType;
            }

            public void setBelongToPartyType(String belongToPartyType) {
                this.belongToPartyType = belongToPartyType;
            }


            public String getAuthorName() {
                return authorName;
            }

            public void setAuthorName(String authorName) {
                this.authorName = authorName;
            }


            public String getBelongToPartyCode() {
                return belongToPartyCode;
            }

            public void setBelongToPartyCode(String belongToPartyCode) {
                this.belongToPartyCode = belongToPartyCode;
            }


            public String getLocationCode() {
                return locationCode;
            }

            public void setLocationCode(String locationCode) {
                this.locationCode = locationCode;
            }

        }

    }

    //Banner图对象
    public class DiscoverBanner {
        /**
         * Has the shared fields plus authorName, with no article-type fields and no source.
         */
        private String code;
        private String title;
        private String cover;
        private String authorName;
        private String belongToPartyCode;
        private String belongToPartyType;
        /**
         * Like Article's publishDate, this is a primitive long that reads as 0 until set.
         */
        private long publishDate;
        private String locationCode;//-----所属位置（Banner、导览等）
        private int sort;//---排序
        private String outerUrl;
        private String labelName;
        private String resourceTypeName;
        private String displayTypeShortName;
        private String contentSummary;

        public String getOuterUrl() {
            return outerUrl;
        }

        public void setOuterUrl(String outerUrl) {
            this.outerUrl = outerUrl;
        }

        public String getLabelName() {
            return labelName;
        }

        public void setLabelName(String labelName) {
            this.labelName = labelName;
        }

        public String getContentSummary() {
            return contentSummary;
        }

        public void setContentSummary(String contentSummary) {
            this.contentSummary = contentSummary;
        }

        public String getResourceTypeName() {
            return resourceTypeName;
        }

        public void setResourceTypeName(String resourceTypeName) {
            this.resourceTypeName = resourceTypeName;
        }

        public String getDisplayTypeShortName() {
            return displayTypeShortName;
        }

        public void setDisplayTypeShortName(
                String displayTypeShortName) {
            this.displayTypeShortName = displayTypeShortName;
        }

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public long getPublishDate() {
            return publishDate;
        }

        public void setPublishDate(long publishDate) {
            this.publishDate = publishDate;
        }

        public int getSort() {
            return sort;
        }

        public void setSort(int sort) {
            this.sort = sort;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getCover() {
            return cover;
        }

        public void setCover(String cover) {
            this.cover = cover;
        }

        public String getBelongToPartyType() {
            return belongToPartyType;
        }

        public void setBelongToPartyType(String belongToPartyType) {
            this.belongToPartyType = belongToPartyType;
        }


        public String getAuthorName() {
            return authorName;
        }

        public void setAuthorName(String authorName) {
            this.authorName = authorName;
        }


        public String getBelongToPartyCode() {
            return belongToPartyCode;
        }

        public void setBelongToPartyCode(String belongToPartyCode) {
            this.belongToPartyCode = belongToPartyCode;
        }


        public String getLocationCode() {
            return locationCode;
        }

        public void setLocationCode(String locationCode) {
            this.locationCode = locationCode;
        }

    }

    //导览图对象
    public class DiscoverGuide {
        /**
         * Has the shared fields plus articleTypeCode; unlike Article and DiscoverBanner, it has no
         * authorName.
         */
        private String code;
        private String title;
        private String cover;
        private String articleTypeCode;
        private String belongToPartyCode;
        private String belongToPartyType;
        private long publishDate;
        private String locationCode;//-----所属位置（Banner、导览等）
        private int sort;//---排序
        private String outerUrl;
        private String labelName;
        private String resourceTypeName;
        private String displayTypeShortName;
        private String contentSummary;

        public String getOuterUrl() {
            return outerUrl;
        }

        public void setOuterUrl(String outerUrl) {
            this.outerUrl = outerUrl;
        }

        public String getLabelName() {
            return labelName;
        }

        public void setLabelName(String labelName) {
            this.labelName = labelName;
        }

        public String getContentSummary() {
            return contentSummary;
        }

        public void setContentSummary(String contentSummary) {
            this.contentSummary = contentSummary;
        }

        public String getResourceTypeName() {
            return resourceTypeName;
        }

        public void setResourceTypeName(String resourceTypeName) {
            this.resourceTypeName = resourceTypeName;
        }

        public String getDisplayTypeShortName() {
            return displayTypeShortName;
        }

        public void setDisplayTypeShortName(
                String displayTypeShortName) {
            this.displayTypeShortName = displayTypeShortName;
        }

        public String getCover() {
            return cover;
        }

        public void setCover(String cover) {
            this.cover = cover;
        }


        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public long getPublishDate() {
            return publishDate;
        }

        public void setPublishDate(long publishDate) {
            this.publishDate = publishDate;
        }

        public int getSort() {
            return sort;
        }

        public void setSort(int sort) {
            this.sort = sort;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getArticleTypeCode() {
            return articleTypeCode;
        }

        public void setArticleTypeCode(String articleTypeCode) {
            this.articleTypeCode = articleTypeCode;
        }

        public String getBelongToPartyType() {
            return belongToPartyType;
        }

        public void setBelongToPartyType(String belongToPartyType) {
            this.belongToPartyType = belongToPartyType;
        }


        public String getBelongToPartyCode() {
            return belongToPartyCode;
        }

        public void setBelongToPartyCode(String belongToPartyCode) {
            this.belongToPartyCode = belongToPartyCode;
        }


        public String getLocationCode() {
            return locationCode;
        }

        public void setLocationCode(String locationCode) {
            this.locationCode = locationCode;
        }

    }

    //其它消息
    public class UrlMessage extends BaseModel {
        /**
         * Apart from the outer class, this is the only type here that extends BaseModel, so it can
         * hold a head and serve as the result of getModel. Being a non-static inner class, it
         * needs an enclosing DiscoverMessage instance when built directly in code.
         */
        private String resourceTypeName;
        /**
         * The link read from the body is stored as given, with no check or change here.
         */
        private String url;

        public String getResourceTypeName() {
            return resourceTypeName;
        }

        public void setResourceTypeName(String resourceTypeName) {
            this.resourceTypeName = resourceTypeName;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }


    }


    //消息model
    public class CommonMessage {
        /**
         * Has the shared fields, with authorName declared last after them.
         */
        private String code;
        private String title;
        private String cover;
        private String belongToPartyCode;
        private String belongToPartyType;
        private long publishDate;
        private String locationCode;//-----所属位置（Banner、导览等）
        private int sort;//---排序
        private String outerUrl;
        private String labelName;
        private String resourceTypeName;
        private String displayTypeShortName;
        private String contentSummary;
        private String authorName;

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        /**
         * Returns the stored sort value; nothing in this file orders the lists by it.
         */
        public int getSort() {
            return sort;
        }

        public void setSort(int sort) {
            this.sort = sort;
        }


        public String getBelongToPartyType() {
            return belongToPartyType;
        }

        public void setBelongToPartyType(String belongToPartyType) {
            this.belongToPartyType = belongToPartyType;
        }


        public String getAuthorName() {
            return authorName;
        }

        public void setAuthorName(String authorName) {
            this.authorName = authorName;
        }


        public String getBelongToPartyCode() {
            return belongToPartyCode;
        }

        public void setBelongToPartyCode(String belongToPartyCode) {
            this.belongToPartyCode = belongToPartyCode;
        }


        public String getLocationCode() {
            return locationCode;
        }

        public void setLocationCode(String locationCode) {
            this.locationCode = locationCode;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getCover() {
            return cover;
        }

        public void setCover(String cover) {
            this.cover = cover;
        }

        public String getOuterUrl() {
            return outerUrl;
        }

        public void setOuterUrl(String outerUrl) {
            this.outerUrl = outerUrl;
        }

        public String getLabelName() {
            return labelName;
        }

        public void setLabelName(String labelName) {
            this.labelName = labelName;
        }

        public String getContentSummary() {
            return contentSummary;
        }

        public void setContentSummary(String contentSummary) {
            this.contentSummary = contentSummary;
        }

        public String getResourceTypeName() {
            return resourceTypeName;
        }

        public void setResourceTypeName(String resourceTypeName) {
            this.resourceTypeName = resourceTypeName;
        }

        public long getPublishDate() {
            return publishDate;
        }

        public void setPublishDate(long publishDate) {
            this.publishDate = publishDate;
        }

        public String getDisplayTypeShortName() {
            return displayTypeShortName;
        }

        public void setDisplayTypeShortName(String displayTypeShortName) {
            this.displayTypeShortName = displayTypeShortName;
        }
    }


}
