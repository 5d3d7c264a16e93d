package cn.melrario.moment.services;

import cn.melrario.moment.pojo.Myvoice;
import cn.melrario.moment.services.base.BaseApi;
import cn.melrario.moment.vo.AppHushengDetail;
import cn.melrario.moment.vo.AppHushengList;
import cn.melrario.moment.vo.HushengParaVo;
import cn.melrario.moment.vo.MyvoiceVo;
import cn.melrario.moment.vo.PinglunParaVo;
import cn.melrario.moment.vo.MelrarioHushengComment;
import cn.melrario.moment.vo.MelrarioHushengList;

import java.io.IOException;
import java.util.List;

/**
 * Voice and comment operations. Nothing here declares ApiException, and the two insert calls throw
 * IOException instead. getHsList and getHsComment take primitive int paging, so null cannot be
 * passed. getHsList puts pageSize before pageNo, while getHsComment puts pageNo first. Ids are
 * String, except the Integer user ids in the my-voice calls.
 */
public interface MelrarioHushengServiceApi extends BaseApi {
    /**
     * 获取infolist 只根据类名进行检索
     *
     * @param className
     * @param pageSize
     * @param pageNo
     * @return
     */
    AppHushengList getHsList(String className, int pageSize, int pageNo, String userid);

    /**
     * 获取infodetail 只根据id进行查找
     *
     * @param id
     * @return
     */
    AppHushengDetail getHsDetail(String id);

    /**
     * 根据条件检索,按照评论数降序排列.
     *
     * @param s
     * @return
     */
    List<MelrarioHushengList> getSsList(String s);

    /**
     * 热词检索,只显示前三项名称
     *
     * @param ContentID
     * @return
     */
    AppHushengDetail getVoiceDetail(String ContentID);

    /**
     * 进行评论信息的插入
     *
     * @param para
     * @return
     * @throws IOException
     */
    String pinglunHusheng(PinglunParaVo para) throws IOException;


    /**
     * 添加我的心声
     */
    int insertMyvoice(Myvoice myvoice);

    /**
     * 我的心声列表
     */
    List<MyvoiceVo> getMyvoicelist(Integer userid);

    /**
     * 根据id删除心声
     */
    int deleteMyvoiceById(Integer userid, List<Integer> idliststring);

    /**
     * 通过插件上传服务器，根据报道id获得该新闻的评论,按照时间降序插入
     *
     * @param ContentID
     * @param pageNo
     * @param pageSize
     * @return
     */
    List<MelrarioHushengComment> getHsComment(String ContentID, int pageNo, int pageSize);

    /**
     * 进行语音信息的插入
     *
     * @param para
     * @return
     * @throws IOException
     */
    String insertHusheng(HushengParaVo para) throws IOException;


}
