/*
 * Shows six masked digit slots. When the XML names a keyboard layout, touching the control pops up
 * a custom KeyboardView in a PopupWindow at the bottom of the activity's decor view instead of the
 * system keyboard. Touching also takes focus and hides the system input. Key presses arrive in
 * onKey, which fills or clears slots, and filling the sixth slot reports the joined text through
 * OnInputOverListener. Digit keys can be reshuffled with SecureRandom before each show. Static
 * screen metrics decide how far the activity content scrolls so the slots stay above the popup,
 * and dismissing scrolls it back.
 */
package net.dravoza.app.pay.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Rect;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.os.Build;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;

import net.dravoza.app.R;
import net.dravoza.app.start.manager.StartManager;

/**
 * 自定义的软键盘view
 */
public class MyKeyboard extends LinearLayout implements KeyboardView.OnKeyboardActionListener{
	/**
	 * These screen metrics are static, so every instance overwrites them in initScreenMetrics;
	 * showKeyboard reads usableHeight from them.
	 */
	public static int screenWidth = -1;
	public static int screenHeight = -1;
	public static int realScreenHeight = -1;
	public static int usableHeight = -1;
	public static float density = 1;
	public static	int densityDpi = 160;

	private OnInputOverListener inputOverListener;

	private KeyboardView keyboardView; //显示自定义键盘
	private Keyboard keyboard; //键盘类
	private boolean useCustomKeyboard = true; //是否使用自定义键盘view
	private PopupWindow popupWindow; //弹出键盘view的窗体容器
	private View decorView; //顶部decorView，用于显示键盘view
	private View mContentView; //根内容view
	private Window mWindow; //窗口对象
	/**
	 * Positive only while the popup is up and the content was scrolled. The dismiss listener
	 * scrolls back by this amount and resets it to 0.
	 */
	private int scrollOffset = 0; //scrollOffset应该是根内容view相对于窗体的偏移位移，用于内容view处于弹出的键盘上方的情况
	/**
	 * Six slots holding one character each. append, deleteLast, clearInput and getInputText all
	 * walk this array by index.
	 */
	TextView[] inputViews = new TextView[6];
	/**
	 * Read by showKeyboard to decide whether to reshuffle the digit keys before each show.
	 */
	private boolean keyboardDisorder; //是否乱序

	public MyKeyboard(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
		initDigitViews(context);
		initAttributes(context, attrs);
		// Runs after initAttributes, so the startup config value replaces whatever the XML
		// attribute set, and that value is what later showKeyboard calls use.
		keyboardDisorder = StartManager.getInstance().getInitBean().getConfig().getIsKeyboardDisorder() == 1;
	}

	public MyKeyboard(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView(context);
		initDigitViews(context);
		initAttributes(context, attrs);
		keyboardDisorder = StartManager.getInstance().getInitBean().getConfig().getIsKeyboardDisorder() == 1;
	}

	public OnInputOverListener getInputOver() {
		return inputOverListener;
	}

	public void setInputOver(OnInputOverListener inputOverListener) {
		this.inputOverListener = inputOverListener;
	}

