/*
 * Holder for a comment response: an error number and a list of comments with user name, text and
 * time.
 */
package com.midenia.lanjingtmt.item;

import java.util.List;

/**
 * 评论接口的返回：errno 为 0 表示成功，data 为评论列表
 */
public class CommentObject {
	public int errno;
	public List<Comment> data;

	public static class Comment {
		public String uname;
		public String content;
		public String ctime;
	}
}
