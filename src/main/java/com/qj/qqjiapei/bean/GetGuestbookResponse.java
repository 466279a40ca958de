/*
 * List response holding guestbook comments as LastCommentitem entries.
 */
package com.qj.qqjiapei.bean;

import java.util.List;
import com.qj.qqjiapei.net.BaseListRsp;

public class GetGuestbookResponse extends BaseListRsp {
	private List<LastCommentitem> Comments;

	public List<LastCommentitem> getComments() {
		return Comments;
	}

}
