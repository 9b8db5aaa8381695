/*
 * Runs a host's screen-capture live broadcast with floating overlays on top of other apps.
 * initData reads the stream model, joins its IM group, starts a room heartbeat and loads guess
 * data, and one second later startLivePush pushes the screen to the model's push URL. All overlays
 * share topListener, which turns host taps into presenter requests. Presenter results return
 * through the PlayHObMatchView callbacks and IM events through imGroupListener; both update shared
 * fields (guessState, questionList, togetherId, liveStage) and refresh the overlays. onDestroy
 * stops the record service, releases overlays, cancels the heartbeat, detaches IM, restores the
 * mic if muted and stops pushing.
 */
package com.draledex.game.page.live.play;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.google.gson.Gson;
import com.draledex.game.R;
import com.draledex.game.base.BaseMVPActivity;
import com.draledex.game.base.BaseRequest;
import com.draledex.game.beans.CustomGlobalMsg;
import com.draledex.game.beans.CustomMessage;
import com.draledex.game.beans.LiveModelP;
import com.draledex.game.beans.MyTMessage;
import com.draledex.game.beans.MyUserInfo;
import com.draledex.game.mannger.im.GroupChatManager;
import com.draledex.game.mannger.im.group.TimGroupManager;
import com.draledex.game.page.live.newtop.FloatBattleOverView;
import com.draledex.game.page.live.newtop.FloatBattleShowNameView;
import com.draledex.game.page.live.newtop.FloatBattleView;
import com.draledex.game.page.live.newtop.FloatCloseView;
import com.draledex.game.page.live.newtop.FloatGuessResultView_new;
import com.draledex.game.page.live.newtop.FloatGuessSetView;
import com.draledex.game.page.live.newtop.FloatNoTalkingView;
import com.draledex.game.page.live.newtop.FloatPunishFemaleView;
import com.draledex.game.page.live.newtop.FloatPunishMaleView;
import com.draledex.game.page.live.newtop.FloatVOnlineView;
import com.draledex.game.page.live.newtop.FloatingCameraView;
import com.draledex.game.page.live.newtop.FloatingView;
import com.draledex.game.page.live.newtop.LiveTopView;
import com.draledex.game.page.live.top.FloatBadGiftForAnim;
import com.draledex.game.page.live.top.FloatBadGiftForGif;
import com.draledex.game.utils.AppUiUtils;
import com.draledex.game.utils.AppUtils;
import com.draledex.game.utils.LogUtil;
import com.draledex.game.utils.TimeUtils;
import com.draledex.game.utils.ToastUtils;
import com.draledex.game.widget.guess.CreationGuessBean;
import com.draledex.game.widget.guess.Question_list;
import com.draledex.game.widget.guess.Result_json;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.rtmp.ITXLivePushListener;
import com.tencent.rtmp.TXLivePushConfig;
import com.tencent.rtmp.TXLivePusher;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Acts as the presenter's view and as the pusher's listener, so server replies and push events
 * both land in this one activity's fields.
 */
public class PlayVLiveActivity extends BaseMVPActivity implements PlayHObMatchView,ITXLivePushListener{
	private TXLivePushConfig pushConfig;
	/**
	 * Set in initViews; onDestroy stops the service and releases the overlays only when this is
	 * non-null.
	 */
	private Intent serviceIntent;
	/**
	 * Created on the first startLivePush and reused after that; stopLivePush does nothing while it
	 * is still null.
	 */
	private TXLivePusher pusher;

	@Override
	protected BaseRequest createPresenter() {
		// Delegates to getPresenter, so the base class and this activity share one lazily created
		// presenter.
		return getPresenter();
	}
	/**
	 * The "stream" extra is read back as a Serializable in initData. The "resolution" extra must
	 * be non-null, because startLivePush switches on it and a switch on a null String throws
	 * NullPointerException.
	 */
	public static void start(Context context, LiveModelP liveModelP,String resolution) {
		Intent intent = new Intent(context, PlayVLiveActivity.class);
		intent.putExtra("stream", liveModelP);
		intent.putExtra("resolution",resolution);
		context.startActivity(intent);
	}

	@Override
	protected void initViews() {
		Log.i("", "initCreate");
		initFloatViews();
		// 开启录屏服务
		serviceIntent = new Intent();
		// The record service is started by class name within this app, with an empty "name" extra.
		serviceIntent.setClassName(this,TCScreenRecordService.class.getName());
		serviceIntent.putExtra("name","");
		startService(serviceIntent);
	}

