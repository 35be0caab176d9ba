/*
 * Gson model of one post: the user's name and picture, the comment, detail, image url and two like
 * fields, of which only the like fields can be changed after reading.
 */
package com.galvodex.instacity.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Post {

    @SerializedName("user_name")
    @Expose
    private String userName;
    @SerializedName("post_comment")
    @Expose
    private String postComment;
    @SerializedName("post_detail")
    @Expose
    private String postDetail;
    @SerializedName("post_image_url")
    @Expose
    private String postImageUrl;
    @SerializedName("user_img")
    @Expose
    private String userImg;
    /**
     * post_like and post_l_k are the only fields with setters; changing them edits this object
     * only, and nothing here sends the change anywhere.
     */
    @SerializedName("post_like")
    @Expose
    private String postLike;
    /**
     * The JSON key post_l_k maps to postLK, read through getPostLK.
     */
    @SerializedName("post_l_k")
    @Expose
    private String postLK;

    public String getUserName() {
        return userName;
    }

    public String getPostComment() {
        return postComment;
    }

    public String getPostDetail() {
        return postDetail;
    }

    public String getPostImageUrl() {
        return postImageUrl;
    }

    public String getUserImg() {
        return userImg;
    }

    public String getPostLike() {
        return postLike;
    }

    public void setPostLike(String postLike) {
        this.postLike = postLike;
    }

    public String getPostLK() {
        return postLK;
    }

    public void setPostLK(String postLK) {
        this.postLK = postLK;
    }
}
