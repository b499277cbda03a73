/*
 * Plain country record with an empty constructor and read access to its id and name only.
 */
package com.quatevan.cvbox.models;

public class Country {
    private String id;
    private String name;
    private int priority;

    public Country() {
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
