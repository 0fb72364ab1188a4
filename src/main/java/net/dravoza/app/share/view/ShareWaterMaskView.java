/*
 * Draws a small share badge by hand: a rounded translucent background, a circular icon from
 * ShareImageHelper and one line of text built from the stored user name. initView fixes the text,
 * onMeasure sizes the view from it, and onDraw measures it again with a size-12 paint before
 * painting all three layers. The view lays out no children.
 */
package net.dravoza.app.share.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.ViewGroup;

import net.dravoza.app.R;
import net.dravoza.app.login.account.UserStorage;
import net.dravoza.app.share.launcher.ShareImageHelper;

public class ShareWaterMaskView extends ViewGroup {

	private Paint mPaint = new Paint();
	private String userText;
	private String avatar;
	private int badgeWidth;


	public ShareWaterMaskView(Context context) {
		super(context);
		initView();
	}

	public ShareWaterMaskView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public ShareWaterMaskView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView();
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {

	}

	private void initView() {
		// A view group skips onDraw unless told it draws itself.
		setWillNotDraw(false);
		avatar = UserStorage.getInstance(getContext()).getAvatar();
		userText = UserStorage.getInstance(getContext()).getUserName();
		// A name longer than five characters keeps its first five characters plus an ellipsis, so
		// a seven-character name becomes five characters and "…".
		if(userText.length()>5) {
			userText = userText.substring(0, 5)+"…";
		}
		userText = "来自"+ userText + "的分享";
	}

	private int getTextViewLength() {
		TextPaint textPaint = new TextPaint();
		Rect bounds = new Rect();
		textPaint.getTextBounds(userText,0,userText.length(), bounds);
		int width = bounds.width();
		int height = bounds.height();
		return width;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Width is the text width plus 26, the size the icon is drawn at in onDraw, plus 17.
		// Height is always 30, and the parent's measure specs are ignored.
		badgeWidth = getTextViewLength() + 26 + 17;
		setMeasuredDimension(badgeWidth, 30);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		TextPaint paint = new TextPaint();
		float textSize = 12;
		paint.setTextSize(textSize);
		paint.setColor(getContext().getResources().getColor(R.color.black_des));
		paint.setTextAlign(Paint.Align.LEFT);


		Rect bounds = new Rect();
		paint.getTextBounds(userText,0,userText.length(), bounds);

		badgeWidth = bounds.width() + 26 + 17;
		RectF oval = new RectF(0,0,badgeWidth,30);
		mPaint.setAntiAlias(true);

		mPaint.setColor(getContext().getResources().getColor(R.color.white_80));
		// A corner radius of 15 is half the 30-pixel height, so both ends become full semicircles.
		canvas.drawRoundRect(oval, 15, 15, mPaint);


		Rect srcActivity = new Rect(0, 0, 26, 26);
		// Takes the icon's top-left 26 by 26 pixels and draws them offset by 2, which leaves a
		// 2-pixel margin above and below inside the 30-high badge.
		Rect dstActivity = new Rect(2, 2, 28, 28);
		mPaint.reset();
		Bitmap bitmap = ShareImageHelper.getInstance().getCircleIcon(getContext()) ;
		canvas.drawBitmap(bitmap, srcActivity, dstActivity, mPaint);

		float baseline = paint.getFontMetrics().bottom;
		String drawText = userText;
		// The baseline is half of the text height plus the view height minus the font's bottom.
		// For example, bounds height 9, measured height 30 and bottom 3 give (9 + 30 - 3) / 2 =
		// 18.
		float offY = (bounds.height() + getMeasuredHeight() - baseline)/2;
		canvas.drawText(drawText, 33, offY, paint);
	}



}
