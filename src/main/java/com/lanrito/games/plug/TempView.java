package com.lanrito.games.plug;

import android.content.Context;
import android.widget.RelativeLayout;

/**
 * Overlay layout that keeps its last laid-out size in widthValue and heightValue (0 before the
 * first layout).
 */
public class TempView extends RelativeLayout
{
	public int widthValue = 0;
	public int heightValue = 0;

	public TempView(Context pContext)
	{
		super(pContext);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		super.onSizeChanged(w, h, oldw, oldh);
		widthValue = w;
		heightValue = h;
	}
}
