/*
 * Holder for a spinner's lists of categories and departments, a Class value and a size. The
 * departments list can only be read here, and every field is null or 0 until it is set.
 */
package com.quatevan.cvbox.models;

import java.util.List;

public class SpinnerModel {
    private List<Category> categories;
    private List<Department> departments;
    private Class type;
    private int size;

    public List<Category> getCategories() {
        return categories;
    }

    public void setCategories(List<Category> categories) {
        this.categories = categories;
    }

    public List<Department> getDepartments() {
        return departments;
    }

    public Class getType() {
        return type;
    }

    public void setType(Class type) {
        this.type = type;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }
}
