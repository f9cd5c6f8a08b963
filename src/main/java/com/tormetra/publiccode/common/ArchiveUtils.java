package com.tormetra.publiccode.common;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Copies assets and unpacks zip archives.
 */
public class ArchiveUtils {

    /**
     * Copies the asset to destDir/assetName, replacing an older copy.
     */
    public static void extractAsset(Context context, String destDir, String assetName) {
        try (InputStream in = context.getAssets().open(assetName);
             OutputStream out = new FileOutputStream(new File(destDir, assetName))) {
            copy(in, out);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unpacks every entry of the zip under destDir (keeping the entry paths) and then runs
     * onDone, if given. An error is printed and onDone is not run.
     */
    public static void unzip(File zipFile, String destDir, Runnable onDone) {
        try (ZipInputStream zin = new ZipInputStream(new FileInputStream(zipFile))) {
            ZipEntry entry;
            while ((entry = zin.getNextEntry()) != null) {
                File out = new File(destDir, entry.getName());
                if (entry.isDirectory()) {
                    out.mkdirs();
                } else {
                    File parent = out.getParentFile();
                    if (parent != null && !parent.exists()) {
                        parent.mkdirs();
                    }
                    try (OutputStream os = new FileOutputStream(out)) {
                        copy(zin, os);
                    }
                }
                zin.closeEntry();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        if (onDone != null) {
            onDone.run();
        }
    }

    public static void deleteArchive(File zipFile) {
        if (zipFile != null && zipFile.exists()) {
            zipFile.delete();
        }
    }

    private static void copy(InputStream in, OutputStream out) throws java.io.IOException {
        byte[] buf = new byte[8192];
        int len;
        while ((len = in.read(buf)) != -1) {
            out.write(buf, 0, len);
        }
    }
}
