/*
 * Process-wide registry of Service instances held in a synchronized list. Add and remove report
 * whether the list changed, and because it is a list the same service can be added twice.
 */
package app.service;

import android.app.Service;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ServiceRegistry {
    public static final ServiceRegistry INSTANCE = new ServiceRegistry();

    public List<Service> services =
        Collections.synchronizedList(new ArrayList<Service>());

    public static ServiceRegistry getInstance() {
        return INSTANCE;
    }

    public boolean addService(Service service) {
        return services.add(service);
    }

    public boolean removeService(Service service) {
        return services.remove(service);
    }
}
