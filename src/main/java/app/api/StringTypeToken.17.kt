package app.api

import com.google.gson.reflect.TypeToken

// ----------------------------------------------------------------------
// Helper token for TypeToken<String> (Gson)
// ----------------------------------------------------------------------

class StringTypeToken : TypeToken<String>()
