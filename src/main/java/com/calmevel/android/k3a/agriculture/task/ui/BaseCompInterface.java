/*
 * Lifecycle callbacks shared by the task panels; onAttach receives an untyped argument.
 */
package com.calmevel.android.k3a.agriculture.task.ui;

public interface BaseCompInterface {
    void onAttach(Object arg);

    void onDetach();

    void onPause();

    void onResume();
}
