/*
 * Keeps one shared helper that shows up to four floating CustomDialog panels in fixed vertical
 * slots, and removes one ten seconds after each request. safeFloatDialog posts a SafeDialogRunable
 * to the UI thread. Its run() picks a slot and records it in both mDialogMap and mDialogQueue
 * before showing the panel. The runnable's Timer later posts MSG_DISMISS to a main-looper Handler,
 * which removes whichever panel is oldest in the queue, not necessarily the one that runnable
 * showed. CustomDialog.dismiss calls removeDialog, so closing a panel by hand frees its slot too.
 */
package com.tencent.tp.gamekeeper.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.tp.gamekeeper.Debug;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Queue;
import java.util.Timer;
import java.util.TimerTask;

public class WindowHelper {
	private Context mContext;
	private static WindowHelper mThis = null;
	final int MAX_COUNT = 4;
	/**
	 * Delay in milliseconds (10 s) from creating a SafeDialogRunable to its MSG_DISMISS.
	 */
	final long DURATION_TIME = 10*1000;
	final int MSG_DISMISS = 1;
	
	/**
	 * Slot index to dialog; a slot that is missing or mapped to null is free.
	 */
	private HashMap<Integer, CustomDialog> mDialogMap;
	/**
	 * Slot indices in show order; the head is the oldest panel still counted.
	 */
	private Queue<Integer> mDialogQueue;
	
	/**
	 * The latest caller's context is kept; safeFloatDialog needs it to be an Activity.
	 */
	public static WindowHelper getInstance(Context context){
		if(mThis == null){
			synchronized (WindowHelper.class) {
				if(mThis == null){
					mThis = new WindowHelper(context);
				}
			}
		}
		mThis.mContext = context;
		
		return mThis;
	}
	
	private WindowHelper(Context context){
		mContext = context;
		
		mDialogMap = new HashMap<Integer, CustomDialog>();
		mDialogQueue = new LinkedList<Integer>();
	}
	
	/**
	 * The timer is scheduled in the constructor, so the ten seconds start when the runnable is
	 * built, not when it runs.
	 */
	class SafeDialogRunable implements Runnable{
		private Timer mTimer;
		private int mCount;
		private String mMsg;
		private Context mContext;
		
		public SafeDialogRunable(Context context,String msg) {
			mMsg = msg;
			mContext = context;
			mTimer = new Timer();
			mTimer.schedule(mTask, DURATION_TIME);
		}
		
		@Override
		public void run() {
			CustomDialog dialog = new CustomDialog(mContext);
			boolean isEmpty = mDialogMap.isEmpty();
			
			int pos = 0;
			int index = -1;
			
			// With no slots recorded, the panel takes slot 0 but passes -1, so show() places it by
			// its static count rather than by slot.
			if(isEmpty){
				mDialogMap.put(0, dialog);
				mDialogQueue.offer(0);
				dialog.show(mMsg,-1);
			}else{
				// Takes the first slot that is missing or null; if slots 0..3 are all occupied, at
				// pos 3 the oldest panel is removed and its slot reused. E.g. with slots filled in
				// order 0,1,2,3, a new message removes slot 0's panel and shows the new one at
				// slot 0.
				for (pos = 0; pos < MAX_COUNT; pos++) {
					if(!mDialogMap.containsKey(pos)){
						mDialogMap.put(pos, dialog);
						mDialogQueue.offer(pos);
						
						dialog.show(mMsg,pos);
						break;
					}else if(mDialogMap.get(pos) == null){
						mDialogMap.put(pos, dialog);
						mDialogQueue.offer(pos);
						
						dialog.show(mMsg,pos);
						break;
					}else if(pos == MAX_COUNT - 1 ){
						index = removeFirst();
						if(index != -1){
							mDialogMap.put(index, dialog);
							mDialogQueue.offer(index);
							
							dialog.show(mMsg,index);
						}
						break;
					}
				}
			}
		}