	@Override
	protected void initData() {
		LogUtil.debug("",TimeUtils.currentTime()+"");
		// Every later request reads room_id, user_id, im_id or push_url from this model, so the
		// "stream" extra must be present.
		liveModel = (LiveModelP) getIntent().getSerializableExtra("stream");
		imManager = new GroupChatManager(liveModel.im_id);
		// Message 50001 reaches uiHandler after one second, and uiHandler then calls startLivePush
		// on the main thread.
		uiHandler.sendEmptyMessageDelayed(50001,1000);
		joinImGroup();
		startHeartbeat();
		loadGuessInfo();
	}
	protected void startLivePush(){
		pushConfig= new TXLivePushConfig();
		if(pusher==null){
			pusher= new TXLivePusher(this);
		}
		// "biao" and "gao" each set a pusher quality and a config resolution and pass 0 to
		// setHardwareAcceleration. Any other value sets resolution 0 with a fixed bitrate of 1000
		// and auto-adjust off, and leaves the pusher quality unchanged.
		switch (getIntent().getStringExtra("resolution")){
			case "biao":
				pusher.setVideoQuality(2,false, false);
				pushConfig.setVideoResolution(1);
				pushConfig.setHardwareAcceleration(0);
				break;
			case "gao":
				pusher.setVideoQuality(3,false, false);
				pushConfig.setVideoResolution(2);
				pushConfig.setHardwareAcceleration(0);
				break;
			default:
				pushConfig.setVideoResolution(0);
				pushConfig.setAutoAdjustBitrate(false);
				pushConfig.setVideoBitrate(1000);
				break;
		}
		// The pause settings and the pause bitmap go into the config before setConfig, so the
		// pusher receives a fully built config.
		pushConfig.setPauseImg(300,10);
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPreferredConfig = Bitmap.Config.ARGB_8888 ;
		Bitmap bitmap = BitmapFactory.decodeResource(this.getResources(), R.mipmap.icon_splash_start,options);
		pushConfig.setPauseImg(bitmap);
		pusher.setConfig(pushConfig);
		pusher.setPushListener(this);
		// Screen capture starts before startPusher, so there are frames for liveModel.push_url
		// when pushing begins.
		pusher.startScreenCapture();
		pusher.startPusher(liveModel.push_url);
	}
	private void stopLivePush() {
		// The null check covers a destroy that happens before message 50001 has created the
		// pusher.
		if (pusher != null){
			pusher.stopScreenCapture();
			// The listener is detached before stopPusher, so late push events do not call back
			// into an activity that is closing.
			pusher.setPushListener(null);
			pusher.stopPusher();
		}
	}
	@Override
	public void onPushEvent(int i, Bundle bundle) {
		String msg = bundle.getString("");
		LogUtil.debug("","push----->"+msg);
		// Event 1002 gets one more log line; all other events are only logged once.
		if (i == 1002) {
			LogUtil.debug("","push----->2"+msg);
		}
	}
	@Override
	public void onNetStatus(Bundle bundle) {

	}

	@Override
	public void showLotteryResult(Object object) {
		Lotterybean lotterybean = new Lotterybean();
		// The result is cast to Lotterybean. Its initiating channel id is kept, and the drawn
		// nickname is shown, which moves liveStage to 4.
		lotterybean = (Lotterybean) object;
		String user_nick = lotterybean.getUser_nick();
		initiateChannelId = lotterybean.getInitiate_chan_id();
		showBattleNameState(user_nick);
	}

	@Override
	public void onFreeOver() {
		// Returns the match icon to its first image and liveStage to 1.
		resetState();
	}

	@Override
	public void onForbidden() {
		// Builds a local chat entry whose content is the name from anchorMessage, the message
		// chosen in topListener.onMessage, and whose sender fields come from the current user.
		selfMessage = new MyTMessage();
		String txtLst = anchorMessage.name +"";
		selfMessage.content =txtLst;
		userInfo = getUserInfo();
		selfMessage.identifier = userInfo.cloud_user_id;
		selfMessage.name = userInfo.user_name;
		selfMessage.user_id = userInfo.user_id;
		selfMessage.action = "";
		// The viewer level is copied only when it is non-empty; otherwise the message keeps its
		// default.
		if (!AppUiUtils.isEmptyOrNull(userInfo.level_viewer)) {
			selfMessage.level = userInfo.level_viewer;
		}
		// The same text goes to the IM group. imMessageCallback.onSendSuccess then shows whatever
		// pendingMessages holds at that moment.
		imManager.sendText(txtLst, imMessageCallback);
		pendingMessages = new ArrayList<>();
		pendingMessages.add(selfMessage);
		Log.i("", "");
	}

