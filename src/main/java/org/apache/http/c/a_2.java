/*
 * Abstract class implementing d_2 that adds no fields or methods.
 */
package org.apache.http.c;

import org.apache.http.d_2;

public abstract class a_2 implements d_2 {

}
