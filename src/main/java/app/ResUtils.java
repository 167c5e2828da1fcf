/*
 * Small resource helpers: a dialog theme chosen by API level, app-name substitution,
 * language-suffixed string ids, title casing, and drawable loading that turns failures into null.
 */
package app;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;

import java.util.Locale;

public class ResUtils {

    public static int getDialogTheme () {
        // Below API 23 (M) the Holo light theme is returned; from 23 on, the Material light alert
        // dialog style.
        if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return android.app.AlertDialog.THEME_HOLO_LIGHT;
        return android.R.style.Theme_Material_Light_Dialog_Alert;
    }

    public static String formatAppName(String str, Context context) {
        if(context==null) return str;

        // Every ### is replaced with the app_name string. A null context returns str unchanged.
        return str.replace("###", context.getResources().getString(
                ResourceIds.getStringId(context, "app_name")
                ));
    }

    public static int getLocalizedStringId(Context context, String str)
    {
        try {
            // Russian locales get the _ru suffix and all others get _en, e.g. title becomes
            // title_en.
            str = Locale.getDefault().getLanguage().equalsIgnoreCase("ru") ? str + "_ru" : str + "_en";
            return ResourceIds.getStringId(context, str);
        }catch(Exception ex){
            return ResourceIds.getStringId(context, str);
        }
    }

    public static String toTitleCase(String str) {

        final String ACTIONABLE_DELIMITERS = " ,.-;"; // these cause the character following to be capitalized

        StringBuilder sb = new StringBuilder();
        boolean capitalizeNext = true;

        for (int i = 0; i < str.length(); i++) {
            if (capitalizeNext) {
                sb.append(Character.toUpperCase(str.charAt(i)));
            } else {
                sb.append(Character.toLowerCase(str.charAt(i)));
            }
            // A character is capitalized only if the previous one is a delimiter, so mcDONALD
            // becomes Mcdonald and foo-bar becomes Foo-Bar. A null str throws
            // NullPointerException.
            capitalizeNext = (ACTIONABLE_DELIMITERS.indexOf(str.charAt(i)) >= 0);
        }

        return sb.toString().trim();
    }


    public static Drawable loadDrawable(int resId, Context context)
    {
        // This path also turns OutOfMemoryError into null.
        return loadDrawableSafe(resId, context, true);
    }

    public static Drawable loadDrawableSafe(int resId, Context context, boolean catchOutOfMemory) {

        // Both branches do the same lookup; only the true branch also catches OutOfMemoryError.
        if(catchOutOfMemory) {
            if (context == null) {
                return null;
            }
            try {
                // From Lollipop on, the drawable is resolved against the application context's
                // theme.
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    return context.getResources().getDrawable(resId, context.getApplicationContext().getTheme());
                } else {
                    return context.getResources().getDrawable(resId);
                }
            }
            catch(Exception ex) {return null;}
            catch(OutOfMemoryError ex){return null;}
        }
        else{
            if (context == null) {
                return null;
            }
            try {
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    return context.getResources().getDrawable(resId, context.getApplicationContext().getTheme());
                }
                else
                {
                    return context.getResources().getDrawable(resId);
                }
            }
            catch(Exception ex) {return null;}
        }
    }
}
