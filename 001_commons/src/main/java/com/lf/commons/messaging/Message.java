package com.lf.commons.messaging;

/**
 * A message that a part of a window hands to the listeners of a target; what it carries is up
 * to the parts that send it.
 */
public interface Message {
}
