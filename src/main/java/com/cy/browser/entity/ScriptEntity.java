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

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public String getJshtml() {
        return jshtml;
    }

    public void setJshtml(String jshtml) {
        this.jshtml = jshtml;
    }

    public int getSwitchtype() {
        return switchtype;
    }

    public void setSwitchtype(int switchtype) {
        this.switchtype = switchtype;
    }
}
