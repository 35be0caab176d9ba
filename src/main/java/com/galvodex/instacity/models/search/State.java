/*
 * Maps one Gson-decoded search entry onto typed fields. Each field is tied to its JSON key by
 * SerializedName and marked with Expose, so it is kept even when Gson is set to skip unannotated
 * fields. Accessors only read or overwrite fields, so instances are mutable and nothing checks
 * ranges, nulls or consistency between fields. Types follow the JSON loosely: alat and alng arrive
 * as strings, several fields are raw Object, and numeric fields are boxed so absent keys stay
 * null.
 */
package com.galvodex.instacity.models.search;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class State {

    /**
     * A missing key gives null, and unboxing it throws NullPointerException. A value outside the
     * int range, or one with a fraction, makes the parse fail.
     */
    @SerializedName("aid")
    @Expose
    private Integer aid;
    /**
     * Held as an Integer rather than a boolean, so a JSON true or false here fails to decode.
     * Callers compare the number themselves.
     */
    @SerializedName("iscity")
    @Expose
    private Integer iscity;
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
    /**
     * Object-typed fields take whatever JSON arrives: a string stays a String, a number becomes a
     * Double (1 turns into 1.0), an object becomes a map and null stays null. Callers must check
     * the type before casting.
     */
    @SerializedName("bakhsh")
    @Expose
    private Object bakhsh;
    @SerializedName("is_boss")
    @Expose
    private Object isBoss;
    /**
     * alat and alng stay strings, so callers parse them; for example, Double.parseDouble on "35.7"
     * gives 35.7 but throws on an empty or non-numeric value.
     */
    @SerializedName("alat")
    @Expose
    private String alat;
    @SerializedName("alng")
    @Expose
    private String alng;
    @SerializedName("adiameter")
    @Expose
    private Integer adiameter;
    @SerializedName("azoom")
    @Expose
    private Integer azoom;
    @SerializedName("server")
    @Expose
    private String server;
    @SerializedName("anosrv")
    @Expose
    private Integer anosrv;
    @SerializedName("pic")
    @Expose
    private Object pic;
    @SerializedName("memo")
    @Expose
    private Object memo;
    @SerializedName("pub")
    @Expose
    private Integer pub;
    @SerializedName("userid")
    @Expose
    private Object userid;
    @SerializedName("action")
    @Expose
    private Object action;
    /**
     * Kept as an Integer, so a value above 2147483647 makes Gson reject the whole object.
     */
    @SerializedName("actime")
    @Expose
    private Integer actime;
    /**
     * Stored as the raw JSON string, unlike actime, which is numeric, so any date parsing is left
     * to callers.
     */
    @SerializedName("created_at")
    @Expose
    private String createdAt;
    @SerializedName("rmv")
    @Expose
    private Integer rmv;
    @SerializedName("economical_type")
    @Expose
    private String economicalType;
    /**
     * price and villaPrice are separate Integer fields with no link between them in code. Each is
     * null when its key is absent.
     */
    @SerializedName("price")
    @Expose
    private Integer price;
    @SerializedName("ostan")
    @Expose
    private String ostan;
    @SerializedName("villa_price")
    @Expose
    private Integer villaPrice;
    /**
     * The only Double field, so a fractional value like 1.25 is kept as is, while the Integer
     * fields would reject it.
     */
    @SerializedName("distance")
    @Expose
    private Double distance;

    public Integer getAid() {
        return aid;
    }

    public void setAid(Integer aid) {
        this.aid = aid;
    }

    public Integer getIscity() {
        return iscity;
    }

    public void setIscity(Integer iscity) {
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

    public Object getBakhsh() {
        return bakhsh;
    }

    public void setBakhsh(Object bakhsh) {
        this.bakhsh = bakhsh;
    }

    public Object getIsBoss() {
        return isBoss;
    }

    public void setIsBoss(Object isBoss) {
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

    public Integer getAdiameter() {
        return adiameter;
    }

    public void setAdiameter(Integer adiameter) {
        this.adiameter = adiameter;
    }

    public Integer getAzoom() {
        return azoom;
    }

    public void setAzoom(Integer azoom) {
        this.azoom = azoom;
    }

    public String getServer() {
        return server;
    }

    public void setServer(String server) {
        this.server = server;
    }

    public Integer getAnosrv() {
        return anosrv;
    }

    public void setAnosrv(Integer anosrv) {
        this.anosrv = anosrv;
    }

    public Object getPic() {
        return pic;
    }

    public void setPic(Object pic) {
        this.pic = pic;
    }

    public Object getMemo() {
        return memo;
    }

    public void setMemo(Object memo) {
        this.memo = memo;
    }

    public Integer getPub() {
        return pub;
    }

    public void setPub(Integer pub) {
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

    public Integer getActime() {
        return actime;
    }

    public void setActime(Integer actime) {
        this.actime = actime;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public Integer getRmv() {
        return rmv;
    }

    public void setRmv(Integer rmv) {
        this.rmv = rmv;
    }

    public String getEconomicalType() {
        return economicalType;
    }

    public void setEconomicalType(String economicalType) {
        this.economicalType = economicalType;
    }

    public Integer getPrice() {
        return price;
    }

    public void setPrice(Integer price) {
        this.price = price;
    }

    public String getOstan() {
        return ostan;
    }

    public void setOstan(String ostan) {
        this.ostan = ostan;
    }

    public Integer getVillaPrice() {
        return villaPrice;
    }

    public void setVillaPrice(Integer villaPrice) {
        this.villaPrice = villaPrice;
    }

    public Double getDistance() {
        return distance;
    }

    public void setDistance(Double distance) {
        this.distance = distance;
    }

}
