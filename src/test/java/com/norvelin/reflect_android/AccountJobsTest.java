/*
 * Drives the sign-in side of the app through Robolectric: a splash launch with a stored token, the
 * intro pager, the login form with its error dialogs and password toggle, the family account
 * picker, and sign-out and account switching from the More list. Each test relies on AppTest for
 * cleared singletons, the backend and mirror servers, and waitUntil, which keeps idling the main
 * looper while the app's network callbacks land. Four private helpers submit the login form, count
 * account cells, click an account by name and pick a More row. Each of them idles the main looper,
 * so posted work and ButterKnife's click re-enable run before the next step.
 */
package com.norvelin.reflect_android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.norvelin.reflect_android.activity.LoginActivity;
import com.norvelin.reflect_android.activity.MainActivity;
import com.norvelin.reflect_android.activity.SplashActivity;
import com.norvelin.reflect_android.activity.SwitchAccountsActivity;
import com.norvelin.reflect_android.fragment.CategoriesFragment;
import com.norvelin.reflect_android.util.PreferenceUtil;
import com.norvelin.reflect_android.util.manager.CurrentUserManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

public class AccountJobsTest extends AppTest {

    @Test
    public void launchSignedInGoesToMainForOneMemberAndToAccountsForAFamily() throws Exception {
        // Wraps the app's HTTP client so that reading a response body on the main thread throws
        // NetworkOnMainThreadException; the sign-ins below pass only if the splash reads its
        // answers off the main thread.
        readsOffTheMainThreadOnly();
        // signIn stores the token as lastUser, builds SplashActivity and waits for the first
        // started intent; a single member goes straight to MainActivity.
        Intent single = signIn(MORGAN);
        assertEquals(MainActivity.class.getName(), single.getComponent().getClassName());
        assertEquals("morgan@example.com", CurrentUserManager.getInstance().getCurrentUser().getEmail());

        // A second sign-in in the same test replaces the current user; a token with three possible
        // users gets the account picker instead of main.
        Intent family = signIn(ALEX);
        assertEquals(SwitchAccountsActivity.class.getName(), family.getComponent().getClassName());
        assertEquals(3, CurrentUserManager.getInstance().getPossibleUsers().size());
    }

    @Test
    public void launchSignedInShowsTheSignInPagesWhenPlansOrFamilyFail() throws Exception {
        // A plans answer that is no list; the family with no network, an error status, no list.
        String[][] cases = {{"/v1/plans/", "200"}, {"/v1/family/", "0"}, {"/v1/family/", "500"}, {"/v1/family/", "200"}};
        // failRequests builds a new client from scratch on each pass, so only the current case's
        // URL part fails and earlier cases do not stack.
        for (String[] c : cases) {
            failRequests(c[0], Integer.parseInt(c[1]));
            // The token is stored again on each pass so that every splash attempts a signed-in
            // launch.
            PreferenceUtil.setStringPref(app(), "lastUser", MORGAN);
            SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            // The splash hides its logo once it falls back to its sign-in pages; waitUntil polls
            // for that for up to 300 rounds.
            waitUntil("the sign-in pages after " + c[0] + " " + c[1],
                    () -> splash.findViewById(R.id.splash_logo_view).getVisibility() == View.GONE);
            // No activity may be started: the failure keeps the member on the splash rather than
            // opening main or the picker.
            assertNull(nextStartedActivity());
        }
    }

    @Test
    public void introShowsThreePagesAndSignInOpensLogin() {
        // The controller is kept so that the same activity can be recreated further down.
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        SplashActivity splash = controller.get();
        ViewPager pager = splash.findViewById(R.id.view_pager);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(View.VISIBLE, splash.findViewById(R.id.page_indicator).getVisibility());

        // Sign-in starts LoginActivity, which the shadow application records as its next started
        // intent.
        click(splash, R.id.btn_sign_in);
        assertEquals(LoginActivity.class.getName(), nextStartedActivity().getComponent().getClassName());

        // Built again by the system (rotation, process death), the second page keeps its own text.
        controller.recreate();
        assertTrue(hasText(controller.get().findViewById(R.id.view_pager), "Train live"));
    }

