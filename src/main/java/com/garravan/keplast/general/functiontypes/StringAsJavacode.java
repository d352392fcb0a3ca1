package com.garravan.keplast.general.functiontypes;

/**
 * spezieller Javacode wird als String gespeichert
 */
public class StringAsJavacode
{
}
