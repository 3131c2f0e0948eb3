/*
 * Draws the y-axis text items that LineView hands over through onChanger, each at its own x and y,
 * using the paint supplied with them. Until both the list and the paint have arrived, it draws
 * nothing.
 */
package com.evtevo.hiconicsdoctor.main.report.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;

public class YView extends View implements LineView.OnYChangeListener{

    private ArrayList<LineView.YText> yTextList;
    private Paint paint;

    public YView(Context context) {
        this(context, null);
    }

    public YView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if(isReady()){
            for (LineView.YText item : yTextList){
                canvas.drawText(item.getValue(), item.getX(), item.getY(), paint);
            }
        }
    }

    public boolean isReady(){
        if (yTextList == null || paint == null) {
            return false;
        }
        return true;
    }


    @Override
    public void onChanger(ArrayList<LineView.YText> yTextList, Paint ycoordTextPaint) {
        this.yTextList = yTextList;
        this.paint = ycoordTextPaint;
        // postInvalidate schedules a redraw and may be called off the UI thread. The list is
        // stored by reference, so later edits by LineView show on the next draw.
        postInvalidate();
    }
}
