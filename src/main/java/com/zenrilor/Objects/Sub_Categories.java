/*
 * Holds one sub-category as three plain String fields with getters and setters, the same shape as
 * Categories but without a submenu count.
 */
package com.zenrilor.Objects;

public class Sub_Categories {
    private String menu_pk;
	
	private String menu;
	private String menu_pic;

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
}
