/*
 * Emulates addJavascriptInterface with prompt() dialogs. injectJavascriptInterfaces builds a
 * script that defines window.<name> for each mapped object, with one function per
 * @JavascriptInterface method. Each function sends a prompt whose message is the prefix plus JSON
 * naming the object, the method and the arguments. handleJavascriptInterface gets the WebView's
 * prompt and parses that message. It then finds a public method with the same name, argument count
 * and annotation, converts the arguments, invokes it and confirms the prompt with the result as a
 * string. The single shared instance holds one map for every WebView that uses it.
 */
package com.miviza.snsplussdk.snssdk.utils.safewebutils;

import android.webkit.JavascriptInterface;
import android.webkit.JsPromptResult;
import android.webkit.WebView;

import com.miviza.snsplussdk.snssdk.utils.Logger;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The bridge SafeWebView uses below API 17: a script injected into the page defines each registered
 * object with methods that call prompt(), and each such prompt is answered here by calling the named
 * @JavascriptInterface method by reflection. On API 17 and up the map stays empty and nothing is
 * injected.
 */
public class HandleJSInterface {
    private static final String PROMPT_PREFIX = "SafeWebView:";
    private static HandleJSInterface instance;
    /**
     * Starts empty, so injection does nothing until a map is set.
     */
    private Map<String, Object> mJsInterfaceMap = new HashMap<String, Object>();
    private String mJsStringCache;

    public static HandleJSInterface getInstance() {
        if (instance == null) {
            instance = new HandleJSInterface();
        }
        return instance;
    }

    public void setmJsInterfaceMap(Map<String, Object> jsInterfaceMap) {
        mJsInterfaceMap = jsInterfaceMap;
        // Dropping the cached script makes the next injection rebuild it from the new map.
        mJsStringCache = null;
    }

    public void injectJavascriptInterfaces(WebView webView) {
        if (mJsInterfaceMap.isEmpty()) {
            return;
        }
        // The script depends only on the map, so it is built once and reused on every injection.
        if (mJsStringCache == null) {
            StringBuilder script = new StringBuilder("javascript:(function(){");
            for (Map.Entry<String, Object> entry : mJsInterfaceMap.entrySet()) {
                String name = entry.getKey();
                // The typeof guard leaves alone any window property the page already defines, and
                // a repeated injection into the same page does not replace the objects.
                script.append("if(typeof(window.").append(name).append(")=='undefined'){window.").append(name).append("={");
                // getMethods lists public methods, inherited ones included. Only annotated methods
                // get a JavaScript function, so script cannot reach the others.
                for (Method method : entry.getValue().getClass().getMethods()) {
                    if (method.isAnnotationPresent(JavascriptInterface.class)) {
                        // Each function returns whatever prompt returns, so the Java result
                        // reaches the script as a string. For object "bridge", method "ping" and
                        // argument 1, the message is the prefix followed by
                        // {"obj":"bridge","func":"ping","args":[1]}.
                        script.append(method.getName()).append(":function(){return prompt('").append(PROMPT_PREFIX)
                                .append("'+JSON.stringify({obj:'").append(name).append("',func:'").append(method.getName())
                                .append("',args:Array.prototype.slice.call(arguments)}));},");
                    }
                }
                script.append("};}");
            }
            mJsStringCache = script.append("})()").toString();
        }
        webView.loadUrl(mJsStringCache);
    }

    /**
     * Returns false for a prompt that is not a bridge call, so that the default handling runs.
     */
    public boolean handleJavascriptInterface(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
        // Any other prompt is passed on by returning false.
        if (message == null || !message.startsWith(PROMPT_PREFIX)) {
            return false;
        }
        try {
            JSONObject call = new JSONObject(message.substring(PROMPT_PREFIX.length()));
            // A name not in the map gives a null target; its getClass call then throws into the
            // catch below, and the prompt is cancelled.
            Object target = mJsInterfaceMap.get(call.getString("obj"));
            JSONArray args = call.getJSONArray("args");
            // Overloads are told apart only by argument count, and the first match in getMethods
            // order is invoked.
            for (Method method : target.getClass().getMethods()) {
                Class<?>[] types = method.getParameterTypes();
                if (!method.getName().equals(call.getString("func")) || types.length != args.length()
                        || !method.isAnnotationPresent(JavascriptInterface.class)) {
                    continue;
                }
                Object[] values = new Object[types.length];
                for (int i = 0; i < types.length; i++) {
                    // int, long, double and boolean parameters are read with JSONArray's
                    // converting getters, which throw for values they cannot convert. Every other
                    // parameter type gets the argument's string form, or null for JSON null, so a
                    // String parameter passed 5 receives "5".
                    if (types[i] == int.class) {
                        values[i] = args.getInt(i);
                    } else if (types[i] == long.class) {
                        values[i] = args.getLong(i);
                    } else if (types[i] == double.class) {
                        values[i] = args.getDouble(i);
                    } else if (types[i] == boolean.class) {
                        values[i] = args.getBoolean(i);
                    } else {
                        values[i] = args.isNull(i) ? null : args.get(i).toString();
                    }
                }
                Object returned = method.invoke(target, values);
                // A void method or a null result confirms with "".
                result.confirm(returned == null ? "" : returned.toString());
                return true;
            }
        } catch (Exception e) {
            Logger.error("HandleJSInterface", "bridge call failed: " + e);
        }
        // Reached when no method matched or any step threw. Returning true still marks the prompt
        // as handled, so no dialog is shown and the prompt is dismissed without a value.
        result.cancel();
        return true;
    }
}
