/*
 * Loads the menu configuration from a server and fills the static state in MenuButton: the buttons
 * list plus the background, foreground and close-button entries. The constructor builds a GET
 * connection, clears the buttons and sends the request. An "error" result installs two default
 * buttons and notifies the listener at once. Any other result is handled by a background task: it
 * parses the JSON, compares its version with the stored one, takes images from the
 * external-storage cache or from the network, and calls onFinished once the task completes.
 */
package com.MiviZa.SDK;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Environment;

import com.bumptech.glide.Glide;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Must be constructed on a thread that runs AsyncTask callbacks, because the success path reports
 * completion through onPostExecute.
 */
class MenuConnection
{
    interface MenuConnectionListener
    {
        void onFinished();
    }

    /**
     * Prefix for every log line written by this class.
     */
    private static String message = "MenuConnection ";
    private MenuConnectionListener listener;
    private HttpURLConnection urlConnection = null;
    /**
     * Static and shared by all instances, so refilling it with the same keys on each construction
     * only overwrites identical entries.
     */
    private static HashMap<String, String> imgFileNameMap = new HashMap<>();

    MenuConnection(MenuConnectionListener listener)
    {
        this.listener = listener;
        initImgfileNameMap();
        initUrlConnection();
        // Cleared before the request so buttons from an earlier load never mix with the new list;
        // parseJson then appends to this same list.
        MenuButton.buttons.clear();
        HttpHelper httpHelpder = new HttpHelper(message);
        httpHelpder.setHttpCallbackListener(new HttpHelper.HttpCallbackListener() {
            @Override
            public void onFinish(String result) 
            {
                // The literal "error" is the only failure signal checked; any other string is
                // handed to the JSON parser.
                if( !result.equals("error") )
                     initMenuButtons(result);
                else
                {
                    addDefaultBtn();
                    listener.onFinished();
                }
            }
        });
        httpHelpder.sendGETRequest(urlConnection);
    }

    /**
     * Maps each item or image name to the base of its cache file name; readImageFromDisk and
     * saveImageToDisk append the language and ".png".
     */
    private void initImgfileNameMap()
    {
        imgFileNameMap.put("ItemSettingTypeTalking","item_setting_talking");
        imgFileNameMap.put("ItemSettingTypeThirdparty","item_setting_thirdparty");
        imgFileNameMap.put("ItemSettingTypeBinding","item_setting_binding");
        imgFileNameMap.put("ItemSettingTypeMerchantSystem","item_setting_webmasterzone");
        imgFileNameMap.put("ItemSettingTypeMemberCentre","item_setting_membercentre");
        imgFileNameMap.put("ItemSettingTypeVirtualtreasureexchange","item_setting_virtualtreasureexchange");
        imgFileNameMap.put("ItemSettingTypeCustomerService","item_setting_customerservice");
        imgFileNameMap.put("background","background");
        imgFileNameMap.put("foreground","foreground");
        imgFileNameMap.put("closebutton","closebutton");
    }

