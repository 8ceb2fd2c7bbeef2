package ru.zenrara.valsavo.intercom;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "ru.zenrara.valsavo.intercom";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "googleplay";
  public static final int VERSION_CODE = 294128343;
  public static final String VERSION_NAME = "2024.4.1 (HEAD)";
}
