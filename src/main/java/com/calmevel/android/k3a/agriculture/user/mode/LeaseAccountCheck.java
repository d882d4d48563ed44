package com.calmevel.android.k3a.agriculture.user.mode;

/**
 * Result body of the lease account check (LeaseApi.leaseAccountCheck); no field of it is read.
 */
public class LeaseAccountCheck {
}
