/*
 * Fake incoming video-call screen that rings and vibrates until the user answers or hangs up. Ring
 * and vibration settings come first from a serialized Rgbar file named by the intent's "call"
 * extra, and from private preferences if that fails. Answering stops the alerts, plays a bundled
 * video and starts a once-per-second timer shown as mm:ss. Hanging up, or the video ending, calls
 * gotoHome. onPause silences the alerts and onDestroy stops the timer.
 */
package com.eltaria.unicorn.chat.videocall;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.eltaria.unicorn.chat.R;

import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.util.List;

public class CallPeopleActivity extends Activity {

    private Vibrator vibrator;
    public ImageView imgReceive, imgCallCut;
    public VideoView vidView;
    /**
     * Distinguishes the first tap on the answer button, which starts the call, from a second tap,
     * which finishes the screen.
     */
    public boolean answered = false;
    public ImageView imgCaller;
    private Context context = this;
    private SharedPreferences prefs;
    private MediaPlayer mMediaPlayer;
    TextView text1, tvCallerName;
    private Rgbar callObject;
    /**
     * Set only when the Rgbar file was read and was non-null; otherwise the preference fallback
     * runs.
     */
    private boolean gotDataFromObject = false;
    private TextView tvTime;

    @Override
    public void onAttachedToWindow() {
        // Lets the call screen appear over the lock screen and turn the display on, as a real
        // incoming call would.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                        WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
                        WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                        WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
                        WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);



