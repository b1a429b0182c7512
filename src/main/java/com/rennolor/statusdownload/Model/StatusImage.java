/*
 * Path and name of one image file; lists of these travel between screens as Gson JSON, and
 * openimageactivity loads imageFilePath as a File.
 */
package com.rennolor.statusdownload.Model;

public class StatusImage {

    public String imageFilePath;
    public String imageFileName;

    public String getImageFilePath() {
        return imageFilePath;
    }

    public void setImageFilePath(String imageFilePath) {
        this.imageFilePath = imageFilePath;
    }

    public String getImageFileName() {
        return imageFileName;
    }

    public void setImageFileName(String imageFileName) {
        this.imageFileName = imageFileName;
    }
}
