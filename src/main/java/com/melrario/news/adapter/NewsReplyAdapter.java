/*
 * Displays a list of CommentDetailVo entries as comment rows, each with an avatar, name, like
 * count, time, area and text, plus like, copy and reply actions. getView reuses or inflates a row
 * and its ViewHolder, applies the day or night colours, then setContent fills the row and attaches
 * its click handlers. Like state is kept per comment in shared preferences under the comment id
 * plus "reply", so it survives reloads and is read again on every bind. Liking updates the row at
 * once and sends the increment from a background thread. Replying requires a logged-in user and a
 * BaseCtrlActivity as the context.
 */
package com.melrario.news.adapter;

import android.content.ClipboardManager;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.melrario.moment.vo.CommentDetailVo;

import com.melrario.news.AppContext;
import com.melrario.news.activity.BaseCtrlActivity;
import com.melrario.news.bean.NewsCommentVo;
import com.melrario.news.bean.User;
import com.melrario.news.common.Config;
import com.melrario.news.net.api.NewsCommentUpsAddOneService;
import com.melrario.news.support.utils.AppUtils;
import com.melrario.news.support.utils.GlideUtils;
import com.melrario.news.support.utils.ImageUrlUtils;
import com.melrario.news.support.utils.NewsReplyHelper;
import com.melrario.news.support.utils.SPUtils;
import com.melrario.news.support.utils.StringUtils;
import com.melrario.news.support.utils.T;
import com.melrario.zhly.R;

import java.util.List;

public class NewsReplyAdapter extends BaseAdapter {

    private static final String TAG = "NewsReplyAdapter";
    private LayoutInflater mInflater;
    public Context mContext;
    public List<CommentDetailVo> recommendList;
    /**
     * Read once from the "isNight" preference in the constructor; rows are themed from it on each
     * bind.
     */
    public boolean isNight;
    public NewsReplyAdapter(Context context, List<CommentDetailVo> list) {
        this.mContext = context;
        recommendList = list;
        this.mInflater = LayoutInflater.from(mContext);
        isNight = (boolean) SPUtils.get(AppContext.getInstance(),"isNight",false);
    }

    @Override
    public int getCount() {
        // A null list reports zero rows, so getView is never asked for a position.
        return recommendList == null ?  0 : recommendList.size();
    }

    @Override
    public CommentDetailVo getItem(int position) {
        return recommendList == null ? null : recommendList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
       ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.reply_newscontent_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else{
            holder = (ViewHolder)convertView.getTag();
        }
        // Theme colours go first; setContent then overrides the like count colour according to the
        // stored like state, so a liked comment keeps its red count in either theme.
        updateDayAndNight(holder,recommendList.get(position));
        holder.setContent(getItem(position), position);
        return convertView;
    }

    /**
     * Both branches set the same views, so a recycled row bound under the other theme is fully
     * repainted.
     */
    public void updateDayAndNight(ViewHolder viewHolder, CommentDetailVo digest) {
        if(isNight){
            viewHolder.user_name.setTextColor(mContext.getResources().getColor(R.color.reply_item_name_night));
            viewHolder.reply_count.setTextColor(mContext.getResources().getColor(R.color.reply_item_copy_night));
            viewHolder.reply_date.setTextColor(mContext.getResources().getColor(R.color.reply_item_date_night));
            viewHolder.reply_eare.setTextColor(mContext.getResources().getColor(R.color.reply_item_date_night));
            viewHolder.replay_content.setTextColor(mContext.getResources().getColor(R.color.reply_item_content_night));
            viewHolder.copy_text.setTextColor(mContext.getResources().getColor(R.color.reply_item_copy_night));
            viewHolder.reply_text.setTextColor(mContext.getResources().getColor(R.color.reply_item_copy_night));
            viewHolder.reply_item.setBackgroundResource(R.drawable.bg_news_recommend_night);

        }else{
            viewHolder.user_name.setTextColor(mContext.getResources().getColor(R.color.reply_item_name));
            viewHolder.reply_count.setTextColor(mContext.getResources().getColor(R.color.reply_item_copy));
            viewHolder.reply_date.setTextColor(mContext.getResources().getColor(R.color.reply_item_date));
            viewHolder.reply_eare.setTextColor(mContext.getResources().getColor(R.color.reply_item_date));
            viewHolder.replay_content.setTextColor(mContext.getResources().getColor(R.color.reply_item_content));
            viewHolder.copy_text.setTextColor(mContext.getResources().getColor(R.color.reply_item_copy));
            viewHolder.reply_text.setTextColor(mContext.getResources().getColor(R.color.reply_item_copy));
            viewHolder.reply_item.setBackgroundResource(R.drawable.bg_news_recommend);
        }
    }

