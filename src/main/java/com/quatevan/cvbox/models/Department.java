/*
 * Serializable department record linked to a category through category_id, readable by name, image
 * and that id.
 */
package com.quatevan.cvbox.models;

import java.io.Serializable;

public class Department implements Serializable {
    private String id;
    private String name;
    private String image;
    private String category_id;
    private int priority;

    public Department() {
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }

    public String getCategory_id() {
        return category_id;
    }
}
