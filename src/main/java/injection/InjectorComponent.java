/*
 * Interface exposing a single getter for a members injector typed on Object.
 */
package injection;

/**
 * InjectorComponent
 */
public interface InjectorComponent {
    MembersInjector<Object> getInjector();
}
