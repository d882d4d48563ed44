/*
 * Each method walks a parameter set, queues one read or write per entry on the given manager, then
 * calls resetWatchdog once after all are queued. The plain pair targets the manager's default
 * link, the Multi pair passes a TCP connection through to every call, and the Remote trio uses the
 * remote manager, whose combined variant lets each parameter choose read or write. A null set or
 * manager returns without sending anything.
 */
package org.britevel.services.android.impl.utils;

import com.raltatix.services.android.lib.drone.property.Parameter;
import com.raltatix.services.android.lib.drone.property.Parameters;

import org.britevel.services.android.impl.core.MAVLink.connection.multi.MulitiTcpConnection;
import org.britevel.services.android.impl.core.drone.profiles.ParameterManager;
import org.britevel.services.android.impl.core.drone.profiles.ParameterManagerRemote;

/**
 * Starts parameter batches: every parameter of the set is requested (or written) and the
 * manager's retry watchdog is armed.
 */
public class CommonApiUtils {

    public static void readParameters(Parameters parameters, ParameterManager manager) {
        if (parameters == null || manager == null) {
            return;
        }
        // Parameters are queued in the set's order; for a set of three, readParameter runs three
        // times and resetWatchdog once.
        for (Parameter parameter : parameters.getParameters()) {
            manager.readParameter(parameter.getName());
        }
        // Reached even when the set is empty, so the watchdog is reset with no request queued.
        manager.resetWatchdog();
    }

    public static void writeParameters(Parameters parameters, ParameterManager manager) {
        if (parameters == null || manager == null) {
            return;
        }
        for (Parameter parameter : parameters.getParameters()) {
            manager.sendParameter(parameter);
        }
        manager.resetWatchdog();
    }

    public static void readMultiParameters(Parameters parameters, ParameterManager manager, MulitiTcpConnection connection) {
        if (parameters == null || manager == null) {
            return;
        }
        for (Parameter parameter : parameters.getParameters()) {
            // The same connection is used for every parameter of the batch.
            manager.readParameter(parameter.getName(), connection);
        }
        manager.resetWatchdog();
    }

    public static void writeMultiParameters(Parameters parameters, ParameterManager manager, MulitiTcpConnection connection) {
        if (parameters == null || manager == null) {
            return;
        }
        for (Parameter parameter : parameters.getParameters()) {
            manager.sendParameter(parameter, connection);
        }
        manager.resetWatchdog();
    }

    public static void readRemoteParameters(Parameters parameters, ParameterManagerRemote manager) {
        if (parameters == null || manager == null) {
            return;
        }
        for (Parameter parameter : parameters.getParameters()) {
            manager.readParameter(parameter.getName());
        }
        manager.resetWatchdog();
    }

    public static void writeRemoteParameters(Parameters parameters, ParameterManagerRemote manager) {
        if (parameters == null || manager == null) {
            return;
        }
        for (Parameter parameter : parameters.getParameters()) {
            manager.sendParameter(parameter);
        }
        manager.resetWatchdog();
    }

    /**
     * Each parameter's type says what to do with it: 1 read, 0 write.
     */
    public static void readWriteRemoteParameters(Parameters parameters, ParameterManagerRemote manager) {
        if (parameters == null || manager == null) {
            return;
        }
        for (Parameter parameter : parameters.getParameters()) {
            // The whole parameter goes to the manager, which reads its type to choose between
            // reading and writing.
            manager.readWriteParameter(parameter);
        }
        manager.resetWatchdog();
    }
}
