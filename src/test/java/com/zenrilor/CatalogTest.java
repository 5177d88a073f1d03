/*
 * Exercises the browsing and cart screens (Home, SubCategory, Products_Activity,
 * ProductDiscription, Search and MyCart) against the catalog that StoreServer serves. Tests seed
 * the cart with addToCart, launch a screen, click rows built by row, and check the cart through
 * inCart, the badge and the totals shown. Paging tests drive scrolls with scrollToEnd and use
 * settle's return value to count how many page requests each scroll caused. One test swaps the
 * food endpoint for a local HttpServer so the exact JSON returned is under its control.
 */
package com.zenrilor;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.zenrilor.Activitys.Home;
import com.zenrilor.Activitys.MyCart;
import com.zenrilor.Activitys.OrderConfirmation;
import com.zenrilor.Activitys.Order_History;
import com.zenrilor.Activitys.ProductDiscription;
import com.zenrilor.Activitys.Products_Activity;
import com.zenrilor.Activitys.Search;
import com.zenrilor.Activitys.SubCategory;
import com.zenrilor.Activitys.Update_Profile;
import com.zenrilor.Objects.MenuList;
import com.zenrilor.Utils.RealmController;
import com.zenrilor.Utils.Session_Manager;
import com.zenrilor.Utils.Webservices;
import com.zenrilor.loginsignup.Login;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;
import java.net.InetSocketAddress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class CatalogTest extends AppTest {

    /**
     * Returns the quantity for a food in the cart, or 0 when no row exists, so a removed line also
     * reads 0.
     */
    private static int inCart(int food_pk) {
        MenuList row = RealmController.getInstance().getSingleMenuList(food_pk);
        return row == null ? 0 : row.getQuqntity();
    }

    private static void scrollToEnd(AbsListView grid) {
        // Selecting the last item, then measuring and laying out at a fixed 320 by 480, moves the
        // list to its end as a real scroll would.
        grid.setSelection(grid.getAdapter().getCount() - 1);
        grid.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 320, 480);
    }

    @Test
    public void homeShowsCategoriesTheBadgeAndOpensEachKindOfTile() {
        signIn();
        addToCart(101, "Orange", 40, 2);
        addToCart(301, "Bread", 40, 1);
        Home home = launch(Home.class);
        GridView grid = home.findViewById(R.id.main_list);

        // The catalog has three categories; the badge counts two cart rows, not their three units.
        assertEquals(3, grid.getAdapter().getCount());
        assertEquals("2", text(home, R.id.count));
        View fruits = row(grid, 0);
        assertEquals("Fruits", text(fruits, R.id.cat_name));
        // Row 0 has sub-menus, so it opens SubCategory with both extras.
        fruits.performClick();
        Intent opened = next(home);
        assertOpened(SubCategory.class, opened);
        assertEquals("1", opened.getStringExtra("menu_pk"));
        assertEquals("Fruits", opened.getStringExtra("menu_name"));

        // Row 1 has none and goes straight to products.
        row(grid, 1).performClick();
        opened = next(home);
        assertOpened(Products_Activity.class, opened);
        assertEquals("2", opened.getStringExtra("menu_pk"));
    }

    @Test
    public void homeMenuOpensOrdersAndProfileAndLogsOut() {
        signIn();
        Home home = launch(Home.class);
        View menu = home.findViewById(R.id.menu);

        menu.performClick();
        // Popup order: 0 is orders, 1 is profile, 2 is logout.
        clickPopupItem(0);
        assertOpened(Order_History.class, next(home));
        menu.performClick();
        clickPopupItem(1);
        assertOpened(Update_Profile.class, next(home));
        menu.performClick();
        clickPopupItem(2);
        assertOpened(Login.class, next(home));
        // Logout leaves no stored profile, and Home is finishing.
        assertNull(new Session_Manager(home).getprofile());
        assertTrue(home.isFinishing());
    }

    @Test
    public void subCategoryPagesByTenUntilAnEmptyPageEndsPaging() {
        SubCategory screen = launch(SubCategory.class, new Intent().putExtra("menu_pk", "1").putExtra("menu_name", "Fruits"));
        GridView grid = screen.findViewById(R.id.main_list);
        assertEquals("Fruits", text(screen, R.id.header));
        // Pages hold ten entries, and the first page loads at launch.
        assertEquals(10, grid.getAdapter().getCount());
        row(grid, 2).performClick();
        assertEquals("13", next(screen).getStringExtra("menu_pk"));
        // Coming back from Tropical pauses and resumes the screen; paging must go on from there.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(screen);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(screen);

        // Reaching the end loads one more page: one task runs and the grid grows from 10 to 12.
        scrollToEnd(grid);
        assertEquals(1, settle());
        assertEquals(12, grid.getAdapter().getCount());
        assertEquals("Exotic", text(row(grid, 11), R.id.cat_name));
        // This scroll fetches a page that comes back empty; after that, scrolling starts no task
        // and the count stays at 12.
        scrollToEnd(grid);
        assertEquals(1, settle());
        scrollToEnd(grid);
        assertEquals(0, settle());
        assertEquals(12, grid.getAdapter().getCount());

        // Exotic has no sub-menus, so it opens its products with menu_pk "22".
        row(grid, 11).performClick();
        Intent opened = next(screen);
        assertOpened(Products_Activity.class, opened);
        assertEquals("22", opened.getStringExtra("menu_pk"));
    }

    @Test
    public void productsAddPlusAndMinusKeepTheCartAndBadge() {
        Products_Activity screen = launch(Products_Activity.class, new Intent().putExtra("menu_pk", "11").putExtra("menu_name", "Citrus"));
        ListView list = screen.findViewById(R.id.main_list);
        View badge = screen.findViewById(R.id.cart_layout);
        assertEquals(3, list.getAdapter().getCount());
        // An empty cart hides the badge.
        assertEquals(View.GONE, badge.getVisibility());

        // add_icon puts the food in with quantity 1, and the badge appears showing one row.
        row(list, 0).findViewById(R.id.add_icon).performClick();
        assertEquals(1, inCart(101));
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("1", text(screen, R.id.count));
        row(list, 0).findViewById(R.id.add).performClick();
        assertEquals(2, inCart(101));
        row(list, 0).findViewById(R.id.minus).performClick();
        assertEquals(1, inCart(101));
        // Going below 1 deletes the row rather than keeping quantity 0, and the badge hides again.
        row(list, 0).findViewById(R.id.minus).performClick();
        assertNull(RealmController.getInstance().getSingleMenuList(101));
        assertEquals(View.GONE, badge.getVisibility());

        // Tapping the product passes its name, description and image URL to the description
        // screen.
        row(list, 0).findViewById(R.id.product_layout).performClick();
        Intent opened = next(screen);
        assertOpened(ProductDiscription.class, opened);
        assertEquals("Orange", opened.getStringExtra("name"));
        assertEquals("Juicy oranges, sold per kilo.", opened.getStringExtra("dis"));
        assertTrue(opened.getStringExtra("img").endsWith("/store/pic/food101.png"));
    }

    @Test
    public void productsLoadTheNextPageOnceWhileItIsPending() {
        Products_Activity screen = launch(Products_Activity.class, new Intent().putExtra("menu_pk", "2").putExtra("menu_name", "Vegetables"));
        ListView list = screen.findViewById(R.id.main_list);
        assertEquals(10, list.getAdapter().getCount());
        // Two scroll callbacks before the page's request has run.
        scrollToEnd(list);
        scrollToEnd(list);
        // Only one page request runs despite two scrolls, adding one food for a total of 11.
        settle();
        assertEquals(11, list.getAdapter().getCount());
        assertEquals("Garlic", text(row(list, 10), R.id.prod_name));
    }

    @Test
    public void descriptionShowsTheProductAndCartBadge() {
        addToCart(101, "Orange", 40, 1);
        ProductDiscription screen = launch(ProductDiscription.class, new Intent()
                .putExtra("name", "Orange").putExtra("dis", "Juicy oranges.").putExtra("img", "none"));
        assertEquals("Orange", text(screen, R.id.prd_name));
        assertEquals("Juicy oranges.", text(screen, R.id.prd_discription));
        // The badge counts the one cart row seeded before launch.
        assertEquals("1", text(screen, R.id.count));
        screen.findViewById(R.id.cart).performClick();
        assertOpened(MyCart.class, next(screen));
    }

    @Test
    public void searchListsMatchesThatAddToCartAndOpenTheirDescription() {
        Search screen = launch(Search.class);
        EditText field = screen.findViewById(R.id.search);
        ListView list = screen.findViewById(R.id.main_list);

        // Done on an empty field shows a toast and queues no search.
        field.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals(0, settle());
        assertEquals("Please enter anything to search", ShadowToast.getTextOfLatestToast());

        field.setText("berry");
        field.onEditorAction(EditorInfo.IME_ACTION_DONE);
        settle();
        // "berry" matches two foods, with Strawberry first.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Strawberry", text(row(list, 0), R.id.prod_name));

        row(list, 0).findViewById(R.id.add_icon).performClick();
        // Search rows change the same cart as product rows do.
        assertEquals(1, inCart(104));
        assertEquals("1", text(screen, R.id.count));
        row(list, 0).findViewById(R.id.minus).performClick();
        // Reads 0 because the row was deleted when its quantity fell below 1.
        assertEquals(0, inCart(104));

        // Clicking the list item itself, rather than a button in it, opens the description of row
        // 1.
        list.performItemClick(null, 1, 1);
        Intent opened = next(screen);
        assertOpened(ProductDiscription.class, opened);
        assertEquals("Blueberry", opened.getStringExtra("name"));
        assertEquals("A box of blueberries.", opened.getStringExtra("dis"));

        // A new search empties the list, and the list must know it before the answer comes.
        field.setText("lemon");
        field.onEditorAction(EditorInfo.IME_ACTION_DONE);
        // Checked before settle, while the answer is still queued.
        assertEquals(0, list.getCount());
        settle();
        assertEquals("Lemon", text(row(list, 0), R.id.prod_name));
    }

    @Test
    public void aFoodWithoutAPriceEndsTheSearchAndProductListsWithTheRowsBeforeIt() throws Exception {
        // A loopback HttpServer on a free port answers every path with two foods; the second has
        // an empty price.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = ("{\"status\":\"1\",\"foods\":[{\"food_pk\":\"101\",\"foodname\":\"Orange\",\"price\":\"40\"},"
                    + "{\"food_pk\":\"102\",\"foodname\":\"Lemon\",\"price\":\"\"}]}").getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        String foods = Webservices.subcategory;
        // Search and Products_Activity both read this URL, as the two launches below rely on.
        Webservices.subcategory = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        try {
            Search search = launch(Search.class);
            type(search, R.id.search, "o");
            ((EditText) search.findViewById(R.id.search)).onEditorAction(EditorInfo.IME_ACTION_DONE);
            settle();
            // Only Orange appears, because the empty price stops the list at the food before it.
            assertEquals(1, ((ListView) search.findViewById(R.id.main_list)).getAdapter().getCount());
            Products_Activity products = launch(Products_Activity.class, new Intent().putExtra("menu_pk", "11"));
            assertEquals("Orange", text(row((ListView) products.findViewById(R.id.main_list), 0), R.id.prod_name));
        } finally {
            // Puts back the static URL and stops the server even when an assertion fails.
            Webservices.subcategory = foods;
            server.stop(0);
        }
    }

    @Test
    public void cartLinesChangeTheTotalAndCheckoutCarriesIt() {
        addToCart(101, "Orange", 40, 2);
        addToCart(301, "Bread", 40, 1);
        MyCart screen = launch(MyCart.class);
        ListView list = screen.findViewById(R.id.cartlist);
        // 2 × 40 for Orange plus 1 × 40 for Bread gives 120.
        assertEquals("Pay : \u20B9120.0", text(screen, R.id.grand_total));
        assertEquals("Orange", text(row(list, 0), R.id.prod_name));

        row(list, 0).findViewById(R.id.plus_icon).performClick();
        // Plus raises Orange to 3, so 3 × 40 + 40 = 160.
        assertEquals("Pay : \u20B9160.0", text(screen, R.id.grand_total));
        row(list, 0).findViewById(R.id.minus_icon).performClick();
        // Two minuses take Orange from 3 down to 1.
        row(list, 0).findViewById(R.id.minus_icon).performClick();
        assertEquals(1, inCart(101));
        // cancel removes Bread entirely, leaving 1 × 40 = 40 and one line.
        row(list, 1).findViewById(R.id.cancel).performClick();
        assertEquals("Pay : \u20B940.0", text(screen, R.id.grand_total));
        assertEquals(1, list.getAdapter().getCount());

        screen.findViewById(R.id.checkout).performClick();
        Intent opened = next(screen);
        assertOpened(OrderConfirmation.class, opened);
        // Checkout passes quantity and total as strings, with the total keeping its decimal.
        assertEquals("1", opened.getStringExtra("total_quantity"));
        assertEquals("40.0", opened.getStringExtra("total_amount"));

        row(list, 0).findViewById(R.id.minus_icon).performClick();
        // Removing the last unit empties the cart, and the totals card gives way to the empty
        // view.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.empty_layout).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.card_home_details).getVisibility());
    }
}
