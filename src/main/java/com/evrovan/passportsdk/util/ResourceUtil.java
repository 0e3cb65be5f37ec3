/*
 * Looks up resource ids by name and type in the host app's package at run time, so the SDK needs
 * no generated R class. Each typed getter passes one fixed type name to getDiyId.
 * Resources.getIdentifier returns 0 when no resource matches, so a misspelled name gives 0 rather
 * than an exception.
 */
package com.evrovan.passportsdk.util;

import android.content.Context;

/**
 * Looks resources up by name in the host app's package, so the SDK ships without an R class.
 */
public class ResourceUtil {

    /**
     * The lookup is only as fast as getIdentifier's name search, so callers that need an id often
     * should keep the result rather than ask again.
     */
    public static int getDiyId(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getLayoutId(Context context, String name) {
        return getDiyId(context, name, "layout");
    }

    public static int getId(Context context, String name) {
        return getDiyId(context, name, "id");
    }

    public static int getAnimId(Context context, String name) {
        return getDiyId(context, name, "anim");
    }

    public static int getStringId(Context context, String name) {
        return getDiyId(context, name, "string");
    }

    public static int getDrawableId(Context context, String name) {
        return getDiyId(context, name, "drawable");
    }

    public static int getColorId(Context context, String name) {
        return getDiyId(context, name, "color");
    }
}
