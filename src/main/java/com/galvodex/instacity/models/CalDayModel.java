/*
 * Plain holder for a day label, full date text, week name and an availability flag, filled through
 * the constructor and changed through setters, with no JSON annotations.
 */
package com.galvodex.instacity.models;

public class CalDayModel {

    private String day ;
    private String fullDate ;
    private String weekName;
    /**
     * Primitive boolean, so it is never null and defaults to false; its accessors are isAvalable
     * and setAvalable.
     */
    private boolean isAvalable;

    /**
     * Stores every argument unchecked, keeping null strings as given.
     */
    public CalDayModel(String day, String fullDate, String weekName,boolean isAvalable){
        this.day = day;
        this.fullDate = fullDate;
        this.weekName = weekName;
        this.isAvalable = isAvalable;
    }

    public boolean isAvalable() {
        return isAvalable;
    }

    public void setAvalable(boolean avalable) {
        isAvalable = avalable;
    }

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public String getFullDate() {
        return fullDate;
    }

    public void setFullDate(String fullDate) {
        this.fullDate = fullDate;
    }

    public String getWeekName() {
        return weekName;
    }

    public void setWeekName(String weekName) {
        this.weekName = weekName;
    }

}
