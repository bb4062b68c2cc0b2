package com.rs.usefulapp;

public final class BuildConfig {
  public final static boolean DEBUG = true;
}
