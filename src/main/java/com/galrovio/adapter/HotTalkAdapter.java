/*
 * Renders a feed of TopicView posts, each row showing avatar, nickname, release time, optional
 * title and body, a photo grid and praise, comment and browse counters. When a post's image field
 * splits into at least one URL, a HotTalkPhotoGridAdapter over a copy of those URLs is attached to
 * the row's GridView. The caller's item click listener goes on that grid, and a
 * NestedItemClickListener bound to this adapter goes on each photo. The row's push area carries
 * its position as a tag for the shared click listener.
 */
package com.galrovio.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galrovio.base.TopicView;
import com.galrovio.image.DisplayOptions;
import com.galrovio.main.R;
import com.galrovio.utils.DateFormatUtils;
import com.galrovio.utils.ServerConfig;
import com.galrovio.utils.UrlUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class HotTalkAdapter extends BaseAdapter{

    /**
     * Posts to render; getCount and getItem read it unchecked, so it must be set before the list
     * asks for rows.
     */
    private List<TopicView> topics;
    private Context context;
    /**
     * One listener shared by every row's push layout, which tells rows apart by the position tag
     * set in getView.
     */
    private View.OnClickListener clickListener ;
    private Handler messageHandler;

    /**
     * Handed to every row's photo GridView as its item click listener.
     */
    AdapterView.OnItemClickListener itemClickListener ;
    /**
     * Refer to the photo adapter and URL copy built for the most recent row that had photos; each
     * such row replaces them.
     */
    HotTalkPhotoGridAdapter photoAdapter ;
    List<String> photoUrls ;

    /**
     * Swaps the backing list without notifying; the caller must call notifyDataSetChanged to
     * refresh the rows.
     */
    public void setTopics(List<TopicView> topics) {
        this.topics = topics;
    }

    public HotTalkAdapter(Context context, View.OnClickListener clickListener,
                          List<TopicView> topics, Handler messageHandler,
                          AdapterView.OnItemClickListener itemClickListener) {
        this.context = context;
        this.clickListener = clickListener;
        this.topics = topics;
        this.messageHandler = messageHandler;
        this.itemClickListener = itemClickListener ;
    }

    @Override
    public int getCount() {
        return topics.size();
    }

    @Override
    public Object getItem(int position) {
        return topics.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Overwritten on each getView call, so it only refers to the last row built.
     */
    ViewHolder holder = null ;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Each call inflates a fresh row and holder and does not reuse convertView, so every view
        // lookup below runs on every bind.
        holder = new ViewHolder() ;
        convertView = LayoutInflater.from(context).inflate(R.layout.activity_hottalk_item_head, null);

        holder.commentCount = (TextView) convertView.findViewById(R.id.hottalk_commite_tv);
        holder.shareTv = (TextView) convertView.findViewById(R.id.share_tv) ;
        holder.praiseCount = (TextView) convertView.findViewById(R.id.hottalk_prize_tv);

        holder.nickname = (TextView) convertView.findViewById(R.id.hottalk_personnanm_tv);
        holder.content = (TextView) convertView.findViewById(R.id.hottalk_content_tv);
        holder.time = (TextView) convertView.findViewById(R.id.hottalk_time_tv);
        holder.avatar = (ImageView) convertView.findViewById(R.id.hottalk_person_iv);
        holder.pushLayout = (LinearLayout) convertView.findViewById(R.id.hottalk_push_iv);
        holder.picture = (ImageView) convertView.findViewById(R.id.photodetails_picture);
        holder.title = (TextView) convertView.findViewById(R.id.hottalk_title_tv);
        // A null or whitespace-only title hides the title view.
        if(topics.get(position).getTitle() == null || "".equals(topics.get(position).getTitle().trim()))
            holder.title.setVisibility(View.GONE);
        else
            holder.title.setText(topics.get(position).getTitle());
        holder.imageGrid = (GridView) convertView.findViewById(R.id.hotalk_image_gridview) ;
        holder.imageGrid.setOnItemClickListener(itemClickListener);
        // An avatar path is appended to the server base URL; without one the bundled asset image
        // is shown with the same rounded options.
        if(topics.get(position).getuImg() != null && !"".equals(topics.get(position).getuImg()))
            ImageLoader.getInstance().displayImage(ServerConfig.baseUrl + topics.get(position).getuImg(),
                    holder.avatar, DisplayOptions.roundedAvatarOptions());
        else
            ImageLoader.getInstance().displayImage("assets://renren.png",
                    holder.avatar, DisplayOptions.roundedAvatarOptions());
        holder.nickname.setText(topics.get(position).getNickname());
        holder.pushLayout.setOnClickListener(clickListener);
        // The position is stored as a String, e.g. "3", so the shared listener has to parse it
        // back to an index.
        holder.pushLayout.setTag(String.valueOf(position));
        String releaseTime = topics.get(position).getReleaseDate();
        // The release time has 'T' replaced by a space before month, day and time formatting; an
        // empty time leaves the layout's default text.
        if (releaseTime != null && !"".equals(releaseTime))
            holder.time.setText(DateFormatUtils.formatMonthDayTime(DateFormatUtils.replaceTWithSpace(releaseTime)));
        // Body text from getInto is hidden when null or blank after trimming, and made visible
        // otherwise.
        if(topics.get(position).getInto() == null || "".equals(topics.get(position).getInto().trim()))
            holder.content.setVisibility(View.GONE);
        else{
            holder.content.setVisibility(View.VISIBLE);
            holder.content.setText(topics.get(position).getInto());
        }
        // The single picture view is hidden in every branch, so images appear only in the grid;
        // with no image field the grid is hidden too.
        if(topics.get(position).getImg() == null || "".equals(topics.get(position).getImg())){
            holder.picture.setVisibility(View.GONE);
            holder.imageGrid.setVisibility(View.GONE);
        }else {
            holder.picture.setVisibility(View.GONE);
            // When splitting yields no URLs, both views are hidden as if the field were missing.
            List<String> urls = UrlUtils.splitUrls(topics.get(position).getImg());
            if(urls != null && urls.size() > 0){
                // The URLs are copied into a fresh list before the grid adapter is built over it.
                photoUrls = new ArrayList<String>() ;
                photoUrls.addAll(urls);
                photoAdapter = new HotTalkPhotoGridAdapter(context,photoUrls,new NestedItemClickListener(this)) ;
                holder.imageGrid.setAdapter(photoAdapter);
                photoAdapter.notifyDataSetChanged();
            }else {
                holder.picture.setVisibility(View.GONE);
                holder.imageGrid.setVisibility(View.GONE);
            }
        }
        // Each counter shows its number when above zero and otherwise a fixed label: "点赞" for
        // praise, "评论" for comments, "浏览" for browses.
        if(topics.get(position).getPraise() > 0){
            holder.praiseCount.setText(topics.get(position).getPraise() + "");
        }else
            holder.praiseCount.setText("点赞");
            if(topics.get(position).getReview() > 0){
                holder.commentCount.setText(topics.get(position).getReview() + "");
            }else
                holder.commentCount.setText("评论");
            if(topics.get(position).getBrowse() > 0){
                holder.shareTv.setText("" + topics.get(position).getBrowse());
            }
            else
                holder.shareTv.setText("浏览");

        return convertView;
    }


    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    private class TopicClickSpan extends ClickableSpan{

        private String text ;

        TopicClickSpan(String text){
            this.text = text  ;
        }

        @Override
        public void updateDrawState(TextPaint tp) {
            tp.setUnderlineText(false);
        }

        @Override
        public synchronized void onClick(View widget) {
            Message message = new Message();
            message.arg1 = 10 ;
            message.obj = widget.getTag();
            messageHandler.sendMessage(message);
        }
    }

    /**
     * Views of the one post row being bound.
     */
    class ViewHolder{

        private TextView commentCount;
        private TextView shareTv;
        private TextView praiseCount;
        private TextView nickname;
        public TextView content;
        private TextView time;
        private ImageView avatar;
        private LinearLayout pushLayout;
        private ImageView picture;
        GridView imageGrid ;
        TextView title ;
    }

}
