/*
 * Declares an empty class with no fields, constructors or methods.
 */
package com.ralnetix.navigationapplication;

public class faultatotherlocation {
}
