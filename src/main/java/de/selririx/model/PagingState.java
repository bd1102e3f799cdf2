/*
 * Tracks cursor-based paging: the cursor for the next request and whether more pages exist.
 */
package de.selririx.model;

public class PagingState {
    private String nextCursor;
    private boolean hasNext;
    
    /**
     * Returns a new, empty state on every call, with nextCursor null and hasNext false; no
     * instance is shared.
     */
    public static PagingState getInstance(){
        return new PagingState();
    }

    public String getNextCursor() {
        return nextCursor;
    }

    public void setNextCursor(String nextCursor) {
        this.nextCursor = nextCursor;
    }

    public boolean isHasNext() {
        return hasNext;
    }

    public void setIsHasNext(boolean hasNext) {
        this.hasNext = hasNext;
    }

}
