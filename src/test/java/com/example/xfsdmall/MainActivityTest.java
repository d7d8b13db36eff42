/*
 * Checks the main screen's bottom bar and the privacy consent flow that MainActivity starts. The
 * bottom bar must show the shopping fragment on tab 1 and the mine fragment on tab 2. With consent
 * unset, the first start must open PrivateActivity; agreeing closes it, and a later start opens
 * nothing. Refusing twice sets result code 222, and that result must make the main screen finish.
 */
package com.example.xfsdmall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.example.xfsdmall.mine.MineFragment;
import com.example.xfsdmall.mine.login.PrivateActivity;
import com.example.xfsdmall.shopping.ShoppingFragmnet;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class MainActivityTest extends ServerTestBase {

    @Test
    public void bottomBarSwitchesTabs() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(0, main.getBottomBar().getCurrentSelectedPosition());
        main.getBottomBar().selectTab(1);
        assertEquals(1, main.getBottomBar().getCurrentSelectedPosition());
        assertTrue(visibleTab(main) instanceof ShoppingFragmnet);
        main.getBottomBar().selectTab(2);
        assertTrue(visibleTab(main) instanceof MineFragment);
    }

    private static Fragment visibleTab(MainActivity main) {
        // Returns the first visible fragment in the manager's list, or null when none is visible.
        // A null result makes the instanceof checks fail.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) if (f.isVisible()) return f;
        return null;
    }

    @Test
    public void consentShowsOnFirstStartOnlyUntilAgreed() {
        // Consent is cleared in the shared preferences so that the main screen asks for it on this
        // start.
        prefs.setAgreePrivate(false);
        Robolectric.buildActivity(MainActivity.class).setup();
        Intent consent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PrivateActivity.class.getName(), consent.getComponent().getClassName());

        PrivateActivity privacy = Robolectric.buildActivity(PrivateActivity.class, consent).setup().get();
        privacy.findViewById(R.id.private_agree).performClick();
        assertTrue(privacy.isFinishing());

        // A fresh main screen built after agreeing must start no activity at all. A null next
        // intent proves the consent screen was not requested again.
        Robolectric.buildActivity(MainActivity.class).setup();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void secondRefusalClosesTheApp() {
        prefs.setAgreePrivate(false);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        Intent consent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        PrivateActivity privacy = Robolectric.buildActivity(PrivateActivity.class, consent).setup().get();
        privacy.findViewById(R.id.private_disagree).performClick();
        // The first refusal only keeps the consent screen open; a second refusal is needed before
        // it returns a result.
        assertFalse(privacy.isFinishing());
        privacy.findViewById(R.id.private_disagree).performClick();
        assertEquals(222, shadowOf(privacy).getResultCode());

        // The two activities were built separately, so the result is delivered by hand with the
        // same intent. The code 222 from the second refusal must make the main screen finish.
        shadowOf(controller.get()).receiveResult(consent, 222, null);
        assertTrue(controller.get().isFinishing());
    }
}
