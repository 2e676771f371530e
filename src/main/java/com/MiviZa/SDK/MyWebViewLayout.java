/*
 * Full-screen WebView with a square close button pinned to its top-right corner. The close image
 * comes from MenuButton.closebutton when it is set, otherwise from the bundled close.png asset.
 * The one-argument constructor adds the WebView before the button, so the button is drawn on top
 * of the page; the getters expose both views so callers can load content and attach a click
 * handler.
 */
package com.MiviZa.SDK;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.RelativeLayout;

import java.io.IOException;
import java.io.InputStream;

public class MyWebViewLayout extends RelativeLayout
{
    private WebView webView;
    private Button btnClose;

    public View getWebView() {
        return  webView;
    }

    public View getBtnClose() {
        return  btnClose;
    }

    public MyWebViewLayout(Context context)
    {
        super(context);
        initWebView(context);
        initBtn(context);
    }

    private void initBtn(Context context)
    {
        Bitmap bitmap = null;
        btnClose = new Button(context);
        if( MenuButton.closebutton == null )
        {
            AssetManager assets = context.getAssets();
            try
            {
                InputStream is = assets.open("close.png");
                bitmap = BitmapFactory.decodeStream(is);
                is.close();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }
        else
            bitmap = MenuButton.closebutton.getBitmap();

        // View.setBackground exists only from Jelly Bean (API 16), so older versions use the older
        // setBackgroundDrawable method.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
            btnClose.setBackground(new BitmapDrawable(context.getResources(),bitmap));
        else
            btnClose.setBackgroundDrawable(new BitmapDrawable(context.getResources(),bitmap));

        // The same value is used for width and height, keeping the button square.
        int size = DisplayUtil.dip2px(35.0F, context);
        LayoutParams lp1 = new LayoutParams(size,size);
        lp1.addRule(ALIGN_PARENT_RIGHT);
        lp1.addRule(ALIGN_PARENT_TOP);
        addView(btnClose ,lp1);
    }

    private void initWebView(Context context)
    {
        webView = new WebView(context);
        LayoutParams lp1 = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
        addView(webView ,lp1);
    }

    public MyWebViewLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }
}
