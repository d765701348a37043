// Stand-in for the virtual-app engine's service side (a host engine, not rebuilt): the switch value
// applied per user while a game runs.
package service;

import java.util.HashMap;
import java.util.Map;

public class ServiceManager {
    private static final ServiceManager INSTANCE = new ServiceManager();
    private final Map<Integer, Integer> applied = new HashMap<>();

    public static ServiceManager instance() {
        return INSTANCE;
    }

    public synchronized void setSwitch(int value, int userId) {
        applied.put(userId, value);
    }

}