	@Override
	public void showError(String msg) {

	}

	@Override
	public void onFreeCreate() {
		showToast("开启约战成功");
	}

	@Override
	public void onGuessCreated(Object object) {
		// After a guess is created, guess_info is requested again, which refreshes questionList
		// and the match id through showGuessInfo.
		ToastUtils.show(this,"");
		loadGuessInfo();
	}

	@Override
	public void showGuessInfo(Object object) {
		Result_json resulet_json = (Result_json) object;
		// The list is cast to ArrayList because setGuessData keeps it as questionList.
		ArrayList<Question_list> questions = (ArrayList<Question_list>) resulet_json.getQuestion_list();
		// The match id is turned into a string by concatenation and goes to both guess panels.
		String matchId =  resulet_json.getMatch_id()+"";
		String guessState = resulet_json.getStatus();
		setGuessData(questions,matchId,guessState);
	}

	@Override
	public void showJudgeFightList(Object object) {

	}

	@Override
	public void showJudgeFight(Object object) {

	}

	@Override
	public void showJudgeFightResult(String s, String s1) {

	}

	/**
	 * 锁定竞猜
	 * @param object
	 */
	@Override
	public void lockGuess(Object object) {
		ToastUtils.show(this,"");
		// With "LOCK" set, the guess button opens the result panel instead of the setup panel.
		guessState = "LOCK";
	}

	/**
	 * 结算竞猜
	 * @param object
	 */
	@Override
	public void clearGuess(Object object) {
		ToastUtils.show(this,"");

	}

