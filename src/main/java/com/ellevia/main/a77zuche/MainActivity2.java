/*
 * The app's main screen: a Baidu map fragment under a title bar, with a left sliding menu showing
 * the user's profile, trip totals, credits and authentication badge. onCreate reads the navigation
 * bar height from the intent and measures the screen width. It then sets up the status bar, the
 * sliding menu and the content view, in that order, because initView looks up menu views through
 * mMenuView, which initMenu sets. Two worker threads fetch user info and update info from
 * ClientAPI and post the results as Messages to MainActivityHandler, which calls user_info and
 * update_app back on the main thread. Most navigation first passes through gotoLoginOrAuthen,
 * which redirects to registration or authentication based on login state and the user's step.
 */
package com.ellevia.main.a77zuche;

import android.app.ActionBar;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.model.LatLng;
import com.bumptech.glide.Glide;
import com.ellevia.main.a77zuche.activity.ActivitiesActivity;
import com.ellevia.main.a77zuche.activity.AuthenticationActivity;
import com.ellevia.main.a77zuche.activity.CustomerServiceActivity;
import com.ellevia.main.a77zuche.activity.MyCouponActivity;
import com.ellevia.main.a77zuche.activity.MyWalletActivity;
import com.ellevia.main.a77zuche.activity.RegisterActivity;
import com.ellevia.main.a77zuche.activity.SearchActivity;
import com.ellevia.main.a77zuche.activity.SettingsActivity;
import com.ellevia.main.a77zuche.activity.TripListActivity;
import com.ellevia.main.a77zuche.activity.UserCreditsActivity;
import com.ellevia.main.a77zuche.activity.UserInfoActivity;
import com.ellevia.main.a77zuche.activity.WebViewActivity;
import com.ellevia.main.a77zuche.beans.UpdateApp;
import com.ellevia.main.a77zuche.beans.UserInfoResult;
import com.ellevia.main.a77zuche.common.http.ClientAPI;
import com.ellevia.main.a77zuche.component.ShareDialog;
import com.ellevia.main.a77zuche.component.slidingmenu.lib.SlidingMenu;
import com.ellevia.main.a77zuche.component.slidingmenu.lib.app.SlidingActivity;
import com.ellevia.main.a77zuche.component.statusbar.StatusBarFontHelper;
import com.ellevia.main.a77zuche.fragment.BaiduMapFragment;
import com.ellevia.main.a77zuche.service.MessageService;
import com.ellevia.main.a77zuche.update.util.UpdateAppUtils;
import com.ellevia.main.a77zuche.utils.JsonUtils;
import com.ellevia.main.a77zuche.utils.UIUtils;

import java.util.Timer;
import java.util.TimerTask;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

import org.json.JSONObject;

public class MainActivity2 extends SlidingActivity implements View.OnClickListener
{
	/**
	 * Created in initView; onActivityResult later uses it to zoom to a location chosen in search.
	 */
	BaiduMapFragment baiduMapFragment;
	/**
	 * Static, so it holds whatever value the most recently created instance read from its intent.
	 */
	public static int navigationBarHeight;//导航栏高度
	SlidingMenu menu;
	private View mMenuView;
	private ImageView iv_head;
	private TextView tv_user_phone;

	private MainActivityHandler mMainActivityHandler;
	private TextView tv_mileage,tv_carbon,tv_calorie,tv_user_jifen,tv_go_authen;
	private View view_go_authen,view_authen_not,view_authen_done;
	/**
	 * These codes must match the separate copies in MainActivityHandler, or results fall to its
	 * default branch and are dropped.
	 */
	private final int USER_INFO = 10;
	private final int UPDATE_APP = 11;
	private LinearLayout m_ll_title;

	private String TAG = "MainActivity";
	/**
	 * Used only to right-align the 400 px popup under the title bar.
	 */
	private int screenwidth;
	/**
	 * Static flag shared with the Timer thread: set by the first back press and cleared 2000 ms
	 * later.
	 */
	private static Boolean isExit = false;

