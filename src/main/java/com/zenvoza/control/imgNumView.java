package com.zenvoza.control;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

public class imgNumView extends ImageView {

	private float textSize=5;
	private int num=10;
	private float r=10;

	public imgNumView(Context context,AttributeSet attr) {

		super(context, attr);
		
	}
	/**
	 * Sets the text size of the badge's number and redraws.
	 */
	public void setTextSize(float size)
	{
		textSize=size;
		invalidate();
	}
	@Override
	protected void onDraw(Canvas canvas) {	
		super.onDraw(canvas);
		// red badge circle in the top-right corner
		Paint paint=new Paint();
		paint.setAntiAlias(true);
		paint.setColor(0xffFF0000);
		// Circle of radius r centred r in from the top and right edges, so it touches both.
		canvas.drawCircle(this.getWidth()-r, r, r, paint);
		paint.setTextSize(textSize);
		paint.setColor(Color.WHITE);
		
		// One width slot per character of the number, e.g. 10 gives two slots.
		float[] text_width=new float[String.valueOf(num).length()];
		paint.getTextWidths(String.valueOf(num), text_width);
  
       // Half the text size is added to the circle's centre y so the baseline sits roughly
       // mid-circle.
       float text_height=paint.getTextSize()/2;
       float text_renum=0; 
       for(float w:text_width)
       {
    	   text_renum+=w;
       }
       // half of the text width, used to center the number in the circle
       text_renum=text_renum/2;
       canvas.drawText(String.valueOf(num), this.getWidth()-r-text_renum, r+text_height, paint);
	}

}
