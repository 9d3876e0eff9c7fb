/**
 * Automatically generated file. DO NOT MODIFY
 */
package com.lorlara.chat;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
}
