/*
 * Starts a short-lived activity with an operation code and passes that code to the shared recorder
 * manager taken from ScreenRecordAssistant. For prepare codes the activity stays open until a
 * result arrives, then passes that result to the manager and closes.
 */
package com.rallaria.pandora.srp.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.rallaria.pandora.nsr.IRecorderProtocol;
import com.rallaria.pandora.srp.ScreenRecordAssistant;

public class RecordControllerActivity extends Activity {

    private static final String KEY_OPERATE_TYPE = "key_type";
    private IRecorderProtocol mRecordMgr;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A launch without the extra defaults to 103, so it stops recording.
        int operateType = getIntent().getIntExtra(KEY_OPERATE_TYPE, 103);
        // The static manager must be set before launch, or the calls below throw.
        mRecordMgr = ScreenRecordAssistant.mScreenRecordMgr;
        // 1 and 2 prepare a recording, 103 stops the current one
        if (operateType == 1 || operateType == 2) {
            mRecordMgr.initRecordEnv(RecordControllerActivity.this);
            mRecordMgr.prepareRecordEnv(operateType);
        } else if (operateType == 103) {
            mRecordMgr.stopRecord();
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mRecordMgr.handleActivityResult(requestCode, resultCode, data);
        // This ends the activity for the prepare codes, which don't finish in onCreate.
        finish();
    }

    /**
     * The state is stored as the operation code that onCreate reads.
     */
    public static void recordHandler(int state, Context context) {
        Intent intent = new Intent();
        intent.putExtra(KEY_OPERATE_TYPE, state);
        intent.setClass(context, RecordControllerActivity.class);
        context.startActivity(intent);
    }
}
