/*
 * A single static DAO slot. It is null until init runs, and each later init replaces it, so
 * readers must fetch the field at the time of use.
 */
package com.app.browser.utils;

import download.data.db.dao.DownloadDao;

/**
 * Holds the download table's DAO for the download code. The controller hands it over when it is
 * built and again after the database has been opened anew.
 */
public class DownloadHelper {

    public static DownloadDao downloadDao;

    public static void init(DownloadDao dao) {
        downloadDao = dao;
    }
}
