/*
 * Holds one record decoded by Gson from a JSON object, with each field tied to the JSON key named
 * in its @SerializedName and with getters and setters that store and return values without checks
 * or conversion. Every field except userid and action is a String, so numeric or boolean JSON
 * values are kept as text and any arithmetic is left to the caller. Keys absent from the JSON
 * leave their fields null. The @Expose marks only matter when Gson is built to exclude unannotated
 * fields, and every field here carries one.
 */
package com.galvodex.instacity.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * There is no explicit constructor, so Gson creates instances through the implicit no-argument one
 * and assigns fields by reflection; the setters are not called during parsing.
 */
public class AreaModel {

    /**
     * Declared as String here while State maps the same "aid" key to Integer, so moving values
     * between the two types needs a conversion, e.g. the text "12" to Integer 12 via
     * Integer.valueOf.
     */
    @SerializedName("aid")
    @Expose
    private String aid;
    @SerializedName("iscity")
    @Expose
    private String iscity;
    @SerializedName("aename")
    @Expose
    private String aename;
    @SerializedName("afname")
    @Expose
    private String afname;
    @SerializedName("state")
    @Expose
    private String state;
    @SerializedName("shrstn")
    @Expose
    private String shrstn;
    @SerializedName("bakhsh")
    @Expose
    private String bakhsh;
    @SerializedName("is_boss")
    @Expose
    private String isBoss;
    /**
     * Kept as text together with alng, so numeric use needs an explicit parse, and a null left by
     * a missing key makes Double.parseDouble throw NullPointerException.
     */
    @SerializedName("alat")
    @Expose
    private String alat;
    @SerializedName("alng")
    @Expose
    private String alng;
    @SerializedName("adiameter")
    @Expose
    private String adiameter;
    @SerializedName("azoom")
    @Expose
    private String azoom;
    @SerializedName("server")
    @Expose
    private String server;
    @SerializedName("anosrv")
    @Expose
    private String anosrv;
    @SerializedName("pic")
    @Expose
    private String pic;
    @SerializedName("memo")
    @Expose
    private String memo;
    @SerializedName("pub")
    @Expose
    private String pub;
    /**
     * Typed Object, so Gson picks the runtime type from the JSON token: null stays null, a number
     * becomes a Double, text a String and a nested object a Map; check with instanceof before
     * casting.
     */
    @SerializedName("userid")
    @Expose
    private Object userid;
    /**
     * Handled the same way as userid; State maps this key to String instead.
     */
    @SerializedName("action")
    @Expose
    private Object action;
    @SerializedName("actime")
    @Expose
    private String actime;
    /**
     * The Java name differs from the JSON key created_at, so only the annotation links them;
     * renaming the field does not change the mapping.
     */
    @SerializedName("created_at")
    @Expose
    private String createdAt;
    @SerializedName("rmv")
    @Expose
    private String rmv;

    public String getAid() {
        return aid;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }

    public String getIscity() {
        return iscity;
    }

    public void setIscity(String iscity) {
        this.iscity = iscity;
    }

    public String getAename() {
        return aename;
    }

    public void setAename(String aename) {
        this.aename = aename;
    }

    public String getAfname() {
        return afname;
    }

    public void setAfname(String afname) {
        this.afname = afname;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getShrstn() {
        return shrstn;
    }

    public void setShrstn(String shrstn) {
        this.shrstn = shrstn;
    }

    public String getBakhsh() {
        return bakhsh;
    }

    public void setBakhsh(String bakhsh) {
        this.bakhsh = bakhsh;
    }

    public String getIsBoss() {
        return isBoss;
    }

    public void setIsBoss(String isBoss) {
        this.isBoss = isBoss;
    }

    public String getAlat() {
        return alat;
    }

    public void setAlat(String alat) {
        this.alat = alat;
    }

    public String getAlng() {
        return alng;
    }

    public void setAlng(String alng) {
        this.alng = alng;
    }

    public String getAdiameter() {
        return adiameter;
    }

    public void setAdiameter(String adiameter) {
        this.adiameter = adiameter;
    }

    public String getAzoom() {
        return azoom;
    }

    public void setAzoom(String azoom) {
        this.azoom = azoom;
    }

    public String getServer() {
        return server;
    }

    public void setServer(String server) {
        this.server = server;
    }

    public String getAnosrv() {
        return anosrv;
    }

    public void setAnosrv(String anosrv) {
        this.anosrv = anosrv;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public String getPub() {
        return pub;
    }

    public void setPub(String pub) {
        this.pub = pub;
    }

    public Object getUserid() {
        return userid;
    }

    public void setUserid(Object userid) {
        this.userid = userid;
    }

    public Object getAction() {
        return action;
    }

    public void setAction(Object action) {
        this.action = action;
    }

    public String getActime() {
        return actime;
    }

    public void setActime(String actime) {
        this.actime = actime;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public String getRmv() {
        return rmv;
    }

    public void setRmv(String rmv) {
        this.rmv = rmv;
    }

}
