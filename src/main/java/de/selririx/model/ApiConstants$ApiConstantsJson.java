package de.selririx.model;

/**
 * Has no fields or methods of its own.
 */
public class ApiConstants$ApiConstantsJson
{
}
