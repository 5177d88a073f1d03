/*
 * Holds one cart line (id, name, image, quantity and amount), all set at once by the constructor
 * and changeable later through setters; nothing here computes a total from quantity and amount.
 */
package com.zenrilor.Objects;

public class Temp_Products {
	private int cartid;
	private String prod_name;
	private String prod_img;
	private int quantity;
	private double prod_amount;

    public Temp_Products(int cartid,String prod_name,String prod_img,int quantity,double prod_amount)
    {
        this.cartid = cartid;
        this.prod_name = prod_name;
        this.prod_img = prod_img;
        this.quantity = quantity;
        this.prod_amount = prod_amount;
    }

	public int getCartid() {
		return cartid;
	}

	public void setCartid(int cartid) {
		this.cartid = cartid;
	}

	public String getProd_name() {
		return prod_name;
	}

	public void setProd_name(String prod_name) {
		this.prod_name = prod_name;
	}

	public String getProd_img() {
		return prod_img;
	}

	public void setProd_img(String prod_img) {
		this.prod_img = prod_img;
	}

	public int getQuantity() {
		return quantity;
	}

	public void setQuantity(int quantity) {
		this.quantity = quantity;
	}

	public double getProd_amount() {
		return prod_amount;
	}

	/**
	 * The int argument widens into the double field, so 12 is stored as 12.0, and no fractional
	 * amount can be passed through this setter.
	 */
	public void setProd_amount(int amount) {
		this.prod_amount = amount;
	}
}
