package com.calmevel.android.k3a;

public final class Manifest {
  /**
   * The permission string uses the k3aPlus package prefix, not k3a.
   */
  public static final class permission {
    /**
     * Allows an application to receive messages from Jpush.
     */
    public static final String JPUSH_MESSAGE="com.calmevel.android.k3aPlus.permission.JPUSH_MESSAGE";
  }
}
