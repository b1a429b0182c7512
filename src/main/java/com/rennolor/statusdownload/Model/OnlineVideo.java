/*
 * One entry of the online video list; Gson fills the public fields from JSON keys of the same
 * names, for example title, status_link, category_id and categoty.
 */
package com.rennolor.statusdownload.Model;

public class OnlineVideo {

    public String title;
    public String thumb;
    /**
     * Activity_VideoPlay passes this value straight to VideoView.setVideoPath.
     */
    public String status_link;
    public String category_id;
    public String categoty;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getThumb() {
        return thumb;
    }

    public String getStatus_link() {
        return status_link;
    }

    public void setStatus_link(String status_link) {
        this.status_link = status_link;
    }

    public String getCategory_id() {
        return category_id;
    }

    public String getCategoty() {
        return categoty;
    }
}
