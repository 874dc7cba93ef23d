/*
 * Scripted chat screen: each message the user sends is appended to a shared list shown by
 * ChatRecyclerAdapter, and one second later the next canned reply is appended. The two lists work
 * together: msg holds the fixed script, sendMsg holds the visible conversation, and
 * currentReplyPosition walks the script. An interstitial ad is requested at start and shown as
 * soon as it loads.
 */
package com.eltaria.unicorn.chat.messagechat;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.eltaria.unicorn.chat.R;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

import java.util.ArrayList;

public class ChatScreenActivity extends AppCompatActivity {

    ImageView iv_chat_user, imgBack;
    TextView tv_chat_user;
    EditText et_message;
    ImageView iv_message_send;
    String TAG = "ChatScreenActivity";
    RecyclerView recyclerview_chat;
    ChatRecyclerAdapter chatRecyclerAdapter;
    /**
     * Fixed script of 12 replies, filled in onCreate and only read afterwards.
     */
    ArrayList<String> msg = new ArrayList<>();
    /**
     * Visible conversation, shared by reference with the adapter, so both must see the same
     * appends.
     */
    ArrayList<String> sendMsg = new ArrayList<>();
    /**
     * Index of the next scripted reply; it grows by one per reply and is never reset while the
     * screen lives.
     */
    int currentReplyPosition = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window features must be requested before setContentView, which is why these calls come
        // first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_message_play);

        // The SDK is initialised before the ad load that follows.
        AudienceNetworkAds.initialize(this);
        loadInterstitialAd();
        iv_chat_user = findViewById(R.id.iv_chat_user);
        iv_message_send = findViewById(R.id.iv_message_send);


        tv_chat_user = findViewById(R.id.tv_chat_user);
        et_message = findViewById(R.id.et_message);
        recyclerview_chat = findViewById(R.id.recyclerview_chat);
        imgBack = findViewById(R.id.imgBack);


        msg.add("What's your name \uD83D\uDE01 ?");
        msg.add("Nice to meet you, I am " + getResources().getString(R.string.callingPersonName) + " , do you know me  ? \uD83D\uDE01 \uD83D\uDE0A");
        msg.add("How old are you \uD83D\uDE0A ?");
        msg.add("Okay! Do you love to travel?");
        msg.add("Good! Where did you spend the last summer? \uD83D\uDE2C");
        msg.add("Did you attend any party \uD83D\uDE0B \uD83D\uDE0B ?");
        msg.add("Wonderful! You made new friends? \uD83D\uDE0B");
        msg.add("Okay! The cake was delicious?");
        msg.add("There was a pool? \uD83D\uDC96 \uD83D\uDE0D");
        msg.add("Amazing! You had a good time then \uD83D\uDE44");
        msg.add("Do you Like this Application ?\uD83D\uDE44 \uD83D\uDE44 \uD83D\uDE44");
        msg.add("Plz rate this application, and live a comment ? \uD83D\uDE0D \uD83D\uDE0D \" \uD83D\uDE07 \uD83D\uDE07 \uD83D\uDE07");


        // Seeded greeting at index 0, so the first user message lands at 1 and shows as the user's
        // own bubble under the parity rule.
        sendMsg.add("Hi,...   ! \uD83E\uDD17");


        iv_message_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String message = et_message.getText().toString();
                // Only a fully empty field is skipped; whitespace-only text is still sent.
                if (message.equalsIgnoreCase("")) {
                    return;
                } else {
                    et_message.setText("");
                    sendMsg.add(message);
                    chatRecyclerAdapter.notifyDataSetChanged();

                    // Posted so the scroll runs after the new row is laid out; it moves the list
                    // by only 10 pixels rather than to the end.
                    recyclerview_chat.post(new Runnable() {
                        @Override
                        public void run() {
                            recyclerview_chat.smoothScrollBy(0, 10);
                        }
                    });

                    // reply with the next scripted message; once the script runs out, repeat the last one
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // With 12 scripted lines, the 1st to 12th replies use indices 0 to
                                // 11. On the 13th, get(12) throws, the index is not advanced, and
                                // so every later reply lands in the catch.
                                sendMsg.add(msg.get(currentReplyPosition));
                                currentReplyPosition++;
                                chatRecyclerAdapter.notifyDataSetChanged();
                            } catch (Exception e) {
                                // msg.size() - 1 is 11 here, the closing request line.
                                sendMsg.add(msg.get(msg.size() - 1));
                                chatRecyclerAdapter.notifyDataSetChanged();
                                Log.e("error-->", e.toString());

                            }
                        }
                    }, 1000);
                }
            }
        });


        recyclerview_chat.setLayoutManager(new LinearLayoutManager(this));
        // Created after the click listener is set but before any click can happen, so the listener
        // never sees a null adapter.
        chatRecyclerAdapter = new ChatRecyclerAdapter(getApplicationContext(), sendMsg);
        recyclerview_chat.setAdapter(chatRecyclerAdapter);
        // Requires the launching intent to carry extras; the string under "name" becomes the
        // header title.
        String name = getIntent().getExtras().getString("name");
        tv_chat_user.setText(name);

        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();

            }
        });


    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home/up item closes the screen, and the event is still passed on to the superclass.
        if (item.getItemId() == android.R.id.home) {

            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    private void loadInterstitialAd() {
        // Placement id comes from a string resource, so it can differ per build without code
        // changes.
        final InterstitialAd interstitialAd = new InterstitialAd(this, getResources().getString(R.string.fullscreen_FB));


        InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // Interstitial ad displayed callback
                Log.e(TAG, "Interstitial ad displayed.");
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Interstitial dismissed callback
                Log.e(TAG, "Interstitial ad dismissed.");
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad error callback
                Log.e(TAG, "Interstitial ad failed to load: " + adError.getErrorMessage());
            }

            // Showing inside onAdLoaded makes the ad appear whenever loading finishes, even while
            // the user is typing.
            @Override
            public void onAdLoaded(Ad ad) {
                // Interstitial ad is loaded and ready to be displayed
                Log.d(TAG, "Interstitial ad is loaded and ready to be displayed!");
                // Show the ad
                interstitialAd.show();
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
                Log.d(TAG, "Interstitial ad clicked!");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
                Log.d(TAG, "Interstitial ad impression logged!");
            }
        };
        interstitialAd.setAdListener(interstitialAdListener);

        // Loading is asynchronous; the listener above receives the result.
        interstitialAd.loadAd();
    }
}
