/*
 * Holds paging values from a Gson-decoded object, mapping snake_case keys such as current_page and
 * per_page onto Integer fields. Every field is boxed and stays null when its key is missing, so
 * arithmetic on these values needs a null check first.
 */
package com.galvodex.instacity.models.profile;

import com.google.gson.annotations.SerializedName;

@SuppressWarnings("unused")
public class Meta {

    /**
     * Values must be whole and fit in an int: a JSON 2 decodes to 2, while 2.5 makes Gson reject
     * the whole object.
     */
    @SerializedName("current_page")
    private Integer mCurrentPage;
    @SerializedName("from")
    private Integer mFrom;
    @SerializedName("last_page")
    private Integer mLastPage;
    /**
     * Kept as the raw JSON string, with no URL parsing.
     */
    @SerializedName("path")
    private String mPath;
    @SerializedName("per_page")
    private Integer mPerPage;
    @SerializedName("to")
    private Integer mTo;
    @SerializedName("total")
    private Integer mTotal;

    public Integer getCurrentPage() {
        return mCurrentPage;
    }

    public void setCurrentPage(Integer currentPage) {
        mCurrentPage = currentPage;
    }

    public Integer getFrom() {
        return mFrom;
    }

    public void setFrom(Integer from) {
        mFrom = from;
    }

    public Integer getLastPage() {
        return mLastPage;
    }

    public void setLastPage(Integer lastPage) {
        mLastPage = lastPage;
    }

    public String getPath() {
        return mPath;
    }

    public void setPath(String path) {
        mPath = path;
    }

    public Integer getPerPage() {
        return mPerPage;
    }

    public void setPerPage(Integer perPage) {
        mPerPage = perPage;
    }

    public Integer getTo() {
        return mTo;
    }

    public void setTo(Integer to) {
        mTo = to;
    }

    public Integer getTotal() {
        return mTotal;
    }

    public void setTotal(Integer total) {
        mTotal = total;
    }

}
