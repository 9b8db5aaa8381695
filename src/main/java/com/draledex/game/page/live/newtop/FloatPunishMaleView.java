/*
 * Spins a pointer image over a six-slot wheel with a RotateAnimation, using its own slot angles.
 * The constructor converts each angle into an offset from baseAngle in the range 0 to 359.
 * selectItem maps the caller's number to a slot index, and rotate animates from the current slot's
 * offset to the target's offset plus 30 full turns. currentIndex records the target for the next
 * spin.
 */
package com.draledex.game.page.live.newtop;

import android.content.Context;
import android.content.res.Configuration;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import com.draledex.game.R;

import java.util.ArrayList;
import java.util.List;

public class FloatPunishMaleView extends BaseFloatingView {
    private boolean shown = false;

    private ImageView backgroundImage;//背景图
	private ImageView dismissButton;//关闭按钮
	private ImageView maleImage;//指针图片
	private RotateAnimation rotateAnimation;
	/**
	 * 0-based slot the pointer rests on; it starts at 0, whose offset is 0, and is updated after
	 * every spin.
	 */
	private int currentIndex;
	
	/**
	 * Zero position for the pointer; offsets are measured from it.
	 */
	private final float baseAngle=270f;
	private String[] items={"运动","逃过一劫","唱歌","跳绳","贴纸条","神秘礼物"};
	private List<Float> angles;
	private List<Float> offsets;

    
    public FloatPunishMaleView(Context context, int viewId, LiveTopView callback) {
        super(context);
        // Must run before the offset loop below, which reads angles.
        initAngles();
        
        View.inflate(context, viewId, this);
        
        //绑定
        maleImage=(ImageView) findViewById(R.id.imag_surfceview_nv);//指针
		dismissButton=(ImageView) findViewById(R.id.id_dismiss_btn);//关闭按钮
		backgroundImage=(ImageView) findViewById(R.id.imag_surfceview_bg);//背景图片
        
        offsets=new ArrayList<Float>();
        //计算偏移
        for (int i = 0; i < angles.size(); i++) {
        	// Subtracts baseAngle and wraps negatives: 30 gives -240 and becomes 120, while 215
        	// gives -55 and becomes 305, giving offsets 0, 65, 120, 185, 240 and 305.
        	float offset=angles.get(i)-baseAngle;//偏移角度
        	
        	boolean numFlag=offset==0|offset>0;//判断正负
        	if(numFlag){//正
        		offsets.add(offset);
        	}else{//负
        		offsets.add(360+offset);
        	}
        	Log.i("zqk", "listImag=="+String.valueOf(offsets.get(i)));
		}
        
      //指针图片点击事件
		maleImage.setOnClickListener(new OnClickListener() {		
			@Override
			public void onClick(View v) {
			}
		});
        
        dismissButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        
    }
    
    private void initAngles() {
    	angles=new ArrayList<Float>();
    	angles.add(270f);
    	angles.add(335f);
    	angles.add(30f);
    	angles.add(95f);
    	angles.add(150f);
    	angles.add(215f);
    }
    
    public void selectItem(int i) {
		// Subtracts 7, so valid input is 7 to 12 for indices 0 to 5; other values make the lookups
		// in rotate throw. selectItem(9) targets index 2, whose offset is 120.
		i=i-7;
		Log.i("zqk", i+"sc");
		Log.i("当前item的id==="+currentIndex, "随机数=="+i);
		Log.i("当前item的id==="+currentIndex, "结束的item的id=="+i);
		rotate(currentIndex, i);
		// Recorded so the next spin starts from this slot's offset.
		currentIndex=i;
	}
    
    private void rotate(int c, int n) {
    	float currentAngle=angles.get(c);//起始角度
    	float nextAngle=angles.get(n);//结束角度
    	float angle=offsets.get(n);
		// Rotates around the image centre from the current offset to 10800 plus the target offset.
		// From slot 2 to slot 5 this runs from 120 to 11105 degrees, and 11105 mod 360 is 305, so
		// the next spin starts where this one ends.
		rotateAnimation=new RotateAnimation(offsets.get(c), 
				3600*3+angle,
				Animation.RELATIVE_TO_SELF, 0.5f, 
				Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(3000);
        // fillAfter holds the pointer at its final angle after the three-second spin.
        rotateAnimation.setFillAfter(true);
        rotateAnimation.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				
			}
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			@Override
			public void onAnimationEnd(Animation animation) {
				Log.i("----------", "---------------------------------------------");
			}
		});
        maleImage.startAnimation(rotateAnimation);
	}
    

    
    public void show() {
        if(!shown){
        	if(isLandscape()){
        		
        	}
            super.addToWindow(this);     	
        }
        shown = true;
    }

    public void dismiss() {
        if(shown)
            super.removeFromWindow();
        shown = false;
    }
    
    /**
     * Only ORIENTATION_LANDSCAPE gives true; every other value gives false.
     */
    public boolean isLandscape(){
		int orientation=getResources().getConfiguration().orientation;
		switch (orientation) {
		case Configuration.ORIENTATION_LANDSCAPE://横屏
			return true;
		case Configuration.ORIENTATION_PORTRAIT://竖屏
			return false;
		case Configuration.ORIENTATION_SQUARE://手机处于正方形模式
			return false;
		case Configuration.ORIENTATION_UNDEFINED://屏幕方向未定义
			return false;
		}
		return false;
	}
}
