/*
 * Names two request sources: the system and the first server.
 */
package ir.melvono.baham.data

enum class RequestType { SYSTEM, FIRST_SERVER }