	@Override
	public void updateActivityData(String type, Object object) {

	}
	/**
	 * Runs on the Timer's own thread. Each run posts a room_heart request for the current room_id.
	 */
	private class RoomHeartTask extends TimerTask {
		@Override
		public void run() {
			//发送心跳
			getPresenter().request(AppUtils.buildJsonBodyFromArrays(
					new String[]{"room_id"},new String[]{liveModel.room_id}),"room_heart");
		}
	}
	public void loadGuessInfo(){
		// Guess data is looked up by the room owner's user_id, not by room_id.
		getPresenter().request(AppUtils.buildJsonBodyFromArrays(
				new String[]{"room_user_id"},new String[]{liveModel.user_id}),"guess_info");
	}
	private void startHeartbeat(){
		// needsHeartbeat is cleared after the first call, so only one timer is ever scheduled.
		// That timer is a daemon that fires first after 1000 ms and then every 10000 ms.
		if (needsHeartbeat){
			timer = new Timer(true);
			heartbeatTask = new RoomHeartTask();
			timer.schedule(heartbeatTask, 1000L, 10000L);
			needsHeartbeat = false;
		}
	}
	private void joinImGroup(){
		// imGroupListener is attached only inside onSuccess, so no group messages are handled
		// until the join has finished.
		TimGroupManager.joinGroup(liveModel.im_id,"", new TIMCallBack() {
			@Override
			public void onError(int i, String s) {
				showToast("");
			}

			@Override
			public void onSuccess() {
				LogUtil.debug("","join_im_succ:"+liveModel.im_id);
				imManager.addGroupListener(imGroupListener);
			}
		});
	}
	/**
	 * Built with no looper argument, so it binds to the thread that created the activity. 50001
	 * starts pushing and 911 shows the online overlay; any other code is ignored.
	 */
	private  Handler uiHandler = new Handler(){
		@Override
		public void handleMessage(Message msg){
			switch (msg.what) {
				case 50001:
					startLivePush();
					break;
				case 911:
					showOnlineState();
					break;
			}
		}
	};
	private GroupChatManager.GroupChatListener imGroupListener = new GroupChatManager.GroupChatListener() {
		@Override
		public void onMessagesReceived(List<MyTMessage> list) {
			// Empty batches are ignored; a non-empty batch goes to the floating message list.
			if(list.size()>0){
				System.out.println(list.get(0).content+"");
				showMessages(list);
			}
		}

		@Override
		public void onGiftSent(CustomMessage customMessage) {
			// "pound_screen_gift" plays the GIF for the part index, which is parsed from a string.
			// "pound_screen_gift_big" passes an empty type and -1, which showBadGift maps to the
			// full animation.
			if (customMessage.gift_type.equals("pound_screen_gift")) {
				showBadGift("gift",Integer.valueOf(customMessage.pound_screen_part_index));
			} else if (customMessage.gift_type.equals("pound_screen_gift_big")) {
				showBadGift("",-1);
			}
		}

		@Override
		public void onBattleEvent(String s, String s1) {
			// "create" sets liveStage to 2 and keeps s1 as togetherId, which the later "over"
			// request sends. "join" shows the joiner's name at stage 3. "initiate" posts 911,
			// which shows the online overlay one second later.
			if(s.equals("create")){
				//开启约战界面
				showCreateState();
				togetherId = s1;
			}else if(s.equals("join")){
				//约战参与
				showJoinState(s1);
			}else if(s.equals("initiate")){
				uiHandler.sendEmptyMessageDelayed(911,1000);
				Log.i("", "");
			}
		}

		@Override
		public void onPermissionChanged(String s, String s1) {

		}

		@Override
		public void onMemberEvent(String s, String s1) {
			// Only "member_eath_other" is handled; its text is shown as a single chat entry.
			if(s.equals("member_eath_other")){
				MyTMessage my = new MyTMessage();
				my.content = s1;
				my.action = "text";
				showMessage(my);
			}
		}

		@Override
		public void onUserActionCommand(String s, String s1, int i) {

		}

		@Override
		public void onBattleResult(String s, String s1, String s2) {
			// "over" shows the punishment overlay only when both flags are "1". For "punish", "0"
			// becomes -1, which hides the overlay, and "1" parses s2 as the item index, so s2 must
			// be numeric or Integer.valueOf throws NumberFormatException.
			if(s.equals("over")){
				if(s1.equals("1")&&s2.equals("1")){
					showBattleOver();
				}
			}else if(s.equals("punish")){
				if(s1.equals("0")){
					showPunishment(-1);
				}else if(s1.equals("1")){
					int mPunishType = Integer.valueOf(s2);
					showPunishment(mPunishType);
				}
			}
		}

		@Override
		public void onActivity(CustomMessage customMessage) {

		}

		@Override
		public void onUserListUpdated(CustomMessage customMessage) {
			// The count shown is the size of the pushed user list, as a string. For example, 12
			// entries give "12".
			showOnlineCount(customMessage.user_list.size()+"");
		}

		@Override
		public void onGuess(CustomMessage customMessage) {
			// Only the "lock" type changes state here; other guess types are ignored.
			if(customMessage.type.equals("lock")){
				guessState = "LOCK";
			}
		}

		@Override
		public void onSwitchover(CustomMessage customMessage) {

		}

		@Override
		public void onGiftReceived(CustomGlobalMsg msg) {
				// Maps a global gift broadcast into one chat entry with action "quanSend_gift".
				// The gift name is stored in the user_name field.
				ArrayList<MyTMessage> lst = new ArrayList<>();
				MyTMessage my = new MyTMessage();
				my.name = msg.content_value.player_nick;
				my.user_nick = msg.content_value.user_nick;
				my.gift_image_id = msg.content_value.gift_image_id;
				my.gift_count = msg.content_value.gift_count;
				my.user_name = msg.content_value.gift_name;
				my.action= "quanSend_gift";
				my.gift_type = msg.content_value.gift_type;
				lst.clear();
				lst.add(my);
			showMessages(lst);
		}

		@Override
		public void onGuessMessage(CustomMessage customMessage) {

		}

		@Override
		public void onRoomClosed() {

		}
	};
	GroupChatManager imManager;
	/**
	 * The message whose sender is being forbidden. topListener.onMessage sets it and onForbidden
	 * reads it.
	 */
	private  MyTMessage anchorMessage;
	private MyTMessage  selfMessage;
	private MyUserInfo userInfo;
	/**
	 * Replaced on each onForbidden; read by imMessageCallback when a send succeeds.
	 */
	private ArrayList<MyTMessage> pendingMessages;

