/*
 * Runs a list of flow records in order against one shared data object and reports the outcome on
 * the main thread. Records are added first, then doDispatch starts the first one. A single task
 * must call next() to advance, while a parallel group advances only after each member has called
 * next(). Reaching the end delivers the shared data to onResult; interrupt posts other data as the
 * result, and error posts a failure.
 */
package com.tencent.estvbc.host.flowTaskLib;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class FlowTaskDispatcher<T> {
    private static final String TAG = "bcsdk_FlowTask";
    private final List<FlowRecord> mRecordList = new ArrayList<>();
    private final T mInitData;
    private FlowTaskResult<T> mTaskResult;
    /**
     * -1 means not started; doDispatch throws when it holds any other value.
     */
    private int mRecordIndex = -1;
    private Handler mHandler;
    /**
     * Counts the parallel sub-tasks still pending; next() decrements it and moves on only at zero,
     * so a group of 3 needs three next() calls.
     */
    private int mMultiCount = 0;

    public FlowTaskDispatcher(T initData) {
        mInitData = initData;
    }

    void addRecord(FlowRecord record) {
        mRecordList.add(record);
    }

    public synchronized void next() {
        // With the count at 0, a plain task's next() skips the decrement and advances at once.
        if (mMultiCount > 0) {
            mMultiCount--;
        }
        if (mMultiCount == 0) {
            doTask();
        }
    }

    /**
     * Posts data as the result without touching the record index, so the flow advances no further
     * unless next() is called again.
     */
    public synchronized void interrupt(final T data) {
        if (mTaskResult != null) {
            postMainHandler(new Runnable() {
                @Override
                public void run() {
                    mTaskResult.onResult(data);
                }
            });
        }
    }

    public void error(final String error) {
        Log.e(TAG, "执行异常:" + error);
        if (mTaskResult != null) {
            postMainHandler(new Runnable() {
                @Override
                public void run() {
                    mTaskResult.onError(error);
                }
            });
        }
    }

    void doDispatch(FlowTaskResult<T> taskResult) {
        if (mRecordIndex != -1) {
            throw new IllegalStateException("The FlowTaskExecutor only start once");
        }
        Log.e(TAG, String.format("doDispatch，record数量: %d", mRecordList.size()));
        mTaskResult = taskResult;
        doTask();
    }

    private void doTask() {
        mRecordIndex++;
        if (mRecordIndex >= mRecordList.size()) {
            Log.e(TAG,"执行结束");
            if (mTaskResult != null) {
                postMainHandler(new Runnable() {
                    @Override
                    public void run() {
                        mTaskResult.onResult(mInitData);
                    }
                });
            }
            return;
        }

        FlowRecord record = mRecordList.get(mRecordIndex);
        switch (record.getTaskType()) {
            case FLOW_RECORD_TYPE_TASK:
                FlowTask<T> flowTask = (FlowTask<T>) record;
                flowTask.process(mInitData, this);
                break;
            case FLOW_RECORD_TYPE_MULTI_TASK:
                // Each sub-task calls next(); the flow continues once all of them have finished
                FlowMultiTask<T> multiTask = (FlowMultiTask<T>) record;
                mMultiCount = multiTask.getFlowRecords().size();
                multiTask.process(mInitData, this);
                break;
        }
    }

    private void postMainHandler(Runnable runnable) {
        if (mHandler == null) {
            mHandler = new Handler(Looper.getMainLooper());
        }
        mHandler.post(runnable);
    }

}
