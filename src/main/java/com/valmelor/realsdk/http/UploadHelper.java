/*
 * Turns a local file into one multipart form part ready for an image upload request.
 */
package com.valmelor.realsdk.http;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class UploadHelper {

    public static MultipartBody.Part uploadImage(File file) {
        RequestBody requestBody = RequestBody.create(MediaType.parse("image/png"), file);
        // Every part gets form field "photos", file name "icon.png" and type image/png, whatever
        // the file really is.
        return MultipartBody.Part.createFormData("photos", "icon.png", requestBody);
    }

}
