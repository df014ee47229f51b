/*
 * Watches call state from the moment it is constructed. When a call rings while blocking is
 * active, it ends the call through the phone service binder, can show a floating notice, stores a
 * record and notifies the game keeper's listener. Records pile up until cleared. They can be shown
 * later as a count dialog that leads to a list dialog. onPause and onResume only toggle a flag,
 * while stop removes the listener.
 */
package com.tencent.tp.gamekeeper.blocker;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.net.Uri;
import android.os.IBinder;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.View;

import com.android.internal.telephony.ITelephony;
import com.tencent.tp.gamekeeper.Debug;
import com.tencent.tp.gamekeeper.TssGameKeeper;
import com.tencent.tp.gamekeeper.TssGameKeeper.CallBlockRecord;
import com.tencent.tp.gamekeeper.ui.ListAdapter;
import com.tencent.tp.gamekeeper.ui.WindowHelper;

import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CallBlocker {
	private Context mContext;
	private TelephonyManager mTelephonyManager;
	private boolean mDefaultUI = false;
	/**
	 * Starts true and turns false only once listener registration succeeds, so blocking is active
	 * straight after construction.
	 */
	private boolean mStopCallBlock = true;
	private boolean mInBattle = false;
	private TssGameKeeper mGameKeeper;
	private String mIncomingNumber ;
	/**
	 * Set false while one ring is being handled, so a ring that arrives during handling is not
	 * processed again.
	 */
	private boolean mHandleIdle = true;

	private List<CallBlockRecord> mBlockRecords;

	public CallBlocker(TssGameKeeper gameKeeper, Context ctx, boolean defaultUI)
	{
		mGameKeeper = gameKeeper;
		mContext = ctx;
		mDefaultUI = defaultUI;
		mBlockRecords = new ArrayList<CallBlockRecord>();

		try {
			mTelephonyManager  = (TelephonyManager)mContext.getSystemService(Context.TELEPHONY_SERVICE);
			if (mTelephonyManager  != null) {
				// Registering here binds the listener to the construction context's telephony
				// service; updateContext does not re-register it.
				mTelephonyManager.listen(phoneStatelistener, PhoneStateListener.LISTEN_CALL_STATE);
				mStopCallBlock = false;
			}
		} catch (Throwable e) {
			mTelephonyManager  = null;
			Debug.Log(e);
		}
	}

	public void onPause()
	{
		mStopCallBlock = true;
	}

	public void onResume()
	{
		mStopCallBlock = false;
	}

	/**
	 * Unlike onPause, this removes the listener, and onResume does not register it again.
	 */
	public void stop() {
		if (mTelephonyManager  != null) {
			try {
				mTelephonyManager.listen(phoneStatelistener, PhoneStateListener.LISTEN_NONE);
			} catch (Throwable e) {
				Debug.Log(e);
			}

		}
	}
		
	private PhoneStateListener phoneStatelistener = new PhoneStateListener() {  
        @Override 
        public void onCallStateChanged(int state, String incomingNumber) {
            // Only RINGING acts; IDLE and OFFHOOK are just logged.
            switch(state){
            case TelephonyManager.CALL_STATE_IDLE: 
            	Debug.Log("CALL_STATE_IDLE");
				break;
            case TelephonyManager.CALL_STATE_OFFHOOK:
            	Debug.Log("CALL_STATE_OFFHOOK");
        		break; 
            case TelephonyManager.CALL_STATE_RINGING:  
            	Debug.Log("CALL_STATE_RINGING:" + incomingNumber);
            	handleCallBlock(incomingNumber);
            	break;
            default:
            	break;
            }
        } 
	};

	public void handleCallBlock(String incomingNumber) {
		mIncomingNumber = incomingNumber;
		// Ignored when paused or while a previous ring is still being handled.
		if(!mStopCallBlock && mHandleIdle) {
			mHandleIdle = false;
			stopCall();
			if (mDefaultUI) {
				String name = getNameFromContacts(incomingNumber);
				// No contact match, or a failed lookup, yields an empty name, so the raw number is
				// shown instead.
				if(name.equals("") || name.length()==0) {
					name = incomingNumber;
				} 

				// Keeps the last 12 characters; a 15-character name keeps characters 3 to 14,
				// prefixed by three dots.
				if (name.length() > 12) {
					int strLength = name.length();
                    int rStartLength = strLength-12;
                    String subStr = name.substring(rStartLength,strLength);
                    name ="..." + subStr;
				}
				name += "来电";
		    	showFloatMessage(name);
			}
			
			// Recorded whether or not the floating notice was shown.
			addCallBlockRecord(incomingNumber);
			
			TssGameKeeper.OnEventListener listener = mGameKeeper.getOnEventListener();
			if (listener != null) {
				try {
					// Listener exceptions are caught so that the idle flag below is still reset.
					listener.onEvent(TssGameKeeper.PhoneEvent.EVENT_INCOMING_CALL, incomingNumber);
				} catch (Throwable e) {
					Debug.Log(e);
				}
			}

			mHandleIdle = true;
		}
	}
	
	// Ends the ringing call through the hidden ITelephony binder of the phone service
	private void stopCall() {
    	try {
        	Debug.Log("stop call");
    		Class<?> serviceManagerClass = Class.forName("android.os.ServiceManager");
        	Method method = serviceManagerClass.getMethod("getService", String.class);
        	// getService is static, so the receiver is null; any failure here is only logged and
        	// the call keeps ringing.
        	IBinder binder = (IBinder) method.invoke(null, new Object[] {Context.TELEPHONY_SERVICE});
        	ITelephony telephony = ITelephony.Stub.asInterface(binder);
        	telephony.getClass().getMethod("endCall").invoke(telephony);
        } catch (Throwable e) {
        	Debug.Log(e);
		}
	}
	
	private void showFloatMessage(String message) {
		try {
			// Failures while showing the floating dialog are logged rather than thrown into call
			// handling.
			WindowHelper.getInstance(mContext).safeFloatDialog(message);
		} catch (Throwable e) {
			Debug.Log(e);
		}
    }
	
	public String getNameFromContacts(String number) {
        String name = "";
        Cursor cursor = null;
        try {

            // Obtain contact information through the IncomingNumber
            Uri uri = Uri.parse("content://com.android.contacts/data/phones/filter/"
                    + number);
            // Takes the display name from the first matching row and closes the cursor after the
            // try.
            cursor = mContext.getContentResolver().query(uri,
                    new String[] { android.provider.ContactsContract.Data.DISPLAY_NAME },
                    null, null, null);
            if (cursor.moveToFirst())
            {
                name = cursor.getString(0);
            }
        } catch (Throwable e) {
            Debug.Log(e); 
        }

        if (cursor != null) {
            cursor.close();
        }
        return name;
    }

    /**
     * Goes through Calendar and Date, but yields the same milliseconds as
     * System.currentTimeMillis.
     */
    public long getCurrentTime() {
        Calendar cal = Calendar.getInstance();
        Date date = new Date();
        date.setTime(System.currentTimeMillis());
        cal.setTime(date);
        return cal.getTime().getTime();
    }
    
    private void addCallBlockRecord(String number) {
    	try
    	{
    		CallBlockRecord record = new CallBlockRecord();
    		record.number = number;
    		// Looked up separately from the notice, so the stored name stays empty for numbers not
    		// in contacts.
    		record.name = getNameFromContacts(number);
    		record.timestamp = getCurrentTime();
    		if (mBlockRecords != null) {
    			mBlockRecords.add(record);
    		}
    		Debug.Log("addCallBlockRecord:" + record.timestamp + ",size:" + mBlockRecords.size());
    	} catch (Throwable e) {
			Debug.Log(e);
		}
	}

	public void clearCallBlockRecords() {
		mBlockRecords.clear();
	}

	public List<CallBlockRecord> getCallBlockRecords() {
		return mBlockRecords;
	}

	/**
	 * Does nothing for a null context or an empty list; viewing the records does not clear them.
	 */
	public void showDialogInCurrentActivity(Context ctx) {
		if (ctx != null) {		
			Debug.Log("mBlockRecords:" + mBlockRecords + ",size:" + mBlockRecords.size());
			if (mBlockRecords != null && mBlockRecords.size() > 0) {
				String message =  "在游戏过程中有" + mBlockRecords.size() + "个来电，是否立即查看？";
				try {
					AlertDialog.Builder dialog = new AlertDialog.Builder(ctx);
					dialog.setMessage(message);
					dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {  
	                    @Override  
	                    public void onClick(DialogInterface dialog, int which) {  
	                        dialog.dismiss();
	                    }  
	                });
					dialog.setPositiveButton("查看", new DialogInterface.OnClickListener() {
	                    @Override  
	                    public void onClick(DialogInterface dialog, int which) {

	                		// Opens the list dialog with the same context that built this dialog.
	                		showBlockRecordListInDialog(ctx);
	                    }  
	                });
					dialog.create().show();
				} catch(Throwable e) {
					Debug.Log(e);
				}
			}
		}
	}

	public void showBlockRecordListInDialog(Context ctx) {
		try {
			AlertDialog.Builder dialog = new AlertDialog.Builder(ctx);
			// The title carries the record count, using a custom view when WindowHelper returns
			// one.
			String title = "在游戏过程中"+ "有" + mBlockRecords.size() + "条来电记录";
			View titleView = WindowHelper.getInstance(ctx).getTitleView(title);
			if (titleView != null) {
				dialog.setCustomTitle(titleView);
			} else {
				dialog.setTitle(title);
			}

			List<Map<String, String>> list = new ArrayList<Map<String, String>>();
			for (CallBlockRecord record : mBlockRecords) {
				Map<String, String> map = new HashMap<String, String>();
				// The "number" key holds the contact name and falls back to the number when the
				// name is empty.
				map.put("number", record.name);
				if (map.get("number").equals("") || map.get("number").length()==0) {
					map.put("number", record.number);
				}
				long ts = record.timestamp;
                SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm:ss");//设置时间格式
                // Formats in the default time zone, for example "03-07 14:05:09".
                String time  = format.format(ts);
				map.put("time", time);
				list.add(map);
			}
			ListAdapter adapter = new ListAdapter(ctx, list, new String[]{"number", "time"});
			// A null listener means tapping a row does nothing of its own.
			dialog.setAdapter(adapter, null);
			dialog.create();
			dialog.show();
		} catch (Throwable e) {
			Debug.Log(e);
		}

	}

	public void updateContext(Context ctx) {
		if (mContext != ctx) {
			// Only the stored context changes; later dialogs and contact lookups use it.
			mContext = ctx;
		}
	}

}
