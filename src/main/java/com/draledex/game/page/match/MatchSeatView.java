/*
 * Shows a match waiting room and turns taps on it into messages for a Handler that the owner
 * supplies. The room has ten player seats in two teams of five (A1–A5 and B1–B5), plus an OB seat
 * and a liver seat. The owner fills or clears seats through setSeat, marks readiness through
 * setReadyVisibility, and sets or clears the liver seat through showLiver and resetLiver. onClick
 * then reads the state those calls leave behind, chiefly whether a seat's name label is visible
 * and the narrating flag, to pick a message code. The watching flag, set at construction and
 * changeable through setWatching, suppresses the messages for empty seats and for the OB seat.
 * Every view field is bound in initView, so initView must run before any other method touches a
 * widget.
 */
package com.draledex.game.page.match;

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
 * Owns one inflated layout kept in the inherited view field. Every widget field below is bound to
 * a child of that layout in initView. The public fields let the owning screen change those widgets
 * directly, without going through this class.
 */
public class MatchSeatView extends ViewContainer implements View.OnClickListener {
    /**
     * Seat avatars. Each avatar is a click target whose view id selects the branch in onClick.
     * obIcon is the seat at item_c_1 (setSeat index 0), and liverIcon is the seat that showLiver
     * fills.
     */
    private SimpleDraweeView seatA1Icon, seatA2Icon, seatA3Icon, seatA4Icon, seatA5Icon, seatB1Icon, seatB2Icon, seatB3Icon, seatB4Icon, seatB5Icon, obIcon,liverIcon;
    /**
     * Name labels. A VISIBLE name label is what onClick treats as an occupied seat, so setSeat's
     * show and hide branches directly decide which message a tap on that seat produces.
     */
    private TextView seatA1Name, seatA2Name, seatA3Name, seatA4Name, seatA5Name, seatB1Name, seatB2Name, seatB3Name, seatB4Name, seatB5Name, obName,liverName;
    /**
     * In-game nicknames. They are shown and hidden together with the name labels, but onClick
     * never reads them.
     */
    private TextView seatA1GameName, seatA2GameName, seatA3GameName, seatA4GameName, seatA5GameName, seatB1GameName, seatB2GameName, seatB3GameName, seatB4GameName, seatB5GameName;
    /**
     * Ready marks. setReadyVisibility turns one on per call, but turns them all off together;
     * setSeat hides a single player seat's mark when that seat is cleared.
     */
    private ImageView seatA1Ready, seatA2Ready, seatA3Ready, seatA4Ready, seatA5Ready, seatB1Ready, seatB2Ready, seatB3Ready, seatB4Ready, seatB5Ready,liverReady;
    private ImageView chatInfoBtn;
    /**
     * Frames drawn behind occupied avatars. setSeat picks the image from app_frame_id; an occupant
     * with no frame gets a null drawable on a visible view rather than a hidden view.
     */
    private SimpleDraweeView seatA1Frame, seatA2Frame, seatA3Frame, seatA4Frame, seatA5Frame, seatB1Frame, seatB2Frame, seatB3Frame, seatB4Frame, seatB5Frame;
    /**
     * Badges for the seat whose user id matches the uid given to setSeat. The picture comes from
     * the grade of a separate user record, through setNarrateBadge.
     */
    private ImageView seatA1Narrator, seatA2Narrator, seatA3Narrator, seatA4Narrator, seatA5Narrator,
            seatB1Narrator, seatB2Narrator, seatB3Narrator, seatB4Narrator, seatB5Narrator;
    /**
     * Receives every message this view produces. Messages are queued on the handler's looper, so
     * they are handled after onClick has returned, not during it.
     */
    private Handler handler;
    /**
     * When true, taps on empty player seats, on the OB seat and on the empty liver seat send
     * nothing. Taps on occupied player seats, on an occupied liver seat and on the chat buttons
     * still send.
     */
    private boolean watching;
    /**
     * A boxed Boolean, initialised to false so the unboxing in onClick cannot meet null. Only
     * showLiver sets it true, and only resetLiver sets it back to false.
     */
    private Boolean narrating = false;
    private ImageView chatInfoState;
    /**
     * Public so the owner can show or hide these chat and live controls directly. Clicks on
     * chatEnterBtn and chatLiveBtn still go through onClick.
     */
    public ImageView chatEnterBtn;
    public LinearLayout chatLiveBtn;
    public LinearLayout liverLayout;
    public LinearLayout rightArea;
    public ImageView liveAnim;
    public ImageView chatVoice;
    public ImageView chatVoiceBottom;
    /**
     * Labels above the two teams. setTeamLabels sets both their text and their visibility.
     */
    public TextView seatACaptain, seatBCaptain;

    /**
     * The context is stored before initView runs, because the inflater is created from it. handler
     * and watching are also assigned first, although only onClick reads them, and only later.
     */
    public MatchSeatView(Context context, Handler handler, boolean watching) {
        super(context);
        this.context = context;
        this.handler = handler;
        this.watching = watching;
        initView();
    }

    /**
     * Takes effect on the next tap only. It does not redraw any seat or change any label.
     */
    public void setWatching(boolean watching) {
        this.watching = watching;
    }

