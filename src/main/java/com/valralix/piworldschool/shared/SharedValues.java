/*
 * Declares an empty class with no fields or methods.
 */
package com.valralix.piworldschool.shared;

public class SharedValues {
}
