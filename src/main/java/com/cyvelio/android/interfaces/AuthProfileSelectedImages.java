/*
 * Lets an implementer hold and replace a map from Integer keys to image Uris.
 */
package com.cyvelio.android.interfaces;

import android.net.Uri;

import java.util.HashMap;

public interface AuthProfileSelectedImages {

     HashMap<Integer, Uri> getSelectedProfileImages();
     void setSelectedProfileImages(HashMap<Integer, Uri> selectedProfileImages);
}
