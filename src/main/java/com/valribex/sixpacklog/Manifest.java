/*
 * Holds the app's maps receive permission name as a string constant.
 */
package com.valribex.sixpacklog;

public final class Manifest
{
  public static final class permission
  {
    public static final String MAPS_RECEIVE="com.valribex.sixpacklog.permission.MAPS_RECEIVE";
  }
}
