/*
 * Holds one user script record. The id, title, domain and script text have only getters here, so
 * they are filled elsewhere. The on/off state is the one field that can be changed after creation,
 * through setSwitchtype.
 */
package com.cy.browser.entity;

/**
 * A user script: the JavaScript in jshtml runs on pages of domain. switchtype 1 = on, 2 = off.
 */
public class ScriptEntity {
    private int id;
    private String title;
    private String domain;
    private String jshtml;
    private int switchtype;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDomain() {
        return domain;
    }

    public String getJshtml() {
        return jshtml;
    }

    public int getSwitchtype() {
        return switchtype;
    }

    public void setSwitchtype(int switchtype) {
        this.switchtype = switchtype;
    }
}
