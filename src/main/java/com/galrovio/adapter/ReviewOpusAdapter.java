/*
 * Shows the comment threads of a work as a chat-style list, where each entry is a group whose
 * first review is the top-level message and whose other reviews are its replies. getView picks a
 * right-side layout when the first review's member id equals the logged-in member's and a
 * left-side layout otherwise. bindRightReviews or bindLeftReviews then fill in the date, text,
 * avatar, and one reply view for each extra review. Each reply is rendered from small HTML whose
 * nickname links are swapped for ReplyLinkSpan. Tapping one sends the activity's handler a message
 * with the group and reply index, while avatar, nickname and content taps go to the click listener
 * passed in.
 */
package com.galrovio.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Message;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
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
import com.galrovio.base.Review;
import com.galrovio.image.DisplayOptions;
import com.galrovio.main.OpusReviewActivity;
import com.galrovio.main.R;
import com.galrovio.utils.AppPreferences;
import com.galrovio.utils.CircleImageView;
import com.galrovio.utils.DateFormatUtils;
import com.galrovio.utils.Logger;
import com.galrovio.utils.MedalImageController;
import com.galrovio.utils.ServerConfig;
import com.galrovio.utils.TextViewFixTouchConsume;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * @description 作品评论
 * 
 */
public class ReviewOpusAdapter extends BaseAdapter {

	public TextView textView;
	private ImageLoader imageLoader;
	/**
	 * Created once in the constructor and reused for rows and for every reply view.
	 */
	private LayoutInflater inflater;
	private View.OnClickListener replyClickListener;

	private Context context;
	View.OnClickListener headClickListener;

	/**
	 * Receives the messages built by ReplyLinkSpan.onClick when a nickname link inside a reply is
	 * tapped.
	 */
	OpusReviewActivity.MessageHandler handler;

	/**
	 * 组，一条发布的留言为一组
	 */
	List<List<Review>> reviewGroups;

	/**
	 * The inflater is created here from the context, before any row is built, because getView and
	 * both bind methods depend on it.
	 */
	public ReviewOpusAdapter(Context context, ImageLoader imageLoader,
			List<List<Review>> reviewGroups,
			OpusReviewActivity.MessageHandler handler,
			View.OnClickListener headClickListener) {
		inflater = LayoutInflater.from(context);
		this.context = context;
		this.imageLoader = imageLoader;
		this.reviewGroups = reviewGroups;
		imageLoader = ImageLoader.getInstance();
		this.handler = handler;
		this.headClickListener = headClickListener;
	}