    /**
     * Runs parsing, disk reads, downloads and file writes off the main thread; the listener is
     * called back on the main thread after all of them finish.
     */
    private void initMenuButtons(final String result)
    {
        new AsyncTask<Void, Void, Void>()
        {
            @Override
            protected Void doInBackground(Void... params)
            {
                try 
                {
                    // parseJson fills MenuButton.buttons and the three static image entries, so
                    // setImage must run after it.
                    int version = parseJson();
                    setImage(version);
                }
                catch (JSONException | NumberFormatException e) {
                    e.printStackTrace();
                    // Only JSON and number-format errors are caught. addDefaultBtn discards any
                    // items appended before the failure, leaving just the two defaults, and
                    // onPostExecute still notifies the listener.
                    addDefaultBtn();
                }

                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid)
            {
                super.onPostExecute(aVoid);
                listener.onFinished();
            }

            // A server version not above the stored one (e.g. 3 against stored 3) tries the disk
            // cache first and downloads only when a cached file is missing. A higher version (4
            // against 3) always downloads and then records 4.
            private void setImage(int version)
            {
                LogManager.printLog(message + "last version:" + Paramters.readBtnAPIVersion(Paramters.getLanguage())
                                   + " , this version:" + version);

                if(version <= Paramters.readBtnAPIVersion(Paramters.getLanguage()))
                {
                	LogManager.printLog("same version");
                	if(setMenuBtnsImgFromDisk() == false)
                		setMenuBtnImgFromDownload();
                	if(setOtherImgFromDisk() == false)
                		setOtherImgFromDownload();
                }
                else
                {
                	LogManager.printLog(message + "different version");
                	setMenuBtnImgFromDownload();
                	setOtherImgFromDownload();
                    // Recorded after the download attempt whether or not it succeeded; when it
                    // failed, nothing was cached, so the next run with this version finds no files
                    // and downloads again.
                    Paramters.saveBtnApiVersion(Paramters.getLanguage(), version);
                }
            }

            // All-or-nothing: if any of the three images cannot be fetched, all three use their
            // built-in defaults and nothing is written to disk.
            private void setOtherImgFromDownload()
            {
		    	Bitmap fgBitmap = downloadOtherImage(MenuButton.foreground,"foreground");
		    	Bitmap bgBitmap = downloadOtherImage(MenuButton.background,"background");
		    	Bitmap cbBitmap = downloadOtherImage(MenuButton.closebutton,"closebutton");
		    	if( fgBitmap != null && bgBitmap != null && cbBitmap != null )
		    	{
		    		MenuButton.foreground.setBitmap(fgBitmap);
		    		MenuButton.background.setBitmap(bgBitmap);
		    		MenuButton.closebutton.setBitmap(cbBitmap);
		    		saveImageToDisk("foreground",fgBitmap);
		    		saveImageToDisk("background",bgBitmap);
		    		saveImageToDisk("closebutton",cbBitmap);
		    	}
		    	else
		    	{
		    		MenuButton.foreground.setBitmap( MenuButton.getDefaultImgByType("foreground"));
		    		MenuButton.background.setBitmap( MenuButton.getDefaultImgByType("background"));
		    		MenuButton.closebutton.setBitmap(MenuButton.getDefaultImgByType("closebutton"));
		    	}
            }

            // Returns false if any of the three cached files is missing or unreadable, leaving the
            // current bitmaps untouched.
            private boolean setOtherImgFromDisk()
            {
           		boolean loadSucess = true;
            	Bitmap fgBitmap = readImageFromDisk("foreground");
		    	Bitmap bgBitmap = readImageFromDisk("background");
		    	Bitmap cbBitmap = readImageFromDisk("closebutton");
		    	if( fgBitmap != null && bgBitmap != null && cbBitmap != null )
		    	{
		    		MenuButton.foreground.setBitmap(fgBitmap);
		    		MenuButton.background.setBitmap(bgBitmap);
		    		MenuButton.closebutton.setBitmap(cbBitmap);
		    	}
		    	else
		    		loadSucess = false;

		    	return loadSucess;
            }

            // Stops at the first missing file; buttons read before it keep their cached bitmaps
            // until the download path overwrites every button. An empty button list returns true.
            private boolean setMenuBtnsImgFromDisk()
            {
            	boolean loadSucess = true;
                for (MenuButton mBtn : MenuButton.buttons) 
                {
                	Bitmap bitmap = readImageFromDisk(mBtn.getName());
                    if( bitmap == null )
        			{
        				loadSucess = false;
        				break;
        			}
        			else
            			mBtn.setBitmap(bitmap);
                }
                LogManager.printLog(message + "setMenuBtnsImgFromDisk():" + loadSucess);

                return loadSucess;
            }

            // A single failed image makes every button fall back to its default image, so the menu
            // never shows a mix of downloaded and default images; only a full success is cached.
            private void setMenuBtnImgFromDownload()
            {
            	boolean loadSucess = true;
               	for (MenuButton mBtn : MenuButton.buttons)
                {
                	Bitmap bitmap = downloadImage(mBtn);
                	if( bitmap == null )
                	{
                		loadSucess = false;
                		break;
                	}
                	else
                		mBtn.setBitmap(bitmap);
                }

                if( loadSucess == false )
                {
                    LogManager.printLog(message + "network download fail , all use default img");
                    for (MenuButton mBtn : MenuButton.buttons)
                        mBtn.setBitmap(mBtn.getDefaultImg());
                }
                else
                {
                	for (MenuButton mBtn : MenuButton.buttons)
                		saveImageToDisk(mBtn.getName(),mBtn.getBitmap());
                }
            }

            // Expects a top-level "version" string holding an integer (e.g. "5"; text such as "v5"
            // throws NumberFormatException), an "items" array and "background", "closebutton" and
            // "foreground" objects. Each object needs name, priority, image-type and image-data,
            // or a JSONException is thrown.
            private int parseJson() throws JSONException, NumberFormatException
            {
            	LogManager.printLog(message + "parseJson()");
                int version;
                JSONObject object = new JSONObject(result);
                version = Integer.parseInt(object.getString("version"));

                JSONArray items = object.getJSONArray("items");
                for(int i = 0 ; i < items.length() ; i++)
                {
                    JSONObject jsonObject = items.getJSONObject(i);
                    String itemName = jsonObject.getString("name");
                    String type = jsonObject.getString("image-type");
                    String data = jsonObject.getString("image-data");
                    int priority = jsonObject.getInt("priority");
                    // Buttons are appended in array order; priority is stored on the button, not
                    // used to sort here.
                    MenuButton.buttons.add(new MenuButton(itemName , priority  , type, data));
                }

                JSONObject bgObj = object.getJSONObject("background");
				MenuButton.background  = new MenuButton(bgObj.getString("name"),bgObj.getInt("priority"),
                        								bgObj.getString("image-type"),bgObj.getString("image-data"));
                JSONObject cbObj = object.getJSONObject("closebutton");
                MenuButton.closebutton = new MenuButton(cbObj.getString("name"),cbObj.getInt("priority"),
                        								cbObj.getString("image-type"),cbObj.getString("image-data"));
                JSONObject fgObj = object.getJSONObject("foreground");
                MenuButton.foreground  = new MenuButton(fgObj.getString("name"),fgObj.getInt("priority"),
                        								fgObj.getString("image-type"),fgObj.getString("image-data"));

                return version;
            }

            // The path is <external storage>/Miviza/<mapped name>_<language>.png; for example,
            // ItemSettingTypeMemberCentre with language "en" reads
            // Miviza/item_setting_membercentre_en.png. Returns null when the file is absent or
            // cannot be decoded.
            private Bitmap readImageFromDisk(String itemName)
            {
            	LogManager.printLog(message + "readImageToDisk()");
            	String path = Environment.getExternalStorageDirectory().getPath();
            	String dirName = "Miviza";
                String fileName = imgFileNameMap.get(itemName)+"_"+Paramters.getLanguage()+".png";
                File file = new File(path+"/"+dirName+"/"+fileName);
                BitmapFactory.Options bmOptions = new BitmapFactory.Options();
                Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), bmOptions);
				if(bitmap != null)
				{
					Bitmap.createScaledBitmap(bitmap,100,100,true);
            		LogManager.printLog(message+"read file from"+file.toString()+" sucess");
               	}
                else
              		LogManager.printLog(message+"read file from"+file.toString()+" fail");

                return bitmap;
            }

