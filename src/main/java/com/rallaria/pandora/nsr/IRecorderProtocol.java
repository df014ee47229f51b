package com.rallaria.pandora.nsr;

import android.app.Activity;
import android.content.Intent;

/**
 * The recorder that RecordControllerActivity drives; the steps that need an Activity get the
 * activity that receives the screen-capture permission result.
 */
public interface IRecorderProtocol {

    void initRecordEnv(Activity activity);

    /**
     * Asks for the screen-capture permission for a recording of the given type (1 or 2).
     */
    void prepareRecordEnv(int type);

    void stopRecord();

    void handleActivityResult(int requestCode, int resultCode, Intent data);
}
