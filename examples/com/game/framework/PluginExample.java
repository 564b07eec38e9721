/*
 * Plays the game framework's part end to end: it sets the plugin params and two static result
 * listeners, builds the user and payment plugins on a Robolectric activity, then runs init, login,
 * role report, payment, logout and exit in that order. After each action, step() drains the main
 * looper, so queued callbacks print their results under that step's label.
 */
package com.game.framework;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import java.util.Hashtable;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The plugin's start: plays the game framework's part (under Robolectric) and prints every result the
 * framework receives. Run: mvn -B -q test -Dtest=PluginExample
 */
@RunWith(RobolectricTestRunner.class)
public class PluginExample {
    @Test
    public void run() throws Exception {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        Hashtable<String, String> params = new Hashtable<>();
        params.put("plugin_id", "845");
        // The params table is handed over before either plugin is built.
        PluginHelper.setParamsInfo(params);
        // Both listeners only print the code and message, so these printed lines are the test's
        // record of every result.
        UserWrapper.setActionListener((plugin, code, msg) -> System.out.println("user result: " + code + " " + msg));
        IAPWrapper.setPayListener((plugin, code, msg) -> System.out.println("pay result:  " + code + " " + msg));

        UserMb user = new UserMb(game);
        IAPOnlineMb iap = new IAPOnlineMb(game);
        step("init");
        user.login();
        step("login");
        System.out.println("user id " + user.getUserID() + ", logged in " + user.isLogined());
        user.submitLoginGameRole(new JSONObject().put("dataType", "1").put("roleId", "r1").put("roleName", "hero")
                .put("roleLevel", "12").put("zoneId", "1").put("zoneName", "S-One").put("balance", "300").put("vipLevel", "2"));
        step("role report");
        System.out.println("the channel SDK got " + com.tygrm.sdk.core.TYRSDK.getInstance().getRoleReports());
        // Hashtable rejects null keys and values, so every product field must be a non-null
        // string.
        Hashtable<String, String> product = new Hashtable<>();
        product.put("Product_Id", "gem_60");
        product.put("Product_Name", "60 gems");
        product.put("Product_Price", "6");
        product.put("Product_Count", "1");
        product.put("Role_Id", "r1");
        product.put("Role_Name", "hero");
        product.put("Role_Grade", "12");
        product.put("Role_Balance", "300");
        product.put("Server_Id", "1");
        product.put("Server_Name", "S-One");
        product.put("Vip_Level", "2");
        iap.payForProduct(product);
        step("payment");
        System.out.println("order id " + iap.getOrderId());
        user.logout();
        step("logout");
        user.exit();
        step("exit");
    }

    /**
     * Prints the label, then runs every task due on the main looper; without the idle, posted
     * callbacks would run during a later step and their output would appear under the wrong label.
     */
    private static void step(String name) {
        System.out.println("-- " + name);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
