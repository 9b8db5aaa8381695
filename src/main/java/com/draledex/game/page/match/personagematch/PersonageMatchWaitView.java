/*
 * Builds the waiting-room screen for a match: ten player seats in two rows of five (A1–A5 and
 * B1–B5), an OB seat, a liver seat that the code also labels "narrator", and a right-hand chat
 * strip. initView inflates the layout, caches the widgets, starts two frame animations and sends
 * clicks to onClick, which turns each click into an integer-coded Message for the Handler passed
 * to the constructor. The code that owns the Handler pushes room state back through updateSeat,
 * showLiver/hideLiver, showPrepare and the small visibility setters. Click handling reads the
 * state those calls leave behind, so seats must be filled in before clicks mean anything.
 */
package com.draledex.game.page.match.personagematch;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.draledex.game.R;
import com.draledex.game.base.ViewContainer;
import com.draledex.game.page.main.match.ChateSeatInfo;
import com.draledex.game.utils.AppUiUtils;
import com.draledex.game.utils.AppUtils;
import com.draledex.game.utils.LogUtil;

import java.util.Arrays;

/**
 * Acts as the click listener for its own seat and chat widgets, so one onClick switch on the view
 * id handles every tap in the screen.
 */
public class PersonageMatchWaitView extends ViewContainer implements View.OnClickListener {

    /**
     * Receives every Message produced by onClick; it is set once in the constructor and never
     * null-checked, so a null Handler fails on the first click.
     */
    private Handler handler;
    /**
     * When true, taps on empty seats and on an empty liver seat send nothing. Taps on occupied
     * seats still send the 92007 message.
     */
    private boolean owner = false;

    /**
     * Avatar images for the ten player seats, filled by updateSeat and used as click targets in
     * onClick.
     */
    private SimpleDraweeView avatarA1, avatarA2, avatarA3, avatarA4, avatarA5, avatarB1, avatarB2, avatarB3, avatarB4, avatarB5;
    /**
     * Decoration drawn over each avatar; its image comes from the user's app_frame_id in
     * updateSeat.
     */
    private SimpleDraweeView frameA1, frameA2, frameA3, frameA4, frameA5, frameB1, frameB2, frameB3, frameB4, frameB5;
    private TextView obName;
    public ImageView chatEnterBtn;
    private SimpleDraweeView obAvatar;
    private SimpleDraweeView liverAvatar;
    /**
     * A seat's name label doubles as its occupancy flag: updateSeat makes it VISIBLE for an
     * occupied seat and INVISIBLE for an empty one, and onClick reads that visibility to decide
     * which message to send.
     */
    private TextView nameA1, nameA2, nameA3, nameA4, nameA5, nameB1, nameB2, nameB3, nameB4, nameB5;
    private TextView gameNameA1, gameNameA2, gameNameA3, gameNameA4, gameNameA5, gameNameB1, gameNameB2, gameNameB3, gameNameB4, gameNameB5;

    /**
     * Per-seat markers shown by showPrepare and hidden again when a seat is emptied in updateSeat
     * or when showPrepare gets an unknown key.
     */
    private ImageView prepareA1, prepareA2, prepareA3, prepareA4, prepareA5, prepareB1, prepareB2, prepareB3, prepareB4, prepareB5, prepareLiver;
    /**
     * Badges shown only on the seat whose user id matches the UID passed to updateSeat, drawn from
     * the liver user's grade.
     */
    private ImageView narrateA1, narrateA2, narrateA3, narrateA4, narrateA5, narrateB1, narrateB2, narrateB3, narrateB4, narrateB5;
    public LinearLayout liverLayout;

    //right

    public LinearLayout rightArea, chatLiveBtn;
    public ImageView chatVoice, animLive, chatVoiceBottom;
    private ImageView chatInfoState, chatInfoBtn;
    private TextView liverName;
    /**
     * Tracks whether showLiver has filled the liver seat; onClick uses it instead of a label's
     * visibility to decide between the 92007 message and 92027. It is a boxed Boolean but always
     * holds true or false.
     */
    private Boolean liverOnline = false;

    /**
     * The Handler and owner flag are stored before initView so the listeners wired there have a
     * target. context is assigned first because initView needs it to inflate the layout.
     */
    public PersonageMatchWaitView(Context context, Handler handler, boolean owner) {
        super(context);
        this.context = context;
        this.handler = handler;
        this.owner = owner;
        initView();
    }

    /**
     * Only changes how later clicks on empty seats behave; no view is redrawn here.
     */
    public void setOwner(boolean owner) {
        this.owner = owner;
    }

