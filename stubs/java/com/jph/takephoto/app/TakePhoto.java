// Stand-in for TakePhoto (com.jph.takephoto, not served by any registry): the picker interface that
// TakePhotoActivity.getTakePhoto() returns. The stand-in has no camera: a capture request opens the image picker.
// The result arrives in the activity's TakeResultListener methods (takeSuccess / takeFail / takeCancel), on the main
// thread, once the activity's onActivityResult has passed the picker's answer to onActivityResult below.
package com.jph.takephoto.app;

import android.content.Intent;
import android.net.Uri;

import com.jph.takephoto.compress.CompressConfig;
import com.jph.takephoto.model.CropOptions;
import com.jph.takephoto.model.TResult;

public interface TakePhoto {

    /**
     * Picks one image (ACTION_GET_CONTENT, image/*) and crops it to the options (centre crop to the aspect ratio);
     * the result is compressed if enabled. outPutUri is a file: Uri where the cropped image is written; any other
     * Uri (or null) means a cache file.
     */
    void onPickFromGalleryWithCrop(Uri outPutUri, CropOptions options);

    /** Would take a photo and crop it; with no camera it is onPickFromGalleryWithCrop(outPutUri, options). */
    void onPickFromCaptureWithCrop(Uri outPutUri, CropOptions options);

    /**
     * Compresses every later result to the config (longest side at most maxPixel, JPEG at most maxSize bytes).
     * showCompressDialog is accepted; the stand-in shows no progress dialog.
     */
    void onEnableCompress(CompressConfig config, boolean showCompressDialog);

    /** Must get every onActivityResult of the activity; it answers only the picker's request code. */
    void onActivityResult(int requestCode, int resultCode, Intent data);

    /** Receives the outcome of a pick. */
    interface TakeResultListener {
        void takeSuccess(TResult result);

        void takeFail(TResult result, String msg);

        void takeCancel();
    }
}
