/*
 * Exposes the app's custom permission names as compile-time string constants, grouped in the
 * nested permission class, with several of them tied to push messaging. The class holds no state
 * and runs no logic.
 */
package com.torlemex.app.technician;

public final class Manifest {
  /**
   * Each constant is a full permission name prefixed with the application id, and one of them adds
   * a push segment before the permission part.
   */
  public static final class permission {
    public static final String C2D_MESSAGE = "com.torlemex.app.technician.permission.C2D_MESSAGE";
    public static final String JPUSH_MESSAGE = "com.torlemex.app.technician.permission.JPUSH_MESSAGE";
    public static final String MESSAGE = "com.torlemex.app.technician.push.permission.MESSAGE";
    public static final String MIPUSH_RECEIVE = "com.torlemex.app.technician.permission.MIPUSH_RECEIVE";
    public static final String PROCESS_PUSH_MSG = "com.torlemex.app.technician.permission.PROCESS_PUSH_MSG";
    public static final String PUSH_PROVIDER = "com.torlemex.app.technician.permission.PUSH_PROVIDER";
    public static final String PUSH_WRITE_PROVIDER = "com.torlemex.app.technician.permission.PUSH_WRITE_PROVIDER";
    public static final String RECEIVE_MSG = "com.torlemex.app.technician.permission.RECEIVE_MSG";
  }
}
