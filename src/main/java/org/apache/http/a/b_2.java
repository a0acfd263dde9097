/*
 * Generic interface with type parameter T and no declared members.
 */
package org.apache.http.a;

public interface b_2<T> {

}
