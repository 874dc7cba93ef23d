/*
 * Checks under Robolectric that the activity named by the package manager as the launcher is the
 * home screen, and that its two buttons start the call screen and the chat screen.
 */
package com.eltaria.unicorn.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.eltaria.unicorn.chat.messagechat.ChatScreenActivity;
import com.eltaria.unicorn.chat.videocall.CallPeopleActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void launcherOpensHomeWhoseButtonsStartTheCallAndTheChat() throws Exception {
        // Resolving the launch intent, instead of building MainActivity directly, also proves that
        // the manifest marks this activity as the launcher. Without a launcher entry the intent is
        // null and the next line throws.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.eltaria.unicorn.chat");
        Class<? extends Activity> home = Class.forName(launch.getComponent().getClassName())
                .asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(home, launch).setup().get();

        activity.findViewById(R.id.btnVideoCall).performClick();
        // getNextStartedActivity removes the intent it returns, so the later call yields the chat
        // intent rather than this one.
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(CallPeopleActivity.class.getName(), call.getComponent().getClassName());
        assertNull(call.getExtras());

        activity.findViewById(R.id.btnChat).performClick();
        Intent chat = shadowOf(activity).getNextStartedActivity();
        assertEquals(ChatScreenActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("Unicorn", chat.getStringExtra("name"));
    }
}