    @Test
    public void logInStoresTokenReadsPlansAndOpensMain() throws Exception {
        readsOffTheMainThreadOnly();
        LoginActivity login = launch(LoginActivity.class, new Intent(app(), LoginActivity.class));
        logIn(login, "alex@example.com", "reflect123");
        // A one-element array lets the lambda keep the intent it polled, because
        // nextStartedActivity removes each intent as it returns it.
        Intent[] next = new Intent[1];
        waitUntil("main screen", () -> (next[0] = nextStartedActivity()) != null);
        assertEquals(MainActivity.class.getName(), next[0].getComponent().getClassName());
        // A successful login stores the member's token under lastUser, the same key that signIn
        // sets before a splash launch.
        assertEquals(ALEX, PreferenceUtil.getStringPref(app(), "lastUser"));
        assertEquals("alex@example.com", CurrentUserManager.getInstance().getCurrentUser().getEmail());
        assertTrue(CurrentUserManager.getInstance().isPlanActive());
        // The switch-users picker lists three accounts, so the login also loaded the family.
        assertEquals(3, accountsShown(new Intent(app(), SwitchAccountsActivity.class).setAction("ACTION_SWITCH_USERS")));
    }

    @Test
    public void logInErrorsShowTheirDialogs() {
        LoginActivity login = launch(LoginActivity.class, new Intent(app(), LoginActivity.class));
        // Empty fields get their dialog without any waiting, right after logIn's single idle.
        logIn(login, "", "");
        assertEquals("Please ensure that you have filled out the fields correctly.", dialogMessage());
        String[][] cases = {{"alex@example.com", "wrong", "Incorrect password."},
                {"nobody@example.com", "reflect123", "No user found with that email address."}};
        for (String[] c : cases) {
            // The current dialog is kept so the wait demands a newer one; otherwise a dialog left
            // from the previous step could satisfy the check.
            Dialog before = latestDialog();
            logIn(login, c[0], c[1]);
            waitUntil(c[2], () -> latestDialog() != before && dialogMessage().equals(c[2]));
        }
        // None of the rejected logins stored a token or opened a screen.
        assertNull(PreferenceUtil.getStringPref(app(), "lastUser"));
        assertNull(nextStartedActivity());
    }