	@Override
	public int getCount() {
		return reviewGroups.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@SuppressWarnings("unused")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// Each group must hold at least one review, since index 0 is read as the top-level message
		// in every path below.
		List<Review> review = reviewGroups.get(position);

		/*
		 * 判断消息发送者是否为当前登录用户，如果是，那么在右边显示
		 */
		Members members = AppPreferences.getMembers(context);
		// A null stored member means no logged-in user is known, so every group then takes the
		// left-side layout.
		if (members != null
				&& review.get(0).getMembersId() == members.getId()) {

			SelfReviewHolder selfReviewHolder;

			// A fresh row is inflated on every call and convertView is ignored. The bind methods
			// append reply views with addView, so a recycled row would otherwise still hold the
			// replies of its earlier group.
			convertView = inflater.inflate(R.layout.hotalk_detail_item_rigth_new,
					null);
			selfReviewHolder = new SelfReviewHolder();

			// 实例化子控件
			selfReviewHolder.headImage = (ImageView) convertView
					.findViewById(R.id.iv_head);
			selfReviewHolder.dateText = (TextView) convertView
					.findViewById(R.id.tv_date);
			selfReviewHolder.nicknameText = (TextView) convertView
					.findViewById(R.id.tv_nickName);
			selfReviewHolder.contentText = (TextView) convertView
					.findViewById(R.id.tv_info);
			selfReviewHolder.replyLayout = (LinearLayout) convertView
					.findViewById(R.id.reviewLin);

			selfReviewHolder.headLayout = (LinearLayout) convertView
					.findViewById(R.id.head_lin);
			selfReviewHolder.headLayout.setOnClickListener(headClickListener);
			// head_type 1 marks the logged-in user's own row and 2 marks another member's row, and
			// head_date carries the top-level review. The shared click listener can read from
			// these tags which kind of avatar was tapped and for which review.
			selfReviewHolder.headLayout.setTag(R.id.head_type, 1);
			selfReviewHolder.headLayout.setTag(R.id.head_date,
					review.get(0));

			selfReviewHolder.bgLayout = (LinearLayout) convertView
					.findViewById(R.id.bg);

			// Content and nickname carry only the group position as a plain tag, unlike the keyed
			// tags on the head layout.
			selfReviewHolder.contentText.setTag(position);
			selfReviewHolder.contentText.setOnClickListener(headClickListener);
			selfReviewHolder.nicknameText.setTag(position);
			selfReviewHolder.nicknameText.setOnClickListener(headClickListener);
			
			// 实例化勋章图片
			selfReviewHolder.medalImage = (CircleImageView) convertView.findViewById(R.id.medalImageView);
			selfReviewHolder.medalRoot = (FrameLayout) convertView.findViewById(R.id.medalRoot);
			// The medal is looked up for the logged-in member, who in this branch is the group's
			// first poster; getMembers is non-null here because the branch condition checked it.
			new MedalImageController().init(selfReviewHolder.medalImage, context, 
					AppPreferences.getMembers(context).getId(),selfReviewHolder.medalRoot, null);
			
			bindRightReviews(selfReviewHolder, position, review);

		} else {

			OtherReviewHolder otherReviewHolder;

			convertView = inflater.inflate(R.layout.hotalk_detail_item_left_new,
					null);
			otherReviewHolder = new OtherReviewHolder();

			// 实例化子控件
			otherReviewHolder.headImage = (ImageView) convertView
					.findViewById(R.id.iv_head);
			otherReviewHolder.dateText = (TextView) convertView
					.findViewById(R.id.tv_date);
			otherReviewHolder.nicknameText = (TextView) convertView
					.findViewById(R.id.tv_nickName);
			otherReviewHolder.contentText = (TextView) convertView
					.findViewById(R.id.tv_info);
			otherReviewHolder.replyLayout = (LinearLayout) convertView
					.findViewById(R.id.reviewLin);

			otherReviewHolder.headLayout = (LinearLayout) convertView
					.findViewById(R.id.head_lin);
			otherReviewHolder.headLayout.setOnClickListener(headClickListener);
			otherReviewHolder.headLayout.setTag(R.id.head_type, 2);
			otherReviewHolder.headLayout.setTag(R.id.head_date,
					review.get(0));

			otherReviewHolder.bgLayout = (LinearLayout) convertView
					.findViewById(R.id.bg);

			otherReviewHolder.contentText.setTag(position);
			otherReviewHolder.contentText.setOnClickListener(headClickListener);
			otherReviewHolder.nicknameText.setTag(position);
			otherReviewHolder.nicknameText.setOnClickListener(headClickListener);

			// 实例化勋章图片
			otherReviewHolder.medalImage = (CircleImageView) convertView.findViewById(R.id.medalImageView);
			otherReviewHolder.medalRoot = (FrameLayout) convertView.findViewById(R.id.medalRoot);
			// In the left branch the medal belongs to the group's first poster.
			new MedalImageController().init(otherReviewHolder.medalImage, context,
					reviewGroups.get(position).get(0)
					.getMembersId(),otherReviewHolder.medalRoot, null);
			
			
			bindLeftReviews(otherReviewHolder, position, review);

		}
		return convertView;
	}

