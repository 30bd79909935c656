package com.lf.commons.ui.input;

/**
 * A rule that the input of a field must keep; fields describe their inputs with arrays of them.
 */
public interface InputConstraint {
}
