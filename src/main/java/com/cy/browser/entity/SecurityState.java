/*
 * A three-valued page security flag with no fields or behaviour beyond the constants.
 */
package com.cy.browser.entity;

/**
 * Security state of a loaded page: plain http, valid https, or https with a certificate error.
 */
public enum SecurityState {
    NOT_SECURE,
    SECURE,
    BAD_CERTIFICATE
}