	/**
	 * 绑定左侧数据
	 * 
	 * @param reviewHolder
	 * @param pos
	 * @param review
	 */
	private void bindLeftReviews(OtherReviewHolder reviewHolder, int pos,
			List<Review> review) {

		// The literal 刚刚 is shown unchanged; any other value has its T replaced by a space and is
		// then passed to formatMonthDayTime.
		if (review.get(0).getReleaseDate().equals("刚刚")) {
			reviewHolder.dateText.setText(review.get(0).getReleaseDate());
		} else {
			reviewHolder.dateText.setText(DateFormatUtils
					.formatMonthDayTime(DateFormatUtils
							.replaceTWithSpace(review.get(0).getReleaseDate())));
		}
		reviewHolder.contentText.setText(review.get(0).getContent());
		reviewHolder.nicknameText
				.setText(review.get(0).getMembersNickName());
		imageLoader.displayImage(
				ServerConfig.baseUrl + review.get(0).getMembersLogo(),
				reviewHolder.headImage,
				DisplayOptions.roundedAvatarOptions());

		// The reply background is visible only when the group has replies beyond the top-level
		// review.
		if (review.size() > 1) {
			reviewHolder.bgLayout.setVisibility(View.VISIBLE);
		} else {
			reviewHolder.bgLayout.setVisibility(View.GONE);
		}
		// Index 0 is the top-level review, so replies start at 1; each reply inflates its own
		// view, appended to replyLayout in list order.
		for (int i = 1; i < review.size(); i++) {
			
			ReplyHolder replyHolder = new ReplyHolder();
			
			View v = null;
			
			// A reply whose parent is the top-level review shows only its author and text; a reply
			// to another reply also names the member it answers.
			if (review.get(i).getParentId() == review.get(0).getReviewId()) {
				
				v = inflater.inflate(R.layout.hotalk_detail_reply_item, null);
				// 实例化子控件
				replyHolder.replyText = (TextViewFixTouchConsume) v
						.findViewById(R.id.delete);

				String nickName1 = review.get(i).getMembersNickName();
				int nickLength1 = nickName1.length();
				// Nicknames and content are HTML-escaped before Html.fromHtml, so markup typed by
				// users shows as text and only these anchors become links. The href is a marker
				// read by ReplyLinkSpan.onClick rather than an address: nickname1 maps to message
				// 5.
				String content = "<a href=\"nickname1\">" + TextUtils.htmlEncode(nickName1) + " </a>"
						+ TextUtils.htmlEncode(review.get(i).getContent());
				replyHolder.replyText.setText(Html.fromHtml(content));
				replyHolder.replyText.setMovementMethod(TextViewFixTouchConsume.FixLinkMovementMethod.getInstance());
				CharSequence cs = replyHolder.replyText.getText();
				// 将链接替换为ReplyLinkSpan并设置颜色和字号
				if (cs instanceof Spannable) {
		        	// The parsed URLSpans are copied to a new builder with all spans cleared and
		        	// re-added as ReplyLinkSpan over the same ranges, so a tap goes to the handler
		        	// instead of opening a URL.
		        	int end = cs.length();
		        	Spannable sp = (Spannable) replyHolder.replyText.getText(); 
			        Logger.logError("OpusReviewItemAdapter", "sp==="+sp.toString());
		        	URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);  
		        	SpannableStringBuilder style=new SpannableStringBuilder(cs); 
		        	style.clearSpans();
		        	for(URLSpan url : urls) {
		        		ReplyLinkSpan myURLSpan = new ReplyLinkSpan(url.getURL());  
		        		style.setSpan(myURLSpan, sp.getSpanStart(url),sp.getSpanEnd(url),Spannable.SPAN_EXCLUSIVE_INCLUSIVE); 
		        	}
			        try {
			        	// The author range 0 to its length gets one color and the rest of the text
			        	// another, and all text is 16 dip. If an offset falls outside the text,
			        	// setSpan throws, the exception is printed, and the remaining spans in
			        	// this block are skipped.
			        	style.setSpan(new ForegroundColorSpan(Color.parseColor("#07b01f")), 0, nickLength1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);  
			        	style.setSpan(new AbsoluteSizeSpan(16, true), 0, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			        	style.setSpan(new ForegroundColorSpan(Color.parseColor("#999999")), nickLength1, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);  
					} catch (Exception e) {
						e.printStackTrace();
					}
			        replyHolder.replyText.setText(style);
			        
			        
			        // The group index and reply index are stored on the view itself;
			        // ReplyLinkSpan.onClick reads them back from the widget it receives.
			        replyHolder.replyText.setTag(R.id.item_possion1, pos);
			        replyHolder.replyText.setTag(R.id.item_possion2, i);
			        replyHolder.replyText
					.setOnClickListener(replyClickListener);
		        }
				
			} else {
				
				v = inflater.inflate(R.layout.hotalk_detail_reply_item, null);

				// 实例化子控件
				replyHolder.replyText = (TextViewFixTouchConsume) v
						.findViewById(R.id.delete);
				String nickName1 = review.get(i).getMembersNickName();
				int nickLength1 = nickName1.length();
				String nickName2 = review.get(i)
						.getParentMembersNickName();
				int nickLength2 = nickName2.length();
				// Here the anchors carry the markers nickname (message 3) and parentnickname
				// (message 4).
				String content = "<a href=\"nickname\">" + TextUtils.htmlEncode(nickName1) + " </a>"
						+ "回复" + "<a href=\"parentnickname\">"
						+ " " + TextUtils.htmlEncode(nickName2) + " </a>" + " "
						+ TextUtils.htmlEncode(review.get(i).getContent());
				replyHolder.replyText.setText(Html.fromHtml(content));
				replyHolder.replyText.setMovementMethod(TextViewFixTouchConsume.FixLinkMovementMethod.getInstance());
				CharSequence cs = replyHolder.replyText
						.getText();
				// 将链接替换为ReplyLinkSpan并设置颜色和字号
				if (cs instanceof Spannable) {
		        	int end = cs.length();
		        	Spannable sp = (Spannable) replyHolder.replyText.getText(); 
			        Logger.logError("OpusReviewItemAdapter", "sp==="+sp.toString());
		        	URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);  
		        	SpannableStringBuilder style=new SpannableStringBuilder(cs); 
		        	style.clearSpans();
		        	for(URLSpan url : urls) {
		        		ReplyLinkSpan myURLSpan = new ReplyLinkSpan(url.getURL());  
		        		style.setSpan(myURLSpan, sp.getSpanStart(url),sp.getSpanEnd(url),Spannable.SPAN_EXCLUSIVE_INCLUSIVE);  
		        	}
			        try {
			        	// The offsets count the author nickname, one space, the two characters 回复,
			        	// one space, then the parent nickname and one more space before the
			        	// content. With author length 3 and parent length 4, the first color
			        	// covers 0–3, the second covers 6–11 including the space before the parent
			        	// name, and the content color starts at 12.
			        	style.setSpan(new ForegroundColorSpan(Color.parseColor("#07b01f")), 0, nickLength1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);  
			        	style.setSpan(new ForegroundColorSpan(Color.parseColor("#07b01f")), nickLength1 + 3, nickLength1 + 4 + nickLength2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);  
			        	style.setSpan(new AbsoluteSizeSpan(16, true), 0, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			        	style.setSpan(new ForegroundColorSpan(Color.parseColor("#999999")), nickLength1 + 4 + nickLength2 + 1, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);  
					} catch (Exception e) {
						e.printStackTrace();
					}

			        replyHolder.replyText.setText(style);
			        replyHolder.replyText.setTag(R.id.item_possion1, pos);
			        replyHolder.replyText.setTag(R.id.item_possion2, i);
			        replyHolder.replyText
					.setOnClickListener(replyClickListener);

		        }
			}

			// Replies are added in group order, so the reply index i stored above matches the
			// view's place in replyLayout.
			reviewHolder.replyLayout.addView(v);
		}

	}

