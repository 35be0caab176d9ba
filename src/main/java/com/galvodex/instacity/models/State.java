/*
 * Gson-mapped record that takes the same JSON keys as AreaModel plus ostan, economical_type, price
 * and villa_price, but with stricter types: most numeric-looking keys are Integer rather than
 * String. A payload that fits AreaModel may fail here, because Integer fields reject fractional
 * numbers and non-numeric text with a JsonSyntaxException, while the Object fields accept any JSON
 * value. Accessors only store and return, and absent keys leave fields null.
 */
package com.galvodex.instacity.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * There is no explicit constructor, so Gson uses the implicit one and assigns fields reflectively
 * without calling the setters.
 */
public class State {

    /**
     * Integer here but String in AreaModel; e.g. JSON 12 becomes Integer 12 here and the text "12"
     * there.
     */
    @SerializedName("aid")
    @Expose
    private Integer aid;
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
    @SerializedName("bakhsh")
    @Expose
    private String bakhsh;
    /**
     * Object-typed like pic and memo: Gson stores JSON null as null, a number as Double (so 1
     * arrives as 1.0), text as String and a nested object as a Map.
     */
    @SerializedName("is_boss")
    @Expose
    private Object isBoss;
    /**
     * alat and alng stay String even here, so they keep the exact text sent and numeric use needs
     * a parse.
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
    private Integer userid;
    /**
     * The types of action and userid are the reverse of AreaModel's: String and Integer here,
     * Object there.
     */
    @SerializedName("action")
    @Expose
    private String action;
    /**
     * Integer, so a value above 2147483647 fails parsing instead of wrapping around.
     */
    @SerializedName("actime")
    @Expose
    private Integer actime;
    @SerializedName("created_at")
    @Expose
    private String createdAt;
    @SerializedName("rmv")
    @Expose
    private Integer rmv;
    /**
     * First of the four keys AreaModel lacks; their getters are declared last, and JSON without
     * these keys leaves all four null.
     */
    @SerializedName("ostan")
    @Expose
    private String ostan;
    @SerializedName("economical_type")
    @Expose
    private String economicalType;
    /**
     * price and villa_price accept only whole numbers; a fractional value such as 10.5 is rejected
     * rather than rounded.
     */
    @SerializedName("price")
    @Expose
    private Integer price;
    @SerializedName("villa_price")
    @Expose
    private Integer villaPrice;

    /**
     * Returns a boxed Integer, so comparing two ids with == compares references outside the small
     * cached range of -128 to 127; equals compares values.
     */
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

    public String getBakhsh() {
        return bakhsh;
    }

    public void setBakhsh(String bakhsh) {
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

    public Integer getUserid() {
        return userid;
    }

    public void setUserid(Integer userid) {
        this.userid = userid;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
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

}
