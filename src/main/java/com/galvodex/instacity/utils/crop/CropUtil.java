package com.galvodex.instacity.utils.crop;

import androidx.exifinterface.media.ExifInterface;

import java.io.File;
import java.io.IOException;

/**
 * EXIF helper for cropped pictures.
 */
public class CropUtil {

    /**
     * The clockwise rotation (0, 90, 180 or 270) that the file's EXIF orientation asks for; 0 when
     * the file has none or can't be read.
     */
    public static int getExifRotation(File imageFile) {
        if (imageFile == null)
            return 0;
        try {
            ExifInterface exif = new ExifInterface(imageFile.getAbsolutePath());
            switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }
}