	/**
	 * 绑定右侧数据
	 * 
	 * @param reviewHolder
	 * @param pos
	 * @param review
	 */
	private void bindRightReviews(SelfReviewHolder reviewHolder, int pos,
			List<Review> review) {

		// Same steps as bindLeftReviews, applied to the self-side holder; the date handling, reply
		// loop, link markers and span offsets follow the same rules.
		if (review.get(0).getReleaseDate().equals("刚刚")) {
			reviewHolder.dateText.setText(review.get(0).getReleaseDate());
		} else {
			reviewHolder.dateText.setText(DateFormatUtils
					.formatMonthDayTime(DateFormatUtils
							.replaceTWithSpace(review.get(0).getReleaseDate())));
		}
		reviewHolder.contentText.setText(review.get(0).getContent());
		reviewHolder.nicknameText
				.setText(review.get(0).getMembersNickName());

		reviewHolder.contentText.setText(review.get(0).getContent());
		reviewHolder.nicknameText
				.setText(review.get(0).getMembersNickName());
		imageLoader.displayImage(
				ServerConfig.baseUrl + review.get(0).getMembersLogo(),
				reviewHolder.headImage,
				DisplayOptions.roundedAvatarOptions());

		if (review.size() > 1) {
			reviewHolder.bgLayout.setVisibility(View.VISIBLE);
		} else {
			reviewHolder.bgLayout.setVisibility(View.GONE);
		}
		// Replies again start at index 1, and each adds a new view to replyLayout, which is empty
		// because getView inflates a fresh row.
		for (int i = 1; i < review.size(); i++) {
			View v = null;
			
			ReplyHolder replyHolder = new ReplyHolder();
			if (review.get(i).getParentId() == review.get(0).getReviewId()) {
				
				v = inflater.inflate(R.layout.hotalk_detail_reply_item, null);
				// 实例化子控件
				replyHolder.replyText = (TextViewFixTouchConsume) v
						.findViewById(R.id.delete);

				String nickName1 = review.get(i).getMembersNickName();
				int nickLength1 = nickName1.length();
				// Direct replies carry only the nickname1 marker, so a tap sends message 5.
				String content = "<a href=\"nickname1\">" + TextUtils.htmlEncode(nickName1) + " </a>"
						+ TextUtils.htmlEncode(review.get(i).getContent());
				replyHolder.replyText.setText(Html.fromHtml(content));
				replyHolder.replyText.setMovementMethod(TextViewFixTouchConsume.FixLinkMovementMethod.getInstance());
				CharSequence cs = replyHolder.replyText.getText();
				// 将链接替换为ReplyLinkSpan并设置颜色和字号
				if (cs instanceof Spannable) {
		        	int end = cs.length();
		        	Spannable sp = (Spannable) replyHolder.replyText.getText(); 
			        Logger.logError("OpusReviewItemAdapter", "sp==="+sp.toString());
		        	URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);  
		        	SpannableStringBuilder style=new SpannableStringBuilder(cs); 
		        	style.clearSpans();
		        	for(URLSpan url : urls) {
		        		ReplyLinkSpan myURLSpan = new ReplyLinkSpan(url.getURL());  
		        		style.setSpan(myURLSpan, sp.getSpanStart(url),sp.getSpanEnd(url),Spannable.SPAN_EXCLUSIVE_INCLUSIVE);  
		        	}
			        try {
			        	style.setSpan(new ForegroundColorSpan(Color.parseColor("#07b01f")), 0, nickLength1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);  
			        	style.setSpan(new AbsoluteSizeSpan(16, true), 0, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			        	style.setSpan(new ForegroundColorSpan(Color.parseColor("#999999")), nickLength1, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);  
					} catch (Exception e) {
						e.printStackTrace();
					}
			        replyHolder.replyText.setText(style);
			        
			        
			        replyHolder.replyText.setTag(R.id.item_possion1, pos);
			        replyHolder.replyText.setTag(R.id.item_possion2, i);
			        replyHolder.replyText.setOnClickListener(replyClickListener);
		        }
				
			} else {
				
				v = inflater.inflate(R.layout.hotalk_detail_reply_item, null);

				// 实例化子控件
				replyHolder.replyText = (TextViewFixTouchConsume) v
						.findViewById(R.id.delete);
				String nickName1 = review.get(i).getMembersNickName();
				int nickLength1 = nickName1.length();
				String nickName2 = review.get(i)
						.getParentMembersNickName();
				int nickLength2 = nickName2.length();
				// Nested replies carry the nickname and parentnickname markers, mapped to messages
				// 3 and 4.
				String content = "<a href=\"nickname\">" + TextUtils.htmlEncode(nickName1) + " </a>"
						+ "回复" + "<a href=\"parentnickname\">"
						+ " " + TextUtils.htmlEncode(nickName2) + " </a>" + " "
						+ TextUtils.htmlEncode(review.get(i).getContent());
				replyHolder.replyText.setText(Html.fromHtml(content));
				replyHolder.replyText.setMovementMethod(TextViewFixTouchConsume.FixLinkMovementMethod.getInstance());
				CharSequence cs = replyHolder.replyText
						.getText();
				// 将链接替换为ReplyLinkSpan并设置颜色和字号
				if (cs instanceof Spannable) {
		        	int end = cs.length();
		        	Spannable sp = (Spannable) replyHolder.replyText.getText(); 
			        Logger.logError("OpusReviewItemAdapter", "sp==="+sp.toString());
		        	URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);  
		        	SpannableStringBuilder style=new SpannableStringBuilder(cs); 
		        	style.clearSpans();
		        	for(URLSpan url : urls) {
		        		ReplyLinkSpan myURLSpan = new ReplyLinkSpan(url.getURL());  
		        		style.setSpan(myURLSpan, sp.getSpanStart(url),sp.getSpanEnd(url),Spannable.SPAN_EXCLUSIVE_INCLUSIVE);  
		        	}
			        try {
			        	style.setSpan(new ForegroundColorSpan(Color.parseColor("#07b01f")), 0, nickLength1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);  
			        	// Same offsets as the left side: for lengths 3 and 4 the parent name color
			        	// spans 6–11 and the content color begins at 12.
			        	style.setSpan(new ForegroundColorSpan(Color.parseColor("#07b01f")), nickLength1 + 3, nickLength1 + 4 + nickLength2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);  
			        	style.setSpan(new AbsoluteSizeSpan(16, true), 0, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			        	style.setSpan(new ForegroundColorSpan(Color.parseColor("#999999")), nickLength1 + 4 + nickLength2 + 1, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);  
					} catch (Exception e) {
						e.printStackTrace();
					}
			        
			        
			        replyHolder.replyText.setText(style);
			        
			        replyHolder.replyText.setTag(R.id.item_possion1, pos);
			        replyHolder.replyText.setTag(R.id.item_possion2, i);
			        replyHolder.replyText.setOnClickListener(replyClickListener);
		        }
			}
			
			reviewHolder.replyLayout.addView(v);
		}

	}

