package de.selririx.audio.record;

/**
 * Callbacks from RecordButton. onRecordCanceling and onTouchOutside repeat on every move.
 */
public interface RecordButton$RecordListener {
    void onTouchOutside();

    void onRecordStart();

    void onRecordFinish();

    void onRecordCancel();

    void onRecordCanceling();
}
