package com.esafirm.imagepicker.helper.permission;

/**
 * Stand-in for the image picker library's permission names (not the library). The manifest name
 * of each is given by the app's own extension app.permission.toManifestPermission.
 */
public enum Permission {
    BILLING,
    CAMERA,
    COARSE_LOCATION,
    CONTACTS,
    FINE_LOCATION,
    File,
    MICROPHONE,
    NOTIFICATION,
    PAY_THROUGH_MARKET,
    READ_MEDIA_AUDIO,
    READ_MEDIA_IMAGES,
    READ_MEDIA_VIDEO,
    READ_PHONE_STATE,
    RECORD_AUDIO,
    WRITE_MEDIA
}
