/*
 * Second step of the rating prompt: five stars plus rate and no-thanks buttons, with a looping
 * hint animation that draws the eye to the fifth star. Stars one to four dismiss with an optional
 * thanks toast. The fifth star and the rate button open the store page and mark the user as rated,
 * and that flag stops RateHelper from prompting again. Views are built in onCreate on the first
 * show, and onStop cancels the animation started there.
 */
package com.miribex.snaplidow.rate;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.Toast;

import com.miribex.snaplidow.R;

public class RateDialog extends AlertDialog
implements
View.OnClickListener
{
	
	private View rateButton;
	private View noThanksButton;
	
	private ImageView star1;
	private ImageView star2;
	private ImageView star3;
	private ImageView star4;
	private ImageView star5;
	
	private View handView;
	private View lightView;
	
	private Context context;
	
	public RateDialog(Context context)
	{
		super(context, R.style.DialogTheme);
		this.context = context;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setupViews();
	}
	
	/**
	 * Set only by stars one to four, and used only to build the log event name.
	 */
	private int selectedStars = 0;
	private AnimatorSet hintAnimation;
	
	private void setupViews()
	{
		View contentView = View.inflate(context, R.layout.dialog_rate, null);
		
		star1 = (ImageView) contentView.findViewById(R.id.iv_star_1);
		star1.setOnClickListener(this);
		star2 = (ImageView) contentView.findViewById(R.id.iv_star_2);
		star2.setOnClickListener(this);
		star3 = (ImageView) contentView.findViewById(R.id.iv_star_3);
		star3.setOnClickListener(this);
		star4 = (ImageView) contentView.findViewById(R.id.iv_star_4);
		star4.setOnClickListener(this);
		star5 = (ImageView) contentView.findViewById(R.id.iv_star_5);
		star5.setOnClickListener(this);		
		
		rateButton = contentView.findViewById(R.id.iv_rate);
		rateButton.setOnClickListener(this);
		
		noThanksButton = contentView.findViewById(R.id.tv_nothanks);
		noThanksButton.setOnClickListener(this);
		
		handView = contentView.findViewById(R.id.rate_hand);
		lightView = contentView.findViewById(R.id.rate_light);
		
		this.setContentView(contentView);
		
		Window window = this.getWindow();
		WindowManager.LayoutParams params = window.getAttributes();		
		window.setGravity(Gravity.CENTER);
		
		params.width = org.cyvirix.lib.util.ScreenUtil.dip2px(context.getApplicationContext(), 279f);
		
		window.setAttributes(params);
		
		setCancelable(true);
		setCanceledOnTouchOutside(false);
		
		// Started from setupViews, so hintAnimation is non-null by the time onStop cancels it.
		startHintAnimation(600);
	}
	
	private void startHintAnimation(long duration)
	{
		// Each cycle moves the hand 15 dp right and 38 dp down and back, shrinks star five to 76%
		// and back, and fades the light out and in.
		float deltaX = 15f;
		float deltaY = 38f;
		ObjectAnimator animatorTX = ObjectAnimator.ofFloat(handView, "translationX", 0f, org.cyvirix.lib.util.ScreenUtil.dip2px(context, deltaX), 0f);
		// Each animator repeats 1000 times, so at 600 ms per cycle the hint runs for about ten
		// minutes unless onStop cancels it first.
		animatorTX.setRepeatCount(1000);
		ObjectAnimator animatorTY = ObjectAnimator.ofFloat(handView, "translationY", 0f, org.cyvirix.lib.util.ScreenUtil.dip2px(context, deltaY), 0f);
		animatorTY.setRepeatCount(1000);
		
		ObjectAnimator animatorX = ObjectAnimator.ofFloat(star5, "scaleX", 1f, 0.76f, 1f);
		animatorX.setRepeatCount(1000);
		ObjectAnimator animatorY = ObjectAnimator.ofFloat(star5, "scaleY", 1f, 0.76f, 1f);
		animatorY.setRepeatCount(1000);
		
		ObjectAnimator lightAnimator = ObjectAnimator.ofFloat(lightView, "alpha", 1f, 0f, 1f);
		lightAnimator.setRepeatCount(1000);
		
		AnimatorSet set = new AnimatorSet();
		set.playTogether(animatorTX, animatorTY, animatorX, animatorY, lightAnimator);
		set.setDuration(duration);
		set.setInterpolator(new AccelerateInterpolator());
		set.start();
		hintAnimation = set;
	}

	/** Closing the dialog ends the hint animation, so it no longer holds the views. */
	@Override
	protected void onStop()
	{
		super.onStop();
		hintAnimation.cancel();
	}
	
	@Override
	public void show() 
	{
		super.show();

		try
		{
			RatePrefs.logRateEvent("love_show");
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	private void showThanksToast()
	{
		dismiss();		
		// The dialog closes either way; the toast appears only when the remote percentage roll
		// succeeds.
		if (RatePrefs.shouldShowFourStarToast(context))
		{
			Toast.makeText(context, "Thanks for your feedback", Toast.LENGTH_SHORT)
			.show();			
		}		
	}
	
	private void rateOnStore()
	{
		try
		{
			// The context must be an Activity; if it is not, the cast throws, the store page is
			// skipped and the catch only prints the trace.
			org.cyvirix.lib.StorePage rateLib = new org.cyvirix.lib.StorePage((Activity)context);
			rateLib.open();
			if (RatePrefs.shouldShowFiveStarToast(context))
			{
				Toast.makeText(context, "Please Rate 5 Stars in Google play also :)", Toast.LENGTH_SHORT)
					.show();				
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			// Runs in finally, so the user is marked rated and the dialog closes even when opening
			// the store failed.
			RatePrefs.markRated(context);
			
			dismiss();
		}
	}
	
	@Override
	public void onBackPressed() 
	{
		super.onBackPressed();
		try
		{
			RatePrefs.logRateEvent("love_backpressed");
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	@Override
	public void onClick(View v)
	{
		String log;
		switch (v.getId()) {
			// Rate and no-thanks log before acting and then return, skipping the shared log call
			// at the end.
			case R.id.iv_rate:
				RatePrefs.logRateEvent("love_5stars");
				rateOnStore();
				return;
			case R.id.tv_nothanks:
				RatePrefs.logRateEvent("love_nothanks");
				dismiss();
				return;
			case R.id.iv_star_1:
				selectedStars = 1;
				showThanksToast();
				log = "love_click_" + selectedStars;
				break;
			case R.id.iv_star_2:
				selectedStars = 2;
				showThanksToast();
				log = "love_click_" + selectedStars;
				break;
			case R.id.iv_star_3:
				selectedStars = 3;
				showThanksToast();
				log = "love_click_" + selectedStars;
				break;
			case R.id.iv_star_4:
				selectedStars = 4;
				showThanksToast();
				log = "love_click_" + selectedStars;
				break;
			case R.id.iv_star_5:
				// The fifth star follows the same store path as the rate button but is logged
				// under its own event name.
				rateOnStore();
				log = "love_click_5stars";
				break;
			default:
				return;
		}
		RatePrefs.logRateEvent(log);
	}

}
