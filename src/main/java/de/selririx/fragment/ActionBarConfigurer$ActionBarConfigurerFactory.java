package de.selririx.fragment;

/**
 * Lets an object supply the ActionBarConfigurer for its screen.
 */
public interface ActionBarConfigurer$ActionBarConfigurerFactory {

    public abstract ActionBarConfigurer getActionBarConfigurer();
}
