/*
 * Renders a discussion thread as a list in which each row is one group of TopicReviewView entries.
 * Entry 0 is the top message: it uses a right-aligned layout when it belongs to the logged-in
 * member and a left-aligned one otherwise. Entries 1 onward are appended to that row as reply
 * rows. getView picks the layout and wires tags and listeners, then bindLeftItem or bindRightItem
 * fills the header and builds the reply rows. Name links in reply rows are ReplyLinkSpan
 * instances; tapping one sends the ReplyHandler a Message carrying the group position and reply
 * index.
 */
package com.galrovio.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Message;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galrovio.base.Members;
import com.galrovio.base.TopicReviewView;
import com.galrovio.main.HotTalkDetailsActivityNew;
import com.galrovio.main.R;
import com.galrovio.utils.AppPreferences;
import com.galrovio.utils.CircleImageView;
import com.galrovio.utils.DateFormatUtils;
import com.galrovio.utils.Logger;
import com.galrovio.utils.MedalImageController;
import com.galrovio.utils.ServerConfig;
import com.galrovio.utils.TextViewFixTouchConsume;
import com.galrovio.image.DisplayOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 大家谈的适配类
 */
public class HotTalkDetailAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	Context context;
	private ImageLoader imageLoader;
	/**
	 * One row per group. Every inner list must be non-empty, because getView and both bind methods
	 * read index 0 as the top message; later indices are replies to it or to each other.
	 */
	List<List<TopicReviewView>> topicGroups;
	private View.OnClickListener contentClickListener;
    /**
     * Receives the Messages built by ReplyLinkSpan.onClick and ReplyClickListener: what is 3, 4 or
     * 5, arg1 is the group position and arg2 is the reply index inside the group.
     */
    HotTalkDetailsActivityNew.ReplyHandler handler;
	public TextView headerView;
	/**
	 * Shared by the header layout, content view and nickname view. The header carries the
	 * head_type and head_date tags while content and nickname carry only the plain position tag,
	 * so the listener must tell them apart by which tag is set.
	 */
	View.OnClickListener headClickListener;
	public HotTalkDetailAdapter(Context context, ImageLoader imageLoader, 
			List<List<TopicReviewView>> topicGroups,HotTalkDetailsActivityNew.ReplyHandler handler,View.OnClickListener headClickListener) {
		this.inflater = LayoutInflater.from(context);
		this.context = context;
		this.imageLoader = imageLoader;
		this.topicGroups = topicGroups;
		imageLoader = ImageLoader.getInstance();
		this.handler=handler;
		this.headClickListener=headClickListener;
	}

	@Override
	public int getCount() {
		// Counts groups, not replies; replies are drawn inside their group's row.
		return this.topicGroups.size();
	}

	@Override
	public Object getItem(int position) {
		// No item object is returned and the id is constant; rows are identified only by position
		// through the view tags set in getView.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A fresh row is inflated on every call and convertView is not reused. The bind methods
		// append reply views to reviewLayout, so each row starts from the layout's own
		// reviewLayout rather than carrying over a previous row's replies.
		RightHolder rightHolder = null;
		LeftHolder leftHolder=null;
		List<TopicReviewView> trvgp = null;
		trvgp=topicGroups.get(position);
		Members members = AppPreferences.getMembers(context);
		// The right layout is used only when a member is stored and the top entry's member id
		// equals it; with no stored member, every group uses the left layout.
		if (members != null&&trvgp.get(0).getMembersId() == members.getId()) {//发帖人是自己
			convertView = inflater.inflate(R.layout.hotalk_detail_item_rigth_new, null);
			rightHolder = new RightHolder();
			rightHolder.avatarView = (ImageView) convertView.findViewById(R.id.iv_head);
			rightHolder.dateView = (TextView) convertView.findViewById(R.id.tv_date);
			rightHolder.nickNameView = (TextView) convertView.findViewById(R.id.tv_nickName);
			rightHolder.contentView = (TextView) convertView.findViewById(R.id.tv_info);
			rightHolder.reviewLayout=(LinearLayout)convertView.findViewById(R.id.reviewLin);
			rightHolder.headLayout=(LinearLayout)convertView.findViewById(R.id.head_lin);
			rightHolder.headLayout.setOnClickListener(headClickListener);
			// head_type 1 marks the member's own header and 2, set in the left branch, marks
			// another member's; head_date carries the top TopicReviewView object itself.
			rightHolder.headLayout.setTag(R.id.head_type, 1);
			rightHolder.headLayout.setTag(R.id.head_date, trvgp.get(0));
			rightHolder.bgLayout=(LinearLayout)convertView.findViewById(R.id.bg);
			rightHolder.contentView.setTag(position);
			rightHolder.contentView.setOnClickListener(headClickListener);
			rightHolder.nickNameView.setTag(position);
			rightHolder.nickNameView.setOnClickListener(headClickListener);
			rightHolder.medalView = (CircleImageView) convertView.findViewById(R.id.medalImageView);
			rightHolder.medalRoot = (FrameLayout)convertView.findViewById(R.id.medalRoot);
			// The medal lookup passes the logged-in member's id, which matches the poster in this
			// branch; the left branch passes the poster's id from the group.
			new MedalImageController().init(rightHolder .medalView, context, AppPreferences.getMembers(context).getId(), rightHolder .medalRoot, null);
			bindRightItem(rightHolder, position,trvgp);
		} else {//发帖人是别人
			convertView = inflater.inflate(R.layout.hotalk_detail_item_left_new, null);
			leftHolder=new LeftHolder();
			leftHolder.avatarView = (ImageView) convertView.findViewById(R.id.iv_head);
			leftHolder.dateView = (TextView) convertView.findViewById(R.id.tv_date);
			leftHolder.nickNameView = (TextView) convertView.findViewById(R.id.tv_nickName);
			leftHolder.contentView = (TextView) convertView.findViewById(R.id.tv_info);
			leftHolder.reviewLayout=(LinearLayout)convertView.findViewById(R.id.reviewLin);
			leftHolder.headLayout=(LinearLayout)convertView.findViewById(R.id.head_lin);
			leftHolder.headLayout.setOnClickListener(headClickListener);
			leftHolder.headLayout.setTag(R.id.head_type, 2);
			leftHolder.headLayout.setTag(R.id.head_date, trvgp.get(0));
			leftHolder.bgLayout=(LinearLayout)convertView.findViewById(R.id.bg);
			leftHolder.contentView.setTag(position);
			leftHolder.contentView.setOnClickListener(headClickListener);
			leftHolder.nickNameView.setTag(position);
			leftHolder.nickNameView.setOnClickListener(headClickListener);
			leftHolder.medalView = (CircleImageView) convertView.findViewById(R.id.medalImageView);
			leftHolder.medalRoot = (FrameLayout)convertView.findViewById(R.id.medalRoot);
			new MedalImageController().init(leftHolder.medalView, context, topicGroups.get(position).get(0).getMembersId(), leftHolder.medalRoot, null);
			bindLeftItem(leftHolder, position,trvgp);
		}
		return convertView;
	}

	/**
	 * Decodes click_type and item_possion tags into handler messages in the same what/arg scheme
	 * as ReplyLinkSpan.
	 */
	View.OnClickListener defaultClickListener = new ReplyClickListener(HotTalkDetailAdapter.this);

	/**
	 * Created fresh for each reply row and not stored on the view; it only holds the found text
	 * view while that reply is being bound.
	 */
	private static class ReplyHolder {
  	    //回复内容
  		private TextViewFixTouchConsume contentView;
  	}
	
	private static class RightHolder {
		private ImageView avatarView;
		private TextView dateView;
		private TextView contentView;
		private TextView nickNameView;
		CircleImageView medalView;
		FrameLayout medalRoot;
		LinearLayout reviewLayout;
		LinearLayout headLayout;
		LinearLayout bgLayout;
	}
	private static class LeftHolder {
		private ImageView avatarView;
		private TextView dateView;
		private TextView contentView;
		private TextView nickNameView;
		CircleImageView medalView;
		FrameLayout medalRoot;
		LinearLayout headLayout;
		LinearLayout reviewLayout;
		LinearLayout bgLayout;
	}
    /**
     * 别人的留言，头像在左边
     * @param position
     * @param topicGruop
     */
	private void bindLeftItem(LeftHolder leftHolder, final int position,List<TopicReviewView> topicGruop) {
		// "刚刚" is shown unchanged; any other release date goes through replaceTWithSpace and then
		// formatMonthDayTime before display.
		if(topicGruop.get(0).getReleaseDate().equals("刚刚")){
			leftHolder.dateView.setText(topicGruop.get(0).getReleaseDate() + "");
		}else{
			leftHolder.dateView.setText(DateFormatUtils.formatMonthDayTime(DateFormatUtils.replaceTWithSpace(topicGruop.get(0).getReleaseDate())));
		}
		leftHolder.contentView.setText(topicGruop.get(0).getContent());
		leftHolder.nickNameView.setText(topicGruop.get(0).getMembersNickName());
		imageLoader.displayImage(ServerConfig.BASE_URL + topicGruop.get(0).getMembersLogo(), leftHolder.avatarView, DisplayOptions.roundedAvatarOptions());
		if(topicGruop.size()>1){
		     leftHolder.bgLayout.setVisibility(View.GONE);
		}else{
			 leftHolder.bgLayout.setVisibility(View.GONE);
		}
		// Index 0 is the header just bound. Each later entry becomes one reply row, appended to
		// reviewLayout in list order.
		for (int i = 1; i < topicGruop.size(); i++) {//回复的评论
			ReplyHolder reviewHolder=new ReplyHolder();
			
			View review=null;
			// A parentId equal to the top entry's reviewId means a direct reply, drawn with one
			// "nickname1" link. Otherwise the entry answers another reply and shows two links,
			// "nickname" and "parentnickname".
			if(topicGruop.get(i).getParentId()==topicGruop.get(0).getReviewId()){//回复帖子的
				review= inflater.inflate(R.layout.hotalk_detail_reply_item, null);
	    		reviewHolder.contentView = (TextViewFixTouchConsume) review.findViewById(R.id.delete);
	    		String nickNameStr1=topicGruop.get(i).getMembersNickName();
	    		int nickNamelen1=nickNameStr1.length();
	    		// The name and content are HTML-escaped so their characters stay as text through
	    		// Html.fromHtml, and parsing restores the name at its original length
	    		// nickNamelen1. The href value is only a key that ReplyLinkSpan.onClick maps to
	    		// what 5.
	    		String contentStr1="<a href=\"nickname1\">"+TextUtils.htmlEncode(nickNameStr1)+" </a>"+TextUtils.htmlEncode(String.valueOf(topicGruop.get(i).getContent()));
	    		reviewHolder.contentView.setText(Html.fromHtml(contentStr1));
	        	reviewHolder.contentView.setMovementMethod(TextViewFixTouchConsume.FixLinkMovementMethod.getInstance());
	        	CharSequence text=reviewHolder.contentView.getText();
	    		if (text instanceof Spannable) {
	    			int end=text.length();
	    			Spannable sp = (Spannable) reviewHolder.contentView.getText(); 
	    			Logger.logError("HotalkDynamicListViewAdapter", "" + sp.toString());
	    			//获取<a href>标签对应的链接
	    			URLSpan[] urls = sp.getSpans(0, end, URLSpan.class); 
	    			// Copies the parsed text, drops all of its spans, then re-adds a ReplyLinkSpan
	    			// at each URLSpan's range. Offsets are read from sp because style no longer
	    			// holds the original spans.
	    			SpannableStringBuilder style=new SpannableStringBuilder(text);
	    			style.clearSpans();//should clear old spans 
	    			for(URLSpan url : urls){ 
	    					ReplyLinkSpan myURLSpan = new ReplyLinkSpan(url.getURL()); 
	    	                     style.setSpan(myURLSpan, sp.getSpanStart(url), 
	    	                    		 sp.getSpanEnd(url), 
	    		                      Spannable.SPAN_EXCLUSIVE_INCLUSIVE); 
	    	 	    } 
	    			// Applies green over the nickname, 16dp to the whole text, and gray from the
	    			// nickname's end. setSpan throws when a range passes the text length; the
	    			// catch keeps the row but skips any span not yet set.
	    			try{
		    			style.setSpan(new ForegroundColorSpan(Color.parseColor("#07b01f")),0,nickNamelen1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
	                    style.setSpan(new AbsoluteSizeSpan(16,true), 0, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				 	    style.setSpan(new ForegroundColorSpan(Color.parseColor("#999999")), nickNamelen1, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
	    			}catch(Exception e){
	    				e.printStackTrace();
	    			}
	    			reviewHolder.contentView.setText(style); 
	    			// ReplyLinkSpan.onClick reads these tags back as arg1 and arg2; for example,
	    			// reply 2 in row 5 sends arg1 5 and arg2 2.
	    			reviewHolder.contentView.setTag(R.id.item_possion1,position );
	    			reviewHolder.contentView.setTag(R.id.item_possion2,i );
	    			reviewHolder.contentView.setOnClickListener(contentClickListener);
	    	    }
			}else{
				//回复评论的
				review= inflater.inflate(R.layout.hotalk_detail_reply_item, null);
	    		reviewHolder.contentView = (TextViewFixTouchConsume) review.findViewById(R.id.delete);
	    		String nickNameStr=topicGruop.get(i).getMembersNickName();
	    		int nickNamelen=nickNameStr.length();
	    		String repayNickNamestr=topicGruop.get(i).getParentMembersNickName();
	    		int repayNickNamelen=repayNickNamestr.length();
	    		
	    		// The text is built as the nickname link, then 回复, then the parent nickname link,
	    		// then the content. The span offsets below depend on this exact arrangement of
	    		// spaces and the two-character 回复.
	    		String contentStr="<a href=\"nickname\">"+TextUtils.htmlEncode(nickNameStr)+" </a>回复<a href=\"parentnickname\"> "+
	    		                      TextUtils.htmlEncode(repayNickNamestr)+" </a> "+
	    				              TextUtils.htmlEncode(String.valueOf(topicGruop.get(i).getContent()));
	    		reviewHolder.contentView.setText(Html.fromHtml(contentStr));
	        	reviewHolder.contentView.setMovementMethod(TextViewFixTouchConsume.FixLinkMovementMethod.getInstance());
	        	CharSequence text=reviewHolder.contentView.getText();
	    		if (text instanceof Spannable) {
	    			int end=text.length();
	    			Spannable sp = (Spannable) reviewHolder.contentView.getText(); 
	    			Logger.logError("HotalkDynamicListViewAdapter", "" + sp.toString());
	    			//获取<a href>标签对应的链接
	    			URLSpan[] urls = sp.getSpans(0, end, URLSpan.class); 
	    			SpannableStringBuilder style=new SpannableStringBuilder(text);
	    			style.clearSpans();//should clear old spans 
	    			for(URLSpan url : urls){ 
	    					ReplyLinkSpan myURLSpan = new ReplyLinkSpan(url.getURL()); 
	    	                     style.setSpan(myURLSpan, sp.getSpanStart(url), 
	    	                    		 sp.getSpanEnd(url), 
	    		                      Spannable.SPAN_EXCLUSIVE_INCLUSIVE); 
	    	 	    } 
	    			try{
		    			style.setSpan(new ForegroundColorSpan(Color.parseColor("#07b01f")),0,nickNamelen, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
	    				// Tracing the offsets: a nickname of length 3 and a parent nickname of
	    				// length 3 give green [0,3), a second green [6,10) and gray [11,end), all
	    				// measured on the text Html.fromHtml produced.
	    				style.setSpan(new ForegroundColorSpan(Color.parseColor("#07b01f")),nickNamelen+3,nickNamelen+4+repayNickNamelen, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
	                    style.setSpan(new AbsoluteSizeSpan(16,true), 0, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				 	    style.setSpan(new ForegroundColorSpan(Color.parseColor("#999999")), nickNamelen+4+repayNickNamelen+1, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
	    			}catch(Exception e){
	    				e.printStackTrace();
	    			}
	    			reviewHolder.contentView.setText(style); 
	    			reviewHolder.contentView.setTag(R.id.item_possion1,position );
	    			reviewHolder.contentView.setTag(R.id.item_possion2,i );
	    			reviewHolder.contentView.setOnClickListener(contentClickListener);
	    	    }
			}
			// Replies go into the reviewLayout of the row just inflated in getView, so no earlier
			// replies are present.
			leftHolder.reviewLayout.addView(review);
		}
	}

	//自己头像在右边，发的留言
	private void bindRightItem(RightHolder rightHolder, final int position,List<TopicReviewView> topicGruop) {
		// Mirrors bindLeftItem for the member's own messages: the same date rule, the same
		// reply-row building and the same tags, written into the RightHolder views.
		if(topicGruop.get(0).getReleaseDate().equals("刚刚")){
			rightHolder.dateView.setText(topicGruop.get(0).getReleaseDate());
		}else{
			rightHolder.dateView.setText(DateFormatUtils.formatMonthDayTime(DateFormatUtils.replaceTWithSpace(topicGruop.get(0).getReleaseDate())));
		}
		rightHolder.contentView.setText(topicGruop.get(0).getContent());
		rightHolder.nickNameView.setText(topicGruop.get(0).getMembersNickName());
		rightHolder.contentView.setText(topicGruop.get(0).getContent());
		rightHolder.nickNameView.setText(topicGruop.get(0).getMembersNickName());
		imageLoader.displayImage(ServerConfig.BASE_URL + topicGruop.get(0).getMembersLogo(), rightHolder.avatarView, DisplayOptions.roundedAvatarOptions());
		if(topicGruop.size()>1){
			  rightHolder.bgLayout.setVisibility(View.GONE);
		}else{
			 rightHolder.bgLayout.setVisibility(View.GONE);
		}
		for (int i = 1; i < topicGruop.size(); i++) {//回复的评论
			ReplyHolder reviewHolder=new ReplyHolder();
			View review=null; 
			// Applies the same direct-reply test as bindLeftItem: parentId against the top entry's
			// reviewId picks the one-link or the two-link form.
			if(topicGruop.get(i).getParentId()==topicGruop.get(0).getReviewId()){//回复帖子的
				review= inflater.inflate(R.layout.hotalk_detail_reply_item, null);
	    		reviewHolder.contentView = (TextViewFixTouchConsume) review.findViewById(R.id.delete);
	    		String nickNameStr1=topicGruop.get(i).getMembersNickName();
	    		int nickNamelen1=nickNameStr1.length();
	    		String contentStr1="<a href=\"nickname1\">"+TextUtils.htmlEncode(nickNameStr1)+" </a>"+TextUtils.htmlEncode(String.valueOf(topicGruop.get(i).getContent()));
	    		reviewHolder.contentView.setText(Html.fromHtml(contentStr1));
	        	reviewHolder.contentView.setMovementMethod(TextViewFixTouchConsume.FixLinkMovementMethod.getInstance());
	        	CharSequence text=reviewHolder.contentView.getText();
	    		if (text instanceof Spannable) {
	    			int end=text.length();
	    			Spannable sp = (Spannable) reviewHolder.contentView.getText(); 
	    			Logger.logError("HotalkDynamicListViewAdapter", "" + sp.toString());
	    			//获取<a href>标签对应的链接
	    			URLSpan[] urls = sp.getSpans(0, end, URLSpan.class); 
	    			SpannableStringBuilder style=new SpannableStringBuilder(text);
	    			style.clearSpans();//should clear old spans 
	    			for(URLSpan url : urls){ 
	    					ReplyLinkSpan myURLSpan = new ReplyLinkSpan(url.getURL()); 
	    	                     style.setSpan(myURLSpan, sp.getSpanStart(url), 
	    	                    		 sp.getSpanEnd(url), 
	    		                      Spannable.SPAN_EXCLUSIVE_INCLUSIVE); 
	    	 	    } 
	    			try{
		    			style.setSpan(new ForegroundColorSpan(Color.parseColor("#07b01f")),0,nickNamelen1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
	                    style.setSpan(new AbsoluteSizeSpan(16,true), 0, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				 	    style.setSpan(new ForegroundColorSpan(Color.parseColor("#999999")), nickNamelen1, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
	    			}catch(Exception e){
	    				e.printStackTrace();
	    			}
	    			reviewHolder.contentView.setText(style); 
	    			reviewHolder.contentView.setTag(R.id.item_possion1,position );
	    			reviewHolder.contentView.setTag(R.id.item_possion2,i );
	    			reviewHolder.contentView.setOnClickListener(contentClickListener);
	    	    }
			}else{
				//回复评论的
				review= inflater.inflate(R.layout.hotalk_detail_reply_item, null);
	    		reviewHolder.contentView = (TextViewFixTouchConsume) review.findViewById(R.id.delete);
	    		String nickNameStr=topicGruop.get(i).getMembersNickName();
	    		int nickNamelen=nickNameStr.length();
	    		String repayNickNamestr=topicGruop.get(i).getParentMembersNickName();
	    		int repayNickNamelen=repayNickNamestr.length();
	    		
	    		String contentStr="<a href=\"nickname\">"+TextUtils.htmlEncode(nickNameStr)+" </a>回复<a href=\"parentnickname\"> "+
	    		                      TextUtils.htmlEncode(repayNickNamestr)+" </a> "+
	    				              TextUtils.htmlEncode(String.valueOf(topicGruop.get(i).getContent()));
	    		reviewHolder.contentView.setText(Html.fromHtml(contentStr));
	        	reviewHolder.contentView.setMovementMethod(TextViewFixTouchConsume.FixLinkMovementMethod.getInstance());
	        	CharSequence text= reviewHolder.contentView.getText();
	    		if (text instanceof Spannable) {
	    			int end=text.length();
	    			Spannable sp = (Spannable) reviewHolder.contentView.getText(); 
	    			Logger.logError("HotalkDynamicListViewAdapter", "" + sp.toString());
	    			//获取<a href>标签对应的链接
	    			URLSpan[] urls = sp.getSpans(0, end, URLSpan.class); 
	    			SpannableStringBuilder style=new SpannableStringBuilder(text);
	    			style.clearSpans();//should clear old spans 
	    			for(URLSpan url : urls){ 
	    					ReplyLinkSpan myURLSpan = new ReplyLinkSpan(url.getURL()); 
	    	                     style.setSpan(myURLSpan, sp.getSpanStart(url), 
	    	                    		 sp.getSpanEnd(url), 
	    		                      Spannable.SPAN_EXCLUSIVE_INCLUSIVE); 
	    	 	    } 
	    			try{
		    			style.setSpan(new ForegroundColorSpan(Color.parseColor("#07b01f")),0,nickNamelen, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
	    				// Applies the same offset arithmetic as the left layout: green runs from
	    				// nickNamelen+3 to nickNamelen+4+repayNickNamelen, and gray starts one
	    				// character later.
	    				style.setSpan(new ForegroundColorSpan(Color.parseColor("#07b01f")),nickNamelen+3,nickNamelen+4+repayNickNamelen, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
	                    style.setSpan(new AbsoluteSizeSpan(16,true), 0, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				 	    style.setSpan(new ForegroundColorSpan(Color.parseColor("#999999")), nickNamelen+4+repayNickNamelen+1, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
	    			}catch(Exception e){
	    				e.printStackTrace();
	    			}
	    			 reviewHolder.contentView.setText(style); 
	    			 reviewHolder.contentView.setTag(R.id.item_possion1,position );
	    			 reviewHolder.contentView.setTag(R.id.item_possion2,i );
	    			 reviewHolder.contentView.setOnClickListener(contentClickListener);
	    	    }
			}
			rightHolder.reviewLayout.addView(review);
		}
	}
	
	/**
	 * Replaces each parsed URLSpan with this click span. It draws without an underline, and a tap
	 * turns its href key into a handler message.
	 */
	private class ReplyLinkSpan extends ClickableSpan{
		
	         private String url; 
	         ReplyLinkSpan(String url) { 
	        	 this.url = url; 
	         } 
	         @Override 
	         public void updateDrawState(TextPaint ds) { 
	        	 ds.setUnderlineText(false); //去掉链接下划线
             }
	@Override
	public synchronized void onClick(View widget) {
		Message msg=new Message();
		// Maps nickname to 3, parentnickname to 4 and nickname1 to 5; any other key leaves what at
		// 0.
		if(url.equals("nickname")){
		    msg.what=3;
		}else if(url.equals("parentnickname")){
			msg.what=4;
		}else if(url.equals("nickname1")){
			msg.what=5;
		}
		// widget is the TextView holding the span; its item_possion1 and item_possion2 tags were
		// set while the reply row was bound.
		int arg1=(Integer) widget.getTag(R.id.item_possion1);
		int arg2=(Integer) widget.getTag(R.id.item_possion2);
		msg.arg1=arg1;
		msg.arg2=arg2;
		handler.sendMessage(msg);
	  }
	}
}
