/*
 * Exposes the app's custom push-message permission name as a constant.
 */
package com.welsavel.engineer;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE = "com.xiexu.jiangbang.permission.JPUSH_MESSAGE";
  }
}
