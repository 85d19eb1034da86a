package org.cyvirix.lib.share;

/** Packages of the apps the share screen sends to directly. */
public class SharePackages {
    public static final String FACEBOOK = "com.facebook.katana";
    public static final String TWITTER = "com.twitter.android";
    public static final String WHATSAPP = "com.whatsapp";
}
