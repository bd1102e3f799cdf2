package de.selririx.model;

/**
 * Upload template returned by upload/image; no field is read.
 */
public class TemplateInfo {
}
