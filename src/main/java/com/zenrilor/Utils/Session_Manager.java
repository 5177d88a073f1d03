/*
 * Persists session data in one private SharedPreferences file: the timeline as a plain string, and
 * the profile and address as JSON written and parsed by Gson. Each save is a synchronous commit
 * through one shared editor.
 */
package com.zenrilor.Utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.zenrilor.Objects.User_Address;
import com.zenrilor.Objects.User_Porfile;

public class Session_Manager {
    // Shared Preferences
    SharedPreferences pref;

    // Editor for Shared preferences
    SharedPreferences.Editor editor;

    // Context
    Context _context;

    // Shared pref mode
    int PRIVATE_MODE = Context.MODE_PRIVATE;

    // Sharedpref file name
    private static final String PREF_NAME = "WorthNews";

    /**
     * Only this constructor sets pref and editor; an instance made with the no-arg constructor
     * throws NullPointerException on any getter or setter.
     */
    public Session_Manager(Context context){
        this._context = context;
        pref = _context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        editor = pref.edit();
    }

    public Session_Manager(){

    }


    public String getTimeline() {
        return pref.getString("Timeline" ,"");
    }

    public void setTimeline(String timeline) {
        editor.putString("Timeline",timeline);
        editor.commit();
    }

    public void setProfile(User_Porfile porfile){
        Gson gson = new Gson();
        String json = gson.toJson(porfile);
        editor.putString("userPorfile", json);
        editor.commit();
    }

    public User_Porfile getprofile(){
        Gson gson = new Gson();
        String json = pref.getString("userPorfile", "");
        // When nothing is stored, the default is an empty string, for which Gson returns null, so
        // callers get null until setProfile has run; getAddress behaves the same way.
        return gson.fromJson(json, User_Porfile.class);
    }

    public void setAddress(User_Address address){
        Gson gson = new Gson();
        String json = gson.toJson(address);
        editor.putString("userAddress", json);
        editor.commit();
    }

    public User_Address getAddress(){
        Gson gson = new Gson();
        String json = pref.getString("userAddress", "");
        return gson.fromJson(json, User_Address.class);
    }

    public void clear_session(){
        // Removes every key in the file, timeline included, not only the profile and address.
        editor.clear();
        editor.commit();
    }
}
