package com.dorlavia.dvr.ui;

/**
 * Owner type of the empty dialog listeners that name it; they use none of its members.
 */
class ConfirmDialogBuilder {
}
