/*
 * Floating panel for a live game stream, added directly to the WindowManager as an overlay above
 * other apps. Construction inflates the layout, starts a one-second timer that drives the
 * elapsed-time label, and adds the window straight away. Dragging changes layoutParams.x and y; on
 * release the panel switches to its left or right layout depending on which half of the screen its
 * centre lies in. Chat and gift messages arrive two ways: addMessages prepends them to the list
 * shown by the inner adapter, while showMessage puts one message in a single-line bubble. If a
 * bubble message is already showing, showMessage queues the new one in pendingMessages, and
 * MessageHandler takes one item each time a per-message Timer runs out. Timer callbacks never
 * touch views; they only post to Handlers. destroy() stops both timers and removes the window, and
 * show() re-adds the window only when it is detached.
 */
package com.draledex.game.page.live.top;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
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
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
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

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The instance is itself the window root handed to WindowManager, and the inflated layout is its
 * only child. It also serves as the click listener for the buttons wired in createView.
 */
public class FloatMenu_game extends LinearLayout implements View.OnClickListener {

    /**
     * Set once in init and used to add, move and remove this window, and to read the live display
     * width in getScreenWidth.
     */
    private WindowManager windowManager;
    /**
     * A single shared instance. The touch handler changes x and y in place, and the window only
     * moves when the changed object is passed back through updateViewLayout.
     */
    private WindowManager.LayoutParams layoutParams;
    private Context context;
    //记录手指上一次在屏幕的坐标
    private float downRawX;
    /**
     * Together with downRawX, this is overwritten after every ACTION_MOVE, so each move adds only
     * the distance since the previous event rather than the total since the press.
     */
    private float downRawY;
    /**
     * Fixed at ACTION_DOWN. At ACTION_UP, startRawX is compared with the release x to decide
     * whether the gesture counts as a drag.
     */
    private float startRawX; //记录手指按下时的 x和Y
    private float startRawY;
    /**
     * Cached from the display metrics in init and again in onConfigurationChanged. The side
     * decision at ACTION_UP reads getScreenWidth() instead, so it follows the current rotation.
     */
    private int screenHeight;  //屏幕的宽和高
    private int screenWidth;
    /**
     * Every view field is assigned in createView, which runs inside the constructor. These fields
     * are therefore non-null as soon as the constructor returns.
     */
    public View viewBg;
    public LinearLayout playLayout;
    public LinearLayout closeLiveLayout;
    public LinearLayout messagLayout;
    public LinearLayout soundLayout;
    public LinearLayout pkLayout;
    public LinearLayout linearLayout;//总的layout
    public ImageView leftImag;
    public ImageView rightImag;
    public ImageView shrinkImag;// 收缩
    public ImageView sendImag;
    public RelativeLayout leftLayout;
    public RelativeLayout rightLayout;
    public LinearLayout itemLayout;
    public RelativeLayout bgLayout;//背景图片
    public EditText inputEdit;
    public ListView list;
    public LinearLayout listLayout;
    public LinearLayout messageLayout;//消息布局
    public LinearLayout gameMessageLayout;//游戏消息布局
    public LinearLayout guessLayout; // 竞猜
    public TextView gameMessageA;//A选项的文字
    public TextView gameMessageB;//B的文字

    public ImageView pkImag;
    public ImageView closeImag;
    public ImageView playImag;
    public ImageView soundImag;
    public ImageView messagImag;
    public ImageView messageLayoutImag;

    public TextView timeView;
    public TextView messageLayoutText;
    public TextView messageLayoutCount;
    
    public TextView leftNumber;//左边人数
    public TextView rightNumber;//右边人数
    public ImageView expandImag; //展开箭头
    public RelativeLayout messageRelative;//消息框
    public TextView messageText;

    public TextView messageDj;
    public RelativeLayout messageShow;
    public TextView contestText; //竞猜文字
    public LinearLayout contestLayout; //竞猜布局

    /**
     * Field initializers (the touch listener, the handlers and the message lists) run after
     * super(context) and before init. They therefore already exist when createView attaches them
     * and starts the tick timer. Constructing the panel also puts the window on screen, because
     * init calls addView without the try/catch that show() uses.
     */
    public FloatMenu_game(Context context) {
        super(context);
        init(context);
    }

    public View rootView;
    /**
     * Holds the popup opened by the most recent row tap; each qualifying tap replaces it with a
     * new one.
     */
    private FloatOut floatOut;// 浮动的聊天框
    /**
     * A fresh Timer is created for each bubble message and stored here, replacing the previous
     * one. destroy() can cancel only the one stored last.
     */
    private Timer messageTimer; // 消息显示停留时间定时器
    /**
     * Incremented on the tick Timer's thread and read by refreshTime on the handler thread.
     */
    private long elapsedSeconds = 0;// 直播时间
    private String timeText;//直播时间
    private MessageAdapter adapter;
    /**
     * Newest entries are at index 0. addMessages keeps the list to at most 40, and the adapter
     * reads it directly.
     */
    public List<MyTMessage> messages = new ArrayList<>(); // 列表上显示的消息列表
    /**
     * A FIFO queue whose head is index 0. showMessage appends to it while a bubble message is
     * visible, and MessageHandler removes the head when it displays that message.
     */
    public List<MyTMessage> pendingMessages = new ArrayList<>();// 等待滚动显示的消息列表
    /**
     * When true, the shrink arrow is hidden, switchMenu collapses the panel down to the expand
     * arrow, and the shrink toggle no longer shows the message bubble.
     */
    private Boolean messageHidden = false;//消息页面是否隐藏
    /**
     * Written by switchMenu: 1 after the item panel is opened.
     */
    private int lastState = 1;//记录上一次的状态
    /**
     * Set when a bubble message is displayed and cleared only when MessageHandler finds the queue
     * empty. While it is true, showMessage queues instead of displaying.
     */
    private boolean showingMessage = false; // 是否有消息正在显示
    /**
     * -1 means idle. Otherwise it holds the ticks left for the current bubble message: each
     * one-second tick subtracts 1, and the timer hands over to the next message once the value
     * drops below 0.
     */
    private int countdown = -1;//设置显示时间

