/*
 * Stores one food item as a Realm-persisted object whose fields the Realm helper queries by name;
 * quqntity also serves as the cart count, since the cart is every stored item with quqntity above
 * zero.
 */
package com.zenrilor.Objects;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class MenuList extends RealmObject {

    /**
     * Realm keeps food_pk unique across stored MenuList rows, and lookups by food_pk return the
     * first match.
     */
    @PrimaryKey
    private int food_pk;

    private double price;

    private String reward_point_percentage;

    private String foodname;

    private String food_pic;
    /**
     * RealmController filters on the literal field name "quqntity", so renaming this field breaks
     * getCart without any compile error.
     */
    private int quqntity;

    private String description;

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getReward_point_percentage() {
        return reward_point_percentage;
    }

    public void setReward_point_percentage(String reward_point_percentage) {
        this.reward_point_percentage = reward_point_percentage;
    }

    public int getFood_pk() {
        return food_pk;
    }

    public void setFood_pk(int food_pk) {
        this.food_pk = food_pk;
    }

    public String getFoodname() {
        return foodname;
    }

    public void setFoodname(String foodname) {
        this.foodname = foodname;
    }

    public String getFood_pic() {
        return food_pic;
    }

    public void setFood_pic(String food_pic) {
        this.food_pic = food_pic;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public int getQuqntity() {
        return quqntity;
    }

    public void setQuqntity(int quqntity) {
        this.quqntity = quqntity;
    }

}
