/*
 * An empty class with no fields or methods; it holds no state.
 */
package com.zalmefen.data;

public class EmptyBase {

}
