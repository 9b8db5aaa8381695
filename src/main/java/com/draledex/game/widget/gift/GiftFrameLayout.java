/*
 * Shows one gift banner: setModel fills the sender name, gift text and guard icon, and
 * createAnimation builds an animator set that slides the sender row and gift image in, counts the
 * combo on the number view and moves the banner out. The frame stays invisible between runs; the
 * start and end listeners toggle its visibility and the animating flag that isAnimating reports.
 * comboCount is shared by the repeat listener and reset only when a whole set ends, so two sets
 * running at once on this layout share one counter.
 */
package com.draledex.game.widget.gift;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.draledex.game.R;
import com.draledex.game.beans.CustomMessage;

/**
 * 送礼物动画
 */
public class GiftFrameLayout extends FrameLayout {

   public SimpleDraweeView giftImage;
    StrokeTextView numText;
    public SimpleDraweeView userHeader;
    TextView nicknameTv;
    TextView signTv;
    public ImageView vipIcon;
    public  RelativeLayout homepageLayout;
    public ImageView headerBg;
    /**
     * Combo number shown in numText; starts at 1 and returns to 1 when a set ends.
     */
    int comboCount = 1;
    int giftCount = 1;
    private LayoutInflater inflater;
    LinearLayout personLayout;
    private boolean animating = false;

    public GiftFrameLayout(Context context) {
        this(context, null);
    }

    public GiftFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflater = LayoutInflater.from(context);
        initViews();
    }

    private void initViews() {

        // Inflated with attachToRoot false and added right after, so the layout's root params
        // apply and the frame holds a single child.
        View gameView = inflater.inflate(R.layout.animation, this, false);
		personLayout = (LinearLayout) gameView.findViewById(R.id.animation_person_rl);
        giftImage = (SimpleDraweeView) gameView.findViewById(R.id.animation_gift);
        numText = (StrokeTextView) gameView.findViewById(R.id.animation_num);
        userHeader= (SimpleDraweeView) gameView.findViewById(R.id.gift_userheader_iv);
        nicknameTv= (TextView) gameView.findViewById(R.id.gift_usernickname_tv);
        signTv= (TextView) gameView.findViewById(R.id.gift_usersign_tv);
        headerBg= (ImageView) gameView.findViewById(R.id.gift_userheader_iv_bg);
        homepageLayout= (RelativeLayout) gameView.findViewById(R.id.gift_userheader_homepage);
        vipIcon= (ImageView) gameView.findViewById(R.id.iv_s_vip);

        this.addView(gameView);
        // Hidden until the first animator of a set starts.
        this.setVisibility(View.INVISIBLE);
    }

    /**
     * Hides the gift image and count so each run starts without them until their own animators
     * reveal them.
     */
    public void resetViews() {
        giftImage.setVisibility(View.INVISIBLE);
        numText.setVisibility(View.INVISIBLE);
    }
    public void setModel(CustomMessage model) {
        // gift_count must be a numeric string or Integer.valueOf throws NumberFormatException; a
        // count of 0 keeps the previous giftCount.
        if(Integer.valueOf(model.gift_count) != 0) {
            giftCount = Integer.valueOf(model.gift_count);
        }
        // Empty values leave the text from the previous model, since the same views are reused for
        // every banner.
        if (!TextUtils.isEmpty(model.user_nick)){
            nicknameTv.setText(model.user_nick);
        }
        // Shown only when user_log is non-empty, though the text is built from gift_name.
        if (!TextUtils.isEmpty(model.user_log)){
            signTv.setText("送出"+model.gift_name);
        }
        // Only the exact value "1" shows the icon; the field must be non-null since equals is
        // called on it.
        if (model.guard_friends_relatives.equals("1")){
            Log.i("zal",model.guard_type);
            //如果是守护，就显示正常的图标。如果不是就把它隐藏掉
            vipIcon.setVisibility(View.VISIBLE);
            // Any guard_type outside the four listed values falls to the default icon.
            switch (model.guard_type){
                case "guard_package_1":
                    vipIcon.setImageResource(R.mipmap.ic_s_z);
                    break;
                case "guard_package_2":
                    vipIcon.setImageResource(R.mipmap.ic_s_h);
                    break;
                case "guard_package_3":
                    vipIcon.setImageResource(R.mipmap.ic_s_s);
                    break;
                case "guard_package_4":
                    vipIcon.setImageResource(R.mipmap.ic_s_g);
                    break;
                default:
                    //设置另外一张vip图标 新手图标 以防guard_type为空时显示错误
                    vipIcon.setImageResource(R.mipmap.ic_new_shou);
            }
        }else {
            vipIcon.setVisibility(View.GONE);
        }

    }

    public boolean isAnimating() {
        return this.animating;
    }

    /**
     * Returns the set without starting it; the caller starts it. Call after layout: the slide-in
     * offsets use getWidth(), which is 0 before measuring, so the views would not start off to the
     * left.
     */
    public AnimatorSet createAnimation(int count) {
        resetViews();
        ObjectAnimator fromLeftAnimation = GiftAnimations.translateAnimator(personLayout, -this.getWidth(), 0, 400, new OvershootInterpolator());
        fromLeftAnimation.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                setVisibility(View.VISIBLE);
                // Restores full opacity before each run, whatever the previous run left.
                setAlpha(1);
                animating = true;
                numText.setText("x 1");
                Log.i("TAG", "flyFromLtoR A start");
            }
        });

        ObjectAnimator giftInAnimation = GiftAnimations.translateAnimator(giftImage, -getWidth(), 0, 400, new DecelerateInterpolator());
        giftInAnimation.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                giftImage.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                numText.setVisibility(View.VISIBLE);
            }
        });

        // count - 1 is handed to pulseAnimator; each repeat callback pre-increments comboCount
        // before showing it. Example: starting from 1, two repeats show x 2 then x 3.
        ObjectAnimator comboAnimation = GiftAnimations.pulseAnimator(numText, count - 1);
        comboAnimation.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationRepeat(Animator animation) {
                numText.setText("x " + ++comboCount);
            }
        });

        ObjectAnimator translateTopAnimation = GiftAnimations.fadeSlideAnimator(this, 0, - 100,300 ,400);
        translateTopAnimation.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Hides the whole frame when the exit animation ends.
                setVisibility(View.INVISIBLE);
            }
        });

        AnimatorSet set = GiftAnimations.playSequence(fromLeftAnimation, giftInAnimation, comboAnimation, translateTopAnimation,GiftAnimations.fadeSlideAnimator(this, 100, 0, 20, 0));

        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {

                // Reset here so the next set counts from x 1 again.
                comboCount = 1;
                animating = false;

            }
        });
        return set;
    }
}
