package com.tormetra.publiccode.noveltranscode;

/**
 * The novel shown in a tab.
 */
public class FictionBean {
}
