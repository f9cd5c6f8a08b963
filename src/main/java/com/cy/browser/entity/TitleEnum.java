/*
 * A single-constant mode flag that WebFragment.showTitle checks to decide whether to focus the
 * address input.
 */
package com.cy.browser.entity;

/**
 * What the title bar shows. INPUTURL: the address being loaded or typed.
 */
public enum TitleEnum {
    INPUTURL
}