	/**
	 * Replaces each URLSpan so a tapped nickname sends a handler message instead of following a
	 * link; the stored url is only a marker string.
	 */
	private class ReplyLinkSpan extends ClickableSpan{  
	
		private String url;
		
		
		ReplyLinkSpan (String content) {
			this.url = content;
		}
		
		@Override  
    	public void updateDrawState(TextPaint ds) {
			// Drops the underline; the text color comes from the ForegroundColorSpan set over the
			// same range.
			ds.setUnderlineText(false);
		}  
		   
    	@Override  
    	public synchronized void onClick(View widget) {
			Message msg = new Message();
			// Marker to message code: nickname gives 3, parentnickname gives 4 and nickname1 gives
			// 5, while any other marker leaves what at 0.
			if (url.equals("nickname")) {
				msg.what = 3;
			} else if (url.equals("parentnickname")) {
				msg.what = 4;
			} else if (url.equals("nickname1")){
				msg.what = 5;
			}
			// Both tags are set on every reply text view before it is shown, so the unboxing here
			// finds Integers.
			int position1 = (Integer) widget.getTag(R.id.item_possion1);
			int position2 = (Integer) widget.getTag(R.id.item_possion2);
			// arg1 is the group index in reviewGroups and arg2 the reply index within that group,
			// e.g. arg1 2 and arg2 1 for the first reply of the third group.
			msg.arg1 = position1;
			msg.arg2 = position2;
			Logger.logInfo("OpusReviewItemAdapter", "``````````````````````````possion1="
					+position1);
			Logger.logInfo("OpusReviewItemAdapter", "``````````````````````````possion2="
					+position2);
			handler.sendMessage(msg);
		}
	}

