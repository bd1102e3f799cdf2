/*
 * Supplies the name that the loggers prefix to click events and pass on fragment resume and pause.
 */
package de.selririx.analytics;

public interface AnalyticConfigurer {
    String getClickSimpleName();
}
