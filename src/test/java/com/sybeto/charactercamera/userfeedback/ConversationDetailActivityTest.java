/*
 * Opens the feedback conversation page for the default conversation after one reply has been added
 * to it. It checks that the list shows that reply and that a blank message is not sent. It also
 * checks that a typed message clears the input, appears as the second row and is stored in the
 * conversation.
 */
package com.sybeto.charactercamera.userfeedback;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.sybeto.charactercamera.R;
import com.umeng.fb.FeedbackAgent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubhost.Host;

/** The feedback conversation lists its replies and sends a typed one, never an empty one. */
@RunWith(RobolectricTestRunner.class)
public class ConversationDetailActivityTest {

	@Test
	public void listsRepliesAndSendsATypedOne() {
		Host.boot();
		FeedbackAgent agent = new FeedbackAgent(RuntimeEnvironment.getApplication());
		// The activity finds its conversation through this id, passed as the conversation_id
		// extra.
		String id = agent.getDefaultConversation().getId();
		agent.getConversationById(id).addUserReply("第一条");
		ConversationDetailActivity page = Robolectric.buildActivity(ConversationDetailActivity.class,
				new Intent().putExtra("conversation_id", id)).setup().get();
		ListView list = (ListView) page.findViewById(R.id.umeng_fb_reply_list);
		assertEquals("第一条", content(list.getAdapter(), list, 0));

		EditText text = (EditText) page.findViewById(R.id.umeng_fb_send_content);
		// Whitespace alone counts as empty, so the click sends nothing and the list keeps one row.
		text.setText("  ");
		page.findViewById(R.id.umeng_fb_send_btn).performClick();
		assertEquals(1, list.getAdapter().getCount());

		text.setText("拍照很好用");
		page.findViewById(R.id.umeng_fb_send_btn).performClick();
		// After a send, the input box is cleared.
		assertEquals("", text.getText().toString());
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("拍照很好用", content(list.getAdapter(), list, 1));
		// The reply reaches the stored conversation, not only the list's adapter.
		assertEquals("拍照很好用", agent.getConversationById(id).getReplyList().get(1).content);
	}

	/**
	 * Reads a row's text by asking the adapter for a new view of that row, with no view to
	 * recycle.
	 */
	private static String content(ListAdapter adapter, ListView list, int row) {
		return ((TextView) adapter.getView(row, null, list).findViewById(R.id.umeng_fb_reply_content)).getText()
				.toString();
	}
}
