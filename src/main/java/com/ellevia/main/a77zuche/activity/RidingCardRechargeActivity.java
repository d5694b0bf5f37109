/*
 * Sells a riding month card in four tiers: the user picks one and pays by account balance, WeChat
 * or Alipay. At start, a background fetch copies each server entry's months and real price into
 * the matching tier view and valueArray, and keeps the list in cardDatas for its ids. Tapping the
 * recharge view opens a bottom popup. Its recharge button reads the pay type and calls payBalance,
 * payWeiXin or payZhiFuBao, each of which calls ClientAPI on a worker thread and hands the JSON to
 * a Handler on the main thread. Balance and Alipay results are handled in Handlers, while the
 * WeChat result arrives as an EventBus event; success sets a result and finishes the activity.
 */
package com.ellevia.main.a77zuche.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.ellevia.main.a77zuche.BaseActivity;
import com.ellevia.main.a77zuche.R;
import com.ellevia.main.a77zuche.beans.MothCardList;
import com.ellevia.main.a77zuche.beans.OrderInfo_WX_Entity;
import com.ellevia.main.a77zuche.beans.OrderInfo_ZFB_Entity;
import com.ellevia.main.a77zuche.beans.PayResult;
import com.ellevia.main.a77zuche.common.http.ClientAPI;
import com.ellevia.main.a77zuche.component.CardOfMoneyView;
import com.ellevia.main.a77zuche.component.RechargeBottomPopupView;
import com.ellevia.main.a77zuche.utils.EventCons;
import com.ellevia.main.a77zuche.utils.JsonUtils;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

public class RidingCardRechargeActivity extends BaseActivity{
	
	//支付方式
	private final int WECHAT = 0, ZHIFUBAO = 1, BALANCE = 2;
	private IWXAPI msgApi;
	/**
	 * Starts as BALANCE but is overwritten from the popup on every recharge click, so this initial
	 * value never decides a payment.
	 */
	private int miPayType = BALANCE;

