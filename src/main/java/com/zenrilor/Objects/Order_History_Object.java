/*
 * Holds one past order's id, price, time and status as strings; the constructor sets them once and
 * the getters read them back, and nothing here parses the price or the time.
 */
package com.zenrilor.Objects;

/**
 * One past order as the order history lists it; time is "yyyy-MM-dd HH:mm:ss".
 */
public class Order_History_Object {
    private String order_id;
    private String price;
    private String time;
    private String status;

    public Order_History_Object(String order_id, String price, String time, String status) {
        this.order_id = order_id;
        this.price = price;
        this.time = time;
        this.status = status;
    }

    public String getOrder_id() {
        return order_id;
    }

    public String getPrice() {
        return price;
    }

    public String getTime() {
        return time;
    }

    public String getStatus() {
        return status;
    }
}
