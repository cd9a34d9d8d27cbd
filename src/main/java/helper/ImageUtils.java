/*
 * Static helpers with no shared state. bitmapToBase64 produces text for upload, and
 * getBitmapFromUri reads a picked image into memory.
 */
package helper;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * Encodes a picked image for upload and loads it from its content Uri.
 */
public class ImageUtils {

    /**
     * The bitmap as a JPEG (quality 90) in Base64 text.
     */
    public static String bitmapToBase64(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        // Base64.DEFAULT wraps its output with line breaks, so long images give text that spans
        // several lines.
        return Base64.encodeToString(out.toByteArray(), Base64.DEFAULT);
    }

    /**
     * Returns null when the Uri cannot be opened or decoded.
     */
    public static Bitmap getBitmapFromUri(ContentResolver resolver, Uri uri) {
        // try-with-resources closes the stream on every path, including when decoding fails.
        try (InputStream in = resolver.openInputStream(uri)) {
            return BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
