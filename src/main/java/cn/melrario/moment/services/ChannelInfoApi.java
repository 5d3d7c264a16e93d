package cn.melrario.moment.services;

import cn.melrario.moment.exception.ApiException;
import cn.melrario.moment.services.base.BaseApi;
import cn.melrario.moment.vo.ChannelInfoVo;
import cn.melrario.moment.vo.SpecialColumnVo;
import cn.melrario.moment.vo.UserChannelVo;

import java.util.List;
import java.util.Map;

/**
 * Channel and special-column lookups. User ids are passed as String here, while several other
 * services take them as Integer. searchSpecialList takes its keyword as an Integer.
 */
public interface ChannelInfoApi extends BaseApi {
    /**
     * 查询有效频道
     *
     * @return
     * @throws ApiException
     */
    List<ChannelInfoVo> queryAllChannel() throws ApiException;

    /**
     * 查询频道按照组分类查询
     *
     * @param groupId
     * @return
     * @throws ApiException
     */
    Map<Object,List> queryAllChannelByGroup(String groupId) throws ApiException;

    /**
     * Takes the same String group id as queryAllChannelByGroup, but its map values are typed
     * Object rather than List, so callers must cast each value.
     */
    Map<Object,Object> queryAllChannelByGroupV2(String groupId) throws ApiException;

    /**
     * 查询所有有效频道及专区频道
     *
     * @return
     * @throws ApiException
     */
    List<ChannelInfoVo> queryAllChannelStuats() throws ApiException;

    /**
     * 查询用户关注专区
     *
     * @param userId   用户id
     * @param pageSize 每页显示条数
     * @return
     * @throws ApiException
     */
    List<UserChannelVo> querySpecialList(String userId, Integer pageSize) throws ApiException;

    /**
     * 查询pid下的专区/频道
     *
     * @param PId      pid
     * @return
     * @throws ApiException
     */
    List<ChannelInfoVo> queryNormalChannelByPid(Integer PId) throws ApiException;

    /**
     * 查询专区表详情
     *
     * @param id 专区id
     * @return
     * @throws ApiException
     */
    SpecialColumnVo querySpecialColumn(Integer id) throws ApiException;

    /**
     * 搜索专区推荐信息
     *
     * @param userId   用户id
     * @param keyWords 专区关键字，可空
     * @return
     * @throws ApiException
     */
    List<UserChannelVo> searchSpecialList(String userId, Integer keyWords) throws ApiException;
}
