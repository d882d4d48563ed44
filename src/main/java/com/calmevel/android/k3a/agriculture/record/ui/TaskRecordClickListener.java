/*
 * Forwards a click on a task record row to the static
 * FragmentRecord.TaskRecordAdapter.onTaskClick. It passes along the clicked view and the adapter,
 * row position, checked flag, task, fragment and item index captured when the listener was built.
 */
package com.calmevel.android.k3a.agriculture.record.ui;

import android.view.View;

import com.calmevel.android.k3a.http.modle.entity.TaskInfo;

public final class TaskRecordClickListener implements View.OnClickListener {
    public final FragmentRecord.TaskRecordAdapter adapter;
    public final int position;
    public final boolean checked;
    public final TaskInfo taskInfo;
    public final FragmentRecord fragment;
    public final int itemIndex;

    public TaskRecordClickListener(FragmentRecord.TaskRecordAdapter adapter,
                             int position, boolean checked, TaskInfo taskInfo, FragmentRecord fragment, int itemIndex) {
        this.adapter = adapter;
        this.position = position;
        this.checked = checked;
        this.taskInfo = taskInfo;
        this.fragment = fragment;
        this.itemIndex = itemIndex;
    }

    @Override
    public void onClick(View v) {
        // The arguments are the values fixed at construction, so the call reports the row as it
        // was when this listener was created.
        FragmentRecord.TaskRecordAdapter.onTaskClick(adapter, position, checked, taskInfo, fragment, itemIndex, v);
    }
}
