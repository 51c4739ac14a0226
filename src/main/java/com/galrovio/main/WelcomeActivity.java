/*
 * First-run guide: if the stored marker is "1" it forwards to StartActivity; otherwise it shows
 * three swipeable pages with dot indicators. Swipes and dot taps both go through updateDots, which
 * keeps currentIndex and the dots' enabled state and backgrounds in step. The location service is
 * started in both cases.
 */
package com.galrovio.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.galrovio.adapter.ViewPagerAdapter;
import com.galrovio.location.LocationService;
import com.galrovio.utils.AppPreferences;

import java.util.ArrayList;

/**
 * 程序欢迎页面（引导页）
 */
public class WelcomeActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {

	// 定义ViewPager对象
	private ViewPager viewPage;
	// 定义ViewPager适配器
	private ViewPagerAdapter pagerAdapter;
	// 定义一个ArrayList来存放View
	private ArrayList<View> Pageviews; 
	// 定义底部小点图片
	private ImageView[] dots;
	// 记录当前选中位置
	private int currentIndex;
	private Button start_button;

	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcom);
		Intent serviceIntent = new Intent(this, LocationService.class);
		startService(serviceIntent);
		//判断是否已经启动过，如果是，直接跳转到启动界面
		String mark = AppPreferences.getMarking(this);
		if (mark.equals("1")) {
			// A marked install skips the guide; the views are never set up, so no listener here
			// runs.
			startActivity(new Intent(this, StartActivity.class));
			finish();
		}else{
		initPages();
		setupViewPager();}
	}

    // 实例化各种组件
	private void initPages() {
		Pageviews = new ArrayList<View>();
		viewPage = (ViewPager) findViewById(R.id.viewpagersss);

		//创建三张引导页
		View view1 = LayoutInflater.from(WelcomeActivity.this).inflate(R.layout.activity_page1, null);
		View view2= LayoutInflater.from(WelcomeActivity.this).inflate(R.layout.activity_page2, null);
		View view3= LayoutInflater.from(WelcomeActivity.this).inflate(R.layout.activity_page3, null);
		start_button=(Button) view3.findViewById(R.id.start_button);
		start_button.setOnClickListener(new WelcomeStartClickListener(this));
		Pageviews.add(view1);
		Pageviews.add(view2);
		Pageviews.add(view3);
		pagerAdapter = new ViewPagerAdapter(Pageviews);
	}

	 // 设置监听
	private void setupViewPager() {
		viewPage.setAdapter(pagerAdapter);
		viewPage.setOnPageChangeListener(this);
		initDots();
	}

	// 初始化小点图片
	private void initDots() {
		LinearLayout ll = (LinearLayout) findViewById(R.id.ll);
		// Dots are the first Pageviews.size() children of the layout with id ll, so it needs at
		// least three ImageViews; each tag stores its index for onClick.
		dots = new ImageView[Pageviews.size()];
		for (int i=0;i<Pageviews.size();i++) {
			dots[i] = (ImageView) ll.getChildAt(i);
			dots[i].setEnabled(true);
			dots[i].setOnClickListener(this);
			dots[i].setTag(i);
		}
		currentIndex = 0;
		// A disabled dot marks the selected page.
		dots[currentIndex].setEnabled(false);
	}
	@Override
	public void onPageScrollStateChanged(int state) {

	}
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}
	@Override
	public void onPageSelected(int position) {
		updateDots(position);
	}


	@Override
	public void onClick(View v) {
		// If the pager has already reported this page, the second updateDots call returns early
		// because currentIndex matches.
		int position = (Integer) v.getTag();
		setPage(position);
		updateDots(position);
	}

	/**
	 * 设置当前页
	 */
	private void setPage(int position) {
		if (position < 0 || position >= Pageviews.size()) {
			return;
		}
		viewPage.setCurrentItem(position);
	}
	/**
	 * 更新小点的选择
	 */
	private void updateDots(int position) {
		// Out-of-range or unchanged positions return early. Example: moving from 0 to 2 enables
		// dot 0, disables dot 2, gives dot 2 the level0_1 background and the others level0, then
		// stores 2.
		if (position < 0 || position > Pageviews.size() - 1 || currentIndex == position) {
			return;
		}
		dots[position].setEnabled(false);
		dots[currentIndex].setEnabled(true);
		for(int i=0;i<dots.length;i++){
			dots[position].setBackgroundResource(R.drawable.alert_bg_level0_1);
			if (position != i) {
				dots[i].setBackgroundResource(R.drawable.alert_bg_level0);
			}
		}
		currentIndex = position;
	}
}