	/**
	 * 返回当前输入的表示密码或验证码的字符串
	 */
	private String getInputText() {
		// Joins the six slot texts in index order; when every slot is filled this is the
		// six-character value handed to the listener.
		StringBuffer inputText = new StringBuffer();
		for (TextView v:inputViews) {
			inputText.append(v.getText().toString());
		}
		return inputText.toString();
	}
	/**
	 * 初始化输入面板组件
	 * @param context
	 */
	private void initView(Context context) {
		initScreenMetrics(context);//初始化屏幕信息
		setLongClickable(false);
		//焦点变化监听
		setOnFocusChangeListener(new OnFocusChangeListener() {
			/**
			 * 焦点变化监听，当焦点从组件控件中移走后
			 * 隐藏自定义键盘显示
			 */
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) { //当焦点从该控件移走
					hideKeyboard();
				}
			}
		});
	}

	private void initDigitViews(Context context) {
		// Adds six equal-weight slots with a divider after each of the first five, giving eleven
		// children. Each slot masks its text with PasswordTransformationMethod.
		for (int i = 0; i < inputViews.length; i++) {
			inputViews[i] = new TextView(context);
			LayoutParams tvParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			tvParams.weight = 1;
			inputViews[i].setLayoutParams(tvParams);
			addView(inputViews[i]);
			inputViews[i].setTransformationMethod(PasswordTransformationMethod.getInstance());
			inputViews[i].setGravity(Gravity.CENTER);
			inputViews[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.textsize));
			inputViews[i].setTextColor(Color.parseColor("#333333"));
            if (i<inputViews.length-1) {
                View cutlineView = new View(context);
                LayoutParams params = new LayoutParams((int) context.getResources()
                        .getDimension(R.dimen.width_input_tv_cutline), LayoutParams.MATCH_PARENT);
                cutlineView.setLayoutParams(params);
                cutlineView.setBackgroundColor(Color.parseColor("#dbdbdb"));
                addView(cutlineView);
            }
		}
	}

	/**
	 * 初始化定义在XML中的自定义参数
	 * @param context
	 * @param attrs
	 */
	private void initAttributes(Context context, AttributeSet attrs) {
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.keyboard);
		// Index 0 of the keyboard styleable is the keyboard layout resource, and index 1 is the
		// disorder flag. Without index 0 no popup is created, so showKeyboard and hideKeyboard do
		// nothing.
		if (typedArray.hasValue(0)) {
			useCustomKeyboard = true;
			int keyboardRes = typedArray.getResourceId(0, 0);
			this.keyboard = new Keyboard(context, keyboardRes); //创建自定义键盘
			View keyboardView = LayoutInflater.from(context).inflate(R.layout.mykeyboardview, null);
			this.keyboardView = (KeyboardView) keyboardView.findViewById(R.id.mykeyboardview);
			if (typedArray.hasValue(1)) {
				keyboardDisorder = typedArray.getBoolean(1, false);
				//根据配置设置键盘的状态
				if (keyboardDisorder && StartManager.getInstance().getInitBean().getConfig().getIsKeyboardDisorder() == 1) {//设置需要乱序排列
					shuffleKeys(keyboard);
				}
			}

			this.keyboardView.setKeyboard(keyboard);//显示键盘内容
			this.keyboardView.setEnabled(true);
			this.keyboardView.setFocusable(true);
			this.keyboardView.setPreviewEnabled(false);
			this.keyboardView.setOnKeyboardActionListener(this);//设置回调
			//为自定义键盘创建包含容器
			popupWindow = new PopupWindow(keyboardView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			//键盘显示模式
			popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
			popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
			// Undoes the scroll made by showKeyboard. scrollOffset is zeroed before scrolling, so
			// a later dismiss does not scroll again.
			popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					if (scrollOffset > 0) {
						int scrollToY = scrollOffset;
						scrollOffset = 0;
						if (mContentView != null) mContentView.scrollBy(0, -scrollToY);
					}
				}
			});
		} else {
			useCustomKeyboard = false;
		}
		typedArray.recycle(); //回收TypedArray对象
	}

	/**
	 * 添加匹配的输入的表示密码或验证码的字符
	 * @param value
	 */
	private void append(String value) {
		// Writes into the first empty slot only, so once all six are filled further keys change
		// nothing. The listener fires only when the slot just filled is the sixth one, at index 5.
		for (int i = 0; i < inputViews.length; i++) {
			TextView button = inputViews[i];
			if (button.getText().toString().equals("")) {
				button.setText(value);//显示该值
				if (i==inputViews.length-1&&inputOverListener!=null) {
					inputOverListener.onInputOver(getInputText());//回调输入完毕
				}
				break;
			}
		}
	}

	/**
	 * 删除最后一个显示的字符
	 */
	public void deleteLast(){
		// Clears the highest-index non-empty slot, so deletion runs right to left and does nothing
		// when no slot has text.
		for (int i = inputViews.length-1; i >= 0; i--){
			TextView button = inputViews[i];
			if (!button.getText().toString().equals("")){
				button.setText("");
				break;
			}
		}
	}

	/**
	 * 清除所有已输入的字符
	 */
	public void clearInput(){
		// Empties every slot without notifying the listener.
		for (int i = inputViews.length-1; i >= 0; i--){
			TextView button = inputViews[i];
			if (!button.getText().toString().equals("")){
				button.setText("");
			}
		}
	}

	/*-------------------------start 与自定义键盘显示相关-------------------------*/

	/**
	 * 显示自定义键盘
	 */
	public void showKeyboard() {
		// Nothing happens without a popup or while it is already showing, so repeated touches
		// neither reshuffle nor scroll again.
		if (popupWindow != null && !popupWindow.isShowing()) {
			if (keyboardDisorder) {//设置需要乱序排列
				shuffleKeys(keyboard);
			}
			keyboardView.setKeyboard(keyboard);
			popupWindow.showAtLocation(decorView, Gravity.BOTTOM, 0, 0);
			if (decorView != null && mContentView != null) {
				//检测是否有编辑内容在键盘下方，如果有则移动相应的偏移量，以确保编辑内容完全可见
				int[] location = new int[2];
				getLocationOnScreen(location);//当前输入面板在屏幕上的位置
				float customKeyboardHeight = dpToPx(getContext(), 240);//自定义键盘的固定显示高度
				Rect visibleRect = new Rect();//rootView当前显示部分在屏幕上的矩形
				decorView.getWindowVisibleDisplayFrame(visibleRect);
				float keyBoardTop = usableHeight - customKeyboardHeight;//键盘显示的实际起始位置
				// Example: a slot row top at 1500px with height 100, a visible frame top of 60,
				// usableHeight 1860, and a 240dp keyboard at density 3 (720px) give keyBoardTop
				// 1140. Then offsetY = 1500+100-60-1140 = 400, so the content scrolls up 400px. A
				// zero or negative result means the slots already sit above the keyboard.
				float offsetY = location[1] + getMeasuredHeight() - visibleRect.top - keyBoardTop;
				scrollOffset = (int) offsetY;
				if (scrollOffset > 0) {
					mContentView.scrollBy(0, scrollOffset);
				}
			}
		}
	}

	public static int dpToPx(Context ctx, float dp) {
		float density = ctx.getResources().getDisplayMetrics().density;
		// Rounds to the nearest pixel: 240dp at density 3 gives 720.5, which the cast truncates to
		// 720.
		return (int) (dp * density + 0.5f);
	}

	/**
	 * 点击显示键盘
	 */
	public boolean onTouchEvent(MotionEvent event) {
		// Always returns true, so the touch is consumed. Focus is taken first so that losing it
		// later triggers hideKeyboard through the focus listener.
		super.onTouchEvent(event);
		requestFocus();//获取焦点
		requestFocusFromTouch();
		if (useCustomKeyboard) {
			hideSoftInput(); //隐藏系统键盘
			showKeyboard();//显示自定义键盘
		}
		return true;
	}

	/**
	 * 点击键盘上的按钮回调
	 */
	public void onKey(int primaryCode, int[] keyCodes) {
		// KEYCODE_DELETE (-5) removes the last character, and codes -3 and -2 (KEYCODE_CANCEL and
		// KEYCODE_MODE_CHANGE) are ignored. Any other code is appended as the character with that
		// code, so codes 48 to 57 become "0" to "9".
		if (primaryCode == Keyboard.KEYCODE_DELETE) {
			deleteLast();
		} else if (primaryCode == -3||primaryCode == -2) {
		} else {
			append(Character.toString((char) primaryCode));
		}
	}

	/**
	 * 隐藏系统的软键盘
	 */
	private void hideSoftInput() {
		//隐藏输入面板组件上的系统键盘
		if (getWindowToken() != null) {
			((InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/**
	 * 隐藏自定义键盘
	 */
	public void hideKeyboard() {
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		//返回键收回键盘
		if (keyCode == KeyEvent.KEYCODE_BACK && popupWindow != null && popupWindow.isShowing()) {
			// Consumes the back key only while the popup is showing; otherwise the key falls
			// through to the default handling.
			popupWindow.dismiss();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onAttachedToWindow() {//组件控件已整合到窗口时
		super.onAttachedToWindow();
		// The context must be an Activity, because it is cast to one to reach the window, the
		// decor view and the content view that showKeyboard uses.
		mWindow = ((Activity) getContext()).getWindow();
		decorView = mWindow.getDecorView();
		mContentView = mWindow.findViewById(android.R.id.content);
		hideSoftInput(); //隐藏系统软键盘
	}

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		hideKeyboard();//控件从窗口中移走，需要隐藏键盘
		// The references are cleared after the popup is hidden, and onAttachedToWindow sets them
		// again on the next attach.
		decorView = null;
		mContentView = null;
		mWindow = null;
	}

	@Override
	public void onPress(int primaryCode) {
		
	}

	@Override
	public void onRelease(int primaryCode) {
		
	}

	@Override
	public void onText(CharSequence text) {
		
	}

	@Override
	public void swipeLeft() {
		
	}

	@Override
	public void swipeRight() {
		
	}

	@Override
	public void swipeDown() {
		
	}

	@Override
	public void swipeUp() {
		
	}

	/*-------------------------end 与自定义键盘显示相关-------------------------*/

	/*-------------------------start 与自定义键盘乱序相关-------------------------*/
	/**
	 * 判断一个字符串是否只包含数字
	 *
	 * @param label
	 */
	private boolean isDigit(String label) {
		String digits = "0123456789";
		// This is a substring test against the ten digits: single labels "0" to "9" match, while
		// labels such as "OK" do not.
		if (digits.indexOf(label) > -1) {//在数字字符串中找到了该字符
			return true;
		}
		return false;
	}

	/**
	 * 乱序键盘上的数字键
	 * @param keyboard
	 */
	private void shuffleKeys(Keyboard keyboard) {
		if (keyboard != null) {
			//获取键盘上的数字键
			List<Keyboard.Key> keys = keyboard.getKeys(); //所有按键
			List<Keyboard.Key> digitKeys = new ArrayList<Keyboard.Key>(); //数字键
			int size = keys.size();
			for (int i = 0; i < size; i++) {
				Keyboard.Key key = keys.get(i);
				CharSequence _label = key.label;
				if (_label != null && isDigit(_label.toString())) {
					digitKeys.add(key);
				}
			}

			//获取数字键数量
			int totalNumberCount = digitKeys.size();

			//乱序的数字键
			List<ShuffledKey> shuffledKeys = new ArrayList<ShuffledKey>();
			//按键码升序排列的数字键
			List<ShuffledKey> sortedKeys = new LinkedList<ShuffledKey>();
			for (int i = 0; i < totalNumberCount; i++) {
				// Builds ordered code and label pairs, one per digit key found. With ten digit
				// keys these are codes 48 to 57 (ASCII '0' to '9') with labels "0" to "9".
				sortedKeys.add(new ShuffledKey(48 + i, i + ""));//0以ASCII码的形式表示
			}

			//乱序数字(键码)
			Random random = new SecureRandom();
			int x;
			// Draws without replacement: each round picks an index among the entries still left
			// and removes it, so no digit repeats and every order can occur. With ten keys, the
			// first draw is from 10 entries and the last from 1.
			for (int i = 0; i < totalNumberCount; i++) {
				x = random.nextInt(totalNumberCount - i);
				ShuffledKey key = sortedKeys.get(x);
				shuffledKeys.add(new ShuffledKey(key.getCode(), key.getLabel()));
				sortedKeys.remove(x);
			}
			//重新指定被乱序的数字键
			int size2 = digitKeys.size();
			// Rewrites the label and primary code in place on the Keyboard's own key objects while
			// key positions stay fixed, so the view shows the new order once setKeyboard runs.
			for (int i = 0; i < size2; i++) {
				Keyboard.Key key = digitKeys.get(i);
				ShuffledKey shuffledKey = shuffledKeys.get(i);
				key.label = shuffledKey.getLabel();
				key.codes[0] = shuffledKey.getCode();
			}
		}
	}

	/**
	 * 辅助类：乱序键
	 */
	class ShuffledKey {
		private Integer code; //键值
		private String label; //标签

		public ShuffledKey(Integer code, String label) {
			this.code = code;
			this.label = label;
		}

		public Integer getCode() {
			return code;
		}

		public String getLabel() {
			return label;
		}
	}

	/*-------------------------end 与自定义键盘乱序相关-------------------------*/

	/*-------------------------start 与屏幕信息相关-------------------------*/

	/**
	 * 初始化屏幕像素信息
	 * @param mContext
	 */
	private void initScreenMetrics(Context mContext){
		DisplayMetrics dm = new DisplayMetrics();
		Display display = ((WindowManager)mContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		display.getMetrics(dm);
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		density = dm.density;
		densityDpi = dm.densityDpi;
		realScreenHeight = screenHeight;
		int versionCode = Build.VERSION.SDK_INT;
		// On API 13 the getRealHeight method is tried, and on later levels getRawHeight, both by
		// reflection. Any failure leaves realScreenHeight at heightPixels.
		if (versionCode == Build.VERSION_CODES.HONEYCOMB_MR2) {
			try {
				Method mt = display.getClass().getMethod("getRealHeight");
				realScreenHeight = (Integer) mt.invoke(display);
			} catch (Exception e) {
			}
		} else if(versionCode > Build.VERSION_CODES.HONEYCOMB_MR2){
			try {
				Method mt = display.getClass().getMethod("getRawHeight");
				realScreenHeight = (Integer) mt.invoke(display);
			} catch (Exception e) {
			}
		}
		// usableHeight is the screen height minus the status bar, and showKeyboard uses it as the
		// bottom reference for placing the keyboard's top edge.
		usableHeight = realScreenHeight - getStatusBarHeight(mContext);
	}

	/**
	 * 获取状态栏高度
	 */
	public static int getStatusBarHeight(Context context) {
		int statusBarHeight = 0;
		try {
			// Reads the framework's internal status_bar_height resource id by reflection. On any
			// exception the stack trace is printed and the height stays 0.
			Class<?> c = Class.forName("com.android.internal.R$dimen");
			Object o = c.newInstance();
			Field field = c.getField("status_bar_height");
			int x = Integer.parseInt(field.get(o).toString());
			statusBarHeight = context.getResources().getDimensionPixelSize(x);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return statusBarHeight;
	}

	/*-------------------------end 与屏幕信息相关-------------------------*/

	/**
	 * 数字输入的接口
	 */
	public interface OnInputOverListener {
		/**
		 * Called once, with the six-character text, when the last slot is filled.
		 */
		void onInputOver(String s);
	}
}
