/*
 * Serializable user record that is passed between screens as an intent extra, cached as Gson JSON,
 * and read from the users collection. The empty constructor serves readers that fill the object
 * field by field. The six-argument constructor sets only the account fields and leaves the rest
 * null, 0 or false. Fields are read through getters and none can be changed afterwards.
 */
package com.quatevan.cvbox.models;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class User implements Serializable {
    /**
     * Gson writes these fields under their own names, so renaming one changes the keys of the JSON
     * cached under CURRENT_USER.
     */
    private String name;
    private String uid;
    private String token;
    private String email;
    private String phone;
    private String profile_image;
    private String gender;
    private String country;
    private String state;
    private String city;
    private String job_title;
    private String category;
    private String marital_status;
    private String military_status;
    /**
     * This field is read through getCv, not through a getter named after it.
     */
    private String cv_url;
    /**
     * When absent, numbers stay 0 and flags stay false.
     */
    private int age;
    private int year_experience;
    private double rate;
    private double avg_rating;
    private boolean profile_ready;
    private boolean cv_ready;
    private List<String> departments;
    private Date created_at;

    /**
     * Firestore's toObject needs this no-argument constructor.
     */
    public User() {
    }

    /**
     * Leaves location, statuses, ratings, readiness flags, departments and created_at at their
     * defaults.
     */
    public User(String name, String uid, String token, String email, String profile_image, String phone) {
        this.name = name;
        this.uid = uid;
        this.token = token;
        this.email = email;
        this.profile_image = profile_image;
        this.phone = phone;
    }

    public String getName() {
        return name;
    }

    public String getEmail() {
        return email;
    }

    public String getPhone() {
        return phone;
    }

    public String getProfile_image() {
        return profile_image;
    }

    public String getGender() {
        return gender;
    }

    public String getCountry() {
        return country;
    }

    public String getState() {
        return state;
    }

    public String getCity() {
        return city;
    }

    public String getJob_title() {
        return job_title;
    }

    public String getCategory() {
        return category;
    }

    public String getMarital_status() {
        return marital_status;
    }

    public String getMilitary_status() {
        return military_status;
    }

    public String getCv() {
        return cv_url;
    }

    public int getAge() {
        return age;
    }

    public int getYear_experience() {
        return year_experience;
    }

    public double getRate() {
        return rate;
    }

    public double getAvg_rating() {
        return avg_rating;
    }

    public List<String> getDepartments() {
        return departments;
    }
}
