/*
 * Captures the generic List<Contact> type for Gson deserialization.
 */
package app.api

import com.google.gson.reflect.TypeToken
import ir.melvono.baham.model.Contact

class ContactListTypeToken : TypeToken<List<Contact>>()
