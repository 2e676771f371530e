/*
 * Singleton that buffers RequestObjects in memory and keeps them in one file in the app's cache
 * directory using Java object serialization. init must run first, since it creates the list and
 * stores the Context that every file method uses. Requests are added or removed in memory,
 * appended to the file by writeToCache, loaded back by readFromCache, and resent by rePost, which
 * then deletes the file. Only the first write to a new file includes a stream header, so the file
 * reads back as one stream. All methods except cleanCache are synchronized, so the timer thread
 * and callers never interleave.
 */
package com.sdk.datasense.datasensesdk.cache;

import android.content.Context;

import com.sdk.datasense.datasensesdk.SNSConnection;
import com.sdk.datasense.datasensesdk.tools.LogManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class SNSCacheSession {

    private Context context;
    /**
     * Null until init runs; holds requests not yet written to the file, plus any loaded by
     * readFromCache.
     */
    private ArrayList<RequestObject> requestObjects;

    private static final SNSCacheSession ourInstance = new SNSCacheSession();

    public static SNSCacheSession getInstance() {
        return ourInstance;
    }

    private SNSCacheSession() {
    }

    public void init(Context context){
        // Replaces the list, so a second init drops unsaved requests; it also zeroes
        // SNSConnection's shared counter.
        requestObjects = new ArrayList<>();
        this.context = context;
        SNSConnection.cnt = 0;
    }

    public synchronized void add(RequestObject requestObject){
        LogManager.printLog("SNSCacheSession:add");
        requestObjects.add(requestObject);
    }

    public synchronized void remove(RequestObject requestObject){
        LogManager.printLog("SNSCacheSession:remove");
        requestObjects.remove(requestObject);
    }

    public synchronized void rePost(){
        LogManager.printLog("SNSCacheSession:rePost");
        // Sends each buffered request and then deletes the file; the in-memory list itself is left
        // as it is.
        for(RequestObject requestObject:requestObjects){
            SNSConnection.connect(requestObject);
        }
        cleanCache();
    }

    public synchronized void writeToCache(RequestObject requestObject){
        LogManager.printLog("SNSCacheSession:writeToCache(requestObject)");
        // Appends this one request directly to the file, bypassing the in-memory list.
        File file = new File(context.getCacheDir(), LogManager.fileName);
        ObjectOutputStream os = null;
        try {
            FileOutputStream fos = null;
            // An existing file already holds a stream header, so appending goes through the
            // header-less stream; a new file gets a normal header.
            if(file.exists()){
                fos = new FileOutputStream(file, true);
                os = new AppendingObjectOutputStream(fos);
            }else {
                fos = new FileOutputStream(file, true);
                os = new ObjectOutputStream(fos);
            }
            os.writeObject(requestObject);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if(os != null){
                    os.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    synchronized void writeToCache(){
        // Returns early with nothing buffered, or before init has created the list, such as a
        // timer run that comes first.
        if(requestObjects==null || requestObjects.size() <= 0){
            return;
        }

        LogManager.printLog("SNSCacheSession:writeToCache");
        File file = new File(context.getCacheDir(), LogManager.fileName);
        ObjectOutputStream os = null;
        try {
            FileOutputStream fos = null;
            if(file.exists()){
                fos = new FileOutputStream(file, true);
                os = new AppendingObjectOutputStream(fos);
            }else {
                fos = new FileOutputStream(file, true);
                os = new ObjectOutputStream(fos);
            }
            for(RequestObject requestObject: requestObjects){
                os.writeObject(requestObject);
            }
            // Cleared only after every object is written; an IOException skips this, so the
            // requests stay buffered for the next flush.
            requestObjects.clear();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if(os != null){
                    os.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public synchronized boolean readFromCache(){
        LogManager.printLog("SNSCacheSession:readFromCache");
        File file = new File(context.getCacheDir(), LogManager.fileName);
        if(!file.exists()) {
            return false;
        }
        ObjectInputStream is = null;
        try {
            FileInputStream fis = new FileInputStream(file);
            is = new ObjectInputStream(fis);

            // Reads until the file stream reports no bytes left; a read error ends the loop but
            // keeps the objects read so far.
            while (fis.available()>0){
                requestObjects.add((RequestObject) is.readObject());
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }catch (ClassCastException e){
            e.printStackTrace();
        }finally {
            try {
                if(is != null){
                    is.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // True whenever the list is non-empty afterwards, which also counts requests buffered
        // before this read.
        if(requestObjects==null || requestObjects.size() <= 0){
            return false;
        }

        return true;
    }

    /**
     * Called only from rePost, under its lock; the delete result is only logged.
     */
    private void cleanCache(){
        File file = new File(context.getCacheDir(), LogManager.fileName);
        LogManager.printLog("SNSCacheSession:cleanCache");
        boolean deleted = file.delete();
        LogManager.printLog("delete file : " + deleted);
    }

    /**
     * Used to add objects to a cache file that already has a header, so the appended objects
     * continue the stream the file began.
     */
    class AppendingObjectOutputStream extends ObjectOutputStream {

        public AppendingObjectOutputStream(OutputStream out) throws IOException {
            super(out);
        }

        @Override
        protected void writeStreamHeader() throws IOException {
            // do not write a header, but reset
            reset();
        }

    }

}
