package com.lf.digester.generate;

/**
 * Receives task notifications and performs an action when a step ends.
 */
class GenerateListener implements com.lf.commons.gui.task.TaskListener {
    
    /** The system's registry */
    final com.lf.digester.core.DialogRegistry registry;
    
    /** The action performed when a step ends */
    final com.lf.digester.tasks.shared.TaskAction action;
    
    /** The owner */
    final GenerateTask owner;
    
    /**
     * Create a listener for task events
     * @param owner
     *          The owner
     * @param registry
     *          The system's registry
     * @param action
     *          The action performed when a step ends
     */
    GenerateListener(final GenerateTask owner, final com.lf.digester.core.DialogRegistry registry, final com.lf.digester.tasks.shared.TaskAction action) {
      
        // The owner is stored but not used by any handler here.
        this.owner = owner;
        // The registry runs the action; this listener only triggers it.
        this.registry = registry;
        // The same action instance is performed again at the end of every step.
        this.action = action;
    }
    
    /**
     * Dispatch a step starting event
     * @param step
     *          the step
     * @param message
     *          the message
     * @param context
     *          the task model
     * @see com.lf.commons.gui.task.TaskListener#onStepStart(
     *      com.lf.commons.gui.task.TaskStep, java.lang.String, com.lf.commons.gui.task.TaskModel)
     */
    @Override
    public void onStepStart(final com.lf.commons.gui.task.TaskStep step, final String message,
            final com.lf.commons.gui.task.TaskModel context) {
    }

    /**
     * Dispatch a step ending event
     * @param step
     *          the step
     * @param message
     *          the message
     * @param context
     *          the task model
     * @see com.lf.commons.gui.task.TaskListener#onStepEnd(
     *      com.lf.commons.gui.task.TaskStep, java.lang.String, com.lf.commons.gui.task.TaskModel)
     */
    @Override
    public void onStepEnd(final com.lf.commons.gui.task.TaskStep step, final String message,
            final com.lf.commons.gui.task.TaskModel context) {
        
        // When the step ends, we perform the action
        this.registry.perform(
                this.action);
    }

    /**
     * Dispatch a task started event
     * @param context
     *          The model of the task
     * @see com.lf.commons.gui.task.TaskListener#onTaskStart(
     *          com.lf.commons.gui.task.TaskModel)
     */
    @Override
    public void onTaskStart(final com.lf.commons.gui.task.TaskModel context) {
    }

    /**
     * Dispatch a task ended event
     * @param context
     *          The model of the task
     * @see com.lf.commons.gui.task.TaskListener#onTaskEnd(
     *          com.lf.commons.gui.task.TaskModel)
     */
    @Override
    public void onTaskEnd(final com.lf.commons.gui.task.TaskModel context) {
    }

    /**
     * Dispatch a task paused event
     * @param context
     *          The model of the task
     * @see com.lf.commons.gui.task.TaskListener#onTaskPaused(
     *          com.lf.commons.gui.task.TaskModel)
     */
    @Override
    public void onTaskPaused(final com.lf.commons.gui.task.TaskModel context) {
    }

    /**
     * Dispatch a task resumed event
     * @param context
     *          The model of the task
     * @see com.lf.commons.gui.task.TaskListener#onTaskResumed(
     *          com.lf.commons.gui.task.TaskModel)
     */
    @Override
    public void onTaskResumed(final com.lf.commons.gui.task.TaskModel context) {
    }

}
