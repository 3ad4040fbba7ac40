package app.callback2

/** The Get_Suggested_Apps reply, parsed as a whole; its callers read no field of it. */
class ResponseModel