    /**
     * Order matters: views are looked up first, then the animations start, then listeners are
     * attached, and the voice indicators are hidden last so nothing shows a voice image until a
     * caller asks for it.
     */
    @Override
    protected void initView() {
        super.initView();
        // With a null root the layout is inflated without a parent, so the root element's layout_
        // attributes have no LayoutParams to build; whoever attaches view supplies its own.
        view = LayoutInflater.from(context).inflate(R.layout.layout_wait_personage, null);
        // Seat ids follow the pattern item_<row>_<n>, and the order here matches the seat numbers
        // that updateSeat uses: A1–A5 are 1–5 and B1–B5 are 6–10.
        avatarA1 = (SimpleDraweeView) view.findViewById(R.id.item_a_1);
        avatarA2 = (SimpleDraweeView) view.findViewById(R.id.item_a_2);
        avatarA3 = (SimpleDraweeView) view.findViewById(R.id.item_a_3);
        avatarA4 = (SimpleDraweeView) view.findViewById(R.id.item_a_4);
        avatarA5 = (SimpleDraweeView) view.findViewById(R.id.item_a_5);
        avatarB1 = (SimpleDraweeView) view.findViewById(R.id.item_b_1);
        avatarB2 = (SimpleDraweeView) view.findViewById(R.id.item_b_2);
        avatarB3 = (SimpleDraweeView) view.findViewById(R.id.item_b_3);
        avatarB4 = (SimpleDraweeView) view.findViewById(R.id.item_b_4);
        avatarB5 = (SimpleDraweeView) view.findViewById(R.id.item_b_5);

        frameA1 = (SimpleDraweeView) view.findViewById(R.id.item_a_1_bg);
        frameA2 = (SimpleDraweeView) view.findViewById(R.id.item_a_2_bg);
        frameA3 = (SimpleDraweeView) view.findViewById(R.id.item_a_3_bg);
        frameA4 = (SimpleDraweeView) view.findViewById(R.id.item_a_4_bg);
        frameA5 = (SimpleDraweeView) view.findViewById(R.id.item_a_5_bg);
        frameB1 = (SimpleDraweeView) view.findViewById(R.id.item_b_1_bg);
        frameB2 = (SimpleDraweeView) view.findViewById(R.id.item_b_2_bg);
        frameB3 = (SimpleDraweeView) view.findViewById(R.id.item_b_3_bg);
        frameB4 = (SimpleDraweeView) view.findViewById(R.id.item_b_4_bg);
        frameB5 = (SimpleDraweeView) view.findViewById(R.id.item_b_5_bg);

        // item_c_1 is the OB seat and item_c_2 is the liver seat; onClick tells them apart by
        // these ids.
        obAvatar = (SimpleDraweeView) view.findViewById(R.id.item_c_1);
        liverAvatar = (SimpleDraweeView) view.findViewById(R.id.item_c_2);

        nameA1 = (TextView) view.findViewById(R.id.item_a_1_name);
        nameA2 = (TextView) view.findViewById(R.id.item_a_2_name);
        nameA3 = (TextView) view.findViewById(R.id.item_a_3_name);
        nameA4 = (TextView) view.findViewById(R.id.item_a_4_name);
        nameA5 = (TextView) view.findViewById(R.id.item_a_5_name);
        nameB1 = (TextView) view.findViewById(R.id.item_b_1_name);
        nameB2 = (TextView) view.findViewById(R.id.item_b_2_name);
        nameB3 = (TextView) view.findViewById(R.id.item_b_3_name);
        nameB4 = (TextView) view.findViewById(R.id.item_b_4_name);
        nameB5 = (TextView) view.findViewById(R.id.item_b_5_name);
        // obName works as the OB seat's occupancy flag in the same way the player name labels do.
        obName = (TextView) view.findViewById(R.id.ob_name);
        liverName = (TextView) view.findViewById(R.id.liver_name);

        //游戏昵称
        gameNameA1 = (TextView) view.findViewById(R.id.item_a_1_game_name);
        gameNameA2 = (TextView) view.findViewById(R.id.item_a_2_game_name);
        gameNameA3 = (TextView) view.findViewById(R.id.item_a_3_game_name);
        gameNameA4 = (TextView) view.findViewById(R.id.item_a_4_game_name);
        gameNameA5 = (TextView) view.findViewById(R.id.item_a_5_game_name);
        // The B1 lookup uses the id item_b1_game_name, which breaks the item_b_n pattern of its
        // neighbours; any rename in the layout must keep the two in step.
        gameNameB1 = (TextView) view.findViewById(R.id.item_b1_game_name);
        gameNameB2 = (TextView) view.findViewById(R.id.item_b_2_game_name);
        gameNameB3 = (TextView) view.findViewById(R.id.item_b_3_game_name);
        gameNameB4 = (TextView) view.findViewById(R.id.item_b_4_game_name);
        gameNameB5 = (TextView) view.findViewById(R.id.item_b_5_game_name);

        // The A-row markers use the ids prepare_1 … prepare_5, while the B row uses prepare_b_1 …
        // prepare_b_5.
        prepareA1 = (ImageView) view.findViewById(R.id.prepare_1);
        prepareA2 = (ImageView) view.findViewById(R.id.prepare_2);
        prepareA3 = (ImageView) view.findViewById(R.id.prepare_3);
        prepareA4 = (ImageView) view.findViewById(R.id.prepare_4);
        prepareA5 = (ImageView) view.findViewById(R.id.prepare_5);

        prepareB1 = (ImageView) view.findViewById(R.id.prepare_b_1);
        prepareB2 = (ImageView) view.findViewById(R.id.prepare_b_2);
        prepareB3 = (ImageView) view.findViewById(R.id.prepare_b_3);
        prepareB4 = (ImageView) view.findViewById(R.id.prepare_b_4);
        prepareB5 = (ImageView) view.findViewById(R.id.prepare_b_5);

        // prepareLiver is the marker that showPrepare shows for the key "narrator".
        prepareLiver = (ImageView) view.findViewById(R.id.prepare_liver);
        liverLayout = (LinearLayout) view.findViewById(R.id.liver_layout);


        narrateA1 = (ImageView) view.findViewById(R.id.item_a_1_nar);
        narrateA2 = (ImageView) view.findViewById(R.id.item_a_2_nar);
        narrateA3 = (ImageView) view.findViewById(R.id.item_a_3_nar);
        narrateA4 = (ImageView) view.findViewById(R.id.item_a_4_nar);
        narrateA5 = (ImageView) view.findViewById(R.id.item_a_5_nar);

        narrateB1 = (ImageView) view.findViewById(R.id.item_b_1_nar);
        narrateB2 = (ImageView) view.findViewById(R.id.item_b_2_nar);
        narrateB3 = (ImageView) view.findViewById(R.id.item_b_3_nar);
        narrateB4 = (ImageView) view.findViewById(R.id.item_b_4_nar);
        narrateB5 = (ImageView) view.findViewById(R.id.item_b_5_nar);

        // chatEnterBtn, chatLiveBtn, chatVoice, animLive and chatVoiceBottom are public, so
        // outside code can change them directly as well as through the setters below.
        rightArea = (LinearLayout) view.findViewById(R.id.right_area);//右侧聊天区域
        chatInfoBtn = (ImageView) view.findViewById(R.id.chat_info_btn);
        chatEnterBtn = (ImageView) view.findViewById(R.id.chat_enter_btn);
        chatLiveBtn = (LinearLayout) view.findViewById(R.id.chat_live_btn);
        chatVoice = (ImageView) view.findViewById(R.id.chat_voice);
        animLive = (ImageView) view.findViewById(R.id.anim_live);
        chatInfoState = (ImageView) view.findViewById(R.id.chat_info_state);
        // The next line casts animLive's drawable to AnimationDrawable, so the layout must give
        // that ImageView an animation-list drawable, or the cast throws ClassCastException during
        // construction. chatVoice relies on the same rule further down.
        chatVoiceBottom = (ImageView) view.findViewById(R.id.chat_voice_bottom);
        ((AnimationDrawable) animLive.getDrawable()).start();//帧动画

        // All ten player avatars, both extra seats and three chat controls share this listener.
        // Frames, name labels and markers have none, so taps on them reach nothing here.
        avatarA1.setOnClickListener(this);
        avatarA2.setOnClickListener(this);
        avatarA3.setOnClickListener(this);
        avatarA4.setOnClickListener(this);
        avatarA5.setOnClickListener(this);

        avatarB1.setOnClickListener(this);
        avatarB2.setOnClickListener(this);
        avatarB3.setOnClickListener(this);
        avatarB4.setOnClickListener(this);
        avatarB5.setOnClickListener(this);
        obAvatar.setOnClickListener(this);
        liverAvatar.setOnClickListener(this);
        chatInfoBtn.setOnClickListener(this);
        chatEnterBtn.setOnClickListener(this);
        chatLiveBtn.setOnClickListener(this);
        //语音框音频
        ((AnimationDrawable) chatVoice.getDrawable()).start();//帧动画

        // The voice indicators start hidden. Callers reveal them through setVoiceIndicatorVisibility.
        setVoiceIndicatorVisibility(View.GONE);
    }


