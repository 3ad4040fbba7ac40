package com.esafirm.imagepicker.features;

/** Stand-in for the image picker library's return mode (not the library): NONE returns no picked image at once. */
public enum ReturnMode {
    NONE
}