	/**
	 * Order matters: showPopwindow maps positions 0, 1 and 2 to customer service, activities and
	 * sharing.
	 */
	private String[] datas = {"客户服务","活动通知", "分享"};

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Falls back to 70 when the launching intent carries no "height" extra.
		navigationBarHeight = getIntent().getIntExtra("height", 70);
		//获取屏幕信息
		WindowManager manager = this.getWindowManager();
		DisplayMetrics outMetrics = new DisplayMetrics();
		manager.getDefaultDisplay().getMetrics(outMetrics);
		screenwidth = outMetrics.widthPixels;
		lightMode();
		initState();
		// initMenu must run before initView, which dereferences mMenuView.
		initMenu();
		initView();
	}
	/**
	 * 设置操作栏为浅色模式
	 */
	public void lightMode() {
		StatusBarFontHelper.setStatusBarMode(this, true);
	}
	private void initView()
	{
		setContentView(R.layout.activity_main2);
		findViewById(R.id.iv_menu).setOnClickListener(this);
		findViewById(R.id.iv_search).setOnClickListener(this);
		findViewById(R.id.iv_more).setOnClickListener(this);
		mMenuView.findViewById(R.id.ll_mymoney).setOnClickListener(this);
		mMenuView.findViewById(R.id.ll_youhui).setOnClickListener(this);
		mMenuView.findViewById(R.id.ll_mytrip).setOnClickListener(this);
		mMenuView.findViewById(R.id.ll_user_guide).setOnClickListener(this);
		mMenuView.findViewById(R.id.ll_setting).setOnClickListener(this);
		m_ll_title = (LinearLayout)findViewById(R.id.ll_title);
		iv_head = (ImageView)mMenuView.findViewById(R.id.iv_head);
		tv_user_phone = (TextView)mMenuView.findViewById(R.id.tv_phone);
		view_authen_done = mMenuView.findViewById(R.id.view_authen_done);
		view_authen_not = mMenuView.findViewById(R.id.view_authen_not_do);
		view_go_authen = mMenuView.findViewById(R.id.view_go_authen);
		tv_go_authen = (TextView)mMenuView.findViewById(R.id.tv_go_authen);
		tv_mileage = (TextView)mMenuView.findViewById(R.id.tv_mileage);
		tv_carbon = (TextView)mMenuView.findViewById(R.id.tv_carbon);
		tv_calorie = (TextView)mMenuView.findViewById(R.id.tv_calorie);
		tv_user_jifen = (TextView)mMenuView.findViewById(R.id.tv_user_jifen);
		tv_user_jifen.setOnClickListener(this);

		// Closes the menu first, then opens the profile only when gotoLoginOrAuthen has not
		// already redirected.
		iv_head.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				menu.toggle();
				if(!gotoLoginOrAuthen())
				{
					Intent intent = new Intent(MainActivity2.this, UserInfoActivity.class);
					startActivity(intent);
				}
			}
		});
		//通过用户认证阶段判断是否认证通过
		if(MyApplication.getInstance().isLogin())
		{
			if(MyApplication.getInstance().getUserStep() >= 4)
			{
				view_authen_done.setVisibility(View.VISIBLE);
				view_authen_not.setVisibility(View.GONE);
			}
			else
			{
				view_authen_done.setVisibility(View.GONE);
				view_authen_not.setVisibility(View.VISIBLE);
			}
		}
		else
		{
			view_authen_done.setVisibility(View.GONE);
			view_authen_not.setVisibility(View.VISIBLE);
		}
		// Logged-out users have the credits hidden and the prompt changed to the login text;
		// onResume repeats this check each time the screen returns.
		if(!MyApplication.getInstance().isLogin())
		{
			tv_user_jifen.setVisibility(View.GONE);
			tv_go_authen.setText(R.string.go_login);
		}
		else
		{
			tv_user_jifen.setVisibility(View.VISIBLE);
			tv_go_authen.setText(R.string.go_authen);
		}
		// Routing by step: not logged in goes to registration; step 2 or 3 goes to authentication;
		// step 4 does nothing; any other step, e.g. 1, goes to registration. The menu is closed in
		// every case.
		view_go_authen.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!MyApplication.getInstance().isLogin())
				{
					Intent intent = new Intent(MainActivity2.this, RegisterActivity.class);
					startActivity(intent);
				}
				else
				{
					if (MyApplication.getInstance().getUserStep() == 2 || MyApplication.getInstance().getUserStep() == 3) {
						Intent intent = new Intent(MainActivity2.this, AuthenticationActivity.class);
						startActivity(intent);
					} else if (MyApplication.getInstance().getUserStep() == 4) {
						//已经认证，不跳转任何页面
					} else {
						//其他状态进入注册界面
						Intent intent = new Intent(MainActivity2.this, RegisterActivity.class);
						startActivity(intent);
					}
				}
				menu.toggle();
			}
		});
		FragmentManager fm = getFragmentManager();
		baiduMapFragment = BaiduMapFragment.newInstance(2);
		FragmentTransaction transaction =  fm.beginTransaction();
		transaction.replace(R.id.map, baiduMapFragment).commit();
		// Must exist before updateApp starts, since its thread posts to this handler; it is
		// created on the main thread, so its messages are handled there.
		mMainActivityHandler = new MainActivityHandler(this);
		updateApp();
	}

	private void initMenu()
	{
		// The menu layout is installed as the behind view before the menu is configured and its
		// view captured in mMenuView.
		setBehindContentView(R.layout.layout_menu);
		menu = getSlidingMenu();
		menu.setMode(SlidingMenu.LEFT);
		// 设置触摸屏幕的模式
		menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
		menu.setShadowWidthRes(R.dimen.shadow_width);
		menu.setShadowDrawable(R.drawable.shadow);
		// 设置滑动菜单视图的宽度
		menu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		// 设置渐入渐出效果的值
		menu.setFadeDegree(0.35f);
		mMenuView = menu.getMenu();
		
	}
	//设置界面标题栏状态
	private void initState()
	{
		//修改statusTitle的背景颜色
		UIUtils.setBarColor(this, 0xFFFFFFFF);
		//取消标题栏
		ActionBar ab = getActionBar();
		// getActionBar returns null when the theme has no action bar, so it is hidden only if
		// present.
		if (ab != null)
		{
			ab.hide();
		}
	}
	@Override
	protected void onResume()
	{
		super.onResume();
		// Runs on every return to the foreground, so the menu reflects any login or step change
		// made in other screens; loadUserInfo then refreshes the same views again through
		// user_info.
		loginSocket();
		if(MyApplication.getInstance().isLogin())
		{
			loadUserInfo();
		}
		if(MyApplication.getInstance().isLogin())
		{
			tv_user_jifen.setVisibility(View.VISIBLE);
			tv_go_authen.setText(R.string.go_authen);
			if(MyApplication.getInstance().getUserStep() >= 4)
			{
				view_authen_done.setVisibility(View.VISIBLE);
				view_authen_not.setVisibility(View.GONE);
			}
			else
			{
				view_authen_done.setVisibility(View.GONE);
				view_authen_not.setVisibility(View.VISIBLE);
			}
		}
		else
		{
			// The logged-out branch also clears the phone number and restores the default head
			// image left from a previous session.
			tv_user_jifen.setVisibility(View.GONE);
			tv_go_authen.setText(R.string.go_login);
			view_authen_done.setVisibility(View.GONE);
			view_authen_not.setVisibility(View.VISIBLE);
			tv_user_phone.setText("");
			iv_head.setImageResource(R.mipmap.icon_my_head_img);
		}
	}



	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}
	@Override
	public void onClick(View v)
	{
		// Menu items close the menu before navigating, so it is closed whether or not a redirect
		// happens.
		int id = v.getId();
		switch (id)
		{
			case R.id.iv_menu:
				menu.toggle();
				break;
			case R.id.iv_more:
				showPopwindow();
				break;
			case R.id.iv_search://进入搜索
				if(!gotoLoginOrAuthen())
				{
					Intent intent = new Intent(this,SearchActivity.class);
					// The address extra is added only once the map fragment has resolved an
					// address.
					if(null != BaiduMapFragment.mstrLocationAddress) {
						intent.putExtra("address", BaiduMapFragment.mstrLocationAddress);
					}
					// Request code 1001 is what onActivityResult checks for.
					startActivityForResult(intent, 1001);
				}
				break;
			//我的钱包
			case R.id.ll_mymoney:
				menu.toggle();
				if(!gotoLoginOrAuthen()){
					startActivity(new Intent(this, MyWalletActivity.class));
				}
				break;
			//行程列表
			case R.id.ll_mytrip:
				menu.toggle();
				if(!gotoLoginOrAuthen()){
					startActivity(new Intent(this, TripListActivity.class));
				}
				break;
			//优惠券
			case R.id.ll_youhui:
				menu.toggle();
				if(!gotoLoginOrAuthen()){
					startActivity(new Intent(this, MyCouponActivity.class));
				}
				break;
			//设置
			case R.id.ll_setting:
				menu.toggle();
				// Settings require only login, not authentication, so it uses gotoLoginOrNot.
				if(!gotoLoginOrNot()){
					startActivity(new Intent(this, SettingsActivity.class));
				}
				break;
			//用户指南
			case R.id.ll_user_guide:
				menu.toggle();
				if(!gotoLoginOrAuthen()){
					Intent intent = new Intent(this, WebViewActivity.class);
					intent.putExtra("load_url", ClientAPI.USER_GUIDE);
					intent.putExtra("head_show","用户指南");
					startActivity(intent);
				}
				break;
			case R.id.tv_user_jifen://积分
				menu.toggle();
				if(!gotoLoginOrAuthen()){
					Intent intent = new Intent(this, UserCreditsActivity.class);
					// Passes the displayed text, including the "分" suffix that user_info appends
					// to the credit value.
					intent.putExtra("mark",tv_user_jifen.getText()+"");
					startActivity(intent);
				}
				break;
		}
	}
	private void showPopwindow(){
		View popupView = this.getLayoutInflater().inflate(R.layout.popupwindow, null);
		ListView lsvMore = (ListView) popupView.findViewById(R.id.lv_more);
		lsvMore.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, datas));
		lsvMore.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// All three popup entries are gated by login and authentication.
				if(!gotoLoginOrAuthen()){
					if(position == 0) {
						startActivity(new Intent(MainActivity2.this, CustomerServiceActivity.class));
					}else if (position == 1){
						startActivity(new Intent(MainActivity2.this, ActivitiesActivity.class));
					}else if(position == 2){
						ShareDialog shareDialog = new ShareDialog(MainActivity2.this);
						shareDialog.show();
					}
				}
			}
		});

		// Fixed width of 400 px; the x offset of screenwidth - 400 lines up its right edge with
		// the screen's, e.g. a 1080 px screen gives offset 680.
		final PopupWindow window = new PopupWindow(popupView, 400, LayoutParams.WRAP_CONTENT);
		window.setAnimationStyle(R.style.popup_window_anim);
		window.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#F8F8F8")));
		// Together with the background drawable, focusable and outside-touchable let a touch
		// outside the popup dismiss it.
		window.setFocusable(true);
		window.setOutsideTouchable(true);
		window.update();
		window.showAsDropDown(m_ll_title, screenwidth - 400, 0);
	}

	/**
	 * 两次点击退出程式
	 */
	private void exitBy2Click() {
		// The first press arms the flag and schedules a reset after 2000 ms; a second press inside
		// that window logs out the message service and then ends the process with System.exit.
		if (!isExit) {
			isExit = true; // 准备退出
			Toast.makeText(this, "再按一次退出程序",Toast.LENGTH_SHORT).show();
			Timer tExit = new Timer();
			tExit.schedule(new TimerTask() {
				@Override
				public void run() {
					isExit = false; // 取消退出
				}
			}, 2000); // 2秒后取消退出状态
		} else {
			logoutSocket();
			//退出应用
			System.exit(0);
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK){
			exitBy2Click();
		}
		return false;
	}
	/**
	 * 获取用户信息
	 * */
	private void loadUserInfo()
	{
		// The network call runs off the main thread; the result, which may be null, is handed to
		// the handler, which ignores null results.
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				JSONObject data = ClientAPI.getUserInfo();
				Message msg = new Message();
				msg.what = USER_INFO;
				msg.obj = data;
				mMainActivityHandler.sendMessage(msg);
			}
		}
		).start();
	}

	public void user_info(String msg)
	{
		if(msg != null)
		{
			try
			{
				// Any exception from parsing or a missing nested field is caught below, abandoning
				// the remaining view updates; a nonzero ret leaves every view unchanged.
				UserInfoResult entity = JsonUtils.deserialize(msg, UserInfoResult.class);
				if(entity.getResponse().getRet() == 0)
				{
					// The int casts drop any fractional part, so a value such as 12.7 would show
					// as 12.
					tv_mileage.setText(""+(int)entity.getResponse().getData().getMileage()+"");
					tv_carbon.setText(""+(int)entity.getResponse().getData().getCo2()+"");
					tv_calorie.setText(""+(int)entity.getResponse().getData().getHot()+"");
					tv_user_phone.setText(entity.getResponse().getData().getPhone()+"");
					tv_user_jifen.setText(entity.getResponse().getData().getCredit()+"分");
					// The step is stored in the application first, so the badge check below and
					// later gotoLoginOrAuthen calls use the fresh value.
					MyApplication.getInstance().setBalanceAndDeposit(entity.getResponse().getData().getBalance(),
							entity.getResponse().getData().getDeposit());
					MyApplication.getInstance().setStep(entity.getResponse().getData().getStep());
					// The head image URL is API_POINT followed by the returned path, cropped to a
					// circle, showing the default picture while loading or on error.
					Glide.with(this).load(ClientAPI.API_POINT + entity.getResponse().getData().getHeadImg()).
							placeholder(R.mipmap.ic_head_pic_def).
							error(R.mipmap.ic_head_pic_def).bitmapTransform(
							new CropCircleTransformation(this))
							.crossFade(1000).into(iv_head);
					if(MyApplication.getInstance().isLogin()){
						if(MyApplication.getInstance().getUserStep() >= 4)
						{
							view_authen_done.setVisibility(View.VISIBLE);
							view_authen_not.setVisibility(View.GONE);
						}
						else
						{
							view_authen_done.setVisibility(View.GONE);
							view_authen_not.setVisibility(View.VISIBLE);
						}
					}
					else
					{
						view_authen_done.setVisibility(View.GONE);
						view_authen_not.setVisibility(View.VISIBLE);
					}
				}
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}
	}

	/************************检查更新*****************************/
	//检查版本更新
	private void updateApp()
	{
		new Thread(new Runnable() {
			@Override
			public void run()
			{
				// Yields "" if the package lookup fails.
				String versioncode = getVersionCode(getApplicationContext());
				JSONObject data = ClientAPI.updateApp(versioncode, "1");
				Message msg = new Message();
				msg.what = UPDATE_APP;
				msg.obj = data;
				mMainActivityHandler.sendMessage(msg);
			}
		}).start();
	}
	/*
	 * 获取版本号
	 */
	public String getVersionCode(Context context) {
		PackageManager packageManager = context.getPackageManager();
		// getPackageName()是你当前类的包名，0代表是获取版本信息
		PackageInfo packInfo = null;
		String versionCode = "";
		try {
			packInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
			versionCode = packInfo.versionCode + "";
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionCode;
	}
	public void update_app(String msg)
	{
		if(msg != null)
		{
			try
			{
				Log.i(TAG,msg);
				// Integer.valueOf below throws on a non-numeric version code; that and any parse
				// failure are caught and only printed.
				UpdateApp updateApp = JsonUtils.deserialize(msg, UpdateApp.class);
				if(updateApp.getResponse().getRet() == 0)
				{
					String versioncode = updateApp.getResponse().getData().getVersionCode();
					String content = updateApp.getResponse().getData().getContent();
					String apkPath = updateApp.getResponse().getData().getUrl();
					// Any nonzero compulsory value forces the update; zero builds the same request
					// without isForce.
					if( updateApp.getResponse().getData().getCompulsory()!=0){
						UpdateAppUtils.from(this)
								.serverVersionCode(Integer.valueOf(versioncode))
								.apkPath(apkPath)
								.updateInfo(content)
								.isForce(true)
								.downloadBy(UpdateAppUtils.DOWNLOAD_BY_BROWSER)
								.update();
					}else {
						UpdateAppUtils.from(this)
								.serverVersionCode(Integer.valueOf(versioncode))
								.apkPath(apkPath)
								.updateInfo(content)
								.downloadBy(UpdateAppUtils.DOWNLOAD_BY_BROWSER)
								.update();
					}
				}
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}
	}
	/************************ 登录消息服务 ***************************/
	private void loginSocket()
	{
		// Logs in to the message server only when the user is logged in, the service exists and it
		// is not already logged in, so repeated resumes do not log in twice.
		if(MyApplication.getInstance().isLogin())
		{
			MessageService msgService = MyApplication.getInstance().getMessageService();
			if(msgService != null)
			{
				boolean bIsLogin = msgService.getServiceLoginStatus();
				if (!bIsLogin)
				{
					msgService.loginMesssageServer(String.valueOf(MyApplication
							.getInstance().getUserId()), MyApplication
							.getInstance().getToken());
				}
			}
			else
			{
				System.out.println("没有获取到消息服务－－》");
			}
		}
	}
	/**
	 * 用户登出
	 * */
	private void logoutSocket()
	{
		// Called just before System.exit in exitBy2Click; without a service it does nothing.
		MessageService service = MyApplication.getInstance().getMessageService();
		if(service != null)
		{
			service.logout();
		}
	}
	/*判断是否已经登录，否则进入登录与验证界面*/
	public boolean gotoLoginOrAuthen()
	{
		// Returns true when it has already started a redirect, so callers skip their own target.
		// Not logged in opens registration, step below 3 opens authentication, otherwise false. A
		// step-3 user therefore passes this gate even though the menu badge needs step 4.
		if (MyApplication.getInstance().isLogin())
		{
            if (MyApplication.getInstance().getUserStep() < 3)
			{
				Intent intent = new Intent(this, AuthenticationActivity.class);
				startActivity(intent);
				return true;
			}
		}
		else
		{
			Intent intent = new Intent(this, RegisterActivity.class);
			startActivity(intent);
			return true;
		}
		return false;
	}
	/*判断是否已经登录，否则进入登录页面*/
	public boolean gotoLoginOrNot()
	{
		// Like gotoLoginOrAuthen but ignores the step: true with a registration redirect only when
		// logged out.
		if (MyApplication.getInstance().isLogin())
		{
            return false;
		}
		else
		{
			Intent intent = new Intent(this, RegisterActivity.class);
			startActivity(intent);
			return true;
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only search results (request 1001) with result code 1234 are handled; a missing extra
		// defaults to 0, and either coordinate equal to 0 skips the zoom. A null data intent
		// throws inside the try and is only printed.
		if (requestCode == 1001 && resultCode == 1234){
			try {
				double lat = data.getDoubleExtra("lat",0);
				double lng = data.getDoubleExtra("lng",0);
				Log.e(TAG,"收到搜索返回结果="+lat+","+lng);
				if(lat != 0 && lng != 0) {
					LatLng ll = new LatLng(lat, lng);
					baiduMapFragment.zoomtoMyLocation(ll);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