    /**
     * Queries the display each time, so after rotation it returns the new width rather than the
     * value cached in screenWidth.
     */
    public int getScreenWidth() {
        return windowManager.getDefaultDisplay().getWidth();
    }

    /**
     * 初始化
     *
     * @param context
     */
    private void init(Context context) {
        // Runs once from the constructor. The order matters: the WindowManager and window params
        // must exist before the view tree is built, and the window is added last.
        this.context = context;
        //赋值WindowManager&LayoutParam.
        windowManager = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);

        // Pixel size of the default display at construction time. It is refreshed in
        // onConfigurationChanged.
        DisplayMetrics dm = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;

        // TYPE_APPLICATION_OVERLAY (TYPE_PHONE before Android 8) makes this a system overlay drawn
        // above other apps, and adding it requires the overlay permission. FLAG_NOT_FOCUSABLE
        // leaves key input with the windows below, and FLAG_NOT_TOUCH_MODAL passes touches outside
        // the panel through to them. LEFT|TOP gravity makes x and y offsets from the top-left
        // corner, which the drag and side logic rely on.
        layoutParams = new WindowManager.LayoutParams();
        // 设置window type
        layoutParams.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_PHONE;
        // 设置图片格式，效果为背景透明
        layoutParams.format = PixelFormat.RGBA_8888;
        // 设置浮动窗口不可聚焦（实现操作除浮动窗口外的其他可见窗口的操作）
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        // 设置浮动窗口的位置
        layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        // Logs the cached screen height under the shared debug tag.
        Log.i("zqk", "高度" + screenHeight);
        // 设置悬浮窗口长宽数据
        layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        // WRAP_CONTENT in both directions makes the window follow the inflated layout's size, so
        // its width changes when panels are shown or hidden.
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // Builds and wires the whole view tree, and starts the tick timer, before the window is
        // added.
        View view = createView(this.context);
        // 添加悬浮布局
        addView(view);

