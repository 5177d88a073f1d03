package com.zenrilor.Utils;

/**
 * All endpoint addresses are built from root when the class loads, so changing root afterwards
 * does not update them. root is the system property store.root when it is set.
 */
public class Webservices {

    public static String root = System.getProperty("store.root", "https://market-api.example/store/");
	public static String signup = root+"of_register.php";
    public static String login = root+"of_login.php";
    public static String forgot = root+"forgot_password.php";
    /**
     * Points to the same script as get_profile.
     */
    public static String view_profile = root+"view_profile.php";
    public static String update_profile = root+"update_profile.php";
    public static String menulist = root+"of_menu.php";
    public static String parent_menu = root+"of_parent_menu.php";
    public static String subcategory = root+"of_menu_menuitems.php";
    public static String myorders = root+"of_myorders.php";
    public static String order_items = root+"order_items.php";
    public static String checkout = root+"of_insertorder.php";
    public static String order_progress = root+"order_progress.php";
    public static String get_profile = root+"view_profile.php";
    public static String get_slider = root+"of_slider.php";

}
