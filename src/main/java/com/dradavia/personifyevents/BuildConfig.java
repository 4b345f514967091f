package com.dradavia.personifyevents;

public final class BuildConfig {
   public static final String APPLICATION_ID = "a2z.Mobile.Event6528new";
   public static final String BUILD_TYPE = "release";
   public static final boolean DEBUG = false;
   public static final String FLAVOR = "premium";
   public static final int VERSION_CODE = 10058;
   public static final String VERSION_NAME = "1.16.0";
   public static final String containerId = "";
   public static final int eventId = 6528;
   public static final boolean productionMode = true;
   public static final String sentryEnviornment = "production";
}
