package injection;

/**
 * Members Injector
 */
public interface MembersInjector<T> {
    /**
     * Single entry point. The nested Factory type declares no methods of its own.
     */
    void inject(T t);

    /**
     * MembersInjector Factory
     */
    interface Factory<T> {
    }
}
