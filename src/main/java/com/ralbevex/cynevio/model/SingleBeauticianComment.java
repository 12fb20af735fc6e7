/*
 * Models one beautician's review summary as five per-rank counts plus a list of individual
 * comments. getSingleBeauticianComment reads these by hand with org.json rather than through
 * JsonUtil. It takes the body, reads the five commentRank keys, then walks the ownComments array
 * and builds one SingleBeauticianComments per element. Each entry gets its text fields, average
 * rank, tags and images. The head is attached before parsing starts, so it survives a JSON
 * failure.
 */
package com.ralbevex.cynevio.model;

import com.ralbevex.cynevio.util.Strings;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SingleBeauticianComment extends BaseModel {
    private int commentRankOne;
    private int commentRankTwo;
    private int commentRankThr;
    private int commentRankFou;
    private int commentRankFiv;
    /**
     * Parsed comment entries; stays null when parsing fails before the list is stored.
     */
    private List<SingleBeauticianComments> comments;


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

    public List<SingleBeauticianComments> getComments() {
        return comments;
    }

    public void setComments(List<SingleBeauticianComments> comments) {
        this.comments = comments;
    }

    /****************************
     * 获得getSingleBeauticianComment
     *******************************************************************/

    public static SingleBeauticianComment getSingleBeauticianComment(String json){
        // Returns null when Strings.isNull rejects the input; otherwise it always returns an
        // object, which may be only partly filled.
        if(!Strings.isNull(json)){
            Head head = BaseModel.getHead(json);
            String body = BaseModel.getBody(json);
            JSONObject jsonObject;

            SingleBeauticianComment singleBeauticianComment = new SingleBeauticianComment();
            // Set before the try, so a JSONException still leaves the head on the returned object.
            singleBeauticianComment.setHead(head);
            try {
                jsonObject = new JSONObject(body);
                // The five counts are stored only after all five reads have completed.
                int commentRankOne = Strings.getInt(jsonObject,"commentRankOne");
                int commentRankTwo = Strings.getInt(jsonObject,"commentRankTwo");
                int commentRankThr = Strings.getInt(jsonObject,"commentRankThr");
                int commentRankFou = Strings.getInt(jsonObject,"commentRankFou");
                int commentRankFiv = Strings.getInt(jsonObject,"commentRankFiv");
                singleBeauticianComment.setCommentRankOne(commentRankOne);
                singleBeauticianComment.setCommentRankTwo(commentRankTwo);
                singleBeauticianComment.setCommentRankThr(commentRankThr);
                singleBeauticianComment.setCommentRankFou(commentRankFou);
                singleBeauticianComment.setCommentRankFiv(commentRankFiv);
                // optJSONArray gives null when ownComments is missing or is not an array; the null
                // check then skips the loop, and an empty list is stored.
                JSONArray jsonArray = jsonObject.optJSONArray("ownComments");
                List<SingleBeauticianComments> singleBeauticianCommentsList = new ArrayList<>();
                SingleBeauticianComments singleBeauticianComments;
                JSONObject jsonTem;
                if(jsonArray!=null) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        singleBeauticianComments = new SingleBeauticianComments();
                        // getJSONObject throws JSONException for an element that is not an object.
                        // That abandons the remaining elements and leaves comments unset, because
                        // setComments below is never reached.
                        jsonTem  = jsonArray.getJSONObject(i);
                        singleBeauticianComments.setCustomerName(Strings.getString(jsonTem,"customerName"));
                        singleBeauticianComments.setClerkName(Strings.getString(jsonTem,"clerkName"));
                        singleBeauticianComments.setShopName(Strings.getString(jsonTem,"shopName"));
                        singleBeauticianComments.setAvatar(Strings.getString(jsonTem,"avatar"));
                        singleBeauticianComments.setAvgRank(Strings.getInt(jsonTem,"avgRank"));
                        singleBeauticianComments.setCardName(Strings.getString(jsonTem,"cardName"));
                        singleBeauticianComments.setCourseCardName(Strings.getString(jsonTem,"courseCardName"));
                        singleBeauticianComments.setCourseCardCode(Strings.getString(jsonTem,"courseCardCode"));
                        singleBeauticianComments.setDate(Strings.getString(jsonTem,"date"));
                        singleBeauticianComments.setComments(Strings.getString(jsonTem,"comments"));

                        // The entry is added before its tags and images are parsed; those setters
                        // act on the same object, so their results still appear in the list.
                        singleBeauticianCommentsList.add(singleBeauticianComments);

                        // The tags value is read as text and parsed again as a JSON array, and
                        // each element is cast to String, so the array must hold strings. When the
                        // value is empty per Strings.isNull, setTagList is not called and the tag
                        // list keeps its default.
                        String tag = Strings.getString(jsonTem,"tags");
                        if(!Strings.isNull(tag)){
                            JSONArray tagJA = new JSONArray(tag);
                            String tagStr;
                            List<String> tagmsg = new ArrayList<>();
                            for(int j = 0;j<tagJA.length();j++){
                                tagStr = (String)tagJA.get(j);
                                tagmsg.add(tagStr);
                            }
                            singleBeauticianComments.setTagList(tagmsg);
                        }

                        // Handled the same way as tags: the images text is parsed again into a
                        // list of strings, and the step is skipped when the text is empty.
                        String images = Strings.getString(jsonTem,"images");
                        if(!Strings.isNull(images)){
                            JSONArray pic = new JSONArray(images);
                            String picStr;
                            List<String> picmsg  = new ArrayList<>();
                            for(int j = 0;j<pic.length();j++){
                                picStr = (String)pic.get(j);
                                picmsg.add(picStr);
                            }
                            singleBeauticianComments.setImages(picmsg);
                        }
                    }
                }
                // Reached only when every element parsed; a missing or empty ownComments still
                // gives an empty, non-null list.
                singleBeauticianComment.setComments(singleBeauticianCommentsList);

            } catch (JSONException e) {
                e.printStackTrace();
            }

            return singleBeauticianComment;
        }else{
            return null;
        }
    }
}
