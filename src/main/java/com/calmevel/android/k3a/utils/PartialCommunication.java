package com.calmevel.android.k3a.utils;

import java.util.HashMap;
import java.util.Map;

/**
 * Named callbacks by which parts of a screen reach each other: one registers a function under a
 * name, another invokes it by that name.
 */
public class PartialCommunication {

    public abstract static class Function {
        public final String functionName;

        public Function(String functionName) {
            this.functionName = functionName;
        }
    }

    public abstract static class FunctionWithParamNoResult<P> extends Function {
        public FunctionWithParamNoResult(String functionName) {
            super(functionName);
        }

        public abstract void function(P param);
    }

    private final Map<String, FunctionWithParamNoResult<?>> functions = new HashMap<>();

    public PartialCommunication addFunction(FunctionWithParamNoResult<?> function) {
        functions.put(function.functionName, function);
        return this;
    }

    /** Calls the function registered under the name; false when there is none. */
    @SuppressWarnings("unchecked")
    public <P> boolean invokeFunction(String functionName, P param) {
        FunctionWithParamNoResult<P> function = (FunctionWithParamNoResult<P>) functions.get(functionName);
        if (function == null) {
            return false;
        }
        function.function(param);
        return true;
    }
}
