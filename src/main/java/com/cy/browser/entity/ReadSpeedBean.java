/*
 * Immutable holder for one speed choice: the label text and the chosen flag are set once in the
 * constructor and only read afterwards.
 */
package com.cy.browser.entity;

/**
 * One row of the read-aloud speed picker: its label and whether it is the chosen speed.
 */
public class ReadSpeedBean {

    private String speedstr;
    private boolean pick;

    public ReadSpeedBean(String speedstr, boolean pick) {
        this.speedstr = speedstr;
        this.pick = pick;
    }

    public String getSpeedstr() {
        return speedstr;
    }

    public boolean isPick() {
        return pick;
    }
}
