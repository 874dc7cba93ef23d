/*
 * Shows the home layout and wires its two buttons to start other screens. The video-call button
 * opens CallPeopleActivity with no extras, and the chat button opens ChatScreenActivity.
 */
package com.eltaria.unicorn.chat;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.eltaria.unicorn.chat.messagechat.ChatScreenActivity;
import com.eltaria.unicorn.chat.videocall.CallPeopleActivity;

// the home screen: from here a person reaches the video call and the chat
public class MainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        findViewById(R.id.btnVideoCall).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, CallPeopleActivity.class));
            }
        });
        findViewById(R.id.btnChat).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The chat screen shows the text of its "name" extra as the contact's name. Here
                // that text comes from the callingPersonName string resource, not a literal.
                startActivity(new Intent(MainActivity.this, ChatScreenActivity.class)
                        .putExtra("name", getResources().getString(R.string.callingPersonName)));
            }
        });
    }
}
