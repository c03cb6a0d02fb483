package gg.ralvolin.eventsmanager;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "gg.ralvolin.eventsmanager";
  public static final String BUILD_TYPE = "release";
  public static final String EVENTS_MANAGER_VERSION_NAME = "4.2.0";
}
