package de.selririx.cache;

import java.util.concurrent.Callable;

/**
 * A {@link Callable} that carries the parameters of a task.
 * 
 * @param <Params>
 *            The parameter type
 * @param <Result>
 *            The result type
 */
abstract class TaskCallable<Params, Result> implements Callable<Result> {
    /**
     * Parameters of the task, held here for use inside call().
     */
    Params[] params;
}