    /**
     * Each branch builds a new Message and sends it straight away. A player seat sends 92007 with
     * a String label such as "B3" when occupied, or, for non-owners, 92001 with a two-element List
     * such as ["B","3"] when empty.
     */
    @Override
    public void onClick(View v) {
        // 92007: show user info, 92001: take a seat, 92027: take the narrator seat
        switch (v.getId()) {
            // The OB seat only reacts when occupied; unlike the player seats, an empty OB seat
            // sends nothing, even for a non-owner.
            case R.id.item_c_1:
                if (obName.getVisibility() == View.VISIBLE) {
                    Message m = new Message();
                    m.what = 92007;
                    m.obj = "OB";
                    handler.sendMessage(m);
                }
                break;
            // For the liver seat, occupancy comes from liverOnline rather than from a label's
            // visibility. When it is occupied the label sent is "narrator", the same string
            // showPrepare uses for prepareLiver.
            case R.id.item_c_2:
                if (liverOnline) {
                    Message m = new Message();
                    m.what = 92007;
                    m.obj = "narrator";
                    handler.sendMessage(m);
                } else {
                    // An empty liver seat sends only the bare code 92027, with no obj payload, and
                    // only when the viewer is not the owner.
                    if (!owner) {
                        handler.sendEmptyMessage(92027);
                    }
                }
                break;
            // The three chat controls send bare codes (92017, 93001, 93002) with no payload; 93002
            // goes through sendEmptyMessage, which has the same effect as an empty Message
            // carrying that code.
            case R.id.chat_info_btn:
                Message bm = new Message();
                bm.what = 92017;
                handler.sendMessage(bm);
                break;
            case R.id.chat_enter_btn:
                Message message = new Message();
                message.what = 93001;
                handler.sendMessage(message);
                break;
            case R.id.chat_live_btn:
                handler.sendEmptyMessage(93002);
                break;
            // Every seat case from here to B5 repeats one pattern and differs only in the name
            // label checked and the label or seat pair sent. A change to one seat's behaviour must
            // be copied to all ten.
            case R.id.item_a_1:
                // Only the A1 case writes this debug log line before branching.
                LogUtil.debug("dev_a", "click!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!A1");
                if (nameA1.getVisibility() == View.VISIBLE) {
                    Message m = new Message();
                    m.what = 92007;
                    m.obj = "A1";
                    handler.sendMessage(m);
                } else {
                    if (!owner) {
                        // The payload is Arrays.asList over a two-element array, so the receiver
                        // gets a fixed-size List<String> with side first, then number; add or
                        // remove on it throws UnsupportedOperationException.
                        String[] seat = new String[]{"A", "1"};
                        Message m = new Message();
                        m.what = 92001;
                        m.obj = Arrays.asList(seat);
                        handler.sendMessage(m);
                    }
                }
                break;
            case R.id.item_a_2:
                if (nameA2.getVisibility() == View.VISIBLE) {
                    Message m = new Message();
                    m.what = 92007;
                    m.obj = "A2";
                    handler.sendMessage(m);
                } else {
                    if (!owner) {
                        String[] seat = new String[]{"A", "2"};
                        Message m = new Message();
                        m.what = 92001;
                        m.obj = Arrays.asList(seat);
                        handler.sendMessage(m);
                    }
                }
                break;
            case R.id.item_a_3:
                if (nameA3.getVisibility() == View.VISIBLE) {
                    Message m = new Message();
                    m.what = 92007;
                    m.obj = "A3";
                    handler.sendMessage(m);
                } else {
                    if (!owner) {
                        String[] seat = new String[]{"A", "3"};
                        Message m = new Message();
                        m.what = 92001;
                        m.obj = Arrays.asList(seat);
                        handler.sendMessage(m);
                    }
                }
                break;
            case R.id.item_a_4:
                if (nameA4.getVisibility() == View.VISIBLE) {
                    Message m = new Message();
                    m.what = 92007;
                    m.obj = "A4";
                    handler.sendMessage(m);
                } else {
                    if (!owner) {
                        String[] seat = new String[]{"A", "4"};
                        Message m = new Message();
                        m.what = 92001;
                        m.obj = Arrays.asList(seat);
                        handler.sendMessage(m);
                    }
                }
                break;
            case R.id.item_a_5:
                if (nameA5.getVisibility() == View.VISIBLE) {
                    Message m = new Message();
                    m.what = 92007;
                    m.obj = "A5";
                    handler.sendMessage(m);
                } else {
                    if (!owner) {
                        String[] seat = new String[]{"A", "5"};
                        Message m = new Message();
                        m.what = 92001;
                        m.obj = Arrays.asList(seat);
                        handler.sendMessage(m);
                    }
                }
                break;
            // The B row mirrors the A row: the visible-label label is "B<n>" and the empty-seat
            // payload is ["B","<n>"].
            case R.id.item_b_1:
                if (nameB1.getVisibility() == View.VISIBLE) {
                    Message m = new Message();
                    m.what = 92007;
                    m.obj = "B1";
                    handler.sendMessage(m);
                } else {
                    if (!owner) {
                        String[] seat = new String[]{"B", "1"};
                        Message m = new Message();
                        m.what = 92001;
                        m.obj = Arrays.asList(seat);
                        handler.sendMessage(m);
                    }
                }
                break;
            case R.id.item_b_2:
                if (nameB2.getVisibility() == View.VISIBLE) {
                    Message m = new Message();
                    m.what = 92007;
                    m.obj = "B2";
                    handler.sendMessage(m);
                } else {
                    if (!owner) {
                        String[] seat = new String[]{"B", "2"};
                        Message m = new Message();
                        m.what = 92001;
                        m.obj = Arrays.asList(seat);
                        handler.sendMessage(m);
                    }
                }
                break;
            case R.id.item_b_3:
                if (nameB3.getVisibility() == View.VISIBLE) {
                    Message m = new Message();
                    m.what = 92007;
                    m.obj = "B3";
                    handler.sendMessage(m);
                } else {
                    if (!owner) {
                        String[] seat = new String[]{"B", "3"};
                        Message m = new Message();
                        m.what = 92001;
                        m.obj = Arrays.asList(seat);
                        handler.sendMessage(m);
                    }
                }
                break;
            case R.id.item_b_4:
                if (nameB4.getVisibility() == View.VISIBLE) {
                    Message m = new Message();
                    m.what = 92007;
                    m.obj = "B4";
                    handler.sendMessage(m);
                } else {
                    if (!owner) {
                        String[] seat = new String[]{"B", "4"};
                        Message m = new Message();
                        m.what = 92001;
                        m.obj = Arrays.asList(seat);
                        handler.sendMessage(m);
                    }
                }
                break;
            case R.id.item_b_5:
                if (nameB5.getVisibility() == View.VISIBLE) {
                    Message m = new Message();
                    m.what = 92007;
                    m.obj = "B5";
                    handler.sendMessage(m);
                } else {
                    if (!owner) {
                        String[] seat = new String[]{"B", "5"};
                        Message m = new Message();
                        m.what = 92001;
                        m.obj = Arrays.asList(seat);
                        handler.sendMessage(m);
                    }
                }
                break;
        }
    }