        // Preferences file named after the package, private to this app; its keys hold the caller
        // name and the ring and vibrate switches.
        this.prefs = this.getSharedPreferences(
                getPackageName(), Context.MODE_PRIVATE);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.two);
        vidView = findViewById(R.id.dddgg);
        tvTime = findViewById(R.id.tvTime);
        text1 = findViewById(R.id.hyyhyhyhd);
        tvCallerName = findViewById(R.id.qawdwdf);
        // Uses the string resource as the caller name when no name is stored.
        tvCallerName.setText(this.prefs.getString("vssfrfr", getResources().getString(R.string.callingPersonName)));
        imgReceive = findViewById(R.id.vfhtghty);
        imgCallCut = findViewById(R.id.imgCallCut);

        imgReceive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The timer starts here, and answered turns true in the same branch, so one answer
                // starts one timer chain.
                if (!answered) {
                    timer();
                    vidView.setVideoURI(Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.video_final));

                    vidView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        public void onPrepared(MediaPlayer mp) {
                            // Turning looping off lets the completion listener fire once playback
                            // ends.
                            mp.setLooping(false);
                        }
                    });
                    tvTime.setVisibility(View.VISIBLE);
                    stopRingtone();
                    stopVibration();
                    text1.setVisibility(View.INVISIBLE);
                    tvCallerName.setVisibility(View.INVISIBLE);
                    // imgCaller is assigned later in onCreate; it is only read here at click time,
                    // after onCreate has finished.
                    imgCaller.setVisibility(View.INVISIBLE);
                    answered = true;
                    imgReceive.setVisibility(View.GONE);
                    vidView.setVisibility(View.VISIBLE);
                    vidView.start();
                    vidView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        public void onCompletion(MediaPlayer mp) {
                            gotoHome();
                        }
                    });
                } else {
                    finish();
                }
            }
        });
        this.imgCallCut.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gotoHome();
            }
        });
        this.imgCaller = findViewById(R.id.rgtgtg);

        // per-call settings stored as a serialized Rgbar; fall back to preferences when absent
        Bundle extras = getIntent().getExtras();
        // A missing "call" extra reads as 0 and opens "Call 0". A missing file, bad stream or
        // wrong class throws into the empty catch, leaving gotDataFromObject false.
        if (extras != null) {
            try {
                FileInputStream fin = openFileInput("Call " + extras.getInt("call"));
                ObjectInputStream ois = new ObjectInputStream(fin);
                this.callObject = (Rgbar) ois.readObject();
                ois.close();
                fin.close();
                if (this.callObject != null) {
                    if (this.callObject.isSound()) {
                        playRingtone();
                    }
                    if (this.callObject.isVibration()) {
                        this.vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
                        // The pattern waits 0 ms, vibrates 300 ms and pauses 300 ms; repeat index
                        // 0 loops it until stopVibration cancels it.
                        this.vibrator.vibrate(new long[]{0, 300, 300}, 0);
                    }
                    this.gotDataFromObject = true;
                }
            } catch (Exception e) {
            }
        }
        if (!this.gotDataFromObject) {
            // Both switches default to true, so with no stored preferences the phone rings and
            // vibrates.
            if (this.prefs.getBoolean("vvvfvf", true)) {
                playRingtone();
            }
            if (this.prefs.getBoolean("gwdsswws", true)) {
                this.vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
                this.vibrator.vibrate(new long[]{0, 300, 300}, 0);
            }
        }
    }

    /**
     * Hides the app's first task from the recents list and closes the screen. Below API 21, or
     * with no task found, tasks stays null or empty and nothing happens, not even finish.
     */
    void gotoHome() {
        ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager != null) {
            List<ActivityManager.AppTask> tasks = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                tasks = activityManager.getAppTasks();
            }
            if (tasks != null && tasks.size() > 0) {
                tasks.get(0).setExcludeFromRecents(true);
                finish();
            }
        }
    }

    /**
     * Releasing clears the player whether or not it was ever started; nulling the field keeps a
     * second call from releasing it twice.
     */
    public void stopRingtone() {
        if (this.mMediaPlayer != null) {
            try {
                this.mMediaPlayer.release();
                this.mMediaPlayer = null;
            } catch (Exception e) {
            }
        }
    }

    public void stopVibration() {
        if (this.vibrator != null) {
            this.vibrator.cancel();
        }
    }

    /**
     * Leaving the screen silences ringing and vibration right away, even if the call was never
     * answered.
     */
    public void onPause() {
        stopRingtone();
        stopVibration();
        super.onPause();
    }

    public void onDestroy() {
        // timer() reschedules itself every second, so removing the handler's callbacks is the only
        // thing that ends the chain.
        this.timerHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Resumes the video after a pause; before answering there is no video to start, and any error
     * is swallowed.
     */
    public void onResume() {
        if (this.vidView != null) {
            try {
                this.vidView.start();
            } catch (Exception e) {
            }
        }
        super.onResume();
    }

    private void playRingtone() {
        ((AudioManager) getSystemService(AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_MUSIC, ((AudioManager) getSystemService(AUDIO_SERVICE)).getStreamVolume(AudioManager.STREAM_RING), AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
        try {
            Uri ringtoneUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
            this.mMediaPlayer = new MediaPlayer();
            this.mMediaPlayer.setDataSource(this, ringtoneUri);
            // The music stream has already been set to the ring volume. If ring volume is 0, the
            // player gets its source but is never prepared or started, so a silent-mode phone does
            // not ring.
            if (((AudioManager) getSystemService(Context.AUDIO_SERVICE)).getStreamVolume(AudioManager.STREAM_RING) != 0) {
                this.mMediaPlayer.setAudioStreamType(AudioManager.STREAM_RING);
                this.mMediaPlayer.setLooping(true);
                this.mMediaPlayer.prepare();
                this.mMediaPlayer.start();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Elapsed call seconds, advanced only by the timer runnable.
     */
    int counter = 0;
    private final Handler timerHandler = new Handler();

    private void timer() {

        // Each run bumps counter, updates the label and posts the next run, giving a tick about
        // once per second after answering.
        this.timerHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                counter++;

                if (tvTime != null)
                    tvTime.setText(secondsToString(counter));
                timer();
            }
        }, 1000L);
    }


    /**
     * Splits seconds into minutes and remainder, for example 125 gives 2 and 5, shown as "02:05";
     * 6000 seconds gives "100:00".
     */
    private String secondsToString(int pTime) {
        int min = pTime / 60;
        int sec = pTime - (min * 60);
        return String.format("%s:%s", placeZeroIfNeeded(min), placeZeroIfNeeded(sec));
    }

    private String placeZeroIfNeeded(int number) {
        // Pads single digits only: 7 becomes "07", while 10 and above are left as they are.
        return (number >= 10) ? Integer.toString(number) : String.format("0%s", Integer.toString(number));
    }


}
