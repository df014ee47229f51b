/*
 * A process-wide singleton that owns one CallBlocker, created by the first init call that passes
 * the call-block flag. The other methods forward to that blocker and do nothing, or return -1 or
 * null, while it is absent. The listener stored here is read back by the blocker each time it
 * blocks a call. Callers use getInstance, then init, then start, stop or setGameStatus.
 */
package com.tencent.tp.gamekeeper;

import android.content.Context;

import com.tencent.tp.gamekeeper.blocker.CallBlocker;

import java.util.List;

public class TssGameKeeper {
	/**
	 * One blocked call: name is the contact's display name or empty, and timestamp is milliseconds
	 * since the epoch.
	 */
	static public class CallBlockRecord {
		public String name;
		public String number;
		public long timestamp;
	}
	
	public static enum PhoneEvent {
		EVENT_INCOMING_CALL,
	}
	
	public static enum GameStatus {
		GAME_STATUS_FRONTEND,
		GAME_STATUS_BACKEND,
	}

	static public interface OnEventListener {
		public void onEvent(PhoneEvent event, Object param);
	};
	
	/**
	 * Bit tested in the optFlags given to init and start.
	 */
	public static final int OPT_CALL_BLOCK = 1;

	private static TssGameKeeper mThis = null;
	private Context mContext;
	private CallBlocker mCallBlocker;
	private boolean mDefaultUI;
	private boolean mInited = false;
	private OnEventListener mOnEventListener;
	
	public static TssGameKeeper getInstance() {
		// Double-checked locking creates the instance once, even when several threads ask at the
		// same time.
		if (mThis == null) {
			synchronized (TssGameKeeper.class) {
				if (mThis == null) {
					mThis = new TssGameKeeper();
				}
			}
		}
		return mThis;
	}
	
	/**
	 * Returns -1 for a null context or a missing flag bit; after that, only the first call that
	 * gets past those checks takes effect, and later calls return 0 without changing anything.
	 */
	public int init(Context ctx, int optFlags, boolean defaultUI) {
		Debug.Log("init TssGameKeeper" + ctx + optFlags + defaultUI);
		if (ctx == null) {
			return -1;
		}
		if (mInited == false) {
			mContext = ctx;
			mDefaultUI = defaultUI;
			
			// For example, optFlags 3 masks to 1 and passes, while 2 masks to 0 and fails.
			int feature = optFlags & OPT_CALL_BLOCK;
			try {
				if (feature != OPT_CALL_BLOCK) {
					Debug.Assert(false);
					return -1;
				} else {
					mCallBlocker = new CallBlocker(this, mContext, mDefaultUI);
					Debug.Log("new mCallBlocker:" + mCallBlocker );
				}
			} catch (Throwable e) {
				// A failing constructor is only logged; mInited still becomes true, so the blocker
				// stays null from then on.
				Debug.Log(e);
			}
			
			mInited = true;
		}
		return 0;
	}
	
	/**
	 * Front end resumes blocking and back end pauses it; before a blocker exists this does
	 * nothing.
	 */
	public void setGameStatus(GameStatus status) {
		if (mCallBlocker != null) {
			switch(status) {
			case GAME_STATUS_FRONTEND:
				mCallBlocker.onResume();
				break;
			case GAME_STATUS_BACKEND:
				mCallBlocker.onPause();
				break;
			default:
				break;
			}
		}
	}
	
	public void setOnEventListener(OnEventListener listener) {
		mOnEventListener = listener;
	}
	
	public void showRemindDialogIfNecessary(Context ctx) {
		if (mCallBlocker != null) {
			mCallBlocker.showDialogInCurrentActivity(ctx);
		}
	}

	public void clearBlockRecords() {
		if (mCallBlocker != null) {
			mCallBlocker.clearCallBlockRecords();
		}
	}
	
	public void stop() {
		if (mCallBlocker != null) {
			mCallBlocker.onPause();
		}
	}
	
	public int start(int optFlags) {
		// Unlike init, this needs optFlags to equal 1 exactly, so 3 returns -1 here.
		if (optFlags == OPT_CALL_BLOCK && mCallBlocker != null) {
			mCallBlocker.onResume();
			return 0;
		}
		return -1;
	}
	
	public List<CallBlockRecord> getBlockRecords() {
		if (mCallBlocker != null) {
			// Returns the blocker's own list object, so changes made through it affect the stored
			// records.
			return mCallBlocker.getCallBlockRecords();
		}
		return null;
	}
	
	public OnEventListener getOnEventListener() {
		return mOnEventListener;
	}
	
	public void updateContext(Context ctx) {
		// Forwards only when a different Context reference is passed.
		if (mContext != ctx) {
			mContext = ctx;
			if (mCallBlocker != null) {
				mCallBlocker.updateContext(mContext);
			}
		}
	}
}
