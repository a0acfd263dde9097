/*
 * Interface in package e that declares no members.
 */
package org.apache.http.e;

public interface b_2 {
}
