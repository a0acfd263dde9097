/*
 * Empty class with only a no-argument constructor; it holds no state.
 */
package com.dorlavia.dvr.ui;

class EmptyHolder {
  EmptyHolder() {
  }
}