	public GroupChatManager.SendCallback imMessageCallback = new GroupChatManager.SendCallback() {
		@Override
		public void onSendSuccess() {
			showMessages(pendingMessages);
		}
		@Override
		public void onSendError(int i, String s) {

		}
	};
	/**
	 * Tracks the mute state set by the sound button; onDestroy unmutes the mic only when this is
	 * true.
	 */
	private boolean micMuted = false;
	/**
	 * True only after cameraView.openCamera succeeds; cleared when the camera overlay is hidden.
	 */
	private boolean cameraOpen = false;
	private FloatingView floatingView;
	private FloatCloseView closeView;
	private FloatingCameraView cameraView;
	private FloatGuessResultView_new guessResultView;
	private FloatGuessSetView guessSetView;
	/**
	 * Replaced in full by each showGuessList before it is serialised.
	 */
	public ArrayList<CreationGuessBean> creationGuesses = new ArrayList<>();
	private FloatBattleView battleView;
	private FloatBattleOverView battleOverView;
	private FloatVOnlineView onlineView;
	private FloatBattleShowNameView battleShowNameView;
	private FloatPunishFemaleView punishFemaleView;
	private FloatPunishMaleView punishMaleView;
	private FloatNoTalkingView noTalkingView;

	/**
	 * Holds "LOCK" or another state. It is set from the server status, lockGuess, IM lock messages
	 * and topListener.showTitle, and the guess button branches on it.
	 */
	private String guessState="";
	/**
	 * Stage of the match flow: 1 after reset, 2 created, 3 joined, 4 name drawn, 5 online overlay
	 * shown.
	 */
	private int liveStage = 1;

	private LiveModelP liveModel;
	private String togetherId;
	private String initiateChannelId;

	private boolean needsHeartbeat = true;
	private Timer timer;
	private RoomHeartTask heartbeatTask;
	/**
	 * Never null after setGuessData; the guess panels read it and onClear empties it.
	 */
	public ArrayList<Question_list> questionList = new ArrayList();
	public void closeActivity(){
		finish();
	}
	@Override
	public void onRoomClosed() {
		// The task is brought to the front before finish.
		AppUiUtils.bringToFront(this);
		finish();
	}
	protected PlayHObMatchPresenter getPresenter() {
		// Created once and then cast back on each call, so every request goes through the same
		// PlayHObMatchPresenter.
		if (presenter == null) {
			presenter = new PlayHObMatchPresenter(this);
		}
		return (PlayHObMatchPresenter) presenter;
	}

