/*
 * Gson-mapped record of three Integer fields and one String, each bound to the JSON key of the
 * same name, with plain accessors; Social holds one instance under its "lk" key.
 */
package com.galvodex.instacity.models.MainModels;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Lk {

@SerializedName("id")
@Expose
private Integer id;
@SerializedName("soid")
@Expose
private Integer soid;
@SerializedName("usr")
@Expose
private String usr;
@SerializedName("lk")
@Expose
private Integer lk;

public Integer getId() {
return id;
}

public void setId(Integer id) {
this.id = id;
}

public Integer getSoid() {
return soid;
}

public void setSoid(Integer soid) {
this.soid = soid;
}

public String getUsr() {
return usr;
}

public void setUsr(String usr) {
this.usr = usr;
}

public Integer getLk() {
return lk;
}

public void setLk(Integer lk) {
this.lk = lk;
}

}
