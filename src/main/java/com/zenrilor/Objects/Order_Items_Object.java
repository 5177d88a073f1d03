/*
 * Holds one food line of a past order as five strings set by the constructor. Only name, image,
 * quantity and price have getters; food_fk is stored but has none.
 */
package com.zenrilor.Objects;

/**
 * One food line of a past order.
 */
public class Order_Items_Object {
    private String food_fk;
    private String foodname;
    private String foodimage;
    private String quantity;
    private String price;

    public Order_Items_Object(String food_fk, String foodname, String foodimage, String quantity, String price) {
        this.food_fk = food_fk;
        this.foodname = foodname;
        this.foodimage = foodimage;
        this.quantity = quantity;
        this.price = price;
    }

    public String getFoodname() {
        return foodname;
    }

    public String getFoodimage() {
        return foodimage;
    }

    public String getQuantity() {
        return quantity;
    }

    public String getPrice() {
        return price;
    }
}