    /**
     * Holds one row's child views for reuse; as an inner class it reads the adapter's isNight and
     * mContext.
     */
    class ViewHolder {
        RelativeLayout reply_item;
        LinearLayout reply_copy , reply_reply,reply_heart_img;
        ImageView user_img,reply_heart, reply_img,copy_reply;
        TextView user_name;
        TextView reply_count;
        TextView reply_date;
        TextView reply_eare,reply_text,copy_text;
        TextView replay_content;
        View reply_line;
        public ViewHolder(View rootView) {
            reply_item = (RelativeLayout) rootView.findViewById(R.id.reply_item);
            reply_copy = (LinearLayout) rootView.findViewById(R.id.reply_copy);
            reply_reply = (LinearLayout) rootView.findViewById(R.id.reply_reply);
            reply_heart_img = (LinearLayout) rootView.findViewById(R.id.reply_heart_img);
            user_img = (ImageView) rootView.findViewById(R.id.user_img);
            reply_heart = (ImageView) rootView.findViewById(R.id.reply_heart);
            reply_img = (ImageView) rootView.findViewById(R.id.reply_img);
            copy_reply = (ImageView) rootView.findViewById(R.id.copy_reply);
            user_name = (TextView) rootView.findViewById(R.id.user_name);
            reply_count = (TextView) rootView.findViewById(R.id.reply_count);
            reply_date = (TextView) rootView.findViewById(R.id.reply_date);
            reply_eare = (TextView) rootView.findViewById(R.id.reply_eare);
            reply_text = (TextView) rootView.findViewById(R.id.reply_text);
            copy_text = (TextView) rootView.findViewById(R.id.copy_text);
            replay_content = (TextView) rootView.findViewById(R.id.replay_content);
            reply_line =  rootView.findViewById(R.id.reply_line);
        }

