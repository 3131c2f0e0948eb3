/*
 * Draws a fixed-layout summary card in four bands: a large reading with its unit and date, a
 * wrapped block of advice text, a divider drawable followed by a blank gap, and an equal-width
 * coloured level bar with centred labels. init() picks band heights and text sizes from the screen
 * width in pixels once, at construction. The caller then supplies content with init(Holder) or
 * init(Holder, Map), and may later call setData to change the reading, date, advice, colour and
 * advice text size. onDraw paints the bands only when values is non-empty. Wrapped advice lines
 * are cached in dictionary, keyed by the advice string.
 */
package com.evtevo.cdmanager.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;

import com.evtevo.cdmanager.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChartDetailView extends View {

	private String values = ""; // 血糖值
	private String date; // 日期
	
	// 保存表评论字符串和相关信息的词典
	private Map<String, TextHolder> dictionary;
	private int color;
	// 血糖值、胆固醇值文字大小
	private float ValuestextSize;
	private float ValuestextLength;
	private float UnittextSize;
	private float DatetextSize;
	private float density;
	private float text_size; // 用户调节的血糖、血脂测量时控件显示的健康建议的文字大小
	
	// 健康建议，等级分类俩个成员变量用来处理简单情况
	private String advise;
	private String[] level_strs; 
	private int[] level_colors; 
	
	// 每行或每个条块的高度
	private float height_line; // 分割线的高度
	private float height_row1; // 第一行的高度
	private float height_row2; // 第二行的高度 
	private float height_blank; // 分割线下置空行的高度
	private float height_row4; // 第四行的高度 
	
	/**
	 * Static, so every instance shares these bounds; init() overwrites them with 26 dp and 5 dp in
	 * pixels, for example 52 and 10 at density 2.
	 */
	private static float DEFAULT_MAX_TEXT_SIZE = 20; 
	private static float DEFAULT_MIN_TEXT_SIZE = 10;
	private String unit; // 单位
	
	private PaintFlagsDrawFilter pfd; // View边缘平滑
	
	private DisplayMetrics metrics;
	private Resources resources;
	/**
	 * Screen width, not view width; the advice wrapping, divider and level bar all measure against
	 * it.
	 */
	private int widthPixels;

	private Drawable lineDrawable; // 分割线
	
	
	// 第一种构造函数
	public ChartDetailView(Context context) {
		super(context);
		init();
	}
	// 第二种构造函数
	public ChartDetailView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	/**
	 * 第三种构造函数
	 * @param context
	 * @param attrs
	 * @param defStyle
	 */
	public ChartDetailView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	
	/**
	 * 构造函数主要函数调用
	 */
	private void init() {
		
		pfd = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
		dictionary = new HashMap<String, ChartDetailView.TextHolder>();
		
		resources = getContext().getResources();
		metrics = resources.getDisplayMetrics();
		widthPixels = metrics.widthPixels;
		density = metrics.density;
		
		DEFAULT_MAX_TEXT_SIZE = 26 * density;
		DEFAULT_MIN_TEXT_SIZE = 5 * density;
		
		lineDrawable = resources.getDrawable(R.drawable.indicator_line);
		
		// Three layouts: exactly 480 px wide, a width divisible by 320 such as 640 or 1280, and
		// any other width such as 720 or 1080. Sizes are given in dp, so at density 2 a row1 of 82
		// becomes 164 px.
		if (widthPixels == 480) {
			
			height_row1 = getDimension(62);
			height_row2 = getDimension(62);
			height_blank = getDimension(1.5f);
			height_row4 = getDimension(20f);
			
			ValuestextSize = getDimension(48);
			UnittextSize = getDimension(17);
			DatetextSize = getDimension(14);
		} else if (widthPixels % 320 == 0) { 
			
			height_row1 = getDimension(72);
			height_row2 = getDimension(60);
			height_blank = getDimension(2);
			height_row4 = getDimension(15);
			
			ValuestextSize = getDimension(54); 
			UnittextSize = getDimension(19);
			DatetextSize = getDimension(15);
		} else { 
			
			height_row1 = getDimension(82);
			height_row2 = getDimension(83);
			height_blank = getDimension(2);
			height_row4 = getDimension(20);
			
			ValuestextSize = getDimension(54); 
			UnittextSize = getDimension(19);
			DatetextSize = getDimension(16);
		}
		
		// Divider thickness comes from the drawable itself, already in pixels.
		height_line = lineDrawable.getIntrinsicHeight();
	}
	
	/* (non-Javadoc)
	 * @see android.view.View#onDraw(android.graphics.Canvas)
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		
		super.onDraw(canvas);
		
		canvas.setDrawFilter(pfd);
		canvas.drawColor(0xfff4f4f4); // 背景颜色
		
		// With an empty reading only the background is painted.
		if (!TextUtils.isEmpty(values)) {
			drawFirstRow(canvas); // 绘制血糖值哪一块
			drawSecondRow(canvas); // 绘制健康建议文字
			drawIndicatorLine(canvas); // 绘制分割线
			drawFourthRow(canvas); // 绘制分类条，即等级条
		}
	}

	/**
	 * 设置组件所需显示的数据
	 * @param holder
	 */
	public void setData(DataHolder holder) {
		
		// Changes only reading, date, advice, colour and text size; unit, level_strs and
		// level_colors must already come from an init(Holder...) call, because the first and
		// fourth rows draw them.
		this.values = holder.values;
		this.date = holder.date;
		this.advise = holder.advise;
		this.color = holder.color;
		
		this.text_size = holder.text_size;
		
		invalidate();
	}

	/**
	 * 初始化界面所显示的数据，带缓存字典的
	 * @param holder
	 * @param dictionary 用户缓存文字显示信息的字典
	 */
	public void init(Holder holder, Map<String, TextHolder> dictionary) {
		
		this.values = holder.values;
		this.unit = holder.unit;
		this.date = holder.date;
		this.advise = holder.advise;
		this.level_strs = holder.level_strs;
		this.level_colors = holder.level_colors;
		this.color = holder.color;
		
		// Keeps the caller's map itself, so lines this view wraps become visible to the caller;
		// text_size is left at its previous value.
		this.dictionary = dictionary;
		
		invalidate();
	}

	/**
	 * 初始化界面所显示的数据，无缓存字典的
	 * @param holder
	 */
	public void init(Holder holder) {
		
		this.values = holder.values;
		this.unit = holder.unit;
		this.date = holder.date;
		this.advise = holder.advise;
		this.level_strs = holder.level_strs;
		this.level_colors = holder.level_colors;
		this.color = holder.color;
		
		// A positive text_size forces wrapping at that size; 0 selects automatic fitting in
		// drawSecondRow.
		this.text_size = holder.text_size;
		
		invalidate();
	}

	/**
	 * 设置缓存文本字典数据
	 * @param dictionary
	 */
	public void setMapData(Map<String, TextHolder> dictionary) {
		// Later draws read and fill this map instead of the previous one.
		this.dictionary = dictionary;
	}

	/**
	 * 绘制血糖值哪一块
	 * @param canvas
	 */
	private void drawFirstRow(Canvas canvas) {
		
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(color);
		paint.setTextSize(ValuestextSize);		
		paint.setFakeBoldText(true); // 加粗字体
		// The measured width of the reading places the unit and date 20 dp to its right.
		ValuestextLength = paint.measureText(values); // 血糖值文本长度
		float txt_x = getDimension(10);
		// A baseline at (text size + row height)/2 lies half the text size below the row middle,
		// which roughly centres the digits vertically.
		float txt_y = (ValuestextSize + height_row1) / 2;
		canvas.drawText(values, txt_x, txt_y, paint);
		
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(color);
		paint.setTextSize(UnittextSize);		
		paint.setFakeBoldText(true);
		txt_x = ValuestextLength + getDimension(20);
		txt_y = (height_row1 + UnittextSize / 2) / 2;
		canvas.drawText(unit, txt_x, txt_y, paint);
		
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(0xff585858);
		paint.setTextSize(DatetextSize);
		// The date shares the unit's x, one unit-text height lower.
		txt_y = UnittextSize + (height_row1 + DatetextSize) / 2;
		canvas.drawText(date, txt_x, txt_y, paint);
	}

	/**
	 * 绘制健康建议文字
	 * @param canvas
	 */
	private void drawSecondRow(Canvas canvas) {
		
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(color);
		
		// 未指定文字大小时，自动计算合适的文字大小并存入词典
		if(text_size <= 0) {

			// Lines may be as wide as the screen width minus 20 dp.
			float avaliable_width = widthPixels - getDimension(20); // 包括左边距
			Paint tempPaint = new Paint();
			List<String> list = new ArrayList<String>();
			float textSize = DEFAULT_MAX_TEXT_SIZE;
			
			// 根据具体的字符串进行文字截取，超过设置行高重新截取
			for(; textSize > DEFAULT_MIN_TEXT_SIZE; textSize--) { 
				
				tempPaint.setTextSize(textSize);
				int line = 1;
				int index = 0;
				list = new ArrayList<String>();
				// Greedy wrap: substring(index, i) grows one character at a time. When it becomes
				// too wide, the line ends before the last character, and i is stepped back so the
				// loop's i++ revisits that character as the start of the next line. Example: if
				// "abcd" overflows at i = 4, "abc" is stored and the next line begins at "d".
				for (int i = 0; i <= advise.length(); i++) {
					
					String temp = advise.substring(index, i);
					float measureText = tempPaint.measureText(temp);
					
					if (measureText > avaliable_width) {
						line++; 
						list.add(advise.substring(index, i - 1));
						i--;
						index = i;
					}
				}
								
				// The text after the last break is always added, so the list holds exactly line
				// entries.
				list.add(advise.substring(index, advise.length()));
				
				if (line * getFontHeight(textSize) <= height_row2) break; 
			}
			
			TextHolder mHolder = new TextHolder();
			mHolder.list = list;
			mHolder.textSize = textSize;
			// Auto mode rewrites this entry on every draw, so the check below finds it and does
			// not wrap again.
			dictionary.put(advise, mHolder);
		} 
		
		// 词典里没有数据，按用户设置的文字大小截取
		if (!dictionary.containsKey(advise)
				|| (text_size > 0 && dictionary.get(advise).textSize != text_size)) {
			
			// An entry already cached for this advise text is reused only while its textSize
			// matches a positive text_size; otherwise the text is wrapped again at text_size.
			float avaliable_width = widthPixels - getDimension(20); // 包括左边距
			Paint tempPaint = new Paint();
			tempPaint.setTextSize(text_size);
			
			List<String> list = new ArrayList<String>();
			int index = 0;
			for (int i = 0; i <= advise.length(); i++) {
				
				String temp = advise.substring(index, i);
				float measureText = tempPaint.measureText(temp);
				
				if (measureText > avaliable_width) {
					
					list.add(advise.substring(index, i - 1));
					i--;
					index = i;
				}
			}
			
			list.add(advise.substring(index, advise.length()));
			
			TextHolder mHolder = new TextHolder();
			mHolder.list = list;
			mHolder.textSize = text_size;
			dictionary.put(advise, mHolder);
		}
		
		// Both branches above leave an entry for advise, so holder is present here.
		TextHolder holder = dictionary.get(advise);
		paint.setTextSize(holder.textSize); // 设置文字大小
		
		int line = holder.list.size();
		// top centres a block reserving 1.2 font heights per line, while the baselines are spaced
		// one font height apart, the first one font height below row1 + top.
		float top = (height_row2 - getFontHeight(holder.textSize) * 1.2f * line) / 2;
		for (int i = 0; i < line; i++) {
			
			canvas.drawText(holder.list.get(i), getDimension(10),
					height_row1 + getFontHeight(holder.textSize) * (i + 1) + top,
					paint);
		}
	}

	/**
	 * 绘制分割线
	 * @param canvas
	 */
	private void drawIndicatorLine(Canvas canvas) {

		// The divider sits directly under the advice band and spans the full screen width.
		lineDrawable.setBounds(0, (int)(height_row1 + height_row2),
				widthPixels, (int)(height_row1 + height_row2 + height_line)); // 设置绘制的起始位置和宽高
		lineDrawable.draw(canvas);
	}

	/**
	 * 绘制分类条，即等级条
	 * @param canvas
	 */
	private void drawFourthRow(Canvas canvas) {
		
		// The level bar starts below the divider and the blank gap and is height_row4 tall.
		float top = height_row1 + height_row2 + height_line + height_blank;
		float bottom = height_row1 + height_row2 + height_line + height_blank + height_row4;
		
		int parts = level_strs.length;
		// Each level gets an equal share, e.g. 720 px with 4 levels gives 180 px segments;
		// level_colors needs at least as many entries as level_strs.
		float length = widthPixels * 1.0f / parts; // 每项等级条的长度，等级条均分
		
		// 绘制等级条上的文字
		Paint textPaint = new Paint();
		textPaint.setColor(Color.WHITE);
		textPaint.setTextSize(getFourthRowTextSize());
		textPaint.setAntiAlias(true);
		textPaint.setTextAlign(Paint.Align.CENTER);
		Paint.FontMetrics fm = textPaint.getFontMetrics();
		// text_y is the space above the glyph box when it is centred in the band; subtracting
		// ascent and adding top turn it into a baseline in canvas coordinates.
		float text_y = (height_row4 - fm.descent + fm.ascent) / 2; // 文字垂直居中
		
		for (int i = 0; i < parts; i++) {
			
			Paint paint = new Paint();
			paint.setAntiAlias(true);
			paint.setColor(level_colors[i]);
			canvas.drawRect(i * length, top, (i + 1) * length, bottom, paint);
			
			canvas.drawText(level_strs[i], i * length + length / 2, text_y - fm.ascent + top, textPaint);	
		}
	}
	
	/**
	 * 动态调整第四行(等级条)中的文本显示
	 * @return 文本显示大小
	 */
	private float getFourthRowTextSize() {
		
		String temp = "";
		int parts = level_strs.length;
		float length = widthPixels * 1.0f / parts;
		float text_width = length;
		
		// The label with the most characters stands in for the widest one.
		for (int i = 0; i < parts; i++) {
			if (level_strs[i].length() > temp.length())
				temp = level_strs[i];
		}
		
		Paint paint = new Paint();
		// Starts at 26 px, not scaled by density, and shrinks 1 px at a time until that label
		// takes at most 95% of a segment width and the font height at most 74% of height_row4.
		float text_size = 26f;
		paint.setTextSize(text_size);
		while (paint.measureText(temp) > text_width * 0.95 ||
				getFontHeight(text_size) > height_row4 * 0.74) {
			
			text_size--;
			paint.setTextSize(text_size);
		}
		
		return text_size;
	}
	
	/**
	 * 第二行的高度，对外可见
	 * @return
	 */
	public float getSecondRowHeight() {
		return height_row2;
	}

	/**
	 * 健康建议最大文字大小
	 * @return
	 */
	public float getMaxTextSize() {
		return DEFAULT_MAX_TEXT_SIZE;
	}
	
	/**
	 * 健康建议最小文字大小
	 * @return
	 */
	public float getMinTextSize() {
		return DEFAULT_MIN_TEXT_SIZE;
	}
	
	/**
	 * 手机的densityDpi与160的比例
	 * @return
	 */
	public float getDensity() {
		return density;
	}
	
	/**
	 * 获取指定文字大小高度
	 * @param textSize
	 * @return
	 */
	public float getFontHeight(float textSize) {
		
		Paint paint = new Paint();
		paint.setTextSize(textSize);
		Paint.FontMetrics fm = paint.getFontMetrics();
		// ascent is negative, so bottom - ascent is the full height from the top of the ascent to
		// the font's bottom, rounded up to whole pixels.
		return (float) Math.ceil(fm.bottom - fm.ascent);
	}
	
	/**
	 * dp -> px 
	 * @param px
	 * @return
	 */
	public float getDimension(float px) {
		// Converts dp to pixels with the display density: at density 2, 10 becomes 20.
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, px, metrics);
	}
	
	///////////////////////////////////////////////////////////////////////////
	// Inner class
	
	public static class Holder {
		
		public String values;
		public String unit;
		public String date;
		public String advise;
		
		public String[] level_strs; // 血糖等级字符串
		public int[] level_colors; // 血糖等级字符串对应的颜色
		
		public int color; // 绘制血糖的颜色，好像指字体颜色
		
		// 当值为0时，此时忽略此变量值
		public float text_size; // 用户调节的血糖、血脂测量时控件显示的健康建议的文字大小
	}

	public static class TextHolder {

		/**
		 * Wrapped advice lines in drawing order, next to the text size they were measured at.
		 */
		public List<String> list = new ArrayList<String>();
		public float textSize;
	}
	
	public static class DataHolder {
		
		public float text_size; // 用户调节的血糖、血脂测量时控件显示的健康建议的文字大小
		
		public String values;
		public String date;
		public String advise;
		
		public int color; // 绘制血糖的颜色，好像指字体颜色
	}

}
