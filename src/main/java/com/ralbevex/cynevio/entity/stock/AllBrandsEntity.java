/*
 * Empty class with no fields or methods; only its type exists.
 */
package com.ralbevex.cynevio.entity.stock;

public class AllBrandsEntity {
}
