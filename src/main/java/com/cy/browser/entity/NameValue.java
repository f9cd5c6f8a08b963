/*
 * Mutable pair of strings; only name has a getter, and value can only be set.
 */
package com.cy.browser.entity;

public class NameValue {

    private String name;
    private String value;

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
