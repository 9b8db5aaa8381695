/*
 * Runs in the background while a live broadcast is on and draws floating windows (floats) over
 * other apps, driven only by broadcasts. CmdReceiver listens for action "top", reads the int extra
 * "res_code" and creates, updates or destroys floats; taps on the floating menu go back out as
 * "live" broadcasts limited to this package. A shared int state from 1 to 5 decides what the
 * menu's pk button does. guessLock, guessList, matchId, resultA–resultC and detailResults carry
 * the guess flow between the setting dialog, the result dialog and outgoing broadcasts. CMD_CREATE
 * must arrive before any command that touches floatMenu, floatYue, floatChou, floatJie or the
 * surface floats, because they stay null until then.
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

/**
 * 直播窗口在顶层的服务
 */
public class TopWindowService extends Service {

	/**
	 * Created and registered in onCreate, unregistered in onDestroy; it is the only way commands
	 * reach the service, since onBind returns null.
	 */
	private CmdReceiver cmdReceiver;
	/**
	 * Command codes read from the "res_code" extra of incoming "top" broadcasts. CMD_SOUND,
	 * CMD_JIE_CHOICE, CMD_GUESS_LOCK_STATE and CMD_GUESS_RESULT are also written into outgoing
	 * "live" broadcasts.
	 */
	private final int CMD_CREATE = 999;			// 创建所有float
	private final int CMD_DESTROY = 997;		// 销毁所有float,并结束Service
	private final int CMD_SOUND = 996;			// 声音开关
	private final int CMD_YUE_2 = 995;
	private final int CMD_YUE_3 = 994;
	private final int CMD_CHOU_3 = 993;
	private final int CMD_JIE_CHOICE=988;		// 解约选择结果
	private final int CMD_STREAM_ONE = 992;		// 1v1视频通话
	private final int CMD_HSTREAM = 982;		// 1v1视频通话
	private final int CMD_NUM = 991;			// 转盘点击完毕后的转数
	private final int CMD_JIE_RESET = 979;
	private final int CMD_SHOW_M = 986;			// 显示转盘
	private final int CMD_MESSAGE_LIST = 960;
	private final int CMD_TOAST = 961;
	private final int CMD_GIF = 978;
	private final int CMD_ANIM = 977;
	private final int CMD_VIP = 985;
	private final int CMD_GUESS_CREATE=9131;
	private final int CMD_GUESS_SUBMIT=913;
	private final int CMD_GUESS_LOCK_STATE=9150;
    private final int CMD_GUESS_RESULT=9151;

	/**
	 * CMD_CREATE builds the first eight floats together. The two stream floats are built lazily by
	 * their own commands. releaseFloats and onDestroy dismiss or destroy each non-null float and
	 * null its field.
	 */
	private FloatCloseLive floatCloseLive;
	private FloatMenu floatMenu;
	private FloatCamera floatCamera;
	private FloatYue floatYue;
	private FloatChou floatChou;
	private FloatJie floatJie;
	private FloatSurfceNan floatSurfceNan;//男
	private FloatSurfceNv floatSurfceNv;//女
	private FloatStreamOne floatStreamOne;
	private HFloatStreamOne hFloatStreamOne;

	/**
	 * Tracks the sound toggle. The broadcast carries the new "sound on" flag, so flipping from
	 * soundOff false sends false and sets soundOff to true.
	 */
	private boolean soundOff = false;
	/**
	 * Only when this is true do releaseFloats and onDestroy destroy floatCamera. The instance
	 * built by CMD_CREATE is not shown and is not destroyed there unless the play button turned
	 * the camera on.
	 */
	private boolean cameraOn = false;
	/**
	 * Set only by CMD_CREATE. "1" selects FloatSurfceNan and any other value selects
	 * FloatSurfceNv; it is also handed to FloatYue.
	 */
	private String scale;
	private String screen;//横竖屏
	/**
	 * Moves to 2 on CMD_YUE_2, 3 on CMD_YUE_3, 4 on CMD_JIE_SHOW and 5 on either stream command.
	 * It returns to 1 only on CMD_JIE_RESET.
	 */
	private int state = 1;		//	1:约战已创建,2:已发起约战,3:应约成功,4:挑战成功开始直播，5:解约成功开始视频直播；
	private final int CMD_JIE_SHOW = 102;//解约
	/**
	 * Latest id from onStartCommand. stopSelfResult(startId) stops the service only if no newer
	 * start request came in after it.
	 */
	private int startId;
	private String portrait_;//头像
	private String chanId_;//chan_id
    /**
     * Exactly "LOCK" makes the guess button open the result dialog. Any other value, including ""
     * and the "create" set by resetGuess, opens the setting dialog.
     */
    private String guessLock="";
    /**
     * Set by CMD_GUESS_CREATE; the lock request and the one-question result submission refuse to
     * send while it is empty.
     */
    private String matchId;
    /**
     * Questions of the current guess. Every entry is read as having at least two details: index 0
     * and index 1 are its two options. CMD_GUESS_CREATE replaces the whole list.
     */
    public ArrayList<Question_list> guessList=new ArrayList<>();

