/*
 * First step of the rating prompt: a centred, fixed-width dialog that asks whether the user likes
 * the app. Choosing like opens RateDialog and then dismisses this dialog; the other choice just
 * dismisses. Each outcome, back press included, is reported through RatePrefs.logRateEvent inside
 * a try, so a logging failure never stops the dismissal.
 */
package com.miribex.snaplidow.rate;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.miribex.snaplidow.R;

public class RateAskDialog extends AlertDialog
	implements
	View.OnClickListener
{

	private View notLoveButton;	
	private View loveButton;
	
	private Context context;
	
	public RateAskDialog(Context context) 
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

	
	private void setupViews()
	{
		View contentView = View.inflate(context, R.layout.dialog_rate_ask, null);
		notLoveButton = contentView.findViewById(R.id.tv_nolove);
		notLoveButton.setOnClickListener(this);
		loveButton = contentView.findViewById(R.id.iv_love);
		loveButton.setOnClickListener(this);
		this.setContentView(contentView);
		
		Window window = this.getWindow();
		WindowManager.LayoutParams params = window.getAttributes();		
		window.setGravity(Gravity.CENTER);
		
		// 279 dp is converted to pixels so the dialog keeps the same physical width across screen
		// densities.
		params.width = org.cyvirix.lib.util.ScreenUtil.dip2px(context.getApplicationContext(), 279f);
		
		window.setAttributes(params);
		// Touches outside the dialog are ignored, but back still closes it and is logged in
		// onBackPressed.
		setCanceledOnTouchOutside(false);
	}

	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
		try
		{
			RatePrefs.logRateEvent("ask_backpressed");
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) 
	{
		switch (v.getId())
		{
		case R.id.tv_nolove:
			try
			{
				RatePrefs.logRateEvent("ask_notlove");
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			
			dismiss();
			break;			
		case R.id.iv_love:
			// The rating dialog is shown with the same context before this one is dismissed.
			new RateDialog(context).show();
			try
			{
				RatePrefs.logRateEvent("ask_love");
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			dismiss();
			break;
			

		default:
			break;
		}
		
	}

}
