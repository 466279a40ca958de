package com.qj.qqjiapei;

public final class BuildConfig {
  public static final boolean DEBUG = true;
}
