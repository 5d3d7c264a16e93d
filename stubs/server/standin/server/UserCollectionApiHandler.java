package standin.server;

import cn.melrario.moment.exception.ApiException;
import cn.melrario.moment.pojo.UserCollection;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.List;

/** UserCollectionApi: the signed-in user's collected contents. */
public class UserCollectionApiHandler extends Base {

	UserCollectionApiHandler(Store store) {
		super(store);
	}

	/** The caller's collections, newest first, with their contents' digest fields (the app sends its user id). */
	public List<UserCollection> getAllUserCollection(Integer userId) throws ApiException {
		Integer owner = requireUser().getInteger("userId");
		List<UserCollection> list = Store.toVos(Store.newestFirst(store.where("collections", "userId", owner),
				"creatTime"), UserCollection.class);
		for (UserCollection c : list) {
			JSONObject content = store.first("contents", "contentId", c.getContentId());
			c.setContentType(content.getInteger("contentType"));
			c.setTitle(content.getString("title"));
			c.setH5Link(content.getString("h5Link"));
		}
		return list;
	}

	/** Collects a content once; answers 1 when the content is collected (CollectionInsertService counts only 1). */
	public int insertUserCollection(UserCollection collection) throws ApiException {
		Integer owner = requireUser().getInteger("userId");
		if (collection == null || store.first("contents", "contentId", collection.getContentId()) == null) {
			return 0;
		}
		synchronized (store) {
			for (JSONObject c : store.where("collections", "userId", owner)) {
				if (String.valueOf(collection.getContentId()).equals(c.getString("contentId"))) {
					return 1;
				}
			}
			JSONObject row = (JSONObject) JSON.toJSON(collection);
			row.put("userId", owner);
			if (row.get("creatTime") == null) {
				row.put("creatTime", Store.now());
			}
			store.insert("collections", "id", row);
			return 1;
		}
	}

	/** Removes the caller's collections of these content ids; answers how many went. */
	public int deleteUserCollection(Integer userId, List<Integer> contentIds) throws ApiException {
		Integer owner = requireUser().getInteger("userId");
		int n = 0;
		synchronized (store) {
			for (JSONObject c : store.where("collections", "userId", owner)) {
				if (contentIds != null && contentIds.contains(c.getInteger("contentId"))) {
					store.delete("collections", c);
					n++;
				}
			}
		}
		return n;
	}
}
