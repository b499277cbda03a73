/*
 * Serializable bundle of filter choices, filled through setters and read back through getters. The
 * text fields stay null until set, and the four int bounds start at 0. The age bounds can only be
 * written in this class, while both experience bounds can be set and read.
 */
package com.quatevan.cvbox.models;

import java.io.Serializable;

public class FilterUserOptions implements Serializable {
    /**
     * Each string holds one chosen value and is null when that filter was never set.
     */
    private String category;
    private String department;
    private String gender;
    private String country;
    private String state;
    private String marital;
    private String military;
    /**
     * Ints default to 0, so an unset bound cannot be told apart from a bound set to 0.
     */
    private int minAge;
    private int maxAge;
    private int minExperience;
    private int maxExperience;

    public FilterUserOptions() {
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getDepartment() {
        return department;
    }

    public void setDepartment(String department) {
        this.department = department;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getMarital() {
        return marital;
    }

    public void setMarital(String marital) {
        this.marital = marital;
    }

    public String getMilitary() {
        return military;
    }

    public void setMilitary(String military) {
        this.military = military;
    }

    public void setMinAge(int minAge) {
        this.minAge = minAge;
    }

    public void setMaxAge(int maxAge) {
        this.maxAge = maxAge;
    }

    public int getMinExperience() {
        return minExperience;
    }

    public void setMinExperience(int minExperience) {
        this.minExperience = minExperience;
    }

    public int getMaxExperience() {
        return maxExperience;
    }

    public void setMaxExperience(int maxExperience) {
        this.maxExperience = maxExperience;
    }
}
