/*
 * Subclasses Gson's TypeToken to carry the TheAccelerator type for reflective deserialization.
 */
package app.api

import com.google.gson.reflect.TypeToken
import ir.melvono.baham.model.TheAccelerator

class AcceleratorTypeToken : TypeToken<TheAccelerator>()
