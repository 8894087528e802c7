/*
 * Produces a BaseResult of type T when asked, taking no arguments.
 */
package app.request;

import model.BaseResult;

public interface DataSupplier<T> {
    BaseResult<T> get();
}
