// Stand-in for BarcodeGraphic of the mobile-vision barcode scanner library (xyz.belvi
// mobilevisionbarcodescanner): no registry serves it. The app names it only as the element type
// of BarcodeRetriever.onRetrievedMultiple (the box drawn around a code on the camera preview) and
// calls none of its members.
package com.google.android.gms.samples.vision.barcodereader;

public class BarcodeGraphic {
}