    @Test
    public void showPasswordTogglesTransformationAndText() {
        LoginActivity login = launch(LoginActivity.class, new Intent(app(), LoginActivity.class));
        EditText password = login.findViewById(R.id.edit_password);
        Button toggle = login.findViewById(R.id.btn_show_password);
        password.setText("secret");
        // The first click reveals the text: the password transformation is removed, the button
        // reads Hide, and the cursor sits at the end, 6 for the six letters of secret.
        toggle.performClick();
        assertFalse(password.getTransformationMethod() instanceof PasswordTransformationMethod);
        assertEquals("Hide", toggle.getText().toString());
        assertEquals(6, password.getSelectionEnd());
        // Idling runs ButterKnife's main-looper post that re-enables clicks; without it the second
        // click would be ignored.
        shadowOf(Looper.getMainLooper()).idle();
        toggle.performClick();
        assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);
        assertEquals("Show", toggle.getText().toString());
    }

    @Test
    public void choosingAFamilyAccountSetsItAndOpensMain() {
        // For a family, signIn returns the picker intent, which is launched directly.
        SwitchAccountsActivity accounts = launch(SwitchAccountsActivity.class, signIn(ALEX));
        pickAccount(accounts, "Tay");
        assertEquals("taylor@example.com", CurrentUserManager.getInstance().getCurrentUser().getEmail());
        assertEquals(MainActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void signOutFromMoreThenLogInAgainResetsToCategories() {
        signIn(ALEX);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        // The mirror is connected so that the subscriptionError command near the end has somewhere
        // to go.
        connectMirror();
        // Position 5 of the More list is sign-out; it clears the stored token and the current user
        // before starting the login for a result.
        IntentForResult started = pickMore(main, 5);
        assertNull(PreferenceUtil.getStringPref(app(), "lastUser"));
        assertNull(CurrentUserManager.getInstance().getCurrentUser());
        assertEquals(LoginActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals("ACTION_SIGNOUT", started.intent.getAction());
        // receiveResult further down matches this intent to hand the login's result back to main.
        assertEquals(257, started.requestCode);
        // Main is paused as if the login covered it, and it is resumed after the result.
        controller.pause();

        // The sign-out intent launches the login itself, so ACTION_SIGNOUT reaches LoginActivity.
        LoginActivity login = launch(LoginActivity.class, started.intent);
        logIn(login, "morgan@example.com", "morgan123");
        // Started for a result, the login finishes with RESULT_OK instead of starting main.
        waitUntil("login to finish", login::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertEquals(MORGAN, PreferenceUtil.getStringPref(app(), "lastUser"));

        // The result is delivered by hand through main's shadow, since the two activities were
        // built separately.
        shadowOf(main).receiveResult(started.intent, Activity.RESULT_OK, null);
        controller.resume();
        shadowOf(Looper.getMainLooper()).idle();
        BottomNavigationView nav = main.findViewById(R.id.bottom_nav_view);
        // After the result and the resume, main is back on its first tab, Categories.
        assertTrue(nav.getMenu().getItem(0).isChecked());
        assertEquals("Categories", main.getSupportActionBar().getTitle().toString());
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof CategoriesFragment);

        // Morgan's plan has ended: the plan end of the member who left does not carry over.
        clickRow(main, R.id.recycler_categories, "Yoga");
        clickRow(main, R.id.recycler_video_list, "Morning Flow");
        // With Morgan's plan ended, opening a video shows a toast instead of playing, and the
        // mirror is sent subscriptionError.
        assertEquals("No Active Subscription", ShadowToast.getTextOfLatestToast());
        waitForCommand("subscriptionError");
        // Position 2 of More is switch accounts; it now lists Morgan's one account, not Alex's
        // three.
        assertEquals(1, accountsShown(pickMore(main, 2).intent));
    }

    @Test
    public void switchAccountFromMoreReturnsTheChosenAccount() {
        signIn(ALEX);
        MainActivity main = launch(MainActivity.class, new Intent(app(), MainActivity.class));
        IntentForResult started = pickMore(main, 2);
        assertEquals(SwitchAccountsActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals("ACTION_SWITCH_USERS", started.intent.getAction());

        SwitchAccountsActivity accounts = launch(SwitchAccountsActivity.class, started.intent);
        // From More the picker was started for a result, so a choice finishes it with RESULT_OK
        // instead of starting main.
        pickAccount(accounts, "Jamie");
        assertTrue(accounts.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(accounts).getResultCode());
        assertEquals("jamie@example.com", CurrentUserManager.getInstance().getCurrentUser().getEmail());
        assertNull(nextStartedActivity());
    }

    /**
     * Types both fields, clicks continue and idles once; answers that arrive later still need a
     * waitUntil in the caller.
     */
    private static void logIn(LoginActivity login, String email, String password) {
        ((EditText) login.findViewById(R.id.edit_email)).setText(email);
        ((EditText) login.findViewById(R.id.edit_password)).setText(password);
        click(login, R.id.btn_continue);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns the grid's attached child views once the looper has idled, which is the number of
     * account cells laid out.
     */
    private static int accountsShown(Intent intent) {
        SwitchAccountsActivity accounts = launch(SwitchAccountsActivity.class, intent);
        shadowOf(Looper.getMainLooper()).idle();
        return ((RecyclerView) accounts.findViewById(R.id.recycler_accounts)).getChildCount();
    }

    /**
     * Idles first so the adapter has bound its cells; throws an AssertionError if no cell's name
     * text equals the name exactly.
     */
    private static void pickAccount(SwitchAccountsActivity accounts, String name) {
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView grid = accounts.findViewById(R.id.recycler_accounts);
        for (int i = 0; i < grid.getChildCount(); i++) {
            View cell = grid.getChildAt(i);
            if (name.equals(((TextView) cell.findViewById(R.id.text_name)).getText().toString())) {
                cell.performClick();
                return;
            }
        }
        throw new AssertionError("no account " + name);
    }

    /**
     * Opens the More tab, idles so its list exists, clicks the row at that position and returns
     * what MainActivity started for a result.
     */
    private static IntentForResult pickMore(MainActivity main, int position) {
        click(main, R.id.nav_more);
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = main.findViewById(R.id.list_more);
        shadowOf(list).performItemClick(position);
        IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        // The same intent also sits in the application's started queue; reading it here removes
        // it, so later nextStartedActivity calls see only newer intents.
        assertEquals(started.intent, nextStartedActivity());
        return started;
    }
}
