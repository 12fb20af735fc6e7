/*
 * Declares an empty class with no fields or methods of its own.
 */
package com.ralbevex.cynevio.event;

public class EvaluateEvent {
}