	/**
	 * One listener shared by every overlay. Each callback's request comes from its code, not its
	 * name: onRefresh closes the room, showNotice locks a guess, showGuessList creates one and
	 * showUserInfo settles one.
	 */
	private LiveTopView topListener = new LiveTopView() {
		@Override
		public void onRefresh() {
			getPresenter().request(AppUtils.buildJsonBodyFromArrays(
					new String[]{"room_id"}, new String[]{liveModel.room_id}), "room_close");
		}
		@Override
		public void showNotice(String matchId) {
			//锁定竞猜
			getPresenter().request(AppUtils.buildJsonBodyFromArrays(
					new String[]{"match_id"}, new String[]{matchId}), "guess_lock");
		}
		@Override
		public void showGuessList(ArrayList<CreationGuessBean> creationGuessBeens) {
			// The guesses are copied into creationGuesses, serialised with Gson and sent as the
			// "questions" field with an empty title.
			Gson mGson = new Gson();
			creationGuesses.clear();
			creationGuesses.addAll(creationGuessBeens);
			String editMsg = mGson.toJson(creationGuesses);
			LogUtil.debug("-=-=json字符串-=-=",editMsg);
			// 发起竞猜
			getPresenter().request(AppUtils.buildJsonBodyFromArrays(
					new String[]{"title","questions"},
					new String[]{"",editMsg}), "guess_create");
		}
		@Override
		public void showUserInfo(String matchId,String answerList){
			getPresenter().request(AppUtils.buildJsonBodyFromArrays(
					new String[]{"match_id","question_detail_results"},
					new String[]{matchId,answerList}), "guess_clear");
		}
		@Override
		public void showTitle(String state) {
			guessState = state;
		}
		@Override
		public void onFinish() {
			// Empties the result panel's chosen answers after settling.
			guessResultView.answerMap.clear();
		}
		@Override
		public void onMessage(MyTMessage  message) {
			anchorMessage = message;
			// Forbids the sender's identifier with type "1" and forbid_time "3600". anchorMessage
			// is set first, so onForbidden can name the user afterwards.
			getPresenter().request(AppUtils.buildJsonBodyFromArrays(
					new String[]{"forbid_identifier","type","forbid_time"},
					new String[]{message.identifier,"1","3600"}), "forbid");
		}
		@Override
		public void onGift(MyTMessage message) {
			// The no-talking overlay shows only one message at a time; taps while it is already
			// shown are ignored.
			if (!noTalkingView.isShown()) {
				noTalkingView.setMsg(message);
				noTalkingView.show();
			}
		}

		/**
		 * 取消竞猜
		 */
		@Override
		public void onClear() {
			// Clears the text of all three question rows and of the button, drops the panel's
			// beans and empties questionList, so the next guess-button tap starts from an empty
			// form.
			guessSetView.item1Content.setText("");
			guessSetView.item1Just.setText("");
			guessSetView.item1Against.setText("");
			guessSetView.item2Content.setText("");
			guessSetView.item2Just.setText("");
			guessSetView.item2Against.setText("");
			guessSetView.item3Content.setText("");
			guessSetView.item3Just.setText("");
			guessSetView.item3Against.setText("");
			guessSetView.okButton.setText("");
			guessSetView.clearBeans();
			questionList.clear();
		}

		/**
		 * 发起或结束约战
		 * @param rightName
		 * @param punishType
		 * @param result
		 */
		@Override
		public void showRoomInfo(String rightName,String punishType,String result) {
			// "create" sends punish type and intro for the current room. "over" sends the
			// togetherId stored by the IM "create" event and closes the online overlay. Any other
			// value does nothing.
			if(rightName.equals("create")){
				getPresenter().request(AppUtils.buildJsonBodyFromArrays(
						new String[]{"room_id","punish_type","intro"},
						new String[]{liveModel.room_id,punishType,result}), "bt_free_create_enhance");
			}else if(rightName.equals("over")){
				getPresenter().request(AppUtils.buildJsonBodyFromArrays(
						new String[]{"together_id","result"},
						new String[]{togetherId,result}), "bt_free_over_enhance");
				if (onlineView!=null&&onlineView.isShown()){
					onlineView.dismiss();
				}
			}
		}
	};

	@Override
	protected int getLayoutId() {
		return R.layout.activity_play_vlive;
	}

	@Override
	public void setNoMore() {

	}

	@Override
	public void appendData(List list) {

	}

	@Override
	public void setData(List list) {

	}

	@Override
	public void onLoadFailed() {

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// serviceIntent is set in initViews right after the overlays are built, so a non-null
		// value means there are overlays to release.
		if(serviceIntent!=null){
			stopService(serviceIntent);
			releaseFloatViews();
		}
		if(timer!=null) {
			timer.cancel();
			timer = null;
		}
		// imManager is created in initData, so this assumes initData has run.
		imManager.removeGroupListener();
		if (micMuted) {
			AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
			audioManager.setMicrophoneMute(false);
		}
		// Pending 50001 and 911 messages are dropped first, so a push cannot start after destroy.
		// stopLivePush then ends any push that has already started.
		uiHandler.removeCallbacksAndMessages(null);
		stopLivePush();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;
		switch (keyCode) {
			// Back skips super.onKeyDown and returns false, so the activity does not run its own
			// back handling. All other keys go to super.
			case KeyEvent.KEYCODE_BACK:
				System.out.println("按下了back键   onKeyDown()");
				ret = false;
				break;
			default:
				ret = super.onKeyDown(keyCode, event);
				break;
		}
		return ret;
	}