        public void setContent(final CommentDetailVo content, final int pos) {
            // Resets the avatar, icons and divider to the unliked, themed state first, since the
            // recycled row may still show another comment's avatar or liked heart.
            if(isNight){
                user_img.setImageResource(R.drawable.default_round_head);
                reply_count.setTextColor(mContext.getResources().getColor(R.color.reply_item_copy_night));
                reply_heart.setImageResource(R.drawable.icon_heart_small);
                reply_img.setImageResource(R.drawable.icon_reply_night);
                copy_reply.setImageResource(R.drawable.icon_copy_night);
                reply_line.setBackgroundColor(mContext.getResources().getColor(R.color.reply_item_line_night));
            }else{
                user_img.setImageResource(R.drawable.default_round_head);
                reply_count.setTextColor(mContext.getResources().getColor(R.color.reply_item_copy));
                reply_heart.setImageResource(R.drawable.icon_heart_small);
                reply_img.setImageResource(R.drawable.icon_reply);
                copy_reply.setImageResource(R.drawable.icon_copy);
                reply_line.setBackgroundColor(mContext.getResources().getColor(R.color.reply_item_line));
            }
            // For a null item the row keeps only the defaults above; no text or listeners are set.
            if(content != null){
                String userImgurl = ImageUrlUtils.getValidImageUrl(content.getUserImg());
                GlideUtils.LoadCircleImage(mContext,userImgurl,user_img,AppUtils.getUserImg());
                // Missing names and texts show as empty strings rather than the text "null".
                user_name.setText(content.getCommentUserName() != null ?content.getCommentUserName(): "");
                int commentCount = content.getUps();
                // The like count is formatted by CountByCommentCount, and the like handler later
                // parses this displayed text back into a number.
                String count = StringUtils.CountByCommentCount(commentCount);
                reply_count.setText(count);
                String date = content.getCommentTime();
                String mdate = "";
                if(date != null && !date.equals("")) {
                    int size = date.length();
                    // Keeps the eleven characters that end three before the end of the string: for
                    // a 19-character value that is indices 5 to 15, dropping the first five and
                    // the last three. The value must be at least 14 characters long for this
                    // slice.
                    mdate = date.substring(size - 14, size - 3);
                }
                reply_date.setText(mdate);
                String eare = "";
                if(content.getAreaSite() != null) {
                    eare = content.getAreaSite();
                }
                // Removes every slash from the area text, so "A/B" becomes "AB"; eare starts as an
                // empty string, so this never runs on null.
                eare = eare.replaceAll("/","");
                reply_eare.setText(eare);
                replay_content.setText(content.getCommentText() != null ? content.getCommentText() : "");
                // A new listener is set on every bind, so the captured content always matches the
                // item now shown in the row.
                reply_heart_img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Integer commentId = content.getCommentId();
                        // The key joins the comment id with "reply", so id 42 gives "42reply"; the
                        // same key is read again when rows are bound.
                        Boolean isUp = (Boolean) SPUtils.get(mContext,commentId + "reply",false);
                        // Only the first like per comment on this device is accepted. The flag is
                        // saved before the request is sent, so the comment stays marked as liked
                        // whatever the request's outcome.
                        if(!isUp) {
                            SPUtils.put(mContext,commentId + "reply",true);
                            String count = reply_count.getText().toString();
                            // Reads the count back from the label, so this relies on the label
                            // holding a plain integer; for "12" the label becomes the formatting
                            // of 13.
                            int mCount = Integer.parseInt(count);
                            String UpCount = StringUtils.CountByCommentCount(mCount+1);
                            reply_count.setText(UpCount);
                            reply_count.setTextColor(mContext.getResources().getColor(R.color.reply_item_red_count));
                            reply_heart.setImageResource(R.drawable.icon_redheart_small);
                            // The increment request runs on a new thread so the click handler does
                            // not block the UI thread.
                            new Thread(new NewsCommentUpsAddOneService(content)).start();
                        }else{
                            T.show(mContext,"您已经点过赞了",1);
                        }
                    }
                });
                //初始化点赞图片
                Integer commentId = content.getCommentId();
                // The liked look is derived from preferences on every bind, so scrolling a liked
                // comment back into view shows the red heart again.
                Boolean isUp = (Boolean) SPUtils.get(mContext,commentId + "reply",false);
                if(isUp){
                    reply_count.setTextColor(mContext.getResources().getColor(R.color.reply_item_red_count));
                    reply_heart.setImageResource(R.drawable.icon_redheart_small);
                }else{
                    reply_count.setTextColor(mContext.getResources().getColor(isNight ? R.color.reply_item_copy_night : R.color.reply_item_copy));
                    reply_heart.setImageResource(R.drawable.icon_heart_small);
                }
                //复制
                reply_copy.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ClipboardManager cm = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                        // 将文本内容放到系统剪贴板里。
                        cm.setText(replay_content.getText().toString() != null ? replay_content.getText().toString(): "");
                        T.show(mContext,"复制成功",1);
                    }
                });
                //回复
                reply_reply.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Config supplies the logged-in user; without one, only a retry tip is
                        // shown.
                        User user = Config.getInstance().getUser(mContext);
                        if (user == null) {
                            T.showShort(mContext, mContext.getResources().getString(R.string.retry_tip), 2);
                        }else {
                            NewsCommentVo comment = buildNewsCommentVo(user,content);
                            if (comment == null) {
                                T.showShort(mContext, mContext.getResources().getString(R.string.retry_tip), 2);
                            } else {
                                // Casting mContext to BaseCtrlActivity means this adapter must be
                                // created with an activity of that type as its context; the helper
                                // is built with an empty string as its third argument and then
                                // init is called.
                                NewsReplyHelper helper = new NewsReplyHelper((BaseCtrlActivity)mContext, comment,"");
                                helper.init();
                            }
                        }
                    }
                });
            }
        }

        /**
         * Builds the reply payload, with the current user as its author and the tapped comment's
         * author, content id and comment id as its target. It returns null only when the user is
         * null.
         */
        protected NewsCommentVo buildNewsCommentVo(User user,CommentDetailVo content) {
            NewsCommentVo comment = null;
            if(user == null){
                return comment;
            }
            comment = new NewsCommentVo();
            comment.setCommentUserId(Integer.valueOf(user.getUserId()));
            comment.setCommentUserName(user.getNickName());
            comment.setReplyUserId(content.getCommentUserId());
            comment.setReplyUserName(content.getCommentUserName());
            comment.setContentId(content.getContentId());
            comment.setReplyCommentId(content.getCommentId());
            return comment;
        }
    }
}
