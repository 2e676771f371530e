/*
 * Models a menu entry: a name matching an ItemSettingType constant, a priority, an optional type
 * and data, a bitmap, and an ImageButton made later. Static fields hold the shared button list and
 * the foreground, background and close images. Default images are read from app assets through
 * DataSession's application context, with the file picked by name and a suffix picked by language.
 * initImageBtn must be called with a Context before getiBtn returns a button; MenuActivity does
 * this for each listed entry.
 */
package com.MiviZa.SDK;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

class MenuButton {
    /**
     * Log prefix for the static image loaders.
     */
    static String message = "MenuButton ";

    private int priority;
    private String name;
    private String type;
    private String data;
    private ImageButton iBtn;
    protected Bitmap bitmap;
    private Context context;

    public MenuButton(String name, Bitmap bitmap, int priority) {
        this.name = name;
        this.bitmap = bitmap;
        this.priority = priority;
    }

    /**
     * name is assigned before getDefaultImg runs, which it needs because the asset file is chosen
     * by this.name.
     */
    MenuButton(String name, int priority) {
        this.name = name;
        this.bitmap = getDefaultImg();
        this.priority = priority;
    }

    /**
     * Sets no bitmap, so it stays null until setBitmap is called.
     */
    MenuButton(String name, int priority, String type, String data) {
        this.name = name;
        this.priority = priority;
        this.type = type;
        this.data = data;
    }

    /**
     * Same strings as MATWebViewActivity's cases; MenuActivity sends getName() as the urlType.
     */
    static final String TALKING = "ItemSettingTypeTalking";
    static final String THIRDPARTY = "ItemSettingTypeThirdparty";
    static final String BINDING = "ItemSettingTypeBinding";
    static final String WEBMASTERZONE = "ItemSettingTypeMerchantSystem";
    static final String VIRTUALTREASUREEXCHANGE = "ItemSettingTypeVirtualtreasureexchange";
    static final String MEMBERCENTRE = "ItemSettingTypeMemberCentre";
    static final String CUSTOMERSERVICE = "ItemSettingTypeCustomerService";

    /**
     * Builds the asset name as base + language suffix + ".png". CUSTOMERSERVICE with "zh_TW" gives
     * "customerservice_zh.png", with "th_TH" gives "customerservice_th.png", and otherwise "_en".
     * A missing asset throws IOException, which is printed, and null is returned.
     */
    Bitmap getDefaultImg() {
        String fileName = "";
        String endName = ".png";
        AssetManager mAssetManager = DataSession.getInstance().getApplicationContext().getAssets();

        Bitmap bitmap = null;
        try {
            switch (this.name) {
                case TALKING:
                    fileName = "chatroom";
                    break;
                case THIRDPARTY:
                    fileName = "thirdparty";
                    break;
                case BINDING:
                    fileName = "binding";
                    break;
                case WEBMASTERZONE:
                    fileName = "webmasterzone";
                    break;
                case MEMBERCENTRE:
                    fileName = "membercentre";
                    break;
                case VIRTUALTREASUREEXCHANGE:
                    fileName = "virtualtreasureexchange";
                    break;
                case CUSTOMERSERVICE:
                    fileName = "customerservice";
                    break;
            }

            InputStream is = null;
            // A plain "th" with no underscore does not contain "th_" and so gets the English
            // image.
            if (Paramters.getLanguage().contains("th_")) {
                is = mAssetManager.open(fileName + "_th" + endName);
            } else if (Paramters.getLanguage().contains("zh_TW")) {
                is = mAssetManager.open(fileName + "_zh" + endName);
            } else {
                is = mAssetManager.open(fileName + "_en" + endName);
            }

            BufferedInputStream bis = new BufferedInputStream(is);
            bitmap = BitmapFactory.decodeStream(bis);
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return bitmap;
    }

    /**
     * Maps "foreground" to buttonicon, "background" to background and "closebutton" to close. Only
     * the first two have a Thai variant: foreground under "th_TH" opens "buttonicon_th.png", while
     * closebutton always opens "close.png". Failures print the stack trace and return null.
     */
    static Bitmap getDefaultImgByType(String type) {
        String fileName = "";
        String endName = ".png";
        AssetManager mAssetManager = DataSession.getInstance().getApplicationContext().getAssets();

        Bitmap bitmap = null;
        try {
            switch (type) {
                case "background":
                    fileName = "background";
                    break;
                case "foreground":
                    fileName = "buttonicon";
                    break;
                case "closebutton":
                    fileName = "close";
                    break;
            }

            InputStream is;
            // Uses startsWith("th"), so "th" and "th_TH" both match, unlike getDefaultImg's "th_"
            // test.
            if (type.equals("foreground")||type.equals("background")) {
                // Thai, with or without a region such as "th_TH", gets the "_th" images.
                if (Paramters.getLanguage().startsWith("th")) {
                    is = mAssetManager.open(fileName + "_th" + endName);
                    LogManager.printLog(message + "fileName:" + fileName + "_th" + endName);
                } else {
                    LogManager.printLog(message + "fileName:" + fileName + endName);
                    is = mAssetManager.open(fileName + endName);
                }
            } else {
                LogManager.printLog(message + "fileName:" + fileName + endName);
                is = mAssetManager.open(fileName + endName);
            }

            BufferedInputStream bis = new BufferedInputStream(is);
            bitmap = BitmapFactory.decodeStream(bis);
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Shared image entries, kept static so they outlive any one activity.
     */
    protected static MenuButton foreground;

    /**
     * The shared menu list that MenuActivity reads and iterates on every creation.
     */
    protected static List<MenuButton> buttons = new ArrayList<MenuButton>();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    protected static MenuButton background;
    protected static MenuButton closebutton;

    /**
     * Each call makes a new 60 x 60 dp ImageButton in the given Context, replacing the old one, so
     * each MenuActivity gets buttons tied to its own Context.
     */
    void initImageBtn(Context context) {
        this.context = context;
        iBtn = new ImageButton(context);
        iBtn.setBackgroundColor(Color.TRANSPARENT);
        iBtn.setLayoutParams(new LinearLayout.LayoutParams(
                DisplayUtil.dip2px(60, context),
                DisplayUtil.dip2px(60, context)));
        iBtn.setScaleType(ImageView.ScaleType.CENTER_CROP);
        iBtn.setImageBitmap(bitmap);
    }

    /**
     * Null until initImageBtn has been called.
     */
    ImageButton getiBtn() {
        return iBtn;
    }
}
