/*
 * Interface extending h that declares no members of its own.
 */
package org.apache.http.a.a;

import org.apache.http.h;

public interface a_2 extends h {

}
