package com.norvelin.reflect_android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.norvelin.reflect_android.activity.LoginActivity;
import com.norvelin.reflect_android.activity.MainActivity;
import com.norvelin.reflect_android.activity.SplashActivity;
import com.norvelin.reflect_android.activity.SwitchAccountsActivity;
import com.norvelin.reflect_android.util.manager.CurrentUserManager;

import org.junit.Test;
import org.robolectric.Robolectric;

public class AccountJobsTest extends AppTest {

    @Test
    public void launchSignedInGoesToMainForOneMemberAndToAccountsForAFamily() {
        Intent single = signIn(MORGAN);
        assertEquals(MainActivity.class.getName(), single.getComponent().getClassName());
        assertEquals("morgan@example.com", CurrentUserManager.getInstance().getCurrentUser().getEmail());

        Intent family = signIn(ALEX);
        assertEquals(SwitchAccountsActivity.class.getName(), family.getComponent().getClassName());
        assertEquals(3, CurrentUserManager.getInstance().getPossibleUsers().size());
    }

    @Test
    public void introShowsThreePagesAndSignInOpensLogin() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ViewPager pager = splash.findViewById(R.id.view_pager);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(View.VISIBLE, splash.findViewById(R.id.page_indicator).getVisibility());

        click(splash, R.id.btn_sign_in);
        assertEquals(LoginActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
    }
}
