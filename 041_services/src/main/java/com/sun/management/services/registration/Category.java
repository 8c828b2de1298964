package com.sun.management.services.registration;

import java.util.ArrayList;

/**
 * A category of applications: a system category (configured, with its order number) or one named
 * only by its applications.
 */
public class Category implements CategoryElement {
    private String name;
    /**
     * Stays 0 until setOrderNumber is called.
     */
    private int orderNumber = 0;
    private boolean systemCategory = false;
    private ArrayList apps = new ArrayList();

    public Category(String name) {
	this.name = name;
    }

    public String getName() {
	return name;
    }

    public int getOrderNumber() {
	return orderNumber;
    }

    public void setOrderNumber(int orderNumber) {
	this.orderNumber = orderNumber;
    }

    public boolean isSystemCategory() {
	return systemCategory;
    }

    public void setSystemCategory(boolean systemCategory) {
	this.systemCategory = systemCategory;
    }

    public void addElement(CategoryElement elem) {
	apps.add(elem);
    }

    /**
     * Returns a new array on each call, in the order the applications were added.
     */
    public CategoryElement[] getApplications() {
	return (CategoryElement[]) apps.toArray(new CategoryElement[apps.size()]);
    }

    /** A copy of the category without its applications. */
    public CategoryElement copy() {
	// The copy gets its own empty list, so adding to it leaves this category's applications alone.
	Category cat = new Category(name);
	cat.orderNumber = orderNumber;
	cat.systemCategory = systemCategory;
	return cat;
    }
}