	private CardOfMoneyView moneyView1, moneyView2, moneyView3, moneyView4;
	/**
	 * Default prices and labels for the four tiers, by the same index as the views. The WeChat and
	 * Alipay amount is read from this array, which loaded card data updates along with the views.
	 */
	private int[] valueArray = {2000, 6000, 12000, 24000};
	private String[] timeArray = {"1个月", "3个月", "6个月", "12个月"};
	/**
	 * Shared index into views, valueArray, timeArray and cardDatas, starting at the first tier.
	 */
	private int selectIndex = 0;
	RechargeBottomPopupView rechargeBottomPopupView;
	/**
	 * Stays null until the card list loads with ret 0; entry i belongs to tier view i.
	 */
	List<MothCardList.ResponseBean.DataBean> cardDatas;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initView looks up views, and initView must assign
		// moneyView1 to moneyView4 before the handler started by loadRechargeInfo writes into
		// them.
		setContentView(R.layout.activity_riding_card_recharge);
		//微信初始化
		msgApi = WXAPIFactory.createWXAPI(mContext, "YOUR_WECHAT_APP_ID");
		// Registration with the app id has to happen before msgApi.sendReq in payWeiXin can start
		// a WeChat payment.
		msgApi.registerApp("YOUR_WECHAT_APP_ID");
		//初始化view
		initView();
		//初始化数据
		loadRechargeInfo();
	}
	
	private void initView(){
		View back = findViewById(R.id.view_back); 
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		
		moneyView1 = (CardOfMoneyView) findViewById(R.id.money_view1); 
		moneyView2 = (CardOfMoneyView) findViewById(R.id.money_view2); 
		moneyView3 = (CardOfMoneyView) findViewById(R.id.money_view3); 
		moneyView4 = (CardOfMoneyView) findViewById(R.id.money_view4); 
		// Each click listener captures this array, so one tap can reset the selection on all four
		// tiers.
		final CardOfMoneyView[] views = {moneyView1, moneyView2, moneyView3, moneyView4};
		for (int i = 0; i < views.length; i++) {
			final int index = i;
			CardOfMoneyView aView = views[index];
			aView.setTime(timeArray[index]);
			aView.setValue(valueArray[index]);
			// Exactly one tier, the one at selectIndex, starts selected.
			if (index == selectIndex) {
				aView.setSelected(true);
			} else {
				aView.setSelected(false);
			}
			
			aView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View view) {
					// Tapping the tier that is already selected does nothing; otherwise the loop
					// leaves only the tapped tier selected.
					if (index != selectIndex) {
						selectIndex = index;
						for (int j = 0; j < views.length; j++) {
							CardOfMoneyView aView = views[j];
							if (j == selectIndex) {
								aView.setSelected(true);
							} else {
								aView.setSelected(false);
							}
						}
					}
				}
			});
		}
		
		// One popup is created here and reused for every tap on the recharge view.
		rechargeBottomPopupView = new RechargeBottomPopupView(this);
		//显示在底部弹出窗口的位置
		View view_recharge = findViewById(R.id.view_recharge); 
		view_recharge.setOnClickListener(new View.OnClickListener() {  
            public void onClick(View v) {  
                //设置添加屏幕的背景透明度  
            	rechargeBottomPopupView.setBackgroundAlpha(RidingCardRechargeActivity.this, 0.5f);
            	rechargeBottomPopupView.showAtLocation((View) findViewById(R.id.view_recharge), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL,0,0);
            }  
        });  
		rechargeBottomPopupView.setOnDismissListener(new PopupWindow.OnDismissListener() {

		   //在dismiss中恢复透明度
		   @Override
		   public void onDismiss() {
		    rechargeBottomPopupView.setBackgroundAlpha(RidingCardRechargeActivity.this, 1f);   
		   }
		});
		rechargeBottomPopupView.setOnItemClickListener(new RechargeBottomPopupView.OnItemClickListener() {
			
			@Override
			public void setOnItemClick(View v) {
				// Only a click whose view id is view_recharge starts a payment; any other id falls
				// through the switch and does nothing.
				switch (v.getId()) {
				case R.id.view_recharge:
					miPayType = rechargeBottomPopupView.getPayType();
					// The id is taken from cardDatas at the selected view's index, so the server's
					// list order must match the view order. Without a loaded card there nothing is paid.
					if (cardDatas == null || selectIndex >= cardDatas.size()) {
						showToast(R.string.http_response_error, Toast.LENGTH_SHORT);
						break;
					}
					int monthCardId = cardDatas.get(selectIndex).getId();
					if(miPayType == BALANCE){//余额支付
						payBalance(monthCardId);
						
					}else if(miPayType == WECHAT){//微信支付
						// type and option go straight to ClientAPI.recharge, so WeChat sends 2
						// with option 0 and Alipay sends 2 with option 1. The amount comes from
						// valueArray, so it matches the price shown on the selected tier.
						payWeiXin(2, 0, valueArray[selectIndex], monthCardId);
					}else if (miPayType == ZHIFUBAO) {
						payZhiFuBao(2, 1, valueArray[selectIndex], monthCardId);
					}
						break;
				}
			}
		});
	}
	
	
	/**
	 * 加载月卡价格的信息
	 */
	private void loadRechargeInfo() {
		// The Handler is a field of the Runnable, which is built on the calling main thread before
		// start(). It therefore binds to the main Looper, and handleMessage updates views on the
		// UI thread.
		new Thread(new Runnable() {
			@SuppressLint("HandlerLeak")
			Handler handler_rechargeInfo = new Handler() {
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					try {
						if(msg.what == 1){	
							if (msg.obj != null) {
								MothCardList monthCardList = JsonUtils.deserialize(msg.obj.toString(), MothCardList.class);
								// Only ret 0 replaces cardDatas. On any other ret, a null response
								// or an exception, the default tiers stay and cardDatas stays
								// null, so a later recharge click shows the error toast.
								if (monthCardList.getResponse().getRet() == 0) {
									CardOfMoneyView[] views = {moneyView1, moneyView2, moneyView3, moneyView4};
									cardDatas = monthCardList.getResponse().getData();
									// Entry i of the server list fills view i and its price in
									// valueArray.
									for (int i = 0; i < cardDatas.size(); i++) {
										// Example: with three entries, views 0 to 2 and
										// valueArray[0] to valueArray[2] are replaced, while view
										// 3 keeps 12个月 and 24000. Choosing that tier gives
										// selectIndex 3 >= size 3, so the recharge click shows the
										// error toast.
										CardOfMoneyView aView = views[i];
										aView.setTime(cardDatas.get(i).getMonth() + "个月");
										aView.setValue(cardDatas.get(i).getRealprice());
										valueArray[i] = cardDatas.get(i).getRealprice();
									}
								}
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
						Log.e(TAG, "获得充值活动信息异常");
					}
				};
			};
			
			@Override
			public void run() {
				JSONObject object = ClientAPI.findMonthCard();
				Message msg = new Message();
				msg.obj = object;
				msg.what = 1;
				handler_rechargeInfo.sendMessage(msg);
			}
		}).start();
	}
	
	/**
	 * 余额支付
	 */
	private void payBalance(final int monthCardId) {
		showLoadingDialog(R.string.riding_card_pay_loading);
		new Thread(new Runnable() {
			@SuppressLint("HandlerLeak")
			Handler handler_balance = new Handler() {
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					// The dialog opened in payBalance is closed before parsing, so it closes on
					// success and on failure alike.
					cancelLoadingDialog();
					JSONObject jsonObject = null;
					try {
						// A null response makes msg.obj.toString() throw, which lands in the catch
						// and shows the generic error toast. ret 0 means paid; any other ret shows
						// the server's desc.
						jsonObject = new JSONObject(msg.obj.toString());
						JSONObject response = jsonObject.getJSONObject("response");
						int ret = response.getInt("ret");
						if(ret == 0){
							Toast.makeText(RidingCardRechargeActivity.this, "付款成功", Toast.LENGTH_SHORT).show();
							// Balance success returns RESULT_OK, while WeChat and Alipay success
							// return 1234 to the caller.
							setResult(RESULT_OK);
							finish();
						}else{
							String desc = response.getString("desc");
							Toast.makeText(RidingCardRechargeActivity.this, desc, Toast.LENGTH_SHORT).show();
						}
					} catch (Exception e) {
						e.printStackTrace();
						Toast.makeText(RidingCardRechargeActivity.this, getResources().getString(R.string.http_response_error), Toast.LENGTH_SHORT).show();
					}
				}
				
			};
			
			@Override
			public void run() {
				JSONObject object = ClientAPI.balanceRechargeMonthCard(monthCardId);
				Message msg = new Message();
				msg.obj = object;
				handler_balance.sendMessage(msg);
			}
		}).start();
	}
	
	/**
	 * 	用户微信支付
	 */
	private void payWeiXin(final int type, final int option, final int amount, final int monthCardId) {
		showLoadingDialog();
		new Thread(new Runnable() {
			@SuppressLint("HandlerLeak")
			Handler handler_weixin = new Handler() {
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					// As in payBalance, the loading dialog closes before the order response is
					// checked.
					cancelLoadingDialog();
					try{
						if (msg.obj != null) {
							OrderInfo_WX_Entity entity = JsonUtils.deserialize(msg.obj.toString(), OrderInfo_WX_Entity.class);
							if (entity.getResponse().getRet() == 0) {
								// Every field is copied from the server's signed order, and
								// timeStamp is turned into a String for PayReq. sendReq only opens
								// WeChat, and the outcome comes back later through
								// onEventMainThread.
								PayReq req = new PayReq();
								req.appId = "YOUR_WECHAT_APP_ID";
								req.partnerId = entity.getResponse().getData().getMsg().getPartnerid();
								req.prepayId = entity.getResponse().getData().getMsg().getPrepayid();
								req.packageValue = entity.getResponse().getData().getMsg().getPackageX();
								req.nonceStr = entity.getResponse().getData().getMsg().getNoncestr();
								req.timeStamp = "" + entity.getResponse().getData().getMsg().getTimestamp();
								req.sign = entity.getResponse().getData().getMsg().getSign();

								Log.e(TAG,"req.appId = "+req.appId);
								Log.e(TAG,"req.partnerId = "+req.partnerId);
								Log.e(TAG,"req.prepayId = "+req.prepayId);
								Log.e(TAG,"req.packageValue = "+req.packageValue);
								Log.e(TAG,"req.nonceStr = "+req.nonceStr);
								Log.e(TAG,"req.timeStamp = "+req.timeStamp);
								Log.e(TAG,"req.sign = "+req.sign);
								//调起微信支付
								msgApi.sendReq(req);
							} else {
								mContext.showToast(entity.getResponse().getDesc().toString(), Toast.LENGTH_SHORT);
							}
						}else {
							mContext.showToast(getResources().getString(R.string.http_response_error), Toast.LENGTH_SHORT);
						}
					}catch(Exception e){
						e.printStackTrace();
						mContext.showToast(getResources().getString(R.string.http_response_error), Toast.LENGTH_SHORT);
					}

				};
			};

			@Override
			public void run() {
				JSONObject object = ClientAPI.recharge(type, option, amount, monthCardId);
				Message msg = new Message();
				msg.obj = object;
				handler_weixin.sendMessage(msg);
			}
		}).start();
	}
	
	/**
	 * The WeChat payment result comes back through EventBus. It is received from onStart until
	 * onDestroy, so a result posted while the screen is stopped still arrives.
	 */
	@Subscribe
	public void onEventMainThread(EventCons.WXPayRes res) { 
		Log.e(TAG, "微信返回结果="+res);
		// Only success sets a result and finishes; cancle, fail and error just show a toast and
		// keep the screen open so the user can pay again.
		switch (res) {
		case success:
			Toast.makeText(mContext, "支付成功", Toast.LENGTH_SHORT).show();
			setResult(1234);
			finish();
			break;

		case cancle:
			Toast.makeText(mContext, "用户取消", Toast.LENGTH_SHORT).show();
			break;

		case fail:
			Toast.makeText(mContext, "支付失败", Toast.LENGTH_SHORT).show();
			break;
		case error:
			Toast.makeText(mContext, "未知错误", Toast.LENGTH_SHORT).show();
			break;

		default:
			break;
		}
	}
	@Override
	public void onStart() {
		super.onStart();
		try {
			// Must register the same object that onDestroy unregisters. Errors such as registering
			// twice are printed and ignored.
			EventBus.getDefault().register(mContext);
		} catch (Exception e) {
			e.printStackTrace();	
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		try {
			EventBus.getDefault().unregister(mContext);
		} catch (Exception e) {
			e.printStackTrace();	
		}
	}
	

	/**
	 * 支付宝支付
	 */
	private void payZhiFuBao(final int type, final int option, final int amount, final int monthCardId) {
		// This step only asks the server for an order string. The Alipay SDK runs afterward in
		// zhifubao_task, once handler_zhifubao has checked ret.
		mContext.showLoadingDialog();
		new Thread(new Runnable() {

			@Override
			public void run() {
				JSONObject object =   ClientAPI.recharge(type, option, amount, monthCardId);
				Message msg = new Message();
				msg.obj = object;
				handler_zhifubao.sendMessage(msg);
			};
		}).start();
	}

	@SuppressLint("HandlerLeak")
	private Handler handler_zhifubao = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			mContext.cancelLoadingDialog();
			try {
				if (msg.obj != null) {
					OrderInfo_ZFB_Entity entity = JsonUtils.deserialize(msg.obj.toString(), OrderInfo_ZFB_Entity.class);
					if (entity.getResponse().getRet() == 0) {
						// The server's order string is passed to PayTask unchanged.
						final String orderInfo =   entity.getResponse().getData().getOrderInfo();
						zhifubao_task(orderInfo);
					} else {
						mContext.showToast(entity.getResponse().getDesc(), Toast.LENGTH_SHORT);
					}
				}else {
					mContext.showToast(getResources().getString(R.string.http_response_error), Toast.LENGTH_SHORT);
				}
			}catch(Exception e){
				e.printStackTrace();
				mContext.showToast(getResources().getString(R.string.http_response_error), Toast.LENGTH_SHORT);
			}
		};
	};

	private void zhifubao_task(final String orderInfo) {
		final Runnable payRunnable = new Runnable() {
			@Override
			public void run() {
				// payV2 blocks until the Alipay flow ends, so it runs on its own thread and posts
				// the result map to mHandler with what set to 1.
				PayTask alipay = new PayTask(mContext);
				Map<String, String> result = alipay.payV2(orderInfo, true);
				Log.i("msp", result.toString());
				Message msg = new Message();
				msg.what = 1;
				msg.obj = result;
				mHandler.sendMessage(msg);
			}
		};
		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}
	
	@SuppressLint("HandlerLeak")
	private  Handler mHandler = new Handler() {
		@SuppressWarnings("rawtypes")
		public void handleMessage(final Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				PayResult payResult = new PayResult((Map) msg.obj);
				payResult.getResult();
				// Only resultStatus "9000" counts as success. Any other status, including a
				// missing one, for which TextUtils.equals returns false, shows failure and leaves
				// the screen open.
				if (TextUtils.equals(payResult.getResultStatus(), "9000")) {
					Toast.makeText(mContext, "支付成功", Toast.LENGTH_SHORT).show();
					setResult(1234);
					finish();
				} else {
					Toast.makeText(mContext, "支付失败", Toast.LENGTH_SHORT).show();
				}
				break;
			default:
				break;
			}
		}
	};
		
}
