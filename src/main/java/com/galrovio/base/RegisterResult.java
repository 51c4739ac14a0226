/*
 * Declares an empty public type with no fields, constructors or methods of its own.
 */
package com.galrovio.base;

public class RegisterResult {
}
