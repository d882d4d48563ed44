/*
 * Accepts t in [0,1] when closed, or strictly between 0 and 1 when open.
 */
package com.data.data.kit.algorithm.util.intersect;

public class UnitIntervalFilter implements ParamPredicate {

    public  UnitIntervalFilter(boolean isClosed){
        this.closed = isClosed;
    }
    private boolean closed;
    @Override
    public boolean test(double t) {
        return ((closed&&t>=0&&t<=1)||(!closed&&t>0&&t<1));
    }
}
