/*
 * Declares an empty class with no fields or methods.
 */
package me.ZalvaNex.Protect.apis;

public class Info
{
}
