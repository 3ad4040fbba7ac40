/*
 * HTTP verbs a remote request can name, one constant per method.
 */
package com.example.myquizesupport.remote

enum class Method {
    GET,
    POST,
    DELETE,
    PUT
}
