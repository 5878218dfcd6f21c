/*
 * Shows one Umeng feedback conversation, picked by the conversation_id extra, as a list of
 * replies, and appends the user's typed text to it. The adapter reads the activity's replies field
 * on every call. After each send, that field is re-read from the conversation and the adapter is
 * notified.
 */
package com.sybeto.charactercamera.userfeedback;

import android.app.Activity;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.sybeto.charactercamera.R;
import com.umeng.fb.FeedbackAgent;
import com.umeng.fb.model.Conversation;
import com.umeng.fb.model.Reply;

import java.util.List;

/**
 * 用户反馈会话：显示已发送的反馈，输入内容后发送
 */
public class ConversationDetailActivity extends Activity {

	private Conversation conversation;
	private List<Reply> replies;
	private ReplyAdapter adapter;
	private EditText sendContent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.umeng_fb_activity_conversation);
		((TextView) findViewById(R.id.top_titel)).setText(R.string.umeng_fb_title);
		// The extra must name an existing conversation, because its reply list is read right away.
		conversation = new FeedbackAgent(this).getConversationById(getIntent().getStringExtra(
				"conversation_id"));
		replies = conversation.getReplyList();
		adapter = new ReplyAdapter();
		((ListView) findViewById(R.id.umeng_fb_reply_list)).setAdapter(adapter);
		sendContent = (EditText) findViewById(R.id.umeng_fb_send_content);
		findViewById(R.id.umeng_fb_send_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Trimming makes input of only spaces count as empty, so it is neither sent nor
				// cleared from the box.
				String content = sendContent.getText().toString().trim();
				// 空内容不发送
				if (content.length() > 0) {
					conversation.addUserReply(content);
					sendContent.setText("");
					// Re-read so the adapter counts the new reply whether or not the old list
					// object was updated in place.
					replies = conversation.getReplyList();
					adapter.notifyDataSetChanged();
				}
			}
		});
	}

	/**
	 * Inner class that reads the outer replies field on every call, so replacing that field is
	 * enough to change what the list shows.
	 */
	class ReplyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return replies.size();
		}

		@Override
		public Object getItem(int position) {
			return replies.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are inflated once and reused. Both text views are rewritten on every call, so a
			// recycled row keeps nothing from its previous reply.
			if (convertView == null) {
				convertView = LayoutInflater.from(ConversationDetailActivity.this).inflate(
						R.layout.umeng_fb_reply_item_text, parent, false);
			}
			Reply reply = replies.get(position);
			((TextView) convertView.findViewById(R.id.umeng_fb_reply_content)).setText(reply.content);
			((TextView) convertView.findViewById(R.id.umeng_fb_reply_date)).setText(DateFormat.format(
					"yyyy-MM-dd kk:mm", reply.created_at));
			return convertView;
		}
	}
}
