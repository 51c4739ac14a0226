/*
 * Handles the reply to the invite page's prize request. It hides the progress indicator, parses
 * the first entry of askPrizeList into a new AskPrize stored on Invitefriend, and writes its
 * count, content, name, end date and image into that activity's views. A JSON error, such as a
 * missing key or an empty list, ends in a no-activity-data toast instead of UI updates. A
 * transport failure hides the progress and shows a request-failed toast.
 */
package com.galrovio.member;

import android.widget.Toast;

import com.galrovio.base.AskPrize;
import com.galrovio.image.DisplayOptions;
import com.galrovio.utils.DateFormatUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class ActivityPrizeCallback extends RequestCallBack<String> {
	private final Invitefriend invitefriend;
	ActivityPrizeCallback(Invitefriend invitefriend){
		this.invitefriend = invitefriend;
	}
	@Override
	public void onSuccess(ResponseInfo<String> responseInfo) {
		// Progress is hidden before the body is checked, so even a null or empty reply clears the
		// waiting state; such a reply then changes nothing else.
		this.invitefriend.hideProgress();

		String result = responseInfo.result;
		if ((result != null) && !"".equals(result)) {
			// 解析活动奖品数据,解析出错时弹出提示
			invitefriend.askPrize = new AskPrize();
			JSONObject parse = null;
			try {
				parse = new JSONObject(result);
				JSONArray askPrizeList = parse.getJSONArray("askPrizeList");
				if (askPrizeList != null) {
					// Only the first prize is used. An empty array makes get(0) throw a
					// JSONException, which lands in the catch below.
					JSONObject prize = (JSONObject) askPrizeList.get(0);
					invitefriend.askPrize.setId(prize.getInt("id"));
					invitefriend.askPrize.setName(prize.getString("name"));
					invitefriend.askPrize.setEndtime(prize.getString("endtime"));
					invitefriend.askPrize.setContent(prize.getString("content"));
					invitefriend.askPrize.setNum(prize.getInt("num"));
					invitefriend.askPrize.setImg(prize.getString("img"));

					// 展示数据
					invitefriend.numView.setText("邀请"+invitefriend.askPrize.getNum()+"人即送");
					invitefriend.contentView.setText(" "+invitefriend.askPrize.getContent()+" ");
					invitefriend.nameView.setText(invitefriend.askPrize.getName());
					// The raw endtime string is reformatted to year-month-day by DateFormatUtils
					// before it is shown.
					invitefriend.endTimeView.setText("截止时间至: " + DateFormatUtils.formatYearMonthDay(invitefriend.askPrize.getEndtime()));
					invitefriend.imageLoader.displayImage(invitefriend.serverPath + invitefriend.askPrize.getImg(), invitefriend.imageView, DisplayOptions.stretchedOptions());

				}
			} catch (JSONException e) {
				Toast.makeText(invitefriend, "暂无活动数据", Toast.LENGTH_LONG).show();
			}
		}
	}

	@Override
	public void onFailure(HttpException error, String msg) {
		this.invitefriend.hideProgress();
		Toast.makeText(this.invitefriend, "请求数据失败", Toast.LENGTH_LONG).show();
	}
}
