/*
 * Starts TransparencyActivity under Robolectric in landscape with the error-dialog extra, then
 * checks that the "error_dialog" fragment is a showing ErrorImgDialog whose error_img view is
 * narrower than its parent and centred in it.
 */
package com.tw.miviza.hime2.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Fragment;
import android.content.Intent;
import android.view.View;

import com.miviza.snsplussdk.snssdk.TransparencyActivity;
import com.miviza.snsplussdk.snssdk.dialog.ErrorImgDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** TransparencyActivity started for the error dialog shows ErrorImgDialog, its box centred. */
@RunWith(RobolectricTestRunner.class)
public class TransparencyActivityTest {
    @Test
    @Config(qualifiers = "land")
    public void theErrorDialogIntentShowsErrorImgDialog() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TransparencyActivity.class)
                .putExtra("transparency_intent", "error_dialog_intent");
        TransparencyActivity platform = Robolectric.buildActivity(TransparencyActivity.class, intent).setup().get();
        // Runs tasks posted to the main looper, so that a fragment transaction or dialog show
        // queued during setup has happened before the lookup.
        ShadowLooper.idleMainLooper();
        Fragment dialog = platform.getFragmentManager().findFragmentByTag("error_dialog");
        assertTrue(dialog instanceof ErrorImgDialog);
        assertTrue(((ErrorImgDialog) dialog).getDialog().isShowing());
        View box = dialog.getView().findViewById(R.id.error_img);
        View screen = (View) box.getParent();
        // Requiring the box to be strictly narrower keeps the centring checks from passing
        // trivially when the box fills its parent.
        assertTrue(box.getWidth() < screen.getWidth());
        // Integer division rounds down: a parent 801 wide and a box 500 wide expect a left edge of
        // 150.
        assertEquals((screen.getWidth() - box.getWidth()) / 2, box.getLeft());
        assertEquals((screen.getHeight() - box.getHeight()) / 2, box.getTop());
    }
}
