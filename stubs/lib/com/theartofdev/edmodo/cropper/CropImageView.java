// Stand-in for CropImageView of Android-Image-Cropper (com.theartofdev.edmodo.cropper): no registry
// serves it. The app uses only its Guidelines setting (when the crop window shows its thirds lines).
package com.theartofdev.edmodo.cropper;

public class CropImageView {

    public enum Guidelines {
        ON
    }
}
