/*
 * Integer ids for the data-binding variables, one per bound name, with _all as 0.
 */
package com.lorlara.chat;

public class BR {
  public static final int _all = 0;

  public static final int bean = 1;

  public static final int contactName = 2;

  public static final int contactPhone = 3;

  public static final int imgUri = 4;
}
