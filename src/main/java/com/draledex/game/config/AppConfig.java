/*
 * Plain static fields with no accessors. Each value is whatever was last assigned by the class
 * that sets it at start (splash screen, BaseApplication, RequestParams), and the rest of the app
 * reads it directly.
 */
package com.draledex.game.config;

import com.draledex.game.beans.WebInterface;

/**
 * Build settings, endpoints and a few values shared at run time.
 *
 * The endpoints are the production set that BaseApplication also picks in debug builds. The API
 * base URL can be pointed elsewhere with the system property draledex.api.base (the start and the
 * tests set it to the game-server stand-in on 127.0.0.1); it has no trailing slash, because
 * ReportManager appends "/gameapi/appreq" itself.
 */
public class AppConfig {

    /** Name of the system property that overrides apiBaseUrl. */
    public static final String API_BASE_PROPERTY = "draledex.api.base";

    /** Debug build: wipes guests at start and offers the test/production server chooser. */
    public static boolean debugEnabled = false;
    /** Chosen in debug builds from the "release" preference; false is the production set. */
    public static boolean testEnvironment = false;
    /** Installs the Helper and allows the SMS payment option. */
    public static boolean loggingEnabled = false;
    /** IM SDK log level INFO when true, OFF otherwise. */
    public static boolean imInfoLogLevel = false;
    /** Whether the create-room screen opens its PK (vs) options. */
    public static boolean pkOptionsOpen = true;

    /**
     * Read once, when the class is first loaded. The property only takes effect if it is set
     * before any code touches AppConfig, and a later change to it is not seen.
     */
    public static String apiBaseUrl = System.getProperty(API_BASE_PROPERTY, "http://api.prod.example");
    /**
     * Ends in "user_id=", so the caller appends the user id to form the share link.
     */
    public static String shareUrl = "http://web.prod.example/gameweb/gameShare/share?user_id=";
    public static String aboutUrl = "http://web.prod.example/about.html";
    public static String webBaseUrl = "http://web.prod.example";
    public static String h5Url = "http://web.prod.example";
    /** IM group every client joins (the lobby). */
    public static String lobbyGroupId = "full_room";

    /** Path of the start page the base_game / login reply names ("gather" opens the news tab). */
    public static String startPagePath = "";
    /** A deep link the splash screen received, consumed by the recommend feed. */
    public static WebInterface webInterface;

    /** Screen size in pixels, short side first (set by the splash screen). */
    public static int screenWidth;
    /**
     * Example: a 1080x1920 screen gives screenWidth 1080 and screenHeight 1920, whatever the
     * orientation.
     */
    public static int screenHeight;
    /** Screen size in pixels, width and height (set by the splash screen, and by RequestParams from the display metrics). */
    public static int displayWidth;
    /**
     * Unlike the screen pair, these follow the order of the display metrics, so the same screen
     * held sideways can give 1920 by 1080.
     */
    public static int displayHeight;

    /** Time of the last chat message sent, -1 before the first. */
    public static long lastChatSentTime = -1;

    /** Upload buckets, named as the get_upload_sign reply names their signatures. */
    public static String roomPictureBucket = "roompicture";
    public static String videoBucket = "video";
    public static String userIconBucket = "usericon";
    public static String userCardBucket = "usercard";

    /** Account ids of the upload service and the one-click sign-in service. */
    public static String appId = "";
    public static String partnerId = "";
    public static String signKey = "";
}
