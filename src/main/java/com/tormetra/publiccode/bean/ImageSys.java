package com.tormetra.publiccode.bean;

/**
 * One picture of the app's album: MediaStore id, size in pixels, file path, size text ("12KB")
 * and modification time text.
 */
public class ImageSys {
    public String id;
    public String width;
    public String height;
    public String path;
    public String size;
    public String dataModified;
}
