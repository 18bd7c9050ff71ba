package com.garsatix.ibreezee.uihelp;

import android.net.Uri;
import android.view.View;
import android.widget.PopupWindow;

import com.garsatix.ibreezee.R;
import com.jph.takephoto.app.TakePhoto;
import com.jph.takephoto.compress.CompressConfig;
import com.jph.takephoto.model.CropOptions;

import java.io.File;

/**
 * Drives TakePhoto from the avatar popup: "take" and "select" both give a square, compressed
 * picture (the caller reads its compress path in takeSuccess). Closes the popup afterwards.
 */
public class CustomHelper {

    private final View rootView;
    private final PopupWindow popupWindow;

    private CustomHelper(View rootView, PopupWindow popupWindow) {
        this.rootView = rootView;
        this.popupWindow = popupWindow;
    }

    public static CustomHelper of(View rootView, PopupWindow popupWindow) {
        return new CustomHelper(rootView, popupWindow);
    }

    public void onClick(View view, TakePhoto takePhoto) {
        // Each pick goes to a new file in the app's cache, so no storage permission is needed.
        File file = new File(rootView.getContext().getCacheDir(), "avatar_" + System.currentTimeMillis() + ".jpg");
        Uri imageUri = Uri.fromFile(file);

        takePhoto.onEnableCompress(new CompressConfig.Builder()
                .setMaxSize(100 * 1024)
                .setMaxPixel(800)
                .create(), false);
        CropOptions cropOptions = new CropOptions.Builder()
                .setAspectX(1)
                .setAspectY(1)
                .create();

        switch (view.getId()) {
            case R.id.btnPickByTake:
                takePhoto.onPickFromCaptureWithCrop(imageUri, cropOptions);
                break;
            case R.id.btnPickBySelect:
                takePhoto.onPickFromGalleryWithCrop(imageUri, cropOptions);
                break;
            default:
                break;
        }
        popupWindow.dismiss();
    }
}
