package de.selririx.audio.record;

/**
 * Status starts null. RecordButton compares it to suppress duplicate callbacks.
 */
public enum RecordButton$RecordStatus {
    TouchOutside, RecordFinish, RecordStart, RecordCancel, RecordCanceling
}
