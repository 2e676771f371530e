/*
 * Finds resource ids by name for the host app in two ways: reflection over the generated R class,
 * and Resources.getIdentifier. getResourceId prefers the getIdentifier result and falls back to
 * the R class value. It returns -1 when neither lookup finds the name. getLayoutId fixes the type
 * to layout.
 */
package com.miviza.snsplussdk.snssdk.utils;

import android.content.Context;

import java.lang.reflect.Field;

public class ResourceUtils {
    public static int getLayoutId(Context context, String id) {
        return getResourceId(context, "layout", id);
    }

    @SuppressWarnings("rawtypes")
    private static int findIdInRClass(Context context, String typeName, String id) {
        int result = 0;
        try {
            // The R class is looked up under the package name reported by the Context, so the
            // lookup depends on R being generated in that package.
            Class rClass = Class.forName(context.getPackageName() + ".R");
            Class[] classes = rClass.getClasses();
            Class typeClass = null;
            for (int i = 0; i < classes.length; i++) {
                // Nested class names look like "pkg.R$layout", and the part after "$" is compared
                // with typeName.
                if (classes[i].getName().split("\\$")[1].equals(typeName)) {
                    typeClass = classes[i];
                    break;
                }
            }
            if (typeClass != null) {
                Field field = typeClass.getField(id);
                // The field is static, so the object passed to getInt is ignored.
                result = field.getInt(typeClass);
            }
        } catch (ClassNotFoundException e) {
            // Every failure here, such as a missing R class or field, makes this method return 0.
            System.out.println("getIdByName1 ClassNotFoundException");
        } catch (IllegalArgumentException e) {
            System.out.println("getIdByName1 IllegalArgumentException");
        } catch (SecurityException e) {
            System.out.println("getIdByName1 SecurityException");
        } catch (IllegalAccessException e) {
            System.out.println("getIdByName1 IllegalAccessException");
        } catch (NoSuchFieldException e) {
            System.out.println("getIdByName1 NoSuchFieldException");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    private static int findIdInResources(Context context, String type, String id) {
        int result = 0;
        try {
            // getIdentifier returns 0 when no resource matches.
            result = context.getResources().getIdentifier(id, type, context.getPackageName());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static int getResourceId(Context context, String type, String id) {
        int resourceIdFromRClass = 0;
        int resourceIdFromResources = 0;

        resourceIdFromRClass = findIdInRClass(context, type, id);
        resourceIdFromResources = findIdInResources(context, type, id);

        // A getIdentifier result of 0 or 1 makes the method use the R class value. If that is also
        // 0, the result is -1, so callers must test for -1 rather than 0.
        if (resourceIdFromResources == 1 || resourceIdFromResources == 0) {
            if (resourceIdFromRClass != 0) {
                resourceIdFromResources = resourceIdFromRClass;
            } else {
                Logger.error("SNSInflaterUtils", "存在SDK找不到的资源文件");
                resourceIdFromResources = -1;
            }
        }
        return resourceIdFromResources;
    }

}