        //显示悬浮窗
        windowManager.addView(this, layoutParams);
    }

    private View createView(final Context context) {
        // The layout is inflated without a parent, so its root's layout_ attributes are not
        // applied. It is then added to this LinearLayout with default parameters.
        rootView = LayoutInflater.from(context).inflate(R.layout.float_menu_game, null);


        bgLayout = (RelativeLayout) rootView.findViewById(R.id.float_menu_bg);

        // The panel starts with the left-side background, matching the side layout it opens with.
        // ACTION_UP switches this background when the panel is dropped on the right half.
        bgLayout.setBackgroundResource(R.mipmap.float_menu_logo_left_imag);

        linearLayout = (LinearLayout) rootView.findViewById(R.id.float_menu_linear);

        // 游戏消息布局
        gameMessageLayout = (LinearLayout) rootView.findViewById(R.id.game_float_menu_message_layout);

        leftNumber = (TextView) rootView.findViewById(R.id.float_menu_left_number);
        rightNumber = (TextView) rootView.findViewById(R.id.float_menu_right_number);

        leftLayout = (RelativeLayout) rootView.findViewById(R.id.float_menu_left);
        rightLayout = (RelativeLayout) rootView.findViewById(R.id.float_menu_right);

        gameMessageA = (TextView) rootView.findViewById(R.id.game_float_menu_message_a);
        gameMessageB = (TextView) rootView.findViewById(R.id.game_float_menu_message_b);

        leftImag = (ImageView) rootView.findViewById(R.id.float_menu_left_imag);
        rightImag = (ImageView) rootView.findViewById(R.id.float_menu_right_imag);
        // A tap on either side image goes through onClick to switchMenu. The same images also get
        // the drag listener below, and that listener decides whether the tap counts as a click.
        leftImag.setOnClickListener(this);
        rightImag.setOnClickListener(this);

        viewBg = rootView.findViewById(R.id.float_menu_viewbg);

        shrinkImag = (ImageView) rootView.findViewById(R.id.float_menu_shrink);
        shrinkImag.setOnClickListener(this);

        messageText = (TextView) rootView.findViewById(R.id.float_menu_message);
        
        itemLayout = (LinearLayout) rootView.findViewById(R.id.float_menu_item);
        inputEdit = (EditText) rootView.findViewById(R.id.float_menu_edit);
        sendImag = (ImageView) rootView.findViewById(R.id.float_menu_send_imag);
        sendImag.setOnClickListener(this);

        soundLayout = (LinearLayout) rootView.findViewById(R.id.float_menu_sound);
        pkLayout = (LinearLayout) rootView.findViewById(R.id.float_menu_pk);
        playLayout = (LinearLayout) rootView.findViewById(R.id.float_menu_play);
        closeLiveLayout = (LinearLayout) rootView.findViewById(R.id.float_menu_close_live);
        messagLayout = (LinearLayout) rootView.findViewById(R.id.float_menu_messag);
        messagLayout.setOnClickListener(this);

        //list列表
        listLayout = (LinearLayout) rootView.findViewById(R.id.float_menu_list_layout);
        list = (ListView) rootView.findViewById(R.id.float_menu_list);
        // The adapter has no list of its own; it reads the outer messages field, so addMessages
        // only has to change that list and notify.
        adapter = new MessageAdapter(context);
        list.setAdapter(adapter);

        soundImag = (ImageView) rootView.findViewById(R.id.float_menu_sound_imag);
        pkImag = (ImageView) rootView.findViewById(R.id.float_menu_pk_imag);
        playImag = (ImageView) rootView.findViewById(R.id.float_menu_play_imag);
        closeImag = (ImageView) rootView.findViewById(R.id.float_menu_close_imag);
        messagImag = (ImageView) rootView.findViewById(R.id.float_menu_messag_imag);
        timeView = (TextView) rootView.findViewById(R.id.float_menu_time_text);

        messageLayout = (LinearLayout) rootView.findViewById(R.id.float_menu_message_layout);
        messageLayoutImag = (ImageView) rootView.findViewById(R.id.float_menu_message_layout_imag);
        messageLayoutText = (TextView) rootView.findViewById(R.id.float_menu_message_layout_text);
        messageLayoutCount = (TextView) rootView.findViewById(R.id.float_menu_message_layout_count);

        messageRelative = (RelativeLayout) rootView.findViewById(R.id.float_menu_message_relative);
        messageDj = (TextView) rootView.findViewById(R.id.float_menu_message_dj);
        messageShow = (RelativeLayout) rootView.findViewById(R.id.float_menu_message_show);

        contestText = (TextView) rootView.findViewById(R.id.float_menu_contest_text);
        contestLayout = (LinearLayout) rootView.findViewById(R.id.float_menu_contest);
        guessLayout = (LinearLayout) rootView.findViewById(R.id.ll_h_guess);

        expandImag = (ImageView) rootView.findViewById(R.id.float_menu_imag);
        expandImag.setOnClickListener(this);

        /*
         * 设置定时器
         */
        tickTimer = new Timer(true);
        // TimeTickTask only increments elapsedSeconds and posts to tickHandler, so the label is
        // updated on the handler's thread. The Timer above is a daemon, so it does not keep the
        // process alive.
        tickTask = new TimeTickTask();

        // The first tick comes after one second and repeats every second; refreshTime then shows
        // 00:01, 00:02 and so on.
        tickTimer.schedule(tickTask, 1000, 1000);

        /*
         * 设置悬浮布局的尺寸信息
         */
        rootView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec
				.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // Dragging anywhere on the inflated layout moves the window. The no-op click listener
        // below makes rootView clickable, so its own touch handling claims ACTION_DOWN and the
        // later MOVE and UP events keep arriving here.
        rootView.setOnTouchListener(touchListener);
        // 空的点击监听
        rootView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // Drags that start on the expand arrow or the side images also move the window; these
        // views share the same drag state fields.
        expandImag.setOnTouchListener(touchListener);
        leftImag.setOnTouchListener(touchListener);
        rightImag.setOnTouchListener(touchListener);
        //竞猜布局点击
        guessLayout.setOnClickListener(this);
        return rootView;
    }



    /**
     * 触碰事件，拖动悬浮窗并按位置切换左右布局
     */
    private OnTouchListener touchListener = new OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Returned to the framework. It is true only for an ACTION_UP that moved more than 10
            // px sideways, which consumes the event so the touched view does not run its click.
            boolean isClick = false;

            // getAction() without masking, so the secondary-pointer actions of multi-touch match
            // none of the cases and are ignored.
            switch (event.getAction()) {

                // Both reference points are set from the same press position: downRaw serves as
                // the base for incremental moves, and startRaw for the click test at release.
                case MotionEvent.ACTION_DOWN:
                    downRawX = event.getRawX();
                    downRawY = event.getRawY();

                    //记录手指按下时的位置
                    startRawX = event.getRawX();
                    startRawY = event.getRawY();
                    // Re-applies the current params without changing them; the panel does not move
                    // on press.
                    windowManager.updateViewLayout(FloatMenu_game.this, layoutParams);

                    break;

                case MotionEvent.ACTION_MOVE:
                    float currentX = event.getRawX();
                    float currentY = event.getRawY();
                    // Change in raw screen coordinates since the previous event. Raw coordinates
                    // are used because the window itself moves, which would shift view-local
                    // coordinates under the finger.
                    float moveX = currentX - downRawX;
                    float moveY = currentY - downRawY;

                    // The compound assignment narrows the float sum to int. For example, x = 100
                    // with moveX = 2.7 gives 102, and the 0.7 is not carried into the next move.
                    layoutParams.x += moveX;
                    layoutParams.y += moveY;

                    windowManager.updateViewLayout(FloatMenu_game.this, layoutParams);
                    // Moving the reference forward makes the next MOVE add only its own delta.
                    // Without this step the offset would be added again on every event and the
                    // window would speed away from the finger.
                    downRawX = currentX;
                    downRawY = currentY;
                    break;

                case MotionEvent.ACTION_UP:

                    // Release position; only upX is used, for the click threshold below.
                    float upX = event.getRawX();
                    float upY = event.getRawY();
                    Log.i("zqk", "x1=" + upX);

                    Log.i("zqk", "getScreenWidth=" + getScreenWidth());

                    // Compares the panel's horizontal centre with the screen middle using integer
                    // halves. Example: a screen 1080 wide and a root 400 wide. x = 300 gives 300 +
                    // 200 = 500 ≤ 540, so the left layout is shown; x = 400 gives 600 > 540, so
                    // the right layout is shown.
                    if ((layoutParams.x + rootView.getWidth()/2) <= getScreenWidth()/2) {
                        leftLayout.setVisibility(View.VISIBLE);
                        rightLayout.setVisibility(View.GONE);
                        bgLayout.setBackgroundResource(R.mipmap.float_menu_logo_left_imag);
                    } else {
                        leftLayout.setVisibility(View.GONE);
                        rightLayout.setVisibility(View.VISIBLE);
                        bgLayout.setBackgroundResource(R.mipmap.float_menu_logo_right_imag);
                    }
                    Log.i("zqk", "mView.OnTouch");
                    // The layout is updated again after the visibility change because the
                    // wrap-content window may now have a different width.
                    windowManager.updateViewLayout(FloatMenu_game.this, layoutParams);

                    // Only horizontal travel is measured. A release 11 px to the side of the press
                    // returns true and consumes the event; a purely vertical drag returns false,
                    // so the view underneath still receives the click.
                    if (Math.abs(upX - startRawX) > 10) {
                        isClick = true;
                    }
                    break;
            }

            // false on DOWN and MOVE lets the view's own onTouchEvent see those events as well.
            return isClick;
        }
    };

    /**
     * Wraps a separate MessageHandler instance. Because MessageHandler is an inner class, messages
     * sent through this Messenger act on the same panel fields as messageHandler.
     */
    final Messenger messenger = new Messenger(new MessageHandler());
    /**
     * The handler the bubble timers post to. Handler() binds to the Looper of the thread
     * constructing the panel, which must therefore have one.
     */
    private MessageHandler messageHandler = new MessageHandler();

    /**
     * Advances the bubble queue. Each what = 1 message either shows the head of pendingMessages
     * and starts its timer, or, if the queue is empty, marks the bubble idle.
     */
    class MessageHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only what = 1 is handled; any other code falls through with no effect.
            switch (msg.what) {
                case 1://显示
                    // An empty queue ends the chain: no new timer is started, so nothing posts
                    // again until showMessage starts a new message.
                    if (pendingMessages.size() > 0) {
                        // Peeks at the head without removing it; each branch removes it once,
                        // either inline for "text" or in the shared tail.
                        MyTMessage message = pendingMessages.get(0);
                        // The literal is placed first, so a null action falls through to the other
                        // branches instead of throwing.
                        if ("text".equals(message.action)) {
                            messageText.setText(message.content);
                            messageText.setTextColor(getResources().getColor(R.color.text_name));
                            pendingMessages.remove(0);
                            showingMessage = true;
                            // Decrements 5, 4, 3, 2, 1, 0, -1 on successive one-second ticks, so
                            // the hand-off fires on the sixth tick, about 6 s after display.
                            countdown = 5;
                            messageTimer = new Timer();
                            // run executes on the Timer's own thread. It touches no views and only
                            // posts what = 1 back to messageHandler, which updates the bubble on
                            // the handler thread.
                            messageTimer.schedule(new TimerTask() {
                                @Override
                                public void run() {
                                    countdown--;
                                    // The timer cancels itself, so each bubble message triggers at
                                    // most one hand-off.
                                    if (countdown < 0) {
                                        messageTimer.cancel();
                                        Message message = new Message();
                                        message.what = 1;
                                        messageHandler.sendMessage(message);
                                    }
                                }
                            }, 1000, 1000);
                            // This break leaves the switch, so the text branch skips the shared
                            // tail below. That tail would remove the head of pendingMessages a
                            // second time and replace the 6-second timer with a 1-second one.
                            break;
                        } else if (!TextUtils.isEmpty(message.action) && message.action.equals("quanSend_gift")) {
                            String name = "", content = "", gift = "", text = "", count = "";
                            // gift_type is dereferenced directly, so gift messages must carry a
                            // non-null gift_type. The two big-screen types use the throwing
                            // wording; any other type uses the giving wording.
                            if (message.gift_type.equals("pound_screen_gift_big") || message.gift_type.equals
                                    ("pound_screen_gift")) {
                                name = "喇叭 全频道广播:";
                                content = message.user_nick + " 向 " + message.name + " 扔了 " + message.user_name + " ";

                                text = name + content;

                                gift = "图片";
                                count = " × " + message.gift_count;
                            } else {
                                name = "喇叭 全频道广播:";
                                content = message.user_nick + " 送给 " + message.name + " " + message.user_name + " ";
                                text = name + content;

                                gift = "图片";
                                count = " × " + message.gift_count;
                            }

                            // The text is laid out as prefix + content + "图片" + " × n". The two
                            // placeholder characters are later covered by the gift icon span.
                            text += gift + count;
                            SpannableString style = new SpannableString(text);

                            // text starts with name + content, so nameStart is 0 and the coloured
                            // name span runs to the end of the content.
                            int nameStart = text.indexOf(name + content);
                            int nameEnd = nameStart + (name + content).length();
                            // Example: if name + content is 20 chars and gift_count is 3, text is
                            // 20 + 2 + 4 = 26 chars. giftStart is then 22, the icon covers 20..22
                            // and the count colour covers 22..26.
                            int giftStart = text.indexOf(count);
                            int giftEnd = giftStart + count.length();

                            Drawable draw = getResources().getDrawable(R.mipmap.trumpet);
                            draw.setBounds(0, 0, 32, 35);
                            ImageSpan nspan = new ImageSpan(draw);
                            // The trumpet image replaces the first two characters of the prefix.
                            // Its bounds are fixed at 32×35 px because an ImageSpan needs explicit
                            // bounds to draw.
                            style.setSpan(nspan, 0, "喇叭".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                            Drawable giftDrawable = getResources().getDrawable(AppUiUtils.getGiftIconId(context,
                                    message.gift_image_id));
                            giftDrawable.setBounds(0, 0, 40, 40);
                            ImageSpan span = new ImageSpan(giftDrawable);
                            // The icon span runs from the end of name + content to the start of
                            // the count, which is exactly the placeholder "图片".
                            style.setSpan(span, (name + content).length(), giftStart, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_name)),
                                    nameStart, nameEnd, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                            style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_name)),
                                    giftStart, giftEnd, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

                            messageText.setText(style);
                        } else if (!TextUtils.isEmpty(message.action) && message.action.equals("sendgift")) {
                            String name = "", text = "", gift = "", count = "";
                            if (message.gift_type.equals("pound_screen_gift_big") || message.gift_type.equals
                                    ("pound_screen_gift")) {
                                name = message.user_nick + " 向主播扔了 " + message.gift_name + " ";
                                text = name;

                                gift = "图片";
                                count = " × " + message.gift_count;
                            } else {
                                name = message.user_nick + " 送了 " + message.gift_name + " ";
                                text = name;

                                gift = "图片";
                                count = " × " + message.gift_count;
                            }
                            text += gift + count;
                            SpannableString style = new SpannableString(text);

                            // name is at the front of text, so nameStart is 0 and the icon span
                            // below starts at name.length().
                            int nameStart = text.indexOf(name);
                            int nameEnd = nameStart + name.length();
                            int giftStart = text.indexOf(count);
                            int giftEnd = giftStart + count.length();

                            Drawable giftDrawable = getResources().getDrawable(AppUiUtils.getGiftIconId(context,
                                    message.gift_image_id));
                            giftDrawable.setBounds(0, 0, 40, 40);
                            ImageSpan span = new ImageSpan(giftDrawable);
                            style.setSpan(span, name.length(), giftStart, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_nametwo)),
                                    nameStart, nameEnd, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                            style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_nametwo)),
                                    giftStart, giftEnd, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

                            messageText.setText(style);
                        } else {
                            // A sender without a name is shown by its identifier. Only the
                            // "identifier:" prefix gets the name colour; the rest uses the message
                            // colour.
                            if (TextUtils.isEmpty(message.name)) {
                                String text = message.identifier + ":" + message.content;
                                String from = message.identifier + ":";
                                int fromStart = text.indexOf(from);
                                int fromEnd = fromStart + from.length();

                                SpannableStringBuilder ssb = new SpannableStringBuilder(text);
                                ssb.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_nametwo)),
                                        fromStart, fromEnd, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                                ssb.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_message)),
                                        fromEnd, text.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                                messageText.setText(ssb);
                            } else {
                                // Messages whose name is the system literal are shown as bare
                                // content in the message colour, with no sender prefix.
                                if (message.name.equals("系统消息")) {
                                    messageText.setText(message.content);
                                    messageText.setTextColor(getResources().getColor(R.color.text_message));
                                } else {
                                    String text = message.name + ":" + message.content;
                                    String from = message.name + ":";
                                    int fromStart = text.indexOf(from);
                                    int fromEnd = fromStart + from.length();
                                    SpannableStringBuilder ssb = new SpannableStringBuilder(text);
                                    ssb.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_nametwo)
                                            ), fromStart, fromEnd, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                                    ssb.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_message)
                                            ), fromEnd, text.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                                    messageText.setText(ssb);
                                }
                            }
                        }
                        // Shared tail for every non-"text" action: it removes the head that was
                        // just rendered and arms the short timer.
                        pendingMessages.remove(0);
                        showingMessage = true;
                        // With countdown 0 and a 1000 ms period, the first tick makes it -1. So
                        // what=1 is posted about 1 s later and the next pending message replaces
                        // this one then, as in showMessage.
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
                        // Marks the bubble idle so the next showMessage call displays its message
                        // immediately instead of queueing it.
                        showingMessage = false;
                        countdown = -1;
                    }
            }
        }
    }

    // 每秒刷新直播时间
    private Handler tickHandler = new Handler(new Handler.Callback() {
        // Runs on tickHandler's thread for each empty message posted by TimeTickTask.
        @Override
        public boolean handleMessage(Message msg) {
            refreshTime();
            // Returning false lets the Handler's own handleMessage run too; that method does
            // nothing here.
            return false;
        }
    });
    /**
     * Created and scheduled in createView. destroy() cancels tickTimer only while the window is
     * attached, and sets it to null.
     */
    private TimeTickTask tickTask;
    private Timer tickTimer;

    /**
     * Ticks once per second on the Timer thread. It only changes a counter and posts, leaving view
     * updates to tickHandler.
     */
    private class TimeTickTask extends TimerTask {

        @Override
        public void run() {
            System.out.println("timeTask ");
            // The counter is not reset anywhere here, so the label counts from the moment the
            // panel was constructed, including time when it was detached.
            elapsedSeconds += 1;
            tickHandler.sendEmptyMessage(0);
        }
    }

    /**
     * Dispatches by view id for the views registered in createView. An id with no case does
     * nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.float_menu_left_imag://收回left
                switchMenu();
                break;
            case R.id.float_menu_right_imag://收回right
                switchMenu();
                break;
            // Reopens the panel after switchMenu has collapsed it to the arrow: the background,
            // the item row and the dim background are made visible again.
            case R.id.float_menu_imag://展开
                expandImag.setVisibility(View.GONE);
                bgLayout.setVisibility(View.VISIBLE);

                itemLayout.setVisibility(View.VISIBLE);
                viewBg.setVisibility(View.VISIBLE);

                break;
            case R.id.float_menu_shrink://收缩箭头
                // Toggles between the message list and the compact state. Opening the list hides
                // the item row and the bubble; closing it hides the list and item row and brings
                // the bubble back, unless messages are turned off.
                if (listLayout.getVisibility() == View.VISIBLE) {
                    listLayout.setVisibility(View.GONE);
                    itemLayout.setVisibility(View.GONE);
                    viewBg.setVisibility(View.GONE);
                    shrinkImag.setImageResource(R.mipmap.float_menu_shrink);
                    // The bubble is shown again only when messages are not hidden, so turning
                    // messages off keeps it out of both states.
                    if (!messageHidden) {
                        messageRelative.setVisibility(View.VISIBLE);
                    }
                } else {
                    listLayout.setVisibility(View.VISIBLE);
                    itemLayout.setVisibility(View.GONE);
                    viewBg.setVisibility(View.VISIBLE);
                    if (!messageHidden) {
                        messageRelative.setVisibility(View.GONE);
                    }
                    shrinkImag.setImageResource(R.mipmap.float_menu_shrink_s);
                }
                break;
            case R.id.float_menu_messag://信息
                // Toggles message display. Hiding also removes the shrink arrow, so the list can
                // no longer be opened until messages are turned back on.
                if (messageHidden) {
                    messagImag.setImageResource(R.mipmap.float_menu_messag_imag);
                    messageHidden = false;
                    shrinkImag.setVisibility(View.VISIBLE);
                } else {
                    messagImag.setImageResource(R.mipmap.float_menu_messag_no_imag);
                    shrinkImag.setVisibility(View.GONE);
                    messageHidden = true;
                }
                break;
        }
    }

    /**
     * 展开和关闭
     */
    public void switchMenu() {
        // When messages are hidden, the panel always collapses fully, whatever was visible before.
        if (messageHidden) {
            itemLayout.setVisibility(View.GONE);
            listLayout.setVisibility(View.GONE);
            viewBg.setVisibility(View.GONE);
            expandImag.setVisibility(View.VISIBLE);
            bgLayout.setVisibility(View.GONE);
        } else {
            // The item row's visibility is the open/closed state: when visible, the row, the list
            // and the dim background are hidden.
            if (itemLayout.getVisibility() == View.VISIBLE) {
                itemLayout.setVisibility(View.GONE);
                listLayout.setVisibility(View.GONE);
                viewBg.setVisibility(View.GONE);
                if (messageHidden) {
                    expandImag.setVisibility(View.VISIBLE);
                    bgLayout.setVisibility(View.GONE);
                    lastState = 2;
                }
            } else {
                // Opening shows only the item row. The list stays closed and the shrink arrow is
                // reset to its closed icon, so the next shrink tap opens the list.
                itemLayout.setVisibility(View.VISIBLE);
                listLayout.setVisibility(View.GONE);
                viewBg.setVisibility(View.VISIBLE);
                lastState = 1;
                shrinkImag.setImageResource(R.mipmap.float_menu_shrink);
            }
        }
    }

    /**
     * Called on rotation and other configuration changes. It refreshes the cached display size and
     * re-applies the window params.
     */
    @Override
    protected void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);

        // Width and height swap on rotation, so the cached values are read again here.
        DisplayMetrics dm = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;

        // Both orientation cases write back the existing offsets, so the panel keeps the same x
        // and y from the top-left corner in the new orientation.
        int newX = layoutParams.x;
        int newY = layoutParams.y;
        switch (configuration.orientation) {
            case Configuration.ORIENTATION_PORTRAIT:
                layoutParams.x = newX;
                layoutParams.y = newY;
                break;
            case Configuration.ORIENTATION_LANDSCAPE:
                layoutParams.x = newX;
                layoutParams.y = newY;
                break;
        }
        // Re-applies the params so the window manager re-lays out the wrap-content window for the
        // new configuration.
        windowManager.updateViewLayout(FloatMenu_game.this, layoutParams);
    }

    /**
     * 设置观看直播的人数
     *
     * @param count
     */
    public void setPeopleCount(String count) {
        // The unit suffix is appended to whatever string is passed in; for example "12" becomes
        // "12人".
        rightNumber.setText(count + "人");
        leftNumber.setText(count + "人");
    }

    // 滚动的消息
    public void showMessage(List<MyTMessage> messages) {
        // 有消息正在显示时，新消息先放入等待列表
        if (!(0 == (messages.size()))) {
            // Only the first element is used; any further entries in the list are ignored by this
            // method.
            MyTMessage tMessage = messages.get(0);
            // While a bubble message is visible, the new one waits in pendingMessages.
            // MessageHandler shows it when the current timer runs out.
            if (showingMessage) {
                pendingMessages.add(tMessage);
            } else {
                // "text" messages are shown plainly in the name colour for about 6 s (countdown 5
                // plus the final tick). Every other action is formatted below and held for about 1
                // s.
                if ("text".equals(tMessage.action)) {
                    messageText.setText(tMessage.content);
                    messageText.setTextColor(getResources().getColor(R.color.text_name));
                    showingMessage = true;
                    // A new timer replaces the field's reference. Only this timer's own task
                    // cancels it later.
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
                } else {
                    // Same broadcast layout as in MessageHandler: the trumpet icon over the first
                    // two characters, then name and content, the gift icon over the placeholder,
                    // and the coloured count.
                    if (!TextUtils.isEmpty(tMessage.action) && tMessage.action.equals("quanSend_gift")) {
                        String name = "", content = "", gift = "", text = "", count = "";
                        if (tMessage.gift_type.equals("pound_screen_gift_big") || tMessage.gift_type.equals
                                ("pound_screen_gift")) {
                            name = "喇叭 全频道广播:";
                            content = tMessage.user_nick + " 向 " + tMessage.name + " 扔了 " + tMessage.user_name + " ";

                            text = name + content;

                            gift = "图片";
                            count = " × " + tMessage.gift_count;
                        } else {
                            name = "喇叭 全频道广播:";
                            content = tMessage.user_nick + " 送给 " + tMessage.name + " " + tMessage.user_name + " ";
                            text = name + content;

                            gift = "图片";
                            count = " × " + tMessage.gift_count;
                        }

                        text += gift + count;
                        SpannableString style = new SpannableString(text);

                        // text begins with name + content, so this index is 0. The count is the
                        // last segment, after the two-character placeholder.
                        int nameStart = text.indexOf(name + content);
                        int nameEnd = nameStart + (name + content).length();
                        int giftStart = text.indexOf(count);
                        int giftEnd = giftStart + count.length();

                        Drawable draw = getResources().getDrawable(R.mipmap.trumpet);
                        draw.setBounds(0, 0, 32, 35);
                        ImageSpan nspan = new ImageSpan(draw);
                        style.setSpan(nspan, 0, "喇叭".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                        Drawable giftDrawable = getResources().getDrawable(AppUiUtils.getGiftIconId(context, tMessage.gift_image_id));
                        giftDrawable.setBounds(0, 0, 40, 40);
                        ImageSpan span = new ImageSpan(giftDrawable);
                        // The icon covers the characters from the end of name + content up to
                        // giftStart, which is the placeholder.
                        style.setSpan(span, (name + content).length(), giftStart, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_name)), nameStart,
                                nameEnd, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                        style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_name)), giftStart,
                                giftEnd, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

                        messageText.setText(style);
                    } else if (!TextUtils.isEmpty(tMessage.action) && tMessage.action.equals("sendgift")) {
                        String name = "", text = "", gift = "", count = "";
                        if (tMessage.gift_type.equals("pound_screen_gift_big") || tMessage.gift_type.equals
                                ("pound_screen_gift")) {
                            name = tMessage.user_nick + " 向主播扔了 " + tMessage.gift_name + " ";
                            text = name;

                            gift = "图片";
                            count = " × " + tMessage.gift_count;
                        } else {
                            name = tMessage.user_nick + " 送了 " + tMessage.gift_name + " ";
                            text = name;

                            gift = "图片";
                            count = " × " + tMessage.gift_count;
                        }
                        text += gift + count;
                        SpannableString style = new SpannableString(text);

                        int nameStart = text.indexOf(name);
                        int nameEnd = nameStart + name.length();
                        int giftStart = text.indexOf(count);
                        int giftEnd = giftStart + count.length();

                        Drawable giftDrawable = getResources().getDrawable(AppUiUtils.getGiftIconId(context, tMessage.gift_image_id));
                        giftDrawable.setBounds(0, 0, 40, 40);
                        ImageSpan span = new ImageSpan(giftDrawable);
                        // For direct gifts, name is the leading segment, so the icon starts right
                        // after it and ends where the count begins.
                        style.setSpan(span, name.length(), giftStart, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_nametwo)), nameStart
                                , nameEnd, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                        style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_nametwo)), giftStart,
                                giftEnd, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

                        messageText.setText(style);
                    } else {
                        // Chat fallback, the same as in MessageHandler: identifier or name prefix
                        // in the name colour and content in the message colour; the system name
                        // gets plain content.
                        if (TextUtils.isEmpty(tMessage.name)) {
                            String text = tMessage.identifier + ":" + tMessage.content;
                            String from = tMessage.identifier + ":";
                            int fromStart = text.indexOf(from);
                            int fromEnd = fromStart + from.length();

                            SpannableStringBuilder ssb = new SpannableStringBuilder(text);
                            ssb.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_nametwo)),
                                    fromStart, fromEnd, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                            ssb.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_message)), fromEnd,
                                    text.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                            messageText.setText(ssb);
                        } else {
                            if (tMessage.name.equals("系统消息")) {
                                messageText.setText(tMessage.content);
                                messageText.setTextColor(getResources().getColor(R.color.text_message));
                            } else {
                                String text = tMessage.name + ":" + tMessage.content;
                                String from = tMessage.name + ":";
                                int fromStart = text.indexOf(from);
                                int fromEnd = fromStart + from.length();
                                SpannableStringBuilder ssb = new SpannableStringBuilder(text);
                                ssb.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_nametwo))
                                        , fromStart, fromEnd, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                                ssb.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_message)),
                                        fromEnd, text.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                                messageText.setText(ssb);
                            }
                        }
                    }
                    // From here on, each expiry posts what = 1, and MessageHandler shows the
                    // queued messages one after another until pendingMessages is empty.
                    showingMessage = true;
                    // Countdown 0 goes to -1 on the first tick, so this message is replaced after
                    // about 1 s if something is queued.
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
    }

    // 用户列表的消息
    public void addMessages(List<MyTMessage> tsv) {
        // An empty batch changes nothing and triggers no refresh.
        if (tsv.size() > 0) {
            System.out.println(tsv.get(0).content);
            // The batch is inserted at the front in its given order, so tsv.get(0) ends up at
            // index 0 and the older entries move down.
            messages.addAll(0, tsv);
            if (messages.size() > 40) {
                // Trims from the end, where the oldest entries are. Example: 38 existing + 5 new =
                // 43, so count = 3 and the loop brings the list to 40; the extra removal below
                // leaves 39.
                int count = messages.size() - 40;
                for (int i = 0; i < count; i++) {
                    messages.remove(messages.size() - 1);
                }
                messages.remove(messages.size() - 1);
            }
            // Invalidation makes the ListView rebuild its rows from the adapter, which reads
            // messages directly.
            adapter.notifyDataSetInvalidated();
            // The list is moved to its top, where the newest messages are.
            list.setTranscriptMode(list.TRANSCRIPT_MODE_DISABLED);
            list.setSelection(0);
        }
    }

    /**
     * Row adapter over the outer messages list. Each row renders one message with the same rules
     * as the bubble, using slightly different icon sizes.
     */
    class MessageAdapter extends SimpleListAdapter {
        public MessageAdapter(Context context) {
            super(context);
        }

        @Override
        public int getCount() {
            // Reads the live outer list, so the row count changes as soon as addMessages edits it
            // and notifies.
            return messages.size();
        }

        @Override
        public Object getItem(int position) {
            return messages.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position serves as the id, so ids move with the entries each time new messages
            // are prepended.
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            final MyTMessage message = messages.get(position);
            String userName = InfoDao.getInstance(context).query().user_name;
            ViewHolder holder = null;
            // Standard holder reuse: a row is inflated and bound to its holder once, and recycled
            // rows fetch the holder from their tag.
            if (view == null) {
                holder = new ViewHolder();
                view = LayoutInflater.from(context).inflate(R.layout.item_play_message_float, null);
                holder.lvLayout = (LinearLayout) view.findViewById(R.id.lv_layou);
                holder.layoutOne = (LinearLayout) view.findViewById(R.id.layout1);
                holder.messageText = (TextView) view.findViewById(R.id.tv_play_message);
                holder.nameText = (TextView) view.findViewById(R.id.tv_play_name);
                holder.countText = (TextView) view.findViewById(R.id.tv_play_count);
                holder.contentText = (TextView) view.findViewById(R.id.tv_play_content);
                holder.liveImag = (ImageView) view.findViewById(R.id.iv_liv);

                // Fake bold is drawn by the Paint, so the name appears bold without needing a bold
                // font.
                holder.nameText.getPaint().setFakeBoldText(true);

                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            // Same action dispatch as the bubble. Here a null or empty action is checked
            // explicitly before every equals call.
            if (!TextUtils.isEmpty(message.action) && message.action.equals("text")) {
                holder.messageText.setText(message.content);
                holder.messageText.setTextColor(getResources().getColor(R.color.text_name));
            } else if (!TextUtils.isEmpty(message.action) && message.action.equals("quanSend_gift")) {
                String name = "", content = "", gift = "", text = "", count = "";
                if (message.gift_type.equals("pound_screen_gift_big") || message.gift_type.equals
                        ("pound_screen_gift")) {
                    name = "喇叭 全频道广播:";
                    content = message.user_nick + " 向 " + message.name + " 扔了 " + message.user_name + " ";

                    text = name + content;

                    gift = "图片";
                    count = " × " + message.gift_count;
                } else {
                    name = "喇叭 全频道广播:";
                    content = message.user_nick + " 送给 " + message.name + " " + message.user_name + " ";
                    text = name + content;

                    gift = "图片";
                    count = " × " + message.gift_count;
                }

                text += gift + count;
                SpannableString style = new SpannableString(text);

                int nameStart = text.indexOf(name + content);
                int nameEnd = nameStart + (name + content).length();
                int giftStart = text.indexOf(count);
                int giftEnd = giftStart + count.length();

                Drawable draw = getResources().getDrawable(R.mipmap.trumpet);
                // Row icons are sized differently from the bubble: the trumpet is 37×37 here and
                // the gift 40×35, against 32×35 and 40×40 in the bubble.
                draw.setBounds(0, 0, 37, 37);
                ImageSpan nspan = new ImageSpan(draw);
                style.setSpan(nspan, 0, "喇叭".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                Drawable giftDrawable = getResources().getDrawable(AppUiUtils.getGiftIconId(context, message
                        .gift_image_id));
                // Explicit bounds are required before an ImageSpan can draw the drawable inline.
                giftDrawable.setBounds(0, 0, 40, 35);
                ImageSpan span = new ImageSpan(giftDrawable);
                style.setSpan(span, (name + content).length(), giftStart, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_name)), nameStart,
                        nameEnd, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_name)), giftStart,
                        giftEnd, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

                // Assigned again on every bind of a gift row. It lets the TextView handle touch on
                // the spans in its text.
                holder.messageText.setMovementMethod(LinkMovementMethod.getInstance());
                holder.messageText.setText(style);
            } else if (!TextUtils.isEmpty(message.action) && message.action.equals("sendgift")) {
                String name = "", text = "", gift = "", count = "";
                if (message.gift_type.equals("pound_screen_gift_big") || message.gift_type.equals
                        ("pound_screen_gift")) {
                    name = message.user_nick + " 向主播扔了 " + message.gift_name + " ";
                    text = name;

                    gift = "图片";
                    count = " × " + message.gift_count;
                } else {
                    name = message.user_nick + " 送了 " + message.gift_name + " ";
                    text = name;

                    gift = "图片";
                    count = " × " + message.gift_count;
                }
                text += gift + count;
                SpannableString style = new SpannableString(text);

                int nameStart = text.indexOf(name);
                int nameEnd = nameStart + name.length();
                int giftStart = text.indexOf(count);
                int giftEnd = giftStart + count.length();

                Drawable giftDrawable = getResources().getDrawable(AppUiUtils.getGiftIconId(context, message
                        .gift_image_id));
                giftDrawable.setBounds(0, 0, 37, 37);
                ImageSpan span = new ImageSpan(giftDrawable);
                style.setSpan(span, name.length(), giftStart, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_nametwo)), nameStart,
                        nameEnd, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_nametwo)), giftStart,
                        giftEnd, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

                holder.messageText.setMovementMethod(LinkMovementMethod.getInstance());
                holder.messageText.setText(style);
            } else {

                // Only chat rows set the two inner layouts, showing lvLayout and hiding layoutOne
                // before the text is filled in.
                holder.lvLayout.setVisibility(View.VISIBLE);
                holder.layoutOne.setVisibility(View.GONE);

                if (TextUtils.isEmpty(message.name)) {
                    String text = message.identifier + ":" + message.content;
                    String from = message.identifier + ":";
                    int fromStart = text.indexOf(from);
                    int fromEnd = fromStart + from.length();

                    SpannableStringBuilder ssb = new SpannableStringBuilder(text);
                    ssb.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_nametwo)), fromStart,
                            fromEnd, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    ssb.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_message)), fromEnd,
                            text.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    holder.messageText.setText(ssb);
                } else {

                    if (message.name.equals("系统消息")) {
                        holder.messageText.setText(message.content);
                        holder.messageText.setTextColor(getResources().getColor(R.color.text_message));
                    } else {
                        String text = message.name + ":" + message.content;
                        String from = message.name + ":";
                        int fromStart = text.indexOf(from);
                        int fromEnd = fromStart + from.length();
                        SpannableStringBuilder ssb = new SpannableStringBuilder(text);
                        ssb.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_nametwo)),
                                fromStart, fromEnd, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                        ssb.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_message)), fromEnd,
                                text.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                        holder.messageText.setText(ssb);
                    }
                }

                // Non-focusable chat rows leave focus handling to the list.
                view.setFocusable(false);
            }

            // A new listener is attached on every bind and captures this position's message, so a
            // recycled row always opens the popup for the message it currently shows.
            holder.messageText.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    Log.i("zqk", "floatPost=" + message.content);

                    // 只有普通文字才会有弹窗
                    if ("simple_msg".equals(message.action)) {
                        // Opens a popup for the tapped message, titled with the sender's name, and
                        // keeps it in floatOut. Any other action ignores the tap.
                        floatOut = new FloatOut(getContext(), message);
                        floatOut.dialogText.setText(message.name);
                        floatOut.show();
                    }

                }
            });

            return view;
        }

        /**
         * Caches the row's child views so findViewById runs only when a row is first inflated.
         */
        class ViewHolder {
            LinearLayout lvLayout;
            LinearLayout layoutOne;

            TextView messageText;
            TextView nameText;
            ImageView liveImag;
            TextView contentText;
            TextView countText;
        }
    }

    /**
     * Re-adds the window after it has been removed. Any exception from addView is caught and
     * discarded, so a failed add leaves the panel hidden without error.
     */
    public void show() {
        try {
            // The attachment check prevents adding the same view twice, which WindowManager would
            // reject.
            if(!isAttachedToWindow()){
                windowManager.addView(this, layoutParams);
            }
        }catch (Exception e){

        }
        Log.i("zqk", "显示");
    }

    /**
     * Tears the panel down. Calling it when the window is already detached only cancels the bubble
     * timer.
     */
    public void destroy() {
        // Cancels only the most recent bubble timer, which stops the queue hand-off;
        // pendingMessages itself is kept.
        if (messageTimer != null) {
            messageTimer.cancel();
        }
        try {
            // tickTimer is cancelled only while attached. A later show() adds the window again,
            // but the elapsed-time label stays frozen, because only createView starts the ticker.
            if (isAttachedToWindow()) {
                if (tickTimer != null) {
                    tickTimer.cancel();
                    tickTimer = null;
                }
                // Removing the window also detaches it, so a later isAttachedToWindow() check
                // returns false and show() can add it again.
                windowManager.removeView(this);
            }
            Log.i("zqk", "销毁");

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Formats elapsedSeconds for the time label: mm:ss during the first hour and hh:mm after that,
     * so seconds are no longer shown once an hour has passed.
     */
    private void refreshTime() {
        // Example: 3725 s gives hour 1, min 2 and second 5, which is shown as "01:02"; 75 s gives
        // 0, 1 and 15, shown as "01:15".
        long hour = elapsedSeconds / 3600;
        long min = elapsedSeconds % 3600 / 60;
        long second = elapsedSeconds % 3600 % 60;
        String hourstr = "";
        String minstr = "";
        String secstr = "";

        // Pads to two digits only below 10; 100 hours or more prints three digits, for example
        // "100:00".
        if (hour < 10) {
            hourstr = "0" + hour;
        } else {
            hourstr = "" + hour;
        }
        if (min < 10) {
            minstr = "0" + min;
        } else {
            minstr = "" + min;
        }
        if (second < 10) {
            secstr = "0" + second;
        } else {
            secstr = "" + second;
        }

        // Zero hours selects the minutes:seconds form; any full hour switches to hours:minutes.
        if (hourstr.equals("00")) {
            timeText = minstr + ":" + secstr;
        } else {
            timeText = hourstr + ":" + minstr;
        }

        // The null check guards against a tick arriving when timeView has not been bound.
        if (timeView != null) {
            System.out.println(" refresh time ");
            timeView.setText(timeText);
        }
    }
}
