/*
 * Turns local broadcasts with action "top", each carrying an integer "res_code", into changes on a
 * set of floating overlay windows grouped around a floating menu, and sends the menu's button taps
 * back out as "live" broadcasts with their own codes. The init code builds the overlays and wires
 * the menu's handlers; the destroy code, or the end of the service, removes them again. The phase
 * field is moved forward by incoming codes and read by the menu's yue button to decide what a tap
 * does. A separate guess flow shares guessState, questions, answers and the choice flags between
 * the receiver, the setting and result panels and the reset methods, moving from creation through
 * lock to a submitted result.
 */
package com.draledex.game.page.live.top;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.google.gson.Gson;
import com.draledex.game.R;
import com.draledex.game.base.AppGlobals;
import com.draledex.game.beans.MyTMessage;
import com.draledex.game.utils.AppUiUtils;
import com.draledex.game.utils.LogUtil;
import com.draledex.game.utils.ToastUtils;
import com.draledex.game.widget.guess.Question_list;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TopWindowService_game extends Service {
	/**
	 * Registered in onCreate and unregistered in onDestroy, so broadcasts are handled for the
	 * whole life of the service, even after the destroy code has removed the overlays.
	 */
	private TopReceiver topReceiver;
	/**
	 * Null until the init code arrives, and null again after releaseFloats or onDestroy.
	 * showFloatText, showVipMessages and the game show/hide cases check for null, but the chou and
	 * jie cases use it directly, so they expect init to have been received first.
	 */
	private FloatMenu_game floatMenu;
	private FloatCloseLive floatCloseLive;
	private FloatCamera floatCamera;
	private FloatYue floatYue;
	private FloatChou floatChou;
	private FloatJie floatJie;
	private FloatSurfceNan floatSurfaceNan;
	private FloatSurfceNv floatSurfaceNv;
	/**
	 * Built lazily on the first portrait stream start and reused on later starts; the choice
	 * buttons in the floatJie panel remove it and reset it to null, so the next start builds a new
	 * one.
	 */
	private FloatStreamOne floatStreamOne;
	/**
	 * Landscape counterpart of floatStreamOne, with the same lazy creation and the same reset to
	 * null.
	 */
	private HFloatStreamOne floatHStreamOne;
	
	/**
	 * Channel id and portrait from the latest stream start; they reach a stream overlay only
	 * through its constructor, that is, when the field is still null.
	 */
	private String channelId;
	private String portrait;


	/**
	 * Codes compared with the "res_code" extra of incoming "top" broadcasts, or written into
	 * outgoing "live" broadcasts. 996, 993, 988, 913 and 9151 are only sent, 9150 is both sent and
	 * matched, and the rest are matched in the receiver. Each is final with a literal value, which
	 * is what lets the switch use it as a case label.
	 */
	private final int resInit = 999;// 初始化
	private final int resDestroy = 997;// 结束
	private final int resSoundToggle = 996;// 主播静音
	private final int resChouReady = 995;// 抽主播预抽
	private final int resChouStart = 994;// 抽主播开抽
	private final int resChouSend = 993;// 抽主播被抽中
	private final int resJieChoice = 988;// 连麦选择
	private final int resStreamStart = 992;// 连麦直播开始
	private final int resHStreamStart = 982;// 连麦直播开始-横
	private final int resShoot = 991;// 打枪结果
	private final int resJieReset = 979;// 连麦重置
	private final int resSurfaceShow = 986;// 打枪提示显示

	private final int resVipList = 960;// VIP用户列表
	private final int resToast = 961;// 顶部小文字
	private final int resBadGif = 978;// GIF动画
	private final int resBadGiftAnim = 977;// 礼物动画
	private final int resVipMessage = 985;// vip聊天消息

	private final int resGameHide = 965;// 游戏关闭
	private final int resGuessCreate = 9131;//竞猜创建
	private final int resGuessSubmit = 913;//竞猜创建提交
	private final int resGuessUnlock = 9150;//竞猜封盘
	private final int resGuessResult = 9151;//竞猜设置结果
	//游戏打开
	private final int resGameShow = 966;

	/**
	 * Set on init. The value "1" selects the FloatSurfceNan overlay and any other value selects
	 * FloatSurfceNv. It is read with equals(), so the surface and shoot codes must arrive after
	 * init.
	 */
	private String scale;
	private String screen;// 横竖屏标示

	/**
	 * Latest start id from onStartCommand, passed to stopSelfResult so the service stops only if
	 * no newer start request has arrived since.
	 */
	private int startId;
	
	/**
	 * Toggled by the sound button. The "sound" extra sent carries the old state, so true means the
	 * tap turned muting off.
	 */
	private boolean soundOff = false;// 是否静音
	/**
	 * Starts false. Cleanup removes floatCamera only while this is true, and turning it on always
	 * leaves floatCamera non-null.
	 */
	private boolean cameraOn = false;// 摄像头是否打开

	/**
	 * Moved to 2 by chou ready, 3 by chou start, 4 by jie start and 5 by either stream start, and
	 * back to 1 by jie reset. Taps on the yue button read it but never change it.
	 */
	private int phase = 1;// 约战按钮状态：1-约战，2-预抽，3-开抽，4-连麦，5-连麦中

	private final int resJieStart = 102;// 连麦开始通知

	
	//数据绑定
	public int guessIndex = -1;
	/**
	 * Starts empty and becomes "IN_TIME" or "LOCK" from the "guess_lock" extra, or "create" after
	 * resetGuess. Only "LOCK" and "IN_TIME" open a panel from the guess button; any other value
	 * shows the no-guess toast.
	 */
	private String guessState = "";//竞猜状态：create创建 IN_TIME时间内 LOCK封盘
	/**
	 * Both panels are built in onCreate from AppGlobals.currentActivity, so an activity must be
	 * current when the service is created; onDestroy dismisses them and sets them to null.
	 */
	public PlayGuessSetting guessSetting;
	public PlayGuessResult guessResult;
	public String gameName = "";// 游戏名字
	public String gameSubName = "";// 游戏副标题
	private String matchId;// 比赛ID
	public Boolean gameOpen = false;// 游戏状态（是否开启）
	/**
	 * Replaced as a whole by the guess create code and emptied by showGuessInputs and resetGuess.
	 * Only sizes 1 to 3 fill the panels, and each question's first two details are read as its A
	 * and B options.
	 */
	public ArrayList<Question_list> questions = new ArrayList<>();// 竞猜问题数组
	/**
	 * Maps a question_detail_id, turned into a string, to "SUCCESS" or "FAIL". Each option tap
	 * writes both options of its question, so the last tap wins. Gson turns this map into
	 * resultJson when the result is submitted.
	 */
	Map<String, String> answers = new HashMap<String, String>();//用户选择的竞猜答案结果
	/**
	 * Set to -1 when nothing is picked and to 1 after either option is tapped; they act only as
	 * "answered" flags for the submit check.
	 */
	public int choiceOne = -1;//第一个竞猜的答案选择
	public int choiceTwo = -1;//第二个竞猜的答案选择
	public int choiceThree = -1;//第三个竞猜的答案选择
	public String resultJson = "";

	@Override
	public void onCreate() {
		super.onCreate();
		// The receiver is registered before the panels are built, so a broadcast arriving during
		// creation already finds it in place.
		topReceiver = new TopReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("top");
		// From API 33 the flag overload is used; RECEIVER_NOT_EXPORTED keeps broadcasts from other
		// apps from reaching the receiver.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			this.registerReceiver(topReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			this.registerReceiver(topReceiver, filter);
		}
		guessSetting = new PlayGuessSetting(AppGlobals.currentActivity);
	    guessResult = new PlayGuessResult(AppGlobals.currentActivity);
	}

	/**
	 * Returning null means the service cannot be bound and is only driven through start requests
	 * and broadcasts.
	 */
	@Nullable
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Only the newest id is kept, and releaseFloats uses it when the service stops itself.
		this.startId = startId;
		return super.onStartCommand(intent, flags, startId);
	}

	class TopReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("top")) {
				// A broadcast without "res_code" yields -1, which matches no case and is ignored.
				int res = intent.getIntExtra("res_code", -1);
				switch (res) {
				case resDestroy:// 结束，销毁
					// Removes every overlay and stops the service, which then runs onDestroy; the
					// receiver stays registered until then.
					releaseFloats();
					break;
					// Every overlay is built here but only the menu is shown. bindFloatMenuClicks
					// must run after these assignments because its listeners read these fields
					// when tapped.
					case resInit:// 初始化
						scale = intent.getStringExtra("scale");
						screen = intent.getStringExtra("screen");
						floatMenu = new FloatMenu_game(TopWindowService_game.this);
						floatCamera = new FloatCamera(TopWindowService_game.this, true);
						floatCloseLive = new FloatCloseLive(TopWindowService_game.this);
						floatYue = new FloatYue(TopWindowService_game.this, scale);
						floatChou = new FloatChou(TopWindowService_game.this);
						floatJie = new FloatJie(TopWindowService_game.this);
						floatSurfaceNan = new FloatSurfceNan(TopWindowService_game.this);
						floatSurfaceNv = new FloatSurfceNv(TopWindowService_game.this);
						floatMenu.show();
						bindFloatMenuClicks();
						break;
						
					case resToast:// 顶部小提示
						showFloatText(intent.getStringExtra("content"));
						break;
						
					case resVipList:// vip用户列表
						showVipMessages((List<MyTMessage>) intent.getSerializableExtra("obj"));
						break;
					case resVipMessage:// vip聊天消息
						// A single message is wrapped in a one-element list so it goes down the
						// same path as a full VIP list.
						MyTMessage vipMessage = (MyTMessage) intent.getSerializableExtra("vipobj");
						List<MyTMessage> vipmessages = new ArrayList<>();
						vipmessages.clear();
						vipmessages.add(vipMessage);
						showVipMessages(vipmessages);
						break;
					case resChouReady:// 抽主播预抽
						// Only the icon and phase change here. The next tap on the yue button
						// shows the please-wait toast instead of the yue panel.
						floatMenu.yueImage.setImageResource(R.mipmap.float_menu_chou_imag);
						phase = 2;
						Log.i("live_top","2yue="+phase);
						break;
					case resChouStart:// 抽主播开抽
						// Shows the content text on the menu and moves to phase 3, where a yue tap
						// sends the chou send code.
						floatMenu.chouText.setText(intent.getStringExtra("content"));
						floatMenu.chouLayout.setVisibility(View.VISIBLE);
						floatMenu.yueImage.setImageResource(R.mipmap.float_menu_chou2_imag);
						phase = 3;
						Log.i("live_top","3yue="+phase);
						break;
					case resJieStart:// 连麦开始
						// Shows the floatChou panel with the content text and moves to phase 4,
						// where a yue tap opens the jie panel with only its cancel choice bound.
						floatChou.messageText.setText(intent.getStringExtra("content"));
						floatChou.show();
						floatMenu.yueImage.setImageResource(R.mipmap.float_menu_jie_imag);
						phase = 4;
						break;
					case resJieReset:// 连麦重置
						phase = 1;
						floatMenu.yueImage.setImageResource(R.mipmap.float_menu_kai_imag);
						break;
					case resSurfaceShow:
						// Which surface overlay appears depends only on the scale given at init.
						if (scale.equals("1")) {
							floatSurfaceNan.show();
						} else {
							floatSurfaceNv.show();
						}
						break;
					case resShoot:// 打枪结果
						// A content of -1 removes the current surface overlay and shows a toast;
						// any other number shows the overlay and sets that number on it. A missing
						// or non-numeric content makes Integer.parseInt throw, and this case does
						// not catch it.
						int stateOne = Integer.parseInt(intent.getStringExtra("content"));
						if (stateOne == -1) {
							if (scale.equals("1")) {
								floatSurfaceNan.remove();
							} else {
								floatSurfaceNv.remove();
							}
							ToastUtils.showToast(TopWindowService_game.this,"放过主播！");
						} else {
							
							Log.i("live_top","num="+stateOne);
							if (scale.equals("1")) {
								floatSurfaceNan.show();
								floatSurfaceNan.setNumber(stateOne);
								Log.i("live_top",stateOne+"num");
							} else {
								floatSurfaceNv.show();
								floatSurfaceNv.setNumber(stateOne);
							}
						}
						break;
					case resStreamStart:// 连麦直播开始-竖屏
						channelId = intent.getStringExtra("content");
						portrait = intent.getStringExtra("portrait");
						// The first start builds the overlay with the channel id and portrait;
						// later starts show the existing one. Either way the phase becomes 5, so a
						// yue tap offers the three jie choices.
						if (floatStreamOne == null) {
							floatStreamOne = new FloatStreamOne(TopWindowService_game.this, channelId, portrait);
							floatStreamOne.show();
						} else {
							floatStreamOne.show();
						}
						Log.i("live_top","initiate_chan_id=" + channelId);
						phase = 5;
						break;
					case resHStreamStart:// 连麦直播开始--横屏
						channelId = intent.getStringExtra("content");
						portrait = intent.getStringExtra("portrait");
						if (floatHStreamOne == null) {
							floatHStreamOne = new HFloatStreamOne(TopWindowService_game.this, channelId, portrait);
							floatHStreamOne.show();
						} else {
							floatHStreamOne.show();
						}
						Log.i("live_top","initiate_chan_id=" + channelId);
						phase = 5;
						break;
					case resBadGif:// GIF动画
						// A non-numeric content, or any failure while building or showing the
						// overlay, is caught, and no animation appears.
						try {
							String type = intent.getStringExtra("content");
							new FloatBadGiftForGif(TopWindowService_game.this, Integer.valueOf(type)).show();
						} catch (Exception e) {
							// 动画出错时忽略
						}
						break;
					case resBadGiftAnim:// 大礼物动画
						Log.i("live_top","搬砖大屏");
						try {
							new FloatBadGiftForAnim(TopWindowService_game.this).show();
						} catch (Exception e) {
							// 动画出错时忽略
						}
						break;
						//游戏打开
					case resGameShow :
						// gameOpen is set even when there is no menu; the name texts and the
						// layout switch are applied only if the menu exists.
						LogUtil.debug("live_top","gameName=+++++++++++++++++++++++++++gameName");
						gameName = intent.getStringExtra("a");
						gameSubName = intent.getStringExtra("b");
						gameOpen = true;
						if (floatMenu != null) {
							floatMenu.gameNameText.setText(gameName);
							floatMenu.gameSubNameText.setText(gameSubName);
							floatMenu.guessLayout.setVisibility(View.VISIBLE);
							floatMenu.noGuessLayout.setVisibility(View.GONE);
						}
						break;
						//游戏关闭
					case resGameHide :
						// Hides the guess layout and shows the no-guess layout again, the reverse
						// of the show case.
						gameOpen = false;
						if (floatMenu != null) {
							floatMenu.guessLayout.setVisibility(View.GONE);
							floatMenu.noGuessLayout.setVisibility(View.VISIBLE);
						}
						break;
						//竞猜创建
					case resGuessCreate :
						// fillGuessForm calls size() on this list, so the "guess_creat" extra must
						// be present. matchId arrives only here, and both the lock and the result
						// submit need it.
						questions = (ArrayList<Question_list>) intent.getSerializableExtra("guess_creat");
						matchId = intent.getStringExtra("match_id");
						guessState = intent.getStringExtra("guess_lock");
						fillGuessForm(questions);
						break;
						//竞猜封盘
					case resGuessUnlock :
						// Only the state changes here; the panels follow it the next time the
						// guess button is tapped.
						guessState = intent.getStringExtra("guess_lock");
						break;

				}
			}
		}
	}

	//////////////////////////////////浮窗显示文字////////////////////////////////////
	private void showFloatText(String count) {
		// Runs before init or after release is skipped. An empty or null text leaves the current
		// count as it is.
		if (floatMenu == null)
			return;
		if (!AppUiUtils.isEmptyOrNull(count)) {
			floatMenu.setPeopleCount(count);
		}
	}

	/***
	 * 显示VIP消息
	 * 
	 * @param messages
	 */
	private void showVipMessages(List<MyTMessage> messages) {
		// The messages are added to the menu before being shown, in the same call order for a list
		// and for a single wrapped message.
		if (floatMenu == null)
			return;
		floatMenu.addMessages(messages);
		floatMenu.showMessage(messages);
	}


	/***
	 * 主播功能按钮的点击方法事件注册
	 */
	private void bindFloatMenuClicks() {
		// 约战点击
		floatMenu.yueButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Each tap acts according to the current phase. Phases 4 and 5 attach fresh
				// listeners to the floatJie buttons on every tap, and each new listener replaces
				// the one set before on that button.
				Log.i("live_top","1yue="+phase);
				if (phase == 1) {
					floatYue.show();
				} else if (phase == 2) {
					ToastUtils.showToast(TopWindowService_game.this,"暂无约战人员，请稍等片刻");
				} else if (phase == 3) {
					// 发送广播
					Intent intent = new Intent();
					intent.setAction("live");
					intent.putExtra("res_code", resChouSend);
					sendBroadcast(intent);
					floatMenu.chouText.setText("");
					floatMenu.chouLayout.setVisibility(View.INVISIBLE);
				} else if (phase == 4) {
					// In phase 4 the left and right buttons get the no_bg background and only
					// cancel is bound here; it sends choice "2" and removes the panel.
					floatJie.leftButton.setBackgroundResource(R.mipmap.no_bg);
					floatJie.rightButton.setBackgroundResource(R.mipmap.no_bg);
					floatJie.show();
					floatJie.cancelButton.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							// 发送广播
							Intent intent = new Intent();
							intent.setAction("live");
							intent.putExtra("res_code", resJieChoice);
							intent.putExtra("cotent", "2");
							sendBroadcast(intent);
							floatJie.remove();
						}
					});
				} else if (phase == 5) {
					// In phase 5 the left, right and cancel buttons send choices "0", "1" and "2".
					// Each one first removes both stream overlays and resets them to null, so the
					// next stream start builds a new overlay with the new channel.
					floatJie.leftButton.setBackgroundResource(R.mipmap.ok_bg);
					floatJie.rightButton.setBackgroundResource(R.mipmap.ok_bg);
					floatJie.show();
					floatJie.leftButton.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View view) {
							floatJie.remove();
							if (floatStreamOne != null) {
								floatStreamOne.remove();
								floatStreamOne = null;
							}
							if (floatHStreamOne != null) {
								floatHStreamOne.remove();
								floatHStreamOne = null;
							}
							// 发送广播
							Intent intent = new Intent();
							intent.setAction("live");
							intent.putExtra("res_code", resJieChoice);
							intent.putExtra("cotent", "0");
							sendBroadcast(intent);
						}
					});
					floatJie.rightButton.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View view) {
							floatJie.remove();
							if (floatStreamOne != null) {
								floatStreamOne.remove();
								floatStreamOne = null;
							}
							if (floatHStreamOne != null) {
								floatHStreamOne.remove();
								floatHStreamOne = null;
							}
							// 发送广播
							Intent intent = new Intent();
							intent.setAction("live");
							intent.putExtra("res_code", resJieChoice);
							intent.putExtra("cotent", "1");
							sendBroadcast(intent);
						}
					});
					floatJie.cancelButton.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View view) {
							floatJie.remove();
							if (floatStreamOne != null) {
								floatStreamOne.remove();
								floatStreamOne = null;
							}
							if (floatHStreamOne != null) {
								floatHStreamOne.remove();
								floatHStreamOne = null;
							}
							// 发送广播
							Intent intent = new Intent();
							intent.setAction("live");
							intent.putExtra("res_code", resJieChoice);
							intent.putExtra("cotent", "2");
							sendBroadcast(intent);
						}
					});
				}
			}
		});

		// 关闭直播点击
		floatMenu.closeLiveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				floatCloseLive.show();
			}
		});

		// 静音点击
		floatMenu.soundButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The icon and soundOff change only after the broadcast is sent, and each tap
				// flips the state.
				if (soundOff) {// 取消静音
					sendResultBroadcast(resSoundToggle,true);
					soundOff = false;
					floatMenu.soundImage.setImageResource(R.mipmap.float_menu_sound_imag);
				} else {
					sendResultBroadcast(resSoundToggle,false);
					soundOff = true;
					floatMenu.soundImage.setImageResource(R.mipmap.float_menu_sound_no_imag);
				}
			}
		});
		// 摄像头转换点击
		floatMenu.cameraButton.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View view) {
				// Turning the camera off drops the overlay. Turning it on reuses an existing one,
				// such as the one built at init, or builds a new one with the false flag.
				if (cameraOn) {// 关闭摄像头
					cameraOn = false;
					floatCamera.remove();
					floatCamera = null;
					floatMenu.cameraImage.setImageResource(R.mipmap.float_menu_carmera_no_imag);
				} else {// 启动摄像头
					cameraOn = true;
					if (floatCamera == null) {
						floatCamera = new FloatCamera(TopWindowService_game.this, false);
					}
					floatCamera.show();
					floatMenu.cameraImage.setImageResource(R.mipmap.float_menu_carmera_imag);
				}
			}
		});
		///////////////////////////////竞猜-进入竞猜/////////////////////
			floatMenu.guessButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// LOCK opens the result panel so the correct option of each question can be
				// marked. IN_TIME opens the setting panel, and any other state shows the no-guess
				// toast. The submit listener is attached again on every tap.
				if (!TextUtils.isEmpty(guessState) && guessState.equals("LOCK")){//封盘
					if (questions.size() > 0) {
						//用户选择答案
						showQuestions(questions);
					}
					Log.i("live_top", "结束竞猜");
					guessResult.show();
					guessResult.submitButton.setOnClickListener(
							new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									// The answers are turned into JSON before the completeness
									// check, so a blocked submit still updates resultJson.
									resultJson = new Gson().toJson(answers).toString();
									LogUtil.debug("====jsonstr====",resultJson);
									// The number of questions decides how many choice flags must
									// be set. Any size outside 1 to 3 does nothing on submit.
									switch (questions.size()) {
										case 1://一个问题
											if (choiceOne == -1) {
												ToastUtils.showToast(AppGlobals.currentActivity,
														"请完成竞猜结果项的选择");
											} else {
												// An empty matchId blocks the send with an error
												// toast and keeps the panel open.
												if (!TextUtils.isEmpty(matchId)) {
													// 发送广播
													Intent intent = new Intent();
													intent.setAction("live");
													intent.putExtra("res_code", resGuessResult);
													intent.putExtra("cotent",matchId);
													intent.putExtra("question_detail_results", resultJson);
													sendBroadcast(intent);
													// After a submit, resetGuess sets the state to
													// "create", so the guess button shows the no-guess
													// toast until a new create or lock broadcast
													// arrives.
													resetGuess();
													guessResult.dismiss();
												}else {
													ToastUtils.showToast(AppGlobals.currentActivity,
															"数据加载出错，请重试！");
												}
											}
											break;
										case 2://两个问题
											if ((choiceOne != -1 ) && (choiceTwo != -1)) {
												// 发送广播
												Intent intent = new Intent();
												intent.setAction("live");
												intent.putExtra("res_code", resGuessResult);
												intent.putExtra("cotent",matchId);
												intent.putExtra("question_detail_results",resultJson);
												sendBroadcast(intent);
												resetGuess();
												guessResult.dismiss();
											}else {
												ToastUtils.showToast(AppGlobals.currentActivity,
														"请完成竞猜结果项的选择");
											}
											break;
										case 3:
											if ((choiceOne != -1 ) && (choiceTwo != -1) && (choiceThree != -1)) {
												// 发送广播
												Intent intent = new Intent();
												intent.setAction("live");
												intent.putExtra("res_code", resGuessResult);
												intent.putExtra("cotent",matchId);
												intent.putExtra("question_detail_results",resultJson);
												sendBroadcast(intent);
												resetGuess();
												guessResult.dismiss();
											}else {
												ToastUtils.showToast(AppGlobals.currentActivity,
														"请完成竞猜结果项的选择");
											}
											break;

									}
								}
							}
					);
				} else if (questions != null && guessState.equals("IN_TIME")) {//创建
						// The form is refilled from the current questions. When there are
						// questions, fillGuessForm also switches the submit button to lock mode,
						// so the panel opens ready to lock.
						fillGuessForm(questions);
						LogUtil.debug("-=-=-hh=-=","namea="+gameName+"====nameb=="+gameSubName);
						guessSetting.show();
						guessSetting.submitButton.setOnClickListener(
								new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										// The submit button's text acts as the mode: "确定" creates
										// the guesses and "封盘" locks them.
										if (guessSetting.submitButton.getText().toString().equals("确定")) {
											// All three titles empty shows a toast. Otherwise
											// isComplete decides, and when it returns false
											// nothing is sent and the panel stays open.
											if (TextUtils.isEmpty(guessSetting.titleOneEdit.getText().toString()) &&
													TextUtils.isEmpty(guessSetting.titleTwoEdit.getText().toString()) &&
													TextUtils.isEmpty(guessSetting.titleThreeEdit.getText().toString())) {
												ToastUtils.showToast(AppGlobals.currentActivity,
														"请至少填写一项竞猜！");
											}else {
												if (guessSetting.isComplete()) {//判断各个输入框填写的竞猜是否完整
													guessSetting.buildJson();//json创建完成，请求提交创建
													LogUtil.debug("-=-=jsonlist-size-=-=",""+guessSetting.jsonList.size());
													// 发送广播
													Intent intent = new Intent();
													intent.setAction("live");
													intent.putExtra("res_code", resGuessSubmit);
													intent.putExtra("cotent",guessSetting.jsonList);
													sendBroadcast(intent);
													// Switching the text to "封盘" before dismissing means
													// the next time this panel opens, submit sends the
													// lock code.
													guessSetting.submitButton.setText("封盘");
													guessSetting.updateInputs();
													guessSetting.dismiss();
												}
											}
										} else if (guessSetting.submitButton.getText().toString().equals("封盘")) {
											// matchId comes only from a guess create broadcast, so
											// locking before one has arrived shows the error
											// toast.
											if (TextUtils.isEmpty(matchId)) {
												ToastUtils.showToast(AppGlobals.currentActivity,
														"数据加载出错，请重新创建房间！");
											} else {
												LogUtil.debug("-=-=jsonlist-size-=-=",""+matchId);
												// 发送广播---传递matchid
												Intent intent = new Intent();
												intent.setAction("live");
												intent.putExtra("res_code", resGuessUnlock);
												intent.putExtra("cotent",matchId);
												sendBroadcast(intent);
												guessSetting.dismiss();
											}
										}
									};
						});

						Log.i("live_top", "无竞猜");
				} else {
					ToastUtils.showToast(TopWindowService_game.this,"当前没有竞猜");
					Log.i("live_top", "无竞猜");
				}

			}
		});
	}

	/***
	 * 发送消息
	 * 
	 * @param code
	 *            消息code
	 * @param content
	 *            声音开关
	 */
	public void sendResultBroadcast(int code,boolean content) {
		// Builds a "live" intent with the given code and a boolean "sound" extra; in this class it
		// is used only by the sound button.
		Intent intent = new Intent();
		intent.setAction("live");
		intent.putExtra("res_code", code);
		intent.putExtra("sound", content);
		sendBroadcast(intent);
	}

	/***
	 * 填写竞猜信息
	 */
	private void fillGuessForm(ArrayList<Question_list> questions) {
		// A non-empty list sets lock mode and fills up to three questions, hiding the layouts it
		// does not use. Each question needs at least two details, or get(1) throws
		// IndexOutOfBoundsException. A list longer than three sets lock mode but fills nothing.
		if (questions.size() > 0){
			guessSetting.submitButton.setText("封盘");
			switch (questions.size()) {
				case 1:
					guessSetting.titleOneEdit.setText(questions.get(0).getTitle());
					guessSetting.optionOneAEdit.setText(questions.get(0).getQuestion_detail_list().get(0).getTitle());
					guessSetting.optionOneBEdit.setText(questions.get(0).getQuestion_detail_list().get(1).getTitle());
					//设置默认不显示
					guessSetting.questionTwoLayout.setVisibility(View.GONE);
					guessSetting.questionThreeLayout.setVisibility(View.GONE);
					break;
				case 2:
					guessSetting.titleOneEdit.setText(questions.get(0).getTitle());
					guessSetting.optionOneAEdit.setText(questions.get(0).getQuestion_detail_list().get(0).getTitle());
					guessSetting.optionOneBEdit.setText(questions.get(0).getQuestion_detail_list().get(1).getTitle());
					guessSetting.titleTwoEdit.setText(questions.get(1).getTitle());
					guessSetting.optionTwoAEdit.setText(questions.get(1).getQuestion_detail_list().get(0).getTitle());
					guessSetting.optionTwoBEdit.setText(questions.get(1).getQuestion_detail_list().get(1).getTitle());
					//设置默认不显示
					guessSetting.questionThreeLayout.setVisibility(View.GONE);
					break;
				case 3:
					guessSetting.titleOneEdit.setText(questions.get(0).getTitle());
					guessSetting.optionOneAEdit.setText(questions.get(0).getQuestion_detail_list().get(0).getTitle());
					guessSetting.optionOneBEdit.setText(questions.get(0).getQuestion_detail_list().get(1).getTitle());
					guessSetting.titleTwoEdit.setText(questions.get(1).getTitle());
					guessSetting.optionTwoAEdit.setText(questions.get(1).getQuestion_detail_list().get(0).getTitle());
					guessSetting.optionTwoBEdit.setText(questions.get(1).getQuestion_detail_list().get(1).getTitle());
					guessSetting.titleThreeEdit.setText(questions.get(2).getTitle());
					guessSetting.optionThreeAEdit.setText(questions.get(2).getQuestion_detail_list().get(0).getTitle());
					guessSetting.optionThreeBEdit.setText(questions.get(2).getQuestion_detail_list().get(1).getTitle());
					break;
			}
		}else {
			//显示空白模板输入
			guessSetting.questionOneLayout.setVisibility(View.VISIBLE);
			guessSetting.questionTwoLayout.setVisibility(View.VISIBLE);
			guessSetting.questionThreeLayout.setVisibility(View.VISIBLE);
			guessSetting.submitButton.setVisibility(View.VISIBLE);
		}
	}

	/***
	 * 竞猜项选择绑定项点击事件
	 * @param questions
	 */
	private void bindAnswerClicks(ArrayList<Question_list> questions) {
			// Each of the six option buttons marks its own option with the red image and its
			// sibling's entry as "FAIL". For example, with detail ids 11 and 12, tapping B gives
			// {"12":"SUCCESS","11":"FAIL"}, and tapping A afterwards overwrites both keys, giving
			// {"11":"SUCCESS","12":"FAIL"}. The listeners read from the list passed in, not from
			// the questions field.
			guessResult.optionOneAButton.setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							choiceOne = 1;
							// clearChoiceOne is called before the red image is set, so only the
							// tapped option of the pair is left marked.
							guessResult.clearChoiceOne();
							guessResult.optionOneAImage.setImageResource(R.mipmap.ic_red);
							answers.put(""+ questions.get(0).getQuestion_detail_list().get(0)
									.getQuestion_detail_id(),"SUCCESS");
							answers.put(""+questions.get(0).getQuestion_detail_list().get(1)
									.getQuestion_detail_id(),"FAIL");
						}
					});
      guessResult.optionOneBButton.setOnClickListener(
			  new View.OnClickListener() {
		      		@Override
		      		public void onClick(View v) {
		      			choiceOne = 1;
		      		  	guessResult.clearChoiceOne();
		      		  	guessResult.optionOneBImage.setImageResource(R.mipmap.ic_red);
		      			answers.put(""+ questions.get(0).getQuestion_detail_list().get(1)
						.getQuestion_detail_id(),"SUCCESS");
						answers.put(""+questions.get(0).getQuestion_detail_list().get(0)
							.getQuestion_detail_id(),"FAIL");
		      		}
		  	});
		guessResult.optionTwoAButton.setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						choiceTwo = 1;
						guessResult.clearChoiceTwo();
						guessResult.optionTwoAImage.setImageResource(R.mipmap.ic_red);
						answers.put(""+ questions.get(1).getQuestion_detail_list().get(0)
								.getQuestion_detail_id(),"SUCCESS");
						answers.put(""+ questions.get(1).getQuestion_detail_list().get(1)
								.getQuestion_detail_id(),"FAIL");
					}
				});
		guessResult.optionTwoBButton.setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						choiceTwo = 1;
						guessResult.clearChoiceTwo();
						guessResult.optionTwoBImage.setImageResource(R.mipmap.ic_red);
						answers.put(""+ questions.get(1).getQuestion_detail_list().get(1)
								.getQuestion_detail_id(),"SUCCESS");
						answers.put(""+ questions.get(1).getQuestion_detail_list().get(0)
								.getQuestion_detail_id(),"FAIL");
					}
				});
		guessResult.optionThreeAButton.setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						choiceThree = 1;
						guessResult.clearChoiceThree();
						guessResult.optionThreeAImage.setImageResource(R.mipmap.ic_red);
						answers.put(""+ questions.get(2).getQuestion_detail_list().get(0)
								.getQuestion_detail_id(),"SUCCESS");
						answers.put(""+ questions.get(2).getQuestion_detail_list().get(1)
								.getQuestion_detail_id(),"FAIL");
					}
				});
		guessResult.optionThreeBButton.setOnClickListener(
				new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				choiceThree = 1;
				guessResult.clearChoiceThree();
				guessResult.optionThreeBImage.setImageResource(R.mipmap.ic_red);
				answers.put(""+ questions.get(2).getQuestion_detail_list().get(1)
						.getQuestion_detail_id(),"SUCCESS");
				answers.put(""+ questions.get(2).getQuestion_detail_list().get(0)
						.getQuestion_detail_id(),"FAIL");
			}
		});
	}

	/**
	 * Listeners are bound before the texts are filled. Layouts hidden here for one or two
	 * questions are made visible again only by resetGuess.
	 */
	private void showQuestions(ArrayList<Question_list> questions) {
		bindAnswerClicks(questions);
		if (questions.size() > 0) {
			switch (questions.size()) {
				case 1://一道题猜送
					guessResult.questionTwoLayout.setVisibility(View.GONE);
					guessResult.questionThreeLayout.setVisibility(View.GONE);
					guessResult.titleOneText.setText(questions.get(0).getTitle());//题目1
					guessResult.optionOneAText.setText(questions.get(0).getQuestion_detail_list().get(0).getTitle());//上项
					guessResult.optionOneBText.setText(questions.get(0).getQuestion_detail_list().get(1).getTitle());//下项
					break;
				case 2://两道题猜送
					guessResult.questionThreeLayout.setVisibility(View.GONE);
					guessResult.titleOneText.setText(questions.get(0).getTitle());
					guessResult.optionOneAText.setText(questions.get(0).getQuestion_detail_list().get(0).getTitle());
					guessResult.optionOneBText.setText(questions.get(0).getQuestion_detail_list().get(1).getTitle());
					guessResult.titleTwoText.setText(questions.get(1).getTitle());
					guessResult.optionTwoAText.setText(questions.get(1).getQuestion_detail_list().get(0).getTitle());
					guessResult.optionTwoBText.setText(questions.get(1).getQuestion_detail_list().get(1).getTitle());
					break;
				case 3://三道道题猜送
					guessResult.titleOneText.setText(questions.get(0).getTitle());
					guessResult.optionOneAText.setText(questions.get(0).getQuestion_detail_list().get(0).getTitle());
					guessResult.optionOneBText.setText(questions.get(0).getQuestion_detail_list().get(1).getTitle());
					guessResult.titleTwoText.setText(questions.get(1).getTitle());
					guessResult.optionTwoAText.setText(questions.get(1).getQuestion_detail_list().get(0).getTitle());
					guessResult.optionTwoBText.setText(questions.get(1).getQuestion_detail_list().get(1).getTitle());
					guessResult.titleThreeText.setText(questions.get(2).getTitle());
					guessResult.optionThreeAText.setText(questions.get(2).getQuestion_detail_list().get(0).getTitle());
					guessResult.optionThreeBText.setText(questions.get(2).getQuestion_detail_list().get(1).getTitle());
					break;
			}
		}
	}


	/**
	 * 创建竞猜创建模板
	 */
	public void showGuessInputs(){
		// Restores the blank three-question setting form. It also empties the shared questions
		// list and answers map, which both panels and the submit checks rely on.
		guessSetting.questionOneLayout.setVisibility(View.VISIBLE);//1
		guessSetting.questionTwoLayout.setVisibility(View.VISIBLE);//2
		guessSetting.questionThreeLayout.setVisibility(View.VISIBLE);//3
		guessSetting.submitButton.setVisibility(View.VISIBLE);//提交
		guessSetting.titleOneEdit.setText("");
		guessSetting.optionOneAEdit.setText("");
		guessSetting.optionOneBEdit.setText("");
		guessSetting.titleTwoEdit.setText("");
		guessSetting.optionTwoAEdit.setText("");
		guessSetting.optionTwoBEdit.setText("");
		guessSetting.titleThreeEdit.setText("");
		guessSetting.optionThreeAEdit.setText("");
		guessSetting.optionThreeBEdit.setText("");
		questions.clear();
		answers.clear();
		guessSetting.updateInputs();
	}


		/**
		 * 初始化游戏竞猜选项
		 */
	public void resetGuess(){
		// Returns the whole guess flow to its start: a blank setting form, a result panel with all
		// three layouts visible and all six options unmarked, every choice flag at -1, the state
		// "create", and the submit button back in create mode.
		showGuessInputs();
		guessResult.questionTwoLayout.setVisibility(View.VISIBLE);//2
		guessResult.questionThreeLayout.setVisibility(View.VISIBLE);//3
		guessResult.questionOneLayout.setVisibility(View.VISIBLE);//1
		guessState = "create";
		guessResult.optionOneAImage.setImageResource(R.mipmap.ic_wite);
		guessResult.optionOneBImage.setImageResource(R.mipmap.ic_wite);
		choiceOne = -1;//第一道题
		guessResult.titleOneText.setText("");//1
		guessResult.optionOneAText.setText("");
		guessResult.optionOneBText.setText("");

		guessResult.optionTwoAImage.setImageResource(R.mipmap.ic_wite);
		guessResult.optionTwoBImage.setImageResource(R.mipmap.ic_wite);
		choiceTwo = -1;//第二道题
		guessResult.titleTwoText.setText("");//2
		guessResult.optionTwoAText.setText("");
		guessResult.optionTwoBText.setText("");

		guessResult.optionThreeAImage.setImageResource(R.mipmap.ic_wite);
		guessResult.optionThreeBImage.setImageResource(R.mipmap.ic_wite);
		choiceThree = -1;//第三道题
		guessResult.titleThreeText.setText("");//3
		guessResult.optionThreeAText.setText("");
		guessResult.optionThreeBText.setText("");

		answers.clear();
		questions.clear();
		guessSetting.submitButton.setText("确定");

	}


	@Override
	public void onDestroy() {
		// Removes the same overlays as releaseFloats, then unregisters the receiver and dismisses
		// both guess panels. Because releaseFloats also sets every field to null, a second pass
		// through here finds nothing left to remove.
		super.onDestroy();
		if (floatMenu != null) {
			this.floatMenu.remove();
			this.floatMenu = null;
		}
		if (floatCloseLive != null) {
			this.floatCloseLive.remove();
			this.floatCloseLive = null;
		}
		if (cameraOn) {
			// cameraOn being true means floatCamera is non-null, because turning the camera on
			// always builds one if it is missing.
			this.floatCamera.remove();
			this.floatCamera = null;
			cameraOn = false;
		}
		if (floatYue != null) {
			this.floatYue.remove();
			this.floatYue = null;
		}
		if (floatChou != null) {
			this.floatChou.remove();
			this.floatChou = null;
		}
		if (floatJie != null) {
			this.floatJie.remove();
			this.floatJie = null;
		}
		if (floatSurfaceNan != null) {
			this.floatSurfaceNan.remove();
			this.floatSurfaceNan = null;
		}
		if (floatSurfaceNv != null) {
			this.floatSurfaceNv.remove();
			this.floatSurfaceNv = null;
		}
		if (floatStreamOne != null) {
			this.floatStreamOne.remove();
			this.floatStreamOne = null;
		}
		if (floatHStreamOne != null) {
			this.floatHStreamOne.remove();
			this.floatHStreamOne = null;
		}
		if (topReceiver != null) {
			this.unregisterReceiver(topReceiver);
		}
		if (guessSetting != null){
			guessSetting.dismiss();
			guessSetting = null;
		}
		if (guessResult != null){
			guessResult.dismiss();
			guessResult = null;
		}

	}

	/**
	 * Removes the overlays but keeps the receiver and the guess panels. stopSelfResult comes last,
	 * and it stops the service only if startId is still the newest start id; the stop then leads
	 * to onDestroy.
	 */
	private void releaseFloats() {
		if (floatMenu != null) {
			floatMenu.remove();
			floatMenu = null;
		}
		if (floatCloseLive != null) {
			floatCloseLive.remove();
			floatCloseLive = null;
		}
		if (cameraOn) {
			floatCamera.remove();
			floatCamera = null;
			cameraOn = false;
		}
		if (floatYue != null) {
			floatYue.remove();
			floatYue = null;
		}
		if (floatChou != null) {
			floatChou.remove();
			floatChou = null;
		}
		if (floatJie != null) {
			floatJie.remove();
			floatJie = null;
		}
		if (floatSurfaceNan != null) {
			floatSurfaceNan.remove();
			floatSurfaceNan = null;
		}
		if (floatSurfaceNv != null) {
			floatSurfaceNv.remove();
			floatSurfaceNv = null;
		}
		if (floatStreamOne != null) {
			floatStreamOne.remove();
			floatStreamOne = null;
		}
		if (floatHStreamOne != null) {
			floatHStreamOne.remove();
			floatHStreamOne = null;
		}
		this.stopSelfResult(startId);
	}
}
