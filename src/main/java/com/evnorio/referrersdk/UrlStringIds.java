package com.evnorio.referrersdk;

/**
 * Android string resource ids that are read through Context.getString to build request URLs.
 */
public final class UrlStringIds {
    public static final int urlPrefixF = 0x7f110053;
    public static final int urlPrefixWallpaper = 0x7f110054;
    public static final int urlPrefixDefault = 0x7f11011a;
}
