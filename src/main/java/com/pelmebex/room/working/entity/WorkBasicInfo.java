/*
 * Collects the fields of one profile update through setters; of these, only the country, state and
 * city names can be read back.
 */
package com.pelmebex.room.working.entity;

/**
 * The body of a basic-data update; every field left null stays as it is.
 */
public class WorkBasicInfo {
    private String nickName;
    private String birthday;
    /**
     * Boxed so that an unset gender stays null rather than becoming 0. The setter takes an int, so
     * once setGender is called the field cannot be set back to null.
     */
    private Integer gender;
    private String countryName;
    private String stateName;
    private String cityName;
    private String aboutMe;

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public String getCountryName() {
        return countryName;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }

    public String getStateName() {
        return stateName;
    }

    public void setStateName(String stateName) {
        this.stateName = stateName;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public void setAboutMe(String aboutMe) {
        this.aboutMe = aboutMe;
    }
}
