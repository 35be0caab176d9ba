/*
 * Gson model of the main object of the app_main reply, with one list per section: culture_models,
 * goods, news, shops, socials, villas and visitplace.
 */
package com.galvodex.instacity.models.MainModels;

import com.galvodex.instacity.models.culture.CultureList;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Main {

    /**
     * Each list stays null when its key is missing, so a section may come back as null rather than
     * as an empty list.
     */
    @SerializedName("culture_models")
    @Expose
    private List<CultureList> cultureModels;
    @SerializedName("goods")
    @Expose
    private List<Good> goods;
    @SerializedName("news")
    @Expose
    private List<News> news;
    @SerializedName("shops")
    @Expose
    private List<Shop> shops;
    @SerializedName("socials")
    @Expose
    private List<Social> socials;
    @SerializedName("villas")
    @Expose
    private List<Villa> villas;
    /**
     * visitplace keeps the singular JSON key, although it holds a list of Visitplace rows.
     */
    @SerializedName("visitplace")
    @Expose
    private List<Visitplace> visitplace;

    public List<CultureList> getCultureModels() {
        return cultureModels;
    }

    public List<Good> getGoods() {
        return goods;
    }

    public List<News> getNews() {
        return news;
    }

    public List<Shop> getShops() {
        return shops;
    }

    public List<Social> getSocials() {
        return socials;
    }

    public List<Villa> getVillas() {
        return villas;
    }

    public List<Visitplace> getVisitplace() {
        return visitplace;
    }
}
