/*
 * Two HTTP request methods, GET and POST, as plain constants.
 */
package ir.melvono.baham.enums;

public enum RequestMethod {
    GET,POST
}
