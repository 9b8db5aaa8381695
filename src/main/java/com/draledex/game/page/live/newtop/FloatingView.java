/*
 * Builds a floating overlay for a live room: a collapsible menu, a chat list, a one-line ticker
 * for the latest message and an elapsed-time clock. The constructor inflates the given layout,
 * binds its views and listeners, and starts a one-second Timer whose TimeTask hands each tick to
 * timerHandler, which rewrites the clock text. Messages arrive two ways: addMessages prepends them
 * to messages, which MessageAdapter draws in the list, while showFloatMessage puts one in the
 * ticker or queues it in pendingMessages. A per-message Timer then posts what=1 to MessageHandler,
 * which shows the next queued item or marks the ticker idle. show and hide attach and detach the
 * view through the superclass, and hide also stops the timers.
 */
package com.draledex.game.page.live.newtop;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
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
import com.draledex.game.beans.MyTMessage;
import com.draledex.game.user.InfoDao;
import com.draledex.game.utils.AppUiUtils;
import com.draledex.game.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The overlay view itself: it handles its own clicks in onClick, reacts to drags through
 * touchListener, and owns both the list adapter and the ticker handler. Every public view field is
 * assigned once from findViewById in the constructor, so callers can reach these child views as
 * soon as construction returns.
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class FloatingView extends BaseFloatingView implements View.OnClickListener {


    /**
     * Background of the expanded menu; it starts with the left image, and touchListener swaps it
     * between the left and right variants on each finger release.
     */
    public RelativeLayout menuBg;
    public LinearLayout menuLinear;
    /**
     * Both online-count labels get the same text from setOnlineCount, because only one of
     * leftLayout or rightLayout is visible at a time and either may be the one showing.
     */
    public TextView leftNumber;
    public TextView rightNumber;
    /**
     * Mirror-image headers: after each ACTION_UP one of them is VISIBLE and the other GONE, chosen
     * by the sign of layoutParams.x.
     */
    public RelativeLayout leftLayout;
    public RelativeLayout rightLayout;
    public ImageView leftImage;
    public ImageView rightImage;

    /**
     * Backdrop shown together with itemLayout or listLayout and hidden when those panels close.
     */
    public View viewBg;
    public ImageView shrinkImage;
    /**
     * One-line ticker that shows a single message at a time; showFloatMessage and MessageHandler
     * write its text and color.
     */
    public TextView messageText;
    public LinearLayout itemLayout;
    public EditText editText;
    public ImageView sendImage;
    public LinearLayout soundLayout;
    public LinearLayout pkLayout;
    public LinearLayout playLayout;

    public LinearLayout closeLiveLayout;
    public LinearLayout messageLayout;
    public LinearLayout listLayout;
    public ListView listView;

    public ImageView soundImage;
    public ImageView pkImage;
    public ImageView playImage;
    public ImageView closeImage;
    public ImageView messageImage;

    public TextView timeTextView;

    public LinearLayout floatMessageLayout;
    public ImageView floatMessageImage;
    public TextView floatMessageText;
    public TextView floatMessageCount ;

    /**
     * 消息的展示面板
     */
    private MessageAdapter adapter;
    /**
     * Clock machinery: timer runs timeTask once a second from construction until hide cancels it;
     * hide then sets timer to null and nothing in this class creates a new one.
     */
    private TimeTask timeTask;
    private Timer timer;
    /**
     * Seconds counted since construction; written on the Timer's thread by TimeTask and read by
     * updateTime on timerHandler's thread.
     */
    private long elapsedSeconds = 0L;
    /**
     * Chat history shown by MessageAdapter, newest first, because addMessages inserts each batch
     * at index 0; it is trimmed from the tail once it passes 40 entries.
     */
    public List<MyTMessage> messages=new ArrayList<MyTMessage>();   // 消息列表
    /**
     * FIFO queue of ticker messages that arrived while another was on screen; MessageHandler takes
     * index 0 each time the running countdown ends.
     */
    public List<MyTMessage> pendingMessages=new ArrayList<MyTMessage>();  // 等待显示的消息
    public RelativeLayout messageRelative;
    public TextView messageDj;
    public RelativeLayout messageShow ;

    public TextView contestText;
    public LinearLayout contestLayout;
    public LinearLayout guessLayout;


    /**
     * Boxed flag for the message toggle in onClick; toggleMenu reads it first and, when it is
     * true, collapses the overlay back to floatImage.
     */
    private Boolean messageVisible = false;
    private int menuState = 1;  // 1 正常 2被收缩起来
    /**
     * Countdown Timer for the message now in the ticker. A fresh Timer is made for each displayed
     * message because a cancelled java.util.Timer cannot schedule again, and hide cancels
     * whichever one is current.
     */
    private Timer messageTimer;
    /**
     * Receives onGift when a list row whose action is simple_msg is tapped.
     */
    LiveTopView callback;
    public ImageView floatImage;

    /**
     * Gate for showFloatMessage: while true, new messages are queued in pendingMessages instead of
     * replacing the ticker text. MessageHandler clears it when the queue is empty, and hide clears
     * it too.
     */
    private boolean messageShowing = false;
    /**
     * Ticks left before the ticker advances; it is decremented on the message Timer's thread, and
     * -1 is the idle value set by hide and by MessageHandler when nothing is queued.
     */
    private int countdown=-1;

    /**
     * The layout resource viewId must contain each id looked up below; a missing view would make
     * findViewById return null and fail with a NullPointerException as soon as a listener or
     * adapter is set on it.
     */
    public FloatingView(Context context, int viewId, LiveTopView callback) {
        super(context);
        this.callback = callback;
        // Inflating with this as root adds the layout as children of this view, which is why the
        // findViewById calls that follow search the inflated tree.
        inflate(context, viewId, this);
        menuBg = (RelativeLayout) findViewById(R.id.float_menu_bg);
        menuBg.setBackgroundResource(R.mipmap.float_menu_logo_left_imag);
        menuLinear = (LinearLayout) findViewById(R.id.float_menu_linear);
        leftNumber = (TextView) findViewById(R.id.float_menu_left_number);
        rightNumber = (TextView) findViewById(R.id.float_menu_right_number);
        leftLayout = (RelativeLayout) findViewById(R.id.float_menu_left);
        rightLayout = (RelativeLayout) findViewById(R.id.float_menu_right);
        leftImage = (ImageView) findViewById(R.id.float_menu_left_imag);
        rightImage = (ImageView) findViewById(R.id.float_menu_right_imag);

        leftImage.setOnClickListener(this);
        rightImage.setOnClickListener(this);
        viewBg = findViewById(R.id.float_menu_viewbg);
        shrinkImage = (ImageView) findViewById(R.id.float_menu_shrink);
        shrinkImage.setOnClickListener(this);
        messageText = (TextView) findViewById(R.id.float_menu_message);
        itemLayout = (LinearLayout) findViewById(R.id.float_menu_item);
        editText = (EditText) findViewById(R.id.float_menu_edit);
        sendImage = (ImageView) findViewById(R.id.float_menu_send_imag);
        sendImage.setOnClickListener(this);
        soundLayout = (LinearLayout) findViewById(R.id.float_menu_sound);
        pkLayout = (LinearLayout) findViewById(R.id.float_menu_pk);
        playLayout = (LinearLayout) findViewById(R.id.float_menu_play);
        closeLiveLayout = (LinearLayout) findViewById(R.id.float_menu_close_live);
        messageLayout = (LinearLayout) findViewById(R.id.float_menu_messag);
        messageLayout.setOnClickListener(this);
        listLayout = (LinearLayout) findViewById(R.id.float_menu_list_layout);
        listView = (ListView) findViewById(R.id.float_menu_list);
        // The adapter reads the outer messages list directly, so it must exist before addMessages
        // runs; addMessages notifies it after each change.
        adapter = new MessageAdapter(this.context);
        listView.setAdapter(adapter);

        soundImage = (ImageView) findViewById(R.id.float_menu_sound_imag);
        pkImage = (ImageView) findViewById(R.id.float_menu_pk_imag);
        playImage = (ImageView) findViewById(R.id.float_menu_play_imag);
        closeImage = (ImageView) findViewById(R.id.float_menu_close_imag);
        messageImage = (ImageView) findViewById(R.id.float_menu_messag_imag);

        timeTextView = (TextView) findViewById(R.id.float_menu_time_text);

        floatMessageLayout = (LinearLayout) findViewById(R.id.float_menu_message_layout);
        floatMessageImage = (ImageView) findViewById(R.id.float_menu_message_layout_imag);
        floatMessageText = (TextView) findViewById(R.id.float_menu_message_layout_text);
        floatMessageCount = (TextView) findViewById(R.id.float_menu_message_layout_count);

        messageRelative= (RelativeLayout) findViewById(R.id.float_menu_message_relative) ;
        messageDj= (TextView) findViewById(R.id.float_menu_message_dj) ;
        messageShow= (RelativeLayout) findViewById(R.id.float_menu_message_show);

        contestText = (TextView) findViewById(R.id.float_menu_contest_text);
        contestLayout = (LinearLayout) findViewById(R.id.float_menu_contest);
        guessLayout = (LinearLayout) findViewById(R.id.ll_h_guess);
        floatImage = (ImageView) findViewById(R.id.float_menu_imag);
        floatImage.setOnClickListener(this);

        // The daemon Timer (true) does not keep the process alive. The first tick comes after 1 s,
        // then one every 1 s, and each tick advances elapsedSeconds.
        timer = new Timer(true);
        timeTask = new TimeTask();
        timer.schedule(timeTask, 1000, 1000);


        // Measuring with two UNSPECIFIED specs lets the layout report its natural wrap size, so
        // getMeasuredWidth and getMeasuredHeight hold real values before the view is attached to
        // any window.
        measure(View.MeasureSpec.makeMeasureSpec(0,
                        View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0,
                        View.MeasureSpec.UNSPECIFIED));

        // The root gets the drag listener. The empty click listener still matters:
        // setOnClickListener makes the view clickable, so touches on the overlay's empty areas are
        // consumed by it.
        setOnTouchListener(touchListener);
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // The icons that can be dragged get the same touchListener; since it returns false, their
        // click listeners still fire after a tap.
        floatImage.setOnTouchListener(touchListener);
        leftImage.setOnTouchListener(touchListener);
        rightImage.setOnTouchListener(touchListener);
        guessLayout.setOnClickListener(this);


    }


    /**
     * Width in pixels of the default display of the inherited windowManager.
     */
    public int getScreenWidth() {
        return windowManager.getDefaultDisplay().getWidth();
    }

    /**
     * Single click dispatcher for the child views, keyed on view id; the two header icons both
     * call toggleMenu, so the left and right layouts behave the same.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Expands the overlay from its collapsed icon: the icon is hidden but keeps its space
            // (INVISIBLE), and the menu background, item panel and backdrop appear.
            case R.id.float_menu_imag:
                floatImage.setVisibility(INVISIBLE);
                menuBg.setVisibility(VISIBLE);
                itemLayout.setVisibility(VISIBLE);
                viewBg.setVisibility(VISIBLE);
                break;
            case R.id.float_menu_left_imag:
                toggleMenu();
                break;
            // Switches between the chat list and a closed panel; itemLayout is hidden in both
            // directions, so after this button either the list or nothing is open.
            case R.id.float_menu_shrink:

                if (listLayout.getVisibility() == VISIBLE) {
                    listLayout.setVisibility(GONE);
                    itemLayout.setVisibility(GONE);
                    viewBg.setVisibility(GONE);
                    shrinkImage.setImageResource(R.mipmap.float_menu_shrink);
                    // The ticker row views are changed here only when messageVisible is false.
                    if (!messageVisible) {
                        messageDj.setVisibility(GONE);
                        messageRelative.setVisibility(VISIBLE);
                    }
                } else {
                    listLayout.setVisibility(VISIBLE);
                    itemLayout.setVisibility(GONE);
                    viewBg.setVisibility(VISIBLE);
                    if (!messageVisible) {
                        messageDj.setVisibility(VISIBLE);
                        messageRelative.setVisibility(GONE);
                    }
                    shrinkImage.setImageResource(R.mipmap.float_menu_shrink_s);
                }

                break;
            case R.id.float_menu_right_imag:
                toggleMenu();
                break;

            // Flips messageVisible and the views tied to it: while it is on, messageDj is shown in
            // place of messageRelative, the icon switches to the no-message image and shrinkImage
            // is removed.
            case R.id.float_menu_messag:
                if (messageVisible) {
                    messageDj.setVisibility(GONE);
                    messageRelative.setVisibility(VISIBLE);
                    messageImage.setImageResource(R.mipmap.float_menu_messag_imag);
                    messageVisible = false;
                    shrinkImage.setVisibility(VISIBLE);
                } else {
                    messageDj.setVisibility(VISIBLE);
                    messageRelative.setVisibility(GONE);
                    messageImage.setImageResource(R.mipmap.float_menu_messag_no_imag);
                    shrinkImage.setVisibility(GONE);
                    messageVisible = true;
                }
                break;
            default:
                break;
        }
    }

    /**
     * 收缩和扩展本部面板
     */
    public void toggleMenu() {
        // Three cases, checked in order: with messageVisible on, the whole menu collapses to
        // floatImage; otherwise an open item panel is closed along with the list and backdrop;
        // otherwise the item panel opens, the list closes, the shrink icon is reset and the ticker
        // row reappears.
        if (messageVisible) {
            itemLayout.setVisibility(GONE);
            listLayout.setVisibility(GONE);
            viewBg.setVisibility(GONE);
            floatImage.setVisibility(VISIBLE);
            menuBg.setVisibility(GONE);
        } else if (itemLayout.getVisibility() == VISIBLE) {
            itemLayout.setVisibility(GONE);
            listLayout.setVisibility(GONE);
            viewBg.setVisibility(GONE);
            if (messageVisible) {
                floatImage.setVisibility(VISIBLE);
                menuBg.setVisibility(GONE);
                menuState = 2;
            }

        } else {
            itemLayout.setVisibility(VISIBLE);
            listLayout.setVisibility(GONE);
            viewBg.setVisibility(VISIBLE);
            menuState = 1;
            shrinkImage.setImageResource(R.mipmap.float_menu_shrink);
            messageDj.setVisibility(GONE);
            messageRelative.setVisibility(VISIBLE);


        }
    }


    /**
     * Shared by the root view and the draggable icons. Every event goes to gestureDetector first;
     * on release the header side is picked from layoutParams.x, so a negative x gets the left
     * layout and left background while zero or a positive x gets the right ones.
     */
    private View.OnTouchListener touchListener = new OnTouchListener() {


        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            gestureDetector.onTouchEvent(motionEvent);

            switch (motionEvent.getAction()) {

                case MotionEvent.ACTION_DOWN:
                    break;

                case MotionEvent.ACTION_UP:
                    LogUtil.debug("yzs","layoutParams.x:"+layoutParams.x+"---->lastx:"+lastRawX );
                    // 松手时按悬浮窗所在的一侧切换左右布局
                    if (layoutParams.x < 0) {
                        leftLayout.setVisibility(VISIBLE);
                        rightLayout.setVisibility(GONE);
                        menuBg.setBackgroundResource(R.mipmap.float_menu_logo_left_imag);


                    } else {
                        leftLayout.setVisibility(GONE);
                        rightLayout.setVisibility(VISIBLE);
                        menuBg.setBackgroundResource(R.mipmap.float_menu_logo_right_imag);


                    }

                    break;
            }

            // Returning false leaves the event unconsumed, so the view's own click handling still
            // runs after this listener.
            return false;
        }
    };


    /**
     * The suffix 人 is appended to the count exactly as given; no parsing or formatting is done on
     * it.
     */
    public void setOnlineCount(String count) {
        rightNumber.setText(count + "人");
        leftNumber.setText(count + "人");
    }

    final Messenger messenger=new Messenger(new MessageHandler());
    /**
     * Timer tasks post to this instance. A Handler built with no looper argument binds to the
     * looper of the thread that runs the field initializer, which is the thread constructing this
     * view, so ticker updates run there and not on a Timer thread.
     */
    private MessageHandler messageHandler=new MessageHandler();

    // 显示悬浮消息，正在显示时放入等待队列
    public void showFloatMessage(List<MyTMessage> messages) {
        // An empty list does nothing. Only the first element is shown or queued; any further
        // elements of the list are not read.
        if(messages.size() == 0) return;
        // 获取到消息
        MyTMessage message = messages.get(0);
        // 如果没有消息 -> 没有定时器启动
        if(!messageShowing) {
            // Plain text messages stay longest: countdown starts at 5, and since the task first
            // runs after 1 s and then every 1 s, it reaches -1 on the sixth run, so the text stays
            // about 6 s before what=1 is posted.
            if ("text".equals(message.action)) {
                // 更新消息显示
                messageText.setText(message.content);
                messageText.setTextColor(getResources().getColor(R.color.text_name));
                // 更新消息状态
                messageShowing = true;
                countdown = 5;
                // The TimerTask runs on the Timer's own thread and does not touch views; it
                // cancels its Timer and posts what=1 to messageHandler, which changes the ticker
                // on the handler's thread.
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
            }else {
                // Broadcast gift line. Its text is stiingOne + 图片 + stiingTwo, where the
                // two-character 图片 is a placeholder later covered by the gift icon and the leading
                // 喇叭 is covered by the trumpet icon.
                if (!TextUtils.isEmpty(message.action) && message.action.equals("quanSend_gift")) {
                    String stiingOne;
                    // Both pound_screen_gift types use the 扔了 wording; any other gift_type uses
                    // the 送给 wording.
                    if(message.gift_type.equals("pound_screen_gift_big") || message.gift_type.equals("pound_screen_gift")){
                        stiingOne = "喇叭 全频道广播:" + message.user_nick + " 向 " + message.name + " 扔了 " + message.user_name + " ";
                    }else {
                        stiingOne = "喇叭 全频道广播:" + message.user_nick + " 送给 " + message.name + " " + message.user_name + " ";
                    }
                    String stiingTwo = " × " + message.gift_count;
                    String str = stiingOne + "图片" + stiingTwo;

                    SpannableString spannableString1 = new SpannableString(str);

                    // indexOne is 0 because str begins with stiingOne, and lastOne equals
                    // stiingOne.length(), which is where the placeholder starts; indexTwo is where
                    // the placeholder ends.
                    int indexOne = str.indexOf(stiingOne);
                    int lastOne = indexOne+stiingOne.length();
                    int indexTwo = str.indexOf(stiingTwo);
                    int lastTwo = indexTwo+stiingTwo.length();
                    Drawable top = getResources().getDrawable(R.mipmap.trumpet);
                    top.setBounds(0, 0, 32, 35);
                    // The trumpet ImageSpan replaces characters [0, 2), the length of 喇叭, and is
                    // drawn at 32 by 35 pixels.
                    spannableString1.setSpan(new ImageSpan(top), 0, "喇叭".length()
                            , Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    Drawable imgLogo = getResources().getDrawable(AppUiUtils.getGiftIconId(context,message.gift_image_id));
                    imgLogo.setBounds(0, 0, 40, 40);
                    // The gift icon replaces just the placeholder, from stiingOne.length() to
                    // indexTwo.
                    spannableString1.setSpan(new ImageSpan(imgLogo), stiingOne.length(), indexTwo,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                    spannableString1.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_name)),
                            indexOne,lastOne, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                    spannableString1.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_name)),
                            indexTwo, lastTwo, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                    messageText.setText(spannableString1);

                } else if (!TextUtils.isEmpty(message.action) && message.action.equals("sendgift")) {
                    // Gift sent to the host, built the same way but without the trumpet. Example:
                    // user_nick A, gift_name Rose, gift_count 3 and a non-pound type give
                    // stiingOne "A 送了 Rose " (10 chars) and stiingTwo " × 3" (4 chars); str is 16
                    // chars, the icon covers [10, 12), and text_nametwo colors [0, 10) and [12,
                    // 16).
                    String stiingOne;
                    if(message.gift_type.equals("pound_screen_gift_big") || message.gift_type.equals("pound_screen_gift")){
                        stiingOne = message.user_nick + " 向主播扔了 " + message.gift_name + " ";
                    }else {
                        stiingOne = message.user_nick + " 送了 " + message.gift_name + " ";
                    }
                    String stiingTwo = " × " + message.gift_count;
                    String str = stiingOne + "图片" + stiingTwo;

                    SpannableString spannableString1 = new SpannableString(str);

                    int indexOne = str.indexOf(stiingOne);
                    int lastOne = indexOne+stiingOne.length();
                    int indexTwo = str.indexOf(stiingTwo);
                    int lastTwo = indexTwo+stiingTwo.length();
                    Drawable imgLogo = getResources().getDrawable(AppUiUtils.getGiftIconId(context,message.gift_image_id));
                    imgLogo.setBounds(0, 0, 40, 40);
                    spannableString1.setSpan(new ImageSpan(imgLogo), stiingOne.length(), indexTwo,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                    spannableString1.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_nametwo)),
                            indexOne,lastOne, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                    spannableString1.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_nametwo)),
                            indexTwo, lastTwo, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                    messageText.setText(spannableString1);
                }else if (TextUtils.isEmpty(message.name)) {
                    // With no name, the sender's identifier is shown. Example: identifier u1 and
                    // content hi give "u1:hi"; [0, 3) gets text_nametwo and [3, 5) gets
                    // text_message.
                    String strOne = message.identifier + ":" + message.content;
                    String strTwo = message.identifier + ":";
                    int indexOne = strOne.indexOf(strTwo);
                    int indexTwo = indexOne + strTwo.length();
                    SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(strOne);
                    spannableStringBuilder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_nametwo)),
                            indexOne, indexTwo,
                            Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    spannableStringBuilder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_message)),
                            indexTwo, strOne.length(),
                            Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    messageText.setText(spannableStringBuilder);
                } else {

                    // A name equal to 系统消息 shows the content alone, with no name prefix, in the
                    // text_message color.
                    if (message.name.equals("系统消息")) {
                        messageText.setText(message.content);
                        messageText.setTextColor(getResources().getColor(R.color.text_message));
                    } else {
                        String strOne = message.name + ":" + message.content;
                        String strTwo = message.name + ":";
                        int indexOne = strOne.indexOf(strTwo);
                        int indexTwo = indexOne + strTwo.length();
                        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(strOne);
                        spannableStringBuilder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_nametwo)),
                                indexOne, indexTwo,
                                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                        spannableStringBuilder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_message)),
                                indexTwo, strOne.length(),
                                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                        messageText.setText(spannableStringBuilder);
                    }
                }
                // 更新消息状态
                messageShowing = true;
                // Non-text messages start at 0, so the first run 1 s later drops countdown to -1
                // and the next message is requested after about one second.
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
        }else {
            // Busy ticker: the message waits at the end of pendingMessages, and MessageHandler
            // shows it once every earlier entry has had its turn.
            pendingMessages.add(message);
        }
    }

    /**
     * Adds a batch to the history list. An empty batch changes nothing and leaves the list and its
     * scroll position alone.
     */
    public void addMessages(List<MyTMessage> m)
    {
        if(m.size() >0)
        {
            System.out.println(m.get(0).content);
            // addAll at index 0 keeps the batch's own order, so m.get(0) becomes messages.get(0)
            // and each older entry moves down by m.size().
            messages.addAll(0, m);

            // 超过40条时从末尾删除多余的消息
            if(messages.size() > 40) {
                int delete = messages.size()-40;
                for (int i = 0; i < delete; i++) {
                    messages.remove(messages.size()-1);
                }
                messages.remove( messages.size()-1);
            }

            // The adapter holds no copy of the data, so this call makes the ListView rebuild its
            // rows from the changed messages list.
            adapter.notifyDataSetInvalidated();
            // Transcript scrolling is off; the list is moved to position 0, where the newest
            // messages are.
            listView.setTranscriptMode(ListView.TRANSCRIPT_MODE_DISABLED);
            listView.setSelection(0);
        }
    }

    /**
     * Clock tick task run by timer on its own thread; it only advances the counter and leaves the
     * view update to timerHandler.
     */
    class TimeTask extends TimerTask {

        @Override
        public void run() {
            System.out.println("timeTask ");
            elapsedSeconds++;
            // The empty message carries no data; timerHandler calls updateTime for it, which reads
            // elapsedSeconds at that moment.
            timerHandler.sendEmptyMessage(0);

        }
    }

    private String timeString;

    /**
     * Called from timerHandler for each tick; keeps the formatted text in timeString before
     * writing it to the clock view.
     */
    private void updateTime() {
        // elapsedSeconds counts 1 s ticks since construction. Below one hour the text is mm:ss; from one hour
        // on it is HH:mm and the seconds are dropped. Example: elapsedSeconds = 125 gives "02:05"; elapsedSeconds = 3725
        // gives h 1, m 2, s 5, shown as "01:02".
        long h = elapsedSeconds / 3600;
        long m = (elapsedSeconds % 3600) / 60;
        long s = (elapsedSeconds % 3600) % 60;
        String theHour = h < 10 ? "0" + h : h + "";
        String theMinute = m < 10 ? "0" + m : m + "";
        String theSecond = s < 10 ? "0" + s : s + "";

        if (theHour.equals("00")) {
            timeString =  theMinute + ":" + theSecond;
        } else {
            timeString =  theHour + ":" + theMinute;
        }
        // findViewById returns null when the layout has no float_menu_time_text, so the string is
        // still computed but only written when that view exists.
        if (timeTextView != null) {
            System.out.println(" refresh time ");
            timeTextView.setText(timeString);
        }

    }

    /**
     * Adapter for listView over the outer messages list; each row's text and colors follow the
     * message's action and name, with the same rules as the ticker but its own icon sizes.
     */
    class MessageAdapter extends SimpleListAdapter {

        public MessageAdapter(Context context) {
            super(context);
        }

        @Override
        public int getCount() {
            // Reads the live list size, so the count reflects changes once addMessages has
            // notified the list view.
            return messages.size();
        }

        @Override
        public Object getItem(int position) {
            return messages.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are positions; since addMessages prepends, the same id points at a different
            // message after each batch.
            return position;
        }

        /**
         * Builds or reuses a row. A recycled view keeps its ViewHolder in its tag, so the child
         * lookups run only when a row is first inflated.
         */
        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            // 通过position获得消息对象
            final MyTMessage message = messages.get(position);
            // 实例化viewholder
            ViewHolder messageHolder = null;
            String masterId = InfoDao.getInstance(FloatingView.this.context).query().user_name;

                if (view == null ) {
                    messageHolder = new ViewHolder();
                    // Inflated without a parent, so the inflater does not apply the row root's XML
                    // layout params.
                    view = LayoutInflater.from(FloatingView.this.context).inflate(R.layout.item_play_message_float, null);
                    messageHolder.lvLayout = (LinearLayout) view.findViewById(R.id.lv_layou);
                    messageHolder.layout1 = (LinearLayout) view.findViewById(R.id.layout1);
                    messageHolder.playMessage = (TextView) view.findViewById(R.id.tv_play_message);
                    messageHolder.playName = (TextView) view.findViewById(R.id.tv_play_name);
                    messageHolder.playCount = (TextView) view.findViewById(R.id.tv_play_count);
                    messageHolder.playContent = (TextView) view.findViewById(R.id.tv_play_content);
                    messageHolder.liveIcon = (ImageView) view.findViewById(R.id.iv_liv);
                    // The name label is drawn bold through the paint's fake-bold flag, set once
                    // when the holder is made.
                    messageHolder.playName.getPaint().setFakeBoldText(true);
                    view.setTag(messageHolder);

                } else {
                    messageHolder = (ViewHolder) view.getTag();
                }

                String strOne;
                String strTwo;

                // Plain text rows show the content alone in the text_name color.
                if (!TextUtils.isEmpty(message.action) && message.action.equals("text")) {

                    messageHolder.playMessage.setText(message.content);
                    messageHolder.playMessage.setTextColor(getResources().getColor(R.color.text_name));

                } else {
                    if (!TextUtils.isEmpty(message.action) && message.action.equals("quanSend_gift")) {
                        String stiingOne;
                        if(message.gift_type.equals("pound_screen_gift_big") || message.gift_type.equals("pound_screen_gift")){
                            stiingOne = "喇叭 全频道广播:" + message.user_nick + " 向 " + message.name + " 扔了 " + message.user_name + " ";
                        }else {
                            stiingOne = "喇叭 全频道广播:" + message.user_nick + " 送给 " + message.name + " " + message.user_name + " ";
                        }
                        String stiingTwo = " × " + message.gift_count;
                        String str = stiingOne + "图片" + stiingTwo;

                        SpannableString spannableString1 = new SpannableString(str);

                        int indexOne = str.indexOf(stiingOne);
                        int lastOne = indexOne+stiingOne.length();
                        int indexTwo = str.indexOf(stiingTwo);
                        int lastTwo = indexTwo+stiingTwo.length();
                        Drawable top = getResources().getDrawable(R.mipmap.trumpet);
                        // List rows draw the trumpet at 37 by 37 and the gift at 40 by 35, so they
                        // differ slightly from the ticker, which uses 32 by 35 and 40 by 40.
                        top.setBounds(0, 0, 37, 37);
                        spannableString1.setSpan(new ImageSpan(top), 0, "喇叭".length()
                                , Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        Drawable imgLogo = getResources().getDrawable(AppUiUtils.getGiftIconId(FloatingView.this.context, message.gift_image_id));
                        imgLogo.setBounds(0, 0, 40, 35);
                        spannableString1.setSpan(new ImageSpan(imgLogo), stiingOne.length(), indexTwo,
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        spannableString1.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_name)),
                                indexOne,lastOne, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                        spannableString1.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_name)),
                                indexTwo, lastTwo, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                        messageHolder.playMessage.setMovementMethod(LinkMovementMethod.getInstance());
                        messageHolder.playMessage.setText(spannableString1);
                    } else if (!TextUtils.isEmpty(message.action) && message.action.equals("sendgift")) {
                        String stiingOne;
                        if(message.gift_type.equals("pound_screen_gift_big") || message.gift_type.equals("pound_screen_gift")){
                            stiingOne = message.user_nick + " 向主播扔了 " + message.gift_name + " ";
                        }else {
                            stiingOne = message.user_nick + " 送了 " + message.gift_name + " ";
                        }
                        String stiingTwo = " × " + message.gift_count;
                        String str = stiingOne + "图片" + stiingTwo;

                        SpannableString spannableString1 = new SpannableString(str);

                        int indexOne = str.indexOf(stiingOne);
                        int lastOne = indexOne+stiingOne.length();
                        int indexTwo = str.indexOf(stiingTwo);
                        int lastTwo = indexTwo+stiingTwo.length();
                        Drawable imgLogo = getResources().getDrawable(AppUiUtils.getGiftIconId(FloatingView.this.context, message.gift_image_id));
                        imgLogo.setBounds(0, 0, 37, 37);
                        spannableString1.setSpan(new ImageSpan(imgLogo), stiingOne.length(), indexTwo,
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                        spannableString1.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_nametwo)),
                                indexOne,lastOne, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                        spannableString1.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_nametwo)),
                                indexTwo, lastTwo, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                        messageHolder.playMessage.setMovementMethod(LinkMovementMethod.getInstance());
                        messageHolder.playMessage.setText(spannableString1);

                    } else {
                        // Chat rows show lvLayout and hide layout1.
                        messageHolder.lvLayout.setVisibility(View.VISIBLE);
                        messageHolder.layout1.setVisibility(View.GONE);

                        // Same rules as the ticker: no name shows identifier:content, 系统消息 shows
                        // the bare content, and any other name shows name:content with the prefix
                        // in text_nametwo.
                        if (TextUtils.isEmpty(message.name)) {
                            strOne = message.identifier + ":" + message.content;
                            strTwo = message.identifier + ":";
                            int indexOne2 = strOne.indexOf(strTwo);
                            int indexTwo2 = indexOne2 + strTwo.length();
                            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(strOne);
                            spannableStringBuilder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_nametwo)),
                                    indexOne2, indexTwo2,
                                    Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                            spannableStringBuilder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_message)),
                                    indexTwo2, strOne.length(),
                                    Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                            messageHolder.playMessage.setText(spannableStringBuilder);


                        } else {

                            if (message.name.equals("系统消息")) {
                                messageHolder.playMessage.setText(message.content);
                                messageHolder.playMessage.setTextColor(getResources().getColor(R.color.text_message));
                            } else {
                                strOne = message.name + ":" + message.content;
                                strTwo = message.name + ":";
                                int indexOne2 = strOne.indexOf(strTwo);
                                int indexTwo2 = indexOne2 + strTwo.length();
                                SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(strOne);
                                spannableStringBuilder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_nametwo)),
                                        indexOne2, indexTwo2,
                                        Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                                spannableStringBuilder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_message)),
                                        indexTwo2, strOne.length(),
                                        Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                                messageHolder.playMessage.setText(spannableStringBuilder);
                            }
                        }
                        view.setFocusable(false);

                    }

                }

                // A new listener is bound on every getView, so it captures this row's message and
                // not the one a recycled view showed before. Only action simple_msg reaches
                // callback.onGift.
                messageHolder.playMessage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Log.i("zqk", "floatPost=" + message.content);
                        if ("simple_msg".equals(message.action)) {
                            Log.i("zqk","action="+message.action);
                            callback.onGift(message);
                        }
                    }
                });

            return view;
        }
        /**
         * Child views of one row, cached in the row's tag so reused rows skip findViewById.
         */
        class ViewHolder {
            LinearLayout lvLayout;
            TextView playMessage;
            TextView playName;
            TextView playContent;
            TextView playCount;
            ImageView liveIcon;
            LinearLayout layout1;
        }

    }



    /**
     * Built in a field initializer with no looper argument, so it runs updateTime on the
     * constructing thread's looper, not on the Timer thread that posts to it. Returning false lets
     * the Handler's own handleMessage run as well.
     */
    private Handler timerHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {

            updateTime();
            return false;
        }
    });

    /**
     * Tracks whether the overlay is attached, so show and hide call into the superclass once per
     * change of state.
     */
    private boolean added = false;

    /**
     * Attaches the overlay through the superclass's addToWindow; calling it again while attached
     * does nothing.
     */
    public void show() {
        if (!added) {
            super.addToWindow(this);
        }

        added = true;
    }

    /**
     * Stops the ticker and the clock and detaches the overlay. messageShowing and countdown are
     * reset so a message shown after hide goes straight to the ticker; pendingMessages is left as
     * it is.
     */
    public void hide() {
        if (messageTimer != null) {
            messageTimer.cancel();
        }
        messageShowing = false;
        countdown = -1;
        // The clock Timer is cancelled and nulled; show does not create a new one, so
        // elapsedSeconds stops advancing after the first hide.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (added) {
            super.removeFromWindow();
        }
        added = false;
    }

    /**
     * Receives what=1 whenever a ticker countdown ends and moves the queue forward: the head of
     * pendingMessages is drawn and removed, and a new countdown starts for it; an empty queue
     * marks the ticker idle.
     */
    class MessageHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch(msg.what) {
                case 1:
                    // Messages are taken from index 0, the oldest, so queued messages appear in
                    // arrival order.
                    if(pendingMessages.size() > 0) {
                        MyTMessage message = pendingMessages.get(0);
                        if ("text".equals(message.action)) {

                            messageText.setText(message.content);
                            messageText.setTextColor(getResources().getColor(R.color.text_name));

                            pendingMessages.remove(0);
                            // 更新消息状态
                            messageShowing = true;
                            // Queued text messages get the same display time of about 6 s as in
                            // showFloatMessage.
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
                        }else {
                            if (!TextUtils.isEmpty(message.action) && message.action.equals("quanSend_gift")) {
                                String stiingOne;
                                if(message.gift_type.equals("pound_screen_gift_big") || message.gift_type.equals("pound_screen_gift")){
                                    stiingOne = "喇叭 全频道广播:" + message.user_nick + " 向 " + message.name + " 扔了 " + message.user_name + " ";
                                }else {
                                    stiingOne = "喇叭 全频道广播:" + message.user_nick + " 送给 " + message.name + " " + message.user_name + " ";
                                }
                                String stiingTwo = " × " + message.gift_count;
                                String str = stiingOne + "图片" + stiingTwo;

                                SpannableString spannableString1 = new SpannableString(str);

                                int indexOne = str.indexOf(stiingOne);
                                int lastOne = indexOne+stiingOne.length();
                                int indexTwo = str.indexOf(stiingTwo);
                                int lastTwo = indexTwo+stiingTwo.length();
                                Drawable top = getResources().getDrawable(R.mipmap.trumpet);
                                top.setBounds(0, 0, 32, 35);
                                spannableString1.setSpan(new ImageSpan(top), 0, "喇叭".length()
                                        , Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                Drawable imgLogo = getResources().getDrawable(AppUiUtils.getGiftIconId(context,message.gift_image_id));
                                imgLogo.setBounds(0, 0, 40, 40);
                                spannableString1.setSpan(new ImageSpan(imgLogo), stiingOne.length(), indexTwo,
                                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                                spannableString1.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_name)),
                                        indexOne,lastOne, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                                spannableString1.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_name)),
                                        indexTwo, lastTwo, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                                messageText.setText(spannableString1);

                            } else if (!TextUtils.isEmpty(message.action) && message.action.equals("sendgift")) {
                                String stiingOne;
                                if (message.gift_type.equals("pound_screen_gift_big") || message.gift_type.equals("pound_screen_gift")) {
                                    stiingOne = message.user_nick + " 向主播扔了 " + message.gift_name + " ";
                                } else {
                                    stiingOne = message.user_nick + " 送了 " + message.gift_name + " ";
                                }
                                String stiingTwo = " × " + message.gift_count;
                                String str = stiingOne + "图片" + stiingTwo;

                                SpannableString spannableString1 = new SpannableString(str);

                                int indexOne = str.indexOf(stiingOne);
                                int lastOne = indexOne+stiingOne.length();
                                int indexTwo = str.indexOf(stiingTwo);
                                int lastTwo = indexTwo+stiingTwo.length();
                                Drawable imgLogo = getResources().getDrawable(AppUiUtils.getGiftIconId(context, message.gift_image_id));
                                imgLogo.setBounds(0, 0, 40, 40);
                                spannableString1.setSpan(new ImageSpan(imgLogo), stiingOne.length(), indexTwo,
                                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                                spannableString1.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_nametwo)),
                                        indexOne,lastOne, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                                spannableString1.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_nametwo)),
                                        indexTwo, lastTwo, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                                messageText.setText(spannableString1);

                            }else if (TextUtils.isEmpty(message.name)) {
                                String strOne = message.identifier + ":" + message.content;
                                String strTwo = message.identifier + ":";
                                int indexOne = strOne.indexOf(strTwo);
                                int indexTwo = indexOne + strTwo.length();
                                SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(strOne);
                                spannableStringBuilder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_nametwo)),
                                        indexOne, indexTwo,
                                        Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                                spannableStringBuilder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_message)),
                                        indexTwo, strOne.length(),
                                        Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                                messageText.setText(spannableStringBuilder);
                            } else {

                                if (message.name.equals("系统消息")) {
                                    messageText.setText(message.content);
                                    messageText.setTextColor(getResources().getColor(R.color.text_message));
                                } else {
                                    String strOne = message.name + ":" + message.content;
                                    String strTwo = message.name + ":";
                                    int indexOne = strOne.indexOf(strTwo);
                                    int indexTwo = indexOne + strTwo.length();
                                    SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(strOne);
                                    spannableStringBuilder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_nametwo)),
                                            indexOne, indexTwo,
                                            Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                                    spannableStringBuilder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_message)),
                                            indexTwo, strOne.length(),
                                            Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                                    messageText.setText(spannableStringBuilder);
                                }
                            }



                            // The head is removed after drawing, and the timer started below
                            // chains the next what=1, so the queue drains one message per
                            // countdown.
                            pendingMessages.remove(0);
                            // 更新消息状态
                            messageShowing = true;
                            // Non-text messages get a 1 s delay and period, so a queued gift or
                            // chat line is replaced after about one second, as in showFloatMessage.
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
                    }else {
                        // Nothing queued: the ticker keeps its last text, and the next
                        // showFloatMessage call draws at once because messageShowing is false.
                        messageShowing = false;
                        countdown = -1;
                    }
                    break;
            }
        }
    }

}
