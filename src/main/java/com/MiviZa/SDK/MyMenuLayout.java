/*
 * Menu container that stacks two centred horizontal rows vertically over a background image. The
 * image comes from MenuButton.background when it is set, otherwise from the bundled background.png
 * asset. addButton spreads buttons across the two rows alternately.
 */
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

public class MyMenuLayout extends LinearLayout
{
    Context mContext;
    int cnt;
    LinearLayout upperRow,lowerRow;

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
		
		upperRow = new LinearLayout(context);
        lowerRow = new LinearLayout(context);
		
        upperRow.setGravity(Gravity.CENTER);
        lowerRow.setGravity(Gravity.CENTER);
        addView(upperRow);
        addView(lowerRow);
    }

    /**
     * Falls back to the asset only when no background has been loaded yet; if the asset also fails
     * to open, the drawable wraps a null bitmap.
     */
    private void setBackground()
    {
        AssetManager assetManager = mContext.getAssets();
        Bitmap bitmap = null;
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

    /**
     * cnt starts at 0, so even positions go to the lower row and odd ones to the upper row;
     * buttons 0, 1, 2, 3 land lower, upper, lower, upper, and the lower row gets the extra one
     * when the count is odd.
     */
    public void addButton(ImageButton btn)
    {
        if(cnt%2 == 0)
            lowerRow.addView(btn);
        else
            upperRow.addView(btn);
        cnt++;
    }
}
