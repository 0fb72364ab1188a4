/*
 * Draws a KeyboardView's keys itself, giving function keys and digit keys different background
 * drawables and centring each key's label or icon. onDraw does not call the superclass, so
 * everything on the keys comes from this loop. The loop uses drawables and a Paint prepared once
 * in initResources.
 */
package net.dravoza.app.pay.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.util.AttributeSet;

import net.dravoza.app.R;

/**
 * 自定义软键盘类
 */
public class MyKeyboardView extends KeyboardView {
	private Paint paint; //画笔
	private Rect rect; //区域
	private Resources resources; //资源对象

	private Drawable keyDrawable; //数字键背景资源图片
	private Drawable opKeyDrawable; //功能键背景资源图片

	public MyKeyboardView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initResources(context);
	}

	public MyKeyboardView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initResources(context);
	}
	
	/**
	 * 初始化资源
	 * @param context
	 */
	private void initResources(Context context){
		paint = new Paint(); //创建画笔对象
		rect = new Rect(); //初始化提供量度的矩形对象
		resources = context.getResources(); //实例化资源对象
		keyDrawable = resources.getDrawable(R.drawable.btn_keyboard_key); //数字键背景
		opKeyDrawable = resources.getDrawable(R.drawable.btn_keyboard_opkey); //功能键背景
	}

	/**
	 * 绘制键盘中的内容，只要有必要就会被重绘
	 */
	@Override
	public void onDraw(Canvas canvas) {
		for (Keyboard.Key key:this.getKeyboard().getKeys()){
			canvas.save(); //保存画布状态
			// Keys in the top row start one pixel lower, so their background and text are shifted
			// down by 1px.
			int top = key.y == 0?1:0; //顶坐标
			int left = key.x; //左坐标
			int right = key.x + key.width; //右坐标
			int bottom = key.y + key.height; //底坐标
			int keyMarginTop = key.y+top; //距离每个键盘最上方的像素
			rect.set(left, keyMarginTop, right, bottom); //设置该矩形区域
			// Clipping to the key's rectangle keeps its background and text inside it; the save
			// and restore pair undoes the clip before the next key.
			canvas.clipRect(rect); //画布裁剪到指定的区域
			Drawable drawable = null;
			// Keys without codes count as -1 and get no background. Codes -3 and -5
			// (KEYCODE_CANCEL and KEYCODE_DELETE) use the function-key drawable, and every other
			// code, including shuffled digits, uses the digit drawable.
			int pdCode = key.codes == null||key.codes.length==0?-1:key.codes[0];
			if (pdCode == -3 || pdCode == -5) {//如果是功能键
				drawable = opKeyDrawable;
			} else if (-1==pdCode) {//如果是透明键
			} else {//否则是数字键
				drawable = keyDrawable;
			}
			if (drawable != null) {
				drawable.setState(key.getCurrentDrawableState());//设置该可绘制对象的显示状态
				drawable.setBounds(rect); //设置该可绘制对象的区域
				drawable.draw(canvas); //使用画布绘制该可绘制对象
			}
			paint.setAntiAlias(true); //设置抗锯齿
			paint.setTextAlign(Paint.Align.CENTER); //设置画笔文字居中对齐方式
			paint.setTextSize(getResources().getDimension(R.dimen.keyTextSize));//设置画笔大小
			paint.setColor(resources.getColor(R.color.common_grey_33)); //设置画笔颜色
			if (key.label != null) { //设置按键标签的内容
				// The baseline centres the text vertically: for a key 120px high with 60px text
				// and a 15px descent, it sits (120+60-15)/2 = 82.5px below the key top. A label
				// takes precedence over an icon.
				canvas.drawText(key.label.toString(), key.x + key.width / 2, (key.height+paint.getTextSize()-paint.descent())/2+keyMarginTop, paint);
			} else if (key.icon != null) { //设置按键的图标
				int iconWidth = key.icon.getIntrinsicWidth(); //图标宽
				int iconHeight = key.icon.getIntrinsicHeight(); //图标高
				int iconLeft = key.x + (key.width - iconWidth) / 2; //图标左坐标
				int iconTop = keyMarginTop + (key.height - iconHeight) / 2; //图标顶坐标
				key.icon.setBounds(iconLeft, iconTop, iconLeft+iconWidth, iconTop+iconHeight);
				key.icon.draw(canvas); //绘制图标
			}
			canvas.restore(); //恢复画布状态
		}
	}
}
