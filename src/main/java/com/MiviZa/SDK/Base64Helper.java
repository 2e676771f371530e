/*
 * Decodes a Base64 string with default flags into bytes, then builds an Android Bitmap from all of
 * those bytes.
 */
package com.MiviZa.SDK;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

class Base64Helper {
    static Bitmap base64StringToBitmap(String base64Picture){
        byte[] b = Base64.decode(base64Picture.getBytes(),Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(b,0,b.length);
    }
}
