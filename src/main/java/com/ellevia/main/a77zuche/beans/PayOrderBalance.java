/*
 * Declares an empty class with no fields or methods.
 */
package com.ellevia.main.a77zuche.beans;

public class PayOrderBalance {
}
