/*
 * Plain state record linked to its country by country_id, with read access to its name and that
 * id.
 */
package com.quatevan.cvbox.models;

public class State {
    private String id;
    private String name;
    private String country_id;
    private int priority;

    public State() {
    }

    public String getName() {
        return name;
    }

    public String getCountry_id() {
        return country_id;
    }
}
