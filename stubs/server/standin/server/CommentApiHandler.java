package standin.server;

import cn.melrario.moment.exception.ApiException;

import com.alibaba.fastjson.JSONObject;

/** CommentApi: posting comments and replies (they then show in the content's detail) and liking them. */
public class CommentApiHandler extends Base {

	CommentApiHandler(Store store) {
		super(store);
	}

	public boolean upsAddOne(Integer commentId) throws ApiException {
		synchronized (store) {
			JSONObject c = store.first("comments", "commentId", commentId);
			if (c == null) {
				return false;
			}
			c.put("ups", c.getIntValue("ups") + 1);
			return true;
		}
	}

	/** Arguments in the order NewsCommentService sends them. */
	public boolean createComment(Integer commentUserId, String commentUserName, Integer replyUserId,
			String replyUserName, Integer contentId, Integer replyCommentId, String areaSite, String longitude,
			String latitude, String commentText, String replyCommentText) throws ApiException {
		return createCommentByType(commentUserId, commentUserName, replyUserId, replyUserName, contentId,
				replyCommentId, areaSite, longitude, latitude, commentText, replyCommentText, null);
	}

	public boolean createCommentByType(Integer commentUserId, String commentUserName, Integer replyUserId,
			String replyUserName, Integer contentId, Integer replyCommentId, String areaSite, String longitude,
			String latitude, String commentText, String replyCommentText, String type) throws ApiException {
		if (commentText == null || commentText.trim().length() == 0) {
			throw fail("-501", "评论内容不能为空");
		}
		JSONObject user = optionalUser();
		if (user != null && commentUserId != null && !commentUserId.equals(user.getInteger("userId"))) {
			throw fail("-1001", "登录已失效，请重新登录");
		}
		synchronized (store) {
			JSONObject content = store.first("contents", "contentId", contentId);
			if (content == null) {
				throw fail("-401", "内容不存在");
			}
			JSONObject author = commentUserId == null ? null : userById(commentUserId);
			JSONObject c = new JSONObject();
			c.put("contentId", contentId);
			c.put("contentTitle", content.getString("title"));
			c.put("contentType", content.getInteger("contentType"));
			c.put("specialType", content.getInteger("specialType"));
			c.put("commentUserId", commentUserId);
			c.put("commentUserName", commentUserName);
			c.put("replyUserId", replyUserId);
			c.put("replyUserName", replyUserName);
			c.put("replyCommentId", replyCommentId);
			c.put("replyCommentText", replyCommentText);
			c.put("commentText", commentText);
			c.put("areaSite", areaSite);
			c.put("longitude", longitude);
			c.put("latitude", latitude);
			c.put("type", type);
			c.put("userImg", author == null ? null : author.getString("avatarUrl"));
			c.put("createTime", Store.now());
			c.put("commentTime", Store.now());
			c.put("ups", 0);
			c.put("status", 1);
			store.insert("comments", "commentId", c);
			content.put("commentCount", content.getIntValue("commentCount") + 1);
		}
		return true;
	}
}