	private void initFloatViews() {
		// Every overlay uses the application context and shares topListener. closeView and
		// cameraView are not built here; they are created on first use.
		floatingView = new FloatingView(getApplicationContext(), R.layout.float_menu, topListener);
		guessResultView = new FloatGuessResultView_new(getApplicationContext(), R.layout.popwindow_result_guess_play_new, topListener);
		guessSetView = new FloatGuessSetView(getApplicationContext(), R.layout.popwindow_setting_guess_play, topListener);
		battleView = new FloatBattleView(getApplicationContext(), R.layout.float_yuezhan, topListener);
		battleOverView = new FloatBattleOverView(getApplicationContext(), R.layout.float_jie, topListener);
		onlineView = new FloatVOnlineView(getApplicationContext(), R.layout.float_streamone, topListener);
		battleShowNameView = new FloatBattleShowNameView(getApplicationContext(), R.layout.float_chou, topListener);
		punishFemaleView = new FloatPunishFemaleView(getApplicationContext(), R.layout.float_surfceview_nv, topListener);
		punishMaleView = new FloatPunishMaleView(getApplicationContext(), R.layout.float_surfceview_nan, topListener);
		noTalkingView = new FloatNoTalkingView(getApplicationContext(), R.layout.float_out, topListener);

		showFloatingMenu();
		bindFloatClickListeners();
	}

