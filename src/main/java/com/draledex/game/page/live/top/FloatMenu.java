/*
 * Builds a draggable overlay window that floats above other apps, with a collapsible menu, a
 * scrolling message history, a one-line ticker for incoming chat and gift messages, and an
 * elapsed-time clock. The constructor adds the view to the WindowManager at once, and show and
 * dismiss later re-attach or remove it. showMessages either puts a message on the ticker or queues
 * it while one is showing. Each display arms a Timer whose expiry posts what=1 to MessageHandler,
 * which shows the next queued message, so busy, countdown and pendingMessages are shared between
 * timer threads and the handler's thread. A separate daemon Timer counts seconds and passes each
 * tick to a Handler that redraws the clock, while addMessages feeds the newest-first history that
 * MessageAdapter binds.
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

public class FloatMenu extends LinearLayout implements View.OnClickListener{
    private WindowManager windowManager;
    private Context context;
    private int screenWidth;//屏幕宽度
    private int screenHeight;//屏幕高度
    private WindowManager.LayoutParams layoutParams;
    /**
     * These view references are filled in by inflateView and are public, so code outside this
     * class can change them directly.
     */
    public ImageView leftImag,rightImag,shrinkImag,soundImag,pkImag,playImag,closeImag,messageImag,sendImag,floatImag,messageLayoutImag;
    public TextView messageText,leftNumber,rightNumber,timeText,messageLayoutText,messageLayoutCount,messageDj,contestText;
    public LinearLayout itemLayout,menuLayout,soundLayout,pkLayout,playLayout,closeLiveLayout,messageButton,listLayout,messageLayout,contestLayout,guessLayout;
    public EditText inputEdit;
    public RelativeLayout bgLayout,leftLayout,rightLayout,messageRelative,messageShow;
    /**
     * Last raw pointer position seen during a drag. ACTION_MOVE adds the change since this point
     * to the window position and then moves the point forward, so each event adds only its own
     * step.
     */
    private float downRawX;
    private float downRawY;
    public ListView messageList;
    /**
     * Toggled by the message button. While it is true, toggleMenu collapses to the floating icon,
     * and the shrink button leaves messageDj and messageRelative alone.
     */
    private Boolean messageOpen=false;//弹消息开关
    private FloatOut floatOut;
    private int state=1;
    /**
     * Daemon timer and task behind the elapsed-time clock. dismiss cancels the timer and clears
     * this field.
     */
    private Timer tickTimer;
    private TickTask tickTask;

    /**
     * 直播时间
     */
    private long elapsedSeconds=0;
    /**
     * Last clock text built by updateTime: mm:ss under an hour, hh:mm from then on.
     */
    private String timeString;

    /**
     * Created on the thread that constructs the view. Timer threads post what=1 here, so the
     * next-message step runs on that thread and not on a Timer thread.
     */
    private MessageHandler messageHandler = new MessageHandler();

    /** 当前是否 有信息展示 */
    private boolean busy=false;
    /**
     * Timer for the message now on the ticker. Each display replaces it, and its own task cancels
     * it once the countdown drops below zero; dismiss also cancels it.
     */
    private Timer messageTimer;

    /** 聊天消息回顾列表 */
    public List<MyTMessage> messages=new ArrayList<>();
    /**
     * showMessages fills this while busy, and MessageHandler drains it from the front, one entry
     * per what=1.
     */
    public List<MyTMessage> pendingMessages = new ArrayList<>(); // 预留在等待队列的 消息信息
    private MessageAdapter adapter;
    /**
     * Seconds left for the current ticker message, decremented by the timer thread once a second.
     * It is -1 when idle, 5 for a text message (about six seconds on screen) and 0 for other kinds
     * (about one second).
     */
    private int countdown = -1;
    public View viewBg;


    /**
     * Reads the display width on every call instead of the cached screenWidth, so the side test in
     * ACTION_UP uses the width after any rotation.
     */
    public int getScreenWidth(){

        return windowManager.getDefaultDisplay().getWidth();
    }

    /**
     * Building the menu also puts it on screen, because initWindow adds it to the WindowManager
     * before returning.
     */
    public FloatMenu(Context context) {
        super(context);
        initWindow(context);
    }

    public View rootView;

    /**
     * Caches the screen size and anchors the layout params at the top-left, so x and y are pixel
     * offsets from that corner. It then inflates the content and attaches the window.
     */
    private void initWindow(Context context) {
        this.context = context;
        windowManager = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(outMetrics);
        screenWidth = outMetrics.widthPixels;
        screenHeight = outMetrics.heightPixels;
        layoutParams = new WindowManager.LayoutParams();
        // TYPE_APPLICATION_OVERLAY (TYPE_PHONE before Android 8) puts this overlay above other
        // apps' windows, and adding it needs the system alert window permission.
        layoutParams.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_PHONE;
        layoutParams.format = PixelFormat.RGBA_8888;
        // FLAG_NOT_FOCUSABLE keeps the overlay from taking input focus. FLAG_NOT_TOUCH_MODAL lets
        // touches outside its bounds reach the windows beneath it.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        Log.i("zqk","高度"+screenHeight);
        // WRAP_CONTENT sizes the window to the inflated menu, so the window grows and shrinks as
        // sections are shown or hidden.
        layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // The content is added to this layout before the window is attached, so the window appears
        // with its views already in place.
        addView(inflateView(this.context));
        // Adding an overlay-type window without the overlay permission makes this call throw, and
        // construction then fails.
        windowManager.addView(this, layoutParams);
    }

    /**
     * Finds the child views, wires the click and touch listeners, starts the clock timer and
     * returns the root so it can be added to this layout.
     */
    private View inflateView(Context context) {
        rootView = LayoutInflater.from(context).inflate(R.layout.float_menu, null);
        bgLayout = (RelativeLayout) rootView.findViewById(R.id.float_menu_bg);
        // The left-side background is the starting look; ACTION_UP swaps it when the window is
        // dropped on the right half of the screen.
        bgLayout.setBackgroundResource(R.mipmap.float_menu_logo_left_imag);
        menuLayout=(LinearLayout)rootView.findViewById(R.id.float_menu_linear);
        leftNumber=(TextView)rootView.findViewById(R.id.float_menu_left_number);
        rightNumber=(TextView)rootView.findViewById(R.id.float_menu_right_number);
        leftLayout=(RelativeLayout)rootView.findViewById(R.id.float_menu_left);
        rightLayout=(RelativeLayout)rootView.findViewById(R.id.float_menu_right);
        leftImag=(ImageView)rootView.findViewById(R.id.float_menu_left_imag);
        rightImag=(ImageView)rootView.findViewById(R.id.float_menu_right_imag);
        leftImag.setOnClickListener(this);
        rightImag.setOnClickListener(this);
        viewBg=(View)rootView.findViewById(R.id.float_menu_viewbg);
        shrinkImag=(ImageView)rootView.findViewById(R.id.float_menu_shrink);
        shrinkImag.setOnClickListener(this);
        messageText=(TextView)rootView.findViewById(R.id.float_menu_message);
        itemLayout=(LinearLayout)rootView.findViewById(R.id.float_menu_item);
        inputEdit=(EditText)rootView.findViewById(R.id.float_menu_edit);
        sendImag=(ImageView)rootView.findViewById(R.id.float_menu_send_imag);
        sendImag.setOnClickListener(this);
        soundLayout=(LinearLayout)rootView.findViewById(R.id.float_menu_sound);
        pkLayout=(LinearLayout)rootView.findViewById(R.id.float_menu_pk);
        playLayout=(LinearLayout)rootView.findViewById(R.id.float_menu_play);
        closeLiveLayout=(LinearLayout)rootView.findViewById(R.id.float_menu_close_live);
        messageButton=(LinearLayout)rootView.findViewById(R.id.float_menu_messag);
        messageButton.setOnClickListener(this);
        listLayout=(LinearLayout)rootView.findViewById(R.id.float_menu_list_layout);
        messageList=(ListView) rootView.findViewById(R.id.float_menu_list);
        adapter=new MessageAdapter(context);
        messageList.setAdapter(adapter);
        soundImag=(ImageView)rootView.findViewById(R.id.float_menu_sound_imag);
        pkImag=(ImageView)rootView.findViewById(R.id.float_menu_pk_imag);
        playImag=(ImageView)rootView.findViewById(R.id.float_menu_play_imag);
        closeImag=(ImageView)rootView.findViewById(R.id.float_menu_close_imag);
        messageImag=(ImageView)rootView.findViewById(R.id.float_menu_messag_imag);
        timeText=(TextView)rootView.findViewById(R.id.float_menu_time_text);
        messageLayout=(LinearLayout)rootView.findViewById(R.id.float_menu_message_layout);
        messageLayoutImag=(ImageView)rootView.findViewById(R.id.float_menu_message_layout_imag);
        messageLayoutText=(TextView)rootView.findViewById(R.id.float_menu_message_layout_text);
        messageLayoutCount=(TextView)rootView.findViewById(R.id.float_menu_message_layout_count);
        messageRelative=(RelativeLayout)rootView.findViewById(R.id.float_menu_message_relative);
        messageDj=(TextView)rootView.findViewById(R.id.float_menu_message_dj);
        messageShow=(RelativeLayout)rootView.findViewById(R.id.float_menu_message_show);
        contestText=(TextView)rootView.findViewById(R.id.float_menu_contest_text);
        contestLayout=(LinearLayout)rootView.findViewById(R.id.float_menu_contest);
        guessLayout = (LinearLayout) rootView.findViewById(R.id.ll_h_guess);
        floatImag=(ImageView)rootView.findViewById(R.id.float_menu_imag);
        floatImag.setOnClickListener(this);
        // Timer(true) runs on a daemon thread. The first tick comes one second after scheduling,
        // then one every second.
        tickTimer = new Timer(true);
        tickTask = new TickTask();
        tickTimer.schedule(tickTask, 1000, 1000);
        // Measuring with UNSPECIFIED specs gives the root its natural size before it is attached.
        rootView.measure(MeasureSpec.makeMeasureSpec(0,
                MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0,
                MeasureSpec.UNSPECIFIED));
        rootView.setOnTouchListener(touchListener);
        // The empty click listener makes the root clickable, so its own touch handling accepts
        // ACTION_DOWN and the later MOVE and UP events keep reaching touchListener. Without it, a
        // drag started on the background would get no events after the first touch.
        rootView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        // The collapsed icon and both side images have both this drag listener and click
        // listeners. touchListener's return value on ACTION_UP decides whether the gesture still
        // counts as a click.
        floatImag.setOnTouchListener(touchListener);
        leftImag.setOnTouchListener(touchListener);
        rightImag.setOnTouchListener(touchListener);
        guessLayout.setOnClickListener(this);
        return rootView;
    }

    /**
     * Routes clicks from the side images, the shrink button, the message button and the collapsed
     * icon. The handled cases only flip visibility and icons.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.float_menu_left_imag:
                //点击左边悬浮窗
                toggleMenu();
                break;
            case R.id.float_menu_right_imag:
                //点击右边
                toggleMenu();
                break;
            // The shrink button shows or hides the history list and hides the menu items either
            // way. When messageOpen is false it also swaps messageDj and messageRelative, so
            // messageDj is visible only while the list is open.
            case R.id.float_menu_shrink:
                if (listLayout.getVisibility()==View.VISIBLE){
                    listLayout.setVisibility(View.GONE);
                    itemLayout.setVisibility(View.GONE);
                    viewBg.setVisibility(View.GONE);
                     shrinkImag.setImageResource(R.mipmap.float_menu_shrink);
                    if(!messageOpen){
                        messageDj.setVisibility(View.GONE);
                        messageRelative.setVisibility(View.VISIBLE);
                    }
                }else {
                    listLayout.setVisibility(View.VISIBLE);
                    itemLayout.setVisibility(View.GONE);
                    viewBg.setVisibility(View.VISIBLE);
                    if(!messageOpen){
                        messageDj.setVisibility(View.VISIBLE);
                        messageRelative.setVisibility(View.GONE);
                    }
                    shrinkImag.setImageResource(R.mipmap.float_menu_shrink_s);
                }
                break;
            // Flips messageOpen, swaps which of messageDj and messageRelative is visible, and
            // changes the button icon. The shrink button is hidden while messageOpen is true.
            case R.id.float_menu_messag:
                if (messageOpen){
                    messageDj.setVisibility(View.GONE);
                    messageRelative.setVisibility(View.VISIBLE);
                    messageImag.setImageResource(R.mipmap.float_menu_messag_imag);
                    messageOpen = false;
                    shrinkImag.setVisibility(View.VISIBLE);
                }else {
                    messageDj.setVisibility(View.VISIBLE);
                    messageRelative.setVisibility(View.GONE);
                    messageImag.setImageResource(R.mipmap.float_menu_messag_no_imag);
                    shrinkImag.setVisibility(View.GONE);
                    messageOpen = true;
                }
                break;
            // Expands from the collapsed icon. The icon becomes INVISIBLE rather than GONE, so it
            // still takes up its space in the layout.
            case R.id.float_menu_imag:
                //点击整个悬浮框
                floatImag.setVisibility(View.INVISIBLE);
                bgLayout.setVisibility(View.VISIBLE);
                itemLayout.setVisibility(View.VISIBLE);
                viewBg.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**是否弹层显示*/
    public void toggleMenu() {
        // With messageOpen set, any toggle collapses the overlay to the floating icon. Otherwise
        // it closes an open menu, or opens it with the history list hidden, the shrink icon reset
        // and messageRelative shown in place of messageDj.
        if (messageOpen){
            itemLayout.setVisibility(View.GONE);
            listLayout.setVisibility(View.GONE);
            viewBg.setVisibility(View.GONE);
            floatImag.setVisibility(View.VISIBLE);
            bgLayout.setVisibility(View.GONE);
        }else {
            // Closing hides the items, the list and the backdrop but leaves bgLayout and floatImag
            // as they are.
            if (itemLayout.getVisibility()==View.VISIBLE){
                itemLayout.setVisibility(View.GONE);
                listLayout.setVisibility(View.GONE);
                viewBg.setVisibility(View.GONE);
                if(messageOpen){
                    floatImag.setVisibility(View.VISIBLE);
                    bgLayout.setVisibility(View.GONE);
                    state=2;
                }
            }else {
                // Opening starts with the history list hidden, whatever state the shrink button
                // left it in.
                itemLayout.setVisibility(View.VISIBLE);
                listLayout.setVisibility(View.GONE);
                viewBg.setVisibility(View.VISIBLE);
                state=1;
                shrinkImag.setImageResource(R.mipmap.float_menu_shrink);
                messageDj.setVisibility(View.GONE);
                messageRelative.setVisibility(View.VISIBLE);
            }
        }
    }


    final Messenger messenger = new Messenger(new MessageHandler());
    /**
     * Refreshes the cached screen size, then reads x and y and writes them back unchanged for
     * either orientation. updateViewLayout then re-applies those coordinates after the rotation.
     */
    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        DisplayMetrics outMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(outMetrics);
        screenWidth = outMetrics.widthPixels;
        screenHeight = outMetrics.heightPixels;
        int x = layoutParams.x;
        int y = layoutParams.y;
        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_LANDSCAPE:
                layoutParams.x = x;
                layoutParams.y = y;
                // 横屏
                break;
            case Configuration.ORIENTATION_PORTRAIT:
                layoutParams.x = x;
                layoutParams.y = y;
                // 竖屏
                break;
        }
        windowManager.updateViewLayout(this, layoutParams);

    }


    private float touchStartX; // 按下时的X坐标（相对于屏幕左上角）
    private float touchStartY; // 按下时的Y坐标（相对于屏幕左上角）
    /**
     * Drags the whole overlay window and, on release, switches its look to the side of the screen
     * where its centre lies.
     */
    private OnTouchListener touchListener = new OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            boolean result = false;
            switch (event.getAction()) {
                // Both the moving anchor and the fixed start point use raw screen coordinates. The
                // window moves under the finger, so coordinates relative to the view would shift
                // with it.
                case MotionEvent.ACTION_DOWN:
                    downRawX = event.getRawX();
                    downRawY = event.getRawY();
                    touchStartX = event.getRawX();
                    touchStartY = event.getRawY();
                    windowManager.updateViewLayout(FloatMenu.this, layoutParams);
                    break;
                case MotionEvent.ACTION_UP:
                    float x1 = event.getRawX();
                    float y1 = event.getRawY();
                    Log.i("zqk","x1="+x1);

                    Log.i("zqk","getScreenWidth="+getScreenWidth());
                    // Compares the window's centre with the screen's centre. For example, on a
                    // 1080-pixel-wide screen a 200-pixel-wide window at x=400 has its centre at
                    // 500; that is <= 540, so the left layout and left background are used.
                    if (layoutParams.x + rootView.getWidth() / 2 <= getScreenWidth() / 2) {
                        leftLayout.setVisibility(VISIBLE);
                        rightLayout.setVisibility(GONE);
                        bgLayout.setBackgroundResource(R.mipmap.float_menu_logo_left_imag);
                    } else {
                        leftLayout.setVisibility(GONE);
                        rightLayout.setVisibility(VISIBLE);
                        bgLayout.setBackgroundResource(R.mipmap.float_menu_logo_right_imag);
                    }
                    Log.i("zqk","mView.OnTouch");
                    windowManager.updateViewLayout(FloatMenu.this, layoutParams);
                    // Returning true when the finger ends more than 10 pixels left or right of
                    // where it went down keeps the view's own click handling from seeing this
                    // ACTION_UP, so a drag does not fire onClick. Only horizontal travel is
                    // measured.
                    if (Math.abs(x1- touchStartX) > 10) {
                        result = true;
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    float rawX = event.getRawX();
                    float rawY = event.getRawY();
                    // 计算偏移量，刷新视图
                    float offsetX = rawX - downRawX;
                    float offsetY = rawY - downRawY;
                    // layoutParams.x and y are ints, so += with a float offset drops the fraction
                    // of each step. For example, a press at 100 followed by moves to 130 and 150
                    // adds 30, then 20.
                    layoutParams.x += offsetX;
                    layoutParams.y += offsetY;
                    windowManager.updateViewLayout(FloatMenu.this, layoutParams);
                    downRawX = rawX;
                    downRawY = rawY;
                    break;
                default:
                    break;
            }
            return result;
        }
    };

    /**
     * Writes the same count, followed by 人, into both the left and the right counter.
     */
    public void setPeopleCount(String peopleCount) {
        rightNumber.setText(peopleCount+"人");
        leftNumber.setText(peopleCount+"人");
    }



    /**
     * Only the first element of the batch reaches the ticker, and an empty batch does nothing.
     * While another message is showing, that element is queued; otherwise it is rendered by action
     * ("text", "quanSend_gift", "sendgift"), then by name (empty, 系统消息, other), and a Timer is
     * armed whose expiry posts what=1.
     */
    public void showMessages(List<MyTMessage> mySendMessages) {

        if (mySendMessages.size()==0) {
            return;
        }
        //  最新的消息
        MyTMessage temp = mySendMessages.get(0);
        //添加到预备播放信息
        if (busy) {
            pendingMessages.add(temp);
        } else {

            //播放消息
            if("text".equals(temp.action)){

                // A "text" message is shown as plain text in the text_name colour with a countdown
                // of 5. Ticks take it to 4, 3, 2, 1, 0 and -1, so the sixth tick, about six
                // seconds in, posts what=1.
                messageText.setText(temp.content) ;
                messageText.setTextColor(getResources().getColor(R.color.text_name));
                busy = true;
                countdown = 5;
                messageTimer = new Timer();
                // The task runs on the Timer's own thread, so it does not touch views; it only
                // counts down and hands off to messageHandler.
                messageTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        countdown--;

                        if (countdown < 0) {
                            // The task cancels its own timer before posting, so each display sends
                            // a single what=1.
                            messageTimer.cancel();
                            Message message = new Message();
                            message.what = 1;
                            messageHandler.sendMessage(message);
                        }
                    }
                }, 1000, 1000);
                // Returning here keeps the shared tail below from replacing this timer and
                // resetting countdown to 0.
                return;

            }

            else if(!TextUtils.isEmpty(temp.action) &&  temp.action.equals("quanSend_gift")){

                // The broadcast line is content1, then a two-character placeholder, then content2.
                // The trumpet icon covers the leading 喇叭 and the gift icon covers the placeholder,
                // so neither word is drawn. gift_type is dereferenced, so these messages need it
                // set.
                String content1;
                String content2;
                if(temp.gift_type.equals("pound_screen_gift_big") || temp.gift_type.equals("pound_screen_gift")) {
                    content1 = "喇叭" + " 全频道广播:" + temp.user_nick + " 向 " + temp.name + " 扔了 " + temp.user_name + " ";
                }else{
                     content1 = "喇叭" + " 全频道广播:" + temp.user_nick + " 送给 " + temp.name + " " + temp.user_name + " ";
                }

                // For example, gift_count 3 gives " × 3". index is 0 because string starts with
                // content1. index2 is content1.length() + 2, just after the placeholder, provided
                // content2's text does not also occur inside content1.
                content2 = " × " + temp.gift_count;
                String string = content1 + "图片" + content2;
                SpannableString red = new SpannableString(string);

                int index = string.indexOf(content1);
                int endIndex = index + content1.length();
                int index2 = string.indexOf(content2);
                int endIndex2 = index2 + content2.length();

                Drawable drawable = getResources().getDrawable(R.mipmap.trumpet);
                // setBounds sizes the icons in pixels: 32 by 35 for the trumpet and 40 by 40 for
                // the gift.
                drawable.setBounds(0, 0, 32, 35);
                ImageSpan imageSpan = new ImageSpan(drawable);
                red.setSpan(imageSpan,0,"喇叭".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);


                Drawable drawable2 = getResources().getDrawable(AppUiUtils.getGiftIconId(context, temp.gift_image_id));
                drawable2.setBounds(0, 0, 40, 40);
                ImageSpan imageSpan2 = new ImageSpan(drawable2);
                // The gift icon spans from the end of content1 to the start of content2, which is
                // exactly the placeholder.
                red.setSpan(imageSpan2,content1.length(),index2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);


                // Both text parts are coloured text_name; the icon between them carries no colour
                // span.
                ForegroundColorSpan what = new ForegroundColorSpan(getResources().getColor(R.color.text_name));
                red.setSpan(what, index, endIndex, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                ForegroundColorSpan what2 = new ForegroundColorSpan(getResources().getColor(R.color.text_name));
                red.setSpan(what2, index2, endIndex2, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                messageText.setText(red);

            }
            else if( !TextUtils.isEmpty(temp.action) && temp.action.equals("sendgift")){
                // sendgift differs from the broadcast form: it has no trumpet, uses gift_name in
                // place of the recipient fields, and colours both parts text_nametwo.
                String content1;
                String content2;
                if(temp.gift_type.equals("pound_screen_gift_big") || temp.gift_type.equals("pound_screen_gift")){

                    content1 =  temp.user_nick + " 向主播扔了 "  + temp.gift_name + " ";
                }else {
                content1 =  temp.user_nick + " 送了 "  + temp.gift_name + " ";
                }
                content2 = " × " + temp.gift_count;
                String string = content1 + "图片" + content2;
                SpannableString red = new SpannableString(string);


                int index = string.indexOf(content1);
                int endIndex = index + content1.length();
                int index2 = string.indexOf(content2);
                int endIndex2 = index2 + content2.length();

                Drawable drawable  = getResources().getDrawable(AppUiUtils.getGiftIconId(context, temp.gift_image_id));
                drawable.setBounds(0, 0, 40, 40);
                ImageSpan imageSpan = new ImageSpan(drawable);
                red.setSpan(imageSpan,content1.length(),index2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);


                ForegroundColorSpan what = new ForegroundColorSpan(getResources().getColor(R.color.text_nametwo));
                red.setSpan(what, index, endIndex, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                ForegroundColorSpan what2 = new ForegroundColorSpan(getResources().getColor(R.color.text_nametwo));
                red.setSpan(what2, index2, endIndex2, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                messageText.setText(red);

            }
            else if(TextUtils.isEmpty(temp.name)){
                // Without a name, the identifier becomes the speaker label. For example,
                // identifier "u1" and content "hi" give "u1:hi": "u1:" (characters 0 to 3) is
                // text_nametwo and "hi" is text_message.
                String content1 = temp.identifier + ":" + temp.content;
                String content2 = temp.identifier + ":";
                int index = content1.indexOf(content2);
                int endIndex = index + content2.length();
                SpannableStringBuilder ssb = new SpannableStringBuilder(content1);
                ForegroundColorSpan what = new ForegroundColorSpan(getResources().getColor(R.color.text_nametwo));
                ssb.setSpan(what, index, endIndex, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                ForegroundColorSpan what2 = new ForegroundColorSpan(getResources().getColor(R.color.text_message));
                ssb.setSpan(what2, endIndex, content1.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                messageText.setText(ssb);
            }else if(temp.name.equals("系统消息")){ //系统消息
                // A 系统消息 message shows only its content, with no name prefix, in the text_message
                // colour.
                messageText.setText(temp.content);
                messageText.setTextColor(getResources().getColor(R.color.text_message));
            } else {
                // Any other named message uses name as the label, coloured the same way as in the
                // identifier case.
                String content1 = temp.name + ":" + temp.content;
                String content2 = temp.name + ":";
                int index = content1.indexOf(content2);
                int endIndex = index + content2.length();
                SpannableStringBuilder ssb = new SpannableStringBuilder(content1);
                ForegroundColorSpan what = new ForegroundColorSpan(getResources().getColor(R.color.text_nametwo));
                ssb.setSpan(what, index, endIndex, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                ForegroundColorSpan what2 = new ForegroundColorSpan(getResources().getColor(R.color.text_message));
                ssb.setSpan(what2, endIndex, content1.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                messageText.setText(ssb);
            }


            // Every branch above but the text one reaches this step. With countdown at 0, the first
            // tick (one second in) takes it to -1, cancels this timer and posts what=1 to show the
            // next queued message.
            busy = true;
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
    /**
     * 聊天消息回顾
     * @param mySendMessages
     */
    public void addMessages( List<MyTMessage> mySendMessages) {

        // Prepends the whole batch to the history in its given order, so the batch's first element
        // becomes row 0. An empty batch changes nothing.
        if (mySendMessages.size() > 0) {
            //播放消息
            System.out.println(mySendMessages.get(0).content);
            messages.addAll(0, mySendMessages); // 最新的放在最前
            // Once the list holds more than 40 entries, entries are taken from the tail, where the
            // oldest messages sit.
            if (messages.size() > 40) { // 超过40条时裁掉最旧的消息
                int num = messages.size() - 40;
                for (int i = 0;i < num;i ++) {
                    messages.remove(messages.size() - 1);
                }
                messages.remove(messages.size() - 1);
            }
            // The adapter reads messages directly, so the ListView rebuilds its rows from the new
            // order once this notifies it.
            adapter.notifyDataSetInvalidated();
            // The list is moved to its top, where the newest messages are.
            messageList.setTranscriptMode(ListView.TRANSCRIPT_MODE_DISABLED);
            messageList.setSelection(0);

        }
    }

    /**
     * Re-attaches the window after dismiss. The constructor has already attached it once, so while
     * the window is attached this only logs.
     */
    public void show() {
        try{
            if (!isAttachedToWindow()) {
                windowManager.addView(this, layoutParams);
                // dismiss cancelled the running message timer, so its what=1 never arrived.
                // Posting one here resumes the queue: it shows the next pending message, or goes
                // idle if none is left.
                if (busy)
                    messageHandler.sendEmptyMessage(1);
            }
        }catch (Exception e){

        }

        Log.i("zqk", "显示");
    }

    /**
     * Cancels the ticker timer whether or not the window is attached. Only while attached does it
     * cancel and drop the clock timer and remove the window.
     */
    public void dismiss() {
        if (messageTimer != null)
            messageTimer.cancel();

        try{
            if (isAttachedToWindow()) {
                if (tickTimer != null) {
                    tickTimer.cancel();
                    tickTimer = null;
                }
                windowManager.removeView(this);
            }
            Log.i("zqk", "销毁");
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * On what=1, shows the head of pendingMessages with the same formatting as showMessages,
     * removes it and arms the next timer. With nothing pending, it resets busy and countdown so
     * the next showMessages call displays at once.
     */
    class MessageHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    if (pendingMessages.size() > 0) {
                        MyTMessage temp = pendingMessages.get(0);
                        //播放消息
                        if("text".equals(temp.action)){

                            messageText.setText(temp.content);
                            messageText.setTextColor(getResources().getColor(R.color.text_name));

                            pendingMessages.remove(0);
                            busy = true;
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
                            // The early return skips the shared tail, which would remove another
                            // entry and restart the timer with a zero countdown.
                            return;
                        } else if(!TextUtils.isEmpty(temp.action) && temp.action.equals("quanSend_gift")){
                            String content1;
                            String content2;
                            if(temp.gift_type.equals("pound_screen_gift_big") || temp.gift_type.equals("pound_screen_gift")) {
                                content1 = "喇叭" + " 全频道广播:" + temp.user_nick + " 向 " + temp.name + " 扔了 " + temp.user_name + " ";
                            }else{
                                content1 = "喇叭" + " 全频道广播:" + temp.user_nick + " 送给 " + temp.name + " " + temp.user_name + " ";
                            }
                            content2 = " × " + temp.gift_count;
                            String string = content1 + "图片" + content2;
                            SpannableString red = new SpannableString(string);


                            int index = string.indexOf(content1);
                            int endIndex = index + content1.length();
                            int index2 = string.indexOf(content2);
                            int endIndex2 = index2 + content2.length();

                            Drawable drawable = getResources().getDrawable(R.mipmap.trumpet);
                            drawable.setBounds(0, 0, 32, 35);
                            ImageSpan imageSpan = new ImageSpan(drawable);
                            red.setSpan(imageSpan,0,"喇叭".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                            Drawable drawable2 = getResources().getDrawable(AppUiUtils.getGiftIconId(context, temp.gift_image_id));
                            drawable2.setBounds(0, 0, 40, 40);
                            ImageSpan imageSpan2 = new ImageSpan(drawable2);
                            red.setSpan(imageSpan2,content1.length(),index2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);


                            ForegroundColorSpan what = new ForegroundColorSpan(getResources().getColor(R.color.text_name));
                            red.setSpan(what, index, endIndex, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                            ForegroundColorSpan what2 = new ForegroundColorSpan(getResources().getColor(R.color.text_name));
                            red.setSpan(what2, index2, endIndex2, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                            messageText.setText(red);

                        }else if(!TextUtils.isEmpty(temp.action)&& temp.action.equals("sendgift")){
                            String content1;
                            String content2;
                            if(temp.gift_type.equals("pound_screen_gift_big") || temp.gift_type.equals("pound_screen_gift")){

                                content1 =  temp.user_nick + " 向主播扔了 "  + temp.gift_name + " ";
                            }else {
                                content1 =  temp.user_nick + " 送了 "  + temp.gift_name + " ";
                            }
                            content2 = " × " + temp.gift_count;
                            String string = content1 + "图片" + content2;
                            SpannableString red = new SpannableString(string);


                            int index = string.indexOf(content1);
                            int endIndex = index + content1.length();
                            int index2 = string.indexOf(content2);
                            int endIndex2 = index2 + content2.length();

                            Drawable drawable  = getResources().getDrawable(AppUiUtils.getGiftIconId(context, temp.gift_image_id));
                            drawable.setBounds(0, 0, 40, 40);
                            ImageSpan imageSpan = new ImageSpan(drawable);
                            red.setSpan(imageSpan,content1.length(),index2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);


                            ForegroundColorSpan what = new ForegroundColorSpan(getResources().getColor(R.color.text_nametwo));
                            red.setSpan(what, index, endIndex, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                            ForegroundColorSpan what2 = new ForegroundColorSpan(getResources().getColor(R.color.text_nametwo));
                            red.setSpan(what2, index2, endIndex2, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                            messageText.setText(red);

                        } else    if(TextUtils.isEmpty(temp.name)){
                            String content1 = temp.identifier + ":" + temp.content;
                            String content2 = temp.identifier + ":";
                            int index = content1.indexOf(content2);
                            int endIndex = index + content2.length();
                            SpannableStringBuilder ssb = new SpannableStringBuilder(content1);
                            ForegroundColorSpan what = new ForegroundColorSpan(getResources().getColor(R.color.text_nametwo));
                            ssb.setSpan(what, index, endIndex, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                            ForegroundColorSpan what2 = new ForegroundColorSpan(getResources().getColor(R.color.text_message));
                            ssb.setSpan(what2, endIndex, content1.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                            messageText.setText(ssb);
                        }else if(temp.name.equals("系统消息")){ //系统消息
                            messageText.setText(temp.content);
                            messageText.setTextColor(getResources().getColor(R.color.text_message));
                        }
                        else {
                            String content1 = temp.name + ":" + temp.content;
                            String content2 = temp.name + ":";
                            int index = content1.indexOf(content2);
                            int endIndex = index + content2.length();
                            SpannableStringBuilder ssb = new SpannableStringBuilder(content1);
                            ForegroundColorSpan what = new ForegroundColorSpan(getResources().getColor(R.color.text_nametwo));
                            ssb.setSpan(what, index, endIndex, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                            ForegroundColorSpan what2 = new ForegroundColorSpan(getResources().getColor(R.color.text_message));
                            ssb.setSpan(what2, endIndex, content1.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                            messageText.setText(ssb);
                        }


                        // Each non-text branch removes the head here and shows it for about one
                        // second, since countdown 0 reaches -1 on the first tick.
                        pendingMessages.remove(0);
                        busy = true;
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
                        // An empty queue ends the chain. No timer is armed, so the ticker keeps
                        // its last message until showMessages is called again.
                        busy = false;
                        countdown = -1;
                    }
                    break;
                default:
                    break;
            }
        }
    }
    /**
     * Binds the history list straight to messages, newest first. Row ids are positions, so they
     * shift as new messages are prepended.
     */
    class  MessageAdapter extends  SimpleListAdapter{

        public MessageAdapter(Context context) {
            super(context);
        }

        @Override
        public int getCount() {
            return messages.size();
        }

        @Override
        public Object getItem(int position) {
            return messages.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final MyTMessage message = messages.get(position);
            ViewHolder viewHolder;
            String user_name = InfoDao.getInstance(context).query().user_name;

            // Rows are inflated once and reused through a ViewHolder kept in the tag. A reused row
            // keeps whatever the previous bind set unless this bind sets it again.
            if (convertView == null) {

                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.item_play_message_float, null);
                viewHolder.rootLayout = (LinearLayout) convertView.findViewById(R.id.lv_layou);
                viewHolder.contentLayout = (LinearLayout) convertView.findViewById(R.id.layout1);

                viewHolder.messageText = (TextView) convertView.findViewById(R.id.tv_play_message);
                viewHolder.nameText = (TextView) convertView.findViewById(R.id.tv_play_name);
                viewHolder.countText = (TextView) convertView.findViewById(R.id.tv_play_count);
                viewHolder.contentText = (TextView) convertView.findViewById(R.id.tv_play_content);

                viewHolder.liveImag = (ImageView) convertView.findViewById(R.id.iv_liv);


                // Fake bold is applied to the name view only when a row is created, and recycled
                // rows keep it.
                viewHolder.nameText.getPaint().setFakeBoldText(true);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder)convertView.getTag();
            }



            // Row formatting follows the ticker, with different icon sizes: for broadcasts a 37 by
            // 37 trumpet and a 40 by 35 gift, for sendgift a 37 by 37 gift.
            if (!TextUtils.isEmpty(message.action) && message.action.equals("text")) {
                viewHolder.messageText.setText(message.content);
                viewHolder.messageText.setTextColor(getResources().getColor(R.color.text_name));
            }
            else if( !TextUtils.isEmpty(message.action) && message.action.equals("quanSend_gift")) {
                String content1;
                String content2;
                if(message.gift_type.equals("pound_screen_gift_big") || message.gift_type.equals("pound_screen_gift")) {
                    content1 = "喇叭" + " 全频道广播:" + message.user_nick + " 向 " + message.name + " 扔了 " + message.user_name + " ";
                }else{
                    content1 = "喇叭" + " 全频道广播:" + message.user_nick + " 送给 " + message.name + " " + message.user_name + " ";
                }
                content2 = " × " + message.gift_count;
                String string = content1 + "图片" + content2;
                SpannableString red = new SpannableString(string);


                int index = string.indexOf(content1);
                int endIndex = index + content1.length();
                int index2 = string.indexOf(content2);
                int endIndex2 = index2 + content2.length();

                Drawable drawable = getResources().getDrawable(R.mipmap.trumpet);
                drawable.setBounds(0, 0, 37, 37);
                ImageSpan imageSpan = new ImageSpan(drawable);
                red.setSpan(imageSpan,0,"喇叭".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);



                Drawable drawable2 =  getResources().getDrawable(AppUiUtils.getGiftIconId(context, message.gift_image_id));
                drawable2.setBounds(0, 0, 40, 35);
                ImageSpan imageSpan2 = new ImageSpan(drawable2);
                red.setSpan(imageSpan2,content1.length(),index2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);


                ForegroundColorSpan what = new ForegroundColorSpan(getResources().getColor(R.color.text_name)); // body Color
                red.setSpan(what, index, endIndex, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

                ForegroundColorSpan what2 = new ForegroundColorSpan(getResources().getColor(R.color.text_name)); // body Color
                red.setSpan(what2, index2, endIndex2, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

                // LinkMovementMethod makes the TextView pass touches on to any clickable spans and
                // lets its text scroll.
                viewHolder.messageText.setMovementMethod(LinkMovementMethod.getInstance());
                viewHolder.messageText.setText(red);

            }else  if( !TextUtils.isEmpty(message.action) && message.action.equals("sendgift")){
                String content1;
                String content2;

                if(message.gift_type.equals("pound_screen_gift_big") || message.gift_type.equals("pound_screen_gift")){
                    content1 = message.user_nick + " 向主播扔了 "+ message.gift_name + " ";
                }else {
                    content1 = message.user_nick + " 送了 "+ message.gift_name + " ";
                }

                content2 = " × " + message.gift_count;
                String string = content1 + "图片" + content2;
                SpannableString red = new SpannableString(string);


                int index = string.indexOf(content1);
                int endIndex = index + content1.length();
                int index2 = string.indexOf(content2);
                int endIndex2 = index2 + content2.length();

                Drawable drawable = getResources().getDrawable(AppUiUtils.getGiftIconId(context,message.gift_image_id));
                drawable.setBounds(0, 0, 37, 37);
                ImageSpan imageSpan = new ImageSpan(drawable);
                red.setSpan(imageSpan,content1.length(),index2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);


                ForegroundColorSpan what = new ForegroundColorSpan(getResources().getColor(R.color.text_nametwo)); // body Color
                red.setSpan(what, index, endIndex, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

                ForegroundColorSpan what2 = new ForegroundColorSpan(getResources().getColor(R.color.text_nametwo)); // body Color
                red.setSpan(what2, index2, endIndex2, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

                viewHolder.messageText.setMovementMethod(LinkMovementMethod.getInstance());
                viewHolder.messageText.setText(red);
            } else {


                // Only this branch sets rootLayout visible and contentLayout gone.
                viewHolder.rootLayout.setVisibility(View.VISIBLE);
                viewHolder.contentLayout.setVisibility(View.GONE);

                if(TextUtils.isEmpty(message.name)){
                    String content1 = message.identifier + ":" + message.content;
                    String content2 = message.identifier + ":";
                    int index = content1.indexOf(content2);
                    int endIndex = index + content2.length();
                    SpannableStringBuilder ssb = new SpannableStringBuilder(content1);
                    ForegroundColorSpan what = new ForegroundColorSpan(getResources().getColor(R.color.text_nametwo));
                    ssb.setSpan(what, index, endIndex, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    ForegroundColorSpan what2 = new ForegroundColorSpan(getResources().getColor(R.color.text_message));
                    ssb.setSpan(what2, endIndex, content1.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    viewHolder.messageText.setText(ssb);
                }else if(message.name.equals("系统消息")){ //系统消息
                    viewHolder.messageText.setText(message.content);
                    viewHolder.messageText.setTextColor(getResources().getColor(R.color.text_message));
                }
                else {
                    String content1 = message.name + ":" + message.content;
                    String content2 = message.name + ":";
                    int index = content1.indexOf(content2);
                    int endIndex = index + content2.length();
                    SpannableStringBuilder ssb = new SpannableStringBuilder(content1);
                    ForegroundColorSpan what = new ForegroundColorSpan(getResources().getColor(R.color.text_nametwo));
                    ssb.setSpan(what, index, endIndex, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    ForegroundColorSpan what2 = new ForegroundColorSpan(getResources().getColor(R.color.text_message));
                    ssb.setSpan(what2, endIndex, content1.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    viewHolder.messageText.setText(ssb);
                }
                convertView.setFocusable(false);
            }
            // Each bind replaces the listener, so a click always refers to this row's message.
            // Only "simple_msg" rows open a FloatOut dialog.
            viewHolder.messageText.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {



                    //当作简单消息处理
                    Log.i("zqk","floatPost="+message.content);
                    if("simple_msg".equals(message.action)) {
                        floatOut=new FloatOut(getContext(),message);
                        floatOut.dialogText.setText(message.name);
                        floatOut.show();
                    }
                }
            });

            return convertView;
        }

        /**
         * Caches a row's child views so that reused rows skip findViewById.
         */
        class  ViewHolder{
            LinearLayout  rootLayout;
            LinearLayout  contentLayout;

            TextView messageText;
            TextView nameText;
            TextView countText;
            TextView contentText;
            ImageView liveImag;

        }
    }

    /**
     * Runs on the clock Timer's thread once a second. It only increments the counter and posts to
     * tickHandler, leaving the TextView update to that handler's thread.
     */
    private class  TickTask extends TimerTask
    {
        @Override
        public void run()
        {
            System.out.println("timeTask ");
            elapsedSeconds += 1;
            tickHandler.sendEmptyMessage(0);
        }
    }
    /**
     * Built without a Looper argument, so it posts to the thread that constructs the view.
     * Returning false also lets the Handler's own handleMessage run, and that method does nothing
     * here.
     */
    private Handler  tickHandler = new Handler(new Handler.Callback()
    {
        @Override
        public boolean handleMessage(Message msg)
        {
            updateTime();
            return false;
        }
    });

    /**
     * Formats elapsedSeconds with two-digit fields. Under an hour it shows minutes:seconds; from
     * an hour on it shows hours:minutes and drops the seconds. For example, 125 gives 00, 02, 05
     * and "02:05", while 3725 gives 01, 02, 05 and "01:02".
     */
    private void updateTime(){

        String hourStr;
        String minStr;
        String secStr;
        long hour = elapsedSeconds / 3600;
        long min = (elapsedSeconds % 3600) / 60;
        long sec = (elapsedSeconds % 3600) % 60;

        // Zero padding applies only below 10, so 100 hours or more prints three hour digits.
        hourStr = hour < 10 ? "0" + hour : "" + hour;

        minStr = min < 10 ? "0" + min : "" + min;

        secStr = sec < 10 ? "0" + sec : "" + sec;

        if(hourStr.equals("00")){
            timeString = minStr + ":" + secStr;
        }else {
            timeString = hourStr + ":" + minStr;
        }

        if( timeText != null){
            System.out.println(" refresh time ");
            timeText.setText(timeString);
        }
    }


}
