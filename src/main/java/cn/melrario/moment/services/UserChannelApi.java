package cn.melrario.moment.services;

import cn.melrario.moment.exception.ApiException;
import cn.melrario.moment.pojo.DeviceChannel;
import cn.melrario.moment.pojo.UserChannel;
import cn.melrario.moment.services.base.BaseApi;
import cn.melrario.moment.vo.ReUserChannelVo;
import cn.melrario.moment.vo.UserChannelVo;

import java.util.List;

/**
 * upLoadUserChannel is overloaded on DeviceChannel[] and UserChannel[]. A bare null argument is
 * ambiguous and fails to compile, so callers pass a typed array. Per its doc, the DeviceChannel
 * form also sets up default channels for users with no prior settings.
 */
public interface UserChannelApi extends BaseApi {
    /**
     * 查询用户频道信息
     *
     * @return
     */
    List<UserChannelVo> getAllUserChannel(Integer userId);

    /**
     * 查询订阅而非不感兴趣的频道列表
     *
     * @return
     */
    List<UserChannelVo> getHotSubUserChannel(Integer userId);

    /**
     * 查询所有不感兴趣的频道
     *
     * @return
     */
    List<ReUserChannelVo> getReUserChannel(Integer userId, Integer limit);

    /**
     * 查询用户关注专区
     *
     * @param userId   用户id
     * @return
     */
    List<UserChannelVo> getUserSpecial(Integer userId) throws ApiException;

    /**
     * 插入用户频道数据
     *
     * @param UserChannel
     * @return
     */
    int insertUserChannel(UserChannel UserChannel);

    /**
     * 下载用户版面
     *
     * @param userId
     * @return
     * @throws ApiException
     */
    List<UserChannelVo> downLoadUserChannel(Integer userId) throws ApiException;

    /**
     * 用户上传频道频道管理，本方法会从服务器端同步所有用户的频道管理，之前未去过的会初始化默认的频道设置
     *
     * @param params
     * @return
     * @throws ApiException
     */
    int upLoadUserChannel(DeviceChannel[] params) throws ApiException;

    /**
     * 用户音频频道信息上传
     *
     * @param userChannelVos
     * @return
     */
    int upLoadUserChannel(UserChannel[] userChannelVos) throws ApiException;

    /**
     * Takes the same DeviceChannel array type as the first upLoadUserChannel overload, but under a
     * separate name.
     */
    int upLoadDeviceChannel(DeviceChannel[] params) throws ApiException;

    /**
     * 用户删除频道
     *
     * @param userChannel
     * @return
     */
    int deleteUserChannel(UserChannel userChannel);
}
