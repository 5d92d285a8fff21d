/*
 * Drives whole user flows against the app under Robolectric: connecting to a known mirror,
 * reconnecting from the previous-mirror list, setting up a new mirror, the setup's input and
 * network checks, the remote-control screen and the slow-WiFi warning. Each test signs in or fakes
 * the phone's WiFi, launches an activity and acts on its views, menus and dialogs. It then checks
 * toasts, dialogs, started intents and the commands a MirrorStub received. The menu and dialog
 * helpers idle the main looper so that posted UI work has run before the next check. onWifi sets
 * the SSID the app sees, and its calls are placed between taps to move the phone from one network
 * to another.
 */
package com.norvelin.reflect_android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.provider.Settings;
import android.util.Pair;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.norvelin.reflect_android.activity.ControllerActivity;
import com.norvelin.reflect_android.activity.MainActivity;
import com.norvelin.reflect_android.activity.ReflectConnectActivity;
import com.norvelin.reflect_android.model.User;
import com.norvelin.reflect_android.util.manager.CurrentUserManager;
import com.norvelin.reflect_android.util.manager.ReflectManager;

import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import mirror.MirrorStub;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.shadows.ShadowWifiManager;

public class MirrorJobsTest extends AppTest {

    /**
     * Covers one connection lifecycle. The greeting carries the signed-in user's id and JWT
     * separated by ":::", and the remote item and connected icon appear. Closing the stub's client
     * turns both back. In the connection dialog, the neutral button lists previous mirrors and the
     * positive button opens setup.
     */
    @Test
    public void knownMirrorConnectsOnStartAndFromThePreviousList() {
        signIn(ALEX);
        User alex = CurrentUserManager.getInstance().getCurrentUser();
        MainActivity main = launch(MainActivity.class, new Intent(app(), MainActivity.class));
        connectMirror();
        waitForCommand("userId:::" + alex.getId() + ":::" + alex.getJwtToken());
        Menu menu = menuOf(main);
        // menuOf idles the looper on each poll, so the check reads the menu as rebuilt after the
        // connection event.
        waitUntil("the remote item", () -> menu.findItem(R.id.menu_controller).isVisible());
        assertEquals("Reflect Connected", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.ic_reflect_connected_icon, iconOf(menu));

        // Closes the mirror's side of the socket; the app notices only asynchronously, so the test
        // waits for the toast before it checks the menu.
        sMirror.closeClient();
        waitUntil("the disconnected toast", () -> "Reflect Disconnected".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(menu.findItem(R.id.menu_controller).isVisible());
        assertEquals(R.drawable.ic_reflect_disconneted_icon, iconOf(menu));

        shadowOf(main).clickMenuItem(R.id.menu_connection);
        AlertDialog choice = (AlertDialog) latestDialog();
        press(choice, DialogInterface.BUTTON_NEUTRAL);
        // The comparison with choice makes sure the list dialog, not the choice dialog that is
        // still recorded, is the one read next.
        waitUntil("the previous mirrors", () -> latestDialog() != choice && latestDialog().isShowing());
        AlertDialog previous = (AlertDialog) latestDialog();
        // The first row is expected to be the name of the mirror connected above.
        assertEquals(MirrorStub.DEFAULT_NAME, previous.getListView().getAdapter().getItem(0));
        previous.getListView().performItemClick(null, 0, 0);
        connectMirror();

        shadowOf(main).clickMenuItem(R.id.menu_connection);
        press(latestDialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals(ReflectConnectActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
    }

    /**
     * Walks setup from zip code to WiFi password, then lets the stub answer until the setup
     * activity finishes. It checks what the mirror was told and which network the phone joined.
     */
    @Test
    public void newMirrorIsSetUpAndReconnectsOnTheHomeNetwork() throws Exception {
        signIn(ALEX);
        ReflectConnectActivity setup = startSetup();
        type(setup, R.id.edit_reflect_zip_code, "97201");
        tap(setup, R.id.btn_continue);
        type(setup, R.id.edit_reflect_name, "Gym Reflect");
        tap(setup, R.id.btn_continue);
        // The network field is expected to be prefilled with HomeWiFi, the network startSetup had
        // the phone on before it switched to Reflect42.
        assertEquals("HomeWiFi", ((TextView) setup.findViewById(R.id.edit_network_name)).getText().toString());
        type(setup, R.id.edit_network_password, "hunter22");
        tap(setup, R.id.btn_connect_reflect);

        // The stub is stopped in the finally block so that its socket cannot reach later tests.
        MirrorStub mirror = new MirrorStub("Reflect Setup", 3, 20).start(0);
        try {
            waitUntil("the setup to finish", () -> {
                try {
                    // Handed over on every poll until the activity finishes; a failure is wrapped
                    // in AssertionError so the condition lambda throws nothing checked.
                    Start.handOverMirror(app(), mirror);
                } catch (Exception e) {
                    throw new AssertionError(e);
                }
                return setup.isFinishing();
            });
            // The timeZone entry is the JVM default zone ID, so the expectation holds in whatever
            // zone the test runs.
            assertEquals(Map.of("mirrorName", "Gym Reflect", "timeZone", TimeZone.getDefault().getID(),
                    "networkId", "HomeWiFi", "networkPassword", "hunter22"), mirror.getSetup());
            ShadowWifiManager wifi = shadowOf(app().getSystemService(WifiManager.class));
            Pair<Integer, Boolean> enabled = wifi.getLastEnabledNetwork();
            // WifiConfiguration stores a plain SSID wrapped in double quotes, hence the escaped
            // quotes in the expected value.
            assertEquals("\"HomeWiFi\"", wifi.getWifiConfiguration(enabled.first).SSID);
            // Each connection's greeting is answered with userId; the new connection must outlive its greeting.
            waitUntil("the greeting on the home network",
                    () -> mirror.getCommands().stream().filter(c -> c.startsWith("userId")).count() >= 2);
            assertTrue(ReflectManager.getInstance().checkConnectionState());
            assertEquals(1, mirror.getClientCount());
        } finally {
            mirror.stop();
        }
    }

    /**
     * Checks setup's validation messages in the order a user would meet them, each read from the
     * latest dialog. The final check on the loading view shows that no refused step started a
     * connection.
     */
    @Test
    public void setupRefusesWrongNetworkAndMissingFields() {
        onWifi("HomeWiFi");
        ReflectConnectActivity setup = launch(ReflectConnectActivity.class, new Intent(app(), ReflectConnectActivity.class));
        tap(setup, R.id.btn_connected);
        assertEquals("Please connect to your reflect's wifi network.", dialogMessage());
        press(latestDialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals(Settings.ACTION_WIFI_SETTINGS, nextStartedActivity().getAction());

        // Joining Reflect42 lets the connected tap through; the later message shows that this
        // network name is remembered.
        onWifi("Reflect42");
        tap(setup, R.id.btn_connected);
        tap(setup, R.id.btn_continue);
        assertEquals("Please provide the zip code of your reflect's location.", dialogMessage());
        type(setup, R.id.edit_reflect_zip_code, "97201");
        // The first continue passes the zip step; the second one meets the empty name field.
        tap(setup, R.id.btn_continue);
        tap(setup, R.id.btn_continue);
        assertEquals("Please provide a name for your reflect.", dialogMessage());
        type(setup, R.id.edit_reflect_name, "Gym");
        // Leaving the mirror's network before the name step ends must be refused, and the message
        // names that network.
        onWifi("HomeWiFi");
        tap(setup, R.id.btn_continue);
        assertEquals("Please connect to the wifi network: Reflect42", dialogMessage());

        onWifi("Reflect42");
        tap(setup, R.id.btn_continue);
        tap(setup, R.id.btn_connect_reflect);
        assertEquals("Please provide the password for your wifi network.", dialogMessage());
        type(setup, R.id.edit_network_password, "hunter22");
        // A name made of a single space counts as missing, as the next message shows.
        type(setup, R.id.edit_network_name, " ");
        tap(setup, R.id.btn_connect_reflect);
        assertEquals("Please provide the name of your wifi network.", dialogMessage());
        assertEquals(View.GONE, setup.findViewById(R.id.loading_view).getVisibility());
    }

    /**
     * Checks menu navigation to the controller and then its gestures and buttons. Commands are
     * counted from before, so anything the mirror received earlier is left out.
     */
    @Test
    public void remoteControlSendsSwipesTapsAndButtons() {
        signIn(ALEX);
        MainActivity main = launch(MainActivity.class, new Intent(app(), MainActivity.class));
        connectMirror();
        waitUntil("the remote item", () -> menuOf(main).findItem(R.id.menu_controller).isVisible());
        shadowOf(main).clickMenuItem(R.id.menu_controller);
        Intent intent = nextStartedActivity();
        assertEquals(ControllerActivity.class.getName(), intent.getComponent().getClassName());

        // Waiting for a category command first keeps it out of the slice compared below.
        waitForCommand("category");
        int before = mirrorCommands().size();
        ControllerActivity controller = launch(ControllerActivity.class, intent);
        View area = controller.findViewById(R.id.gesture_area);
        // Each swipe starts at 300,300 and ends at the offset point. A mostly horizontal move to
        // the right is expected as right, a mostly vertical negative dy as up, and the small 10 by
        // 5 move as select.
        swipe(area, 200, 30);
        swipe(area, -20, -150);
        swipe(area, 10, 5);
        for (int id : new int[]{R.id.btn_down, R.id.btn_left, R.id.btn_menu, R.id.btn_categories, R.id.btn_live}) {
            tap(controller, id);
        }
        List<String> expected = List.of("remote:::right", "remote:::up", "remote:::select", "remote:::down",
                "remote:::left", "remote:::menu", "category", "schedule");
        // containsAll ignores order and extra commands, so only the presence of each expected
        // command is asserted.
        waitUntil("the remote commands", () -> mirrorCommands().subList(before, mirrorCommands().size()).containsAll(expected));
    }

    /**
     * The signal level is set through the static shadow before each launch: there is no warning at
     * 0.75 and a warning at 0.5.
     */
    @Test
    public void slowWifiWarnsOnStartAndOpensWifiSettings() {
        Intent main = signIn(MORGAN);
        try {
            ShadowWifiManager.setSignalLevelInPercent(0.75f); // level 3 of 0-4: no warning
            launch(MainActivity.class, main);
            assertNull(slowWifiDialog());
            ShadowWifiManager.setSignalLevelInPercent(0.5f); // level 2
            launch(MainActivity.class, main);
            press(slowWifiDialog(), DialogInterface.BUTTON_POSITIVE);
            assertEquals(Settings.ACTION_WIFI_SETTINGS, nextStartedActivity().getAction());
        } finally {
            // The signal level is static shadow state, so it is set back to full to keep it out of
            // later tests.
            ShadowWifiManager.setSignalLevelInPercent(1f);
        }
    }

    /** Morgan has no mirror, so a setup dialog may come up too; the warning is found by its text. */
    private static Dialog slowWifiDialog() {
        // Returns the first shown dialog whose message view holds the warning text, or null when
        // none does.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            TextView message = dialog.findViewById(android.R.id.message);
            if ("Your Wifi connection is slow. Try connecting to another network to improve performance."
                    .equals(message.getText().toString())) {
                return dialog;
            }
        }
        return null;
    }

    private static ReflectConnectActivity startSetup() {
        // The phone is on HomeWiFi when setup opens and on Reflect42 when connected is tapped,
        // which is the order the setup accepts.
        onWifi("HomeWiFi");
        ReflectConnectActivity setup = launch(ReflectConnectActivity.class, new Intent(app(), ReflectConnectActivity.class));
        onWifi("Reflect42");
        tap(setup, R.id.btn_connected);
        return setup;
    }

    private static void onWifi(String ssid) {
        // The location permission is granted because Android withholds the SSID from apps without
        // it.
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf(app().getSystemService(WifiManager.class)).setConnectionInfo(info);
    }

    private static Menu menuOf(Activity activity) {
        // Idling first runs any pending menu invalidation, so the Toolbar's menu shows the latest
        // state.
        shadowOf(Looper.getMainLooper()).idle();
        return ((Toolbar) activity.findViewById(androidx.appcompat.R.id.action_bar)).getMenu();
    }

    private static void press(Dialog dialog, int button) {
        ((AlertDialog) dialog).getButton(button).performClick();
        // Idling after the click lets work the handlers posted, such as showing a new dialog or
        // starting an activity, happen before the caller checks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static int iconOf(Menu menu) {
        // The shadow drawable records the resource id it was created from, and that id is compared
        // with the expected icon.
        return shadowOf(menu.findItem(R.id.menu_connection).getIcon()).getCreatedFromResId();
    }

    /**
     * Sets the text directly, with no key events or focus changes.
     */
    private static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /** Clicks, then idles the main looper (ButterKnife takes one click per frame). */
    private static void swipe(View area, float dx, float dy) {
        // A down event at 300,300 at time 0, then an up event 10 ms later at the offset point; no
        // move events are sent in between.
        area.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 300, 300, 0));
        area.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 300 + dx, 300 + dy, 0));
    }
}
