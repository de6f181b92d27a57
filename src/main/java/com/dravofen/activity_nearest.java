/*
 * Declares an empty class with no fields, methods or behaviour.
 */
package com.dravofen;

public class activity_nearest{}
