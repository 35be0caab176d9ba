/*
 * A plain value holder built through its constructor. No field carries a Gson annotation, so the
 * JSON key mapping used in the other models does not apply here. Each getter returns what the
 * constructor or the matching setter last stored, with no checks on null or empty strings.
 */
package com.galvodex.instacity.models.ZobaleModels;

public class ListContractorModel {

    String contractor;
    String contractor_type;
    /**
     * This name starts with a capital letter, so the constructor and setType_id assign it without
     * this. The parameter type_id differs in case and does not shadow it.
     */
    String Type_id;
    String description;
    String pic;

    public ListContractorModel(String contractor, String contractor_type, String type_id, String description, String pic) {
        this.contractor = contractor;
        this.contractor_type = contractor_type;
        Type_id = type_id;
        this.description = description;
        this.pic = pic;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getContractor() {
        return contractor;
    }

    public void setContractor(String contractor) {
        this.contractor = contractor;
    }

    public String getContractor_type() {
        return contractor_type;
    }

    public void setContractor_type(String contractor_type) {
        this.contractor_type = contractor_type;
    }

    public String getType_id() {
        return Type_id;
    }

    public void setType_id(String type_id) {
        Type_id = type_id;
    }
}