		/**
		 * Bound to the main thread, where runOnUiThread shows the panel. The timer thread posts
		 * here so the dismissal runs on that thread too.
		 */
		private Handler handler = new Handler(Looper.getMainLooper()) {
			public void handleMessage(Message msg) {
		        switch (msg.what) {
		        case MSG_DISMISS:
		        	// mCount here counts handled dismissals and only feeds the log.
		        	Debug.Log("count:"+mCount++);
		        	removeFirst();
		        	// Cancelling ends this runnable's Timer thread once its single task has fired.
		        	mTimer.cancel();
		            break;
		        }
		        super.handleMessage(msg);
		   }
		};
		
	    private TimerTask mTask = new TimerTask() {
		    public void run() {
		    	try {
		    		// Built on the Timer thread; the handler delivers it on the main thread.
		    		Message message = new Message();
		    		message.what = MSG_DISMISS;
			    	handler.sendMessage(message);
				} catch (Throwable e) {
					Debug.Log(e);
				}
		    }
	    };
	}
	
	public void safeFloatDialog(String msg){
		Debug.Log("safeFloatDialog:"+msg);
		
		// The stored context must be an Activity; otherwise the cast throws, the error is logged
		// and no panel is shown.
		if(mContext != null){
			try {
				((Activity)mContext).runOnUiThread(new SafeDialogRunable(mContext, msg));
			} catch (Throwable e) {
				Debug.Log(e);
			}
		}
	}
	
	/**
	 * Polls the oldest slot, dismisses its panel and marks the slot null. Returns that slot, or -1
	 * when the queue is empty or an error occurs.
	 */
	private int removeFirst(){
		Integer index = -1;
		try {
			if(!mDialogQueue.isEmpty()){
				index = mDialogQueue.poll();
				
				if(index != null){
					CustomDialog dlg = mDialogMap.get(index);
					if(dlg != null){
						dlg.dismiss();
					}
				}
				
				mDialogMap.put(index, null);
			}
		} catch (Throwable e) {
			Debug.Log(e);
		}
		return index;
	}
	
	/**
	 * Compares by identity: each slot holding this dialog is nulled, and its queue entries are
	 * dropped, so a later removeFirst does not revisit them.
	 */
	public void removeDialog(CustomDialog dialog) {
		try {
			if (!mDialogMap.isEmpty()) {
				for (int i = 0; i < MAX_COUNT; i++) {
					if (mDialogMap.get(i) == dialog) {
						for (Iterator<Integer> iterator = mDialogQueue.iterator(); iterator.hasNext();) {
							Integer key = iterator.next();
							if (mDialogMap.get(key) == dialog) {
								iterator.remove();
								mDialogMap.put(i, null);
							}
						}
					}
				}
			}
		} catch (Throwable e) {
			Debug.Log(e);
		}
	}
	
	/**
	 * Height is 10% of screen height capped at 120, top margin 30% of that, bottom margin capped
	 * at 15. E.g. 1080 px gives 108, 32 and 15. Returns null if an error occurs before the layout
	 * is created.
	 */
	public View getTitleView(String msg) {
		LinearLayout layout = null;

		try {

			// 窗体标题
			LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			layout = new LinearLayout(mContext);
			layout.setLayoutParams(param);
			layout.setGravity(Gravity.CENTER);

			int heigth = (int) (ScreenHelper.getScreenHeight(mContext) * 0.1f);
			int maxTitleHeigth = 120;
			if (heigth > maxTitleHeigth) {
				heigth = maxTitleHeigth;
			}

			int maxBottomMargin = 15;
			int topMargin = (int) (heigth * 0.3);
			int bottomMargin = topMargin;
			if (topMargin > maxBottomMargin) {
				bottomMargin = maxBottomMargin;
			}
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, heigth);
			lp.setMargins(0, topMargin, 0, bottomMargin);

			TextView tv = new TextView(mContext);
			tv.setText(msg);
			tv.setTextSize(18);
			tv.setLayoutParams(lp);
			
			layout.addView(tv);
		} catch (Throwable e) {
			Debug.Log(e);
		}

		return layout;
	}
}