    @Override
    protected void initView() {
        super.initView();
        // The layout is inflated with a null parent, so the root element's layout_ attributes are
        // not applied until the owner attaches this view to a parent.
        view = LayoutInflater.from(context).inflate(R.layout.layout_wait_member, null);
        // Player avatar ids follow the pattern item_a_N and item_b_N. onClick switches on these
        // same ids, so renaming one in the layout needs a matching change there.
        seatA1Icon = (SimpleDraweeView) view.findViewById(R.id.item_a_1);
        seatA2Icon = (SimpleDraweeView) view.findViewById(R.id.item_a_2);
        seatA3Icon = (SimpleDraweeView) view.findViewById(R.id.item_a_3);
        seatA4Icon = (SimpleDraweeView) view.findViewById(R.id.item_a_4);
        seatA5Icon = (SimpleDraweeView) view.findViewById(R.id.item_a_5);
        seatB1Icon = (SimpleDraweeView) view.findViewById(R.id.item_b_1);
        seatB2Icon = (SimpleDraweeView) view.findViewById(R.id.item_b_2);
        seatB3Icon = (SimpleDraweeView) view.findViewById(R.id.item_b_3);
        seatB4Icon = (SimpleDraweeView) view.findViewById(R.id.item_b_4);
        seatB5Icon = (SimpleDraweeView) view.findViewById(R.id.item_b_5);

        seatA1Frame = (SimpleDraweeView) view.findViewById(R.id.item_a_1_bg);
        seatA2Frame = (SimpleDraweeView) view.findViewById(R.id.item_a_2_bg);
        seatA3Frame = (SimpleDraweeView) view.findViewById(R.id.item_a_3_bg);
        seatA4Frame = (SimpleDraweeView) view.findViewById(R.id.item_a_4_bg);
        seatA5Frame = (SimpleDraweeView) view.findViewById(R.id.item_a_5_bg);
        seatB1Frame = (SimpleDraweeView) view.findViewById(R.id.item_b_1_bg);
        seatB2Frame = (SimpleDraweeView) view.findViewById(R.id.item_b_2_bg);
        seatB3Frame = (SimpleDraweeView) view.findViewById(R.id.item_b_3_bg);
        seatB4Frame = (SimpleDraweeView) view.findViewById(R.id.item_b_4_bg);
        seatB5Frame = (SimpleDraweeView) view.findViewById(R.id.item_b_5_bg);
        // item_c_1 is the seat that setSeat index 0 fills. item_c_2 is the liver seat, driven by
        // showLiver and resetLiver rather than by setSeat.
        obIcon = (SimpleDraweeView) view.findViewById(R.id.item_c_1);
        liverIcon = (SimpleDraweeView) view.findViewById(R.id.item_c_2);

        // A name label's visibility doubles as the occupied flag that onClick tests, so these
        // labels must stay bound to the same seats as the avatars above them.
        seatA1Name = (TextView) view.findViewById(R.id.item_a_1_name);
        seatA2Name = (TextView) view.findViewById(R.id.item_a_2_name);
        seatA3Name = (TextView) view.findViewById(R.id.item_a_3_name);
        seatA4Name = (TextView) view.findViewById(R.id.item_a_4_name);
        seatA5Name = (TextView) view.findViewById(R.id.item_a_5_name);
        seatB1Name = (TextView) view.findViewById(R.id.item_b_1_name);
        seatB2Name = (TextView) view.findViewById(R.id.item_b_2_name);
        seatB3Name = (TextView) view.findViewById(R.id.item_b_3_name);
        seatB4Name = (TextView) view.findViewById(R.id.item_b_4_name);
        seatB5Name = (TextView) view.findViewById(R.id.item_b_5_name);
        obName = (TextView) view.findViewById(R.id.ob_name);
        liverName=(TextView)view.findViewById(R.id.liver_name);
        seatA1GameName = (TextView) view.findViewById(R.id.item_a_1_game_name);
        seatA2GameName = (TextView) view.findViewById(R.id.item_a_2_game_name);
        seatA3GameName = (TextView) view.findViewById(R.id.item_a_3_game_name);
        seatA4GameName = (TextView) view.findViewById(R.id.item_a_4_game_name);
        seatA5GameName = (TextView) view.findViewById(R.id.item_a_5_game_name);
        seatB1GameName = (TextView) view.findViewById(R.id.item_b1_game_name);
        seatB2GameName = (TextView) view.findViewById(R.id.item_b_2_game_name);
        seatB3GameName = (TextView) view.findViewById(R.id.item_b_3_game_name);
        seatB4GameName = (TextView) view.findViewById(R.id.item_b_4_game_name);
        seatB5GameName = (TextView) view.findViewById(R.id.item_b_5_game_name);
        // Ready marks use a different id pattern (prepare_N for team A, prepare_b_N for team B).
        // Each is paired with its seat only through the field name.
        seatA1Ready = (ImageView) view.findViewById(R.id.prepare_1);
        seatA2Ready = (ImageView) view.findViewById(R.id.prepare_2);
        seatA3Ready = (ImageView) view.findViewById(R.id.prepare_3);
        seatA4Ready = (ImageView) view.findViewById(R.id.prepare_4);
        seatA5Ready = (ImageView) view.findViewById(R.id.prepare_5);
        seatB1Ready = (ImageView) view.findViewById(R.id.prepare_b_1);
        seatB2Ready = (ImageView) view.findViewById(R.id.prepare_b_2);
        seatB3Ready = (ImageView) view.findViewById(R.id.prepare_b_3);
        seatB4Ready = (ImageView) view.findViewById(R.id.prepare_b_4);
        seatB5Ready = (ImageView) view.findViewById(R.id.prepare_b_5);
        liverReady= (ImageView) view.findViewById(R.id.prepare_liver);
        // liverLayout is made visible only by showLiver. resetLiver clears its contents but leaves
        // it shown.
        liverLayout=(LinearLayout)view.findViewById(R.id.liver_layout);
        // Badge views for each player seat. setSeat toggles them and setNarrateBadge picks their
        // image.
        seatA1Narrator = (ImageView) view.findViewById(R.id.item_a_1_nar);
        seatA2Narrator = (ImageView) view.findViewById(R.id.item_a_2_nar);
        seatA3Narrator = (ImageView) view.findViewById(R.id.item_a_3_nar);
        seatA4Narrator = (ImageView) view.findViewById(R.id.item_a_4_nar);
        seatA5Narrator = (ImageView) view.findViewById(R.id.item_a_5_nar);
        seatB1Narrator = (ImageView) view.findViewById(R.id.item_b_1_nar);
        seatB2Narrator = (ImageView) view.findViewById(R.id.item_b_2_nar);
        seatB3Narrator = (ImageView) view.findViewById(R.id.item_b_3_nar);
        seatB4Narrator = (ImageView) view.findViewById(R.id.item_b_4_nar);
        seatB5Narrator = (ImageView) view.findViewById(R.id.item_b_5_nar);
        // These controls are bound once here and then reached through the public fields or the
        // setters below.
        rightArea = (LinearLayout) view.findViewById(R.id.right_area);
        chatInfoBtn = (ImageView) view.findViewById(R.id.chat_info_btn);
        chatEnterBtn = (ImageView) view.findViewById(R.id.chat_enter_btn);
        chatLiveBtn = (LinearLayout) view.findViewById(R.id.chat_live_btn);
        chatVoice = (ImageView) view.findViewById(R.id.chat_voice);
        liveAnim = (ImageView) view.findViewById(R.id.anim_live);
        chatInfoState = (ImageView) view.findViewById(R.id.chat_info_state);
        chatVoiceBottom = (ImageView) view.findViewById(R.id.chat_voice_bottom);
        seatACaptain = (TextView) view.findViewById(R.id.item_a_captain);
        seatBCaptain = (TextView) view.findViewById(R.id.item_b_captain);
        // The drawable that the layout gives anim_live must be an AnimationDrawable, or this cast
        // throws ClassCastException. It is started once here, and nothing in this class stops it.
        AnimationDrawable Anim = (AnimationDrawable) liveAnim.getDrawable();
        Anim.start();
        // All twelve seat avatars and the three chat controls share this instance as their
        // listener, so onClick has a case for every one of these ids.
        seatA1Icon.setOnClickListener(this);
        seatA2Icon.setOnClickListener(this);
        seatA3Icon.setOnClickListener(this);
        seatA4Icon.setOnClickListener(this);
        seatA5Icon.setOnClickListener(this);
        seatB1Icon.setOnClickListener(this);
        seatB2Icon.setOnClickListener(this);
        seatB3Icon.setOnClickListener(this);
        seatB4Icon.setOnClickListener(this);
        seatB5Icon.setOnClickListener(this);
        obIcon.setOnClickListener(this);
        liverIcon.setOnClickListener(this);
        chatInfoBtn.setOnClickListener(this);
        chatEnterBtn.setOnClickListener(this);
        chatLiveBtn.setOnClickListener(this);
        // The same cast rule applies to chat_voice. Only chatVoice's drawable is started;
        // chatVoiceBottom's drawable is not touched here.
        AnimationDrawable voiceAnim = (AnimationDrawable) chatVoice.getDrawable();
        voiceAnim.start();
        // The voice indicators start hidden although their animation is already running.
        // setVoiceIndicatorVisibility(View.VISIBLE) shows them later.
        setVoiceIndicatorVisibility(View.GONE);

    }

