/*
 * Stand-in for the store API that Utils/Webservices calls (that server is not available here): an
 * HTTP server on 127.0.0.1 that answers each endpoint with the JSON keys the app sends and reads,
 * doing the work in memory from the seed catalog in catalog.json. Every menu and food picture is
 * the one placeholder image. start() runs it once and points the app at it through the system
 * property store.root.
 */
package store;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public final class StoreServer implements HttpHandler {

    private static final int PAGE = 10;
    private static String root;

    private final List<JSONObject> menus, foods, users, orders;
    private final byte[] picture;
    private int nextUser, nextOrder;

    private StoreServer() throws IOException, JSONException {
        JSONObject seed = new JSONObject(new String(read(StoreServer.class.getResourceAsStream("catalog.json")), "UTF-8"));
        menus = list(seed.getJSONArray("menus"));
        foods = list(seed.getJSONArray("foods"));
        users = list(seed.getJSONArray("users"));
        orders = list(seed.getJSONArray("orders"));
        picture = read(StoreServer.class.getResourceAsStream("placeholder.png"));
        nextUser = users.size() + 1;
        nextOrder = 6000;
    }

    /**
     * Starts the server on a free port of 127.0.0.1 unless it runs already; returns its root.
     */
    public static synchronized String start() throws IOException, JSONException {
        if (root == null) {
            HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            server.createContext("/store/", new StoreServer());
            server.start();
            root = "http://127.0.0.1:" + server.getAddress().getPort() + "/store/";
            System.setProperty("store.root", root);
        }
        return root;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        try {
            if (path.startsWith("/store/pic/")) {
                send(exchange, 200, "image/png", picture);
                return;
            }
            String body = new String(read(exchange.getRequestBody()), "UTF-8");
            JSONObject answer;
            synchronized (this) {
                answer = answer(path.substring("/store/".length()), new JSONObject(body.isEmpty() ? "{}" : body));
            }
            if (answer == null)
                send(exchange, 404, "text/plain", "Not found".getBytes("UTF-8"));
            else
                send(exchange, 200, "application/json", answer.toString().getBytes("UTF-8"));
        } catch (JSONException e) {
            send(exchange, 400, "text/plain", e.getMessage().getBytes("UTF-8"));
        }
    }

    private JSONObject answer(String endpoint, JSONObject in) throws JSONException {
        switch (endpoint) {
            case "of_register.php":
                return register(in);
            case "of_login.php":
                return login(in);
            case "forgot_password.php":
                return userByEmailOrMobile(in.optString("email")) == null
                        ? fail("No account found for " + in.optString("email"))
                        : ok("Password reset instructions are sent to your email");
            case "view_profile.php":
                JSONObject user = find(users, "user_pk", in.optString("user_pk"));
                return user == null ? fail("User not found") : ok("Profile").put("user", profile(user, "firstname"));
            case "update_profile.php":
                return updateProfile(in);
            case "of_menu.php":
                return topMenus();
            case "of_parent_menu.php":
                return page(childMenus(in.optString("parent_id")), in, "menus", "No more categories");
            case "of_menu_menuitems.php":
                return page(foods(in.optString("menu_pk"), in.optString("search")), in, "foods", "No products found");
            case "of_insertorder.php":
                return insertOrder(in);
            case "of_myorders.php":
                return myOrders(in.optString("user_pk"));
            case "order_items.php":
                return orderItems(in.optString("order_id"));
            default:
                return null;
        }
    }

    private JSONObject register(JSONObject in) throws JSONException {
        if (userByEmailOrMobile(in.optString("email")) != null || userByEmailOrMobile(in.optString("mobile")) != null)
            return fail("This email or mobile number is already registered");
        JSONObject user = new JSONObject().put("user_pk", String.valueOf(nextUser++)).put("reward_point", 0);
        for (String key : new String[]{"username", "email", "mobile", "password", "address", "city", "state", "country", "zipcode"})
            user.put(key, in.optString(key));
        users.add(user);
        return ok("Registered successfully").put("details", profile(user, "username"));
    }

    private JSONObject login(JSONObject in) throws JSONException {
        JSONObject user = userByEmailOrMobile(in.optString("emailormobile"));
        if (user == null || !user.optString("password").equals(in.optString("password")))
            return fail("Invalid email, mobile number or password");
        return ok("Logged in successfully").put("details", profile(user, "username"));
    }

    private JSONObject updateProfile(JSONObject in) throws JSONException {
        JSONObject user = find(users, "user_pk", in.optString("user_pk"));
        if (user == null)
            return fail("User not found");
        user.put("username", in.optString("firstname"));
        for (String key : new String[]{"email", "mobile", "address", "city", "state", "country", "zipcode"})
            user.put(key, in.optString(key));
        return ok("Profile updated").put("details", profile(user, "firstname"));
    }

    private JSONObject topMenus() throws JSONException {
        JSONArray out = new JSONArray();
        for (JSONObject menu : childMenus("0"))
            out.put(menu.put("submenu_count", childMenus(menu.getString("menu_pk")).size()));
        return ok("Menus").put("menus", out);
    }

    private List<JSONObject> childMenus(String parent) throws JSONException {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject menu : menus) {
            if (menu.getString("parent_id").equals(parent))
                out.add(new JSONObject().put("menu_pk", menu.getString("menu_pk")).put("menu", menu.getString("menu"))
                        .put("menu_pic", root + "pic/menu" + menu.getString("menu_pk") + ".png"));
        }
        return out;
    }

    private List<JSONObject> foods(String menu, String search) throws JSONException {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject food : foods) {
            if ((menu.isEmpty() || food.getString("menu_pk").equals(menu))
                    && food.getString("foodname").toLowerCase(Locale.US).contains(search.toLowerCase(Locale.US)))
                out.add(new JSONObject(food.toString()).put("food_pic", picture(food.getString("food_pk"))));
        }
        return out;
    }

    /**
     * The page of at most ten rows from the offset "limit"; an empty page ends the paging.
     */
    private JSONObject page(List<JSONObject> rows, JSONObject in, String key, String emptyMessage) throws JSONException {
        int offset = Integer.parseInt(in.optString("limit", "0"));
        if (offset >= rows.size())
            return fail(emptyMessage);
        return ok("Found").put(key, new JSONArray(rows.subList(offset, Math.min(offset + PAGE, rows.size()))));
    }

    /**
     * Stores the order, takes the reward points used off the user and credits what the foods'
     * reward percentages earn on it.
     */
    private JSONObject insertOrder(JSONObject in) throws JSONException {
        JSONObject user = find(users, "user_pk", in.optString("user_pk"));
        JSONArray cart = in.optJSONArray("cart_array");
        if (user == null || cart == null || cart.length() == 0)
            return fail("The order could not be placed");
        JSONArray items = new JSONArray();
        double earned = 0;
        for (int i = 0; i < cart.length(); i++) {
            JSONObject line = cart.getJSONObject(i);
            JSONObject food = find(foods, "food_pk", line.optString("foodid"));
            double amount = line.getDouble("price") * line.getInt("count");
            earned += food == null ? 0 : amount * food.getDouble("reward_point_percentage") / 100;
            items.put(new JSONObject().put("food_fk", line.optString("foodid"))
                    .put("quantity", line.optString("count")).put("price", line.optString("price")));
        }
        int used = (int) Math.round(Double.parseDouble(in.optString("reward_point", "0")));
        int balance = Math.max(0, user.getInt("reward_point") - used);
        user.put("reward_point", balance + (int) earned);
        String orderPk = String.valueOf(nextOrder++);
        orders.add(new JSONObject().put("order_pk", orderPk).put("user_pk", user.getString("user_pk"))
                .put("total_price", in.optString("total_price")).put("total_net_price", in.optString("total_net_price"))
                .put("created_odtm", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()))
                .put("order_status", "1").put("items", items));
        return ok("Your order is placed").put("order_pk", orderPk);
    }

    private JSONObject myOrders(String userPk) throws JSONException {
        JSONArray out = new JSONArray();
        for (int i = orders.size() - 1; i >= 0; i--) {
            JSONObject order = orders.get(i);
            if (order.getString("user_pk").equals(userPk))
                out.put(new JSONObject().put("order_pk", order.getString("order_pk")).put("total_price", order.getString("total_price"))
                        .put("created_odtm", order.getString("created_odtm")).put("order_status", order.getString("order_status")));
        }
        return out.length() == 0 ? fail("No orders yet") : ok("Orders").put("orders", out);
    }

    private JSONObject orderItems(String orderPk) throws JSONException {
        JSONObject order = find(orders, "order_pk", orderPk);
        if (order == null)
            return fail("Order not found");
        JSONArray out = new JSONArray();
        JSONArray items = order.getJSONArray("items");
        for (int i = 0; i < items.length(); i++) {
            JSONObject item = items.getJSONObject(i);
            JSONObject food = find(foods, "food_pk", item.getString("food_fk"));
            out.put(new JSONObject(item.toString()).put("foodname", food == null ? "" : food.getString("foodname"))
                    .put("foodimage", picture(item.getString("food_fk"))));
        }
        return ok("Order items").put("orders", out);
    }

    private JSONObject profile(JSONObject user, String nameKey) throws JSONException {
        JSONObject out = new JSONObject().put(nameKey, user.getString("username"))
                .put("reward_point", String.valueOf(user.getInt("reward_point")));
        for (String key : new String[]{"user_pk", "email", "mobile", "address", "city", "state", "country", "zipcode"})
            out.put(key, user.optString(key));
        return out;
    }

    private JSONObject userByEmailOrMobile(String value) {
        if (value.isEmpty())
            return null;
        JSONObject user = find(users, "email", value);
        return user != null ? user : find(users, "mobile", value);
    }

    private static String picture(String pk) {
        return root + "pic/food" + pk + ".png";
    }

    private static JSONObject find(List<JSONObject> rows, String key, String value) {
        for (JSONObject row : rows) {
            if (row.optString(key).equals(value))
                return row;
        }
        return null;
    }

    private static JSONObject ok(String message) throws JSONException {
        return new JSONObject().put("status", "1").put("message", message);
    }

    private static JSONObject fail(String message) throws JSONException {
        return new JSONObject().put("status", "0").put("message", message);
    }

    private static List<JSONObject> list(JSONArray array) throws JSONException {
        List<JSONObject> out = new ArrayList<>();
        for (int i = 0; i < array.length(); i++)
            out.add(array.getJSONObject(i));
        return out;
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; )
            out.write(buffer, 0, n);
        in.close();
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }
}