	/**
	 * 缓存控件UI
	 */
	private static class SelfReviewHolder {

		private ImageView headImage;
		private TextView dateText;
		private TextView nicknameText;
		private TextView contentText;
		/**
		 * Container that a bind method appends one reply view to for each review after the first.
		 */
		LinearLayout replyLayout;
		LinearLayout headLayout;
		/**
		 * Visible only when the group has at least one reply.
		 */
		LinearLayout bgLayout; // 回复
		CircleImageView medalImage;
		FrameLayout medalRoot;
	}

	/**
	 * 缓存控件UI
	 */
	private static class OtherReviewHolder {

		private ImageView headImage;
		private TextView dateText;
		private TextView nicknameText;
		private TextView contentText;
		/**
		 * Filled by bindLeftReviews with one view per reply, in group order.
		 */
		LinearLayout replyLayout;
		LinearLayout headLayout;
		LinearLayout bgLayout; // 回复
		CircleImageView medalImage;
		FrameLayout medalRoot;
	}

	/**
	 * 缓存控件UI
	 */
	private static class ReplyHolder {
		
		/**
		 * Inflated reply text; its link taps go through FixLinkMovementMethod and end in
		 * ReplyLinkSpan.onClick.
		 */
		private TextViewFixTouchConsume replyText;
	}

}
