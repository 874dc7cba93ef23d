/*
 * Drives the chat screen under Robolectric with the contact name "Sparkle". Each sent text appears
 * at once as an own row, and a scripted reply row follows a second later on the paused main
 * looper. Rows are read by binding fresh holders from the list's adapter, and the looper is
 * advanced to release replies.
 */
package com.eltaria.unicorn.chat.messagechat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.eltaria.unicorn.chat.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ChatScreenActivityTest {

    /**
     * JUnit builds a new test instance for each test method, so each test starts with its own
     * freshly set-up activity holding only the greeting row.
     */
    private final ChatScreenActivity activity = open();

    private static ChatScreenActivity open() {
        return Robolectric.buildActivity(ChatScreenActivity.class, new Intent().putExtra("name", "Sparkle"))
                .setup().get();
    }

    private void send(String text) {
        ((EditText) activity.findViewById(R.id.et_message)).setText(text);
        activity.findViewById(R.id.iv_message_send).performClick();
        // Idling a second lets the delayed reply land before the next send, so each message is
        // followed by its reply row.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private RecyclerView list() {
        return activity.findViewById(R.id.recyclerview_chat);
    }

    // binds a row as the list does
    private ChatRecyclerAdapter.ViewHolder row(int position) {
        ChatRecyclerAdapter adapter = (ChatRecyclerAdapter) list().getAdapter();
        // A fresh holder bound directly can read any position, even rows the RecyclerView has not
        // laid out. View type 0 is passed for every row.
        ChatRecyclerAdapter.ViewHolder holder = adapter.createViewHolder(list(), 0);
        adapter.bindViewHolder(holder, position);
        return holder;
    }

    private void assertOther(String text, int position) {
        ChatRecyclerAdapter.ViewHolder holder = row(position);
        assertEquals(View.VISIBLE, holder.layOtherChat.getVisibility());
        assertEquals(View.GONE, holder.cardMyMsg.getVisibility());
        assertEquals(text, holder.text_msg.getText().toString());
    }

    @Test
    public void sentMessageShowsAsOwnAndTheFirstReplyFollowsASecondLater() {
        assertEquals("Sparkle", ((TextView) activity.findViewById(R.id.tv_chat_user)).getText().toString());
        assertOther("Hi,...   ! \uD83E\uDD17", 0);
        // The interstitial ad's load answers with an error, and its message is the first log entry
        // under the activity's tag.
        assertTrue(ShadowLog.getLogsForTag("ChatScreenActivity").get(0).msg.contains("No ad available"));

        ((EditText) activity.findViewById(R.id.et_message)).setText("Hello");
        activity.findViewById(R.id.iv_message_send).performClick();
        // Sending clears the input and adds the own row before any looper time passes, so the
        // reply is not there yet.
        assertEquals("", ((EditText) activity.findViewById(R.id.et_message)).getText().toString());
        assertEquals(2, list().getAdapter().getItemCount());
        ChatRecyclerAdapter.ViewHolder own = row(1);
        assertEquals(View.VISIBLE, own.cardMyMsg.getVisibility());
        assertEquals(View.GONE, own.layOtherChat.getVisibility());
        assertEquals("Hello", own.textMyMsg.getText().toString());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(3, list().getAdapter().getItemCount());
        assertOther("What's your name \uD83D\uDE01 ?", 2);
    }

    @Test
    public void emptyMessageIsIgnored() {
        // Even after the one-second idle in send, only the greeting remains, so empty text adds
        // neither an own row nor a reply.
        send("");
        assertEquals(1, list().getAdapter().getItemCount());
    }

    @Test
    public void repliesFollowTheScriptThenRepeatTheLastOne() {
        for (int i = 0; i < 14; i++) {
            send("message " + i);
        }
        // 29 rows are the greeting, 14 own messages and 14 replies. The reply to message k sits at
        // row 2k + 2, so row 4 answers message 1, and rows 24, 26 and 28 answer messages 11 to 13
        // with the same final line.
        assertEquals(29, list().getAdapter().getItemCount());
        assertTrue(row(4).text_msg.getText().toString().contains("I am Unicorn"));
        String last = "Plz rate this application, and live a comment ? \uD83D\uDE0D \uD83D\uDE0D \" \uD83D\uDE07 \uD83D\uDE07 \uD83D\uDE07";
        assertOther(last, 24);
        assertOther(last, 26);
        assertOther(last, 28);
    }

    @Test
    public void backAndHomeCloseTheChat() {
        activity.findViewById(R.id.imgBack).performClick();
        assertTrue(activity.isFinishing());

        // A second activity is needed because the first is already finishing.
        ChatScreenActivity other = open();
        assertFalse(other.isFinishing());
        other.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(other.isFinishing());
    }
}
