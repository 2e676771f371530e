package com.MiviZa.SDK;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import java.io.IOException;
import java.io.InputStream;

/**
 * Menu container that stacks two horizontal rows vertically and lays the buttons alternately
 * across them.
 */
public class MyMenuLayout extends LinearLayout
{
    Context mContext;
    int cnt;
    LinearLayout ll1,ll2;

    public MyMenuLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init(context);
    }

    public MyMenuLayout(Context context)
    {
        super(context);
        init(context);
    }

    private void init(Context context)
    {
        mContext = context;
        this.setOrientation(LinearLayout.VERTICAL);
        this.setGravity(Gravity.CENTER);
        setBackground();
		
		ll1 = new LinearLayout(context);
        ll2 = new LinearLayout(context);
		
        ll1.setGravity(Gravity.CENTER);
        ll2.setGravity(Gravity.CENTER);
        addView(ll1);
        addView(ll2);
    }

    private void setBackground()
    {
        AssetManager assetManager = mContext.getAssets();
        Bitmap bitmap = null;
        // MenuButton.background is null until a response has been parsed. Until then the bundled
        // background.png asset is used, and if that fails to open, the drawable gets a null
        // bitmap.
        if( MenuButton.background == null )
        {
            try 
            {
                InputStream is = assetManager.open("background.png");
                bitmap = BitmapFactory.decodeStream(is);
                is.close();
            } 
			catch (IOException e) 
			{
                e.printStackTrace();
            }
        }
        else
            bitmap = MenuButton.background.getBitmap();
        this.setBackgroundDrawable(new BitmapDrawable(mContext.getResources(), bitmap));
    }

    public void addButton(ImageButton btn)
    {
        // Even-numbered additions go to the lower row and odd ones to the upper. Five buttons, for
        // example, give three below and two above.
        if(cnt%2 == 0)
            ll2.addView(btn);
        else
            ll1.addView(btn);
        cnt++;
    }
}
