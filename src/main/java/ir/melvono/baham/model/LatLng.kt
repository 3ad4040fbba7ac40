package ir.melvono.baham.model

/** A place on the map, in degrees. */
data class LatLng(val latitude: Double, val longitude: Double)
