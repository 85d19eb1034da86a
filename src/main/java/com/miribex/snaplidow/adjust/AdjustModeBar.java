/*
 * Composite view that inflates view_adjust_bar into itself and hosts a ResImageLayout strip of
 * adjustment icons. Clicks from the strip pass through an inner forwarder to the public
 * itemClickListener, which is read at click time, so it can be set before or after setupAdapter.
 * setupAdapter builds the strip's adapter and release disposes it.
 */
package com.miribex.snaplidow.adjust;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.miribex.snaplidow.R;

import org.cyvirix.lib.resource.adapter.ResImageAdapter;
import org.cyvirix.lib.resource.view.ResImageLayout;

public class AdjustModeBar extends RelativeLayout 
{
    private ResImageLayout bottomBar;
	public ResImageLayout.OnItemClickListener itemClickListener;

	private ResImageAdapter adapter;
	private Context context;
	public AdjustModeBar(Context context) {
		super(context);
		initView(context);
	}
	
	public AdjustModeBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void initView(Context context)
	{
		// 	inflate our custom layout
		LayoutInflater inflater = (LayoutInflater)
				getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with attachToRoot true, so the layout's views become children of this bar and
		// this.findViewById can find bottomImageLayout.
		inflater.inflate(R.layout.view_adjust_bar, this, true);
		this.context = context;

		bottomBar = (ResImageLayout)this.findViewById(R.id.bottomImageLayout);
		// Replaces the strip's own listener field with the forwarder; clicks that arrive while
		// itemClickListener is null are dropped.
		bottomBar.onItemClickListener = new ItemClickForwarder();

	}

	private class ItemClickForwarder implements ResImageLayout.OnItemClickListener
	{
		@Override
		public void onItemClick(View itemView, int id, String name)
		{
			onImageSelected();

			// Forward to the external click listener, if one is set
			if (itemClickListener != null)
			{
				itemClickListener.onItemClick(itemView, id, name);
			}
		}
	}

	private void onImageSelected() {
	}

    /**
     * Calling this again disposes the previous adapter before building a new one. The icons are 25
     * by 25, the selection location is set to 0, and the bar is made visible.
     */
    public void setupAdapter()
    {
		if (adapter != null)
        {
            adapter.dispose();
			adapter = null;
        }

		adapter = new AdjustResources(context);
        adapter.setImageSize(25, 25);

		bottomBar.setSelectImageLocation(0);
		bottomBar.setAdapter(adapter);
		this.setVisibility(View.VISIBLE);
    }

	/**
	 * Call only after setupAdapter, since adapter is null until then.
	 */
	public void release()
	{
		adapter.dispose();
	}

	public void setItemClickListener(ResImageLayout.OnItemClickListener listener)
	{
		itemClickListener = listener;
	}

	
}
