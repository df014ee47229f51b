/*
 * Builds a small floating panel with a message and a close button, and adds it straight to the
 * WindowManager instead of to the Dialog's own window. show() builds the view tree with
 * getLayoutView, gets window params from getViewLayoutParam and adds the view. dismiss() removes
 * the view, asks WindowHelper to free the panel's slot and lowers a static count shared by all
 * instances. The message area can be dragged: windowTouchListener records where the finger grabbed
 * it, and updateViewPosition moves the window. Sizes come from getBtnSideLen, which picks a side
 * length in dip from the screen width in dip.
 */
package com.tencent.tp.gamekeeper.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.tp.gamekeeper.Debug;

public class CustomDialog extends Dialog implements
		android.view.View.OnClickListener {
	/**
	 * Upper bound for the shared mCount, and for show()'s position argument, which is honoured
	 * only in 0..3.
	 */
	private final int CFG_MAX_COUNT = 4;
	/**
	 * Extra pixel added to each vertical slot step, on top of the button height.
	 */
	private final int CFG_MARGIN_NUMBER_BTN = 1;
	/**
	 * Cap on the value passed to setTextSize for the message.
	 */
	private final int CFG_MAX_TESXT_SIZE = 18;
	private final int CFG_NUMBER_LEFT_MARGIN = 20;
	private final int CFG_NUMBER_RIGHT_MARGIN = 20;
	private final float CFG_ALPHA = 0.8f;
	/**
	 * X offsets as fractions of screen width: H is used in landscape, V in portrait;
	 * CFG_POSITION_Y is the height fraction for the top slot.
	 */
	private final float CFG_POSITION_X_H = 0.18f;
	private final float CFG_POSITION_X_V = 0.25f;
	private final float CFG_POSITION_Y = 0.11f;
	private int CFG_ADJUST_DRAG = 60;
	private WindowManager mWindowMgr;
	private Context mContext;
	private WindowManager.LayoutParams mWindowParams;
	private View mWindowView;
	private Button mCloseBtn;
	/**
	 * Static, so it counts attached panels across every CustomDialog; kept within 0..CFG_MAX_COUNT
	 * and used for the default vertical slot.
	 */
	private static int mCount = 0;
	/**
	 * Raw screen coordinates of the latest touch; the start fields hold the touch offset inside
	 * the touched view at ACTION_DOWN.
	 */
	private float mCurX;
	private float mCurY;

	private float mTouchStartX;
	private float mTouchStartY;

	public CustomDialog(Context context) {
		super(context);
		mContext = context;
		try {
			// 4% of screen height capped at 60, e.g. 1280 px gives 51 and 1920 px gives 76, capped
			// to 60; on any failure the value stays at 60.
			CFG_ADJUST_DRAG = (int) (ScreenHelper.getScreenHeight(context) * 0.04f);
			if (CFG_ADJUST_DRAG > 60) {
				CFG_ADJUST_DRAG = 60;
			}
		} catch (Throwable e) {
			Debug.Log(e);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Debug.Log("CustomDialog onCreate");
	}

	/**
	 * Returns a full-size translucent outer layout wrapping a row, which holds the message box
	 * (when msg is non-null) followed by the close-button panel.
	 */
	private LinearLayout getLayoutView(String msg) {
		LinearLayout.LayoutParams paramLL = new LinearLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.MATCH_PARENT,
				android.view.ViewGroup.LayoutParams.MATCH_PARENT);

		LinearLayout layoutEncasing = new LinearLayout(mContext);
		layoutEncasing.setLayoutParams(paramLL);
		layoutEncasing.setOrientation(LinearLayout.HORIZONTAL);
		layoutEncasing.setGravity(Gravity.TOP);
		layoutEncasing.setAlpha(CFG_ALPHA);

		paramLL = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		LinearLayout layout = new LinearLayout(mContext);
		layout.setLayoutParams(paramLL);
		layout.setGravity(Gravity.CENTER);
		layout.setOrientation(LinearLayout.HORIZONTAL);
		layoutEncasing.addView(layout);

		// The do/while(false) lets a null msg break out and skip the message box while still
		// adding the button panel.
		do {
			if (msg == null) {
				break;
			}
			// The box height equals the close button's side, since both come from dip2px of
			// getBtnSideLen.
			int bgHeight = getNumberViewHeight();
			paramLL = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, bgHeight);
			LinearLayout layoutSub = new LinearLayout(mContext);
			layoutSub.setLayoutParams(paramLL);

			Drawable background = ResHelper.getFloatDialogBackgroundDrawable(mContext);
			if (background != null) {
				layoutSub.setBackground(background);
			}
			layoutSub.setGravity(Gravity.CENTER);

			paramLL = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			paramLL.leftMargin = CFG_NUMBER_LEFT_MARGIN;
			paramLL.rightMargin = CFG_NUMBER_RIGHT_MARGIN;

			// Half the button side, capped at 18; e.g. a side of 22 gives 11.
			int textSize = (int) (getBtnSideLen() * 0.5);
			TextView tv = new TextView(mContext);
			tv.setText(msg);
			tv.setTextColor(0xff1483cc);
			tv.setTextSize((textSize > CFG_MAX_TESXT_SIZE ? CFG_MAX_TESXT_SIZE
					: textSize));
			tv.setLayoutParams(paramLL);
			layoutSub.addView(tv);

			// Only the message box gets the drag listener, so touches on the close button still
			// reach onClick.
			layoutSub.setOnTouchListener(windowTouchListener);
			layout.addView(layoutSub);
		} while (false);

		View viewBtn = getButtonPanel();
		if (viewBtn != null) {
			layout.addView(viewBtn);
		}

		return layoutEncasing;
	}

	/**
	 * FLAG_NOT_TOUCH_MODAL lets touches outside the panel go to windows behind it. Example on a
	 * 1080x1920 portrait screen with a 26 dip side at density 3: x = 1080*0.25 = 270; step = 78+1
	 * = 79; with mCount 2, y = 211.2+158, stored as 369.
	 */
	private WindowManager.LayoutParams getViewLayoutParam() {
		int screenWidth = ScreenHelper.getScreenWidth(mContext);
		int screenHeight = ScreenHelper.getScreenHeight(mContext);

		WindowManager.LayoutParams wp = new WindowManager.LayoutParams(
				WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG,
				WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, PixelFormat.TRANSPARENT);
		wp.gravity = Gravity.TOP | Gravity.LEFT;
		if (screenWidth > screenHeight) {
			wp.x = (int) (screenWidth * CFG_POSITION_X_H);
		} else {
			wp.x = (int) (screenWidth * CFG_POSITION_X_V);
		}

		int len = getBtnSideLen();
		int marginY = ScreenHelper.dip2px(mContext, len)
				+ CFG_MARGIN_NUMBER_BTN;

		Debug.Log("mCount:" + mCount + "," + marginY);
		wp.y = (int) (screenHeight * CFG_POSITION_Y + (mCount * marginY));

		wp.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
		return wp;
	}

	@Override
	public void dismiss() {
		// Acts only after show() has attached the view. getInstance(mContext) also resets
		// WindowHelper's context to this dialog's context. super.dismiss() runs in every case.
		if (mWindowMgr != null && mWindowView != null) {
			mWindowMgr.removeView(mWindowView);
			// clean data
			WindowHelper.getInstance(mContext).removeDialog(this);
			decreaseCount();
		}
		super.dismiss();
	}

	/**
	 * A position in 0..3 replaces the mCount-based y with that fixed slot; other values, such as
	 * the -1 WindowHelper passes, keep the mCount-based y. The count rises only after addView
	 * returns.
	 */
	public void show(String msg, int position) {
		if (mContext == null) {
			return;
		}
		mWindowMgr = (WindowManager) mContext
				.getSystemService(Context.WINDOW_SERVICE);
		if (mWindowMgr == null) {
			return;
		}
		mWindowView = getLayoutView(msg);
		mWindowParams = getViewLayoutParam();
		if (position >= 0 && position < CFG_MAX_COUNT) {
			int len = getBtnSideLen();
			int marginY = ScreenHelper.dip2px(mContext, len)
					+ CFG_MARGIN_NUMBER_BTN;

			int screenHeight = ScreenHelper.getScreenHeight(mContext);
			mWindowParams.y = (int) (screenHeight * CFG_POSITION_Y + (position * marginY));
		}

		mWindowMgr.addView(mWindowView, mWindowParams);
		// count add
		increaseCount();
	}

	@Override
	public void onClick(View view) {
		Debug.Log("click:" + view);
		if (view == null) {
			return;
		}
		// Only the close button acts; other clicks are just logged.
		if (view == mCloseBtn) {
			Debug.Log("close");
			dismiss();
			return;
		}
		Debug.Log("btn:" + view);
	}

	/**
	 * True when the screen is wider than it is tall.
	 */
	private boolean isWidthScreen() {
		return (ScreenHelper.getScreenWidth(mContext) > ScreenHelper.getScreenHeight(mContext));
	}

	@SuppressWarnings("unused")
	private int getNumberViewWidth() {
		// Half the screen width in portrait and a quarter in landscape, e.g. 1080 px wide gives
		// 540.
		float widthRatio = 0.5f;
		int screenWidth = ScreenHelper.getScreenWidth(mContext);
		int screenHeight = ScreenHelper.getScreenHeight(mContext);

		if (screenWidth > screenHeight) {
			// 横屏
			widthRatio = 0.25f;
		}

		return (int) (screenWidth * widthRatio);
	}

	private int getNumberViewHeight() {
		int len = getBtnSideLen();
		return ScreenHelper.dip2px(mContext, len);
	}

	/**
	 * Wraps the close button in a centred panel with 1 dip margins on every side.
	 */
	private View getButtonPanel() {
		LinearLayout panel = new LinearLayout(mContext);
		LinearLayout.LayoutParams paramLL = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		int padding = ScreenHelper.dip2px(mContext, 1);
		paramLL.setMargins(padding, padding, padding, padding);
		panel.setLayoutParams(paramLL);
		panel.setGravity(Gravity.CENTER);

		View btn = getCloseBtn();
		if (btn != null) {
			panel.addView(btn);
			return panel;
		}

		return null;
	}

	private View getCloseBtn() {
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		int len = getBtnSideLen();
		param.width = ScreenHelper.dip2px(mContext, len);
		param.height = ScreenHelper.dip2px(mContext, len);

		Button btn = new Button(mContext);
		btn.setGravity(Gravity.CENTER);
		Drawable background = ResHelper
				.getFloatDialogCloseBtnBackgroundDrawable(mContext);
		if (background != null) {
			btn.setBackground(background);
		}
		btn.setLayoutParams(param);
		// Kept so onClick can recognise the button by identity; each call replaces it.
		mCloseBtn = btn;
		btn.setOnClickListener(this);

		return btn;
	}

	/**
	 * Side length in dip from the screen width in dip: above 400 gives 30, above 350 gives 26,
	 * above 300 gives 22, otherwise 28. E.g. 360 dip gives 26.
	 */
	private int getBtnSideLen() {
		int screenWidth = ScreenHelper.getScreenWidth(mContext);
		int dipWidth = ScreenHelper.px2dip(mContext, screenWidth);
		int len = 28;

		if (dipWidth > 400) {
			len = 30;
		} else if (dipWidth > 350) {
			len = 26;
		} else if (dipWidth > 300) {
			len = 22;
		}

		return len;
	}

	View.OnTouchListener windowTouchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View view, MotionEvent event) {
			// Returns true for every event, so the message box consumes the whole gesture.
			mCurX = event.getRawX();
			mCurY = event.getRawY();
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				mTouchStartX = event.getX();
				mTouchStartY = event.getY();
				break;
			case MotionEvent.ACTION_MOVE:
				updateViewPosition();
				break;
			case MotionEvent.ACTION_UP:
				updateViewPosition();
				break;
			default:
				break;
			}
			return true;
		}
	};

	private void updateViewPosition() {
		if (mWindowView != null) {
			// Raw position minus the grab offset keeps the grabbed point under the finger. This
			// relies on mWindowParams and mWindowMgr having been set by show().
			mWindowParams.x = (int) (mCurX - mTouchStartX);
			mWindowParams.y = (int) (mCurY - mTouchStartY);
			mWindowMgr.updateViewLayout(mWindowView, mWindowParams);
		}
	}

	// count add
	private void increaseCount() {
		// The count stops at CFG_MAX_COUNT even if more panels are shown.
		if (mCount < CFG_MAX_COUNT) {
			mCount++;
		}
	}

	// count dec
	private void decreaseCount() {
		// The count stops at 0, so a dismiss with no matching increase leaves it at 0.
		if (mCount > 0) {
			mCount--;
		}
	}
}
