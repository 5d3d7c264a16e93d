package standin.server;

import cn.melrario.moment.exception.ApiException;
import cn.melrario.moment.pojo.DeviceChannel;
import cn.melrario.moment.pojo.UserChannel;
import cn.melrario.moment.vo.ContentDigestVo;
import cn.melrario.moment.vo.ReUserChannelVo;
import cn.melrario.moment.vo.UserChannelVo;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/** UserChannelApi: column subscriptions per user, hot and recommended columns, the device's channel list. */
public class UserChannelApiHandler extends Base {

	UserChannelApiHandler(Store store) {
		super(store);
	}

	static boolean subscribed(Store store, Integer userId, Object channelId) {
		if (userId == null) {
			return false;
		}
		for (JSONObject s : store.where("subscriptions", "userId", userId)) {
			if (String.valueOf(channelId).equals(s.getString("channelId"))) {
				return true;
			}
		}
		return false;
	}

	/** Columns as UserChannelVo, status "1" where userId subscribes. */
	static List<UserChannelVo> columns(Store store, List<JSONObject> rows, Integer userId) {
		List<UserChannelVo> out = new ArrayList<UserChannelVo>();
		for (JSONObject c : rows) {
			UserChannelVo vo = Store.toVo(c, UserChannelVo.class);
			vo.setUserId(userId);
			vo.setStatus(subscribed(store, userId, c.get("channelId")) ? "1" : "0");
			out.add(vo);
		}
		return out;
	}

	private List<JSONObject> subscribedColumns(Integer userId) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject s : Store.newestFirst(store.where("subscriptions", "userId", userId), "creatTime")) {
			JSONObject col = store.first("columns", "channelId", s.get("channelId"));
			if (col != null) {
				out.add(col);
			}
		}
		return out;
	}

	private int subscribers(Object channelId) {
		return store.where("subscriptions", "channelId", channelId).size();
	}

	private List<JSONObject> hotColumns() {
		List<JSONObject> cols = store.where("columns", null, null);
		Collections.sort(cols, new Comparator<JSONObject>() {
			@Override
			public int compare(JSONObject a, JSONObject b) {
				return (b.getIntValue("hot") + subscribers(b.get("channelId")))
						- (a.getIntValue("hot") + subscribers(a.get("channelId")));
			}
		});
		return cols;
	}

	public List<UserChannelVo> getAllUserChannel(Integer userId) {
		return columns(store, subscribedColumns(userId), userId);
	}

	public List<UserChannelVo> getHotSubUserChannel(Integer userId) {
		return columns(store, hotColumns(), userId);
	}

	/**
	 * Columns the user does not subscribe yet, hottest first, each with its latest contents: a page of 10 (the app
	 * sends its page number as the second argument).
	 */
	public List<ReUserChannelVo> getReUserChannel(Integer userId, Integer pageNo) {
		List<ReUserChannelVo> out = new ArrayList<ReUserChannelVo>();
		for (JSONObject c : hotColumns()) {
			if (subscribed(store, userId, c.get("channelId"))) {
				continue;
			}
			ReUserChannelVo vo = Store.toVo(c, ReUserChannelVo.class);
			vo.setUserId(userId);
			vo.setStatus("0");
			vo.setSpecialContentList(Store.page(Store.toVos(Store.newestFirst(
					store.where("contents", "specialChannelId", c.get("channelId")), "sortDate"),
					ContentDigestVo.class), 1, 3));
			out.add(vo);
		}
		return Store.page(out, pageNo == null ? 1 : pageNo, 10);
	}

	/** The caller's subscribed columns: page of 10, or all for a page below 1. */
	/** The caller's subscribed columns; none for a call without a valid token (the app asks for every device). */
	public List<UserChannelVo> getUserSpecial(Integer page) {
		JSONObject user = optionalUser();
		if (user == null) {
			return new ArrayList<UserChannelVo>();
		}
		Integer userId = user.getInteger("userId");
		List<UserChannelVo> all = columns(store, subscribedColumns(userId), userId);
		return page == null || page < 1 ? all : Store.page(all, page, 10);
	}

	/** Subscribes the signed-in user to the column; answers 1, or 0 for an unknown column. */
	public int insertUserChannel(UserChannel channel) throws ApiException {
		JSONObject user = requireUser();
		if (channel == null || store.first("columns", "channelId", channel.getChannelId()) == null) {
			return 0;
		}
		Integer userId = user.getInteger("userId");
		synchronized (store) {
			if (!subscribed(store, userId, channel.getChannelId())) {
				JSONObject s = new JSONObject();
				s.put("userId", userId);
				s.put("channelId", channel.getChannelId());
				s.put("creatTime", Store.now());
				store.insert("subscriptions", "id", s);
			}
		}
		return 1;
	}

	/** Unsubscribes the signed-in user; answers how many subscriptions went. */
	public int deleteUserChannel(UserChannel channel) throws ApiException {
		JSONObject user = requireUser();
		if (channel == null) {
			return 0;
		}
		int n = 0;
		for (JSONObject s : store.where("subscriptions", "userId", user.getInteger("userId"))) {
			if (String.valueOf(channel.getChannelId()).equals(s.getString("channelId"))) {
				store.delete("subscriptions", s);
				n++;
			}
		}
		return n;
	}

	/** Replaces the stored channel list of each device in the upload; answers the number of rows kept. */
	public int upLoadDeviceChannel(DeviceChannel[] params) throws ApiException {
		if (params == null) {
			return 0;
		}
		synchronized (store) {
			for (DeviceChannel c : params) {
				for (JSONObject old : store.where("deviceChannels", "deviceImei", c.getDeviceImei())) {
					store.delete("deviceChannels", old);
				}
			}
			for (DeviceChannel c : params) {
				JSONObject row = (JSONObject) com.alibaba.fastjson.JSON.toJSON(c);
				store.insert("deviceChannels", "id", row);
			}
		}
		return params.length;
	}

	/** The channel list last uploaded from the devices of this user. */
	public List<UserChannelVo> downLoadUserChannel(Integer userId) throws ApiException {
		JSONObject user = userById(userId);
		List<UserChannelVo> out = new ArrayList<UserChannelVo>();
		if (user == null) {
			return out;
		}
		for (JSONObject row : store.where("deviceChannels", "deviceImei", user.getString("imei"))) {
			UserChannelVo vo = new UserChannelVo();
			vo.setUserId(userId);
			vo.setChannelId(row.getInteger("channelId"));
			vo.setChannelName(row.getString("channelName"));
			vo.setGroupId(row.getInteger("groupId"));
			vo.setStatus("1");
			out.add(vo);
		}
		return out;
	}
}
