/*
 * Plain mutable holder for a contact and shipping address, with a getter and setter per field and
 * no checks on what is stored. Every field stays null until its setter is called.
 */
package com.zenrilor.Objects;

/**
 * The shipping contact and address, kept in the session as JSON.
 */
public class User_Address {
    private String username;
    private String email;
    /**
     * Read through both getNumber and getMobile; setNumber is the only way to set it, so both
     * getters always agree.
     */
    private String number;
    private String address;
    private String city;
    private String state;
    private String country;
    private String zipcode;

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

    public String getNumber() {
        return number;
    }

    /**
     * The contact number, under the name the profile uses.
     */
    public String getMobile() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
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
}
