/*
 * Takes the editor's bitmap from BitmapHolder each time the screen resumes and closes with a
 * cancel result if there is none. initViews wires the back and share buttons, the flare picker,
 * the opacity slider and the flare layer. Picking a list entry loads that group's asset folder
 * into FlareView, and the slider fades the whole group. After each size change the flare layer is
 * resized, with a short delay, to the rectangle where TagImageView draws the photo, so flare
 * positions line up with the image.
 */
package com.miribex.snaplidow.flare;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import com.miribex.snaplidow.R;
import com.miribex.snaplidow.application.SnapLidowApplication;
import com.miribex.snaplidow.tag.TagImageView;
import com.miribex.snaplidow.widget.BaseSnapLidowFragment;
import com.miribex.snaplidow.widget.TopBar;

import org.cyvirix.lib.resource.WBRes;
import org.cyvirix.lib.resource.widget.WBHorizontalListView;
import org.cyvirix.lib.resource.widget.WBResAdapter;
import org.cyvirix.lib.holder.BitmapHolder;

/**
 * Overlays a chosen flare group on BitmapHolder.srcBitmap and returns the merged image in
 * BitmapHolder.resultBitmap.
 */
public class FlareActivity extends BaseSnapLidowFragment{
	private FlareView flareView;
	private WBHorizontalListView flareList;
	private FlareProvider flareProvider;
	private WBResAdapter flareAdapter;
	private TagImageView imageView;
	private SeekBar alphaSeekBar;
	private Bitmap sourceBitmap;

	@Override
	protected void initViews() {
		inflateLayout(R.layout.activity_flare);
		
		TopBar topbar=(TopBar)findView(R.id.layout_top);
		topbar.switchToNextIcon();
		
		findView(R.id.vBack).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Back reports a cancel and leaves BitmapHolder.resultBitmap untouched.
				setResult(Activity.RESULT_CANCELED, null);
				closeFragment();
			}
		});
		
		findView(R.id.vShare).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(flareView!=null&&sourceBitmap!=null&&!sourceBitmap.isRecycled()){
					// The copy is a mutable ARGB_8888 bitmap, so a Canvas can draw on it without
					// changing the shared source.
					Bitmap bitmap=sourceBitmap.copy(Bitmap.Config.ARGB_8888, true);
					if(bitmap!=null&&!bitmap.isRecycled()){
						Canvas c=new Canvas(bitmap);
						Bitmap bitmap2=flareView.renderToBitmap();
						// If rendering the layer fails, the result is still OK but resultBitmap is
						// left as it was.
						if(bitmap2!=null&&!bitmap2.isRecycled()){
							// The layer has the size of the on-screen image rect, not of the
							// photo, so a null source rect with the photo's full bounds rescales
							// it; for example, a 540x405 layer over a 1080x810 photo is drawn at
							// 2x.
							c.drawBitmap(bitmap2, null, new Rect(0,0,sourceBitmap.getWidth(),sourceBitmap.getHeight()), null);
							
							if(bitmap!=sourceBitmap){
								if(bitmap!=null&&!bitmap.isRecycled())
								BitmapHolder.resultBitmap=bitmap;
							}
						}
						setResult(Activity.RESULT_OK, null);
						handleWorkFinished();
						closeFragment();
					}else{
						setResult(Activity.RESULT_CANCELED, null);
						closeFragment();
					}
				}else{
					setResult(Activity.RESULT_CANCELED, null);
					closeFragment();
				}
				
			}
		});
		
		this.imageView=(TagImageView) findView(R.id.flare_image);
		this.flareView=(FlareView) findView(R.id.flare_view);
		flareView.setSizeChangedListener(new FlareView.OnSizeChangedListener() {
			
			@Override
			public void onSizeChanged2(final int w, final int h, int oldw, int oldh) {
				// The Handler posts to the UI thread that called onSizeChanged, and the 100 ms
				// delay runs the resize after this layout pass rather than inside it.
				Handler handler=new Handler();
				handler.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						// The views may be gone by the time the delayed task runs.
						if(flareView==null||imageView==null){
							return;
						}
						imageView.invalidate();
						RelativeLayout.LayoutParams params=(RelativeLayout.LayoutParams) flareView.getLayoutParams();
						if(params==null){
							return;
						}
						// match the flare layer to the area the image is drawn in
						RectF vr=imageView.getDrawImageRect();
						// Adding 0.5 before the int cast rounds to the nearest pixel, so 539.6
						// becomes 540.
						params.height=(int) (vr.height()+0.5f);
						params.width=(int) (vr.width()+0.5f);
						
						flareView.setLayoutParams(params);
						// The layer is made visible only once its size matches the image rect.
						flareView.setVisibility(View.VISIBLE);
					}
				}, 100);
				
			}
		});
		initFlareList();
		alphaSeekBar=(SeekBar) findView(R.id.seekBarAdjust);
		alphaSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// The progress is passed on as a percentage of each flare's base alpha, as applied
				// in FlareGroup.setAlpha.
				if(flareView!=null)
					flareView.setGroupAlpha(progress);
			}
		});
	}
	
	private void initFlareList(){
		this.flareList=(WBHorizontalListView) findView(R.id.hrzListView);
		this.flareProvider=new FlareProvider(SnapLidowApplication.getAppContext());
		// The provider's entries are copied in order, so list positions match provider indices,
		// which the click handler relies on.
		WBRes[] wbreses=new WBRes[flareProvider.getCount()];
		for (int i = 0; i < flareProvider.getCount(); i++)
		{
			WBRes item=flareProvider.getRes(i);
			wbreses[i]=item;
		}
		this.flareAdapter=new WBResAdapter(SnapLidowApplication.getAppContext(), wbreses);
		flareAdapter.setItemLayout(70, 50, 70);
		this.flareList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

		    @Override
		    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
		    {
		    	// Every FlareProvider entry is a FlareGroupRes, so this cast holds, and its folder
		    	// path is what FlareView loads.
		    	FlareGroupRes g=(FlareGroupRes) flareProvider.getRes(position);
		    	flareView.setFlareGroup(g.getPath());
		    }
		});
		this.flareList.setAdapter(flareAdapter);
	}

	@Override
	protected void initParams() {

	}

	@Override
	protected void initListeners() {

	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		if(this.flareView!=null){
			// Recycles the bitmaps held by the current flare group.
			this.flareView.releaseFlares();
		}
		// sourceBitmap is the same object as BitmapHolder.srcBitmap, the editor's image: it is
		// only dropped here, so back keeps the photo.
		sourceBitmap=null;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		Bitmap bitmap= BitmapHolder.srcBitmap;
		if(bitmap != null && !bitmap.isRecycled()){
			sourceBitmap=bitmap;
			imageView.setImageBitmap(bitmap);
		}else{
			// With no usable source there is nothing to overlay, so the fragment closes and tells
			// the user.
			setResult(Activity.RESULT_CANCELED, null);
			closeFragment();
			Toast.makeText(SnapLidowApplication.getAppContext(), R.string.no_image, Toast.LENGTH_LONG).show();
		}
	}
}
