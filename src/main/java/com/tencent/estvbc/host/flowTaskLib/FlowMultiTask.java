/*
 * Wraps several FlowTask steps into one flow record that a FlowTaskDispatcher runs in parallel.
 */
package com.tencent.estvbc.host.flowTaskLib;

import java.util.List;

public class FlowMultiTask<T> implements FlowRecord {
    private final List<FlowTask<T>> mFlowRecords;

    public FlowMultiTask(List<FlowTask<T>> flowRecords) {
        mFlowRecords = flowRecords;
    }

    public List<FlowTask<T>> getFlowRecords() {
        return mFlowRecords;
    }

    @Override
    public Type getTaskType() {
        return Type.FLOW_RECORD_TYPE_MULTI_TASK;
    }

    /**
     * Each sub-task runs on the GeneralExecutor pool, and an exception thrown from process becomes
     * dispatcher.error. The dispatcher counts the sub-tasks' next() calls to know when the group
     * is done.
     */
    void process(final T initData, final FlowTaskDispatcher<T> dispatcher) {
        for (final FlowTask<T> task : mFlowRecords) {
            GeneralExecutor.executor().execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        task.process(initData, dispatcher);
                    } catch (Exception e) {
                        dispatcher.error(e.getMessage());
                    }
                }
            });
        }
    }
}
