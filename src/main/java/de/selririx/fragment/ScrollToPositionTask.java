/*
 * Sets the chat list selection to a fixed position that already counts header views.
 * PreviousMessagesCallback posts this task after inserting older messages so the earlier top row
 * stays in view.
 */
package de.selririx.fragment;

import android.widget.ListView;

class ScrollToPositionTask implements Runnable {
    final PreviousMessagesCallback owner;
    final int position;

    ScrollToPositionTask(PreviousMessagesCallback previousMessagesCallback, int position) {
        this.owner = previousMessagesCallback;
        this.position = position;

    }

    @Override
    public void run() {
        owner.fragment.getPullToRefreshListView().
                getRefreshableView().setSelection(position);
    }
}
