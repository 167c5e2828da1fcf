/*
 * Looks up resource ids by name in the app's own package for layouts, view ids, strings and
 * drawables. Each returns 0 both when no resource has that name and when the lookup throws, for
 * example with a null context. Callers must treat 0 as not found.
 */
package app;

import android.content.Context;

public class ResourceIds {

    public static int getLayoutId(Context context, String name) {
        try{
            return context.getResources().getIdentifier(name, "layout", context.getPackageName());
        }catch(Exception ex){
            return 0;
        }
    }

    public static int getViewId(Context context, String name) {
        try{
            return context.getResources().getIdentifier(name, "id", context.getPackageName());
        }
        catch(Exception ex){
            return 0;
        }
    }

    public static int getStringId(Context context, String name) {
        try{
            return context.getResources().getIdentifier(name, "string", context.getPackageName());
        }catch(Exception ex){
            return 0;
        }
    }

    public static int getDrawableId(Context context, String name) {
        try{
            return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
        }catch(Exception ex){
            return 0;
        }
    }
}
