/*
 * Spins a pointer image over a six-slot wheel with a RotateAnimation. The constructor turns each
 * slot angle into an offset from baseAngle in the range 0 to 359. selectItem takes a 1-based slot
 * number and rotate animates the pointer from the current slot's offset to the target's offset
 * plus 30 full turns. currentIndex then records the target so the next spin starts where this one
 * ended.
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

public class FloatPunishFemaleView extends BaseFloatingView {
    private boolean shown = false;

    private ImageView backgroundImage;//背景图
	private ImageView dismissButton;//关闭按钮
	private ImageView femaleImage;//指针图片
	private RotateAnimation rotateAnimation;
	/**
	 * 0-based slot the pointer rests on; it starts at 0, whose offset is 0, and is updated after
	 * every spin.
	 */
	private int currentIndex;
	
	/**
	 * Angle treated as the pointer's zero position; every slot offset is measured from it.
	 */
	private final float baseAngle=270f;
	private String[] items={"跳舞","神秘礼物","写字","唱歌","逃过一劫","跳绳"};
	private List<Float> angles;
	/**
	 * Offset of each slot from baseAngle, kept in the range 0 to 359 and indexed like angles.
	 */
	private List<Float> offsets;
	private List<Float> angleSteps;

    
    public FloatPunishFemaleView(Context context, int viewId, LiveTopView callback) {
        super(context);
        // Must run before the offset loop below, which reads angles.
        initAngles();
        
        View.inflate(context, viewId, this);
        
        //绑定
        femaleImage=(ImageView) findViewById(R.id.imag_surfceview_nv);//指针
		dismissButton=(ImageView) findViewById(R.id.id_dismiss_btn);//关闭按钮
		backgroundImage=(ImageView) findViewById(R.id.imag_surfceview_bg);//背景图片
        
        offsets=new ArrayList<Float>();
        //计算偏移
        for (int i = 0; i < angles.size(); i++) {
        	// Subtracts baseAngle and wraps negatives by adding 360: 335 gives 65, while 20 gives
        	// -250 and becomes 110. The non-short-circuit | gives the same result as offset >= 0.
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
		femaleImage.setOnClickListener(new OnClickListener() {		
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
    	angles.add(20f);
    	angles.add(90f);
    	angles.add(150f);
    	angles.add(200f);
    	
    	angleSteps=new ArrayList<Float>();
    	angleSteps.add(270f);
    	angleSteps.add(20f);
    	angleSteps.add(50f);
    	angleSteps.add(90f);
    	angleSteps.add(40f);
    	angleSteps.add(50f);
	}
    
    public void selectItem(int i) {
		// Converts the caller's 1-based number to a list index, so valid input is 1 to 6; anything
		// else makes the lookups in rotate throw IndexOutOfBoundsException. selectItem(3) targets
		// index 2, whose offset is 110.
		i=i-1;
		Log.i("zqk", i+"sc");
		Log.i("当前item的id==="+currentIndex, "随机数=="+i);
		Log.i("当前item的id==="+currentIndex, "结束的item的id=="+i);
		rotate(currentIndex, i);
		// Recorded after the spin starts so the next call animates from this slot.
		currentIndex=i;
	}
    
    private void rotate(int c, int n) {
    	float currentAngle=angles.get(c);//起始角度
    	float nextAngle=angles.get(n);//结束角度
    	float angle=offsets.get(n);
		// Animates from the current slot's offset to 10800 plus the target offset, which is 30
		// full turns plus the target, around the image centre. From slot 0 to slot 2 this runs
		// from 0 to 10910 degrees. Because 10910 mod 360 is 110, the pointer ends on the angle the
		// next spin starts from.
		rotateAnimation=new RotateAnimation(offsets.get(c), 
				3600*3+angle,
				Animation.RELATIVE_TO_SELF, 0.5f, 
				Animation.RELATIVE_TO_SELF, 0.5f);
        // The spin lasts three seconds; fillAfter keeps the pointer at the end angle instead of
        // snapping back.
        rotateAnimation.setDuration(3000);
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
        femaleImage.startAnimation(rotateAnimation);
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
     * Only ORIENTATION_LANDSCAPE gives true; portrait, square, undefined and any other value give
     * false.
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
