/*
 * Plain mutable holder for the signed-in user's id, contact details, address and reward points,
 * with a getter and setter per field and no checks. The string fields start null and reward_point
 * starts at 0 until set.
 */
package com.zenrilor.Objects;

/**
 * The signed-in user's profile, kept in the session as JSON.
 */
public class User_Porfile {
    /**
     * The user id is text, for example "1" for the seeded account the tests sign in with.
     */
    private String user_pk;
    private String username;
    private String email;
    private String mobile;
    private String address;
    private String city;
    private String state;
    private String country;
    private String zipcode;
    /**
     * The only numeric field; a profile built without it, or from JSON that lacks it, keeps 0.
     */
    private int reward_point;

    public String getUser_pk() {
        return user_pk;
    }

    public void setUser_pk(String user_pk) {
        this.user_pk = user_pk;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getZipcode() {
        return zipcode;
    }

    public void setZipcode(String zipcode) {
        this.zipcode = zipcode;
    }

    public int getReward_point() {
        return reward_point;
    }

    public void setReward_point(int reward_point) {
        this.reward_point = reward_point;
    }
}
