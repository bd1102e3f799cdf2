/*
 * Pairs a WyAsyncTask with the values it posts, so one message object carries both.
 */
package de.selririx.cache;

@SuppressWarnings({ "unchecked", "rawtypes" })
class AsyncTaskResult<Data>{
    final WyAsyncTask  task;
    final Data[]           data;

    @SafeVarargs
	AsyncTaskResult(WyAsyncTask task, Data... data) {
        this.task = task;
        this.data = data;
    }
}
