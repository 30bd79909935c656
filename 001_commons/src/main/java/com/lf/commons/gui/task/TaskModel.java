package com.lf.commons.gui.task;

/**
 * The model of a task, as its step listeners see it: the task itself or the data it works on.
 */
public interface TaskModel {
}
