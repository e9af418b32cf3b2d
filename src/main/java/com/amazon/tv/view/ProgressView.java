/*
 * Draws a horizontal progress bar by sharing layout weight between a bar child and a filler child,
 * both looked up once inflation finishes. setProgress rewrites both weights so that together they
 * total 2000.
 */
package com.amazon.tv.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.amazon.tv.resources.AppResources;

public class ProgressView extends LinearLayout {
	private View fillerView;
	private View progressBar;
	
	public ProgressView(Context context) {
		super(context);
	}

	public ProgressView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ProgressView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	@Override
	protected void onFinishInflate() {
		// setProgress dereferences both children, so it works only after inflation and only if the
		// layout holds both ids.
		progressBar = findViewById(AppResources.Id.progress_bar);
		fillerView = findViewById(AppResources.Id.progress_filler);
	}
	
	public void setProgress(float progress) {
		LinearLayout.LayoutParams newLayoutParams = (LinearLayout.LayoutParams)progressBar.getLayoutParams();
		// The bar gets progress*20 out of 2000, so progress runs from 0 to 100. For example, 25
		// gives the bar 500 and the filler 1500.
		newLayoutParams.weight = (progress * 20);
		progressBar.setLayoutParams(newLayoutParams);
		LinearLayout.LayoutParams newFillerParams = (LinearLayout.LayoutParams)fillerView.getLayoutParams();
		newFillerParams.weight = (2000 - newLayoutParams.weight);
		fillerView.setLayoutParams(newFillerParams);
	}
}
