/*
 * Serializable search-engine entry holding a name and a domain, built empty for setters or with
 * both values at once.
 */
package com.cy.browser.entity;

import java.io.Serializable;

public class SearchEngineBean implements Serializable {
    private String engineName;
    private String engineDomain;
    public SearchEngineBean() {

    }

    public String getEngineDomain() {
        return engineDomain;
    }

    public String getEngineName() {
        return engineName;
    }

    public void setEngineDomain(String engineDomain) {
        this.engineDomain = engineDomain;
    }

    public void setEngineName(String engineName) {
        this.engineName = engineName;
    }

    /**
     * Name comes first and domain second; both are Strings, so swapped arguments still compile.
     */
    public SearchEngineBean(String engineName, String engineDomain) {
        this.engineName = engineName;
        this.engineDomain = engineDomain;
    }
}
