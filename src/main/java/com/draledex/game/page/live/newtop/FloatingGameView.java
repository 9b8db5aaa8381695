/*
 * Runs a floating overlay for a live game room: a draggable icon that expands into a menu, a
 * one-line ticker of incoming messages, a scrollable message history and an elapsed-time clock.
 * The constructor inflates the layout, wires click and touch listeners and starts a daemon Timer
 * whose ticks go through tickHandler to refreshTime. Callers push batches through showMessage,
 * which either shows the first entry in messageText at once or queues it in pendingMessages while
 * showingMessage is set. A per-message Timer then posts what 1 to MessageHandler, which shows the
 * next queued entry or clears the flag. addMessages prepends batches to topMessages, which
 * MessageAdapter renders newest first, and show and hide attach and detach the view through the
 * base class, with hide also stopping both timers.
 */
package com.draledex.game.page.live.newtop;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.draledex.game.R;
import com.draledex.game.base.adapter.SimpleListAdapter;
import com.draledex.game.user.InfoDao;
import com.draledex.game.beans.MyTMessage;
import com.draledex.game.utils.AppUiUtils;
import com.draledex.game.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/** /听游戏界面浮窗 **/
public class FloatingGameView extends BaseFloatingView implements
        View.OnClickListener {

    /**
     * Guards show and hide so the view is added to or removed from the window once per state
     * change; show sets it true, hide sets it false.
     */
    private boolean attached = false;
    /**
     * Seconds counted by TickTask since construction; only the timer thread increments it, and
     * refreshTime reads it on tickHandler's thread.
     */
    private long elapsedSeconds = 0;
    /**
     * Daemon timer driving TickTask once per second; hide cancels and nulls it and no shown code
     * creates another, so the clock stays stopped after hide.
     */
    private Timer tickTimer;
    private TickTask tickTask;
    /**
     * History rendered by MessageAdapter, newest first: addMessages inserts each batch at index 0
     * and trims from the tail.
     */
    public List<MyTMessage> topMessages = new ArrayList<MyTMessage>();
    /**
     * FIFO of ticker messages that arrived while another one was on screen; MessageHandler takes
     * index 0 each time it shows one.
     */
    public List<MyTMessage> pendingMessages = new ArrayList<MyTMessage>();
    public RelativeLayout messageRelative;// 接收到消息 一条一条掉落或者显示
    public TextView messageDj;// 吐槽梗的倒计时
    private Boolean messagePanelOpen = false;// 消息面板是否打开
    /**
     * Last text produced by refreshTime, either MM:SS or HH:MM.
     */
    private String timeString;
    /**
     * Replaced each time a message is shown, so the field refers only to the latest timer, which
     * is the one hide cancels.
     */
    private Timer messageTimer;// 显示一条短消息的时间
    private int menuState = 1;// 展开的状态
    /**
     * True from the moment a message is shown until MessageHandler finds pendingMessages empty;
     * while true, showMessage queues instead of displaying.
     */
    private boolean showingMessage = false;// 是否现在正显示消息
    /**
     * Seconds left for the ticker message: the message timer decrements it each second and
     * requests the next message once it drops below zero; -1 marks the idle state.
     */
    private int countdown = -1;// 计时
    public RelativeLayout shrinkImage_show;

    public RelativeLayout menuBg;
    public LinearLayout menuLinear;
    public LinearLayout messageLayout;
    public TextView leftNumber;
    public TextView rightNumber;
    public RelativeLayout leftLayout;
    public RelativeLayout rightLayout;
    public TextView messageA, messageB;

    public ImageView leftImage;
    public ImageView rightImage;

    public View viewBg;
    public ImageView shrinkImage;
    public TextView messageText;
    public LinearLayout itemLayout;
    public EditText inputEdit;
    public ImageView sendImage;
    public LinearLayout soundLayout;
    public LinearLayout pkLayout;
    public LinearLayout playLayout;
    public LinearLayout closeLiveLayout;
    public LinearLayout messageButton;
    public LinearLayout listLayout;
    public ListView messageList;
    private MessageAdapter adapter;

    public ImageView soundImage;
    public ImageView pkImage;
    public ImageView playImage;
    public ImageView closeImage;

    public ImageView messageIcon;
    public TextView timeLabel;
    public LinearLayout messageBar;// 顶部显示消息控件
    public ImageView messageBarImage;
    public TextView messageBarText;
    public TextView messageBarCount;
    public TextView contestText;
    public LinearLayout contestLayout;
    public LinearLayout guessLayout;

    public ImageView floatImage;

    public LinearLayout stateLayout;
    public TextView stateText;
    private LiveTopView listener;

    // 拖动
    private View.OnTouchListener touchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Every event goes to the inherited gestureDetector first, whatever its action.
            gestureDetector.onTouchEvent(event);
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    break;
                // On finger-up the menu side is chosen from the window position: a negative
                // layoutParams.x shows leftLayout with the left background, zero or more shows
                // rightLayout with the right one.
                case MotionEvent.ACTION_UP:
                    LogUtil.debug("yzs", "layoutParams.x:"
                            + layoutParams.x + "---->lastx:" + lastRawX);
                    if (layoutParams.x < 0) {
                        leftLayout.setVisibility(View.VISIBLE);
                        rightLayout.setVisibility(View.GONE);
                        menuBg.setBackgroundResource(R.mipmap.float_menu_logo_left_imag);
                    } else {
                        leftLayout.setVisibility(View.GONE);
                        rightLayout.setVisibility(View.VISIBLE);
                        menuBg.setBackgroundResource(R.mipmap.float_menu_logo_right_imag);
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    break;
            }
            // Returning false leaves the event unconsumed, so views with their own click listeners
            // still receive their clicks.
            return false;
        }
    };

    /**
     * Created in the constructor on the constructing thread; the message timers post to it so
     * ticker updates leave the Timer thread.
     */
    private MessageHandler messageHandler;

    public int getScreenWidth() {
        // Width in pixels of the default display of the inherited windowManager.
        return windowManager.getDefaultDisplay().getWidth();
    }

    /**
     * Built during construction with no explicit looper, so it is bound to the constructing
     * thread's looper and refreshTime runs there, not on the Timer thread that calls
     * sendEmptyMessage.
     */
    private Handler tickHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            refreshTime();
            return false;
        }
    });

    public void setState(String state) {
        // Null or empty hides the badge while keeping its space (INVISIBLE); "Y" shows 空闲 in
        // white, "N" shows 忙碌 in red, and any other value leaves the badge as it was.
        if (AppUiUtils.isEmptyOrNull(state)) {
            stateLayout.setVisibility(View.INVISIBLE);
        } else if (state.equals("Y")) {
            stateText.setText("空闲");
            stateText.setTextColor(getResources().getColor(R.color.white));
            stateLayout.setVisibility(View.VISIBLE);
        } else if (state.equals("N")) {
            stateText.setText("忙碌");
            stateText.setTextColor(getResources().getColor(R.color.red));
            stateLayout.setVisibility(View.VISIBLE);
        }
    }

    public FloatingGameView(Context context, int resId, LiveTopView listener) {
        super(context);
        // Must exist before any message timer runs, since every timer callback posts through it.
        messageHandler = new MessageHandler();

        this.listener = listener;

        // Inflates resId into this view; the layout must contain the ids looked up below, and
        // those given listeners here throw a NullPointerException if missing.
        inflate(context, resId, this);

        menuBg = (RelativeLayout) this.findViewById(R.id.float_menu_bg);
        // Starts with the left-hand background; the touch listener switches it when the first drag
        // ends.
        menuBg.setBackgroundResource(R.mipmap.float_menu_logo_left_imag);
        menuLinear = (LinearLayout) this
                .findViewById(R.id.float_menu_linear);
        messageLayout = (LinearLayout) this
                .findViewById(R.id.game_float_menu_message_layout);
        leftNumber = (TextView) this
                .findViewById(R.id.float_menu_left_number);
        rightNumber = (TextView) this
                .findViewById(R.id.float_menu_right_number);
        leftLayout = (RelativeLayout) this.findViewById(R.id.float_menu_left);
        rightLayout = (RelativeLayout) this
                .findViewById(R.id.float_menu_right);
        messageA = (TextView) this
                .findViewById(R.id.game_float_menu_message_a);
        messageB = (TextView) this
                .findViewById(R.id.game_float_menu_message_b);
        leftImage = (ImageView) this
                .findViewById(R.id.float_menu_left_imag);
        rightImage = (ImageView) this
                .findViewById(R.id.float_menu_right_imag);
        // Both side handles toggle the menu; only one of them is visible at a time.
        leftImage.setOnClickListener(this);
        rightImage.setOnClickListener(this);

        viewBg = this.findViewById(R.id.float_menu_viewbg);
        shrinkImage = (ImageView) this
                .findViewById(R.id.float_menu_shrink);
        shrinkImage.setOnClickListener(this);
        messageText = (TextView) this
                .findViewById(R.id.float_menu_message);
        itemLayout = (LinearLayout) this
                .findViewById(R.id.float_menu_item);
        inputEdit = (EditText) this.findViewById(R.id.float_menu_edit);
        sendImage = (ImageView) this
                .findViewById(R.id.float_menu_send_imag);
        sendImage.setOnClickListener(this);
        soundLayout = (LinearLayout) this
                .findViewById(R.id.float_menu_sound);
        pkLayout = (LinearLayout) this.findViewById(R.id.float_menu_pk);
        playLayout = (LinearLayout) this.findViewById(R.id.float_menu_play);
        closeLiveLayout = (LinearLayout) this
                .findViewById(R.id.float_menu_close_live);
        messageButton = (LinearLayout) this
                .findViewById(R.id.float_menu_messag);
        messageButton.setOnClickListener(this);

        listLayout = (LinearLayout) this
                .findViewById(R.id.float_menu_list_layout);
        messageList = (ListView) this.findViewById(R.id.float_menu_list);
        // The adapter reads topMessages directly, so addMessages must notify it after changing
        // that list.
        adapter = new MessageAdapter(this.context);
        messageList.setAdapter(adapter);

        soundImage = (ImageView) this
                .findViewById(R.id.float_menu_sound_imag);
        pkImage = (ImageView) this.findViewById(R.id.float_menu_pk_imag);
        playImage = (ImageView) this.findViewById(R.id.float_menu_play_imag);
        closeImage = (ImageView) this
                .findViewById(R.id.float_menu_close_imag);

        messageIcon = (ImageView) this
                .findViewById(R.id.float_menu_messag_imag);
        timeLabel = (TextView) this
                .findViewById(R.id.float_menu_time_text);
        messageBar = (LinearLayout) this
                .findViewById(R.id.float_menu_message_layout);
        messageBarImage = (ImageView) this
                .findViewById(R.id.float_menu_message_layout_imag);
        messageBarText = (TextView) this
                .findViewById(R.id.float_menu_message_layout_text);
        messageBarCount = (TextView) this
                .findViewById(R.id.float_menu_message_layout_count);

        messageRelative = (RelativeLayout) this
                .findViewById(R.id.float_menu_message_relative);// 消息倒计时的窗口
        messageDj = (TextView) this
                .findViewById(R.id.float_menu_message_dj);// 消息倒计时的时间
        shrinkImage_show = (RelativeLayout) this
                .findViewById(R.id.float_menu_message_show);
        contestText = (TextView) this
                .findViewById(R.id.float_menu_contest_text);// 比赛的标题

        contestLayout = (LinearLayout) this
                .findViewById(R.id.float_menu_contest);

        guessLayout = (LinearLayout) this
                .findViewById(R.id.ll_h_guess);

        floatImage = (ImageView) this.findViewById(R.id.float_menu_imag);// 收起后的图标

        stateLayout = (LinearLayout) this.findViewById(R.id.float_menu_state);
        stateText = (TextView) this.findViewById(R.id.float_menu_state_text);

        // stateLayout and guessLayout get this listener, but onClick has no case for their ids.
        stateLayout.setOnClickListener(this);

        floatImage.setOnClickListener(this);

        // Daemon timer: its thread does not keep the process's JVM alive on its own; the first
        // tick comes after one second, then one per second.
        tickTimer = new Timer(true);
        tickTask = new TickTask();
        tickTimer.schedule(tickTask, 1000, 1000);

        // Measuring with UNSPECIFIED specs lets the view take its content size, so measured width
        // and height are known before it is added to the window.
        this.measure(View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED), View.MeasureSpec
                .makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

        this.setOnTouchListener(touchListener);
        // Setting even an empty listener marks the root clickable, so touches landing on its
        // background are consumed by the view itself.
        this.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

            }
        });

        // Children that handle their own clicks get the drag listener too; otherwise a drag
        // starting on them would not reach the gesture detector or the side switch.
        floatImage.setOnTouchListener(touchListener);
        leftImage.setOnTouchListener(touchListener);
        rightImage.setOnTouchListener(touchListener);
        guessLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Collapsed icon tapped: swap it for the menu background, the item row and the dimmed
            // backdrop.
            case R.id.float_menu_imag:
                // 打开
                floatImage.setVisibility(View.GONE);
                menuBg.setVisibility(View.VISIBLE);
                itemLayout.setVisibility(View.VISIBLE);
                viewBg.setVisibility(View.VISIBLE);
                break;
            case R.id.float_menu_shrink:

                // Shrink toggles between the history list and the closed state; the icon image
                // shows which way the next tap goes.
                if (listLayout.getVisibility() == View.VISIBLE) {
                    listLayout.setVisibility(View.GONE);
                    itemLayout.setVisibility(View.GONE);
                    viewBg.setVisibility(View.GONE);
                    shrinkImage.setImageResource(R.mipmap.float_menu_shrink);
                    if (!messagePanelOpen) {
                    }
                } else {
                    listLayout.setVisibility(View.VISIBLE);
                    itemLayout.setVisibility(View.GONE);
                    viewBg.setVisibility(View.VISIBLE);
                    // While the message panel is closed, opening the list also hides the countdown
                    // window messageRelative.
                    if (!messagePanelOpen) {
                        messageRelative.setVisibility(View.GONE);
                    }
                    shrinkImage
                            .setImageResource(R.mipmap.float_menu_shrink_s);
                }

                break;
            // Both handles share toggleMenu; touchListener decides which one is on screen.
            case R.id.float_menu_right_imag:
                toggleMenu();
                break;
            case R.id.float_menu_left_imag:
                toggleMenu();
                break;
            case R.id.float_menu_messag:
                // Flips messagePanelOpen and swaps its icon; the shrink button is hidden while the
                // panel is open, and toggleMenu then collapses straight to the floating icon.
                if (messagePanelOpen) {
                    messageIcon
                            .setImageResource(R.mipmap.float_menu_messag_imag);
                    messagePanelOpen = false;
                    shrinkImage.setVisibility(View.VISIBLE);// 设为不隐藏
                } else {
                    messageIcon
                            .setImageResource(R.mipmap.float_menu_messag_no_imag);
                    shrinkImage.setVisibility(View.GONE);// 设为隐藏
                    messagePanelOpen = true;
                }
                break;
        }
    }

    /**
     * 展开/收起面板
     */
    public void toggleMenu() {
        // With the message panel open, every part collapses to floatImage and menuBg disappears.
        if (messagePanelOpen) {
            itemLayout.setVisibility(View.GONE);
            listLayout.setVisibility(View.GONE);
            viewBg.setVisibility(View.GONE);
            floatImage.setVisibility(View.VISIBLE);
            menuBg.setVisibility(View.GONE);
        } else if (itemLayout.getVisibility() == View.VISIBLE) {
            itemLayout.setVisibility(View.GONE);
            listLayout.setVisibility(View.GONE);
            viewBg.setVisibility(View.GONE);
            if (messagePanelOpen) {
                floatImage.setVisibility(View.VISIBLE);
                menuBg.setVisibility(View.GONE);
                menuState = 2;
            }
        } else {
            // Panel closed and item row hidden: open the item row, close the list and reset the
            // shrink icon to its closed image.
            itemLayout.setVisibility(View.VISIBLE);
            listLayout.setVisibility(View.GONE);
            viewBg.setVisibility(View.VISIBLE);
            menuState = 1;
            shrinkImage.setImageResource(R.mipmap.float_menu_shrink);
        }
    }

    public void setOnlineCount(String onlineCount) {
        // Both side counters get the same text so whichever side touchListener leaves visible
        // shows it; the text is the argument followed by 人.
        rightNumber.setText(onlineCount + "人");
        leftNumber.setText(onlineCount + "人");
    }


    /**
     * 显示一条消息，正在显示时放入等待队列
     */

    public void showMessage(List<MyTMessage> list) {
        // Only the first element is used: an empty list does nothing and the rest of a longer list
        // is not shown.
        if (list.size() != 0) {
            MyTMessage message = list.get(0);
            // A message arriving mid-display goes to the tail of pendingMessages; MessageHandler
            // shows it once the current one expires.
            if (showingMessage) {
                pendingMessages.add(message);
            } else {
                // Plain text gets countdown 5: the first tick after one second leaves 4, then 3,
                // 2, 1, 0, and the sixth tick reaches -1, so the text stays about six seconds
                // before what 1 is posted.
                if ("text".equals(message.action)) {
                    messageText.setText(message.content);
                    messageText.setTextColor(getResources().getColor(
                            R.color.text_name));
                    showingMessage = true;
                    countdown = 5;
                    // TimerTask.run executes on the Timer's own thread, so it touches no views;
                    // the handler message moves the next step to messageHandler's thread.
                    messageTimer = new Timer();
                    messageTimer.schedule(new TimerTask() {

                        @Override
                        public void run() {
                            countdown--;
                            if (countdown < 0) {
                                // Cancelling before posting stops this timer from firing again and
                                // posting a second request.
                                messageTimer.cancel();
                                Message message = new Message();
                                message.what = 1;
                                messageHandler.sendMessage(message);
                            }
                        }
                    }, 1000, 1000);
                    // Returns early to skip the shorter shared timer set up after the other
                    // branches.
                    return;
                } else if (!TextUtils.isEmpty(message.action)
                        && message.action.equals("quanSend_gift")) {// 礼物信息
                    // Channel-wide gift: the two pound gift types read as thrown, any other type
                    // as given; gift_type must be non-null here or equals throws a
                    // NullPointerException.
                    String str;
                    if (message.gift_type.equals("pound_screen_gift_big")
                            || message.gift_type.equals("pound_screen_gift")) {
                        str = "喇叭 全频道广播:" + message.user_nick
                                + " 向 " + message.name + " 扔了 "
                                + message.user_name + " ";
                    } else {
                        str = "喇叭 全频道广播:" + message.user_nick
                                + " 送给 " + message.name + " "
                                + message.user_name + " ";
                    }

                    // Count suffix, coloured separately below.
                    String str2 = " × " + message.gift_count;
                    // 图片 is a two-character placeholder covered by the gift image. Example: if str
                    // has 20 characters, the placeholder sits at 20–21, start2 is normally 22, and
                    // the gift ImageSpan covers [20, 22).
                    String str3 = str + "图片" + str2;
                    SpannableString sp = new SpannableString(str3);
                    int start = str3.indexOf(str);
                    int end = start + str.length();
                    int start2 = str3.indexOf(str2);
                    int end2 = start2 + str2.length();
                    Drawable drawable_laba = getResources().getDrawable(
                            R.mipmap.trumpet);
                    // The trumpet image replaces the first two characters, the leading 喇叭, drawn
                    // at 32 by 35 pixels.
                    drawable_laba.setBounds(0, 0, 32, 35);
                    sp.setSpan(new ImageSpan(drawable_laba), 0, "喇叭".length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);// 显示喇叭icon

                    // getGiftIconId maps the message's gift_image_id to a drawable resource, which
                    // getDrawable then loads.
                    Drawable drawable = getResources().getDrawable(
                            AppUiUtils.getGiftIconId(context,
                                    message.gift_image_id));
                    drawable.setBounds(0, 0, 40, 40);
                    sp.setSpan(new ImageSpan(drawable), str.length(), start2,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);// 显示礼物icon
                    // start is 0 because str3 begins with str, so this span colours the whole
                    // sentence part and the next one the × count.
                    sp.setSpan(new ForegroundColorSpan(getResources().getColor(
                                    R.color.text_name)), start, end,
                            Spannable.SPAN_EXCLUSIVE_INCLUSIVE); // 名称
                    sp.setSpan(new ForegroundColorSpan(getResources().getColor(
                                    R.color.text_name)), start2, end2,
                            Spannable.SPAN_EXCLUSIVE_INCLUSIVE); // 礼物数量
                    messageText.setText(sp);
                } else if (!TextUtils.isEmpty(message.action)
                        && message.action.equals("sendgift")) { // 礼物信息
                    // Gift to the host: same layout as the channel-wide case but without the
                    // trumpet and with text_nametwo. Example: user_nick A, gift_name B, a normal
                    // type: str is "A 送了 B " (7 characters), the image covers [7, 9) and " × 3"
                    // spans [9, 13).
                    String str;
                    if (message.gift_type.equals("pound_screen_gift_big")
                            || message.gift_type.equals("pound_screen_gift")) {
                        str = message.user_nick + " 向主播扔了 "
                                + message.gift_name + " ";
                    } else {
                        str = message.user_nick + " 送了 "
                                + message.gift_name + " ";
                    }

                    String str2 = " × " + message.gift_count;
                    String str3 = str + "图片" + str2;
                    SpannableString sp = new SpannableString(str3);
                    int start = str3.indexOf(str);
                    int end = start + str.length();
                    int start2 = str3.indexOf(str2);
                    int end2 = start2 + str2.length();
                    Drawable drawable = getResources().getDrawable(
                            AppUiUtils.getGiftIconId(context,
                                    message.gift_image_id));
                    drawable.setBounds(0, 0, 40, 40);
                    sp.setSpan(new ImageSpan(drawable), str.length(), start2,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);// 显示礼物icon

                    sp.setSpan(new ForegroundColorSpan(getResources().getColor(
                                    R.color.text_nametwo)), start, end,
                            Spannable.SPAN_EXCLUSIVE_INCLUSIVE); // 礼物名称
                    sp.setSpan(new ForegroundColorSpan(getResources().getColor(
                                    R.color.text_nametwo)), start2, end2,
                            Spannable.SPAN_EXCLUSIVE_INCLUSIVE); // 礼物数量
                    messageText.setText(sp);
                } else if (TextUtils.isEmpty(message.name)) {
                    String str = message.identifier + ":" + message.content;
                    String namestr = message.identifier + ":";
                    int s = str.indexOf(namestr);
                    int e = s + namestr.length();
                    SpannableStringBuilder style = new SpannableStringBuilder(
                            str);
                    style.setSpan(new ForegroundColorSpan(getResources()
                                    .getColor(R.color.text_nametwo)), s, e,
                            Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    style.setSpan(new ForegroundColorSpan(getResources()
                                    .getColor(R.color.text_message)), e, str.length(),
                            Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    messageText.setText(style);
                } else if (message.name.equals("系统消息")) {
                    messageText.setText(message.content);
                    messageText.setTextColor(getResources().getColor(
                            R.color.text_message));
                } else {
                    // Named sender: same colouring as the identifier case, with name as the
                    // prefix.
                    String str = message.name + ":" + message.content;
                    String namestr = message.name + ":";
                    int s = str.indexOf(namestr);
                    int e = s + namestr.length();
                    SpannableStringBuilder style = new SpannableStringBuilder(
                            str);
                    style.setSpan(new ForegroundColorSpan(getResources()
                                    .getColor(R.color.text_nametwo)), s, e,
                            Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    style.setSpan(new ForegroundColorSpan(getResources()
                                    .getColor(R.color.text_message)), e, str.length(),
                            Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    messageText.setText(style);
                }
                // Every non-text branch reaches this point: countdown 0 becomes -1 at the first
                // tick, so these entries stay about one second before the next queued one is
                // requested.
                showingMessage = true;
                countdown = 0;
                messageTimer = new Timer();
                messageTimer.schedule(new TimerTask() {

                    @Override
                    public void run() {
                        countdown--;
                        if (countdown < 0) {
                            messageTimer.cancel();
                            Message message = new Message();
                            message.what = 1;
                            messageHandler.sendMessage(message);
                        }
                    }
                }, 1000, 1000);

            }
        }
    }

    /**
     * Prepends a batch in its given order, so the batch's first element becomes row 0; an empty
     * list changes nothing.
     */
    public void addMessages(List<MyTMessage> list) {
        if (list.size() > 0) {
            System.out.println(list.get(0).content);
            topMessages.addAll(0, list);
            if (topMessages.size() > 40) {// 超出40条时删除末尾的旧消息
                // num is the overflow beyond 40; removals come off the end, where the oldest
                // entries sit after prepending.
                int num = topMessages.size() - 40;
                for (int i = 0; i < num; i++) {
                    topMessages.remove(topMessages.size() - 1);
                }
                topMessages.remove(topMessages.size() - 1);
            }

            // Invalidated rather than changed, so the list rebuilds its rows from the adapter's
            // new count.
            adapter.notifyDataSetInvalidated();
            // Transcript scrolling is off; the list is moved to position 0, where the newest
            // messages are.
            messageList.setTranscriptMode(android.widget.ListView.TRANSCRIPT_MODE_DISABLED);
            // Row 0 holds the newest message, so selecting it brings the latest batch into view.
            messageList.setSelection(0);
        }
    }

    /**
     * Serves topMessages to messageList; rows recycle a ViewHolder kept in the view tag, and the
     * message TextView is styled with the same action branches as the ticker.
     */
    class MessageAdapter extends SimpleListAdapter {

        public MessageAdapter(Context context) {
            super(context);
        }

        @Override
        public int getCount() {
            // Count and items read topMessages live, so the adapter has no copy to keep in sync.
            return topMessages.size();
        }

        @Override
        public Object getItem(int i) {
            return topMessages.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The position doubles as the id, so ids shift whenever addMessages prepends.
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewgroup) {
            // Final so the click listener created below captures this row's own message.
            final MyTMessage message = topMessages.get(i);
            final String user_name = InfoDao.getInstance(FloatingGameView.this.context).query().user_name;
            ViewHolder holder;
            // A fresh row is inflated without a parent and its views cached in the tag; recycled
            // rows reuse the cached holder.
            if (view == null) {
                holder = new ViewHolder();
                view = LayoutInflater.from(FloatingGameView.this.context).inflate(
                        R.layout.item_play_message_float, null);
                holder.rootLayout = (LinearLayout) view
                        .findViewById(R.id.lv_layou);
                holder.giftLayout = (LinearLayout) view
                        .findViewById(R.id.layout1);
                holder.messageView = (TextView) view
                        .findViewById(R.id.tv_play_message);
                holder.nameView = (TextView) view
                        .findViewById(R.id.tv_play_name);
                holder.countView = (TextView) view
                        .findViewById(R.id.tv_play_count);
                holder.contentView = (TextView) view
                        .findViewById(R.id.tv_play_content);
                holder.giftIcon = (ImageView) view.findViewById(R.id.iv_liv);
                // Fake bold draws the name thicker without needing a bold typeface.
                holder.nameView.getPaint().setFakeBoldText(true);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            // Branches on action as showMessage does: text, channel-wide gift, host gift, then
            // chat or system.
            if (!TextUtils.isEmpty(message.action)
                    && message.action.equals("text")) {// 文本消息

                holder.messageView.setText(message.content);
                holder.messageView.setTextColor(getResources().getColor(
                        R.color.text_name));
            } else if (!TextUtils.isEmpty(message.action)
                    && message.action.equals("quanSend_gift")) {// 全频道消息

                String str;
                if (message.gift_type.equals("pound_screen_gift_big")
                        || message.gift_type.equals("pound_screen_gift")) {
                    str = "喇叭 全频道广播:" + message.user_nick
                            + " 向 " + message.name + " 扔了 "
                            + message.user_name + " ";
                } else {
                    str = "喇叭 全频道广播:" + message.user_nick
                            + " 送给 " + message.name + " "
                            + message.user_name + " ";
                }

                String str2 = " × " + message.gift_count;
                String str3 = str + "图片" + str2;
                SpannableString sp = new SpannableString(str3);
                int start = str3.indexOf(str);
                int end = start + str.length();
                int start2 = str3.indexOf(str2);
                int end2 = start2 + str2.length();
                Drawable drawable_laba = getResources().getDrawable(
                        R.mipmap.trumpet);
                // Icon sizes here are trumpet 37 by 37 and gift 40 by 35, unlike the ticker's 32
                // by 35 and 40 by 40.
                drawable_laba.setBounds(0, 0, 37, 37);
                sp.setSpan(new ImageSpan(drawable_laba), 0, "喇叭".length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);// 显示喇叭icon
                Drawable drawable = getResources().getDrawable(
                        AppUiUtils.getGiftIconId(FloatingGameView.this.context,
                                message.gift_image_id));
                drawable.setBounds(0, 0, 40, 35);
                sp.setSpan(new ImageSpan(drawable), str.length(), start2,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); // 显示礼物icon

                sp.setSpan(new ForegroundColorSpan(getResources().getColor(
                        R.color.text_name)), start, end,
                        Spannable.SPAN_EXCLUSIVE_INCLUSIVE); // 名称

                sp.setSpan(new ForegroundColorSpan(getResources().getColor(
                        R.color.text_name)), start2, end2,
                        Spannable.SPAN_EXCLUSIVE_INCLUSIVE); // 礼物数量

                // LinkMovementMethod lets the TextView act on clickable spans inside its text.
                holder.messageView.setMovementMethod(LinkMovementMethod
                        .getInstance());
                holder.messageView.setText(sp);

            } else if (!TextUtils.isEmpty(message.action)
                    && message.action.equals("sendgift")) { // 普通礼物消息
                String str;
                // Same thrown-or-given choice as the channel-wide branch; gift_type must be
                // non-null.
                if (message.gift_type.equals("pound_screen_gift_big") || message.gift_type.equals("pound_screen_gift")) {
                    str = message.user_nick + " 向主播扔了 "
                            + message.gift_name + " ";
                } else {
                    str = message.user_nick + " 送了 "
                            + message.gift_name + " ";
                }

                String str2 = " × " + message.gift_count;
                String str3 = str + "图片" + str2;
                SpannableString sp = new SpannableString(str3);
                int start = str3.indexOf(str);
                int end = start + str.length();
                int start2 = str3.indexOf(str2);
                int end2 = start2 + str2.length();
                Drawable drawable = getResources().getDrawable(
                        AppUiUtils.getGiftIconId(FloatingGameView.this.context,
                                message.gift_image_id));
                // Host-gift icon at 37 by 37, over the two placeholder characters between str and
                // the count.
                drawable.setBounds(0, 0, 37, 37);
                sp.setSpan(new ImageSpan(drawable), str.length(), start2,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); // 显示礼物icon

                sp.setSpan(new ForegroundColorSpan(getResources().getColor(
                        R.color.text_nametwo)), start, end,
                        Spannable.SPAN_EXCLUSIVE_INCLUSIVE); // 名称

                sp.setSpan(new ForegroundColorSpan(getResources().getColor(
                        R.color.text_nametwo)), start2, end2,
                        Spannable.SPAN_EXCLUSIVE_INCLUSIVE); // 礼物数量

                holder.messageView.setMovementMethod(LinkMovementMethod
                        .getInstance());
                holder.messageView.setText(sp);
            } else {// 聊天或系统消息

                // Chat and system rows show rootLayout and hide giftLayout.
                holder.rootLayout.setVisibility(View.VISIBLE);
                holder.giftLayout.setVisibility(View.GONE);
                if (TextUtils.isEmpty(message.name)) {
                    // Identifier prefix when there is no display name, coloured up to and
                    // including the colon.
                    String str = message.identifier + ":" + message.content;
                    String namestr = message.identifier + ":";
                    int s = str.indexOf(namestr);
                    int e = s + namestr.length();
                    SpannableStringBuilder style = new SpannableStringBuilder(
                            str);
                    style.setSpan(new ForegroundColorSpan(getResources()
                                    .getColor(R.color.text_nametwo)), s, e,
                            Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    style.setSpan(new ForegroundColorSpan(getResources()
                                    .getColor(R.color.text_message)), e, str.length(),
                            Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    holder.messageView.setText(style);
                } else if (message.name.equals("系统消息")) {
                    holder.messageView.setText(message.content);
                    holder.messageView.setTextColor(getResources().getColor(
                            R.color.text_message));
                } else {
                    String str = message.name + ":" + message.content;
                    String namestr = message.name + ":";
                    int s = str.indexOf(namestr);
                    int e = s + namestr.length();
                    SpannableStringBuilder style = new SpannableStringBuilder(
                            str);
                    style.setSpan(new ForegroundColorSpan(getResources()
                                    .getColor(R.color.text_nametwo)), s, e,
                            Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    style.setSpan(new ForegroundColorSpan(getResources()
                                    .getColor(R.color.text_message)), e, str.length(),
                            Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    holder.messageView.setText(style);
                }
                view.setFocusable(false);

            }

            // A new listener per bind replaces the previous one on a recycled row; only action
            // simple_msg reaches listener.onGift, other taps are only logged.
            holder.messageView.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View view) {
                    Log.i("zqk", "floatPost=" + message.content);
                    if ("simple_msg".equals(message.action)) {
                        listener.onGift(message);
                    }
                }
            });

            return view;
        }

        class ViewHolder {
            TextView contentView;// 内容
            TextView nameView;// 昵称
            TextView countView;// 数量
            TextView messageView;
            LinearLayout rootLayout;
            LinearLayout giftLayout;
            ImageView giftIcon;
        }
    }

    public void show() {
        // Adds the view through the base class only when not attached, so repeated calls do not
        // add it twice.
        if (!attached) {
            super.addToWindow(this);
        }
        attached = true;
    }

    public void hide() {
        // Removes the view only if attached, so calling hide twice is harmless.
        if (attached) {
            super.removeFromWindow();
        }
        attached = false;
        // Stops the clock; show does not restart it.
        if (tickTimer != null) {
            tickTimer.cancel();
            tickTimer = null;
        }
        // Cancels the running message timer so no what 1 arrives after hiding.
        if (messageTimer != null) {
            messageTimer.cancel();
        }
        // Resets the ticker flags so the next showMessage displays at once; pendingMessages and
        // topMessages are kept.
        showingMessage = false;
        countdown = -1;
    }

    /**
     * Formats elapsedSeconds as MM:SS under an hour and HH:MM from then on. Example: 125 s gives h
     * 0, m 2, s 5 and "02:05"; 3725 s gives h 1, m 2 and "01:02", dropping the seconds.
     */
    private void refreshTime() {
        long h = elapsedSeconds / 3600;
        long m = (elapsedSeconds % 3600) / 60;
        long s = (elapsedSeconds % 3600) % 60;

        // Each part below 10 gets a leading zero, so every field has at least two digits.
        String hs = h < 10 ? ("0" + h) : ("" + h);
        String ms = m < 10 ? ("0" + m) : ("" + m);
        String ss = s < 10 ? ("0" + s) : ("" + s);

        if (hs.equals("00")) {
            timeString = ms + ":" + ss;
        } else {
            timeString = hs + ":" + ms;
        }
        // Guards against a layout without float_menu_time_text, where timeLabel is null.
        if (timeLabel != null) {
            System.out.println(" refresh time ");
            timeLabel.setText(timeString);
        }
    }

    /**
     * Runs on tickTimer's thread, so it only counts and posts; the label update happens in
     * tickHandler's callback.
     */
    private class TickTask extends TimerTask {

        @Override
        public void run() {
            System.out.println("timeTask ");
            elapsedSeconds++;

            // The message content is ignored; any message on tickHandler triggers refreshTime.
            tickHandler.sendEmptyMessage(0);
        }

    }

    /**
     * Handles what 1, posted by a message timer when its countdown ends: shows and removes the
     * head of pendingMessages with the same formatting as showMessage and starts a new timer, or,
     * with the queue empty, clears showingMessage so showMessage displays the next arrival
     * directly.
     */
    class MessageHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    if (pendingMessages.size() > 0) {
                        MyTMessage message = pendingMessages.get(0);
                        // Queued text stays six ticks, as in showMessage; it is removed here
                        // because the break skips the shared removal below.
                        if ("text".equals(message.action)) {
                            messageText.setText(message.content);
                            messageText.setTextColor(getResources().getColor(
                                    R.color.text_name));
                            pendingMessages.remove(0);
                            showingMessage = true;
                            countdown = 5;
                            messageTimer = new Timer();
                            messageTimer.schedule(new TimerTask() {
                                @Override
                                public void run() {
                                    countdown--;
                                    if (countdown < 0) {
                                        messageTimer.cancel();
                                        Message message = new Message();
                                        message.what = 1;
                                        messageHandler.sendMessage(message);
                                    }
                                }
                            }, 1000, 1000);
                            break;
                        } else if (!TextUtils.isEmpty(message.action)
                                && message.action.equals("quanSend_gift")) {// 礼物信息
                            String str;
                            // Same thrown-or-given wording as showMessage; gift_type must be
                            // non-null for this action.
                            if (message.gift_type.equals("pound_screen_gift_big")
                                    || message.gift_type.equals("pound_screen_gift")) {
                                str = "喇叭 全频道广播:" + message.user_nick
                                        + " 向 " + message.name + " 扔了 "
                                        + message.user_name + " ";
                            } else {
                                str = "喇叭 全频道广播:" + message.user_nick
                                        + " 送给 " + message.name + " "
                                        + message.user_name + " ";
                            }

                            // Placeholder and span offsets are computed as in showMessage: the
                            // gift image covers the two characters between str and the count.
                            String str2 = " × " + message.gift_count;
                            String str3 = str + "图片" + str2;
                            SpannableString sp = new SpannableString(str3);

                            int start = str3.indexOf(str);
                            int end = start + str.length();
                            int start2 = str3.indexOf(str2);
                            int end2 = start2 + str2.length();

                            Drawable drawable_laba = getResources().getDrawable(
                                    R.mipmap.trumpet);
                            // Trumpet over the leading two characters, at the ticker's 32 by 35
                            // size.
                            drawable_laba.setBounds(0, 0, 32, 35);
                            sp.setSpan(new ImageSpan(drawable_laba), 0, "喇叭"
                                            .length(),
                                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);// 显示喇叭icon
                            Drawable drawable = getResources().getDrawable(
                                    AppUiUtils.getGiftIconId(context,
                                            message.gift_image_id));
                            drawable.setBounds(0, 0, 40, 40);
                            sp.setSpan(new ImageSpan(drawable), str.length(),
                                    start2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);// 显示礼物icon

                            sp.setSpan(new ForegroundColorSpan(getResources()
                                    .getColor(R.color.text_name)), start, end,
                                    Spannable.SPAN_EXCLUSIVE_INCLUSIVE); // 名称

                            sp.setSpan(new ForegroundColorSpan(getResources()
                                    .getColor(R.color.text_name)), start2, end2,
                                    Spannable.SPAN_EXCLUSIVE_INCLUSIVE); // 礼物数量
                            messageText.setText(sp);

                        } else if (!TextUtils.isEmpty(message.action)
                                && message.action.equals("sendgift")) { // 礼物信息

                            String str;
                            // Host-gift wording as in showMessage; gift_type must be non-null here
                            // too.
                            if (message.gift_type.equals("pound_screen_gift_big")
                                    || message.gift_type.equals("pound_screen_gift")) {
                                str = message.user_nick + " 向主播扔了 "
                                        + message.gift_name + " ";
                            } else {
                                str = message.user_nick + " 送了 "
                                        + message.gift_name + " ";
                            }

                            String str2 = " × " + message.gift_count;
                            String str3 = str + "图片" + str2;
                            SpannableString sp = new SpannableString(str3);
                            int start = str3.indexOf(str);
                            int end = start + str.length();
                            int start2 = str3.indexOf(str2);
                            int end2 = start2 + str2.length();
                            Drawable drawable = getResources().getDrawable(
                                    AppUiUtils.getGiftIconId(context,
                                            message.gift_image_id));
                            drawable.setBounds(0, 0, 40, 40);
                            sp.setSpan(new ImageSpan(drawable), str.length(),
                                    start2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);// 显示礼物icon
                            sp.setSpan(new ForegroundColorSpan(getResources()
                                    .getColor(R.color.text_nametwo)), start, end,
                                    Spannable.SPAN_EXCLUSIVE_INCLUSIVE); // 名称

                            sp.setSpan(new ForegroundColorSpan(getResources()
                                    .getColor(R.color.text_nametwo)), start2, end2,
                                    Spannable.SPAN_EXCLUSIVE_INCLUSIVE); // 礼物数量

                            messageText.setText(sp);
                        } else if (TextUtils.isEmpty(message.name)) {
                            // Identifier prefix when the name is empty, coloured up to and
                            // including the colon.
                            String str = message.identifier + ":"
                                    + message.content;
                            String namestr = message.identifier + ":";
                            int s = str.indexOf(namestr);
                            int e = s + namestr.length();
                            SpannableStringBuilder style = new SpannableStringBuilder(
                                    str);
                            style.setSpan(new ForegroundColorSpan(getResources()
                                            .getColor(R.color.text_nametwo)), s, e,
                                    Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                            style.setSpan(new ForegroundColorSpan(getResources()
                                            .getColor(R.color.text_message)), e, str.length(),
                                    Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                            messageText.setText(style);
                        } else if (message.name.equals("系统消息")) {
                            // System notice: content only, in text_message colour.
                            messageText.setText(message.content);
                            messageText.setTextColor(getResources().getColor(
                                    R.color.text_message));
                        } else {
                            // Named sender: name and colon in text_nametwo, content in
                            // text_message.
                            String str = message.name + ":" + message.content;
                            String namestr = message.name + ":";
                            int s = str.indexOf(namestr);
                            int e = s + namestr.length();
                            SpannableStringBuilder style = new SpannableStringBuilder(
                                    str);
                            style.setSpan(new ForegroundColorSpan(getResources()
                                            .getColor(R.color.text_nametwo)), s, e,
                                    Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                            style.setSpan(new ForegroundColorSpan(getResources()
                                            .getColor(R.color.text_message)), e, str.length(),
                                    Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                            messageText.setText(style);
                        }
                        // Removes the head only after it has been shown, so pendingMessages keeps
                        // arrival order.
                        pendingMessages.remove(0);
                        showingMessage = true;
                        // Queued non-text messages start from countdown 0 with a 1 s delay and
                        // period. The counter reaches -1 after about one second, so the next
                        // queued entry replaces this one then, as in showMessage.
                        countdown = 0;
                        messageTimer = new Timer();
                        messageTimer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                countdown--;
                                if (countdown < 0) {
                                    messageTimer.cancel();
                                    Message message = new Message();
                                    message.what = 1;
                                    messageHandler.sendMessage(message);
                                }
                            }
                        }, 1000, 1000);
                    } else {
                        // Empty queue: returning to the idle state lets showMessage display the
                        // next arrival immediately.
                        showingMessage = false;
                        countdown = -1;
                    }
                    break;

            }
        }
    }

    /**
     * Wraps a second MessageHandler in a Messenger; what 1 messages sent through it run the same
     * queue logic on the shared fields, but not through messageHandler.
     */
    final Messenger messenger = new Messenger(new MessageHandler());
}