    /**
     * Routes a tap to a Handler message. For a player seat, a visible name sends code 92007 with
     * the seat code as a String; for example, tapping an occupied B3 sends obj "B3". A hidden name
     * sends code 92001 with a List such as ["B","3"] when not watching, and nothing while
     * watching. The message type of obj therefore depends on the code, and the receiver has to
     * cast accordingly.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.item_a_1:
                // Only A1 logs the tap. The other seats take the same branches without logging.
                LogUtil.debug("SeatView","click!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!A1");
                // Occupancy is read from the name label's visibility, which setSeat sets to
                // VISIBLE or INVISIBLE. Any other code that hides this label also changes which
                // branch runs here.
                if (seatA1Name.getVisibility() == View.VISIBLE) {
                    Message msg = new Message();
                    msg.what = 92007;
                    msg.obj = "A1";
                    handler.sendMessage(msg);

                } else {
                    if(!watching){
                    String[] arr = {"A", "1"};
                    Message msg = new Message();
                    msg.what = 92001;
                    // Arrays.asList wraps the two-element array as a fixed-size List. The receiver
                    // gets the team letter and the seat number as separate strings, not the joined
                    // "A1" form that code 92007 uses.
                    msg.obj = Arrays.asList(arr);
                    handler.sendMessage(msg);
                }}
                break;
            case R.id.item_a_2:
                // From here to B5, each case repeats A1's logic with its own label and seat code,
                // without the log line.
                if (seatA2Name.getVisibility() == View.VISIBLE) {
                    Message msg = new Message();
                    msg.what = 92007;
                    msg.obj = "A2";
                    handler.sendMessage(msg);
                } else {
                    if(!watching){
                    String[] arr = {"A", "2"};
                    Message msg = new Message();
                    msg.what = 92001;
                    msg.obj = Arrays.asList(arr);
                    handler.sendMessage(msg);
                }}
                break;
            case R.id.item_a_3:
                if (seatA3Name.getVisibility() == View.VISIBLE) {
                    Message msg = new Message();
                    msg.what = 92007;
                    msg.obj = "A3";
                    handler.sendMessage(msg);
                } else {
                    if(!watching){
                    String[] arr = {"A", "3"};
                    Message msg = new Message();
                    msg.what = 92001;
                    msg.obj = Arrays.asList(arr);
                    handler.sendMessage(msg);
                }}
                break;
            case R.id.item_a_4:
                if (seatA4Name.getVisibility() == View.VISIBLE) {
                    Message msg = new Message();
                    msg.what = 92007;
                    msg.obj = "A4";
                    handler.sendMessage(msg);
                } else {
                    if(!watching){
                    String[] arr = {"A", "4"};
                    Message msg = new Message();
                    msg.what = 92001;
                    msg.obj = Arrays.asList(arr);
                    handler.sendMessage(msg);
                }}
                break;
            case R.id.item_a_5:
                if (seatA5Name.getVisibility() == View.VISIBLE) {
                    Message msg = new Message();
                    msg.what = 92007;
                    msg.obj = "A5";
                    handler.sendMessage(msg);
                } else {
                    if(!watching){
                    String[] arr = {"A", "5"};
                    Message msg = new Message();
                    msg.what = 92001;
                    msg.obj = Arrays.asList(arr);
                    handler.sendMessage(msg);
                }}
                break;
            // Team B cases use "B" as the team letter in both message forms; for example, B1 sends
            // "B1" or ["B","1"].
            case R.id.item_b_1:
                if (seatB1Name.getVisibility() == View.VISIBLE) {
                    Message msg = new Message();
                    msg.what = 92007;
                    msg.obj = "B1";
                    handler.sendMessage(msg);
                } else {
                    if(!watching){
                    String[] arr = {"B", "1"};
                    Message msg = new Message();
                    msg.what = 92001;
                    msg.obj = Arrays.asList(arr);
                    handler.sendMessage(msg);
                }}
                break;
            case R.id.item_b_2:
                if (seatB2Name.getVisibility() == View.VISIBLE) {
                    Message msg = new Message();
                    msg.what = 92007;
                    msg.obj = "B2";
                    handler.sendMessage(msg);
                } else {
                    if(!watching){
                    String[] arr = {"B", "2"};
                    Message msg = new Message();
                    msg.what = 92001;
                    msg.obj = Arrays.asList(arr);
                    handler.sendMessage(msg);
                }}
                break;
            case R.id.item_b_3:
                if (seatB3Name.getVisibility() == View.VISIBLE) {
                    Message msg = new Message();
                    msg.what = 92007;
                    msg.obj = "B3";
                    handler.sendMessage(msg);
                } else {
                    if(!watching){
                    String[] arr = {"B", "3"};
                    Message msg = new Message();
                    msg.what = 92001;
                    msg.obj = Arrays.asList(arr);
                    handler.sendMessage(msg);
                }}
                break;
            case R.id.item_b_4:
                if (seatB4Name.getVisibility() == View.VISIBLE) {
                    Message msg = new Message();
                    msg.what = 92007;
                    msg.obj = "B4";
                    handler.sendMessage(msg);
                } else {
                    if(!watching){
                    String[] arr = {"B", "4"};
                    Message msg = new Message();
                    msg.what = 92001;
                    msg.obj = Arrays.asList(arr);
                    handler.sendMessage(msg);
                }}
                break;
            case R.id.item_b_5:
                if (seatB5Name.getVisibility() == View.VISIBLE) {
                    Message msg = new Message();
                    msg.what = 92007;
                    msg.obj = "B5";
                    handler.sendMessage(msg);
                } else {
                    if(!watching){
                    String[] arr = {"B", "5"};
                    Message msg = new Message();
                    msg.what = 92001;
                    msg.obj = Arrays.asList(arr);
                    handler.sendMessage(msg);
                }}
                break;
            case R.id.item_c_1:
                // The OB seat sends only when it is occupied and watching is false. An empty OB
                // seat sends nothing at all, unlike an empty player seat, which asks to be taken.
                if (obName.getVisibility() == View.VISIBLE&&!watching) {
                    Message msg = new Message();
                    msg.what = 92007;
                    msg.obj = "OB";
                    handler.sendMessage(msg);
                }
                break;
            case R.id.item_c_2:
                // For the liver seat, narrating decides occupancy instead of label visibility. An
                // occupied liver seat sends 92007 with obj "narrator", the same string that
                // setReadyVisibility accepts for liverReady.
                if (narrating) {
                    Message msg = new Message();
                    msg.what = 92007;
                    msg.obj = "narrator";
                    handler.sendMessage(msg);
                }else {
                    if(!watching) {
                        // sendEmptyMessage carries only the code, so the receiver of 92027 gets no
                        // seat identifier and must know from the code alone that this is the liver
                        // seat.
                        handler.sendEmptyMessage(92027);
                    }
                }
                break;
            // The chat buttons ignore watching and always send their codes, so a watcher can still
            // reach them.
            case R.id.chat_info_btn:
                Message message = new Message();
                message.what = 92017;
                handler.sendMessage(message);
                break;
            case R.id.chat_enter_btn:
                Message msg = new Message();
                msg.what = 93001;
                handler.sendMessage(msg);
                break;
            // Like 92027 above, 93002 carries no payload.
            case R.id.chat_live_btn:
                handler.sendEmptyMessage(93002);
                break;

        }
    }

    /**
     * Shows or hides both voice indicators with the same value; for example, View.GONE removes
     * both from the layout. initView calls this with GONE, so the indicators stay hidden until the
     * owner passes View.VISIBLE.
     */
    public void setVoiceIndicatorVisibility(int visibility) {
        chatVoice.setVisibility(visibility);
        chatVoiceBottom.setVisibility(visibility);
    }

