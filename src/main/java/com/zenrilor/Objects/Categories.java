/*
 * Holds one menu category as plain fields with getters and setters and no checks; the key menu_pk
 * is kept as a String, and submenu_count is an int that stays 0 until it is set.
 */
package com.zenrilor.Objects;

public class Categories {
    private String menu_pk;

    private String menu;
    private String menu_pic;
    private int submenu_count;

    public String getMenu_pk() {
        return menu_pk;
    }

    public void setMenu_pk(String menu_pk) {
        this.menu_pk = menu_pk;
    }

    public String getMenu() {
        return menu;
    }

    public void setMenu(String menu) {
        this.menu = menu;
    }

    public String getMenu_pic() {
        return menu_pic;
    }

    public void setMenu_pic(String menu_pic) {
        this.menu_pic = menu_pic;
    }

    public int getSubmenu_count() {
        return submenu_count;
    }

    public void setSubmenu_count(int submenu_count) {
        this.submenu_count = submenu_count;
    }

}
