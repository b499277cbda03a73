/*
 * Serializable category record with an empty constructor and read access to its id, name and
 * image.
 */
package com.quatevan.cvbox.models;

import java.io.Serializable;

public class Category implements Serializable {
    private String id;
    private String name;
    private String image;
    private int priority;
    private boolean enabled;

    public Category() {
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }
}
