/*
 * Exercises the incoming video-call screen under Robolectric. On open it rings and vibrates;
 * answering plays a raw video with an mm:ss timer; declining or the video's end finishes the
 * screen. device() gives each test a playable default ringtone and a ring volume, and it records
 * every MediaPlayer created. Tests advance the paused main looper a second at a time and seed
 * saved call files and shared preferences to steer ringing and vibration. They also drive the
 * camera view's surface callbacks by hand.
 */
package com.eltaria.unicorn.chat.videocall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.os.Looper;
import android.os.Vibrator;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;

import com.eltaria.unicorn.chat.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAppTask;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.util.DataSource;

import java.io.ObjectOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CallPeopleActivityTest {

    private final Context app = RuntimeEnvironment.getApplication();
    private final List<MediaPlayer> ringtones = new ArrayList<>();

    // the device's part: a ringtone to play and a ring volume (open() gives the app its task)
    @Before
    public void device() {
        // Type 1 is the ringtone type. Registering its default URI with a 1000 ms duration and no
        // preparation delay lets the shadow player accept it as a data source.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, RingtoneManager.getDefaultUri(1)),
                new ShadowMediaPlayer.MediaInfo(1000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> ringtones.add(player));
        ((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_RING, 5, 0);
    }

    private ActivityController<CallPeopleActivity> open(Intent intent) {
        ActivityController<CallPeopleActivity> call = Robolectric.buildActivity(CallPeopleActivity.class, intent).setup();
        // The app task is added after setup, so only steps that run after creation, such as clicks
        // and teardown, see it.
        shadowOf((ActivityManager) call.get().getSystemService(Context.ACTIVITY_SERVICE))
                .setAppTasks(Collections.singletonList(ShadowAppTask.newInstance()));
        return call;
    }

    private boolean ringing() {
        // False when no player has been created. Otherwise only the newest player's state counts,
        // so an older stopped player does not decide the answer.
        return !ringtones.isEmpty() && shadowOf(ringtones.get(ringtones.size() - 1)).getState() == ShadowMediaPlayer.State.STARTED;
    }

    private boolean vibrating() {
        return shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating();
    }

    private void seconds(int seconds) {
        for (int i = 0; i < seconds; i++) {
            // Each step runs every main-looper task due within that second, so a timer that
            // reposts itself each second advances one tick per step.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
    }

    private String text(CallPeopleActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void ringsThenAnswerPlaysTheVideoWithATimerAndClosesWhenItEnds() {
        CallPeopleActivity activity = open(new Intent()).get();
        assertTrue(ringing());
        assertTrue(vibrating());
        assertEquals("Unicorn", text(activity, R.id.qawdwdf));

        // Answering stops ringing and vibration, hides the three caller views, removes the answer
        // button from the layout and shows the timer.
        activity.findViewById(R.id.vfhtghty).performClick();
        assertFalse(ringing());
        assertFalse(vibrating());
        for (int id : new int[]{R.id.hyyhyhyhd, R.id.qawdwdf, R.id.rgtgtg}) {
            assertEquals(View.INVISIBLE, activity.findViewById(id).getVisibility());
        }
        assertEquals(View.GONE, activity.findViewById(R.id.vfhtghty).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tvTime).getVisibility());
        seconds(1);
        assertEquals("00:01", text(activity, R.id.tvTime));
        seconds(1);
        assertEquals("00:02", text(activity, R.id.tvTime));

        VideoView video = activity.findViewById(R.id.dddgg);
        assertEquals("android.resource://com.eltaria.unicorn.chat/" + R.raw.video_final,
                shadowOf(video).getVideoURIString());
        assertTrue(video.isPlaying());
        // Calling the completion listener directly plays the part of the video reaching its end.
        shadowOf(video).getOnCompletionListener().onCompletion(null);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void timerCountsPastAMinuteAndStopsWhenTheCallIsGone() {
        ActivityController<CallPeopleActivity> call = open(new Intent());
        CallPeopleActivity activity = call.get();
        activity.findViewById(R.id.vfhtghty).performClick();
        seconds(65);
        // 65 seconds make 1 minute and 5 seconds, so minutes roll over and both fields are
        // zero-padded to two digits.
        assertEquals("01:05", text(activity, R.id.tvTime));
        call.pause().stop().destroy();
        seconds(2);
        // Two more seconds after destroy leave the text at 01:05, so the ticks end with the
        // activity.
        assertEquals("01:05", text(activity, R.id.tvTime));
    }

    @Test
    public void declineClosesTheCall() {
        CallPeopleActivity activity = open(new Intent()).get();
        activity.findViewById(R.id.imgCallCut).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void savedCallSettingsWinOverPreferencesWhichServeWhenNoneIsSaved() throws Exception {
        app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE).edit()
                .putString("vssfrfr", "Pegasus").putBoolean("vvvfvf", true).putBoolean("gwdsswws", false).apply();
        // The object goes to the file named "Call 3", matching the "call" extra 3.
        // Try-with-resources closes the stream before the activity reads it.
        try (ObjectOutputStream out = new ObjectOutputStream(app.openFileOutput("Call 3", Context.MODE_PRIVATE))) {
            out.writeObject(new Rgbar("Pegasus", "", "", false, true, false, 0));
        }

        ActivityController<CallPeopleActivity> saved = open(new Intent().putExtra("call", 3));
        assertEquals("Pegasus", text(saved.get(), R.id.qawdwdf));
        // The saved file decides the result: no ringing and vibration on, the reverse of what the
        // preferences give. Pausing then stops the vibration.
        assertFalse(ringing());
        assertTrue(vibrating());
        saved.pause();
        assertFalse(vibrating());

        // No "Call 4" file exists, so the preference values apply: ringing on and vibration off.
        open(new Intent().putExtra("call", 4));
        assertTrue(ringing());
        assertFalse(vibrating());
    }

    @Test
    public void callingOpensTheFrontCameraTurnedToTheDisplayAndReleasesItWithTheSurface() throws Exception {
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.orientation = 90;
        ShadowCamera.addCameraInfo(0, back);
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        front.orientation = 90;
        ShadowCamera.addCameraInfo(1, front);
        // Both sensors sit at 90 degrees and the display is turned 90. Front arithmetic gives (360
        // − (90 + 90) % 360) % 360 = 180, and back arithmetic gives (90 − 90 + 360) % 360 = 0. So
        // the expected 180 also proves that the front camera was chosen.
        shadowOf(ShadowDisplay.getDefaultDisplay()).setRotation(Surface.ROTATION_90);

        Calling calling = open(new Intent()).get().findViewById(R.id.calling);
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(calling).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceDestroyed(holder); // no camera open yet
            callback.surfaceCreated(holder);
        }
        Field field = Calling.class.getDeclaredField("mCamera");
        field.setAccessible(true);
        // mCamera is static, so it is read with a null receiver. After surfaceCreated the camera
        // is open but not yet previewing.
        Camera camera = (Camera) field.get(null);
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        assertEquals(180, shadowOf(camera).getDisplayOrientation());
        assertFalse(shadowOf(camera).isPreviewing());

        // The preview starts only once the surface reports its size.
        holder.emitSurfaceChanged(0, 320, 480);
        assertTrue(shadowOf(camera).isPreviewing());

        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceDestroyed(holder);
        }
        assertFalse(shadowOf(camera).isPreviewing());
        assertTrue(shadowOf(camera).isReleased());
    }
}