            // Writes to the same path that readImageFromDisk reads, creating the Miviza directory
            // if needed and replacing any existing file.
            private void saveImageToDisk(String itemName , Bitmap bitmap)
            {
            	LogManager.printLog(message + "saveImageToDisk(): " + itemName);
                String root = Environment.getExternalStorageDirectory().toString();
                String dirName = "Miviza";
                String fileName = imgFileNameMap.get(itemName)+"_"+Paramters.getLanguage()+".png";
                File dir = new File(root + "/" + dirName);
                if (!dir.exists())
                    dir.mkdirs();

                File file = new File(dir,fileName);
                if (file.exists ()) file.delete ();

                // try-with-resources closes the stream even when compression throws. Errors are
                // only printed, so a failed write simply leaves no cache file and the next load
                // downloads again.
                try (FileOutputStream out = new FileOutputStream(file))
                {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                    out.flush();
                    LogManager.printLog(message + "save file to : " + file.toString() + "  sucess");
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }


            // Chooses the source from the button's image-type: null or "default" uses the button's
            // built-in image, "url" fetches data as an address and "base64" decodes data. Any
            // other type leaves null, which the caller treats as a failed download.
            private Bitmap downloadImage(MenuButton mBtn)
            {
				String type = mBtn.getType();
                String data = mBtn.getData();
                Bitmap bitmap = null;
                LogManager.printLog(message + "type: " + type + ", data: " + data);
				if( type == null )
					bitmap = mBtn.getDefaultImg();
                else
                {
                    switch (type) 
					{
						case "default":
							bitmap = mBtn.getDefaultImg();
							break;
                         case "url":
                            bitmap = downloadImgFromUrl(data);
                            break;
                        case "base64":
                            bitmap = downloadImgFromBase64(data);
                            break;
                    }
                }

				return bitmap;
            }

			// Same selection as downloadImage, but defaults are looked up by image name because
			// these three entries are shared images rather than menu items.
			private Bitmap downloadOtherImage(MenuButton mBtn , String imageName)
            {
				String type = mBtn.getType();
                String data = mBtn.getData();
                Bitmap bitmap = null;
                LogManager.printLog(message + "type: " + type + ", data: " + data);
				if( type == null )
					bitmap = MenuButton.getDefaultImgByType(imageName);
                else
                {
                    switch (type) 
					{
                        case "default":
                            bitmap = MenuButton.getDefaultImgByType(imageName);
                            break;
                        case "url":
                            bitmap = downloadImgFromUrl(data);
                            break;
                        case "base64":
                            bitmap = downloadImgFromBase64(data);
                            break;
                    }
                }

				return bitmap;
            }

            private Bitmap downloadImgFromBase64(String data)
            {
                return Base64Helper.base64StringToBitmap(data);
            }

            // Glide's get() blocks until the image is loaded at 100x100, which is why it runs
            // inside doInBackground. On interruption or a load failure the exception is printed
            // and null is returned.
            private Bitmap downloadImgFromUrl(String data)
            {
				Bitmap bitmap = null;
                try {
                    bitmap = Glide.
                        with(DataSession.getInstance().getApplicationContext())
                        	.load(data).asBitmap().into(100, 100).get();
            	} catch (InterruptedException e) {
                    e.printStackTrace();
                } catch (ExecutionException e) {
                    e.printStackTrace();
                }

                return bitmap;
			}

        }.execute();
    }

    /**
     * Clears first so that items appended by a partial parse are dropped; the fallback menu holds
     * exactly two buttons with priorities 1 and 2.
     */
    private void addDefaultBtn()
    {
        MenuButton.buttons.clear();
        MenuButton.buttons.add(new MenuButton("ItemSettingTypeCustomerService",1));
        MenuButton.buttons.add(new MenuButton("ItemSettingTypeMemberCentre",2));
    }

    /**
     * Only prepares the GET connection with JSON Accept and Content-Type headers; the request is
     * sent by HttpHelper in the constructor. If the URL is malformed or opening fails, the field
     * stays null.
     */
    private void initUrlConnection()
    {
        try
        {
            URL url = new URL(NameSpace.getItemSettingData());
            urlConnection = (HttpURLConnection)url.openConnection();
            urlConnection.setRequestMethod(String.valueOf(NameSpace.HTTPMethod.GET));
            urlConnection.setRequestProperty("Accept", "application/json");
            urlConnection.setRequestProperty("Content-Type", "application/json");
            LogManager.printLog(message + "items:urlConnection.toString()" + urlConnection.toString());
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
    }
}
