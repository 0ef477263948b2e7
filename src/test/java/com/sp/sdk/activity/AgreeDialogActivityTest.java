/*
 * Checks the privacy-consent screen shown before the game. The first launch shows the policy text
 * and waits; agreeing starts LaunchActivity and finishes the screen, and a later launch skips the
 * text and goes straight on. Refusing shows a second dialog: its positive button only closes the
 * dialog, and only its negative button exits the process.
 */
package com.sp.sdk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.sp.TestSupport;
import com.sp.base.LaunchActivity;
import com.sp.cytpw.mi.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.security.Permission;

@RunWith(RobolectricTestRunner.class)
public class AgreeDialogActivityTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.newProcess();
    }

    /**
     * The looper is idled because the screen posts its decision: without this no activity would
     * have been started yet when the test checks.
     */
    private AgreeDialogActivity launch() {
        AgreeDialogActivity activity = Robolectric.buildActivity(AgreeDialogActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void agreeOpensTheGameActivityAndLaterLaunchesGoStraightOn() {
        AgreeDialogActivity activity = launch();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.sp_ll_privacy_box).getVisibility());
        assertTrue(((TextView) activity.findViewById(R.id.sp_tv_privacy_content)).getText().toString().contains("隐私协议"));
        assertNull(shadowOf(activity).getNextStartedActivity());

        activity.findViewById(R.id.btn_agree).performClick();
        assertEquals(LaunchActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());

        // Same test and same process, so the agreement recorded by the click above is still there;
        // that is why this launch hides the box.
        AgreeDialogActivity later = launch();
        assertEquals(View.GONE, later.findViewById(R.id.sp_ll_privacy_box).getVisibility());
        assertEquals(LaunchActivity.class.getName(), shadowOf(later).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void refuseAsksAgainAndOnlyItsConfirmEndsTheProcess() {
        AgreeDialogActivity activity = launch();
        activity.findViewById(R.id.btn_refuse).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // The positive button is labelled with the cancel text, so clicking it has to leave
        // everything as it was: no dialog, no finish and no new activity.
        assertEquals("取消", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());

        activity.findViewById(R.id.btn_refuse).performClick();
        AlertDialog again = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // Turns System.exit into a SecurityException carrying the exit status, so the exit can be
        // asserted and the JVM running the tests survives it.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }

            // Every other permission check is allowed, so installing the manager and running the
            // click trigger no failures of their own.
            @Override
            public void checkPermission(Permission perm) {
            }
        });
        try {
            again.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // Reached only if the negative button did not call System.exit.
            fail("the process goes on");
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            // Removed in finally so that later tests run with no security manager, whether the
            // exit happened or not.
            System.setSecurityManager(null);
        }
    }
}
