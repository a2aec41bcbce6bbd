// Stand-in for the device's MediaStore.Images.Media.getBitmap under Robolectric, whose own shadow answers a blank
// 100x100 picture: decodes the picture that the content resolver serves, as a device does. Named in
// robolectric.properties.
package com.brarivan.negativeimageeffect.stubs;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;
import java.io.InputStream;

@Implements(MediaStore.Images.Media.class)
public class ShadowMediaImages {

    @Implementation
    protected static Bitmap getBitmap(ContentResolver contentResolver, Uri uri) throws IOException {
        InputStream input = contentResolver.openInputStream(uri);
        Bitmap bitmap = BitmapFactory.decodeStream(input);
        input.close();
        return bitmap;
    }
}