	private void bindFloatClickListeners() {
		floatingView.pkLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				ToastUtils.show(PlayVLiveActivity.this,"功能维护中！");
			}
		});

		floatingView.closeLiveLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (closeView == null) {
					closeView = new FloatCloseView(getApplicationContext(), R.layout.float_close_live, topListener);
				}
				if (!closeView.isShown()) {
					closeView.show();
				}
			}
		});

		floatingView.soundLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
				// The mute call uses the old flag negated, and the flag is then flipped to match.
				// For example, with micMuted false the mic is muted, the flag becomes true and the
				// no-sound icon is shown.
				audioManager.setMicrophoneMute(!micMuted);
				if (micMuted) {
					LogUtil.debug("","");
					micMuted = false;
					floatingView.soundImage.setImageResource(R.mipmap.float_menu_sound_imag);
				} else {
					micMuted = true;
					LogUtil.debug("","");
					floatingView.soundImage.setImageResource(R.mipmap.float_menu_sound_no_imag);
				}
			}
		});

		floatingView.playLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Turning the camera off needs the camera overlay to be shown; otherwise nothing
				// changes. If opening fails, a toast appears and cameraOpen stays false.
				if (cameraOpen) {
					if (cameraView != null && cameraView.isShown()) {
						cameraView.hide();
						floatingView.playImage.setImageResource(R.mipmap.float_menu_carmera_no_imag);
						cameraOpen = false;
					}
				} else {
					if (cameraView == null) {
						cameraView = new FloatingCameraView(getApplicationContext());
					}
					boolean result = cameraView.openCamera();
					if (!result) {
						Toast.makeText(getApplicationContext(), "打开摄像头权限失败,请在系统设置打开摄像头权限", Toast.LENGTH_SHORT).show();
					} else {
						floatingView.playImage.setImageResource(R.mipmap.float_menu_carmera_imag);
						cameraOpen = true;
					}
				}
			}
		});

		floatingView.guessLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// When locked, the result panel gets questionList only if it has entries.
				// Otherwise the setup panel is filled from questionList, or reset when
				// questionList is null.
				if (!TextUtils.isEmpty(guessState)&&(guessState).equals("LOCK")) {
					if(questionList.size()>0){
						guessResultView.setDataLockGuessInfo(questionList);
					}
					if (!guessResultView.isShown()) {
						guessResultView.showPanel();
					}
				} else {
					if(questionList != null){
						guessSetView.setCreatGuessInfo(questionList);
					}else {
						guessSetView.reset();
					}
					if (!guessSetView.isShown()) {
						guessSetView.show();
					}
				}
			}
		});
	}

	private void showFloatingMenu() {
		if (!floatingView.isShown()) {
			floatingView.show();
		}
	}

	private void releaseFloatViews() {
		// Each overlay is hidden only if it exists and is shown. cameraView is released even when
		// it is hidden.
		if (floatingView != null && floatingView.isShown()) {
			floatingView.hide();
		}
		if (closeView != null && closeView.isShown()) {
			closeView.hide();
		}
		if (guessResultView != null && guessResultView.isShown()) {
			guessResultView.hidePanel();
		}
		if (guessSetView != null && guessSetView.isShown()) {
			guessSetView.dismiss();
		}
		if (battleView != null && battleView.isShown()) {
			battleView.hide();
		}
		if (battleOverView != null && battleOverView.isShown()) {
			battleOverView.hide();
		}
		if (onlineView != null && onlineView.isShown()) {
			onlineView.dismiss();
		}
		if (battleShowNameView != null && battleShowNameView.isShown()) {
			battleShowNameView.hide();
		}
		if (noTalkingView != null && noTalkingView.isShown()) {
			noTalkingView.dismiss();
		}
		if (punishMaleView != null && punishMaleView.isShown()) {
			punishMaleView.dismiss();
		}
		if (punishFemaleView != null && punishFemaleView.isShown()) {
			punishFemaleView.dismiss();
		}
		if (cameraView != null) {
			if (cameraView.isShown()) {
				cameraView.hide();
			}
			cameraView.release();
		}
	}

	private void showCreateState() {
		floatingView.pkImage.setImageResource(R.mipmap.float_menu_chou_imag);
		liveStage = 2;
	}


	private void showJoinState(String name) {
		floatingView.contestText.setText(name);
		floatingView.contestLayout.setVisibility(View.VISIBLE);
		floatingView.pkImage.setImageResource(R.mipmap.float_menu_chou2_imag);
		liveStage = 3;
	}

	private void showBattleNameState(String nick) {
		battleShowNameView.textView.setText(nick);
		if (!battleShowNameView.isShown()) {
			battleShowNameView.show();
		}
		floatingView.pkImage.setImageResource(R.mipmap.float_menu_jie_imag);
		liveStage = 4;
	}

	private void showOnlineState() {
		if (!onlineView.isShown()) {
			onlineView.show();
		}
		liveStage = 5;
	}

	private void showPunishment(int punishIndex) {
		// -1 dismisses the overlay for the user's sex, male when user_sex is "1" and female
		// otherwise. Any other index shows that overlay and selects the item.
		if (punishIndex == -1) {
			if (getUserInfo().user_sex.equals("1")) {
				punishMaleView.dismiss();
			} else {
				punishFemaleView.dismiss();
			}
			ToastUtils.show(this,"");
		} else {
			if (getUserInfo().user_sex.equals("1")) {
				if (!punishMaleView.isShown()) {
					punishMaleView.show();
				}
				punishMaleView.selectItem(punishIndex);
			} else {
				if (!punishFemaleView.isShown()) {
					punishFemaleView.show();
				}
				punishFemaleView.selectItem(punishIndex);
			}
		}
	}

	private void showBattleOver() {
		// Shows the overlay for the user's sex without selecting an item; an "over" event reaches
		// it only when both flags are "1".
		if (getUserInfo().user_sex.equals("1")) {
			if (!punishMaleView.isShown()) {
				punishMaleView.show();
			}
		} else {
			if (!punishFemaleView.isShown()) {
				punishFemaleView.show();
			}
		}
	}

	private void resetState() {
		liveStage = 1;
		floatingView.pkImage.setImageResource(R.mipmap.float_menu_kai_imag);
	}

	private void showBadGift(String type,int index) {
		// An empty type plays the full FloatBadGiftForAnim; any other type plays the GIF for the
		// given part index.
		if (type.equals("")){
			FloatBadGiftForAnim giftForAnim = new FloatBadGiftForAnim(this);
			giftForAnim.show();
		}else {
			FloatBadGiftForGif giftForGif = new FloatBadGiftForGif(this,index);
			giftForGif.playGif();
		}
	}

	private void showMessages(List<MyTMessage> messages) {
		// Each batch is both appended to the overlay's list and flashed as floating text; nothing
		// happens when floatingView is null.
		if (floatingView != null) {
			floatingView.addMessages(messages);
			floatingView.showFloatMessage(messages);
		}
	}

	private void showOnlineCount(String count) {
		// Empty or null counts leave the shown count as it is.
		if (floatingView != null && !AppUiUtils.isEmptyOrNull(count)) {
			floatingView.setOnlineCount(count);
		}
	}

	private void showMessage(MyTMessage message) {
		ArrayList<MyTMessage> messages = new ArrayList<>();
		messages.add(message);
		showMessages(messages);
	}
	private void setGuessData(ArrayList<Question_list> questions,String matchId,String state) {
		// A null list becomes an empty one, so the guess button and the panels always get a list.
		// The same match id goes to both panels.
		questionList = questions != null ? questions : new ArrayList<Question_list>();
		guessResultView.guessId = matchId;
		guessSetView.guessId = matchId;
		guessState = state;
		guessSetView.setCreatGuessInfo(questionList);
	}
}