    /**
     * chatVoice and chatVoiceBottom always share a visibility; callers pass View.VISIBLE,
     * INVISIBLE or GONE.
     */
    public void setVoiceIndicatorVisibility(int visibility) {
        chatVoice.setVisibility(visibility);
        chatVoiceBottom.setVisibility(visibility);
    }

    /**
     * Makes liverLayout visible, fills in the name and avatar, then sets liverOnline so that later
     * taps on item_c_2 send 92007 with "narrator" instead of 92027.
     */
    public void showLiver(String imgUrl, String nick) {
        liverLayout.setVisibility(View.VISIBLE);
        liverName.setText(nick);
        AppUtils.setImageFromUri(liverAvatar, imgUrl);
        liverOnline = true;
    }

    /**
     * state is passed straight to setVisibility, so it should be one of the View visibility
     * constants.
     */
    public void setLiveBtnVisibility(int state) {
        chatLiveBtn.setVisibility(state);
    }

    /**
     * Sets the visibility and the image resource together; drawable must be a valid resource id
     * even when the view is being hidden, because setImageResource still runs.
     */
    public void setChatInfoState(int state,int drawable) {
        chatInfoState.setVisibility(state);
        chatInfoState.setImageResource(drawable);
    }

    //chat_info_btn
    public void setChatInfoBtnVisible(Boolean bl) {
        // false maps to INVISIBLE, not GONE, so the button keeps its space in the layout and
        // neighbouring chat controls do not shift.
        if (bl) {
            chatInfoBtn.setVisibility(View.VISIBLE);
        } else {
            chatInfoBtn.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Clears the name, puts back the default avatar and resets liverOnline, so a tap on item_c_2
     * again sends 92027 for non-owners. liverLayout's visibility and prepareLiver are left as they
     * are.
     */
    public void hideLiver() {
        liverName.setText("");
        AppUtils.setImageFromResId(liverAvatar,R.mipmap.icon_default_ob);
        liverOnline = false;
    }

    /**
     * num picks the seat: 0 is OB, 1–5 are A1–A5, 6–10 are B1–B5, and any other value changes
     * nothing; for example, 7 updates B2. index true means occupied and reads user's fields. false
     * resets the seat and ignores user. UID and liverUser only affect the badge.
     */
    public void updateSeat(int num, boolean index, ChateSeatInfo.SeatUserInfo user, String UID, ChateSeatInfo.SeatUserInfo liverUser) {
        switch (num) {
            // The OB seat shows only an avatar and nick; it has no frame, game nick, badge or
            // marker to manage.
            case 0:
                if (index) {
                    AppUtils.setImageFromUri(obAvatar, user.user_icon);
                    obName.setText(user.user_nick);
                    obName.setVisibility(View.VISIBLE);
                } else {
                    AppUtils.setImageFromResId(obAvatar, R.mipmap.ic_ob_bg);
                    obName.setVisibility(View.INVISIBLE);
                }
                break;
            // The player cases 1–10 are identical apart from the widgets they touch, so an edit to
            // one seat must be repeated in all ten to keep them consistent.
            case 1:
                if (index) {
                    AppUtils.setImageFromUri(avatarA1, user.user_icon);
                    nameA1.setText(user.user_nick);
                    nameA1.setVisibility(View.VISIBLE);
                    gameNameA1.setText(user.user_game_nick);
                    gameNameA1.setVisibility(View.VISIBLE);

                    // The frame view is made visible before its image is chosen, so an empty or
                    // "0" app_frame_id leaves a visible view with no image rather than hiding it.
                    frameA1.setVisibility(View.VISIBLE);
                    if (TextUtils.isEmpty(user.app_frame_id) || user.app_frame_id.equals("0")) {
                        frameA1.setImageDrawable(null);
                    } else {
                        // app_frame_id must be a decimal integer string here, because
                        // Integer.valueOf throws NumberFormatException otherwise. For example,
                        // "12" becomes 12 and is passed to AppUiUtils.getLevelIconId to get the
                        // resource to draw.
                        int id = Integer.valueOf(user.app_frame_id);
                        frameA1.setImageResource(AppUiUtils.getLevelIconId(context, id));
                    }

                    // The UID check runs first, so a null or empty UID never reaches equals. The
                    // badge appears only on the seat whose user_id equals UID and is hidden on
                    // every other occupied seat.
                    if (!AppUiUtils.isEmptyOrNull(UID) && UID.equals(user.user_id)) {
                        narrateA1.setVisibility(View.VISIBLE);
                        // The badge image comes from liverUser's grade, not from the seated
                        // user's, so liverUser must be non-null whenever UID matches.
                        setNarrateImage(narrateA1,liverUser);
                    } else {
                        narrateA1.setVisibility(View.GONE);
                    }

                } else {
                    // An emptied seat gets the placeholder avatar and an INVISIBLE name label,
                    // which is what makes onClick treat it as empty. Its marker, frame and badge
                    // are hidden too.
                    AppUtils.setImageFromResId(avatarA1, R.mipmap.ic_chat_seat);
                    nameA1.setVisibility(View.INVISIBLE);
                    gameNameA1.setVisibility(View.INVISIBLE);
                    prepareA1.setVisibility(View.GONE);
                    frameA1.setVisibility(View.GONE);
                    narrateA1.setVisibility(View.GONE);
                }
                break;
            case 2:
                if (index) {
                    AppUtils.setImageFromUri(avatarA2, user.user_icon);
                    nameA2.setText(user.user_nick);
                    nameA2.setVisibility(View.VISIBLE);
                    gameNameA2.setText(user.user_game_nick);
                    gameNameA2.setVisibility(View.VISIBLE);

                    frameA2.setVisibility(View.VISIBLE);
                    if (TextUtils.isEmpty(user.app_frame_id) || user.app_frame_id.equals("0")) {
                        frameA2.setImageDrawable(null);
                    } else {
                        int id = Integer.valueOf(user.app_frame_id);
                        frameA2.setImageResource(AppUiUtils.getLevelIconId(context, id));
                    }

                    if (!AppUiUtils.isEmptyOrNull(UID) && UID.equals(user.user_id)) {
                        narrateA2.setVisibility(View.VISIBLE);
                        setNarrateImage(narrateA2, liverUser);
                    } else {
                        narrateA2.setVisibility(View.GONE);
                    }


                } else {
                    AppUtils.setImageFromResId(avatarA2, R.mipmap.ic_chat_seat);
                    nameA2.setVisibility(View.INVISIBLE);
                    gameNameA2.setVisibility(View.INVISIBLE);
                    prepareA2.setVisibility(View.GONE);
                    frameA2.setVisibility(View.GONE);
                    narrateA2.setVisibility(View.GONE);
                }
                break;
            case 3:
                if (index) {
                    AppUtils.setImageFromUri(avatarA3, user.user_icon);
                    nameA3.setText(user.user_nick);
                    nameA3.setVisibility(View.VISIBLE);
                    gameNameA3.setText(user.user_game_nick);
                    gameNameA3.setVisibility(View.VISIBLE);

                    frameA3.setVisibility(View.VISIBLE);
                    if (TextUtils.isEmpty(user.app_frame_id) || user.app_frame_id.equals("0")) {
                        frameA3.setImageDrawable(null);
                    } else {
                        int id = Integer.valueOf(user.app_frame_id);
                        frameA3.setImageResource(AppUiUtils.getLevelIconId(context, id));
                    }

                    if (!AppUiUtils.isEmptyOrNull(UID) && UID.equals(user.user_id)) {
                        narrateA3.setVisibility(View.VISIBLE);
                        setNarrateImage(narrateA3, liverUser);
                    } else {
                        narrateA3.setVisibility(View.GONE);
                    }
                } else {
                    AppUtils.setImageFromResId(avatarA3, R.mipmap.ic_chat_seat);
                    nameA3.setVisibility(View.INVISIBLE);
                    gameNameA3.setVisibility(View.INVISIBLE);
                    prepareA3.setVisibility(View.GONE);
                    frameA3.setVisibility(View.GONE);
                    narrateA3.setVisibility(View.GONE);
                }
                break;
            case 4:
                if (index) {
                    AppUtils.setImageFromUri(avatarA4, user.user_icon);
                    nameA4.setText(user.user_nick);
                    nameA4.setVisibility(View.VISIBLE);
                    gameNameA4.setText(user.user_game_nick);
                    gameNameA4.setVisibility(View.VISIBLE);

                    frameA4.setVisibility(View.VISIBLE);
                    if (TextUtils.isEmpty(user.app_frame_id) || user.app_frame_id.equals("0")) {
                        frameA4.setImageDrawable(null);
                    } else {
                        int id = Integer.valueOf(user.app_frame_id);
                        frameA4.setImageResource(AppUiUtils.getLevelIconId(context, id));
                    }

                    if (!AppUiUtils.isEmptyOrNull(UID) && UID.equals(user.user_id)) {
                        narrateA4.setVisibility(View.VISIBLE);
                        setNarrateImage(narrateA4, liverUser);
                    } else {
                        narrateA4.setVisibility(View.GONE);
                    }

                } else {
                    AppUtils.setImageFromResId(avatarA4, R.mipmap.ic_chat_seat);
                    nameA4.setVisibility(View.INVISIBLE);
                    gameNameA4.setVisibility(View.INVISIBLE);
                    prepareA4.setVisibility(View.GONE);
                    frameA4.setVisibility(View.GONE);
                    narrateA4.setVisibility(View.GONE);
                }
                break;
            case 5:
                if (index) {
                    AppUtils.setImageFromUri(avatarA5, user.user_icon);
                    nameA5.setText(user.user_nick);
                    nameA5.setVisibility(View.VISIBLE);
                    gameNameA5.setText(user.user_game_nick);
                    gameNameA5.setVisibility(View.VISIBLE);

                    frameA5.setVisibility(View.VISIBLE);
                    if (TextUtils.isEmpty(user.app_frame_id) || user.app_frame_id.equals("0")) {
                        frameA5.setImageDrawable(null);
                    } else {
                        int id = Integer.valueOf(user.app_frame_id);
                        frameA5.setImageResource(AppUiUtils.getLevelIconId(context, id));
                    }

                    if (!AppUiUtils.isEmptyOrNull(UID) && UID.equals(user.user_id)) {
                        narrateA5.setVisibility(View.VISIBLE);
                        setNarrateImage(narrateA5, liverUser);
                    } else {
                        narrateA5.setVisibility(View.GONE);
                    }

                } else {
                    AppUtils.setImageFromResId(avatarA5, R.mipmap.ic_chat_seat);
                    nameA5.setVisibility(View.INVISIBLE);
                    gameNameA5.setVisibility(View.INVISIBLE);
                    prepareA5.setVisibility(View.GONE);
                    frameA5.setVisibility(View.GONE);
                    narrateA5.setVisibility(View.GONE);
                }
                break;
            // From here the B row repeats the A-row logic with the B widgets; num 6 is B1 and num
            // 10 is B5.
            case 6:
                if (index) {
                    AppUtils.setImageFromUri(avatarB1, user.user_icon);
                    nameB1.setText(user.user_nick);
                    nameB1.setVisibility(View.VISIBLE);
                    gameNameB1.setText(user.user_game_nick);
                    gameNameB1.setVisibility(View.VISIBLE);

                    frameB1.setVisibility(View.VISIBLE);
                    if (TextUtils.isEmpty(user.app_frame_id) || user.app_frame_id.equals("0")) {
                        frameB1.setImageDrawable(null);
                    } else {
                        int id = Integer.valueOf(user.app_frame_id);
                        frameB1.setImageResource(AppUiUtils.getLevelIconId(context, id));
                    }

                    if (!AppUiUtils.isEmptyOrNull(UID) && UID.equals(user.user_id)) {
                        narrateB1.setVisibility(View.VISIBLE);
                        setNarrateImage(narrateB1, liverUser);
                    } else {
                        narrateB1.setVisibility(View.GONE);
                    }

                } else {
                    AppUtils.setImageFromResId(avatarB1, R.mipmap.ic_chat_seat);
                    nameB1.setVisibility(View.INVISIBLE);
                    gameNameB1.setVisibility(View.INVISIBLE);
                    prepareB1.setVisibility(View.GONE);
                    frameB1.setVisibility(View.GONE);
                    narrateB1.setVisibility(View.GONE);
                }
                break;
            case 7:
                if (index) {
                    AppUtils.setImageFromUri(avatarB2, user.user_icon);
                    nameB2.setText(user.user_nick);
                    nameB2.setVisibility(View.VISIBLE);
                    gameNameB2.setText(user.user_game_nick);
                    gameNameB2.setVisibility(View.VISIBLE);

                    frameB2.setVisibility(View.VISIBLE);
                    if (TextUtils.isEmpty(user.app_frame_id) || user.app_frame_id.equals("0")) {
                        frameB2.setImageDrawable(null);
                    } else {
                        int id = Integer.valueOf(user.app_frame_id);
                        frameB2.setImageResource(AppUiUtils.getLevelIconId(context, id));
                    }

                    if (!AppUiUtils.isEmptyOrNull(UID) && UID.equals(user.user_id)) {
                        narrateB2.setVisibility(View.VISIBLE);
                        setNarrateImage(narrateB2, liverUser);
                    } else {
                        narrateB2.setVisibility(View.GONE);
                    }
                } else {
                    AppUtils.setImageFromResId(avatarB2, R.mipmap.ic_chat_seat);
                    nameB2.setVisibility(View.INVISIBLE);
                    gameNameB2.setVisibility(View.INVISIBLE);
                    prepareB2.setVisibility(View.GONE);
                    frameB2.setVisibility(View.GONE);
                    narrateB2.setVisibility(View.GONE);
                }
                break;
            case 8:
                if (index) {
                    AppUtils.setImageFromUri(avatarB3, user.user_icon);
                    nameB3.setText(user.user_nick);
                    nameB3.setVisibility(View.VISIBLE);
                    gameNameB3.setText(user.user_game_nick);
                    gameNameB3.setVisibility(View.VISIBLE);

                    frameB3.setVisibility(View.VISIBLE);
                    if (TextUtils.isEmpty(user.app_frame_id) || user.app_frame_id.equals("0")) {
                        frameB3.setImageDrawable(null);
                    } else {
                        int id = Integer.valueOf(user.app_frame_id);
                        frameB3.setImageResource(AppUiUtils.getLevelIconId(context, id));
                    }

                    if (!AppUiUtils.isEmptyOrNull(UID) && UID.equals(user.user_id)) {
                        narrateB3.setVisibility(View.VISIBLE);
                        setNarrateImage(narrateB3, liverUser);
                    } else {
                        narrateB3.setVisibility(View.GONE);
                    }
                } else {
                    AppUtils.setImageFromResId(avatarB3, R.mipmap.ic_chat_seat);
                    nameB3.setVisibility(View.INVISIBLE);
                    gameNameB3.setVisibility(View.INVISIBLE);
                    prepareB3.setVisibility(View.GONE);
                    frameB3.setVisibility(View.GONE);
                    narrateB3.setVisibility(View.GONE);
                }
                break;
            case 9:
                if (index) {
                    AppUtils.setImageFromUri(avatarB4, user.user_icon);
                    nameB4.setText(user.user_nick);
                    nameB4.setVisibility(View.VISIBLE);
                    gameNameB4.setText(user.user_game_nick);
                    gameNameB4.setVisibility(View.VISIBLE);

                    frameB4.setVisibility(View.VISIBLE);
                    if (TextUtils.isEmpty(user.app_frame_id) || user.app_frame_id.equals("0")) {
                        frameB4.setImageDrawable(null);
                    } else {
                        int id = Integer.valueOf(user.app_frame_id);
                        frameB4.setImageResource(AppUiUtils.getLevelIconId(context, id));
                    }

                    if (!AppUiUtils.isEmptyOrNull(UID) && UID.equals(user.user_id)) {
                        narrateB4.setVisibility(View.VISIBLE);
                        setNarrateImage(narrateB4, liverUser);
                    } else {
                        narrateB4.setVisibility(View.GONE);
                    }
                } else {
                    AppUtils.setImageFromResId(avatarB4, R.mipmap.ic_chat_seat);
                    nameB4.setVisibility(View.INVISIBLE);
                    gameNameB4.setVisibility(View.INVISIBLE);
                    prepareB4.setVisibility(View.GONE);
                    frameB4.setVisibility(View.GONE);
                    narrateB4.setVisibility(View.GONE);
                }
                break;
            case 10:
                if (index) {
                    AppUtils.setImageFromUri(avatarB5, user.user_icon);
                    nameB5.setText(user.user_nick);
                    nameB5.setVisibility(View.VISIBLE);
                    gameNameB5.setText(user.user_game_nick);
                    gameNameB5.setVisibility(View.VISIBLE);

                    frameB5.setVisibility(View.VISIBLE);
                    if (TextUtils.isEmpty(user.app_frame_id) || user.app_frame_id.equals("0")) {
                        frameB5.setImageDrawable(null);
                    } else {
                        int id = Integer.valueOf(user.app_frame_id);
                        frameB5.setImageResource(AppUiUtils.getLevelIconId(context, id));
                    }

                    if (!AppUiUtils.isEmptyOrNull(UID) && UID.equals(user.user_id)) {
                        narrateB5.setVisibility(View.VISIBLE);
                        setNarrateImage(narrateB5, liverUser);
                    } else {
                        narrateB5.setVisibility(View.GONE);
                    }
                } else {
                    AppUtils.setImageFromResId(avatarB5, R.mipmap.ic_chat_seat);
                    nameB5.setVisibility(View.INVISIBLE);
                    gameNameB5.setVisibility(View.INVISIBLE);
                    prepareB5.setVisibility(View.GONE);
                    frameB5.setVisibility(View.GONE);
                    narrateB5.setVisibility(View.GONE);
                }
                break;
        }
    }

    /**
     * Maps the grade "S", "A" or "B" to a badge image. Any other grade leaves whatever image the
     * view already had. grade is read without a null check.
     */
    private void setNarrateImage(ImageView img, ChateSeatInfo.SeatUserInfo user) {
        LogUtil.debug("dev_b", "setNarrateImag");
        // equals is called on user.grade, so a null grade throws NullPointerException here, while
        // an unknown non-null grade falls through all three branches with no change.
        if (user.grade.equals("S")) {
            img.setImageResource(R.mipmap.icon_narrate_s);
        } else if (user.grade.equals("A")) {
            img.setImageResource(R.mipmap.icon_narrate_a);
        } else if (user.grade.equals("B")) {
            img.setImageResource(R.mipmap.icon_narrate_b);
        }
    }

    /**
     * Each known key shows a single marker and never hides the others, so markers build up over
     * repeated calls. Any other string, for example "", hides all eleven at once and works as the
     * reset.
     */
    public void showPrepare(String index) {
        // Keys match the labels onClick sends with 92007, "A1" to "B5" and "narrator", though not
        // "OB", which has no marker and so takes the reset branch.
        if (index.equals("A1")) {
            prepareA1.setVisibility(View.VISIBLE);
        } else if (index.equals("A2")) {
            prepareA2.setVisibility(View.VISIBLE);
        } else if (index.equals("A3")) {
            prepareA3.setVisibility(View.VISIBLE);
        } else if (index.equals("A4")) {
            prepareA4.setVisibility(View.VISIBLE);
        } else if (index.equals("A5")) {
            prepareA5.setVisibility(View.VISIBLE);
        } else if (index.equals("B1")) {
            prepareB1.setVisibility(View.VISIBLE);
        } else if (index.equals("B2")) {
            prepareB2.setVisibility(View.VISIBLE);
        } else if (index.equals("B3")) {
            prepareB3.setVisibility(View.VISIBLE);
        } else if (index.equals("B4")) {
            prepareB4.setVisibility(View.VISIBLE);
        } else if (index.equals("B5")) {
            prepareB5.setVisibility(View.VISIBLE);
        } else if (index.equals("narrator")) {
            prepareLiver.setVisibility(View.VISIBLE);
        } else {
            // This reset branch is the only place in the class that clears prepareLiver;
            // updateSeat clears only the marker of the seat it empties.
            prepareA1.setVisibility(View.GONE);
            prepareA2.setVisibility(View.GONE);
            prepareA3.setVisibility(View.GONE);
            prepareA4.setVisibility(View.GONE);
            prepareA5.setVisibility(View.GONE);
            prepareB1.setVisibility(View.GONE);
            prepareB2.setVisibility(View.GONE);
            prepareB3.setVisibility(View.GONE);
            prepareB4.setVisibility(View.GONE);
            prepareB5.setVisibility(View.GONE);
            prepareLiver.setVisibility(View.GONE);
        }
    }
}
