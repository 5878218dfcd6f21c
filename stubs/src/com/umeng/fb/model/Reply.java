// Stand-in for a reply in a Umeng feedback conversation (not rebuilt here).
package com.umeng.fb.model;

public class Reply {

	public final String content;
	public final long created_at;

	public Reply(String content, long created_at) {
		this.content = content;
		this.created_at = created_at;
	}
}
