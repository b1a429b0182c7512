/*
 * Holds a category's id and name, written with SetCategory_id and SetCategory_name and read back
 * with getCategoty_id and getCategoty_name.
 */
package com.rennolor.statusdownload.Model;

public class CategoryVideo {

    public String categoty_id;
    public String categoty_name;

    public void SetCategory_id(String categoty_id) {
        this.categoty_id = categoty_id;
    }

    public void SetCategory_name(String categoty_name) {
        this.categoty_name = categoty_name;
    }

    public String getCategoty_id() {
        return categoty_id;
    }

    public String getCategoty_name() {
        return categoty_name;
    }
}