    /**
     * Fills the liver seat and sets narrating. After this, a tap on liverIcon sends 92007
     * "narrator" instead of 92027. The layout is made visible on every call, and AppUtils loads
     * the icon from the URI string.
     */
    public void showLiver( String icon,String name) {
        liverLayout.setVisibility(View.VISIBLE);
        liverName.setText(name);
        AppUtils.setImageFromUri(liverIcon, icon);
        narrating = true;
    }

    /**
     * Only changes visibility. The click listener attached in initView stays in place whatever the
     * visibility.
     */
    public void setLiveButtonVisibility(int visibility) {
        chatLiveBtn.setVisibility(visibility);
    }

    /**
     * Both arguments are unboxed, so neither may be null. FirstSide picks the text: true puts the
     * same captain label (队长) on both teams, and false labels team A blue (蓝队) and team B red
     * (红队). isFirstRound picks visibility, and INVISIBLE keeps the labels' space so the seat rows
     * do not shift.
     */
    public void setTeamLabels(Boolean isFirstRound, Boolean FirstSide) {
        if (FirstSide) {
            seatACaptain.setText("队长");
            seatBCaptain.setText("队长");
        } else {
            seatACaptain.setText("蓝队");
            seatBCaptain.setText("红队");
        }
        // Text and visibility are set independently, so the text is updated even when the labels
        // end up invisible.
        if (isFirstRound) {
            seatACaptain.setVisibility(View.VISIBLE);
            seatBCaptain.setVisibility(View.VISIBLE);
        } else {
            seatACaptain.setVisibility(View.INVISIBLE);
            seatBCaptain.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * visible is a View visibility constant and sourceId a drawable resource id. The image is
     * replaced even when the view is being hidden, so it is already current the next time the view
     * is shown.
     */
    public void setChatInfoState(int visible, int sourceId) {
        chatInfoState.setVisibility(visible);
        chatInfoState.setImageResource(sourceId);
    }

    /**
     * Unboxes b, so a null argument throws. false uses INVISIBLE, so the button keeps its layout
     * space and the controls beside it do not move.
     */
    public void setChatInfoVisible(Boolean b) {
        if (b) {
            chatInfoBtn.setVisibility(View.VISIBLE);
        } else {
            chatInfoBtn.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * Undoes showLiver's data: blanks the name, restores the default icon and clears narrating, so
     * the next tap on liverIcon sends 92027 when not watching. liverLayout and liverReady are left
     * as they were.
     */
    public void resetLiver() {
        liverName.setText("");
        AppUtils.setImageFromResId(liverIcon, R.mipmap.icon_default_ob);
        narrating = false;
    }

    /**
     * index maps to a seat: 0 is the OB seat, 1–5 are A1–A5 and 6–10 are B1–B5, so index 8 fills
     * B3. With show true, seatUserInfo supplies the avatar, nicknames and frame; with show false
     * it is never read, and the seat returns to its placeholder. uid chooses which occupant gets
     * the badge, and the badge picture comes from user.
     */
    public void setSeat(int index, boolean show, ChateSeatInfo.SeatUserInfo seatUserInfo, String uid, ChateSeatInfo.SeatUserInfo user) {
        switch (index) {
            case 0:
                // The OB seat has only an icon and a name, with no game name, frame, ready mark or
                // badge.
                if (show) {
                    AppUtils.setImageFromUri(obIcon, seatUserInfo.user_icon);
                    obName.setText(seatUserInfo.user_nick);
                    obName.setVisibility(View.VISIBLE);
                } else {
                    AppUtils.setImageFromResId(obIcon, R.mipmap.ic_ob_bg);
                    // Uses INVISIBLE rather than GONE. Because onClick reads this label, a tap on
                    // the cleared OB seat afterwards sends nothing.
                    obName.setVisibility(View.INVISIBLE);

                }
                break;
            case 1:
                if (show) {
                    // The avatar is set before the label becomes visible. Both happen in this
                    // call, so onClick sees either the whole old state or the whole new one.
                    AppUtils.setImageFromUri(seatA1Icon, seatUserInfo.user_icon);
                    seatA1Name.setText(seatUserInfo.user_nick);
                    seatA1Name.setVisibility(View.VISIBLE);
                    seatA1GameName.setText(seatUserInfo.user_game_nick);
                    seatA1GameName.setVisibility(View.VISIBLE);
                    // The frame view is made visible for every occupant; the branch below only
                    // decides whether it has an image.
                    seatA1Frame.setVisibility(View.VISIBLE);
                    // "0" is treated like an empty id: the frame stays visible but is drawn with
                    // no image. Any other value must parse as a decimal int, because
                    // Integer.valueOf throws NumberFormatException otherwise. For example, "3"
                    // becomes level 3, which AppUiUtils.getLevelIconId turns into a drawable
                    // resource id.
                    if (!TextUtils.isEmpty(seatUserInfo.app_frame_id) && !seatUserInfo.app_frame_id.equals("0")) {
                        int level = Integer.valueOf(seatUserInfo.app_frame_id).intValue();
                        int res = AppUiUtils.getLevelIconId(context, level);
                        seatA1Frame.setImageResource(res);
                    } else {
                        // Clearing the drawable matters when a seat is reused: without it, the
                        // previous occupant's frame would stay on screen.
                        seatA1Frame.setImageDrawable(null);
                    }
                    // The badge shows only when uid is non-empty and equals this occupant's
                    // user_id. The grade that picks its picture comes from the separate user
                    // argument, not from seatUserInfo.
                    if (!AppUiUtils.isEmptyOrNull(uid) && uid.equals(seatUserInfo.user_id)) {
                        seatA1Narrator.setVisibility(View.VISIBLE);
                        setNarrateBadge(seatA1Narrator,user);
                    } else {
                        seatA1Narrator.setVisibility(View.GONE);
                    }

                } else {
                    // Clearing a seat restores the placeholder avatar and hides everything else.
                    // The name goes INVISIBLE, which makes onClick treat the seat as empty; the
                    // ready mark, frame and badge go GONE.
                    AppUtils.setImageFromResId(seatA1Icon, R.mipmap.ic_chat_seat);
                    seatA1Name.setVisibility(View.INVISIBLE);
                    seatA1GameName.setVisibility(View.INVISIBLE);
                    seatA1Ready.setVisibility(View.GONE);
                    seatA1Frame.setVisibility(View.GONE);
                    seatA1Narrator.setVisibility(View.GONE);
                }
                break;
            // Indexes 2 to 5 repeat index 1's steps for A2 to A5; a change to one seat's behaviour
            // has to be made in every case.
            case 2:
                if (show) {
                    AppUtils.setImageFromUri(seatA2Icon, seatUserInfo.user_icon);
                    seatA2Name.setText(seatUserInfo.user_nick);
                    seatA2Name.setVisibility(View.VISIBLE);
                    seatA2GameName.setText(seatUserInfo.user_game_nick);
                    seatA2GameName.setVisibility(View.VISIBLE);
                    seatA2Frame.setVisibility(View.VISIBLE);
                    if (!TextUtils.isEmpty(seatUserInfo.app_frame_id) && !seatUserInfo.app_frame_id.equals("0")) {
                        int level = Integer.valueOf(seatUserInfo.app_frame_id).intValue();
                        int res = AppUiUtils.getLevelIconId(context, level);
                        seatA2Frame.setImageResource(res);
                    } else {
                        seatA2Frame.setImageDrawable(null);
                    }
                    if (!AppUiUtils.isEmptyOrNull(uid) && uid.equals(seatUserInfo.user_id)) {
                        seatA2Narrator.setVisibility(View.VISIBLE);
                        setNarrateBadge(seatA2Narrator,user);
                    } else {
                        seatA2Narrator.setVisibility(View.GONE);
                    }
                } else {
                    AppUtils.setImageFromResId(seatA2Icon, R.mipmap.ic_chat_seat);
                    seatA2Name.setVisibility(View.INVISIBLE);
                    seatA2GameName.setVisibility(View.INVISIBLE);
                    seatA2Ready.setVisibility(View.GONE);
                    seatA2Frame.setVisibility(View.GONE);
                    seatA2Narrator.setVisibility(View.GONE);
                }
                break;
            case 3:
                if (show) {
                    AppUtils.setImageFromUri(seatA3Icon, seatUserInfo.user_icon);
                    seatA3Name.setText(seatUserInfo.user_nick);
                    seatA3Name.setVisibility(View.VISIBLE);
                    seatA3GameName.setText(seatUserInfo.user_game_nick);
                    seatA3GameName.setVisibility(View.VISIBLE);
                    seatA3Frame.setVisibility(View.VISIBLE);
                    if (!TextUtils.isEmpty(seatUserInfo.app_frame_id) && !seatUserInfo.app_frame_id.equals("0")) {
                        int level = Integer.valueOf(seatUserInfo.app_frame_id).intValue();
                        int res = AppUiUtils.getLevelIconId(context, level);
                        seatA3Frame.setImageResource(res);
                    } else {
                        seatA3Frame.setImageDrawable(null);
                    }
                    if (!AppUiUtils.isEmptyOrNull(uid) && uid.equals(seatUserInfo.user_id)) {
                        seatA3Narrator.setVisibility(View.VISIBLE);
                        setNarrateBadge(seatA3Narrator,user);
                    } else {
                        seatA3Narrator.setVisibility(View.GONE);
                    }
                } else {
                    AppUtils.setImageFromResId(seatA3Icon, R.mipmap.ic_chat_seat);
                    seatA3Name.setVisibility(View.INVISIBLE);
                    seatA3GameName.setVisibility(View.INVISIBLE);
                    seatA3Ready.setVisibility(View.GONE);
                    seatA3Frame.setVisibility(View.GONE);
                    seatA3Narrator.setVisibility(View.GONE);
                }
                break;
            case 4:
                if (show) {
                    AppUtils.setImageFromUri(seatA4Icon, seatUserInfo.user_icon);
                    seatA4Name.setText(seatUserInfo.user_nick);
                    seatA4Name.setVisibility(View.VISIBLE);
                    seatA4GameName.setText(seatUserInfo.user_game_nick);
                    seatA4GameName.setVisibility(View.VISIBLE);
                    seatA4Frame.setVisibility(View.VISIBLE);
                    if (!TextUtils.isEmpty(seatUserInfo.app_frame_id) && !seatUserInfo.app_frame_id.equals("0")) {
                        int level = Integer.valueOf(seatUserInfo.app_frame_id).intValue();
                        int res = AppUiUtils.getLevelIconId(context, level);
                        seatA4Frame.setImageResource(res);
                    } else {
                        seatA4Frame.setImageDrawable(null);
                    }
                    if (!AppUiUtils.isEmptyOrNull(uid) && uid.equals(seatUserInfo.user_id)) {
                        seatA4Narrator.setVisibility(View.VISIBLE);
                        setNarrateBadge(seatA4Narrator,user);
                    } else {
                        seatA4Narrator.setVisibility(View.GONE);
                    }
                } else {
                    AppUtils.setImageFromResId(seatA4Icon, R.mipmap.ic_chat_seat);
                    seatA4Name.setVisibility(View.INVISIBLE);
                    seatA4GameName.setVisibility(View.INVISIBLE);
                    seatA4Ready.setVisibility(View.GONE);
                    seatA4Frame.setVisibility(View.GONE);
                    seatA4Narrator.setVisibility(View.GONE);
                }
                break;
            case 5:
                if (show) {
                    AppUtils.setImageFromUri(seatA5Icon, seatUserInfo.user_icon);
                    seatA5Name.setText(seatUserInfo.user_nick);
                    seatA5Name.setVisibility(View.VISIBLE);
                    seatA5GameName.setText(seatUserInfo.user_game_nick);
                    seatA5GameName.setVisibility(View.VISIBLE);
                    seatA5Frame.setVisibility(View.VISIBLE);
                    if (!TextUtils.isEmpty(seatUserInfo.app_frame_id) && !seatUserInfo.app_frame_id.equals("0")) {
                        int level = Integer.valueOf(seatUserInfo.app_frame_id).intValue();
                        int res = AppUiUtils.getLevelIconId(context, level);
                        seatA5Frame.setImageResource(res);
                    } else {
                        seatA5Frame.setImageDrawable(null);
                    }
                    if (!AppUiUtils.isEmptyOrNull(uid) && uid.equals(seatUserInfo.user_id)) {
                        seatA5Narrator.setVisibility(View.VISIBLE);
                        setNarrateBadge(seatA5Narrator,user);
                    } else {
                        seatA5Narrator.setVisibility(View.GONE);
                    }
                } else {
                    AppUtils.setImageFromResId(seatA5Icon, R.mipmap.ic_chat_seat);
                    seatA5Name.setVisibility(View.INVISIBLE);
                    seatA5GameName.setVisibility(View.INVISIBLE);
                    seatA5Ready.setVisibility(View.GONE);
                    seatA5Frame.setVisibility(View.GONE);
                    seatA5Narrator.setVisibility(View.GONE);
                }
                break;
            // Indexes 6 to 10 cover team B in order, so index = 5 + seat number; for example,
            // index 6 is B1.
            case 6:
                if (show) {
                    AppUtils.setImageFromUri(seatB1Icon, seatUserInfo.user_icon);
                    seatB1Name.setText(seatUserInfo.user_nick);
                    seatB1Name.setVisibility(View.VISIBLE);
                    seatB1GameName.setText(seatUserInfo.user_game_nick);
                    seatB1GameName.setVisibility(View.VISIBLE);
                    seatB1Frame.setVisibility(View.VISIBLE);
                    if (!TextUtils.isEmpty(seatUserInfo.app_frame_id) && !seatUserInfo.app_frame_id.equals("0")) {
                        int level = Integer.valueOf(seatUserInfo.app_frame_id).intValue();
                        int res = AppUiUtils.getLevelIconId(context, level);
                        seatB1Frame.setImageResource(res);
                    } else {
                        seatB1Frame.setImageDrawable(null);
                    }
                    if (!AppUiUtils.isEmptyOrNull(uid) && uid.equals(seatUserInfo.user_id)) {
                        seatB1Narrator.setVisibility(View.VISIBLE);
                        setNarrateBadge(seatB1Narrator,user);
                    } else {
                        seatB1Narrator.setVisibility(View.GONE);
                    }
                } else {
                    AppUtils.setImageFromResId(seatB1Icon, R.mipmap.ic_chat_seat);
                    seatB1Name.setVisibility(View.INVISIBLE);
                    seatB1GameName.setVisibility(View.INVISIBLE);
                    seatB1Ready.setVisibility(View.GONE);
                    seatB1Frame.setVisibility(View.GONE);
                    seatB1Narrator.setVisibility(View.GONE);
                }
                break;
            case 7:
                if (show) {
                    AppUtils.setImageFromUri(seatB2Icon, seatUserInfo.user_icon);
                    seatB2Name.setText(seatUserInfo.user_nick);
                    seatB2Name.setVisibility(View.VISIBLE);
                    seatB2GameName.setText(seatUserInfo.user_game_nick);
                    seatB2GameName.setVisibility(View.VISIBLE);
                    seatB2Frame.setVisibility(View.VISIBLE);
                    if (!TextUtils.isEmpty(seatUserInfo.app_frame_id) && !seatUserInfo.app_frame_id.equals("0")) {
                        int level = Integer.valueOf(seatUserInfo.app_frame_id).intValue();
                        int res = AppUiUtils.getLevelIconId(context, level);
                        seatB2Frame.setImageResource(res);
                    } else {
                        seatB2Frame.setImageDrawable(null);
                    }
                    if (!AppUiUtils.isEmptyOrNull(uid) && uid.equals(seatUserInfo.user_id)) {
                        seatB2Narrator.setVisibility(View.VISIBLE);
                        setNarrateBadge(seatB2Narrator,user);
                    } else {
                        seatB2Narrator.setVisibility(View.GONE);
                    }
                } else {
                    AppUtils.setImageFromResId(seatB2Icon, R.mipmap.ic_chat_seat);
                    seatB2Name.setVisibility(View.INVISIBLE);
                    seatB2GameName.setVisibility(View.INVISIBLE);
                    seatB2Ready.setVisibility(View.GONE);
                    seatB2Frame.setVisibility(View.GONE);
                    seatB2Narrator.setVisibility(View.GONE);
                }
                break;
            case 8:
                if (show) {
                    AppUtils.setImageFromUri(seatB3Icon, seatUserInfo.user_icon);
                    seatB3Name.setText(seatUserInfo.user_nick);
                    seatB3Name.setVisibility(View.VISIBLE);
                    seatB3GameName.setText(seatUserInfo.user_game_nick);
                    seatB3GameName.setVisibility(View.VISIBLE);
                    seatB3Frame.setVisibility(View.VISIBLE);
                    if (!TextUtils.isEmpty(seatUserInfo.app_frame_id) && !seatUserInfo.app_frame_id.equals("0")) {
                        int level = Integer.valueOf(seatUserInfo.app_frame_id).intValue();
                        int res = AppUiUtils.getLevelIconId(context, level);
                        seatB3Frame.setImageResource(res);
                    } else {
                        seatB3Frame.setImageDrawable(null);
                    }
                    if (!AppUiUtils.isEmptyOrNull(uid) && uid.equals(seatUserInfo.user_id)) {
                        seatB3Narrator.setVisibility(View.VISIBLE);
                        setNarrateBadge(seatB3Narrator,user);
                    } else {
                        seatB3Narrator.setVisibility(View.GONE);
                    }
                } else {
                    AppUtils.setImageFromResId(seatB3Icon, R.mipmap.ic_chat_seat);
                    seatB3Name.setVisibility(View.INVISIBLE);
                    seatB3GameName.setVisibility(View.INVISIBLE);
                    seatB3Ready.setVisibility(View.GONE);
                    seatB3Frame.setVisibility(View.GONE);
                    seatB3Narrator.setVisibility(View.GONE);
                }
                break;
            case 9:
                if (show) {
                    AppUtils.setImageFromUri(seatB4Icon, seatUserInfo.user_icon);
                    seatB4Name.setText(seatUserInfo.user_nick);
                    seatB4Name.setVisibility(View.VISIBLE);
                    seatB4GameName.setText(seatUserInfo.user_game_nick);
                    seatB4GameName.setVisibility(View.VISIBLE);
                    seatB4Frame.setVisibility(View.VISIBLE);
                    if (!TextUtils.isEmpty(seatUserInfo.app_frame_id) && !seatUserInfo.app_frame_id.equals("0")) {
                        int level = Integer.valueOf(seatUserInfo.app_frame_id).intValue();
                        int res = AppUiUtils.getLevelIconId(context, level);
                        seatB4Frame.setImageResource(res);
                    } else {
                        seatB4Frame.setImageDrawable(null);
                    }
                    if (!AppUiUtils.isEmptyOrNull(uid) && uid.equals(seatUserInfo.user_id)) {
                        seatB4Narrator.setVisibility(View.VISIBLE);
                        setNarrateBadge(seatB4Narrator,user);
                    } else {
                        seatB4Narrator.setVisibility(View.GONE);
                    }
                } else {
                    AppUtils.setImageFromResId(seatB4Icon, R.mipmap.ic_chat_seat);
                    seatB4Name.setVisibility(View.INVISIBLE);
                    seatB4GameName.setVisibility(View.INVISIBLE);
                    seatB4Ready.setVisibility(View.GONE);
                    seatB4Frame.setVisibility(View.GONE);
                    seatB4Narrator.setVisibility(View.GONE);
                }
                break;
            // Index 10 is the last seat, B5. Like the others, it must keep its name label's
            // visibility in step with occupancy for onClick.
            case 10:
                if (show) {
                    AppUtils.setImageFromUri(seatB5Icon, seatUserInfo.user_icon);
                    seatB5Name.setText(seatUserInfo.user_nick);
                    seatB5Name.setVisibility(View.VISIBLE);
                    seatB5GameName.setText(seatUserInfo.user_game_nick);
                    seatB5GameName.setVisibility(View.VISIBLE);
                    seatB5Frame.setVisibility(View.VISIBLE);
                    if (!TextUtils.isEmpty(seatUserInfo.app_frame_id) && !seatUserInfo.app_frame_id.equals("0")) {
                        int level = Integer.valueOf(seatUserInfo.app_frame_id).intValue();
                        int res = AppUiUtils.getLevelIconId(context, level);
                        seatB5Frame.setImageResource(res);
                    } else {
                        seatB5Frame.setImageDrawable(null);
                    }
                    if (!AppUiUtils.isEmptyOrNull(uid) && uid.equals(seatUserInfo.user_id)) {
                        seatB5Narrator.setVisibility(View.VISIBLE);
                        setNarrateBadge(seatB5Narrator,user);
                    } else {
                        seatB5Narrator.setVisibility(View.GONE);
                    }
                } else {
                    AppUtils.setImageFromResId(seatB5Icon, R.mipmap.ic_chat_seat);
                    seatB5Name.setVisibility(View.INVISIBLE);
                    seatB5GameName.setVisibility(View.INVISIBLE);
                    seatB5Ready.setVisibility(View.GONE);
                    seatB5Frame.setVisibility(View.GONE);
                    seatB5Narrator.setVisibility(View.GONE);
                }
                break;
            // Any index outside 0–10 leaves every seat unchanged and reports nothing.
            default:
                break;
        }
    }

    /**
     * 设置主播标志
     */
    private void setNarrateBadge(ImageView imageView,ChateSeatInfo.SeatUserInfo userInfo) {
        LogUtil.debug("NarrateBadge","setNarrateImag");
        // Only grades S, A and B set an image. Any other grade leaves the badge with whatever
        // image it already had, from the layout or an earlier call. grade is the receiver of
        // equals, so it must be non-null.
        if (userInfo.grade.equals("S")) {
            imageView.setImageResource(R.mipmap.icon_narrate_s);
        } else if (userInfo.grade.equals("A")) {
            imageView.setImageResource(R.mipmap.icon_narrate_a);
        } else if (userInfo.grade.equals("B")) {
            imageView.setImageResource(R.mipmap.icon_narrate_b);
        }
    }


    /**
     * Shows the ready mark for one seat code, "A1" to "B5" or "narrator", without touching the
     * others, so marks build up across calls. Any other string hides all eleven marks at once.
     * seat must be non-null, because equals is called on it.
     */
    public void setReadyVisibility(String seat) {
        if (seat.equals("A1")) {
            seatA1Ready.setVisibility(View.VISIBLE);
        }else if (seat.equals("A2")) {
            seatA2Ready.setVisibility(View.VISIBLE);
        }else if (seat.equals("A3")) {
            seatA3Ready.setVisibility(View.VISIBLE);
        }else if (seat.equals("A4")) {
            seatA4Ready.setVisibility(View.VISIBLE);
        }else if (seat.equals("A5")) {
            seatA5Ready.setVisibility(View.VISIBLE);
        }else if (seat.equals("B1")) {
            seatB1Ready.setVisibility(View.VISIBLE);
        }else if (seat.equals("B2")) {
            seatB2Ready.setVisibility(View.VISIBLE);
        }else if (seat.equals("B3")) {
            seatB3Ready.setVisibility(View.VISIBLE);
        }else if (seat.equals("B4")) {
            seatB4Ready.setVisibility(View.VISIBLE);
        }else if (seat.equals("B5")) {
            seatB5Ready.setVisibility(View.VISIBLE);
        }else if (seat.equals("narrator")) {
            liverReady.setVisibility(View.VISIBLE);
        } else {
            seatA1Ready.setVisibility(View.GONE);
            seatA2Ready.setVisibility(View.GONE);
            seatA3Ready.setVisibility(View.GONE);
            seatA4Ready.setVisibility(View.GONE);
            seatA5Ready.setVisibility(View.GONE);
            seatB1Ready.setVisibility(View.GONE);
            seatB2Ready.setVisibility(View.GONE);
            seatB3Ready.setVisibility(View.GONE);
            seatB4Ready.setVisibility(View.GONE);
            seatB5Ready.setVisibility(View.GONE);
            liverReady.setVisibility(View.GONE);
        }
    }

}
