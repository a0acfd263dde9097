/*
 * Declares an interface with no members, so implementing it requires no methods.
 */
package org.apache.http;

public interface d_2 {

}
