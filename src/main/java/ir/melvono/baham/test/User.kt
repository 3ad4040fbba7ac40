/*
 * Stores a name and an age, both as reassignable, unvalidated strings.
 */
package ir.melvono.baham.test

class User(name: String, age: String) {
    var name: String = name
    var age: String = age
}