    /**
     * Both dialogs are built once in onCreate and reused across every guess round; their okText
     * listeners are reassigned on each open.
     */
    public PlayGuessSetting guessSetting;
    public PlayGuessResult guessResult;


	@Nullable
	@Override
	public IBinder onBind(Intent intent) {
		// Binding is not supported; the service is only started and talks through broadcasts.
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Kept so releaseFloats can stop exactly this start request.
		this.startId = startId;
		return super.onStartCommand(intent, flags, startId);
	}


	class CmdReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("top")) {
				// A broadcast without "res_code" yields -1, which matches no case and is ignored.
				int cmd = intent.getIntExtra("res_code", -1);
				LogUtil.debug("yzs","---->cmd:"+cmd);
				switch (cmd) {
					case CMD_CREATE:
						LogUtil.debug("yzs","---->create");
						// Builds the menu and seven companion floats, but shows only the menu; the
						// others wait for later commands or menu taps. bindMenuClicks must run
						// after construction, because its listeners read these fields when
						// clicked.
						scale = intent.getStringExtra("scale");
						screen = intent.getStringExtra("screen");
						floatMenu = new FloatMenu(TopWindowService.this);
						floatCamera = new FloatCamera(TopWindowService.this, true);
						floatCloseLive = new FloatCloseLive(TopWindowService.this);
						floatYue = new FloatYue(TopWindowService.this, scale);
						floatChou = new FloatChou(TopWindowService.this);
						floatJie = new FloatJie(TopWindowService.this);
						floatSurfceNan = new FloatSurfceNan(TopWindowService.this);
						floatSurfceNv = new FloatSurfceNv(TopWindowService.this);
						floatMenu.show();
						bindMenuClicks();
						break;

					case CMD_DESTROY:
						// Dismisses every float and then asks the service to stop itself.
						releaseFloats();
						break;
					case CMD_TOAST:

						// The content is not shown as a toast; showToast writes it into the menu's
						// people count and skips empty or null text.
						String s = intent.getStringExtra("content");
						showToast(s);

						break;

					case CMD_MESSAGE_LIST:
						// Unchecked cast of a serializable extra. showMessages drops the list when
						// the menu does not exist yet.
						List<MyTMessage> lists = (List<MyTMessage>) intent.getSerializableExtra("obj");
						showMessages(lists);
						break;
					case CMD_VIP:
						// A single VIP message is wrapped in a one-element list so it follows the
						// same showMessages path as CMD_MESSAGE_LIST.
						MyTMessage myTMessage = (MyTMessage) intent.getSerializableExtra("vipobj");
						List<MyTMessage> myTMessages=new ArrayList<>();
						myTMessages.clear();
						myTMessages.add(myTMessage);
						showMessages(myTMessages);
						break;
					case CMD_SHOW_M:
						// scale must already hold CMD_CREATE's value here; "1" shows the male
						// wheel and anything else shows the female one.
						if (scale.equals("1")) {
							floatSurfceNan.show();

						} else {
							floatSurfceNv.show();

						}
						break;
					case CMD_NUM:
						String s1 = intent.getStringExtra("content");
						// The content must be numeric, or parseInt throws out of onReceive. -1
						// hides the wheel and shows a toast. Any other number shows the wheel and
						// rotates to it; for example "3" calls rotateTo(3).
						int i = Integer.parseInt(s1);
						if(i==-1){
							if (scale.equals("1")) {
								floatSurfceNan.dismiss();
							} else {
								floatSurfceNv.dismiss();
							}
							ToastUtils.show(TopWindowService.this,"放过主播！");

						}else {
							Log.i("zqk", "num=" + i);
							if (scale.equals("1")) {
								floatSurfceNan.show();
								floatSurfceNan.rotateTo(i);
								Log.i("zqk", i + "num");
							} else {
								floatSurfceNv.show();
								floatSurfceNv.rotateTo(i);
							}
						}
						break;
					case CMD_STREAM_ONE:
						// The first call builds the float with this channel id and portrait. Later
						// calls only show the existing float, so a new chanId_ is stored but never
						// passed to it. state 5 turns the pk button into the three-way end dialog.
						chanId_ = intent.getStringExtra("content");
						portrait_ = intent.getStringExtra("portrait");
						if (floatStreamOne == null) {
							floatStreamOne = new FloatStreamOne(TopWindowService.this, chanId_, portrait_);
							floatStreamOne.show();
						} else {
							floatStreamOne.show();
						}
						Log.i("zqk", "initiate_chan_id=" + chanId_);
						state = 5;

						break;
					case CMD_HSTREAM:
						// Same pattern as CMD_STREAM_ONE for the horizontal float, which is
						// attached rather than shown. It also sets state 5.
						chanId_ = intent.getStringExtra("content");
						portrait_ = intent.getStringExtra("portrait");
						if (hFloatStreamOne == null) {
							hFloatStreamOne = new HFloatStreamOne(TopWindowService.this, chanId_, portrait_);
							hFloatStreamOne.attach();
						} else {
							hFloatStreamOne.attach();
						}
						Log.i("zqk", "initiate_chan_id=" + chanId_);
						state = 5;

						break;
					case CMD_YUE_2:
						// A pk tap now only shows the "please wait" toast, because state becomes
						// 2.
						floatMenu.pkImag.setImageResource(R.mipmap.float_menu_chou_imag);
						state = 2;
						Log.i("zqk","2yue="+state);
						break;
					case CMD_YUE_3:
						// Shows the opponent text from "content"; state 3 makes the next pk tap
						// send code 993 and clear this text.
						floatMenu.contestText.setText(intent.getStringExtra("content"));
						floatMenu.contestLayout.setVisibility(View.VISIBLE);
						floatMenu.pkImag.setImageResource(R.mipmap.float_menu_chou2_imag);
						state = 3;
						Log.i("zqk","3yue="+state);
						break;
					case CMD_JIE_RESET:
						// Back to state 1, so the pk button opens floatYue again.
						state = 1;
						floatMenu.pkImag.setImageResource(R.mipmap.float_menu_kai_imag);
						break;
					case CMD_JIE_SHOW:
						// Shows floatChou with the given message and moves to state 4, where the
						// end dialog offers only the price option.
						floatChou.messageText.setText(intent.getStringExtra("content"));
						floatChou.show();
						floatMenu.pkImag.setImageResource(R.mipmap.float_menu_jie_imag);
						state = 4;
						break;
					case CMD_GIF:
						try {
							// The content is parsed as the gif index. Any failure, including
							// non-numeric or missing content, is swallowed, so bad input plays
							// nothing.
							String a = intent.getStringExtra("content");
							FloatBadGiftForGif floatBadGiftForGifs = new FloatBadGiftForGif(TopWindowService.this, Integer.valueOf(a));
							floatBadGiftForGifs.playGif();
						} catch (Exception e) {

						}
						break;
					case CMD_ANIM:
						try {
							Log.i("zqk", "搬砖大屏");
							// A new animation float is built for each command; construction or
							// show errors are swallowed.
							FloatBadGiftForAnim floatBadGiftForAnim = new FloatBadGiftForAnim(TopWindowService.this);
							floatBadGiftForAnim.show();
						} catch (Exception e) {

						}

						break;
					case CMD_GUESS_CREATE:
						// Replaces the question list, match id and lock value together, then
						// pre-fills the setting dialog. The "guess_creat" extra must be present,
						// since showSettingQuestions calls size() on the list.
						guessList = (ArrayList<Question_list>) intent.getSerializableExtra("guess_creat");
						matchId = intent.getStringExtra("match_id");
                        guessLock=intent.getStringExtra("guess_lock");
						showSettingQuestions(guessList);
						break;
                    case CMD_GUESS_LOCK_STATE:
                        // Only the lock value changes; the dialog contents are left as they are
                        // until the guess button is tapped.
                        guessLock=intent.getStringExtra("guess_lock");
                        break;
					default:
						break;
				}
			}
		}
	}

	public void sendCommand(int cmd, boolean sound) {
		// Builds an explicit "live" broadcast restricted by setPackage to this app, carrying the
		// command code and the sound flag.
		Intent i = new Intent();
		i.setAction("live");
		i.setPackage(getPackageName());
		i.putExtra("res_code", cmd);
		i.putExtra("sound", sound);
		this.sendBroadcast(i);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		LogUtil.debug("yzs","-----oncreate_top");
		// From API 33 the receiver is registered as not exported, so only this app can deliver
		// "top". Older versions use the plain overload.
		cmdReceiver = new CmdReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("top");
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(cmdReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(cmdReceiver, filter);
		}
        // Both dialogs take whichever activity AppGlobals holds when the service is created, and
        // keep it for the life of the service.
        guessSetting = new PlayGuessSetting(AppGlobals.currentActivity);
        guessResult = new PlayGuessResult(AppGlobals.currentActivity);
	}

	private void releaseFloats() {
		// Each float is dismissed and nulled, so a later stream command recreates its float. Guess
		// dialogs and the receiver are left for onDestroy.
		if (floatMenu != null) {
			floatMenu.dismiss();
			floatMenu = null;
		}
		if (floatCloseLive != null) {
			floatCloseLive.dismiss();
			floatCloseLive = null;
		}
		if (cameraOn) {
			floatCamera.destroy();
			floatCamera = null;
			cameraOn = false;
		}

		if (floatYue != null) {
			floatYue.dismiss();
			floatYue = null;
		}
		if (floatChou != null) {
			floatChou.dismiss();
			floatChou = null;
		}
		if (floatJie != null) {
			floatJie.dismiss();
			floatJie = null;
		}
		if (floatSurfceNan != null) {
			floatSurfceNan.dismiss();
			floatSurfceNan = null;

		}
		if (floatSurfceNv != null) {
			floatSurfceNv.dismiss();
			floatSurfceNv = null;

		}

		if (floatStreamOne != null) {
			floatStreamOne.destroy();
			floatStreamOne = null;
		}
		if (hFloatStreamOne != null) {
			hFloatStreamOne.destroy();
			hFloatStreamOne = null;
		}
		// Stops only if startId is still the latest start; onDestroy then runs and skips the
		// floats already nulled here.
		stopSelfResult(startId);

	}

	@Override
	public void onDestroy() {
		// Repeats the float teardown for the case where the service is stopped without
		// CMD_DESTROY. It then unregisters the receiver and dismisses both guess dialogs.
		super.onDestroy();
		if (floatMenu != null) {
			floatMenu.dismiss();
			floatMenu = null;
		}
		if (floatCloseLive != null) {
			floatCloseLive.dismiss();
			floatCloseLive = null;
		}
		if (cameraOn) {
			floatCamera.destroy();
			floatCamera = null;
			cameraOn = false;
		}

		if (floatYue != null) {
			floatYue.dismiss();
			floatYue = null;
		}
		if (floatChou != null) {
			floatChou.dismiss();
			floatChou = null;
		}
		if (floatJie != null) {
			floatJie.dismiss();
			floatJie = null;
		}
		if (floatSurfceNan != null) {
			floatSurfceNan.dismiss();
			floatSurfceNan = null;

		}
		if (floatSurfceNv != null) {
			floatSurfceNv.dismiss();
			floatSurfceNv = null;

		}

		if (floatStreamOne != null) {
			floatStreamOne.destroy();
			floatStreamOne = null;
		}
		if (hFloatStreamOne != null) {
			hFloatStreamOne.destroy();
			hFloatStreamOne = null;
		}
		if (cmdReceiver != null) {
			unregisterReceiver(cmdReceiver);
		}

        if (guessSetting != null) {
            guessSetting.dismiss();
            guessSetting = null;
        }
        if (guessResult != null) {
            guessResult.dismiss();
            guessResult = null;
        }
	}

	private void showMessages(List<MyTMessage> obj) {
		// Hands the same list to the menu twice: once to store the messages and once to display
		// them. Nothing happens before CMD_CREATE.
		if (floatMenu != null) {
			floatMenu.addMessages(obj);
			floatMenu.showMessages(obj);
		}
	}

	private void showToast(String content) {
		if (floatMenu != null) {
			// Empty or null content is ignored, so the last people count stays on screen.
			if(!AppUiUtils.isEmptyOrNull(content)){
				floatMenu.setPeopleCount(content);
			}

		}
	}

	private void bindMenuClicks() {
		// The pk button dispatches on state. State 1 opens the challenge float, 2 shows a wait
		// toast, 3 accepts, and 4 and 5 open floatJie with different options enabled.
		floatMenu.pkLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.i("zqk","1yue="+state);
				if (state == 1) {
					floatYue.show();
				} else if (state == 2) {
					ToastUtils.show(TopWindowService.this, "暂无约战人员，请稍等片刻");

				} else if (state == 3) {
					// Sends code 993 as "res_code", the same value as CMD_CHOU_3, and hides the
					// opponent text. state is not changed here.
					Intent i = new Intent();
					i.setAction("live");
					i.putExtra("res_code", 993);
					i.setPackage(getPackageName());
					sendBroadcast(i);
					floatMenu.contestText.setText("");
					floatMenu.contestLayout.setVisibility(View.INVISIBLE);
				} else if (state == 4) {
					// State 4 greys out the reward and count options and clears their listeners,
					// which also drops listeners a state-5 open may have set. Only priceText
					// reports a choice, "2" under the "cotent" key, and it leaves the stream
					// floats alone.
					floatJie.rewardText.setBackgroundResource(R.mipmap.no_bg);
					floatJie.countText.setBackgroundResource(R.mipmap.no_bg);
					floatJie.rewardText.setOnClickListener(null);
					floatJie.countText.setOnClickListener(null);
					floatJie.show();
					floatJie.priceText.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							Intent i = new Intent();
							i.setAction("live");
							i.putExtra("res_code", CMD_JIE_CHOICE);
							i.putExtra("cotent", "2");
							i.setPackage(getPackageName());
							sendBroadcast(i);
							floatJie.dismiss();
						}
					});
				} else if (state == 5) {
					// State 5 enables all three options. Each one closes the dialog, destroys both
					// stream floats and reports choice "0", "1" or "2" under "cotent". state stays
					// 5 until a CMD_JIE_RESET arrives.
					floatJie.rewardText.setBackgroundResource(R.mipmap.ok_bg);
					floatJie.countText.setBackgroundResource(R.mipmap.ok_bg);
					floatJie.show();
					floatJie.rewardText.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							floatJie.dismiss();
							if (floatStreamOne != null) {
								floatStreamOne.destroy();
								floatStreamOne = null;
							}
							if (hFloatStreamOne != null) {
								hFloatStreamOne.destroy();
								hFloatStreamOne = null;
							}
							Intent i = new Intent();
							i.setAction("live");
							i.putExtra("res_code", CMD_JIE_CHOICE);
							i.putExtra("cotent", "0");
							i.setPackage(getPackageName());
							sendBroadcast(i);
						}
					});
					floatJie.countText.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							floatJie.dismiss();
							if (floatStreamOne != null) {
								floatStreamOne.destroy();
								floatStreamOne = null;
							}
							if (hFloatStreamOne != null) {
								hFloatStreamOne.destroy();
								hFloatStreamOne = null;
							}
							Intent i = new Intent();
							i.setAction("live");
							i.putExtra("res_code", CMD_JIE_CHOICE);
							i.putExtra("cotent", "1");
							i.setPackage(getPackageName());
							sendBroadcast(i);
						}
					});
					floatJie.priceText.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							floatJie.dismiss();
							if (floatStreamOne != null) {
								floatStreamOne.destroy();
								floatStreamOne = null;
							}
							if (hFloatStreamOne != null) {
								hFloatStreamOne.destroy();
								hFloatStreamOne = null;
							}
							Intent i = new Intent();
							i.setAction("live");
							i.putExtra("res_code", CMD_JIE_CHOICE);
							i.putExtra("cotent", "2");
							i.setPackage(getPackageName());
							sendBroadcast(i);
						}
					});
				}
			}
		});
		// Only shows the close confirmation float; any action on it is handled inside
		// FloatCloseLive.
		floatMenu.closeLiveLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				floatCloseLive.show();
			}
		});

		floatMenu.soundLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Sends the new "sound on" value before flipping soundOff, then swaps the icon to
				// match.
				if (soundOff) {
					sendCommand(CMD_SOUND, true);
					soundOff = false;
					floatMenu.soundImag.setImageResource(R.mipmap.float_menu_sound_imag);
				} else {
					sendCommand(CMD_SOUND, false);
					soundOff = true;
					floatMenu.soundImag.setImageResource(R.mipmap.float_menu_sound_no_imag);
				}
			}
		});

		floatMenu.playLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Turning the camera off destroys and nulls the float. Turning it on creates a new
				// one with flag false if needed, while the one from CMD_CREATE used true.
				if (cameraOn) {
					cameraOn = false;
					floatCamera.destroy();
					floatCamera = null;
					floatMenu.playImag.setImageResource(R.mipmap.float_menu_carmera_no_imag);
				} else {
					cameraOn = true;
					if (floatCamera == null) {
						floatCamera = new FloatCamera(TopWindowService.this, false);
					}
					floatCamera.show();
					floatMenu.playImag.setImageResource(R.mipmap.float_menu_carmera_imag);

				}
			}
		});

        floatMenu.guessLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // guessLock "LOCK" opens the result dialog for marking winning options. Any other
                // value opens the setting dialog for creating or locking questions.
                if(!TextUtils.isEmpty(guessLock)&&guessLock.equals("LOCK")){
                    // Fills the rows and rebinds the option listeners against the current list. An
                    // empty list leaves the rows as they were, but the dialog still opens.
                    if (guessList.size() > 0) {
                        showGuessQuestions(guessList);
                    }
                    guessResult.show();
                    guessResult.okText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The map is serialized on every tap. For example, picking option one
                            // of a question with detail ids 12 and 13 gives
                            // {"12":"SUCCESS","13":"FAIL"}, with key order following HashMap
                            // iteration.
                            detailResultsJson = new Gson().toJson(detailResults).toString();
                            LogUtil.debug("====jsonstr====",detailResultsJson);
                            // The question count decides how many of resultA–resultC must be set;
                            // only the one-question case also checks matchId. A count of 0 or
                            // above 3 sends nothing and keeps the dialog open.
                            switch (guessList.size()){
                                case 1:
                                    if(resultA==-1){
                                        ToastUtils.show(AppGlobals.currentActivity, "请完成竞猜结果项的选择");
                                    }else if(TextUtils.isEmpty(matchId)){
                                        ToastUtils.show(AppGlobals.currentActivity,"数据加载出错，请重试！");
                                    }else{
                                        // After sending, resetGuess clears both dialogs and sets
                                        // guessLock to "create", so the next tap opens a blank
                                        // setting dialog.
                                        Intent i = new Intent();
                                        i.setAction("live");
                                        i.setPackage(getPackageName());
                                        i.putExtra("res_code", CMD_GUESS_RESULT);
                                        i.putExtra("cotent", matchId);
                                        i.putExtra("question_detail_results", detailResultsJson);
                                        sendBroadcast(i);
                                        resetGuess();
                                        guessResult.dismiss();
                                    }
                                    break;
                                case 2:
                                    if(resultA==-1||resultB==-1){
                                        ToastUtils.show(AppGlobals.currentActivity, "请完成竞猜结果项的选择");
                                    }else{
                                        Intent i = new Intent();
                                        i.setAction("live");
                                        i.setPackage(getPackageName());
                                        i.putExtra("res_code", CMD_GUESS_RESULT);
                                        i.putExtra("cotent", matchId);
                                        i.putExtra("question_detail_results", detailResultsJson);
                                        sendBroadcast(i);
                                        resetGuess();
                                        guessResult.dismiss();
                                    }
                                    break;
                                case 3:
                                    if(resultA==-1||resultB==-1||resultC==-1){
                                        ToastUtils.show(AppGlobals.currentActivity, "请完成竞猜结果项的选择");
                                    }else{
                                        Intent i = new Intent();
                                        i.setAction("live");
                                        i.setPackage(getPackageName());
                                        i.putExtra("res_code", CMD_GUESS_RESULT);
                                        i.putExtra("cotent", matchId);
                                        i.putExtra("question_detail_results", detailResultsJson);
                                        sendBroadcast(i);
                                        resetGuess();
                                        guessResult.dismiss();
                                    }
                                    break;
                            }
                        }
                    });

                }else{
                    // Pre-fills from the current list when one exists; otherwise
                    // resetGuessSettings blanks every field.
                    if (guessList != null) {
                        showSettingQuestions(guessList);
                    } else {
                        resetGuessSettings();
                    }

                    guessSetting.show();
                    // The button label acts as the mode. "确定" submits new questions, "封盘" requests
                    // locking the existing ones.
                    guessSetting.okText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if(guessSetting.okText.getText().toString().equals("确定")){
                                // At least one of the three question texts must be filled in.
                                // guessSetting.checkAll then validates the rest, and saveGuesses
                                // builds guessSetting.guessList.
                                if (TextUtils.isEmpty(guessSetting.item1ContentEdit.getText().toString())
                                        && TextUtils.isEmpty(guessSetting.item2ContentEdit.getText().toString())
                                        && TextUtils.isEmpty(guessSetting.item3ContentEdit.getText().toString())) {
                                    ToastUtils.show(AppGlobals.currentActivity, "请至少填写一项竞猜！");
                                }else if(guessSetting.checkAll()){
                                    guessSetting.saveGuesses();
                                    LogUtil.debug("-=-=jsonlist-size-=-=",""+guessSetting.guessList.size());
                                    Intent i = new Intent();
                                    i.setAction("live");
                                    // Code 913 is CMD_GUESS_SUBMIT's value. The saved list goes
                                    // out under "cotent", and the label switches to "封盘" so the
                                    // next open offers locking.
                                    i.putExtra("res_code", 913);
                                    i.setPackage(getPackageName());
                                    i.putExtra("cotent", guessSetting.guessList);
                                    sendBroadcast(i);
                                    guessSetting.okText.setText("封盘");
                                    guessSetting.clearGuesses();
                                    guessSetting.dismiss();
                                }
                            }else if(guessSetting.okText.getText().toString().equals("封盘")){
                                // Locking needs the match id from CMD_GUESS_CREATE. guessLock
                                // itself changes only when a later CMD_GUESS_LOCK_STATE or
                                // CMD_GUESS_CREATE broadcast arrives.
                                if(TextUtils.isEmpty(matchId)){
                                    ToastUtils.show(AppGlobals.currentActivity,"数据加载出错，请重新创建房间！");
                                }else {
                                    LogUtil.debug("-=-=jsonlist-size-=-=", "" + matchId);
                                    Intent i = new Intent();
                                    i.setAction("live");
                                    i.putExtra("res_code", CMD_GUESS_LOCK_STATE);
                                    i.setPackage(getPackageName());
                                    i.putExtra("cotent", matchId);
                                    sendBroadcast(i);
                                    guessSetting.dismiss();
                                }
                            }
                        }
                    });

                }
            }
        });

    }



    /**
     * Makes all three rows visible, empties the nine edits, and clears guessList, detailResults
     * and the dialog's saved guesses. The button label is left as it is.
     */
    private void resetGuessSettings(){
        guessSetting.item1Layout.setVisibility(View.VISIBLE);
        guessSetting.item2Layout.setVisibility(View.VISIBLE);
        guessSetting.item3Layout.setVisibility(View.VISIBLE);
        guessSetting.okText.setVisibility(View.VISIBLE);
        guessSetting.item1ContentEdit.setText("");
        guessSetting.item1JustEdit.setText("");
        guessSetting.item1AgainstEdit.setText("");
        guessSetting.item2ContentEdit.setText("");
        guessSetting.item2JustEdit.setText("");
        guessSetting.item2AgainstEdit.setText("");
        guessSetting.item3ContentEdit.setText("");
        guessSetting.item3JustEdit.setText("");
        guessSetting.item3AgainstEdit.setText("");
        guessList.clear();
        detailResults.clear();
        guessSetting.clearGuesses();
    }

    private void showSettingQuestions(ArrayList<Question_list> lists){
        // A non-empty list switches the label to "封盘", fills one row per question and hides the
        // unused rows. Each question needs two details, or get(1) throws. The three-question case
        // sets no visibility, so rows hidden by an earlier shorter list stay hidden until a reset
        // or an empty list shows them.
        if(lists.size()>0){
            guessSetting.okText.setText("封盘");
            switch (lists.size()){
                case 1:
                    guessSetting.item1ContentEdit.setText(lists.get(0).getTitle());
                    guessSetting.item1JustEdit.setText(lists.get(0).getQuestion_detail_list().get(0).getTitle());
                    guessSetting.item1AgainstEdit.setText(lists.get(0).getQuestion_detail_list().get(1).getTitle());
                    guessSetting.item2Layout.setVisibility(View.GONE);
                    guessSetting.item3Layout.setVisibility(View.GONE);
                    break;
                case 2:
                    guessSetting.item1ContentEdit.setText(lists.get(0).getTitle());
                    guessSetting.item1JustEdit.setText(lists.get(0).getQuestion_detail_list().get(0).getTitle());
                    guessSetting.item1AgainstEdit.setText(lists.get(0).getQuestion_detail_list().get(1).getTitle());
                    guessSetting.item2ContentEdit.setText(lists.get(1).getTitle());
                    guessSetting.item2JustEdit.setText(lists.get(1).getQuestion_detail_list().get(0).getTitle());
                    guessSetting.item2AgainstEdit.setText(lists.get(1).getQuestion_detail_list().get(1).getTitle());
                    guessSetting.item3Layout.setVisibility(View.GONE);
                    break;
                case 3:
                    guessSetting.item1ContentEdit.setText(lists.get(0).getTitle());
                    guessSetting.item1JustEdit.setText(lists.get(0).getQuestion_detail_list().get(0).getTitle());
                    guessSetting.item1AgainstEdit.setText(lists.get(0).getQuestion_detail_list().get(1).getTitle());
                    guessSetting.item2ContentEdit.setText(lists.get(1).getTitle());
                    guessSetting.item2JustEdit.setText(lists.get(1).getQuestion_detail_list().get(0).getTitle());
                    guessSetting.item2AgainstEdit.setText(lists.get(1).getQuestion_detail_list().get(1).getTitle());
                    guessSetting.item3ContentEdit.setText(lists.get(2).getTitle());
                    guessSetting.item3JustEdit.setText(lists.get(2).getQuestion_detail_list().get(0).getTitle());
                    guessSetting.item3AgainstEdit.setText(lists.get(2).getQuestion_detail_list().get(1).getTitle());
                    break;
            }

        }else{
            // With no questions all rows and the button are shown for fresh input; the label is
            // not touched.
            guessSetting.item1Layout.setVisibility(View.VISIBLE);
            guessSetting.item2Layout.setVisibility(View.VISIBLE);
            guessSetting.item3Layout.setVisibility(View.VISIBLE);
            guessSetting.okText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Full reset after results are submitted. It clears the setting dialog, shows and empties all
     * three result rows, sets each result back to -1 and each icon to unselected, sets guessLock
     * to "create" and sets the label back to "确定".
     */
    public void resetGuess(){
        resetGuessSettings();
        guessResult.item1Layout.setVisibility(View.VISIBLE);
        guessResult.item2Layout.setVisibility(View.VISIBLE);
        guessResult.item3Layout.setVisibility(View.VISIBLE);
        guessLock="create";
        guessResult.item1Btn1Icon.setImageResource(R.mipmap.ic_wite);
        guessResult.item1Btn2Icon.setImageResource(R.mipmap.ic_wite);
        resultA=-1;
        guessResult.item1Title.setText("");
        guessResult.item1Btn1Title.setText("");
        guessResult.item1Btn2Title.setText("");
        guessResult.item2Btn1Icon.setImageResource(R.mipmap.ic_wite);
        guessResult.item2Btn2Icon.setImageResource(R.mipmap.ic_wite);
        resultB=-1;
        guessResult.item2Title.setText("");
        guessResult.item2Btn1Title.setText("");
        guessResult.item2Btn2Title.setText("");
        guessResult.item3Btn1Icon.setImageResource(R.mipmap.ic_wite);
        guessResult.item3Btn2Icon.setImageResource(R.mipmap.ic_wite);
        resultC=-1;
        guessResult.item3Title.setText("");
        guessResult.item3Btn1Title.setText("");
        guessResult.item3Btn2Title.setText("");
        detailResults.clear();
        guessList.clear();
        guessSetting.okText.setText("确定");
    }

    /**
     * -1 means no option chosen for that question; either option sets 1. Submission checks only
     * against -1.
     */
    public int resultA=-1;
    public int resultB=-1;
    public int resultC=-1;
    /**
     * Holds the JSON built from detailResults on the latest submit tap.
     */
    public String detailResultsJson="";
    /**
     * Maps each detail id, as a string, to "SUCCESS" or "FAIL". Every pick writes both options of
     * its question, so picking again overwrites the earlier choice instead of adding to it.
     */
    Map<String,String> detailResults=new HashMap<>();

    private void bindGuessClicks(final ArrayList<Question_list> lists){
        // Six listeners, two per question row. Each reads lists only when clicked, so a row-n tap
        // needs at least n questions; showGuessQuestions hides rows beyond the list size.
        guessResult.item1Btn1Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resultA=1;
                guessResult.resetItem1Icons();
                guessResult.item1Btn1Icon.setImageResource(R.mipmap.ic_red);
                detailResults.put(""+lists.get(0).getQuestion_detail_list().get(0).getQuestion_detail_id(),"SUCCESS");
                detailResults.put(""+lists.get(0).getQuestion_detail_list().get(1).getQuestion_detail_id(),"FAIL");
            }
        });
        guessResult.item1Btn2Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Example: with detail ids 7 and 8 for question one, this option stores
                // "8"→SUCCESS and "7"→FAIL and sets resultA to 1.
                resultA=1;
                guessResult.resetItem1Icons();
                guessResult.item1Btn2Icon.setImageResource(R.mipmap.ic_red);
                detailResults.put(""+lists.get(0).getQuestion_detail_list().get(1).getQuestion_detail_id(),"SUCCESS");
                detailResults.put(""+lists.get(0).getQuestion_detail_list().get(0).getQuestion_detail_id(),"FAIL");
            }
        });
        guessResult.item2Btn1Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resultB=1;
                guessResult.resetItem2Icons();
                guessResult.item2Btn1Icon.setImageResource(R.mipmap.ic_red);
                detailResults.put(""+lists.get(1).getQuestion_detail_list().get(0).getQuestion_detail_id(),"SUCCESS");
                detailResults.put(""+lists.get(1).getQuestion_detail_list().get(1).getQuestion_detail_id(),"FAIL");
            }
        });
        guessResult.item2Btn2Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resultB=1;
                guessResult.resetItem2Icons();
                guessResult.item2Btn2Icon.setImageResource(R.mipmap.ic_red);
                detailResults.put(""+lists.get(1).getQuestion_detail_list().get(1).getQuestion_detail_id(),"SUCCESS");
                detailResults.put(""+lists.get(1).getQuestion_detail_list().get(0).getQuestion_detail_id(),"FAIL");
            }
        });
        guessResult.item3Btn1Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resultC=1;
                guessResult.resetItem3Icons();
                guessResult.item3Btn1Icon.setImageResource(R.mipmap.ic_red);
                detailResults.put(""+lists.get(2).getQuestion_detail_list().get(0).getQuestion_detail_id(),"SUCCESS");
                detailResults.put(""+lists.get(2).getQuestion_detail_list().get(1).getQuestion_detail_id(),"FAIL");
            }
        });
        guessResult.item3Btn2Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resultC=1;
                guessResult.resetItem3Icons();
                guessResult.item3Btn2Icon.setImageResource(R.mipmap.ic_red);
                detailResults.put(""+lists.get(2).getQuestion_detail_list().get(1).getQuestion_detail_id(),"SUCCESS");
                detailResults.put(""+lists.get(2).getQuestion_detail_list().get(0).getQuestion_detail_id(),"FAIL");
            }
        });
    }

    private void showGuessQuestions(ArrayList<Question_list> lists){
        // Listeners are bound before the size check, so they are rebound even for an empty list.
        bindGuessClicks(lists);
        if (lists.size() > 0) {
            // Shorter lists hide rows 2 and 3 as needed. The three-question case does not re-show
            // rows; resetGuess restores them after a submission.
            switch (lists.size()) {
                case 1:
                    guessResult.item2Layout.setVisibility(View.GONE);
                    guessResult.item3Layout.setVisibility(View.GONE);
                    guessResult.item1Title.setText(lists.get(0).getTitle());
                    guessResult.item1Btn1Title.setText(lists.get(0).getQuestion_detail_list().get(0).getTitle());
                    guessResult.item1Btn2Title.setText(lists.get(0).getQuestion_detail_list().get(1).getTitle());
                    break;
                case 2:
                    guessResult.item3Layout.setVisibility(View.GONE);
                    guessResult.item1Title.setText(lists.get(0).getTitle());
                    guessResult.item1Btn1Title.setText(lists.get(0).getQuestion_detail_list().get(0).getTitle());
                    guessResult.item1Btn2Title.setText(lists.get(0).getQuestion_detail_list().get(1).getTitle());
                    guessResult.item2Title.setText(lists.get(1).getTitle());
                    guessResult.item2Btn1Title.setText(lists.get(1).getQuestion_detail_list().get(0).getTitle());
                    guessResult.item2Btn2Title.setText(lists.get(1).getQuestion_detail_list().get(1).getTitle());
                    break;
                case 3:
                    guessResult.item1Title.setText(lists.get(0).getTitle());
                    guessResult.item1Btn1Title.setText(lists.get(0).getQuestion_detail_list().get(0).getTitle());
                    guessResult.item1Btn2Title.setText(lists.get(0).getQuestion_detail_list().get(1).getTitle());
                    guessResult.item2Title.setText(lists.get(1).getTitle());
                    guessResult.item2Btn1Title.setText(lists.get(1).getQuestion_detail_list().get(0).getTitle());
                    guessResult.item2Btn2Title.setText(lists.get(1).getQuestion_detail_list().get(1).getTitle());
                    guessResult.item3Title.setText(lists.get(2).getTitle());
                    guessResult.item3Btn1Title.setText(lists.get(2).getQuestion_detail_list().get(0).getTitle());
                    guessResult.item3Btn2Title.setText(lists.get(2).getQuestion_detail_list().get(1).getTitle());
                    break;
            }
        }
    }

}
