/*
 * Binds the task list's sort-by-location and sort-by-time views and the task spinner onto a
 * TaskListComp, on top of the views the base list-fragment binding already attaches; unbind
 * releases them and then hands over to the base class.
 */
package com.calmevel.android.k3a.agriculture.task.ui;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.calmevel.android.k3a.R;
import com.calmevel.android.k3a.agriculture.ground.BaseListFragment_ViewBinding;
import com.calmevel.android.k3a.view.SimpleGroundSpinner;

public class TaskListComp_ViewBinding extends BaseListFragment_ViewBinding {
    private TaskListComp target;

    public TaskListComp_ViewBinding(TaskListComp target, View source) {
        // The base binding runs first, so a missing id in this class's lookups leaves the base
        // fields already set.
        super(target, source);
        this.target = target;

        target.sortByLocationTV = Utils.findRequiredViewAsType(source, R.id.tv_sort_by_location, "field 'sortByLocationTV'", TextView.class);
        target.sortByLocationV = Utils.findRequiredView(source, R.id.v_sort_by_location, "field 'sortByLocationV'");
        target.sortByTimeTV = Utils.findRequiredViewAsType(source, R.id.tv_sort_by_time, "field 'sortByTimeTV'", TextView.class);
        target.sortByTimeV = Utils.findRequiredView(source, R.id.v_sort_by_time, "field 'sortByTimeV'");
        target.spTask = Utils.findRequiredViewAsType(source, R.id.sp_task, "field 'spTask'", SimpleGroundSpinner.class);
    }

    @Override
    public void unbind() {
        TaskListComp target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Nulling target before anything else makes a second unbind fail at the check above.
        this.target = null;

        target.sortByLocationTV = null;
        target.sortByLocationV = null;
        target.sortByTimeTV = null;
        target.sortByTimeV = null;
        target.spTask = null;

        super.unbind();
    }
}
